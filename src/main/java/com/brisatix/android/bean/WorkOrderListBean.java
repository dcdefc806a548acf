/*
 * Models a list of work orders: work_orders wraps a rows list, and each row sums up one order by
 * id, code, type, status and createdAt. Unlike the detail bean, a row carries an int id and a type
 * but no logs.
 */
package com.brisatix.android.bean;

import java.util.List;

public class WorkOrderListBean {
    private WorkOrdersBean work_orders;

    public WorkOrdersBean getWork_orders() {
        return work_orders;
    }

    public static class WorkOrdersBean {
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public static class RowsBean {
            private String code;
            private long createdAt;
            private int id;
            private String status;
            private String type;

            public String getCode() {
                return code;
            }

            public long getCreatedAt() {
                return createdAt;
            }

            public int getId() {
                return id;
            }

            public String getStatus() {
                return status;
            }

            public String getType() {
                return type;
            }
        }
    }
}
