package com.brisatix.android.utils;

import java.util.ArrayList;

/**
 * Request shield: the values sent as the shieldTimestamp and shieldSign headers.
 */
public class Sk {
    private static final String SHIELD_SALT = "YOUR_SHIELD_SIGN_SALT";

    /**
     * Index 0 is the current time in seconds, index 1 its signature: the MD5 of the timestamp
     * followed by the salt, e.g. MD5("1700000000" + salt). A fresh pair is made on every call.
     */
    public static ArrayList<String> getSk() {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        ArrayList<String> sk = new ArrayList<>();
        sk.add(timestamp);
        sk.add(HashUtil.getMD5String(timestamp + SHIELD_SALT));
        return sk;
    }
}
