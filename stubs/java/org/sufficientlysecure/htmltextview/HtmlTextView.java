// Stand-in for html-textview HtmlTextView (not served by any registry): a TextView that shows an HTML string as styled text.
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class HtmlTextView extends TextView {

    public HtmlTextView(Context context) {
        this(context, null);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("deprecation")
    public void setHtml(String html) {
        setText(Html.fromHtml(html));
    }
}
