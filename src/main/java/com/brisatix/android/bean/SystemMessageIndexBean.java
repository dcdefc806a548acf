/*
 * Holds a list of system messages, each with an id, title, content, url and an int created_at, all
 * read through getters only.
 */
package com.brisatix.android.bean;

import java.util.List;

public class SystemMessageIndexBean {
    private List<SystemMessagesBean> system_messages;

    public List<SystemMessagesBean> getSystem_messages() {
        return system_messages;
    }

    public static class SystemMessagesBean {
        private String id;
        private String title;
        private String content;
        private String url;
        /**
         * A 32-bit int, so values above 2147483647 cannot be held, and it reads 0 when never set.
         */
        private int created_at;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        public int getCreated_at() {
            return created_at;
        }
    }
}
