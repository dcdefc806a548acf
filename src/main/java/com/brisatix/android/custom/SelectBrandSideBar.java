/*
 * Draws a vertical letter index and reports the letter under the finger to the abstract scrollTo
 * callback while the bar is pressed or dragged. onDraw and dispatchTouchEvent share choose, the
 * highlighted index, and showBackground, which touch handling sets and drawing uses to pick the
 * background. The letters array is static and therefore shared by all instances.
 */
package com.brisatix.android.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brisatix.android.R;
import com.scwang.smartrefresh.layout.util.SmartUtil;

/**
 * Letter index bar. Drawing and touch both use a fixed 13dp row per letter, so a tap hits the
 * letter drawn in its row.
 */
public abstract class SelectBrandSideBar extends View {

    // 26个字母及#
    public static String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

    private Paint paint = new Paint();
    private boolean showBackground;
    /**
     * -1 means no letter is highlighted; touch-up and cancel restore this value.
     */
    private int choose = -1;// 选中

    public SelectBrandSideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SelectBrandSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectBrandSideBar(Context context, String[] data){
        super(context);
        // letters is static, so this constructor replaces the letters for every instance of this
        // class, not only for the new one.
        letters = data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 获取焦点改变背景颜色
        if (showBackground) {
            this.setBackgroundResource(R.color.colorWhite);
        } else {
            setBackgroundColor(android.graphics.Color.TRANSPARENT);
        }
        int width = getWidth();// 获取对应宽度
        int singleHeight = SmartUtil.dp2px(13);// 获取每一个字母的高度

        for (int i = 0; i < letters.length; i++) {
            // The paint is reset at the end of each pass, so colour, size and bold are set afresh
            // for every letter and the red bold style stays on the chosen one.
            paint.setColor(getResources().getColor(R.color.colorBlack4));
            paint.setAntiAlias(true);
            paint.setTextSize(SmartUtil.dp2px(10));
            // 选中的状态
            if (i == choose) {
                paint.setColor(Color.parseColor("#FF2828"));
                paint.setFakeBoldText(true);
            }
            // x坐标等于中间-字符串宽度的一半.
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // yPos is the text baseline at the bottom of row i: row 0 draws at 13dp and row 2 at
            // 39dp.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            paint.reset();// 重置画笔
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        final int action = event.getAction();
        final float y = event.getY();// 点击y坐标
        final int oldChoose = choose;
        // Hit index uses the same 13dp rows as drawing, so the touched row maps to the letter drawn
        // in it. The cast truncates toward zero, so y=-10 still gives 0.
        final int c = (int) (y / SmartUtil.dp2px(13));

        switch (action) {
            case MotionEvent.ACTION_UP://手指抬起来了
            case MotionEvent.ACTION_CANCEL:
                showBackground = false;
                choose = -1;
                invalidate();
                break;

            case MotionEvent.ACTION_DOWN:
                showBackground = true;
                // scrollTo fires only when the row changes and lies within letters, so movement
                // inside one row or below the last row calls nothing.
                if (oldChoose != c) {
                    if (c > -1 && c < letters.length) {
                        scrollTo(letters[c]);
                        choose = c;
                        invalidate();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (oldChoose != c) {
                    if (c > -1 && c < letters.length) {
                        scrollTo(letters[c]);
                        choose = c;
                        invalidate();
                    }
                }
                break;
        }
        // Returning true claims the whole gesture, so this view keeps receiving the moves and the
        // final up or cancel that clears the highlight.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public abstract void scrollTo(String letter);

}
