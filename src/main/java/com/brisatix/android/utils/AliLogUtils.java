package com.brisatix.android.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * User-action log. The cloud log service (Aliyun SLS) is not part of this build, so each entry
 * is written to the device log under the tag "AliLog", one line per action.
 */
public class AliLogUtils {
    private static final String TAG = "AliLog";

    /**
     * Writes "topic | content | user=<id> | <device> Android <release>". The user part is "-"
     * when logged out or when there is no context.
     */
    public static void asyncUploadLog(Context context, String topic, String content) {
        String user = "-";
        if (SPCacheUtils.getIsLogin(context)) {
            user = String.valueOf(SPCacheUtils.getLoginToken(context).getId());
        }
        Log.i(TAG, topic + " | " + content + " | user=" + user + " | " + Build.MODEL + " Android " + Build.VERSION.RELEASE);
    }
}
