/*
 * One warning content string, which stays null until set from outside the class.
 */
package com.brisatix.android.bean;

public class CustomerServiceWarningBean {
    private String content;

    public String getContent() {
        return content;
    }
}
