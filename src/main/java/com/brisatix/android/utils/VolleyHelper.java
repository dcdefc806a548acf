package com.brisatix.android.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Common headers for Volley requests, the same set OkHttpUtilHelper sends. The Version value must
 * stay the same as there.
 */
public class VolleyHelper {

    /**
     * Returns a new mutable map each call, so callers may put their own headers (x-access-token,
     * user_id, Platform) into it.
     */
    public static Map<String, String> getHeaders(Context context) {
        ArrayList<String> encrypt = Sk.getSk();
        Map<String, String> headers = new HashMap<>();
        headers.put("Platform", "android");
        headers.put("Version", "2.5.4");
        headers.put("shieldTimestamp", encrypt.get(0));
        headers.put("shieldSign", encrypt.get(1));
        headers.put("Content-Type", "application/json");
        // getLoginToken returns null when logged out, so the login check comes first.
        if (SPCacheUtils.getIsLogin(context)) {
            headers.put("Authorization", "Token token=" + SPCacheUtils.getLoginToken(context).getToken());
        }
        return headers;
    }
}
