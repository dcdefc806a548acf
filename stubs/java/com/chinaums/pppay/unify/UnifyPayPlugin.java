// Stand-in for the ChinaUMS pay plugin (billing): nothing pays. It keeps the request (getLastRequest) and, like a phone without the pay client, opens nothing, so the order stays unpaid.
package com.chinaums.pppay.unify;

import android.content.Context;
import android.widget.Toast;

public class UnifyPayPlugin {

    private static UnifyPayRequest lastRequest;
    private final Context context;

    private UnifyPayPlugin(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UnifyPayPlugin getInstance(Context context) {
        return new UnifyPayPlugin(context);
    }

    /** The app registers no pay listener; it rechecks the order with its server, which finds it unpaid. */
    public void sendPayRequest(UnifyPayRequest request) {
        synchronized (UnifyPayPlugin.class) {
            lastRequest = request;
        }
        Toast.makeText(context, "未安装支付客户端，无法支付", Toast.LENGTH_SHORT).show();
    }

    /** For tests: the last request sent. */
    public static synchronized UnifyPayRequest getLastRequest() {
        return lastRequest;
    }
}
