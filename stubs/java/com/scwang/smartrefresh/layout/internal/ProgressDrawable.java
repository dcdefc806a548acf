// Stand-in for SmartRefreshLayout 1.x ProgressDrawable (not served by any registry): a spinning twelve-spoke loading indicator.
package com.scwang.smartrefresh.layout.internal;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.scwang.smartrefresh.layout.util.SmartUtil;

public class ProgressDrawable extends Drawable implements Animatable, ValueAnimator.AnimatorUpdateListener {
    private static final int SPOKES = 12;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator mAnimator = ValueAnimator.ofInt(0, SPOKES);
    private final int mSize = SmartUtil.dp2px(20);
    private int mStep;

    public ProgressDrawable() {
        mPaint.setColor(0xff666666);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(this);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int step = (int) animation.getAnimatedValue() % SPOKES;
        if (step != mStep) {
            mStep = step;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float radius = Math.min(b.width(), b.height()) / 2f;
        if (radius <= 0) {
            return;
        }
        int baseAlpha = mPaint.getAlpha();
        mPaint.setStrokeWidth(radius / 6f);
        canvas.save();
        canvas.translate(b.exactCenterX(), b.exactCenterY());
        for (int i = 0; i < SPOKES; i++) {
            // The spoke at mStep is darkest; the ones behind it fade out.
            int age = (mStep - i + SPOKES) % SPOKES;
            mPaint.setAlpha(baseAlpha * (SPOKES - age) / SPOKES);
            canvas.drawLine(0, -radius * 0.45f, 0, -radius * 0.9f, mPaint);
            canvas.rotate(360f / SPOKES);
        }
        canvas.restore();
        mPaint.setAlpha(baseAlpha);
    }

    @Override
    public void start() {
        if (!mAnimator.isRunning()) {
            mAnimator.start();
        }
    }

    @Override
    public void stop() {
        mAnimator.cancel();
    }

    @Override
    public boolean isRunning() {
        return mAnimator.isRunning();
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
