/*
 * Reads the push host, port and app id from manifest meta-data, showing a toast and returning null
 * when one is missing, and gets the package name and version from PackageManager. The three send
 * methods share one path: put fields into a JSONObject, turn it into a MessagePage for a command
 * number, store a copy through saveMessage, then hand the page to the SocketConnector singleton.
 * saveMessage builds the stored row's id from the app id, the model and the command. Only an
 * instance holds the system build.prop values; every other member is static.
 */
package com.weltetia.jdpush.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.weltetia.jdpush.connect.SocketConnector;
import com.weltetia.jdpush.datahandle.MessagePageBuilder;
import com.weltetia.jdpush.db.NecessaryMessageDbUtil;
import com.weltetia.jdpush.entity.MessagePage;
import com.weltetia.jdpush.entity.db.NecessaryMessage;
import com.weltetia.jdpush.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that read this app's manifest meta-data and package info, and send bind, unbind
 * and open messages over the socket, storing a copy of each before it is sent.
 */
public final class CommonUtil {

    /**
     * Loaded once in the constructor from the system partition's build.prop, and nothing reloads
     * it later.
     */
    private final Properties properties;

    private CommonUtil() throws IOException {
        properties = new Properties();
        File file = new File(Environment.getRootDirectory(), "build.prop");
        try (FileInputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
    }

    /**
     * Each call reads the file again, and a missing or unreadable build.prop reaches the caller as
     * IOException.
     */
    public static CommonUtil newInstance() throws IOException {
        return new CommonUtil();
    }

    /**
     * Returns the raw Bundle value, which may be an Integer rather than a String. It returns null
     * when the package lookup fails, when the manifest has no meta-data block, or when the key is
     * absent.
     */
    private static Object getMetaData(Context context, String propertyName) {

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = null;
            if (appInfo != null) {
                metaData = appInfo.metaData;
            }

            if (metaData != null)
                return metaData.get(propertyName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    public final String getProperty(String key) {
        return properties.getProperty(key, null);
    }

    /**
     * Numeric meta-data such as a port comes back as an Integer and is turned into text by
     * toString. Toast.makeText needs a thread with a Looper, so the missing-value path expects to
     * run on one.
     */
    public static String getHost(Context context) {
        Object o = getMetaData(context, "JDPUSH_HOST");
        if (o == null) {
            Toast.makeText(context, "没有配置云推送Hosts，请检查Manifest配置项",
                    Toast.LENGTH_LONG).show();
            return null;
        }
        return o.toString();
    }

    public static String getPort(Context context) {
        Object o = getMetaData(context, "JDPUSH_PORT");
        if (o == null) {
            Toast.makeText(context, "没有配置云推送Port，请检查Manifest配置项",
                    Toast.LENGTH_LONG).show();
            return null;
        }
        return o.toString();
    }

    /**
     * saveMessage and DeviceTokenTask both depend on this; a null here makes saveMessage store
     * nothing.
     */
    public static String getAppId(Context context) {
        Object o = getMetaData(context, "JDPUSH_APPID");
        if (o == null) {
            Toast.makeText(context, "没有配置云推送AppID，请检查Manifest配置项",
                    Toast.LENGTH_LONG).show();
            return null;
        }
        return o.toString();
    }

    /**
     * Maps a server answer code to a message, and several codes share one text: "2", "5000" and
     * "5001" all give 内部服务错误, while an unlisted code such as "4" keeps 未知错误. A null code throws
     * NullPointerException from the string switch.
     */
    public static String getErrorMessage(String ans) {
        String errorMsg = "未知错误";
        switch (ans) {
            case "0":
                errorMsg = "成功";
                break;
            case "1":
                errorMsg = "解析错误";
                break;
            case "2":
            case "5000":
            case "5001":
                errorMsg = "内部服务错误";
                break;
            case "3":
            case "5003":
                errorMsg = "参数错误";
                break;
            default:
                break;
        }
        return errorMsg;
    }

    /**
     * Returns "0" only if the lookup of this app's own package fails; otherwise it returns the
     * same name the context reports.
     */
    public static String getPackageName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String pckName = "0";
        try {
            packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            pckName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pckName;

    }

    /**
     * Falls back to "0" when the lookup fails; a manifest with no versionName gives null.
     */
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String versionName = "0";
        try {
            packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Removes every dot and parses what is left, so "1.2.3" gives 123 and "2.10" gives 210, and
     * any remainder that is not a number gives 0. A null argument throws NullPointerException,
     * which is not caught.
     */
    public static int parseVersionInt(String _version) {
        try {
            String version = _version.replaceAll("\\.", "");
            return Integer.parseInt(version);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * An empty token only logs. The message is stored before it is sent, so the server's answer
     * finds it; a JSONException skips both and logs.
     */
    public static void sendBindDeviceToken(Context context,
                                           int deviceModel, String deviceToken) {
        String errorMsg;
        if (!TextUtils.isEmpty(deviceToken)) {
            errorMsg = "绑定DT失败";
            try {
                JSONObject obj = new JSONObject();
                obj.put("DEVTOKEN", deviceToken);
                obj.put("DEVMODLE", deviceModel);
                MessagePageBuilder pageBuilder = MessagePageBuilder.getInstance();
                // Command 2020; saveMessage keys this row as the app id followed by 2020, so app
                // id A1 gives A12020 for every token bind of that app.
                MessagePage pageOut = pageBuilder.buildMessagePage(context, TYPE_BIND_TOKEN, obj.toString());
                saveMessage(context, obj.toString(), TYPE_BIND_TOKEN);
                SocketConnector.getInstance().connect(context, pageOut, deviceModel);
                return;
            } catch (JSONException ignored) {

            }
        } else {
            errorMsg = "clientId为空 打开回执失败";
        }
        Log.e(TAG, errorMsg);
    }

    /**
     * Without a message sequence it only logs and sends nothing; the other fields are put as
     * given. It is sent as command 2016 and stored under the app id, model and 2016 joined as
     * text, so A1 with model 3 gives A132016.
     */
    public static void recordOpenPush(Context context, int deviceModel, String msgSeq, String msgtype, String deviceToken, String echo) {
        String errorMsg;
        if (!TextUtils.isEmpty(msgSeq)) {
            errorMsg = "recordOpenPush失败";
            try {
                JSONObject obj = new JSONObject();
                obj.put("MSGSEQ", msgSeq);
                obj.put("DEVTOKEN", deviceToken);
                obj.put("MSGTYPE", msgtype);
                obj.put("ECHO", echo);
                obj.put("DEVMODLE", deviceModel);
                MessagePageBuilder pageBuilder = MessagePageBuilder.getInstance();
                MessagePage pageOut = pageBuilder.buildMessagePage(context, TYPE_MSG_OPEN, obj.toString());
                saveMessage(context, obj.toString(), TYPE_MSG_OPEN);
                SocketConnector.getInstance().connect(context, pageOut, deviceModel);
                return;
            } catch (JSONException ignored) {

            }
        } else {
            errorMsg = "clientId为空 打开回执失败";
        }
        Log.e(TAG, errorMsg);
    }

    /**
     * The caller picks the command through type. saveMessage gives the row an id only for 2012 and
     * 2014, and both use the app id plus the model, so A1 with model 3 gives A13 for either
     * command; a row for any other type is stored without an id.
     */
    public static void sendBindOrUnbind(Context context, int deviceModel,
                                        String clientId, String deviceToken, short type) {
        String errorMsg;
        if (!TextUtils.isEmpty(clientId)) {
            errorMsg = "绑定或者解绑失败";
            try {
                JSONObject obj = new JSONObject();
                obj.put("CLIENTID", clientId);
                obj.put("DEVTOKEN", deviceToken);
                obj.put("DEVMODLE", deviceModel);
                MessagePageBuilder pageBuilder = MessagePageBuilder.getInstance();
                MessagePage pageOut = pageBuilder.buildMessagePage(context, type, obj.toString());
                saveMessage(context, obj.toString(), type);
                SocketConnector.getInstance().connect(context, pageOut, deviceModel);
                return;
            } catch (JSONException ignored) {

            }
        } else {
            errorMsg = "clientId为空 ";
        }
        Log.e(TAG, errorMsg);

    }

    /**
     * The listener runs on the new thread, not the caller's, so any UI work has to be moved back
     * to the main thread.
     */
    public static void fetchDeviceToken(Context context,
                                        MakeDeviceTokenListener listener) {
        Thread thread = new Thread(new DeviceTokenTask(context, listener));
        thread.start();
    }

    /**
     * Parses the body again only to read DEVMODLE, and optInt gives 0 when that field is missing.
     * It returns without storing when the app id is empty. Every row starts with status "0" and
     * time 0, and any exception is logged and swallowed, so the caller's send still goes ahead.
     */
    private static void saveMessage(Context context, String msgBody, short cmd) {
        try {
            JSONObject obj = new JSONObject(msgBody);
            String _appId = getAppId(context);
            if (TextUtils.isEmpty(_appId)) {
                return;
            }
            NecessaryMessage necessaryMsg = new NecessaryMessage();
            String id;
            switch (cmd) {
                case TYPE_BIND_TOKEN:
                    id = _appId + cmd;
                    necessaryMsg.setId(id);
                    break;
                case 2012:
                    id = _appId + obj.optInt("DEVMODLE");
                    necessaryMsg.setId(id);
                    break;
                case 2014:
                    id = _appId + obj.optInt("DEVMODLE");
                    necessaryMsg.setId(id);
                    break;
                case TYPE_MSG_OPEN:
                    // String concatenation runs left to right, so the model and command are added
                    // as digits rather than summed: A1 + 3 + 2016 becomes A132016.
                    id = _appId + obj.optInt("DEVMODLE") + cmd;
                    necessaryMsg.setId(id);
                    break;
                default:
                    break;
            }
            necessaryMsg.setAppId(_appId);
            necessaryMsg.setCommand(String.valueOf(cmd));
            necessaryMsg.setStatus("0");
            necessaryMsg.setMsgBody(msgBody);
            necessaryMsg.setTime(0);
            NecessaryMessageDbUtil messageDbUtil = NecessaryMessageDbUtil
                    .getInstance(context);
            messageDbUtil.updateItem(necessaryMsg);
        } catch (Exception e) {
            Log.e(TAG, "存储数据失败" + e.toString());
        }
    }

    /**
     * Command numbers for open receipts and token binds, which also shape the saved row ids.
     */
    private static final short TYPE_MSG_OPEN = 2016;
    private static final short TYPE_BIND_TOKEN = 2020;
    private static final String TAG = CommonUtil.class.getSimpleName();
}
