/*
 * Read-only event record of five strings: action, data, filter type, message type and title. It
 * has no setters, so values can only arrive by writing the fields directly.
 */
package com.brisatix.android.bean;

public class MainEventBean {
    private String action;
    private String data;
    private String filter_type;
    private String message_type;
    private String title;

    public String getAction() {
        return action;
    }

    public String getData() {
        return data;
    }

    public String getFilter_type() {
        return filter_type;
    }

    public String getMessage_type() {
        return message_type;
    }

    public String getTitle() {
        return title;
    }
}
