/*
 * Gson model of the payment-parameter reply, with a code, a msg and a DataBean that holds the
 * values the client passes on to start a payment. Only the getters shown read it, and fields stay
 * null when the reply leaves them out.
 */
package com.quanorio.xianyou.buyer.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付参数接口的返回
 */
public class PayResult {
    private String code;
    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Payment arguments, each kept as a String exactly as the server sent it, with no conversion.
     */
    public static class DataBean {
        private String appId;
        private String partnerId;
        private String prepayId;
        /**
         * The JSON key is package, which is a Java keyword, so the field takes another name and
         * this annotation maps the key to it.
         */
        @SerializedName("package")
        private String packageX;
        private String nonceStr;
        private String timeStamp;
        private String sign;

        public String getAppId() {
            return appId;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
