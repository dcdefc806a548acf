/*
 * Connects SocialSelectTagActivity to its layout. The constructors look up the back button, the
 * list and the refresh layout by id under a root view and store them in the activity's fields.
 * unbind clears those fields and the held activity reference. The one-argument constructor
 * searches the window's decor view, so the content view must be set first. A second unbind throws,
 * because target is already null.
 */
package com.brisatix.android.view.activity.social;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisatix.android.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SocialSelectTagActivity_ViewBinding implements Unbinder {
  private SocialSelectTagActivity target;

  @UiThread
  public SocialSelectTagActivity_ViewBinding(SocialSelectTagActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SocialSelectTagActivity_ViewBinding(SocialSelectTagActivity target, View source) {
    this.target = target;

    target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialSelectTagActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBack = null;
    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
