/*
 * Holds a two-level size-selection payload as plain data with no logic. The root keeps a list of
 * InventoriesBeanX groups, and each group carries store fields, prices, activity data, preorder
 * fields and its own list of InventoriesBean entries. Those entries repeat the price, activity and
 * preorder fields per size_id and size_value. Nothing here copies values between the levels,
 * validates ranges or fills defaults, so unset lists stay null, ints stay 0 and booleans stay
 * false until something assigns them.
 */
package com.brisatix.android.bean;

import java.util.List;

public class SelectSizeNewBean {
    /**
     * Stays null until setInventories runs, so callers iterating the result of getInventories must
     * handle that null case; an empty list simply means no groups.
     */
    private List<InventoriesBeanX> inventories;

    public List<InventoriesBeanX> getInventories() {
        return inventories;
    }

    /**
     * Stores the given reference as is, so later changes the caller makes to that list show up
     * through getInventories.
     */
    public void setInventories(List<InventoriesBeanX> inventories) {
        this.inventories = inventories;
    }

   /**
    * One group of sizes: the outer level of pricing and activity data, with the per-size entries
    * nested in its own inventories list.
    */
   public static class InventoriesBeanX{
        /**
         * A list of store tags kept apart from the single store_tag string below; setting one
         * leaves the other untouched.
         */
        private List<String>store_tags;
        private String store_id;
       private String store_tag;
       /**
        * The group's own matrics value, independent of the matrics field that each nested
        * InventoriesBean keeps.
        */
       private String matrics;
       private List<String> dispatch_notice;
       /**
        * Both prices are whole ints, so any fractional amount has to be carried in a smaller unit;
        * 0 is also what an unassigned field holds, so 0 cannot be told apart from a missing price.
        */
       private int price;//当前价格
       private int origin_price;//原价
       private String activity_sub_name;
       /**
        * Stored as plain ints with no check that the start comes before the end; both read 0 when
        * never assigned.
        */
       private int activity_start_time;
       private int activity_end_time;
       /**
        * Kept as an int rather than a flag or text; no method here interprets its value.
        */
       private int activity_price_display;
       /**
        * Group-level tag list, separate from the activity_tag_list that each nested entry holds.
        */
       private List<String> activity_tag_list;
       private int deposit;//定金
       /**
        * Null until setDesc_list runs; the setter keeps the caller's list reference rather than a
        * copy.
        */
       private List<String> desc_list;

       /**
        * Preorder window bounds as ints, with no check that the start precedes the end.
        */
       private int preorder_start_at;//定金订单开始时间
       private int preorder_end_at;//定金订单结束时间
       private String preorder_shipping_notice;//定金订单发货通知
       private int last_price;//定金订单尾款
       /**
        * Same field name as the root's list but a different element type; each element is one
        * per-size entry of this group.
        */
       private List<InventoriesBean> inventories;

       /**
        * deposit, last_price, preorder_start_at, preorder_end_at and preorder_shipping_notice are
        * the five fields of this class with a getter but no setter, so no method here can assign
        * them.
        */
       public int getDeposit() {
           return deposit;
       }

       public int getLast_price() {
           return last_price;
       }

       public int getPreorder_start_at() {
           return preorder_start_at;
       }

       public int getPreorder_end_at() {
           return preorder_end_at;
       }

       public String getPreorder_shipping_notice() {
           return preorder_shipping_notice;
       }

       public List<String> getStore_tags() {
           return store_tags;
       }

       public void setStore_tags(List<String> store_tags) {
           this.store_tags = store_tags;
       }

       public List<String> getDesc_list() {
           return desc_list;
       }
       public void setDesc_list(List<String> desc_list) {
           this.desc_list = desc_list;
       }

       public String getStore_id() {
           return store_id;
       }

       public void setStore_id(String store_id) {
           this.store_id = store_id;
       }

       public String getStore_tag() {
           return store_tag;
       }

       public void setStore_tag(String store_tag) {
           this.store_tag = store_tag;
       }

       public String getMatrics() {
           return matrics;
       }

       public void setMatrics(String matrics) {
           this.matrics = matrics;
       }

       public List<String> getDispatch_notice() {
           return dispatch_notice;
       }

       public void setDispatch_notice(List<String> dispatch_notice) {
           this.dispatch_notice = dispatch_notice;
       }

       public int getPrice() {
           return price;
       }

       public void setPrice(int price) {
           this.price = price;
       }

       public int getOrigin_price() {
           return origin_price;
       }

       public void setOrigin_price(int origin_price) {
           this.origin_price = origin_price;
       }

       public String getActivity_sub_name() {
           return activity_sub_name;
       }

       public void setActivity_sub_name(String activity_sub_name) {
           this.activity_sub_name = activity_sub_name;
       }

       public int getActivity_start_time() {
           return activity_start_time;
       }

       public void setActivity_start_time(int activity_start_time) {
           this.activity_start_time = activity_start_time;
       }

       public int getActivity_end_time() {
           return activity_end_time;
       }

