/*
 * Holds a list of past search names; the list and each entry's name can be replaced through
 * setters, so instances can be built in code as well as read.
 */
package com.brisatix.android.bean;

import java.util.List;

public class SearchHistoryBean {
    private List<SearchNameBean> searchName;

    public List<SearchNameBean> getSearchName() {
        return searchName;
    }

    public void setSearchName(List<SearchNameBean> searchName) {
        this.searchName = searchName;
    }

    public static class SearchNameBean {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
