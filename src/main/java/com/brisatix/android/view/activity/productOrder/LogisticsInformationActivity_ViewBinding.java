/*
 * Connects each view field of the logistics activity to its view in the inflated layout, and
 * clears those fields later. The one-argument constructor searches the activity window's decor
 * view, and the two-argument form searches any given root. unbind drops the target first, so a
 * second call fails before any field is touched.
 */
package com.brisatix.android.view.activity.productOrder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisatix.android.R;

public class LogisticsInformationActivity_ViewBinding implements Unbinder {
  private LogisticsInformationActivity target;

  /**
   * Uses the whole window as the search root, so this must run after setContentView.
   */
  public LogisticsInformationActivity_ViewBinding(LogisticsInformationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LogisticsInformationActivity_ViewBinding(LogisticsInformationActivity target,
      View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type throws, with the quoted
    // field description in the message, instead of leaving the field null.
    target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivCustomer = Utils.findRequiredViewAsType(source, R.id.iv_customer, "field 'ivCustomer'", ImageView.class);
    target.ivGoodsImage = Utils.findRequiredViewAsType(source, R.id.iv_goods_image, "field 'ivGoodsImage'", ImageView.class);
    target.tvGoodsBrand = Utils.findRequiredViewAsType(source, R.id.tv_goods_brand, "field 'tvGoodsBrand'", TextView.class);
    target.tvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'tvGoodsName'", TextView.class);
    target.tvGoodsSize = Utils.findRequiredViewAsType(source, R.id.tv_goods_size, "field 'tvGoodsSize'", TextView.class);
    target.tvGoodsNumber = Utils.findRequiredViewAsType(source, R.id.tv_goods_number, "field 'tvGoodsNumber'", TextView.class);
    target.rlNotice = Utils.findRequiredViewAsType(source, R.id.rl_notice, "field 'rlNotice'", RelativeLayout.class);
    target.tvGoodsPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_price, "field 'tvGoodsPrice'", TextView.class);
    target.tvIsSevenDaysNoReasonToReturnGood = Utils.findRequiredViewAsType(source, R.id.tv_is_seven_days_no_reason_to_return_good, "field 'tvIsSevenDaysNoReasonToReturnGood'", TextView.class);
    target.llProductInfo = Utils.findRequiredViewAsType(source, R.id.ll_product_info, "field 'llProductInfo'", LinearLayout.class);
    target.recyclerLogistics = Utils.findRequiredViewAsType(source, R.id.recycler_logistics, "field 'recyclerLogistics'", RecyclerView.class);
    target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tvNotice'", TextView.class);
  }

  @Override
  public void unbind() {
    LogisticsInformationActivity target = this.target;
    // A second unbind throws here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the binding no longer refers to the activity after
    // this call.
    this.target = null;

    target.llBack = null;
    target.tvTitle = null;
    target.ivCustomer = null;
    target.ivGoodsImage = null;
    target.tvGoodsBrand = null;
    target.tvGoodsName = null;
    target.tvGoodsSize = null;
    target.tvGoodsNumber = null;
    target.rlNotice = null;
    target.tvGoodsPrice = null;
    target.tvIsSevenDaysNoReasonToReturnGood = null;
    target.llProductInfo = null;
    target.recyclerLogistics = null;
    target.tvNotice = null;
  }
}
