/*
 * Entry screen that waits half a second, then routes to the privacy consent screen or, once
 * consent is stored, initialises the SDKs and opens the main screen. The Timer fires on a
 * background thread and only sends a message; the Handler, created on the main thread with the
 * activity, does the navigation there. A deep-link URI in the launching intent is forwarded to the
 * main screen.
 */
package com.brisatix.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brisatix.android.R;
import com.brisatix.android.application.IndexApplication;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.view.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class SplashActivity extends Activity {

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The stored AllowPrivacy flag defaults to false, so a fresh install goes to the
            // consent screen first.
            if (!SPCacheUtils.getBoolean(SplashActivity.this, "AllowPrivacy", false)){
                Intent intent = new Intent(SplashActivity.this, AllowPrivacyActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.search_anim, R.anim.search_anim_normal);
                finish();
            }else {
                IndexApplication.instance().initSDK();
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                if (getIntent() != null && getIntent().getScheme() != null) {
                    Uri uri = getIntent().getData();

                    if (uri != null) {
                        intent.putExtra("uri", uri.toString());
                        // Posted sticky as well as passed as an extra, so a subscriber that
                        // registers after this point still receives the URI.
                        EventBus.getDefault().postSticky(uri);
                    }
                }
                startActivity(intent);
                overridePendingTransition(R.anim.search_anim, R.anim.search_anim_normal);
                finish();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        Timer timer = new Timer();
        timer.schedule(timerTask, 500);

        try {
            int intentFlags = getIntent().getFlags();

            // When the launch only brings an existing task to the front, the pending timer is
            // cancelled and the splash closes, so no second main screen is started.
            if ((intentFlags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {

                timer.cancel();
                finish();
            }

        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
