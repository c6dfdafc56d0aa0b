/*
 * Gson model of the registration help list: a data array of entries, each with an id, a title and
 * an isShow flag.
 */
package com.quanorio.xianyou.buyer.bean;

import java.util.List;

/**
 * 注册帮助文档列表
 */
public class RegiHelp {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One list entry. The int fields read 0 when the JSON leaves them out.
     */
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
