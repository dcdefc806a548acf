/*
 * Groups freight lines by dispatch address. Each FreightsBean pairs one address with its ItemsBean
 * list, and each item carries a brand, a product name, a quantity and an int freight amount. Every
 * member is a read-only getter.
 */
package com.brisatix.android.bean;

import java.util.List;

public class FreightDetailBean {
    private List<FreightsBean> freights;

    public List<FreightsBean> getFreights() {
        return freights;
    }

    public static class FreightsBean {
        private String dispatch_address;
        private List<ItemsBean> items;

        public String getDispatch_address() {
            return dispatch_address;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {
            private String brand_name;
            /**
             * An int field defaults to 0 when no value is set, so a zero freight cannot be told
             * apart from an absent one here.
             */
            private int freight;
            private String product_name;
            private int quantity;
            /**
             * Read through isIs_alone_freight, which follows the is-prefix naming applied to this
             * field.
             */
            private boolean is_alone_freight;

            public String getBrand_name() {
                return brand_name;
            }

            public int getFreight() {
                return freight;
            }

            public String getProduct_name() {
                return product_name;
            }

            public int getQuantity() {
                return quantity;
            }

            public boolean isIs_alone_freight() {
                return is_alone_freight;
            }
        }
    }
}
