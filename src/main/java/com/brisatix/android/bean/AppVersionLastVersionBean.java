/*
 * Holds a latest-version record in a nested static class; the outer type only wraps it in one
 * field, which stays null until set. The nested class carries eight strings with plain accessors.
 * Every value, including the version number, is therefore kept as text, and any comparison or
 * parsing falls to the caller.
 */
package com.brisatix.android.bean;

public class AppVersionLastVersionBean {

    private LastVersionBean last_version;

    public LastVersionBean getLast_version() {
        return last_version;
    }

    public void setLast_version(LastVersionBean last_version) {
        this.last_version = last_version;
    }
    /**
     * Declared static, so instances can be built without an enclosing AppVersionLastVersionBean.
     */
    public static class LastVersionBean {

        private String download_path;
        private String version;
        /**
         * Kept as a String alongside version, so ordering two versions by this field compares
         * text, where "10" sorts before "9".
         */
        private String version_number;
        private String notice;
        private String url;
        private String platform;
        /**
         * notify_type and notify_type_display are independent fields; nothing here keeps the
         * display text in step with the type.
         */
        private String notify_type;
        private String notify_type_display;

        public String getDownload_path() {
            return download_path;
        }

        public void setDownload_path(String download_path) {
            this.download_path = download_path;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getVersion_number() {
            return version_number;
        }

        public void setVersion_number(String version_number) {
            this.version_number = version_number;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getNotify_type() {
            return notify_type;
        }

        public void setNotify_type(String notify_type) {
            this.notify_type = notify_type;
        }

        public String getNotify_type_display() {
            return notify_type_display;
        }

        public void setNotify_type_display(String notify_type_display) {
            this.notify_type_display = notify_type_display;
        }
    }
}
