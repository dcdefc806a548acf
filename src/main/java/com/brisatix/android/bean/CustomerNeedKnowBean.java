/*
 * A notice page made of three intro strings and a list of items, each item with an int id, a title
 * and content.
 */
package com.brisatix.android.bean;

import java.util.List;

public class CustomerNeedKnowBean {
    private String intro_h;
    private String intro_p;
    private String intro_t;
    private List<ListBean> list;

    public String getIntro_h() {
        return intro_h;
    }

    public String getIntro_p() {
        return intro_p;
    }

    public String getIntro_t() {
        return intro_t;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String content;
        /**
         * id is an int, so an unset id reads as 0 and can't be told apart from a real id of 0.
         */
        private int id;
        private String title;

        public String getContent() {
            return content;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
