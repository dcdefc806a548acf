/*
 * Carries a single code string, read and written through a plain getter and setter.
 */
package com.brisatix.android.bean;

public class WechatLoginEventBusTitle {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
