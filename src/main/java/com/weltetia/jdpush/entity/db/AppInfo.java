/*
 * Plain bean that PushDb converts to and from JSON with Gson, so its field names are the stored
 * JSON keys. Renaming a field stops old rows from loading that value.
 */
package com.weltetia.jdpush.entity.db;

/**
 * 本应用的推送配置与状态（app_info 表的一行）
 */
public class AppInfo {
    /**
     * appId is the row id in app_info; AppInfoDbUtil.updateItem saves under it.
     */
    private String appId;
    /**
     * host and port are read by ServerAddressManager; port is kept as a string.
     */
    private String host;
    private String port;
    private String packageName;
    /**
     * deviceToken fills DEVTOKEN in pages built by MessagePageFactory when the caller's data has
     * none.
     */
    private String deviceToken;
    private String createTime;
    private String updateTime;
    /**
     * The login page takes UPDATESTATUS from its caller, not from this field.
     */
    private String updateStatus;
    private String version_app;
    private String version_os;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(String updateStatus) {
        this.updateStatus = updateStatus;
    }

    public String getVersion_app() {
        return version_app;
    }

    public void setVersion_app(String version_app) {
        this.version_app = version_app;
    }

    public String getVersion_os() {
        return version_os;
    }

    public void setVersion_os(String version_os) {
        this.version_os = version_os;
    }
}
