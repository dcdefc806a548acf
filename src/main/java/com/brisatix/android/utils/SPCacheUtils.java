/*
 * Wraps one private SharedPreferences file, named 2ccm_sp. It offers typed put and get helpers by
 * key, and readers for login state, the login token, the stored user profile and the sale-mode
 * flag. Login state is derived, not stored: it is true only while a non-empty string sits under
 * the key loginToken. The token and profile readers check it first and return null otherwise.
 * Writes use apply, which updates the in-memory values at once and writes to disk in the
 * background.
 */
package com.brisatix.android.utils;

import android.content.Context;

import com.brisatix.android.bean.LoginToken;
import com.brisatix.android.bean.UserInformationBean;
import com.google.gson.Gson;

/**
 * SharedPreferences工具
 */

public class SPCacheUtils {
    private static final String SHARE_PREFS_NAME = "2ccm_sp";

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        // Any exception from the write is swallowed, so a failed put leaves the old value with no
        // sign to the caller.
        try {
            context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
        } catch (Exception e) {
        }
    }

    public static String getString(Context context, String key, String dft) {
        return context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE).getString(key, dft);
    }

    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }


    /**
     * 是否已经登录
     *
     * @param context
     * @return
     */
    public static boolean getIsLogin(Context context) {
        // A null context counts as logged out instead of throwing.
        if (context == null) {
            return false;
        }
        return !context.getSharedPreferences(SHARE_PREFS_NAME,
                Context.MODE_PRIVATE).getString("loginToken", "").equals("");
    }


    /**
     * @param context 请使用ApplicationContext
     * @return 登录信息
     */
    public static LoginToken getLoginToken(Context context) {

        if (getIsLogin(context)) {
            String json = context.getSharedPreferences(SHARE_PREFS_NAME,
                    Context.MODE_PRIVATE).getString("loginToken", "");

            // The stored JSON is parsed with Gson into LoginToken; malformed JSON makes fromJson
            // throw JsonSyntaxException.
            return new Gson().fromJson(json, LoginToken.class);
        }
        return null;
    }


    /**
     * @param context 请使用ApplicationContext
     * @return 用户信息
     */
    public static UserInformationBean getUserInformation(Context context) {

        if (getIsLogin(context)) {
            String json = context.getSharedPreferences(SHARE_PREFS_NAME,
                    Context.MODE_PRIVATE).getString("UserInformation", "");
            // Logged in but with no stored profile returns null, the same as logged out.
            if (json.equals("")) {
                return null;
            } else {
                return new Gson().fromJson(json, UserInformationBean.class);
            }


        }

        return null;
    }

    /**
     * 首页是否是销售模式
     * 默认为普通模式
     *
     * @param context
     * @return
     */
    public static boolean isSale(Context context) {
        if (context == null) {
            return false;
        }
        return context.getSharedPreferences(SHARE_PREFS_NAME,
                Context.MODE_PRIVATE).getBoolean("isSale", false);
    }


}
