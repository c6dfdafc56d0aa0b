/*
 * Handles commands received from the push server once CommandValidator accepts them as receive
 * commands. Replies to the login, token, bind, unbind and open commands update the stored AppInfo
 * or NecessaryMessage rows and broadcast results to the host app. Incoming push messages are
 * deduplicated, passed on to the app and then acknowledged. A successful login reply also starts
 * the heartbeat and resends stored messages still marked "0". Outgoing replies go through
 * JDPushEventHandler.sendJDMessage with action 4.
 */
package com.weltetia.jdpush.datahandle;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.jdpush.JDPushConstants;
import com.weltetia.jdpush.connect.SocketConnector;
import com.weltetia.jdpush.core.CommandValidator;
import com.weltetia.jdpush.core.RunningData;
import com.weltetia.jdpush.db.AppInfoDbUtil;
import com.weltetia.jdpush.db.JDPushMsgDbUtil;
import com.weltetia.jdpush.db.NecessaryMessageDbUtil;
import com.weltetia.jdpush.entity.MessagePage;
import com.weltetia.jdpush.entity.db.AppInfo;
import com.weltetia.jdpush.entity.db.JDPushMsg;
import com.weltetia.jdpush.entity.db.NecessaryMessage;
import com.weltetia.jdpush.log.Log;
import com.weltetia.jdpush.util.CommonUtil;
import com.weltetia.jdpush.util.BroadcastUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 命令分发器 该类用于接收服务器发送来的指令并做出相应处理
 * 
 */
public class CommandDispatcher {

    private final static String TAG = CommandDispatcher.class.getSimpleName();

    private static CommandDispatcher instance;

    public static CommandDispatcher getInstance() {

        return instance == null ? (instance = new CommandDispatcher()) : instance;

    }

