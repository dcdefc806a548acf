package com.brisatix.android.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. A new toast replaces the one still showing, so quick repeats do not queue up.
 */
public class ToastUtils {
    private static Toast toast;

    /**
     * Nothing is shown for a null context (a fragment already detached) or a null text.
     */
    public static void showToast(Context context, String text) {
        if (context == null || text == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
