/*
 * Receives push SDK callbacks and records their results in UserSP preferences. Arriving and
 * clicked messages both go to PushManager.onPushJumpActivity, flagged to show a notification only
 * when the message arrives. A token callback saves the first token and device type, submits the
 * token until a registration success flag is stored, then asks PushManager to bind the user pin;
 * the bind and unbind callbacks keep the flags that PushManager.initPin reads. Each registration,
 * bind and unbind result is also shown as a Toast.
 */
package com.quanorio.xianyou.buyer.push;

import android.content.Context;
import android.widget.Toast;

import com.jd.push.lib.PushMessageReceiver;
import com.jd.push.lib.utils.JHandler;
import com.quanorio.xianyou.buyer.util.LogUtil;
import com.quanorio.xianyou.buyer.util.UserSP;
import com.weltetia.jdpush.JDPushInterface;

public class MessageReceiver extends PushMessageReceiver {

    /**
     * Result code marking a successful token registration, pin bind or unbind.
     */
    public static final String STATUS_SUCC = "0";
    /**
     * targetType value that PushManager treats as a link to open in WebActivity.
     */
    public static final String TARGET_WEB = "0";

    @Override
    public void onPushMessage(Context context, String msg) {

        /**
         * msgBody
         */
        LogUtil.logByD("MyReceiver", msg);

        PushManager.getSingleton().onPushJumpActivity(context, msg, true);
    }

    @Override
    public void onClickMessage(Context context, String msg, int tcpId) {
        /**
         * msg
         */
        LogUtil.logByD("MyReceiver", msg + "--" + tcpId);

        PushManager.getSingleton().onPushJumpActivity(context, msg, false);
    }

    @Override
    public void onToken(Context context, String token, int deviceType) {
        // 接收推送使用的 token

        LogUtil.logByD("MyReceiver", "deviceToken:" + token + "--deviceModle:" + deviceType);

        // 保存第一次createToken的值用于用户绑定PIN
        if (-1 == UserSP.getInstance(context).getInt("deviceModle", -1)) {
            // Token and type are saved only while deviceModle still reads -1 and the type is
            // positive, so later calls here never overwrite the first pair.
            if (deviceType > 0) { // 记录第一次获取的deviceType
                UserSP.getInstance(context).putString("deviceToken", token);
                UserSP.getInstance(context).putInt("deviceModle", deviceType);
            }
        }

        // Submission repeats on every positive-type token until regDTMessage stores
        // dt_regist_succ.
        if (deviceType > 0) {
            if (!UserSP.getInstance(context).getBoolean("dt_regist_succ", false)) {
                // 提交token
                JDPushInterface.registDevToken(context, deviceType, token);
            }
        }

        // Runs even for a type of 0 or less; initPin itself returns early when no device type was
        // saved.
        PushManager.getSingleton().initPin(context);
    }

    @Override
    public void regDTMessage(final Context context, final String regCode, final int sourceType, final String msg) {
        /**
         * 提交TOKEN的结果回调
         */
        LogUtil.logByD("MyReceiver+regDT", regCode + "--" + sourceType + msg);
        if (STATUS_SUCC.equals(regCode)) {
            // Any other code leaves the flag false, so the next positive-type token is submitted
            // again.
            UserSP.getInstance(context).putBoolean("dt_regist_succ", true);
        }

        JHandler.handler().post(new Runnable() {
            @Override
            public void run() {
                // The toast joins the three values with no separator, e.g. code "0", type 2 and
                // message "ok" show as 02ok.
                Toast.makeText(context, regCode + sourceType + msg, Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public void openMessage(Context context, String regCode, int sourceType, String msg) {
        /**
         * 通讯服务
         */
    }

    @Override
    public void bingMessage(final Context context, final String regCode, final int sourceType, final String msg) {
        /**
         * 绑定PIN
         */
        LogUtil.logByD("bingMessage", regCode + "--" + sourceType + msg);
        if (STATUS_SUCC.equals(regCode)) {
            // sourceType 0 marks the type-0 channel PushManager binds first; any other value sets
            // the third-party flag.
            if (0 == sourceType) {
                UserSP.getInstance(context).putBoolean("pin_bind_succ", true);
            } else {
                UserSP.getInstance(context).putBoolean("pin_bind_third_succ", true);
            }
        }

        JHandler.handler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, regCode + sourceType + msg, Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public void unBingMessage(final Context context, final String regCode, final int sourceType, final String msg) {
        /**
         * 解绑PIN
         */
        LogUtil.logByD("unBingMessage", regCode + "--" + sourceType + msg);
        if (STATUS_SUCC.equals(regCode)) {
            if (0 == sourceType) {
                // Clearing a flag makes the next initPin call bind that channel again.
                UserSP.getInstance(context).putBoolean("pin_bind_succ", false);
            } else {
                UserSP.getInstance(context).putBoolean("pin_bind_third_succ", false);
            }
        }

        JHandler.handler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, regCode + sourceType + msg, Toast.LENGTH_LONG).show();
            }
        });

    }

}
