// Stand-in for the zbar camera scanner (no camera): startScan delivers the code a test set with QrManager.setNextScanResult(String).
package cn.bertsir.zbar;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class QrManager {

    public interface OnScanResultCallback {
        void onScanSuccess(String result);
    }

    private static final QrManager instance = new QrManager();
    private static String nextScanResult;

    /** Test hook: the code the next scan "reads". Used once; with none set, a scan reads nothing. */
    public static synchronized void setNextScanResult(String result) {
        nextScanResult = result;
    }

    public static QrManager getInstance() {
        return instance;
    }

    public QrManager init(QrConfig config) {
        return this;
    }

    public void startScan(Activity activity, final OnScanResultCallback callback) {
        final String result;
        synchronized (QrManager.class) {
            result = nextScanResult;
            nextScanResult = null;
        }
        if (result == null || callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onScanSuccess(result);
            }
        });
    }
}
