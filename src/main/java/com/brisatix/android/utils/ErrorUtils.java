package com.brisatix.android.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Reads the server's error answer, a JSON body such as {"error": "验证码错误", "code": "1001"}.
 */
public class ErrorUtils {
    private static final String NETWORK_ERROR = "网络好像有点不太好";

    /**
     * The "error" text of the answer. With no answer at all (no connection, timeout) or a body
     * that is not such JSON, a plain network message is returned instead, so the result is never
     * null.
     */
    public static String getErrorMessage(VolleyError error) {
        JSONObject body = getBody(error);
        if (body != null) {
            String message = body.optString("error", "");
            if (message.equals("")) {
                message = body.optString("error_message", "");
            }
            if (!message.equals("")) {
                return message;
            }
        }
        return NETWORK_ERROR;
    }

    /**
     * The "code" of the answer, or "" when there is none.
     */
    public static String getCorrectCode(VolleyError error) {
        JSONObject body = getBody(error);
        if (body == null) {
            return "";
        }
        String code = body.optString("code", "");
        if (code.equals("")) {
            code = body.optString("error_code", "");
        }
        return code;
    }

    private static JSONObject getBody(VolleyError error) {
        if (error == null) {
            return null;
        }
        NetworkResponse response = error.networkResponse;
        if (response == null || response.data == null) {
            return null;
        }
        try {
            return new JSONObject(new String(response.data, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }
}
