/*
 * Links SocialNoPermissionActivity's llBack field to the ll_back view and clears that link again
 * on unbind.
 */
package com.brisatix.android.view.activity.social;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisatix.android.R;

public class SocialNoPermissionActivity_ViewBinding implements Unbinder {
  private SocialNoPermissionActivity target;

  @UiThread
  public SocialNoPermissionActivity_ViewBinding(SocialNoPermissionActivity target) {
    // Searches for views under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SocialNoPermissionActivity_ViewBinding(SocialNoPermissionActivity target, View source) {
    this.target = target;

    // Fails with an error naming the field if ll_back is missing or is not a LinearLayout.
    target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialNoPermissionActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBack = null;
  }
}
