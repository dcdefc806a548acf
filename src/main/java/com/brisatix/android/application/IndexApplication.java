package com.brisatix.android.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brisatix.android.utils.PushHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's Application. Third-party SDKs that collect data (WeChat, Umeng push and analytics)
 * start only through initSDK, which SplashActivity and AllowPrivacyActivity call once the user
 * has accepted the privacy terms; before that only Umeng's pre-initialisation runs.
 */
public class IndexApplication extends Application {
    private static final String TAG = IndexApplication.class.getSimpleName();
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    private static IndexApplication instance;

    /**
     * WeChat API registered with the app id; null until initSDK has run.
     */
    public static IWXAPI api;

    /**
     * Umeng push device token, set by PushHelper when registration succeeds; empty until then
     * (the login and registration requests send it as a parameter, which may not be null).
     */
    public static String device_Token = "";

    private boolean sdkInitialized = false;

    /**
     * The activity in front, where showView puts its view.
     */
    private Activity topActivity;

    public static IndexApplication instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (topActivity == activity) {
                    topActivity = null;
                }
            }
        });
        // Umeng's pre-initialisation collects nothing and is meant to run before consent.
        try {
            PushHelper.preInit(this);
        } catch (Throwable e) {
            // Push is not needed for the app to work, so a failing SDK only leaves it off.
            Log.w(TAG, "Umeng preInit failed", e);
        }
    }

    /**
     * Starts the SDKs after privacy consent: registers the app with WeChat (api) and starts Umeng
     * analytics and push, whose registration fills device_Token. Later calls do nothing.
     */
    public void initSDK() {
        if (sdkInitialized) {
            return;
        }
        sdkInitialized = true;
        api = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, true);
        api.registerApp(WECHAT_APP_ID);
        try {
            PushHelper.init(this);
        } catch (Throwable e) {
            Log.w(TAG, "Umeng init failed", e);
        }
    }

    /**
     * Shows a view (MainActivity's in-app notice) across the top of whichever activity is in
     * front, over its content. A view already shown elsewhere is moved.
     */
    public void showView(View view) {
        if (view == null || topActivity == null) {
            return;
        }
        hideView(view);
        ViewGroup decorView = (ViewGroup) topActivity.getWindow().getDecorView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        decorView.addView(view, params);
    }

    /**
     * Takes a view shown by showView off the screen; a view that is not shown is left alone.
     */
    public void hideView(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
