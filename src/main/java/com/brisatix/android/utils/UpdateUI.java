/*
 * Switches the status-bar text of an activity between dark and light, first through the MIUI
 * window extra flag looked up by reflection, then through the standard decor-view flag on Android
 * 6.0 and later; both steps run on every call.
 */
package com.brisatix.android.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import java.lang.reflect.Method;

/**
 * 状态栏字体颜色
 */
public class UpdateUI {

    /**
     * Dark (true) or light (false) status-bar text. MIUI takes it through its own window flag;
     * every Android from 6.0 on, MIUI included, through SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
     */
    public static void setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        Window window = activity.getWindow();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // The flag is always the second argument and the first is either the flag or 0, so
            // passing false turns the MIUI dark mode off.
            setExtraFlags.invoke(window, darkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            // Not MIUI.
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            // Starting from the current visibility keeps every other system-UI bit, and only the
            // light-status-bar bit is set or cleared.
            int flags = decorView.getSystemUiVisibility();
            if (darkmode) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }
}
