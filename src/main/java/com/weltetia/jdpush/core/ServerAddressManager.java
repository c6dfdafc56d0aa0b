/*
 * Singleton that builds a ServerAddress from the host and port in the current AppInfo. It reads
 * the AppInfo again on each call, so a saved change is used at the next lookup.
 */
package com.weltetia.jdpush.core;

import com.weltetia.jdpush.entity.db.AppInfo;

/**
 * 长连接服务器地址：取自本应用的配置（JDPUSH_HOST、JDPUSH_PORT）
 */
public class ServerAddressManager {
    private static ServerAddressManager instance;

    public static synchronized ServerAddressManager getInstance() {
        if (instance == null) {
            instance = new ServerAddressManager();
        }
        return instance;
    }

    public ServerAddress getServerAddress() {
        AppInfo appInfo = RunningData.getInstance().getAppInfo();
        // Host and port stay null when no AppInfo row was ever saved, because RunningData then
        // returns an AppInfo with only appId set.
        return new ServerAddress(appInfo.getHost(), appInfo.getPort());
    }

    public static class ServerAddress {
        private final String host;
        private final String port;

        ServerAddress(String host, String port) {
            this.host = host;
            this.port = port;
        }

        public String getHost() {
            return host;
        }

        public String getPort() {
            return port;
        }
    }
}
