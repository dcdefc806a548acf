/*
 * Holds a callback answer with two strings, appid and comment_id.
 */
package com.brisatix.android.bean;

public class ResponseCallBackBean {
    private String appid;
    private String comment_id;

    public String getAppid() {
        return appid;
    }

    public String getComment_id() {
        return comment_id;
    }
}
