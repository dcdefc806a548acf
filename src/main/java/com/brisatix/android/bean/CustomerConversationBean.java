/*
 * Carries one conversation message: the message text, a partner's numeric id, the partner's first
 * and last names, and an ExtraBean. ExtraBean reuses the link-content type nested in
 * GetConversationDetailBean, so the two beans share one link shape, and it adds a type string.
 * Nothing here relates type to whether linkContent is set.
 */
package com.brisatix.android.bean;

public class CustomerConversationBean {

    private String message;
    /**
     * An int, so it defaults to 0 when never set, and that cannot be told apart from a real id of
     * 0.
     */
    private int partner_id;
    private String partner_firstname;
    private String partner_lastname;
    private ExtraBean extra;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getPartner_id() {
        return partner_id;
    }

    public void setPartner_id(int partner_id) {
        this.partner_id = partner_id;
    }

    public String getPartner_firstname() {
        return partner_firstname;
    }

    public void setPartner_firstname(String partner_firstname) {
        this.partner_firstname = partner_firstname;
    }

    public String getPartner_lastname() {
        return partner_lastname;
    }

    public void setPartner_lastname(String partner_lastname) {
        this.partner_lastname = partner_lastname;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }



    /**
     * Static nested class. The extra field stays null until setExtra runs, so callers reading
     * getExtra().getType() must handle null.
     */
    public static class ExtraBean {
        private GetConversationDetailBean.MessagesBean.RowsBean.LinkContentBean linkContent;
        private String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public GetConversationDetailBean.MessagesBean.RowsBean.LinkContentBean getLinkContent() {
            return linkContent;
        }

        public void setLinkContent(GetConversationDetailBean.MessagesBean.RowsBean.LinkContentBean linkContent) {
            this.linkContent = linkContent;
        }
    }
}
