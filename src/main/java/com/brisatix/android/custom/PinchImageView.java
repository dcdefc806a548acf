/*
 * Adds pinch, double-tap and drag zoom to an ImageView by switching to MATRIX scale type only
 * while zoomed. On the first zoom, baseMatrix captures the matrix produced by the configured scale
 * type, and matrix starts as a copy of it. Every later gesture post-multiplies matrix, and
 * applyMatrix then clamps it. The zoom level is measured against baseMatrix, and reset() restores
 * the configured scale type so the view recomputes its own layout.
 */
package com.brisatix.android.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可双指缩放、拖动、双击放大/还原的图片，单击触发 OnClickListener。
 * 未放大时按设置的 ScaleType 显示；放大后图片能拖动时不让外层 ViewPager 抢手势，拖到边缘再交还。
 */
public class PinchImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;
    /**
     * Scale type chosen by callers. It is null until one is set, and in that case reset falls back
     * to FIT_CENTER.
     */
    private ScaleType baseScaleType;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix matrix = new Matrix();
    private boolean zoomed = false;
    private ScaleGestureDetector scaleGestureDetector;
    private GestureDetector gestureDetector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                startZoom();
                float current = getCurrentScale();
                float factor = detector.getScaleFactor();
                // The target scale is clamped to 1..MAX_SCALE and the matrix is scaled by the
                // ratio. At 3.5 with factor 1.5, the target 5.25 clamps to 4, so the step is
                // 4/3.5, about 1.14.
                float target = Math.max(1f, Math.min(MAX_SCALE, current * factor));
                matrix.postScale(target / current, target / current, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // Ending a pinch at or just above base size leaves zoom entirely instead of
                // keeping a matrix near 1.
                if (getCurrentScale() <= 1.01f) {
                    reset();
                }
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                performClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (zoomed) {
                    reset();
                } else {
                    startZoom();
                    matrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (zoomed) {
                    // Scroll distances are old minus new position, so they are negated to make the
                    // image follow the finger.
                    matrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return zoomed;
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // MATRIX set from outside is not recorded as the base. startZoom and reset call super
        // directly, so their switches bypass this bookkeeping.
        if (scaleType != ScaleType.MATRIX) {
            baseScaleType = scaleType;
            zoomed = false;
        }
        super.setScaleType(scaleType);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // A new image is shown with the base scale type, not with the previous image's zoom.
        if (zoomed) {
            reset();
        }
        super.setImageDrawable(drawable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // 放大且还能朝手指方向拖动时自己处理，否则交给外层
            getParent().requestDisallowInterceptTouchEvent(zoomed && (event.getPointerCount() > 1 || canPan()));
        }
        // Once a drawable exists, every event is consumed so that both detectors keep receiving
        // the gesture.
        return true;
    }

    private boolean canPan() {
        RectF rect = getImageRect();
        // Only horizontal overflow counts: the image must extend more than 1px past both side
        // edges. Once applyMatrix pins an edge at 0, this turns false and the parent may intercept
        // again.
        return rect.left < -1 && rect.right > getWidth() + 1;
    }

    private void startZoom() {
        if (!zoomed) {
            baseMatrix.set(getImageMatrix());
            matrix.set(baseMatrix);
            super.setScaleType(ScaleType.MATRIX);
            zoomed = true;
        }
    }

    private void reset() {
        zoomed = false;
        super.setScaleType(baseScaleType != null ? baseScaleType : ScaleType.FIT_CENTER);
    }

    private float getCurrentScale() {
        float[] base = new float[9];
        float[] current = new float[9];
        baseMatrix.getValues(base);
        matrix.getValues(current);
        // Ratio of the horizontal scale to the base scale; a zero base scale is treated as 1 to
        // avoid dividing by zero.
        return base[Matrix.MSCALE_X] == 0 ? 1f : current[Matrix.MSCALE_X] / base[Matrix.MSCALE_X];
    }

    private RectF getImageRect() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * 把图片限制在可视范围内：比控件小的一边居中，比控件大的一边不露出空白
     */
    private void applyMatrix() {
        RectF rect = getImageRect();
        float dx = 0, dy = 0;
        // Example with width 1080: an 800px-wide image at left 100 moves by (1080-800)/2-100 = 40
        // to center it; a 2160px image at left 50 moves by -50 to close the gap.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }
}
