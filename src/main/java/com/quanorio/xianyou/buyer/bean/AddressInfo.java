/*
 * Read-only holder for a region list: there are no setters, so data and each entry's code and name
 * are null until something fills the private fields.
 */
package com.quanorio.xianyou.buyer.bean;

import java.util.List;

/**
 * 区域列表：某区域代码下属的省、市或区县
 */
public class AddressInfo {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
