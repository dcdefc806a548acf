package com.brisatix.android.utils;

import android.content.Context;

import com.brisatix.android.application.IndexApplication;
import com.brisatix.android.bean.MainEventBean;
import com.google.gson.Gson;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.agoo.TaobaoRegister;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UMessage;
import com.umeng.message.UmengNotificationClickHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 友盟推送
 */
public class PushHelper {
    /**
     * The same key and secret are used by both preInit and init, so they must stay in step.
     */
    private static final String  APP_KEY="YOUR_UMENG_APP_KEY";
    private static final String  APP_SECRET="YOUR_UMENG_APP_SECRET";
    private static final String TAG = PushHelper.class.getSimpleName();


    /**
     * 预初始化
     *
     * @param context
     */
    public static void preInit(Context context) {
        // ACCS setup is wrapped in try so a failure there does not stop UMConfigure.preInit below.
        try {
            AccsClientConfig.Builder ab = new AccsClientConfig.Builder();
            ab.setAppKey("umeng:" + APP_KEY);
            ab.setAppSecret(APP_SECRET);
            // This tag must match the one given to TaobaoRegister.setAccsConfigTag.
            ab.setTag("default");
            ACCSClient.init(context, ab.build());
            TaobaoRegister.setAccsConfigTag(context, "default");
        } catch (Exception e) {
            e.printStackTrace();
        }
        UMConfigure.preInit(context, APP_KEY, "Umeng");
    }

    public static void init(Context context) {
        // The channel "Umeng" matches the one passed in preInit.
        UMConfigure.init(context, APP_KEY, "Umeng", UMConfigure.DEVICE_TYPE_PHONE, APP_SECRET);
        PushAgent mPushAgent = PushAgent.getInstance(context);
        pushAdvancedFunction(context);
        // A tapped notification's custom content is the MainEventBean (JSON) that MainActivity routes;
        // it is posted sticky, so MainActivity gets it once the app is up.
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                EventBus.getDefault().postSticky(new Gson().fromJson(msg.custom, MainEventBean.class));
                launchApp(context, msg);
            }
        });
        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // The token is kept in a static field. On failure it keeps its previous value,
                // which is empty if registration has never succeeded.
                IndexApplication.device_Token = deviceToken;
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
    }

    /**
     * 判断是否是主进程
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean isMainProcess(Context context) {
        // Lets the caller limit push setup to the main process.
        return UMUtils.isMainProgress(context);
    }

    /**
     * 设置通知数量
     *
     * @param context
     */
    private static void pushAdvancedFunction(Context context) {
        PushAgent mPushAgent = PushAgent.getInstance(context);
        // 通知数量设置 0:为不显示数量
        mPushAgent.setDisplayNotificationNumber(0);
    }

}
