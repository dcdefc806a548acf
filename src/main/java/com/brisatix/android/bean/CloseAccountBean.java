/*
 * Holds read-only text in three levels: a list of sections, each with a header and a list of
 * entries that each wrap one content String. To render it, loop over list and then over each
 * section's desc_list; either list may be null when not filled.
 */
package com.brisatix.android.bean;

import java.util.List;

public class CloseAccountBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private List<DescListBean> desc_list;
        private String header;

        public List<DescListBean> getDesc_list() {
            return desc_list;
        }

        public String getHeader() {
            return header;
        }

        public static class DescListBean {
            private String content;

            public String getContent() {
                return content;
            }
        }
    }
}
