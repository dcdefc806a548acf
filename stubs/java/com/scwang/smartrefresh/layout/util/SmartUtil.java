// Stand-in for SmartRefreshLayout 1.x SmartUtil (not served by any registry): dp to pixel conversion.
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class SmartUtil {

    public static int dp2px(float dp) {
        return (int) (0.5f + dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
