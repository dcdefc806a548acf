// Stand-in for the zbar scanner's QrConfig: the scan-screen settings (this stand-in has no camera screen, so they are accepted only).
package cn.bertsir.zbar;

public class QrConfig {

    public static class Builder {
        public Builder setDesText(String text) { return this; }
        public Builder setShowDes(boolean show) { return this; }
        public Builder setShowLight(boolean show) { return this; }
        public Builder setShowTitle(boolean show) { return this; }
        public Builder setShowAlbum(boolean show) { return this; }
        public Builder setCornerColor(int color) { return this; }
        public Builder setLineColor(int color) { return this; }
        public Builder setLineSpeed(int speed) { return this; }
        public Builder setScanType(int type) { return this; }
        public Builder setScanViewType(int type) { return this; }
        public Builder setCustombarcodeformat(int format) { return this; }
        public Builder setPlaySound(boolean play) { return this; }
        public Builder setDingPath(int rawId) { return this; }
        public Builder setIsOnlyCenter(boolean onlyCenter) { return this; }
        public Builder setTitleText(String text) { return this; }
        public Builder setTitleBackgroudColor(int color) { return this; }
        public Builder setTitleTextColor(int color) { return this; }

        /**
         * Returns a config holding none of the values set above, where the library's builder
         * carries them into the config.
         */
        public QrConfig create() {
            return new QrConfig();
        }
    }
}
