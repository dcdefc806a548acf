/*
 * Looks up the return and complaint screen's views by resource id under a root view and stores
 * them into the activity's fields, then clears those fields on unbind. The one-argument
 * constructor uses the window's decor view as root, so the activity's layout must already be set.
 * Each lookup throws if the id is missing or the view has another type, and the quoted string
 * names the field in that error. unbind may run only once per binding.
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

public class UserReturnComplaintActivity_ViewBinding implements Unbinder {
  private UserReturnComplaintActivity target;

  /**
   * Binds against the whole window, so it must run after setContentView, otherwise the required
   * views are not found and the lookups below throw.
   */
  public UserReturnComplaintActivity_ViewBinding(UserReturnComplaintActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserReturnComplaintActivity_ViewBinding(UserReturnComplaintActivity target, View source) {
    this.target = target;

    // A failed lookup stops binding at once instead of leaving a null field for later code to trip
    // over.
    target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvWorkOrderId = Utils.findRequiredViewAsType(source, R.id.tv_work_order_id, "field 'tvWorkOrderId'", TextView.class);
    target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'tvCreateTime'", TextView.class);
    target.llReturnComplaintContent = Utils.findRequiredViewAsType(source, R.id.ll_return_complaint_content, "field 'llReturnComplaintContent'", LinearLayout.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.ivUploadImage = Utils.findRequiredViewAsType(source, R.id.iv_upload_image, "field 'ivUploadImage'", ImageView.class);
    target.tvBottomWarningContent = Utils.findRequiredViewAsType(source, R.id.tv_bottom_warning_content, "field 'tvBottomWarningContent'", TextView.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    target.ivShowImage = Utils.findRequiredViewAsType(source, R.id.iv_show_image, "field 'ivShowImage'", ImageView.class);
    target.llAddImage = Utils.findRequiredViewAsType(source, R.id.ll_add_image, "field 'llAddImage'", LinearLayout.class);
    target.rlUploadVoucher = Utils.findRequiredViewAsType(source, R.id.rl_upload_voucher, "field 'rlUploadVoucher'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Copies the target into a local before nulling the field, so the guard catches a repeated
    // unbind while the fields below can still be cleared.
    UserReturnComplaintActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the views be collected even if the activity object
    // outlives its layout.
    target.llBack = null;
    target.tvTitle = null;
    target.tvWorkOrderId = null;
    target.tvCreateTime = null;
    target.llReturnComplaintContent = null;
    target.etTitle = null;
    target.etContent = null;
    target.ivUploadImage = null;
    target.tvBottomWarningContent = null;
    target.tvSubmit = null;
    target.ivShowImage = null;
    target.llAddImage = null;
    target.rlUploadVoucher = null;
  }
}
