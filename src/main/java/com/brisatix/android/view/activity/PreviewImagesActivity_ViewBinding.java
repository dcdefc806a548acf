/*
 * Fills the preview activity's five view fields by looking up each id in a view tree and clears
 * them again on unbind. Each lookup goes through ButterKnife's findRequiredViewAsType, which takes
 * the field name for its error message. unbind is single-use: it nulls the stored target first, so
 * a second call throws.
 */
package com.brisatix.android.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisatix.android.R;

public class PreviewImagesActivity_ViewBinding implements Unbinder {
  private PreviewImagesActivity target;

  public PreviewImagesActivity_ViewBinding(PreviewImagesActivity target) {
    // With no root given, lookups search the activity window's decor view, which contains the
    // whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  public PreviewImagesActivity_ViewBinding(PreviewImagesActivity target, View source) {
    this.target = target;

    target.ivFinish = Utils.findRequiredViewAsType(source, R.id.iv_finish, "field 'ivFinish'", ImageView.class);
    target.ivConfirm = Utils.findRequiredViewAsType(source, R.id.iv_confirm, "field 'ivConfirm'", ImageView.class);
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", ViewPager.class);
    target.tvToCrop = Utils.findRequiredViewAsType(source, R.id.tv_to_crop, "field 'tvToCrop'", TextView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tvSize'", TextView.class);
  }

  @Override
  public void unbind() {
    PreviewImagesActivity target = this.target;
    // Guards against unbinding twice; the target reference is cleared before the fields are
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFinish = null;
    target.ivConfirm = null;
    target.vpContent = null;
    target.tvToCrop = null;
    target.tvSize = null;
  }
}
