/*
 * Describes a page made of blocks. Each block is a type string plus one DataBean holding image
 * parts, a link string and a series id. Every block uses that same DataBean type whatever its type
 * string says, so fields a block doesn't use stay null or 0. Nothing here checks that type and
 * data agree.
 */
package com.brisatix.android.bean;

import java.util.List;

public class DigitalCollectionMallBean {
    private List<BlocksBean> blocks;

    public List<BlocksBean> getBlocks() {
        return blocks;
    }

    public static class BlocksBean {
        private DataBean data;
        private String type;

        public DataBean getData() {
            return data;
        }

        public String getType() {
            return type;
        }

        /**
         * This DataBean is BlocksBean.DataBean, a different type from the top-level DataBean in
         * this package.
         */
        public static class DataBean {
            private BaseImageBean base_image;
            private String h5_url;
            private ImageBean image;
            private OverlayImageBean overlay_image;
            private String series_id;

            public BaseImageBean getBase_image() {
                return base_image;
            }

            public String getH5_url() {
                return h5_url;
            }

            public ImageBean getImage() {
                return image;
            }

            public OverlayImageBean getOverlay_image() {
                return overlay_image;
            }

            public String getSeries_id() {
                return series_id;
            }

            /**
             * BaseImageBean and ImageBean have the same three fields but are separate classes, so
             * one can't be passed where the other is expected.
             */
            public static class BaseImageBean {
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

            public static class ImageBean {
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

            /**
             * OverlayImageBean holds only a url and has no size fields.
             */
            public static class OverlayImageBean {
                private String url;

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}
