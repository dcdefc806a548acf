/*
 * Finds the work order detail screen's views by id under a root view and assigns them to the seven
 * fields the activity marks with BindView, then nulls them on unbind. The one-argument constructor
 * uses the window's decor view as root, so it must run after setContentView. Calling unbind a
 * second time throws IllegalStateException.
 */
package com.brisatix.android.view.activity.customer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisatix.android.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class WorkOrderDetailActivity_ViewBinding implements Unbinder {
  private WorkOrderDetailActivity target;

  public WorkOrderDetailActivity_ViewBinding(WorkOrderDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is missing from the layout or the view has another type. A layout
   * change therefore shows up when the screen opens, not as a null later on.
   */
  public WorkOrderDetailActivity_ViewBinding(WorkOrderDetailActivity target, View source) {
    this.target = target;

    target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    target.tvWorkOrderId = Utils.findRequiredViewAsType(source, R.id.tv_work_order_id, "field 'tvWorkOrderId'", TextView.class);
    target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'tvCreateTime'", TextView.class);
    target.recyclerWorkOrderDetail = Utils.findRequiredViewAsType(source, R.id.recycler_work_order_detail, "field 'recyclerWorkOrderDetail'", RecyclerView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
  }

  @Override
  public void unbind() {
    // Clearing the target first makes a repeated unbind fail instead of quietly running again.
    WorkOrderDetailActivity target = this.target;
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
