/*
 * Holds two tab bars, one under auction_mall_title and one under mall_title, each a MallTitleBean
 * that wraps a list of TabsBean entries, plus a digital-art flag. The types only store values. The
 * outer bean points to the two MallTitleBean instances, each of those owns its tab list, and no
 * logic runs between them.
 */
package com.brisatix.android.bean;

import java.util.List;

public class FlagHomeTitleBean {
    private MallTitleBean auction_mall_title;
    private MallTitleBean mall_title;
    /**
     * Has a getter but no setter, so it stays false unless something writes the field directly; an
     * absent value also reads as false.
     */
    private boolean is_show_digital_art;

    public MallTitleBean getAuction_mall_title() {
        return auction_mall_title;
    }

    public void setAuction_mall_title(MallTitleBean auction_mall_title) {
        this.auction_mall_title = auction_mall_title;
    }

    public MallTitleBean getMall_title() {
        return mall_title;
    }

    public void setMall_title(MallTitleBean mall_title) {
        this.mall_title = mall_title;
    }

    public boolean isIs_show_digital_art() {
        return is_show_digital_art;
    }

    public static class MallTitleBean {
        /**
         * Null until set; code that walks the tabs must handle null as well as an empty list.
         */
        private List<TabsBean> tabs;

        public List<TabsBean> getTabs() {
            return tabs;
        }

        public void setTabs(List<TabsBean> tabs) {
            this.tabs = tabs;
        }
    }

    public static class TabsBean {
        private String mapper;
        private String notice;
        private String target;
        private String title;
        /**
         * Accessed through isIsHot and setIsHot, because the is-prefix accessor naming is applied
         * to a field that already starts with is.
         */
        private boolean isHot;
        /**
         * Can be written through setType, but this class has no getter for it.
         */
        private String type;

        public String getMapper() {
            return mapper;
        }

        public void setMapper(String mapper) {
            this.mapper = mapper;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isIsHot() {
            return isHot;
        }

        public void setIsHot(boolean isHot) {
            this.isHot = isHot;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
