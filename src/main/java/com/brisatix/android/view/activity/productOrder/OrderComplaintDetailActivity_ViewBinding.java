/*
 * Looks up seven view fields of the activity by ID and assigns them, then clears them again on
 * unbind, in ButterKnife's generated binding form. The one-argument constructor searches the
 * window's decor view, while the two-argument form takes any root view. Each lookup is required,
 * so a layout missing any of these IDs fails at bind time with a message naming the field.
 */
package com.brisatix.android.view.activity.productOrder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisatix.android.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class OrderComplaintDetailActivity_ViewBinding implements Unbinder {
  private OrderComplaintDetailActivity target;

  public OrderComplaintDetailActivity_ViewBinding(OrderComplaintDetailActivity target) {
    // Uses the decor view as the root, so binding works once setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  public OrderComplaintDetailActivity_ViewBinding(OrderComplaintDetailActivity target, View source) {
    this.target = target;

    // Each call finds the view by ID and casts it to the given type; the quoted field name goes
    // into the error if the view is absent.
    target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    target.tvWorkOrderId = Utils.findRequiredViewAsType(source, R.id.tv_work_order_id, "field 'tvWorkOrderId'", TextView.class);
    target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'tvCreateTime'", TextView.class);
    target.recyclerWorkOrderDetail = Utils.findRequiredViewAsType(source, R.id.recycler_work_order_detail, "field 'recyclerWorkOrderDetail'", RecyclerView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderComplaintDetailActivity target = this.target;
    // A second unbind call throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBack = null;
    target.tvWorkOrderId = null;
    target.tvCreateTime = null;
    target.recyclerWorkOrderDetail = null;
    target.scrollView = null;
    target.smartRefreshLayout = null;
    target.tvSubmit = null;
  }
}
