/*
 * Binds FaqContentActivity's annotated view fields by looking up each id under a root view, and
 * nulls them all again in unbind. A second unbind throws.
 */
package com.brisatix.android.view.activity.customer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisatix.android.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class FaqContentActivity_ViewBinding implements Unbinder {
  private FaqContentActivity target;

  @UiThread
  public FaqContentActivity_ViewBinding(FaqContentActivity target) {
    // Uses the window's decor view as root, so the content view must already be set, as onCreate
    // does before calling ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FaqContentActivity_ViewBinding(FaqContentActivity target, View source) {
    this.target = target;

    // Each lookup fails with a message naming the field if the id is absent from the layout or the
    // view has another type.
    target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvFaqTitle = Utils.findRequiredViewAsType(source, R.id.tv_Faq_title, "field 'tvFaqTitle'", TextView.class);
    target.tvFaqContent = Utils.findRequiredViewAsType(source, R.id.tv_Faq_content, "field 'tvFaqContent'", TextView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaqContentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the check above.
    this.target = null;

    target.llBack = null;
    target.tvTitle = null;
    target.tvFaqTitle = null;
    target.tvFaqContent = null;
    target.smartRefreshLayout = null;
  }
}
