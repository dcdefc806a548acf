/*
 * A list of main categories, each a MainCategoriesListBean holding one main category and its
 * sub-categories, both typed as CategoriesBean. The is_checked flag and its setter keep a
 * selection state on each bean. Serializable lets Java serialization write each bean on its own.
 */
package com.brisatix.android.bean;

import java.io.Serializable;
import java.util.List;

public class MainCategoriesBean {
    private List<MainCategoriesListBean> main_categories;

    public List<MainCategoriesListBean> getMain_categories() {
        return main_categories;
    }

    public static class MainCategoriesListBean {
        private List<CategoriesBean> categories;
        /**
         * Same type as the children, so the main category also has is_checked and
         * main_category_id, which may stay unset for it.
         */
        private CategoriesBean main_category;

        public List<CategoriesBean> getCategories() {
            return categories;
        }

        public CategoriesBean getMain_category() {
            return main_category;
        }

        public static class CategoriesBean implements Serializable {
            private String id;
            private String main_category_id;
            private String name_cn;
            private boolean is_checked;

            public String getId() {
                return id;
            }

            public String getMain_category_id() {
                return main_category_id;
            }

            /**
             * Settable, so code can attach the parent id to a child bean itself.
             */
            public void setMain_category_id(String main_category_id) {
                this.main_category_id = main_category_id;
            }

            public String getName_cn() {
                return name_cn;
            }

            public boolean isIs_checked() {
                return is_checked;
            }

            public void setIs_checked(boolean is_checked) {
                this.is_checked = is_checked;
            }
        }
    }
}
