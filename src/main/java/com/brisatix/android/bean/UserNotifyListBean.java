/*
 * Holds a list of notifications, each with a title, content and int created_at. The list getter
 * returns the stored list, which is null until set, and entries are read-only.
 */
package com.brisatix.android.bean;

import java.util.List;

public class UserNotifyListBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String title;
        private String content;
        private int created_at;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public int getCreated_at() {
            return created_at;
        }
    }
}
