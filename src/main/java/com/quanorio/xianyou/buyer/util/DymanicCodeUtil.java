/*
 * Keeps two independent per-day login counters in UserSP, one on the dynamic-login keys and one on
 * the plain login keys, and reports when a verification code is required. Each counter is a pair:
 * the day it was last bumped and the count for that day. An add bumps or restarts the pair, a need
 * check becomes true once today's count reaches 3, and a clear zeroes the count.
 */
package com.quanorio.xianyou.buyer.util;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 获取验证码的规则：同一天内登录次数达到3次后需要验证码
 */
public class DymanicCodeUtil {

    /**
     * Day string and count for the dynamic-login counter; the plain counter below uses its own
     * pair.
     */
    public static final String LOGIN_DYMANIC_LOGIN_DATE = "LOGIN_DYMANIC_LOGIN_DATE";
    public static final String LOGIN_DYMANIC_LOGIN_COUNT = "LOGIN_DYMANIC_LOGIN_COUNT";

    public static final String LOGIN_LOGIN_DATE = "LOGIN_LOGIN_DATE";
    public static final String LOGIN_LOGIN_COUNT = "LOGIN_LOGIN_COUNT";


    /**
     * True only if the stored day is today and its count is at least 3. Example: three adds today
     * give 1, 2, then 3, so this returns true; tomorrow it is false again until new adds.
     */
    public static boolean needDymanicLoginCode(Context context){
        boolean result = false;
        String date = UserSP.getInstance(context).getString(LOGIN_DYMANIC_LOGIN_DATE, null);
        Calendar calendar = Calendar.getInstance();
        // Days are compared as yyyy-MM-dd strings in the device's default time zone, so a count
        // lapses at local midnight.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); // 设置时间格式
        String now = sdf.format(calendar.getTime());
        if (!TextUtils.isEmpty(date) && now.equals(date)){
            int times = UserSP.getInstance(context).getInt(LOGIN_DYMANIC_LOGIN_COUNT, 0);
            if (times >=3){
                result = true;
            }
        }
        return result;
    }

    /**
     * 用户动态登录次数+1
     * @param context
     */
    public static void addDymanicLoginCount(Context context){
        String date = UserSP.getInstance(context).getString(LOGIN_DYMANIC_LOGIN_DATE, null);
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); // 设置时间格式
        String now = sdf.format(calendar.getTime());
        int count = UserSP.getInstance(context).getInt(LOGIN_DYMANIC_LOGIN_COUNT, 0);
        // With no stored day or an older one, the count read above is dropped and the pair
        // restarts at today with 1.
        if (!TextUtils.isEmpty(date) && now.equals(date)){
            count ++;
            UserSP.getInstance(context).putInt(LOGIN_DYMANIC_LOGIN_COUNT,count);
        }else {
            UserSP.getInstance(context).putString(LOGIN_DYMANIC_LOGIN_DATE,now);
            UserSP.getInstance(context).putInt(LOGIN_DYMANIC_LOGIN_COUNT,1);
        }
    }

    /**
     * A zero count alone makes the need check false, and whatever day is read back afterwards, the
     * next add yields 1.
     */
    public static void clearDymanicLoginDate(Context context){
        UserSP.getInstance(context).putInt(LOGIN_DYMANIC_LOGIN_COUNT, 0);
        UserSP.getInstance(context).putString(LOGIN_DYMANIC_LOGIN_DATE, null);
    }

    public static boolean needLoginCode(Context context){
        boolean result = false;
        String date = UserSP.getInstance(context).getString(LOGIN_LOGIN_DATE, null);
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); // 设置时间格式
        String now = sdf.format(calendar.getTime());
        if (!TextUtils.isEmpty(date) && now.equals(date)){
            int times = UserSP.getInstance(context).getInt(LOGIN_LOGIN_COUNT, 0);
            if (times >=3){
                result = true;
            }
        }
        return result;
    }

    /**
     * 用户登录次数+1
     * @param context
     */
    public static void addLoginCount(Context context){
        String date = UserSP.getInstance(context).getString(LOGIN_LOGIN_DATE, null);
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); // 设置时间格式
        String now = sdf.format(calendar.getTime());
        int count = UserSP.getInstance(context).getInt(LOGIN_LOGIN_COUNT, 0);
        if (!TextUtils.isEmpty(date) && now.equals(date)){
            count ++;
            UserSP.getInstance(context).putInt(LOGIN_LOGIN_COUNT,count);
        }else {
            UserSP.getInstance(context).putString(LOGIN_LOGIN_DATE,now);
            UserSP.getInstance(context).putInt(LOGIN_LOGIN_COUNT,1);
        }
    }

    public static void clearLoginDate(Context context){
        UserSP.getInstance(context).putInt(LOGIN_LOGIN_COUNT, 0);
        UserSP.getInstance(context).putString(LOGIN_LOGIN_DATE, null);
    }
}
