/*
 * Holds the endpoint addresses and the event-name strings used by the analytics code.
 */
package com.zalmedor.analytics;

public class Constants {

    public static final String BASE_URL = "http://gateway.example/";
    /**
     * Every event from JDAnalytics.buriedPoint goes to this address, while BASE_URL is only the
     * page-url prefix.
     */
    public static final String BaseUrl = "http://analytics.example/collect";
    public static final String HNC_LAUNCH = "hnc_launch"; // 启动事件
    public static final String HNC_LOGIN = "hnc_login"; // 登录事件
    public static final String HNC_REGISTER = "hnc_register"; // 注册事件
    public static final String HNC_FORGETPSW = "hnc_forget_password"; // 忘记密码事件
}
