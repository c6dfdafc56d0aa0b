package com.quanorio.xianyou.buyer.bean;

import java.util.List;

/**
 * 注册帮助文档列表
 */
public class RegiHelp {
    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String title;
        private int isShow;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getIsShow() {
            return isShow;
        }
    }
}
