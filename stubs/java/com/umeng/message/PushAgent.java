// Stand-in for Umeng push (a push service that can't be had here; the one push SDK served, 6.0.1,
// can't run with the common SDK 9.x that the app needs): registering gives this install a device
// token of its own, kept across launches, as the service hands one to a phone; a tapped
// notification reaches the app's click handler through tapNotification, the push service's part.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {

    /**
     * The mark by which the common SDK 9.x tells a push SDK made for it (6.2.0 on) from an older
     * one, for which it toasts a warning at UMConfigure.init. This stand-in is made for the
     * common 9.x that the app uses, so it carries the mark.
     */
    static final boolean isZyb = true;

    private static UmengNotificationClickHandler clickHandler;

    private final SharedPreferences preferences;

    private PushAgent(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public void register(IUmengRegisterCallback callback) {
        String token = preferences.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("device_token", token).apply();
        }
        callback.onSuccess(token);
    }

    public void setDisplayNotificationNumber(int number) {
    }

    public void onAppStart() {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /**
     * Test hook, the push service's part: the user taps a notification whose after-open action is
     * the app's own (go_custom) with that custom content; the app's click handler gets it on the
     * main thread. Without a handler set, the tap does nothing.
     */
    public static void tapNotification(final Context context, String custom) {
        final UmengNotificationClickHandler handler = clickHandler;
        if (handler == null) {
            return;
        }
        final UMessage message = new UMessage();
        message.custom = custom;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.dealWithCustomAction(context, message);
            }
        });
    }
}
