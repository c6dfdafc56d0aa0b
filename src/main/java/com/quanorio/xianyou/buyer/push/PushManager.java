/*
 * Singleton that binds the logged-in user's pin to the push service and turns push messages into
 * notifications or screens. MessageReceiver sends arriving and clicked messages to
 * onPushJumpActivity, which starts PushJumpActivity with the raw message; onTargetActivity parses
 * a message and opens WebActivity for a web target or SplashActivity otherwise, posting a
 * notification instead when needShowNotify is true. bindPin and initPin read the device token,
 * device type and bind-success flags that MessageReceiver stores in UserSP. Notification ids come
 * from a static counter that grows with each post.
 */
package com.quanorio.xianyou.buyer.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.quanorio.xianyou.buyer.BaseApplication;
import com.quanorio.xianyou.buyer.R;
import com.quanorio.xianyou.buyer.activity.SplashActivity;
import com.quanorio.xianyou.buyer.activity.WebActivity;
import com.quanorio.xianyou.buyer.util.LogUtil;
import com.quanorio.xianyou.buyer.util.UserSP;
import com.weltetia.jdpush.JDPushInterface;

import org.json.JSONObject;

public class PushManager {

    /**
     * volatile so the double-checked locking in getSingleton publishes a fully constructed
     * instance.
     */
    private static volatile PushManager instance;
    /**
     * Own counter, separate from NotifyManager.NOTIFICATION_ID; both start at 1.
     */
    public static int NOTIFICATION_ID = 1;

    public static PushManager getSingleton() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    private NotificationManager notificationManager;

    private PushManager() {
        notificationManager = (NotificationManager) BaseApplication.getJDApplicationContext().
                getSystemService(Context.NOTIFICATION_SERVICE); // 通过通知管理器来管理通知
    }

    /**
     * 用户登录后 调用绑定 Pin
     */
    public void bindPin(Context context, String Pin) {
        // The pin is stored first so initPin can bind it again later.
        UserSP.getInstance(context).putString("pin", Pin);
        // Defaults to 0 here, unlike initPin's -1, so with no saved device type only the type-0
        // bind below runs.
        int modle = UserSP.getInstance(context).getInt("deviceModle", 0);
        // 绑定用户PIN
        JDPushInterface.bindClientId(context, 0, Pin, UserSP.getInstance(context).getString("deviceToken", null));
        // The device-type channel is bound too only when onToken saved a positive type; the token
        // is read with null as its default.
        if (modle > 0) {
            JDPushInterface.bindClientId(context, modle, Pin, UserSP.getInstance(context).getString("deviceToken", null));
        }
    }

    /**
     * 初始化绑定pin
     * 已保存token和pin时, 对尚未绑定成功的通道绑定pin
     */
    public void initPin(Context context) {
        // Only MessageReceiver.onToken writes this key, and only with a positive type, so -1 means
        // no token has been recorded yet.
        int modle = UserSP.getInstance(context).getInt("deviceModle", -1);

        // token 没有第一次成功 就直接返回
        if (-1 == modle) {
            return;
        }

        String pin = UserSP.getInstance(context).getString("pin", null);
        // 用户没登陆 则直接返回
        if (TextUtils.isEmpty(pin)) {
            return;
        }

        // Each channel is bound only while its success flag, set by bingMessage, is false; with
        // both flags true nothing is sent.
        if (!UserSP.getInstance(context).getBoolean("pin_bind_succ", false)) {
            // 绑定用户PIN
            JDPushInterface.bindClientId(context, 0, pin, UserSP.getInstance(context).getString("deviceToken", null));
        }
        if (!UserSP.getInstance(context).getBoolean("pin_bind_third_succ", false)) {
            // 绑定用户PIN
            JDPushInterface.bindClientId(context, modle, pin, UserSP.getInstance(context).getString("deviceToken", null));
        }
    }

    /**
     * 点击消息 跳转页面
     * 经由中间页 PushJumpActivity 处理
     */
    public void onPushJumpActivity(Context context, String msg, boolean needShowNotify) {
        Intent intent = new Intent();
        intent.setClass(BaseApplication.getJDApplicationContext(), PushJumpActivity.class);
        // The shown callers pass a receiver's Context, and starting an activity from a
        // non-Activity context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 传递两个参数 msg：各种参数信息 needShowNotify是否需要发通知
        intent.putExtra("msg", msg);
        intent.putExtra("needShowNotify", needShowNotify);
        context.startActivity(intent);

    }

