/*
 * Builds the spans from the view's current text at the moment setOnClickCallBack() runs, so the
 * text must already be set, and a later setText() drops the spans. Each span reads the callback
 * field at click time.
 */
package com.brisatix.android.custom;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 把文本里每段《...》显示成可点的链接样式，点击时按出现顺序回调位置（第一段为 0）。
 * 例如 “交易前请阅读《卖家须知》《买家须知》” 点《买家须知》回调 onClick(1)。
 */
public class AutoLinkStyleTextView extends AppCompatTextView {
    private ClickCallBack clickCallBack;

    public AutoLinkStyleTextView(Context context) {
        super(context);
    }

    public AutoLinkStyleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLinkStyleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnClickCallBack(ClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
        String text = getText().toString();
        SpannableString spannableString = new SpannableString(text);
        int position = 0;
        int start = text.indexOf('《');
        while (start >= 0) {
            // The closing bracket is searched for starting at the opening one. An opening bracket
            // with no closing bracket ends the scan, so it and everything after it stay plain
            // text.
            int end = text.indexOf('》', start);
            if (end < 0) {
                break;
            }
            // Trace for "读《甲》《乙》": the first pair gives span [1,4) with index 0, since end+1 takes
            // in the closing bracket. The next search then starts at 3, finds the second pair at
            // [4,7) and gives it index 1.
            final int index = position++;
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (AutoLinkStyleTextView.this.clickCallBack != null) {
                        AutoLinkStyleTextView.this.clickCallBack.onClick(index);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Uses the view's own text color instead of the default link color and adds
                    // only an underline.
                    ds.setColor(getCurrentTextColor());
                    ds.setUnderlineText(true);
                }
            }, start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = text.indexOf('《', end);
        }
        setText(spannableString);
        // Without LinkMovementMethod the spans receive no taps. The transparent highlight hides
        // the press background on a tapped span.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    public interface ClickCallBack {
        void onClick(int position);
    }
}
