/*
 * Holds a rule's title and content as two strings, with getters only.
 */
package com.brisatix.android.bean;

public class AffiliateRuleBean {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
