/*
 * Builds in code a horizontal row of a grey 14sp label and a square icon. Callers set the label
 * and the icon resource, and setChecked switches the label between black bold and grey normal to
 * show whether its dropdown list is open.
 */
package com.brisatix.android.custom.dropDownView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉菜单的按钮：文字加一个图标。对应的下拉列表展开时文字变黑并加粗。
 */
public class DropdownButton extends LinearLayout {
    private TextView tv_text;
    private ImageView iv_img;

    public DropdownButton(Context context) {
        this(context, null);
    }

    public DropdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        tv_text = new TextView(context);
        tv_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_text.setTextColor(Color.parseColor("#676767"));
        addView(tv_text);
        iv_img = new ImageView(context);
        // The icon side is 14dp in pixels, e.g. 42 at density 3, with a gap of a third of that
        // (14) before it.
        int size = (int) (14 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size);
        params.leftMargin = size / 3;
        addView(iv_img, params);
    }

    public void setText(String text) {
        tv_text.setText(text);
    }

    public void setIv_img(int resId) {
        iv_img.setImageResource(resId);
    }

    public void setChecked(boolean checked) {
        tv_text.setTextColor(checked ? Color.BLACK : Color.parseColor("#676767"));
        tv_text.getPaint().setFakeBoldText(checked);
        // Changing the paint directly does not redraw the label, so a redraw is requested here.
        tv_text.invalidate();
    }
}
