/*
 * Wraps one SharedPreferences file as a process-wide singleton holding keys for login data such as
 * the token, cookie and company id, plus first-run and display flags. getInstance opens the file
 * and a single shared editor on its first call only; later calls ignore their Context. Every put
 * writes through that editor and commits synchronously, returning whether the write reached
 * storage.
 */
package com.quanorio.xianyou.buyer.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UserSP {

    private static UserSP instance;
    /**
     * Public and static so code elsewhere can read or edit directly; both fields stay null until
     * the first getInstance call.
     */
    public static SharedPreferences sp;
    public static SharedPreferences.Editor ed;

    private static final String name = "SharedPreferences";

    public static final String TOKEN = "token";
    public static final String username = "username";
    public static final String pin = "pin";
    public static final String location = "location";
    public static final String COMPANY_ID = "company_id";
    public static final String COOKIE = "loginCookies";
    public static final String ISFIRST_OPEN = "isfirst_open";
    public static final String SHOW_FAST_COMPANY = "show_fast_company";

    public static final String SP_DT_REGIST_SUCC = "dt_regist_succ";
    public final static String SP_PIN_BIND_SUCC = "pin_bind_succ";
    public final static String SP_PIN_BIND_THIRD_SUCC = "pin_bind_third_succ";
    public static final String SP_DEVICE_TOKEN = "deviceToken";
    public static final String SP_DEVICE_MODLE_INT = "deviceModle";

    private UserSP() {
    }

    /**
     * synchronized so two simultaneous first calls cannot both create an instance and an editor.
     */
    public synchronized static UserSP getInstance(Context context) {
        if (instance == null) {
            instance = new UserSP();
            // MODE_PRIVATE keeps the file readable only by this app.
            sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            ed = sp.edit();
        }
        return instance;
    }

    public boolean putBoolean(String key, boolean object) {
        // commit blocks until the write finishes and returns false on failure, unlike apply.
        return ed.putBoolean(key, object).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public boolean putFloat(String key, float object) {
        return ed.putFloat(key, object).commit();
    }

    public float getFloat(String key, float defValue) {
        return sp.getFloat(key, defValue);
    }

    public boolean putInt(String key, int object) {
        return ed.putInt(key, object).commit();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    /**
     * Passing a null Long throws NullPointerException when it is unboxed for the editor.
     */
    public boolean putLong(String key, Long object) {
        return ed.putLong(key, object).commit();
    }

    public long getLong(String key, Long defValue) {
        return sp.getLong(key, defValue);
    }

    public boolean putString(String key, String object) {
        return ed.putString(key, object).commit();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void setCompanyId(long companyId) {
        putLong(COMPANY_ID, companyId);
    }

    public long getCompanyId() {
        // -1 marks that no company id has been saved.
        return getLong(COMPANY_ID, -1L);
    }

    public void setCookie(String cookie) { putString(COOKIE, cookie);}
    /**
     * Returns an empty string, not null, when no cookie is stored.
     */
    public String getCookie() { return getString(COOKIE, "");}

    public boolean getShowFastCompany() {
        // Returns true until a false value has been stored under this key.
        return sp.getBoolean(SHOW_FAST_COMPANY, true);
    }
    public void setShowFastCompany(boolean flag) { putBoolean(SHOW_FAST_COMPANY,flag);}
}
