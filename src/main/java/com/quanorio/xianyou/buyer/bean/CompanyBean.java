/*
 * Read-only holder for a result code and a list of companies, each with a long id, a name and an
 * int tag. There are no setters; unfilled numbers read 0, and the strings and the list read null.
 */
package com.quanorio.xianyou.buyer.bean;

import java.util.List;

/**
 * 用户权限内的公司列表；companyTag 为 1 是公司，其余为个人
 */
public class CompanyBean {
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A long, the same type as the companyId that CompanyEditProvider.getCompanyInfo takes.
         */
        private long companyId;
        private String companyName;
        private int companyTag;

        public long getCompanyId() {
            return companyId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public int getCompanyTag() {
            return companyTag;
        }
    }
}
