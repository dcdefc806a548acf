package com.brisatix.android.utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.api.API;

import java.util.Map;

/**
 * Work done right after a login.
 */
public class LoginUtils {

    /**
     * Fetches the logged-in user's record from API.User_Information + id + ".json" and caches the
     * raw answer under "UserInformation", where SPCacheUtils.getUserInformation reads it. Callers
     * usually finish right after, so the request and the cache use the application context. Does
     * nothing when logged out; a failed request leaves the cache as it was.
     */
    public static void getUserInformation(Context context) {
        final Context appContext = context.getApplicationContext();
        if (!SPCacheUtils.getIsLogin(appContext)) {
            return;
        }
        String url = API.User_Information + SPCacheUtils.getLoginToken(appContext).getId() + ".json";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        SPCacheUtils.putString(appContext, "UserInformation", response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(appContext);
            }
        };
        SingleRequestQueue.getRequestQueue(appContext).add(stringRequest);
    }
}
