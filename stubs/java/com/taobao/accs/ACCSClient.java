// Stand-in for the ACCS push channel's client (see com.umeng.message.PushAgent): there is no channel to open.
package com.taobao.accs;

import android.content.Context;

public class ACCSClient {

    public static boolean init(Context context, AccsClientConfig config) {
        return true;
    }
}
