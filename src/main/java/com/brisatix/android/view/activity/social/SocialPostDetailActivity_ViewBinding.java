/*
 * Attaches each view from the post-detail layout to the matching field of a
 * SocialPostDetailActivity, and later detaches them. The constructor looks up thirty-one views by
 * resource id under one root view, casts each to its declared widget type and stores it directly
 * into the activity's fields. unbind reverses that: it clears the stored activity and then sets
 * every field to null, and it may run only once per binding. Between the two calls the activity
 * can use its view fields; after unbind they are all null.
 */
package com.brisatix.android.view.activity.social;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisatix.android.R;
import com.brisatix.android.custom.LinkTextView.LinkTextView;
import com.brisatix.android.custom.animationViewPager.AnimationViewPager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds the activity between binding and unbinding. The Unbinder interface lets a caller release
 * the views without knowing the activity type.
 */
public class SocialPostDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and set back to null by unbind. That null is how a second unbind is
   * detected.
   */
  private SocialPostDetailActivity target;

  /**
   * Binds against the window's decor view, the top of the activity's view tree. It must run after
   * setContentView has placed the layout there, otherwise the first lookup fails.
   */
  public SocialPostDetailActivity_ViewBinding(SocialPostDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws IllegalStateException when the id is not found under source or the view is
   * not of the expected class, and the quoted field name appears in that message. The first
   * failure stops binding, so fields assigned before it stay set.
   */
  public SocialPostDetailActivity_ViewBinding(SocialPostDetailActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", CircleImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvFollow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'tvFollow'", TextView.class);
    target.recyclerSign = Utils.findRequiredViewAsType(source, R.id.recycler_sign, "field 'recyclerSign'", RecyclerView.class);
    target.ivGoodsImage = Utils.findRequiredViewAsType(source, R.id.iv_goods_image, "field 'ivGoodsImage'", ImageView.class);
    target.tvGoodsBrand = Utils.findRequiredViewAsType(source, R.id.tv_goods_brand, "field 'tvGoodsBrand'", TextView.class);
    target.tvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'tvGoodsName'", TextView.class);
    target.tvDiscountType = Utils.findRequiredViewAsType(source, R.id.tv_discount_type, "field 'tvDiscountType'", TextView.class);
    target.tvGoodsPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_price, "field 'tvGoodsPrice'", TextView.class);
    target.tvGoodsOriginalPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_original_price, "field 'tvGoodsOriginalPrice'", TextView.class);
    target.llProductInfo = Utils.findRequiredViewAsType(source, R.id.ll_product_info, "field 'llProductInfo'", LinearLayout.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.tvSocialTime = Utils.findRequiredViewAsType(source, R.id.tv_social_time, "field 'tvSocialTime'", TextView.class);
    target.tvSocialStatus = Utils.findRequiredViewAsType(source, R.id.tv_social_status, "field 'tvSocialStatus'", TextView.class);
    target.ivFollow = Utils.findRequiredViewAsType(source, R.id.iv_follow, "field 'ivFollow'", ImageView.class);
    target.tvFollowSize = Utils.findRequiredViewAsType(source, R.id.tv_follow_size, "field 'tvFollowSize'", TextView.class);
    target.recyclerFollowUsers = Utils.findRequiredViewAsType(source, R.id.recycler_follow_users, "field 'recyclerFollowUsers'", RecyclerView.class);
    target.ivOpenFollowUsers = Utils.findRequiredViewAsType(source, R.id.iv_open_follow_users, "field 'ivOpenFollowUsers'", ImageView.class);
    target.etSocialComment = Utils.findRequiredViewAsType(source, R.id.et_social_comment, "field 'etSocialComment'", EditText.class);
    target.tvSocialSend = Utils.findRequiredViewAsType(source, R.id.tv_social_send, "field 'tvSocialSend'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    target.llFollow = Utils.findRequiredViewAsType(source, R.id.ll_follow, "field 'llFollow'", LinearLayout.class);
    target.recyclerCommentList = Utils.findRequiredViewAsType(source, R.id.recycler_comment_list, "field 'recyclerCommentList'", RecyclerView.class);
    target.tvDeletePost = Utils.findRequiredViewAsType(source, R.id.tv_delete_post, "field 'tvDeletePost'", TextView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", LinearLayout.class);
    // The view at this id must be a LinkTextView (or a subclass), not a plain TextView, or the
    // cast check throws.
    target.tvSocialTextContent = Utils.findRequiredViewAsType(source, R.id.tv_social_text_content, "field 'tvSocialTextContent'", LinkTextView.class);
    target.rlNoPermission = Utils.findRequiredViewAsType(source, R.id.rl_no_permission, "field 'rlNoPermission'", RelativeLayout.class);
    // The same rule applies here: the view at R.id.banner must be an AnimationViewPager.
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", AnimationViewPager.class);
    target.ivNoPermission = Utils.findRequiredViewAsType(source, R.id.iv_no_permission, "field 'ivNoPermission'", ImageView.class);
  }

  @Override
  public void unbind() {
    SocialPostDetailActivity target = this.target;
    // A null target means unbind already ran. Throwing here makes a double release visible instead
    // of letting it pass silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The activity reference is cleared before the fields, so the binding no longer points at it
    // even while the fields are being reset.
    this.target = null;

    // Nulling each field drops the activity's references to the views. Any code that reads these
    // fields afterwards gets null.
    target.tvTitle = null;
    target.ivUserIcon = null;
    target.tvUserName = null;
    target.tvFollow = null;
    target.recyclerSign = null;
    target.ivGoodsImage = null;
    target.tvGoodsBrand = null;
    target.tvGoodsName = null;
    target.tvDiscountType = null;
    target.tvGoodsPrice = null;
    target.tvGoodsOriginalPrice = null;
    target.llProductInfo = null;
    target.smartRefreshLayout = null;
    target.tvSocialTime = null;
    target.tvSocialStatus = null;
    target.ivFollow = null;
    target.tvFollowSize = null;
    target.recyclerFollowUsers = null;
    target.ivOpenFollowUsers = null;
    target.etSocialComment = null;
    target.tvSocialSend = null;
    target.llContent = null;
    target.llBack = null;
    target.llFollow = null;
    target.recyclerCommentList = null;
    target.tvDeletePost = null;
    target.rootView = null;
    target.tvSocialTextContent = null;
    target.rlNoPermission = null;
    target.banner = null;
    target.ivNoPermission = null;
  }
}
