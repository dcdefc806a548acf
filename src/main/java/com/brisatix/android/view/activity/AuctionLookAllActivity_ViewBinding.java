/*
 * Binds AuctionLookAllActivity's llBack and recyclerView fields by view id and clears them in
 * unbind. The one-argument constructor searches the activity window's decor view. Unbind works
 * once; a second call throws IllegalStateException.
 */
package com.brisatix.android.view.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisatix.android.R;

public class AuctionLookAllActivity_ViewBinding implements Unbinder {
  private AuctionLookAllActivity target;

  @UiThread
  public AuctionLookAllActivity_ViewBinding(AuctionLookAllActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuctionLookAllActivity_ViewBinding(AuctionLookAllActivity target, View source) {
    this.target = target;

    // If the view is missing or of another type, the quoted field name appears in the thrown
    // error.
    target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    AuctionLookAllActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeated unbind hit the exception above.
    this.target = null;

    target.llBack = null;
    target.recyclerView = null;
  }
}
