/*
 * Builds a twelve-key numeric pad in code, as four rows of three equal-width keys filled in KEYS
 * order, and turns taps into listener calls. Digit keys report their text and the matching Android
 * key code. The blank key reports an empty string with code 0, and the delete key calls
 * onDeleteKeyEvent. Taps made before a listener is set are ignored.
 */
package com.brisatix.android.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 输入验证码用的数字键盘：1-9、空白、0、删除。按数字回调 onInsertKeyEvent(数字, 键码)，
 * 空白键的键码为 0（调用处不追加），按删除回调 onDeleteKeyEvent()。
 */
public class PasswordKeyboardView extends LinearLayout {
    /**
     * The order fixes the grid: a new row starts at every third index, so the blank key and 0 land
     * in the last row beside delete.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
    private IOnKeyboardListener iOnKeyboardListener;

    public PasswordKeyboardView(Context context) {
        this(context, null);
    }

    public PasswordKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#D2D5DB"));
        // The gap is one density unit truncated to whole pixels; at density 2.75 it is 2px on
        // every side of each key.
        int gap = (int) (getResources().getDisplayMetrics().density);
        int keyHeight = (int) (50 * getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, keyHeight));
            }
            final String key = KEYS[i];
            TextView keyView = new TextView(context);
            keyView.setText(key);
            keyView.setGravity(Gravity.CENTER);
            keyView.setTextColor(Color.BLACK);
            // Text length separates the keys: single digits get 22sp, while the blank key (length
            // 0) and delete (length 2) get 16sp.
            keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, key.length() == 1 ? 22 : 16);
            // 空白键和删除键用底色，数字键白色
            keyView.setBackgroundColor(key.length() == 1 ? Color.WHITE : Color.parseColor("#D2D5DB"));
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(gap, gap, gap, gap);
            row.addView(keyView, params);
            keyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iOnKeyboardListener == null) {
                        return;
                    }
                    if (key.equals("删除")) {
                        iOnKeyboardListener.onDeleteKeyEvent();
                    } else if (key.equals("")) {
                        iOnKeyboardListener.onInsertKeyEvent(key, 0);
                    } else {
                        // KEYCODE_0 through KEYCODE_9 are consecutive, so adding the digit gives
                        // its code; key 5 yields KEYCODE_5.
                        iOnKeyboardListener.onInsertKeyEvent(key, KeyEvent.KEYCODE_0 + Integer.parseInt(key));
                    }
                }
            });
        }
    }

    public void setIOnKeyboardListener(IOnKeyboardListener iOnKeyboardListener) {
        this.iOnKeyboardListener = iOnKeyboardListener;
    }

    public interface IOnKeyboardListener {
        void onInsertKeyEvent(String text, int keyCode);

        void onDeleteKeyEvent();
    }
}
