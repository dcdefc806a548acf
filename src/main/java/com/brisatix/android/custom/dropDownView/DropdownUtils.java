/*
 * Sets up the mask that sits under an open dropdown list: a tap on it closes the column recorded
 * in its tag and hides the mask.
 */
package com.brisatix.android.custom.dropDownView;

import android.content.Context;
import android.view.View;

/**
 * 下拉菜单的遮罩：下拉列表展开时遮住下面的内容，点遮罩收起当前展开的列表。
 * 展开的列表记在遮罩的 tag 上，同一时间只展开一个。
 */
public class DropdownUtils {

    public static void init(Context context, View mask) {
        if (mask == null) {
            return;
        }
        mask.setVisibility(View.GONE);
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(v);
            }
        });
    }

    static void hide(View mask) {
        if (mask.getTag() instanceof DropdownColumnView) {
            ((DropdownColumnView) mask.getTag()).hide();
        }
        // Cleared here as well, for a tag that held no column.
        mask.setTag(null);
        mask.setVisibility(View.GONE);
    }
}
