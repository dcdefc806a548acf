// Stand-in for the agoo registration of Umeng push (see com.umeng.message.PushAgent): there is no channel to tag.
package com.taobao.agoo;

import android.content.Context;

public class TaobaoRegister {

    public static void setAccsConfigTag(Context context, String tag) {
    }
}