       public void setActivity_end_time(int activity_end_time) {
           this.activity_end_time = activity_end_time;
       }

       public int getActivity_price_display() {
           return activity_price_display;
       }

       public void setActivity_price_display(int activity_price_display) {
           this.activity_price_display = activity_price_display;
       }

       public List<String> getActivity_tag_list() {
           return activity_tag_list;
       }

       public void setActivity_tag_list(List<String> activity_tag_list) {
           this.activity_tag_list = activity_tag_list;
       }

       /**
        * Returns the live nested list, which is null until setInventories on this group has run.
        */
       public List<InventoriesBean> getInventories() {
           return inventories;
       }

       public void setInventories(List<InventoriesBean> inventories) {
           this.inventories = inventories;
       }

       /**
        * One selectable entry inside a group, identified by id and size_id and shown by
        * size_value. It repeats the group's price, activity and preorder fields, and since nothing
        * copies between levels the two sets of values can differ.
        */
       public static class InventoriesBean{

            /**
             * Unlike the group level, every field here has both a getter and a setter, the
             * preorder fields included.
             */
            private int deposit;
            private int last_price;
            private int preorder_start_at;
            private int preorder_end_at;
            private String preorder_shipping_notice;

            /**
             * Both flags default to false, so an entry that is never assigned reads as not
             * domestic and not tax-inclusive.
             */
            private boolean is_domestic;
            private boolean price_is_include_tax;
           /**
            * Two separate identifiers for the entry; nothing links id to size_id or checks either
            * for null.
            */
           private String id;
           private String size_id;
           private String matrics;
           private String size_value;
           /**
            * Entry-level prices as ints, independent of the group's price and origin_price.
            */
           private int price;
           private int origin_price;
           private String activity_sub_name;
           private int activity_start_time;
           private int activity_end_time;
           private int activity_price_display;
           private List<String> activity_tag_list;

            public int getDeposit() {
                return deposit;
            }

            public void setDeposit(int deposit) {
                this.deposit = deposit;
            }

            public int getLast_price() {
                return last_price;
            }

            public void setLast_price(int last_price) {
                this.last_price = last_price;
            }

            public int getPreorder_start_at() {
                return preorder_start_at;
            }

            public void setPreorder_start_at(int preorder_start_at) {
                this.preorder_start_at = preorder_start_at;
            }

            public int getPreorder_end_at() {
                return preorder_end_at;
            }

            public void setPreorder_end_at(int preorder_end_at) {
                this.preorder_end_at = preorder_end_at;
            }

            public String getPreorder_shipping_notice() {
                return preorder_shipping_notice;
            }

            public void setPreorder_shipping_notice(String preorder_shipping_notice) {
                this.preorder_shipping_notice = preorder_shipping_notice;
            }

            /**
             * Accessor names join the is prefix with the field name, giving isIs_domestic and,
             * below, isPrice_is_include_tax.
             */
            public boolean isIs_domestic() {
                return is_domestic;
            }

            public void setIs_domestic(boolean is_domestic) {
                this.is_domestic = is_domestic;
            }

            public boolean isPrice_is_include_tax() {
                return price_is_include_tax;
            }

            public void setPrice_is_include_tax(boolean price_is_include_tax) {
                this.price_is_include_tax = price_is_include_tax;
            }

            public String getId() {
               return id;
           }

           public void setId(String id) {
               this.id = id;
           }

           public String getSize_id() {
               return size_id;
           }

           public void setSize_id(String size_id) {
               this.size_id = size_id;
           }

           public String getMatrics() {
               return matrics;
           }

           public void setMatrics(String matrics) {
               this.matrics = matrics;
           }

           public String getSize_value() {
               return size_value;
           }

           public void setSize_value(String size_value) {
               this.size_value = size_value;
           }

           public int getPrice() {
               return price;
           }

           public void setPrice(int price) {
               this.price = price;
           }

           public int getOrigin_price() {
               return origin_price;
           }

           public void setOrigin_price(int origin_price) {
               this.origin_price = origin_price;
           }

           public String getActivity_sub_name() {
               return activity_sub_name;
           }

           public void setActivity_sub_name(String activity_sub_name) {
               this.activity_sub_name = activity_sub_name;
           }

           public int getActivity_start_time() {
               return activity_start_time;
           }

           public void setActivity_start_time(int activity_start_time) {
               this.activity_start_time = activity_start_time;
           }

           public int getActivity_end_time() {
               return activity_end_time;
           }

           public void setActivity_end_time(int activity_end_time) {
               this.activity_end_time = activity_end_time;
           }

           public int getActivity_price_display() {
               return activity_price_display;
           }

           public void setActivity_price_display(int activity_price_display) {
               this.activity_price_display = activity_price_display;
           }

           public List<String> getActivity_tag_list() {
               return activity_tag_list;
           }

           public void setActivity_tag_list(List<String> activity_tag_list) {
               this.activity_tag_list = activity_tag_list;
           }
       }
   }



}
