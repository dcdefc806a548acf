/*
 * Connects SocialTopicActivityDetailActivity to its layout. The constructors find the six views
 * the activity uses by id beneath a root view and assign them to its fields. unbind sets those
 * fields and the held activity reference to null. The field description passed with each lookup
 * names the field in the error raised when a required view is missing or has the wrong type.
 */
package com.brisatix.android.view.activity.social;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisatix.android.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SocialTopicActivityDetailActivity_ViewBinding implements Unbinder {
  private SocialTopicActivityDetailActivity target;

  @UiThread
  public SocialTopicActivityDetailActivity_ViewBinding(SocialTopicActivityDetailActivity target) {
    // With no root given, the window's decor view is searched, so setContentView must have run
    // before this constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SocialTopicActivityDetailActivity_ViewBinding(SocialTopicActivityDetailActivity target,
      View source) {
    this.target = target;

    target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.tvJoinTopic = Utils.findRequiredViewAsType(source, R.id.tv_join_topic, "field 'tvJoinTopic'", TextView.class);
    target.llBottomContent = Utils.findRequiredViewAsType(source, R.id.ll_bottom_content, "field 'llBottomContent'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.recyclerViewPosts = Utils.findRequiredViewAsType(source, R.id.recyclerView_posts, "field 'recyclerViewPosts'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialTopicActivityDetailActivity target = this.target;
    // Unbinding twice fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBack = null;
    target.refreshLayout = null;
    target.tvJoinTopic = null;
    target.llBottomContent = null;
    target.tvTitle = null;
    target.recyclerViewPosts = null;
  }
}
