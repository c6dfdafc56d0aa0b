/*
 * Gson model of the phone-check reply in registration, made of a code, a msg and a data object
 * that carries the phoneToken.
 */
package com.quanorio.xianyou.buyer.bean;

/**
 * 注册-检查手机号的返回：data.phoneToken 用于后续步骤
 */
public class ValidateCaptchaClass {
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

    /**
     * The data part. getData() returns null when the reply has no data object, so read the code
     * before it.
     */
    public static class DataBean {
        private String phoneToken;

        public String getPhoneToken() {
            return phoneToken;
        }
    }
}
