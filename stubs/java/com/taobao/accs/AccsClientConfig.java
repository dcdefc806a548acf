// Stand-in for the ACCS channel's configuration that Umeng push is set up with (see com.umeng.message.PushAgent).
package com.taobao.accs;

public class AccsClientConfig {

    public static class Builder {

        public Builder setAppKey(String appKey) {
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            return this;
        }

        public Builder setTag(String tag) {
            return this;
        }

        public AccsClientConfig build() {
            return new AccsClientConfig();
        }
    }
}
