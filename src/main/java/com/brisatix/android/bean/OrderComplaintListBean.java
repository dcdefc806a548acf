/*
 * Holds a list of complaint tickets, each with a code, id, status, title and creation time; unset
 * values read null or 0.
 */
package com.brisatix.android.bean;

import java.util.List;

public class OrderComplaintListBean {
    private List<TicketsBean> tickets;

    public List<TicketsBean> getTickets() {
        return tickets;
    }

    public static class TicketsBean {
        private String code;
        /**
         * An int that reads 0 when absent; it is the only non-string field on a ticket.
         */
        private int created_at;
        private String id;
        private String status;
        private String title;

        public String getCode() {
            return code;
        }

        public int getCreated_at() {
            return created_at;
        }

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }
    }
}
