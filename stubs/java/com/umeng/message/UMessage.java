// Stand-in for Umeng push's message (see PushAgent): what a notification carries to the app.
package com.umeng.message;

public class UMessage {

    /** The app's own content of a notification whose tap the app handles (after_open "go_custom"). */
    public String custom;
}
