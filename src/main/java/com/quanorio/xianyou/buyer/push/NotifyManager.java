/*
 * Lazily created singleton that posts status-bar notifications through the system
 * NotificationManager. sendNotify opens SplashActivity when tapped, while sendNotifyJumpWeb opens
 * WebActivity with a targetUrl extra. Both bump the shared static NOTIFICATION_ID before posting,
 * so each call posts under a new id instead of replacing an earlier notification.
 */
package com.quanorio.xianyou.buyer.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.quanorio.xianyou.buyer.BaseApplication;
import com.quanorio.xianyou.buyer.R;
import com.quanorio.xianyou.buyer.activity.SplashActivity;
import com.quanorio.xianyou.buyer.activity.WebActivity;

public class NotifyManager {

    /**
     * volatile so the double-checked locking in getSingleton publishes a fully constructed
     * instance.
     */
    private static volatile NotifyManager instance;
    /**
     * Mutable static counter starting at 1; it is incremented before notify, so the first
     * sendNotify posts id 2.
     */
    public static int NOTIFICATION_ID = 1;

    public static NotifyManager getSingleton() {
        if (instance == null) {
            synchronized (NotifyManager.class) {
                if (instance == null) {
                    instance = new NotifyManager();
                }
            }
        }
        return instance;
    }

    private NotificationManager notificationManager;

    private NotifyManager() {
        // Uses the application context, so the manager holds no Activity.
        notificationManager = (NotificationManager) BaseApplication.getJDApplicationContext().
                getSystemService(Context.NOTIFICATION_SERVICE); // 通过通知管理器来管理通知
    }

    public void sendNotify(String title, String content) {

        Intent intent = new Intent(BaseApplication.getJDApplicationContext(), SplashActivity.class);
        // requestCode 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent; its
        // SplashActivity intent carries no extras to overwrite.
        PendingIntent pendingIntent = PendingIntent.getActivity(BaseApplication.getJDApplicationContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT); // 点击通知之后需要跳转的页面
        NotificationCompat.Builder builder = new NotificationCompat.Builder(BaseApplication.getJDApplicationContext());
        builder.setSmallIcon(R.mipmap.icon); // 通知图标
        builder.setContentIntent(pendingIntent); // 点击跳转
        builder.setAutoCancel(true); // 自动清除
        builder.setContentTitle(title); // 通知标题
        builder.setContentText(content); // 通知内容

        NOTIFICATION_ID++;
        // 参数1：通知ID, 如果id不变，表示更新；如果id不一样，就是表示新增一个通知
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public void sendNotifyJumpWeb(String title, String content, String url) {

        Intent intent = new Intent(BaseApplication.getJDApplicationContext(), WebActivity.class);
        intent.putExtra("targetUrl", url);
        // The counter is bumped twice per call: starting from 1, the PendingIntent gets
        // requestCode 2 and the notification id 3, and the next call uses 4 and 5. Distinct
        // requestCodes keep each notification's own targetUrl under FLAG_UPDATE_CURRENT.
        NOTIFICATION_ID++;
        PendingIntent pendingIntent = PendingIntent.getActivity(BaseApplication.getJDApplicationContext(),
                NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT); // 点击通知之后需要跳转的页面
        NotificationCompat.Builder builder = new NotificationCompat.Builder(BaseApplication.getJDApplicationContext());
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true); // 为true表示将通知栏上的通知取消，false表示不会取消
        builder.setSmallIcon(R.mipmap.icon); // 在通知栏显示的小图标
        builder.setContentTitle(title); // 通知的标题
        builder.setContentText(content); // 通知的内容

        NOTIFICATION_ID++;
        // 参数1：通知的id, 号如果id不变，表示更新；如果id不一样，表示新增一个通知
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
