/*
 * Two-level category tree. Each CategoryListBean pairs one MainCategoryBean with the list of
 * CategoriesBean under it. Both levels carry an id and name_cn, and only the sub-categories add an
 * icon. All members are read-only.
 */
package com.brisatix.android.bean;

import java.util.List;

public class GoodsClassBean {
    private List<CategoryListBean> category_list;

    public List<CategoryListBean> getCategory_list() {
        return category_list;
    }

    /**
     * getMain_category and getCategories return independent fields; nothing here checks that a
     * child belongs to its main category.
     */
    public static class CategoryListBean {
        private List<CategoriesBean> categories;
        private MainCategoryBean main_category;

        public List<CategoriesBean> getCategories() {
            return categories;
        }

        public MainCategoryBean getMain_category() {
            return main_category;
        }

        public static class CategoriesBean {
            private String icon;
            private String id;
            private String name_cn;

            public String getIcon() {
                return icon;
            }

            public String getId() {
                return id;
            }

            public String getName_cn() {
                return name_cn;
            }
        }

        public static class MainCategoryBean {
            private String id;
            private String name_cn;

            public String getId() {
                return id;
            }

            public String getName_cn() {
                return name_cn;
            }
        }
    }
}
