/*
 * Vertical index bar that draws a list of letters one per 13dp row and reports the letter under
 * the finger through the abstract scrollTo. onDraw paints each letter centred in its row,
 * highlighting the chosen one in red bold, with a white background while touched.
 * dispatchTouchEvent turns the touch y into a row index with the same 13dp row height, updates
 * choose and showBackground, and redraws. Every instance shares one static letters list.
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

import java.util.ArrayList;

public abstract class SideBar extends View{
    public abstract void scrollTo(String str); // 索引变化回调接口
    /**
     * Static, so the list passed to the two-argument constructor replaces the list for every
     * SideBar, and XML-inflated bars draw that same list.
     */
    public static ArrayList<String> letters = new ArrayList<>(); // 显示的字母表
    private Paint paint = new Paint();
    /**
     * -1 means no row is chosen, so no letter is highlighted.
     */
    private int choose = -1; // 选中
    private boolean showBackground = false; // 是否显示背景

    // 构造函数
    public SideBar(Context context, ArrayList<String> letters) {
        super(context);
        SideBar.letters = letters;
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBackground) {
            setBackgroundResource(R.color.colorWhite);
        } else {
            setBackgroundColor(Color.TRANSPARENT);
        }
        int width = getWidth();
        // Row height in pixels; dispatchTouchEvent uses the same value so each touched row matches
        // its drawn letter.
        int singleHeight = SmartUtil.dp2px(13);
        for (int i = 0;i < letters.size();i ++) {
            paint.setColor(getResources().getColor(R.color.colorBlack4));
            paint.setAntiAlias(true); // 设置抗锯齿
            paint.setTextSize(SmartUtil.dp2px(10));
            // Only the chosen row is red and bold; reset() at the end of the loop stops this
            // carrying over to the next letter.
            if (i == choose) {
                paint.setColor(Color.parseColor("#FF2828"));
                paint.setFakeBoldText(true);
            }
            // width / 2 is integer division; with width 45 and text 10px wide, xPos = 22 - 5 = 17.
            float xPos = width / 2 - paint.measureText(letters.get(i)) / 2;
            // Baseline at the bottom of row i: with a 39px row, letter 2 sits at 39 × 2 + 39 =
            // 117.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters.get(i), xPos, yPos, paint);
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        // Hit index uses the same 13dp rows as drawing, so the touched row maps to the letter
        // drawn in it.
        final int c = (int) (y / SmartUtil.dp2px(13));
        // DOWN shows the background and selects; MOVE selects only when the row changes; UP and
        // CANCEL clear both, so the highlight exists only while a finger is down.
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                showBackground = false;
                choose = -1;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // The cast truncates toward zero, so a touch a little above the top (y = -20 with
                // 39px rows) still maps to row 0; rows past the end are ignored.
                if (oldChoose != c && c > -1 && c < letters.size()) {
                    scrollTo(letters.get(c));
                    choose = c;
                    invalidate();
                }
                break;
            // The background flag is set even when the touched row is outside the list.
            case MotionEvent.ACTION_DOWN:
                showBackground = true;
                if (oldChoose != c && c > -1 && c < letters.size()) {
                    scrollTo(letters.get(c));
                    choose = c;
                    invalidate();
                }
                break;
        }
        // Returning true claims every event, which keeps the MOVE and UP events of the gesture
        // coming to this view.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

}
