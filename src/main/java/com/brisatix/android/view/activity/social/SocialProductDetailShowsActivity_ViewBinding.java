/*
 * Binds the back row, the grid and the refresh layout of SocialProductDetailShowsActivity by id,
 * and sets them to null again on unbind, which may run only once. A missing or wrongly typed view
 * throws IllegalStateException naming the field.
 */
package com.brisatix.android.view.activity.social;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisatix.android.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SocialProductDetailShowsActivity_ViewBinding implements Unbinder {
  private SocialProductDetailShowsActivity target;

  /**
   * Uses the window's decor view, so the content view must already be set.
   */
  public SocialProductDetailShowsActivity_ViewBinding(SocialProductDetailShowsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SocialProductDetailShowsActivity_ViewBinding(SocialProductDetailShowsActivity target,
      View source) {
    this.target = target;

    target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    SocialProductDetailShowsActivity target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBack = null;
    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