    /**
     * 处理服务器发送的命令
     * 
     * @param command
     * @param msgData
     */
    public static void dispatchCommand(final Context mContext, final short command, String msgData) {

        // Commands rejected by CommandValidator are logged and dropped.
        if (CommandValidator.isReceiveCommand(command)) {

            switch (command) {

                // Logs treat 2003 as the login reply. Because optInt returns 0 when STATUS is
                // absent, a reply without STATUS is handled as a success.
                case 2003: {
                    if (TextUtils.isEmpty(msgData)) {
                        break;
                    }
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(msgData);
                        int status = jsonObject.optInt("STATUS");
                        if (status == 0) {

                            HeartBeatManager.openOrCloseHeartBeat(mContext, true);// 开启心跳
                            Log.d(TAG, "App Login sucessed !");
                            AppInfo appInfo =
                                AppInfoDbUtil.getInstance(mContext)
                                    .findAppByAppid(RunningData.getInstance().getAppInfo().getAppId());
                            // 当需要更新时
                            if (TextUtils.equals("1", appInfo.getUpdateStatus())) {
                                Log.d(TAG, "Update DT sucessed !");
                                appInfo.setVersion_app(CommonUtil.getVersionName(mContext));
                                appInfo.setVersion_os(String.valueOf(android.os.Build.VERSION.SDK_INT));
                                appInfo.setUpdateTime("" + new Date().getTime());
                                // 表示已经刷新
                                appInfo.setUpdateStatus("0");
                                AppInfoDbUtil.getInstance(mContext).updateItem(appInfo);
                            }

                            // 重新发送未确认的必要消息
                            resendNecessaryMessages(mContext);
                        }
                        else {
                            Log.e(TAG, "客户端登录失败！ status = " + status);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "客户端登录失败！ Exception = " + e);
                        e.printStackTrace();
                    }
                    break;
                }

                /**
                 * 申请DT
                 */
                case 2001: {
                    AppInfo myAppInfo =
                        AppInfoDbUtil.getInstance(mContext)
                            .findAppByAppid(RunningData.getInstance().getAppInfo().getAppId());
                    if (myAppInfo != null) {
                        // 获得DeviceToken
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(msgData);
                            int status = jsonObject.getInt("STATUS");
                            if (status == 0) {
                                String deviceToken = jsonObject.optString("DEVTOKEN");
                                
                                Log.i(TAG, "Server made deviceToken is :" + deviceToken);
                                // 更新本地DT
                                myAppInfo.setDeviceToken(deviceToken);
                                // 标记需要刷新
                                myAppInfo.setUpdateStatus("1");
                                // The token is saved and marked "1" before login is queued. The
                                // 2003 reply then finds the status and records the version
                                // details.
                                AppInfoDbUtil.getInstance(mContext).updateItem(myAppInfo);
                                // 登录到云端
                                JDPushEventHandler.getInstance().sendJDMessage(4,
                                    (short) 2002, "1", mContext);
                                BroadcastUtil.sendAppAction(mContext, JDPushConstants.ActionRecMsgType.ACTION_TYPE_MAKE_DT, deviceToken);
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }

                    }

                    break;
                }
                // Passes 0 as the client type, so the lookup key is the app id followed by "0".
                // For example, app id "123" gives "1230".
                case 2013: {
                    handleBindClientIdRsp(mContext, 0, msgData);
                    break;
                }
                case 2015: {
                    handleUnBindClientIdRsp(mContext, 0, msgData);
                    break;
                }
                // These commands are accepted but need no handling.
                case 2007:
                case 2009:
                case 2011: {
                    break;
                }
                // 2018 is a pushed message. Whatever happens inside the try, including a parse
                // failure, a message for another app or a duplicate, the finally block still
                // queues a 2019 acknowledgement built from pushMsg.
                case 2018: {
                    Log.d(TAG, "parse jmpMsg, msg:" + msgData);
                    if (!TextUtils.isEmpty(msgData)) {
                        JSONObject jsonObject = null;
                        JDPushMsg pushMsg = null;
                        try {
                            jsonObject = new JSONObject(msgData);
                            pushMsg = new JDPushMsg();
                            // optInt fields default to 0, so a missing APPID becomes "0". The app
                            // id check below compares strings: APPID 1001 matches only a running
                            // app id of "1001".
                            pushMsg.setAppId(String.valueOf(jsonObject.optInt("APPID")));
                            pushMsg.setSetId(String.valueOf(jsonObject.optInt("SETID")));
                            pushMsg.setDevtoken(jsonObject.optString("DEVTOKEN"));
                            pushMsg.setDevType("2");
                            pushMsg.setMsgseq(jsonObject.optString("MSGSEQ"));
                            pushMsg.setEcho(jsonObject.optString("ECHO"));
                            pushMsg.setMsgType(String.valueOf(jsonObject.optInt("MSGTYPE")));
                            pushMsg.setSerial_no(String.valueOf(jsonObject.optInt("SERIAL_NO")));
                            pushMsg.setStatus("0");
                            pushMsg.setMsg(jsonObject.optString("MSG"));
                            pushMsg.setCreateTime(String.valueOf(new Date().getTime()));
                            pushMsg.setUpdateTime(String.valueOf(new Date().getTime()));

                            // 检查消息是否属于本应用且未重复收到
                            if (TextUtils.equals(pushMsg.getAppId(), RunningData.getInstance().getAppInfo().getAppId())
                                && !JDPushMsgDbUtil.getInstance(mContext).checkRepeated(pushMsg)) {
                                // 显示JMP消息
                                Log.i(TAG, "Dispatch Msg");
                                // The app receives only the sequence and body, wrapped as
                                // {"msgSeq":…, "msgBody":…}.
                                JSONObject translateObject = null;
                                try {
                                    translateObject = new JSONObject();
                                    translateObject.put("msgSeq", pushMsg.getMsgseq());
                                    translateObject.put("msgBody", pushMsg.getMsg());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                BroadcastUtil.sendAppAction(mContext, JDPushConstants.ActionRecMsgType.ACTION_TYPE_RECEIVE_MSG,
                                    translateObject.toString());
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "Json解析错误，发送回执 " + e.getMessage());
                        } finally {
                            // 发送确认指令
                            JDPushEventHandler.getInstance().sendJDMessage(4,
                                (short) 2019, JDPushMsg.toJson(pushMsg), mContext);
                        }

                    }
                    break;
                }
                // 2021 and 2017 are the replies to the open commands 2020 and 2016. Each uses
                // client type 0.
                case 2021: {
                    handleOpenMessageRsp(mContext, 0, msgData);
                    break;
                }
                case 2017: {
                    handleOpenMessageWithIdRsp(mContext, 0, msgData);
                    break;
                }
                // A command the validator accepts but no case names falls here and is ignored.
                default: {

                }
            }

        }
        else {
            Log.e(TAG, " No such command : " + command);
        }

    }

