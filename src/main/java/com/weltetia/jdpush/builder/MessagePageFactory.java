/*
 * Builds the MessagePage for each client command. Most builders go through page(), which parses
 * any caller JSON, fills APPID and DEVTOKEN from the AppInfo that RunningData loads, and adds
 * MSGSEQ for acknowledgements. The heartbeat and the 3000 page from buildTestAskPage skip that
 * enrichment. Builders given a Context re-initialise RunningData first; those passing null rely on
 * an earlier init.
 */
package com.weltetia.jdpush.builder;

import android.content.Context;

import com.weltetia.jdpush.core.RunningData;
import com.weltetia.jdpush.entity.MessagePage;
import com.weltetia.jdpush.entity.db.AppInfo;
import com.weltetia.jdpush.entity.db.JDPushMsg;
import com.weltetia.jdpush.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 构建发往服务器的消息：消息体为 JSON，带上本应用的 APPID 与 DEVTOKEN
 */
public class MessagePageFactory {

    public static MessagePage buildHeartBeatPage() {
        // The heartbeat carries no body at all, not even APPID.
        return new MessagePage((short) 0, null);
    }

    public static MessagePage buildDeviceTokenRequestPage() {
        return page(null, (short) 2000, null, null);
    }

    /**
     * @param updateStatus "1" 表示需要刷新客户端版本号
     */
    public static MessagePage buildLoginPage(Context context, String updateStatus) {
        // The login body starts from page()'s JSON and adds UPDATESTATUS, APPVERSION and
        // OSVERSION, the SDK level as a string such as "30".
        MessagePage page = page(context, (short) 2002, null, null);
        try {
            // If the body cannot be parsed, the JSONException is swallowed and the page keeps
            // page()'s body without the login fields.
            JSONObject body = new JSONObject(page.getMsgBody());
            body.put("UPDATESTATUS", updateStatus);
            body.put("APPVERSION", CommonUtil.getVersionName(context));
            body.put("OSVERSION", String.valueOf(android.os.Build.VERSION.SDK_INT));
            page.setMsgBody(body.toString());
        } catch (JSONException ignored) {
        }
        return page;
    }

    public static MessagePage buildBindClientIdPage(Context context, String msgData) {
        return page(context, (short) 2012, msgData, null);
    }

    public static MessagePage buildUnbindClientIdPage(Context context, String msgData) {
        return page(context, (short) 2014, msgData, null);
    }

    public static MessagePage buildOpenMessageWithIdPage(Context context, String msgData) {
        return page(context, (short) 2016, msgData, null);
    }

    public static MessagePage buildOpenMessagePage(Context context, String msgData) {
        return page(context, (short) 2020, msgData, null);
    }

    public static MessagePage buildMessageAckPage(JDPushMsg msg) {
        // A null message yields a null page rather than an ack without MSGSEQ.
        return msg == null ? null : page(null, (short) 2019, null, msg.getMsgseq());
    }

    public static MessagePage buildTestAskPage(String msgData) {
        // The caller's data is sent as given, without APPID or DEVTOKEN added.
        return new MessagePage((short) 3000, msgData);
    }

    /**
     * msgData 的字段，补上缺少的 APPID、DEVTOKEN，以及回执的 MSGSEQ
     */
    private static MessagePage page(Context context, short command, String msgData, String msgSeq) {
        if (context != null) {
            // With a Context, RunningData is re-initialised so getAppInfo reads through that app's
            // Context; with null it uses whatever an earlier init stored.
            RunningData.getInstance().init(context);
        }
        AppInfo appInfo = RunningData.getInstance().getAppInfo();
        try {
            // Caller fields take precedence: APPID and DEVTOKEN are added only when missing, so
            // msgData {"APPID":"x"} keeps x.
            JSONObject body = msgData == null ? new JSONObject() : new JSONObject(msgData);
            if (!body.has("APPID")) {
                body.put("APPID", appInfo.getAppId());
            }
            if (!body.has("DEVTOKEN")) {
                body.put("DEVTOKEN", appInfo.getDeviceToken());
            }
            // putOpt skips a null msgSeq, so only the ack page carries MSGSEQ.
            body.putOpt("MSGSEQ", msgSeq);
            return new MessagePage(command, body.toString());
        } catch (JSONException e) {
            // Malformed msgData is sent unchanged, with no fields added.
            return new MessagePage(command, msgData);
        }
    }
}
