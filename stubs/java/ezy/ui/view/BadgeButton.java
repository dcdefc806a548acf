// Stand-in for ezy BadgeButton (not served by any registry): a small red badge showing a count, or a dot when the text is empty.
package ezy.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class BadgeButton extends TextView {

    public BadgeButton(Context context) {
        this(context, null);
    }

    public BadgeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(100 * density);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setSingleLine();
        int dot = (int) (8 * density);
        setMinWidth(dot);
        setMinHeight(dot);
        setMinimumWidth(dot);
        setMinimumHeight(dot);
        int padding = (int) (4 * density);
        setPadding(padding, 0, padding, 0);
        setIncludeFontPadding(false);
    }

    /** An empty text leaves a plain dot. */
    public void setBadgeText(String text) {
        setText(text);
        int padding = text == null || text.isEmpty() ? 0 : (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }
}
