/*
 * Holds one int unread count, which reads 0 when never set.
 */
package com.brisatix.android.bean;

public class UnreadMessageBean {
    private int unread_num;

    public int getUnread_num() {
        return unread_num;
    }
}
