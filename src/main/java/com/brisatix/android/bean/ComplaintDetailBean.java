/*
 * Holds one complaint's details as four read-only parts: a poi block with a refund status and
 * return address, the ticket itself, its list of messages, and a flag for showing a bind button.
 * No setter or constructor assigns any field, so each getter returns null, 0 or false until the
 * fields are filled from outside the class. List getters return the stored list itself, not a
 * copy.
 */
package com.brisatix.android.bean;

import java.io.Serializable;
import java.util.List;

public class ComplaintDetailBean {
    private PoiBean poi;
    private TicketBean ticket;
    /**
     * Each message carries its own actions and image strings; a null list and an empty one are
     * different states, and callers must handle both.
     */
    private List<TicketMessagesBean> ticket_messages;
    private boolean is_show_bind_alipay_button;

    public PoiBean getPoi() {
        return poi;
    }

    public TicketBean getTicket() {
        return ticket;
    }

    public List<TicketMessagesBean> getTicket_messages() {
        return ticket_messages;
    }

    public boolean isIs_show_bind_alipay_button() {
        return is_show_bind_alipay_button;
    }

    /**
     * PoiBean and its RefundAddressBean are Serializable on their own. Both are static nested
     * classes with no hidden reference to the outer bean, which is not Serializable, so a PoiBean
     * can be serialized alone.
     */
    public static class PoiBean implements Serializable {
        private RefundAddressBean refund_address;
        private String refund_status;

        public RefundAddressBean getRefund_address() {
            return refund_address;
        }

        public String getRefund_status() {
            return refund_status;
        }

        public static class RefundAddressBean implements Serializable {
            private String address;
            private String phone;
            private String user_name;

            public String getAddress() {
                return address;
            }

            public String getPhone() {
                return phone;
            }

            public String getUser_name() {
                return user_name;
            }
        }
    }

    /**
     * Unlike PoiBean, TicketBean does not implement Serializable, so Java serialization of it
     * fails with NotSerializableException.
     */
    public static class TicketBean {
        private String code;
        private int created_at;
        private String id;
        private String status;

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
    }

    public static class TicketMessagesBean {
        private List<ActionsBean> actions;
        private int created_at;
        private String from;
        private List<String> images;
        private String label;

        public List<ActionsBean> getActions() {
            return actions;
        }

        public int getCreated_at() {
            return created_at;
        }

        public String getFrom() {
            return from;
        }

        public List<String> getImages() {
            return images;
        }

        public String getLabel() {
            return label;
        }

        public static class ActionsBean {
            private String id;
            private String label;

            public String getId() {
                return id;
            }

            public String getLabel() {
                return label;
            }
        }
    }
}
