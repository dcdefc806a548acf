// Stand-in for TakePhoto's CompressConfig: the largest size (bytes) a picked image may keep.
package com.jph.takephoto.compress;

public class CompressConfig {

    private int maxSize = 100 * 1024;

    public int getMaxSize() {
        return maxSize;
    }

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        /** Only quality compression is done here, as with pixel compression off. */
        public Builder enablePixelCompress(boolean enable) {
            return this;
        }

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
