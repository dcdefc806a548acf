/*
 * A FAQ page made of a header string and a list of entries, where each entry is only a list of
 * content strings wrapped in DescListBean.
 */
package com.brisatix.android.bean;

import java.util.List;

public class FaqContentBean {
    private String header;
    private List<ListBean> list;

    public String getHeader() {
        return header;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private List<DescListBean> desc_list;

        public List<DescListBean> getDesc_list() {
            return desc_list;
        }

        public static class DescListBean {
            private String content;

            public String getContent() {
                return content;
            }
        }
    }
}
