/*
 * Gson model of the scan-to-login reply: a code and a message, with no data part.
 */
package com.quanorio.xianyou.buyer.bean;

/**
 * 扫码登录接口的返回
 */
public class ToMobileLoginBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
