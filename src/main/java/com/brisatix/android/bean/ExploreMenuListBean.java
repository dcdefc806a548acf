/*
 * Models an explore menu as a three-level tree. Top entries have a main title, a type and
 * sections; each section has a title and a list of items; each item has a cover image, filter
 * action and data, a width, sub-filters and a title. Every nested class is Serializable, but the
 * outer ExploreMenuListBean is not, so only a ListBeanX and what sits below it can be serialized.
 */
package com.brisatix.android.bean;

import java.io.Serializable;
import java.util.List;

public class ExploreMenuListBean {
    private List<ListBeanX> list;

    public List<ListBeanX> getList() {
        return list;
    }

    public static class ListBeanX implements Serializable {
        private List<ContentBean> content;
        private String main_title;
        private String type;

        public List<ContentBean> getContent() {
            return content;
        }

        public String getMain_title() {
            return main_title;
        }

        public String getType() {
            return type;
        }

        public static class ContentBean implements Serializable {
            private List<ListBean> list;
            private String section_title;

            public List<ListBean> getList() {
                return list;
            }

            public String getSection_title() {
                return section_title;
            }

            public static class ListBean implements Serializable {
                private CoverImageBean cover_image;
                private String filter_action;
                private String filter_data;
                /**
                 * item_width is a String while the cover image's width and height are ints, so it
                 * needs parsing before it can be used as a number.
                 */
                private String item_width;
                /**
                 * sub_filter reuses MallBean.BlocksBean.SubFilterListBean; serializing a ListBean
                 * succeeds only if the objects in this list are serializable.
                 */
                private List<MallBean.BlocksBean.SubFilterListBean> sub_filter;
                private String title;

                public CoverImageBean getCover_image() {
                    return cover_image;
                }

                public String getFilter_action() {
                    return filter_action;
                }

                public String getFilter_data() {
                    return filter_data;
                }

                public String getItem_width() {
                    return item_width;
                }

                public List<MallBean.BlocksBean.SubFilterListBean> getSub_filter() {
                    return sub_filter;
                }

                public String getTitle() {
                    return title;
                }

                /**
                 * CoverImageBean's int size fields read 0 when unset.
                 */
                public static class CoverImageBean implements Serializable {
                    private int height;
                    private String url;
                    private int width;

                    public int getHeight() {
                        return height;
                    }

                    public String getUrl() {
                        return url;
                    }

                    public int getWidth() {
                        return width;
                    }
                }
            }
        }
    }
}
