package com.brisatix.android.utils;

import com.brisatix.android.bean.SuccessResponseMessageBean;
import com.google.gson.Gson;

/**
 * Reads the server's success answer, a JSON body such as {"message": "提交成功"}.
 */
public class SuccessResponseUtils {

    /**
     * The "message" of the answer, or "" when the body carries none.
     */
    public static String getSuccessMessage(String response) {
        try {
            SuccessResponseMessageBean bean = new Gson().fromJson(response, SuccessResponseMessageBean.class);
            if (bean != null && bean.getMessage() != null) {
                return bean.getMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