    /**
     * 重新发送尚未确认的必要消息
     * 
     * @param appContext
     */
    private static void resendNecessaryMessages(Context appContext) {
        try {
            List<NecessaryMessage> NecessaryPageList =
                NecessaryMessageDbUtil.getInstance(appContext).findAllNecessaryPage();
            if (NecessaryPageList.size() > 0 && NecessaryPageList != null) {
                for (NecessaryMessage necessaryPage : NecessaryPageList) {

                    if (TextUtils.equals(necessaryPage.getStatus(), "0")) {
                        if (necessaryPage.getTime() <= 5) {
                            JSONObject pageBody = new JSONObject(necessaryPage.getMsgBody());
                            int desClientType = pageBody.optInt("DEVMODLE");
                            String command = necessaryPage.getCommand();
                            Log.i(TAG, "NecessaryPageList is command" + command);
                            MessagePage page =
                                MessagePageBuilder.getInstance().buildMessagePage(appContext,
                                    Short.valueOf(command), pageBody.toString());
                            SocketConnector.getInstance().connect(appContext, page, desClientType);
                            // 更新数据库
                            necessaryPage.setTime(necessaryPage.getTime() + 1);
                            NecessaryMessageDbUtil.getInstance(appContext).updateItem(necessaryPage);
                            Log.i(TAG, "NecessaryPageList is send");
                        }
                    }
                }

            }
            else {
                Log.i(TAG, "NecessaryPageList is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析收到应用打开的响应指令
     * 
     * @param appContext
     * @param desClientType
     * @param msgData
     */
    public static void handleOpenMessageRsp(Context appContext, int desClientType, String msgData) {
        try {

            JSONObject mJson = new JSONObject(msgData);
            int status = mJson.optInt("STATUS");
            if (status == 0) {
                // 需要验证必须项是否服务器接收到
                Log.i(TAG, "OpenMessage sucessed...");

                String appid = CommonUtil.getAppId(appContext);
                NecessaryMessage necessaryPage =
                    NecessaryMessageDbUtil.getInstance(appContext).findPageByID(
                        appid + 2020);
                Log.d(TAG, "necessaryPage" + necessaryPage.toString());
                necessaryPage.setStatus("1");
                NecessaryMessageDbUtil.getInstance(appContext).updateItem(necessaryPage);
                BroadcastUtil.sendAppActionWithModel(appContext, JDPushConstants.ActionRecMsgType.ACTION_TYPE_REGIST_DT,
                    desClientType, String.valueOf(status));
            }

            // 请求失败处理
            else {
                Log.e(TAG, "OpenMessage fail ---> status :" + status);
            }
        } catch (JSONException e) {
            Log.e(TAG, "OpenMessage fail ---> parser json fail!");
        }

    }

    /**
     * 解析收到应用打开的响应指令
     * 
     * @param appContext
     * @param desClientType
     * @param msgData
     */
    public static void handleOpenMessageWithIdRsp(Context appContext, int desClientType, String msgData) {
        try {

            JSONObject mJson = new JSONObject(msgData);
            int status = mJson.optInt("STATUS");
            if (status == 0) {
                // 需要验证必须项是否服务器接收到
                Log.i(TAG, "OpenMessage sucessed...");

                String appid = CommonUtil.getAppId(appContext);
                NecessaryMessage necessaryPage =
                    NecessaryMessageDbUtil.getInstance(appContext).findPageByID(
                        appid + desClientType + 2016);
                Log.d(TAG, "necessaryPage" + necessaryPage.toString());
                necessaryPage.setStatus("1");
                NecessaryMessageDbUtil.getInstance(appContext).updateItem(necessaryPage);
                BroadcastUtil.sendAppActionWithModel(appContext, JDPushConstants.ActionRecMsgType.ACTION_TYPE_OPEN_MSG,
                    desClientType, String.valueOf(status));
            }

            // 请求失败处理
            else {
                Log.e(TAG, "OpenMessage fail ---> status :" + status);
            }
        } catch (JSONException e) {
            Log.e(TAG, "OpenMessage fail ---> parser json fail!");
        }

    }

    /**
     * 判断是否收到取消绑定的回执
     * 
     * @param appContext
     * @param msgData
     */

    public static void handleUnBindClientIdRsp(Context appContext, int desClientType, String msgData) {

        try {

            JSONObject mJson = new JSONObject(msgData);
            int status = mJson.optInt("STATUS");
            if (status == 0) {
                // 需要验证必须项是否服务器接收到
                Log.d(TAG, "unBind clientid sucessed...");

                String appid = CommonUtil.getAppId(appContext);
                NecessaryMessage necessaryPage =
                    NecessaryMessageDbUtil.getInstance(appContext).findPageByID(
                        appid + desClientType);
                Log.d(TAG, "necessaryPage" + necessaryPage.toString());
                necessaryPage.setStatus("1");
                NecessaryMessageDbUtil.getInstance(appContext).updateItem(necessaryPage);
                BroadcastUtil.sendAppActionWithModel(appContext, JDPushConstants.ActionRecMsgType.ACTION_TYPE_UNBIND_CLIENT,
                    desClientType, String.valueOf(status));

            }

            // 请求失败处理
            else {
                Log.e(TAG, "parserRspUnBindClientIDJson fail ---> status :" + status);
            }
        } catch (JSONException e) {
            Log.e(TAG, "parserRspUnBindClientIDJson fail ---> parser json fail!");
        }

    }

    /**
     * On STATUS 0, sets the stored row keyed by app id plus client type to "1" and broadcasts
     * BIND_CLIENT with the status. A failure leaves the row "0" for the next resend.
     */
    public static void handleBindClientIdRsp(Context appContext, int desClientType, String msgData) {

        try {
            JSONObject mJson = new JSONObject(msgData);
            int status = mJson.optInt("STATUS");
            if (status == 0) {
                Log.d(TAG, "bind clientid sucessed...");
                // 需要验证必须项是否服务器接收到
                String appid = CommonUtil.getAppId(appContext);
                NecessaryMessage necessaryPage =
                    NecessaryMessageDbUtil.getInstance(appContext).findPageByID(
                        appid + desClientType);
                Log.d(TAG, "necessaryPage" + necessaryPage.toString());
                necessaryPage.setStatus("1");
                NecessaryMessageDbUtil.getInstance(appContext).updateItem(necessaryPage);
                BroadcastUtil.sendAppActionWithModel(appContext, JDPushConstants.ActionRecMsgType.ACTION_TYPE_BIND_CLIENT,
                    desClientType, String.valueOf(status));
            }

            // 请求失败处理
            else {
                Log.e(TAG, "parserRspbindClientIDJson fail ---> status :" + status);
            }
        } catch (JSONException e) {
            Log.e(TAG, "parserRspbindClientIDJson fail ---> parser json fail!");
        }
    }


}
