/*
 * Read-only nesting of app_info, then android, ending in three strings: download URL, latest
 * version and update type.
 */
package com.brisatix.android.bean;

public class FlagsBean {
    private AppInfoBean app_info;

    public AppInfoBean getApp_info() {
        return app_info;
    }

    /**
     * Every level has only getters, so a null app_info or android must be checked before the three
     * strings can be read.
     */
    public static class AppInfoBean {
        private AndroidBean android;

        public AndroidBean getAndroid() {
            return android;
        }

        public static class AndroidBean {
            private String download_url;
            private String last_version;
            private String update_type;

            public String getDownload_url() {
                return download_url;
            }

            public String getLast_version() {
                return last_version;
            }

            public String getUpdate_type() {
                return update_type;
            }
        }
    }
}
