/*
 * Read-only result of the account check: code and msg describe the outcome and data carries
 * myauthen. There are no setters, so every getter returns null until the fields are filled.
 */
package com.quanorio.xianyou.buyer.bean;

/**
 * 找回密码-校验账号的返回：data.myauthen 用于后续步骤
 */
public class CheckAccount {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String myauthen;

        public String getMyauthen() {
            return myauthen;
        }
    }
}
