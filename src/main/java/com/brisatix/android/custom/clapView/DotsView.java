/*
 * Draws eight small coloured dots on a ring around the view's centre as one frame of a burst.
 * setCurrentProgress stores the progress and asks for a redraw, and onDraw derives the ring
 * radius, dot size and opacity from it. Nothing is drawn at 0, at 1 or outside that range.
 */
package com.brisatix.android.custom.clapView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 拍手时向四周散开的小圆点。progress 从 0 到 1：圆点从中心向外移动并逐渐变小、变淡。
 */
public class DotsView extends View {
    private static final int DOTS_COUNT = 8;
    private static final int[] COLORS = {Color.parseColor("#E5484D"), Color.parseColor("#F5A623"),
            Color.parseColor("#3E9BF5"), Color.parseColor("#30A46C")};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float currentProgress = 0;

    public DotsView(Context context) {
        super(context);
    }

    public DotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentProgress(float currentProgress) {
        this.currentProgress = currentProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentProgress <= 0 || currentProgress >= 1) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float maxRadius = Math.min(centerX, centerY);
        // Example: a 200x100 view at progress 0.5 gives maxRadius 50, ring radius 50 * 0.7 = 35,
        // dot size 50 / 8 * 0.5 = 3.125 and alpha 127.
        float radius = maxRadius * (0.4f + 0.6f * currentProgress);
        float dotSize = maxRadius / 8f * (1 - currentProgress);
        paint.setAlpha((int) (255 * (1 - currentProgress)));
        for (int i = 0; i < DOTS_COUNT; i++) {
            double angle = 2 * Math.PI * i / DOTS_COUNT;
            // Four colours over eight dots, so dots i and i + 4, on opposite sides of the ring,
            // share a colour.
            paint.setColor(COLORS[i % COLORS.length]);
            // setColor also replaces the alpha, so the fade has to be applied again after it for
            // every dot.
            paint.setAlpha((int) (255 * (1 - currentProgress)));
            canvas.drawCircle(centerX + (float) (radius * Math.cos(angle)), centerY + (float) (radius * Math.sin(angle)), dotSize, paint);
        }
    }
}
