/*
 * Models one work order in three nested levels. The outer object holds a workorder_detail with the
 * order's code, status and createdAt, plus a list of log entries. Each log entry has its own
 * title, content, partnerId and createdAt, and a list of image objects that carry only a url.
 * Every getter returns its field as held, with no copying or substitution.
 */
package com.brisatix.android.bean;

import java.util.List;

public class WorkOrderDetailBean {
    private WorkorderDetailBean workorder_detail;

    public WorkorderDetailBean getWorkorder_detail() {
        return workorder_detail;
    }

    public static class WorkorderDetailBean {
        private String code;
        private long createdAt;
        private String status;
        private List<WorkOrderLogsBean> workOrderLogs;

        public String getCode() {
            return code;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public String getStatus() {
            return status;
        }

        public List<WorkOrderLogsBean> getWorkOrderLogs() {
            return workOrderLogs;
        }

        public static class WorkOrderLogsBean {
            private String content;
            /**
             * Each log entry keeps its own createdAt, separate from the createdAt on the order
             * itself.
             */
            private long createdAt;
            /**
             * Nothing here replaces a missing list, so getImages() returns null when the field was
             * never set.
             */
            private List<ImagesBean> images;
            private String partnerId;
            private String title;

            public String getContent() {
                return content;
            }

            public long getCreatedAt() {
                return createdAt;
            }

            public List<ImagesBean> getImages() {
                return images;
            }

            public String getPartnerId() {
                return partnerId;
            }

            public String getTitle() {
                return title;
            }

            public static class ImagesBean {
                private String url;

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}
