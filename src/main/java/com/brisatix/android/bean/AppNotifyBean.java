/*
 * Pairs a message count with the data of a single message. message_num and message_data are
 * separate fields, so the count is not derived from the one message held.
 */
package com.brisatix.android.bean;

public class AppNotifyBean {
    private MessageDataBean message_data;
    private int message_num;

    public MessageDataBean getMessage_data() {
        return message_data;
    }

    public int getMessage_num() {
        return message_num;
    }

    public static class MessageDataBean {
        private String category_icon;
        private String content;
        /**
         * Kept as a String here, unlike the int created_at of the transaction records.
         */
        private String created_at;
        private String title;

        public String getCategory_icon() {
            return category_icon;
        }

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getTitle() {
            return title;
        }
    }
}
