/*
 * Builds OkHttpUtils GET and POST request builders that carry the app's common headers, so callers
 * only add parameters and execute. Both methods set the same headers: platform, a fixed version,
 * JSON content type, and shieldTimestamp and shieldSign. The last two take the first two entries
 * of the list that Sk.getSk() returns, fetched anew on each call.
 */
package com.brisatix.android.utils;

import android.content.Context;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;

public class OkHttpUtilHelper {

    public static GetBuilder getOkHttpNeedToken(Context context, String url){
        ArrayList<String> encrypt = Sk.getSk();
        GetBuilder getBuilder = OkHttpUtils.get().url(url)
                .addHeader("Platform", "android")
                .addHeader("Version", "2.5.4")
                .addHeader("shieldTimestamp", encrypt.get(0))
                .addHeader("shieldSign", encrypt.get(1))
                .addHeader("Content-Type", "application/json");
        // Authorization is added only while a login token is stored, as "Token token=" plus the
        // token; otherwise the request goes without it.
        if (SPCacheUtils.getIsLogin(context)) {
            getBuilder
                    .addHeader("Authorization", "Token token=" + SPCacheUtils.getLoginToken(context).getToken());
        }
        return getBuilder;
    }

    public static PostFormBuilder postOkHttpNeedToken(Context context, String url){
        ArrayList<String> encrypt = Sk.getSk();
        PostFormBuilder postBuilder = OkHttpUtils.post().url(url)
                .addHeader("Platform", "android")
                .addHeader("shieldTimestamp", encrypt.get(0))
                .addHeader("shieldSign", encrypt.get(1))
                .addHeader("Version", "2.5.4")
                .addHeader("Content-Type", "application/json");
        if (SPCacheUtils.getIsLogin(context)) {
            postBuilder
                    .addHeader("Authorization", "Token token=" + SPCacheUtils.getLoginToken(context).getToken());
        }
        return postBuilder;
    }
}
