// Stand-in for the carrier one-click sign-in: like a phone with no SIM / no carrier network, every env check, pre-login and token request fails, so the app uses its other login path.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthHelper {

    /** Result code sent with every failure: no SIM card / carrier network. */
    public static final String CODE_NO_SIM = "600007";

    public static class PnsReporter {
        public void setLoggerEnable(boolean enable) {
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PnsReporter reporter = new PnsReporter();
    private TokenResultListener listener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    public void setAuthSDKInfo(String secret) {
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void checkEnvAvailable(int type) {
        fail();
    }

    public void accelerateLoginPage(int timeout, final PreLoginResultListener preLoginListener) {
        if (preLoginListener == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                preLoginListener.onTokenFailed("", failureJson());
            }
        });
    }

    public void getLoginToken(Context context, int timeout) {
        fail();
    }

    public void getVerifyToken(int timeout) {
        fail();
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void addAuthRegistViewConfig(String viewId, AuthRegisterViewConfig config) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    /** No sign-in page is ever shown, so there is nothing to close. */
    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }

    private void fail() {
        final TokenResultListener target = listener;
        if (target == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                target.onTokenFailed(failureJson());
            }
        });
    }

    private static String failureJson() {
        try {
            return new JSONObject().put("code", CODE_NO_SIM).put("msg", "未检测到SIM卡或移动网络").toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
