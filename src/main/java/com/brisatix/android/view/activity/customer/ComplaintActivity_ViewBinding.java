/*
 * Wires ComplaintActivity's annotated view fields to the views in its layout and clears them again
 * on unbind. Each field is looked up by its resource id in the source view and cast to the field's
 * declared type. The quoted field name is used in the error raised if a view is missing or has
 * another type. unbind nulls the same fields and may be called only once.
 */
package com.brisatix.android.view.activity.customer;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisatix.android.R;

public class ComplaintActivity_ViewBinding implements Unbinder {
  private ComplaintActivity target;

  /**
   * Uses the window's decor view as the search root, so any view in the activity's content can be
   * found.
   */
  public ComplaintActivity_ViewBinding(ComplaintActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ComplaintActivity_ViewBinding(ComplaintActivity target, View source) {
    this.target = target;

    // Lookups follow the field order of the activity; a layout lacking any of these ids stops
    // binding with an exception rather than leaving a null field.
    target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvWorkOrderId = Utils.findRequiredViewAsType(source, R.id.tv_work_order_id, "field 'tvWorkOrderId'", TextView.class);
    target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'tvCreateTime'", TextView.class);
    target.llReturnComplaintContent = Utils.findRequiredViewAsType(source, R.id.ll_return_complaint_content, "field 'llReturnComplaintContent'", LinearLayout.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.ivUploadImage = Utils.findRequiredViewAsType(source, R.id.iv_upload_image, "field 'ivUploadImage'", ImageView.class);
    target.rlUploadVoucher = Utils.findRequiredViewAsType(source, R.id.rl_upload_voucher, "field 'rlUploadVoucher'", RelativeLayout.class);
    target.tvBottomWarningContent = Utils.findRequiredViewAsType(source, R.id.tv_bottom_warning_content, "field 'tvBottomWarningContent'", TextView.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    target.ivShowImage = Utils.findRequiredViewAsType(source, R.id.iv_show_image, "field 'ivShowImage'", ImageView.class);
    target.llAddImage = Utils.findRequiredViewAsType(source, R.id.ll_add_image, "field 'llAddImage'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ComplaintActivity target = this.target;
    // Clearing target first makes a second unbind call fail at once instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBack = null;
    target.tvTitle = null;
    target.tvWorkOrderId = null;
    target.tvCreateTime = null;
    target.llReturnComplaintContent = null;
    target.etTitle = null;
    target.etContent = null;
    target.ivUploadImage = null;
    target.rlUploadVoucher = null;
    target.tvBottomWarningContent = null;
    target.tvSubmit = null;
    target.ivShowImage = null;
    target.llAddImage = null;
  }
}
