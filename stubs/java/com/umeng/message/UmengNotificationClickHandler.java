// Stand-in for Umeng push's handler of tapped notifications (see PushAgent): the app overrides the action it handles.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

public class UmengNotificationClickHandler {

    /** A tapped notification whose after-open action is the app's own; msg.custom says what to do. */
    public void dealWithCustomAction(Context context, UMessage msg) {
    }

    /** Brings the app up as its launcher icon does: the launcher screen, in a task of its own. */
    public void launchApp(Context context, UMessage msg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
