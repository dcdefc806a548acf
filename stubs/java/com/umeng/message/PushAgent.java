// Stand-in for Umeng push (a push service that can't be had here; the one push SDK served, 6.0.1,
// can't run with the common SDK 9.x that the app needs): registering gives this install a device
// token of its own, kept across launches, as the service hands one to a phone.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {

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
}
