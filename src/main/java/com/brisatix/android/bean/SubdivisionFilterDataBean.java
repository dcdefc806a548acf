/*
 * Only nests a brand type with an int id and a name; the outer class has no fields.
 */
package com.brisatix.android.bean;

public class SubdivisionFilterDataBean {
    public static class BrandsBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
