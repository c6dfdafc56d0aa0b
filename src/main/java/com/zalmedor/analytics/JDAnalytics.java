/*
 * Builds tracking events and passes them to HttpUtils. One lazily created instance keeps the
 * device id and resolution from initConfig, and these are sent as null if it was never called.
 * sendPoint stamps the current time and fixed codes, then buriedPoint assembles the parameter map.
 */
package com.zalmedor.analytics;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class JDAnalytics {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object.
     */
    private volatile static JDAnalytics instance;
    private Calendar mCalendar; // 日历对象
    private String resolution; // 分辨率
    private String deviceId; // 设备ID

    private JDAnalytics() {
        mCalendar = Calendar.getInstance();
    }

    /**
     * 获取实例
     */
    public static JDAnalytics getInstance() {
        if (instance == null) {
            synchronized (JDAnalytics.class) {
                if (instance == null) {
                    instance = new JDAnalytics();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化设备ID、分辨率
     */
    public JDAnalytics initConfig(String deviceId, String resolution) {
        this.deviceId = deviceId;
        this.resolution = resolution;
        // Returns the singleton so getInstance().initConfig(...) can be chained.
        return instance;
    }


    /**
     * @param url         各个事件的页面url
     */
    public void buriedPoint(String action_name, String idpt, String rec,
                            String hours, String minutes, String second,
                            String url, String _id, String res) {
        Map map = new HashMap();
        map.put("action_name", action_name);
        map.put("idpt", idpt);
        map.put("rec", rec);
        map.put("h", hours);
        map.put("m", minutes);
        map.put("s", second);
        // The page url is the prefix with the event name appended, for example BASE_URL followed
        // by hnc_login.
        map.put("url", url + action_name);
        map.put("_id", _id);
        map.put("res", res);
        HttpUtils.sendGetMessage(Constants.BaseUrl, map);
    }


    public void sendPoint(String action_name) {
        long now = System.currentTimeMillis();
        mCalendar.setTimeInMillis(now);
        // Uses the 24-hour HOUR_OF_DAY without padding, so 14:05:09 sends h=14, m=5 and s=9.
        buriedPoint(action_name, "3", "1",
                String.valueOf(mCalendar.get(Calendar.HOUR_OF_DAY)),
                String.valueOf(mCalendar.get(Calendar.MINUTE)),
                String.valueOf(mCalendar.get(Calendar.SECOND)),
                Constants.BASE_URL, deviceId, resolution);
    }


}
