/*
 * Binds each annotated view field of SocialSecondCommentListActivity to the view with the matching
 * id, and clears those fields again on unbind. The constructor looks up every id in the given root
 * view, requiring a view of the stated type, and stores it straight into the activity's fields.
 * unbind nulls the same fields and forgets the activity, so a second unbind throws.
 * ButterKnife.bind in onCreate creates this object, so the lookups only succeed after
 * setContentView has inflated the layout.
 */
package com.brisatix.android.view.activity.social;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisatix.android.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class SocialSecondCommentListActivity_ViewBinding implements Unbinder {
  private SocialSecondCommentListActivity target;

  /**
   * Without an explicit root, the activity window's decor view is searched, so the layout must
   * already be set.
   */
  public SocialSecondCommentListActivity_ViewBinding(SocialSecondCommentListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SocialSecondCommentListActivity_ViewBinding(SocialSecondCommentListActivity target,
      View source) {
    this.target = target;

    // A required lookup fails, naming the field in its message, if the id is absent or the view is
    // of another type.
    target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.etSocialComment = Utils.findRequiredViewAsType(source, R.id.et_social_comment, "field 'etSocialComment'", EditText.class);
    target.tvSocialSend = Utils.findRequiredViewAsType(source, R.id.tv_social_send, "field 'tvSocialSend'", TextView.class);
    target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", CircleImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvContentText = Utils.findRequiredViewAsType(source, R.id.tv_content_text, "field 'tvContentText'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.tvDeleteComment = Utils.findRequiredViewAsType(source, R.id.tv_delete_comment, "field 'tvDeleteComment'", TextView.class);
    target.tvReturn = Utils.findRequiredViewAsType(source, R.id.tv_return, "field 'tvReturn'", TextView.class);
  }

  @Override
  public void unbind() {
    SocialSecondCommentListActivity target = this.target;
    // target doubles as the bound flag, so it is cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBack = null;
    target.recyclerView = null;
    target.etSocialComment = null;
    target.tvSocialSend = null;
    target.ivUserIcon = null;
    target.tvUserName = null;
    target.tvContentText = null;
    target.tvTime = null;
    target.refreshLayout = null;
    target.tvDeleteComment = null;
    target.tvReturn = null;
  }
}