    /**
     * 处理跳转页面
     */
    public void onTargetActivity(Context context, String msg, boolean needShowNotify) {

        boolean isJumpToWeb = false;
        try {
            JSONObject jsonObj = new JSONObject(msg);
            // Arrived messages (needShowNotify true) hold the body under msgBody, clicked ones
            // under MSG; the body is itself a JSON string and is parsed a second time. getString
            // throws on a missing key, which ends in the catch below.
            String msgBody = needShowNotify ? jsonObj.getString("msgBody") : jsonObj.getString("MSG");
            JSONObject msgBodyObj = new JSONObject(msgBody);
            // optString yields an empty string for a missing TITLE or ALERT instead of throwing.
            String title = msgBodyObj.optString("TITLE");
            String alert = msgBodyObj.optString("ALERT");

            // A message without EXTRAS gives null here and becomes a plain notification that opens
            // the splash screen.
            JSONObject extrasJson = msgBodyObj.optJSONObject("EXTRAS");

            if (extrasJson != null) {
                String type = extrasJson.optString("targetType");
                String url = extrasJson.optString("targetUrl");

                // 当targetType为0 是为需要跳转内链
                if (!TextUtils.isEmpty(url) && MessageReceiver.TARGET_WEB.equals(type)) {
                    // Example: EXTRAS {"targetType":"0","targetUrl":"u"} takes this branch;
                    // targetType "1" or an empty url leaves isJumpToWeb false.
                    isJumpToWeb = true;
                    if (needShowNotify) {
                        sendNotifyJumpWeb(title, alert, url);
                    } else {
                        Intent intent = new Intent(BaseApplication.getJDApplicationContext(), WebActivity.class);
                        // A new task is needed for the same reason as in onPushJumpActivity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("targetUrl", url);
                        context.startActivity(intent);
                    }
                }
            }

            // Reached with no EXTRAS, a non-web targetType or an empty url, so every parsed
            // message opens or notifies something.
            if (!isJumpToWeb) {
                if (needShowNotify) {
                    sendNotify(title, alert);
                } else {
                    Intent intent = new Intent(BaseApplication.getJDApplicationContext(), SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }

        } catch (Exception e) {
            // Any exception, e.g. malformed JSON or a missing msgBody or MSG key, is only logged.
            LogUtil.logByE("jdpush  " + e.toString());
        }
    }

    public void sendNotify(String title, String content) {

        Intent intent = new Intent(BaseApplication.getJDApplicationContext(), SplashActivity.class);
        // requestCode 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent; its
        // SplashActivity intent has no extras to overwrite.
        PendingIntent pendingIntent = PendingIntent.getActivity(BaseApplication.getJDApplicationContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT); // 点击通知之后需要跳转的页面
        NotificationCompat.Builder builder = new NotificationCompat.Builder(BaseApplication.getJDApplicationContext());
        builder.setSmallIcon(R.mipmap.icon); // 通知图标
        builder.setContentIntent(pendingIntent); // 点击跳转
        builder.setAutoCancel(true); // 自动清除
        builder.setContentTitle(title); // 通知标题
        builder.setContentText(content); // 通知内容

        // Incremented before notify, so each post uses a fresh id.
        NOTIFICATION_ID++;
        // 参数1：通知ID, 如果id不变，表示更新；如果id不一样，就是表示新增一个通知
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public void sendNotifyJumpWeb(String title, String content, String url) {

        Intent intent = new Intent(BaseApplication.getJDApplicationContext(), WebActivity.class);
        intent.putExtra("targetUrl", url);
        // 每个通知使用不同的 requestCode, 避免 FLAG_UPDATE_CURRENT 覆盖之前通知的 targetUrl
        PendingIntent pendingIntent = PendingIntent.getActivity(BaseApplication.getJDApplicationContext(), NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT); // 点击通知之后需要跳转的页面
        NotificationCompat.Builder builder = new NotificationCompat.Builder(BaseApplication.getJDApplicationContext());
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true); // 为true表示将通知栏上的通知取消，false表示不会取消
        builder.setSmallIcon(R.mipmap.icon); // 在通知栏显示的小图标
        builder.setContentTitle(title); // 通知的标题
        builder.setContentText(content); // 通知的内容

        // Incremented after the PendingIntent is built: starting from 1, the PendingIntent uses
        // requestCode 1 and the notification id 2, and a following sendNotify posts id 3.
        NOTIFICATION_ID++;
        // 参数1：通知的id, 号如果id不变，表示更新；如果id不一样，表示新增一个通知
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
