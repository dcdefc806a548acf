/*
 * Renders text that contains anchor tags as HTML, then replaces each parsed link with a clickable
 * span that reports its href to a listener instead of opening it. The setters for text, color,
 * bold and underline each store their value and call render(), which rebuilds the whole spannable
 * from rawText, so they can be called in any order. The listener is read only when a link is
 * clicked, so it can be set before or after the text.
 */
package com.brisatix.android.custom.LinkTextView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 支持 &lt;a href="..."&gt;文字&lt;/a&gt; 链接的 TextView：setText(String) 把链接渲染成可点击的文字，
 * 点击时把 href 交给 OnLinkClickListener。链接的颜色、粗体、下划线可以在 setText 前后设置。
 * 其余 HTML（如 &lt;br&gt;）照常渲染；不含标签的文本按原样显示。
 */
public class LinkTextView extends AppCompatTextView {
    /**
     * Holds the last string given to setText(String); render() does nothing until it is set.
     */
    private String rawText;
    private int linkColor = Color.BLACK;
    private boolean linkBold = false;
    private boolean linkUnderLine = true;
    private OnLinkClickListener onLinkClickListener;

    public LinkTextView(Context context) {
        super(context);
    }

    public LinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setText(String text) {
        this.rawText = text;
        render();
    }

    public void setLinkColor(int linkColor) {
        this.linkColor = linkColor;
        render();
    }

    public void setLinkBold(boolean linkBold) {
        this.linkBold = linkBold;
        render();
    }

    public void setLinkUnderLine(boolean linkUnderLine) {
        this.linkUnderLine = linkUnderLine;
        render();
    }

    public void setOnLinkClickListener(OnLinkClickListener onLinkClickListener) {
        this.onLinkClickListener = onLinkClickListener;
    }

    private void render() {
        if (rawText == null) {
            return;
        }
        // Text with no '<' skips HTML parsing. The cast selects TextView's CharSequence overload,
        // so this call does not recurse into setText(String).
        if (!rawText.contains("<")) {
            setText((CharSequence) rawText);
            return;
        }
        // Newlines become <br> because HTML parsing would otherwise fold them into spaces.
        Spanned spanned = Html.fromHtml(rawText.replace("\n", "<br>"));
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        URLSpan[] urlSpans = builder.getSpans(0, builder.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            int start = builder.getSpanStart(urlSpan);
            int end = builder.getSpanEnd(urlSpan);
            final String url = urlSpan.getURL();
            // Each URLSpan is swapped for a ClickableSpan over the same range, so a tap goes to
            // the listener rather than launching the URL.
            builder.removeSpan(urlSpan);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (onLinkClickListener != null) {
                        onLinkClickListener.onClick(url);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(linkColor);
                    ds.setUnderlineText(linkUnderLine);
                    ds.setTypeface(linkBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(builder);
        if (urlSpans.length > 0) {
            setMovementMethod(LinkMovementMethod.getInstance());
            // LinkMovementMethod is installed only when at least one link exists. The transparent
            // highlight hides the colored background that a pressed link would otherwise show.
            setHighlightColor(Color.TRANSPARENT);
        }
    }

    public interface OnLinkClickListener {
        void onClick(String linkUrl);
    }
}
