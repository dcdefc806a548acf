/*
 * Turns a tapped mall entry (a group, a block or a multi-touch filter item) into navigation by
 * switching on its action string and copying its fields into Intent extras for the target screen.
 * Most actions open a product or auction listing with filter_action, filter_data, title and, when
 * present, kind, a sub-filter list and an article id. Others open a product or auction detail, an
 * in-app web page, the system browser, a community topic, or one of three fixed screens named by
 * the data string. In the two GetActionToIntent overloads some actions ask the given
 * HomePageFragmentView to slide to a tab instead. In all three methods wechat_mini_program first
 * fetches an app id from the server and then launches a mini program through openMiniApp. The
 * three entry methods keep parallel but not identical case lists, so a new action must be added to
 * each method that should handle it.
 */
package com.brisatix.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.api.API;
import com.brisatix.android.application.IndexApplication;
import com.brisatix.android.bean.MallBean;
import com.brisatix.android.bean.ResponseCallBackBean;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.view.activity.AuctionDetailActivity;
import com.brisatix.android.view.activity.AuctionOrderActivity;
import com.brisatix.android.view.activity.AuctionSubdivisionActivity;
import com.brisatix.android.view.activity.DetailActivity;
import com.brisatix.android.view.activity.SubdivisionActivity;
import com.brisatix.android.view.activity.WebActivity;
import com.brisatix.android.view.activity.customer.CustomerNeedKnowActivity;
import com.brisatix.android.view.activity.productOrder.OrderActivity;
import com.brisatix.android.view.activity.social.SocialTopicActivityDetailActivity;
import com.brisatix.android.view.fragment.homeFragment.HomePageFragmentView;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.util.ArrayList;

/**
 * Stateless holder of static methods. The class-wide unchecked suppression covers the ArrayList<?
 * extends Parcelable> casts of sub-filter lists, which the runtime checks only as ArrayList and
 * not by element type.
 */
@SuppressWarnings("unchecked")
public class MallActionUtils {

    /**
     * Dispatches a group tile inside a mall block. The context is used both to build explicit
     * intents and to start them, and none of these intents adds FLAG_ACTIVITY_NEW_TASK, so callers
     * pass a context that can start activities directly. homePageFragmentView is dereferenced only
     * by the three tab-sliding cases. Any exception raised synchronously inside the switch is
     * swallowed, so a bad entry simply opens nothing.
     */
    public static void GetActionToIntent(final MallBean.BlocksBean.GroupsBean groupsBean, final Context context, HomePageFragmentView homePageFragmentView) {
        // A group with no action still has one fallback: if its kind is exactly "auction", the
        // auction listing opens with just the title. Any other kind, or a null kind, does nothing.
        if (groupsBean.getAction() == null) {
            // Checking for null first keeps equals from throwing here, because this code sits
            // outside the try block below.
            if (groupsBean.getKind() != null) {
                if (groupsBean.getKind().equals("auction")) {
                    {
                        Intent intent = new Intent(context, AuctionSubdivisionActivity.class);
                        // The title extra is left out entirely when null, so the receiver sees a
                        // missing key rather than a null value.
                        if (groupsBean.getTitle() != null) {
                            intent.putExtra("title", groupsBean.getTitle());
                        }
                        context.startActivity(intent);
                    }
                }
            }
            // Returning here is required: switching on a null String throws NullPointerException.
            return;
        }
        // Catches everything thrown while building or starting an intent: a null kind or data
        // reaching equals or a string switch, a failed sub-filter cast, or no activity matching a
        // browser uri. In each case no screen opens and no message is shown.
        try {
            // Matching is String.equals on the raw action, so it is case-sensitive and must match
            // exactly; unlisted actions fall to the default branch.
            switch (groupsBean.getAction()) {
                // newin, discount and recommend send the action name itself as filter_action and
                // send no filter_data.
                case "newin":
                    Intent intent = new Intent(context, SubdivisionActivity.class);
                    intent.putExtra("filter_action", groupsBean.getAction());
                    // Unlike the null-action path above, the title is put unconditionally here, so
                    // a null title is stored as a null extra.
                    intent.putExtra("title", groupsBean.getTitle());
                    if (groupsBean.getKind() != null) {
                        intent.putExtra("kind", groupsBean.getKind());
                    }
                    if (groupsBean.getSub_filter_list() != null) {
                        // The cast succeeds only if the bean holds an actual ArrayList; a
                        // ClassCastException here ends in the catch below, and no screen opens.
                        intent.putParcelableArrayListExtra("sub_filter_list", (ArrayList<? extends Parcelable>) groupsBean.getSub_filter_list());
                    }
                    // article_id is forwarded only when present, the same rule used by every
                    // listing branch in this file.
                    if (groupsBean.getArticle_id() != null) {
                        intent.putExtra("article_id", groupsBean.getArticle_id());
                    }
                    context.startActivity(intent);
                    break;
                // Same extras as newin; only the filter_action value differs.
                case "discount":
                    intent = new Intent(context, SubdivisionActivity.class);
                    intent.putExtra("filter_action", groupsBean.getAction());
                    intent.putExtra("title", groupsBean.getTitle());
                    if (groupsBean.getKind() != null) {
                        intent.putExtra("kind", groupsBean.getKind());
                    }
                    if (groupsBean.getSub_filter_list() != null) {
                        intent.putParcelableArrayListExtra("sub_filter_list", (ArrayList<? extends Parcelable>) groupsBean.getSub_filter_list());
                    }
                    if (groupsBean.getArticle_id() != null) {
                        intent.putExtra("article_id", groupsBean.getArticle_id());
                    }
                    context.startActivity(intent);
                    break;
                // Same extras as newin; only the filter_action value differs.
                case "recommend":
                    intent = new Intent(context, SubdivisionActivity.class);
                    intent.putExtra("filter_action", groupsBean.getAction());
                    intent.putExtra("title", groupsBean.getTitle());
                    if (groupsBean.getKind() != null) {
                        intent.putExtra("kind", groupsBean.getKind());
                    }
                    if (groupsBean.getSub_filter_list() != null) {
                        intent.putParcelableArrayListExtra("sub_filter_list", (ArrayList<? extends Parcelable>) groupsBean.getSub_filter_list());
                    }
                    if (groupsBean.getArticle_id() != null) {
                        intent.putExtra("article_id", groupsBean.getArticle_id());
                    }
                    context.startActivity(intent);
                    break;
                // The only listing case that sends no filter_action at all: the screen receives
                // just the title, kind, sub-filter list and article id.
                case "nothing": {
                    intent = new Intent(context, SubdivisionActivity.class);
                    intent.putExtra("title", groupsBean.getTitle());
                    if (groupsBean.getKind() != null) {
                        intent.putExtra("kind", groupsBean.getKind());
                    }
                    if (groupsBean.getSub_filter_list() != null) {
                        intent.putParcelableArrayListExtra("sub_filter_list", (ArrayList<? extends Parcelable>) groupsBean.getSub_filter_list());
                    }
                    if (groupsBean.getArticle_id() != null) {
                        intent.putExtra("article_id", groupsBean.getArticle_id());
                    }
                    context.startActivity(intent);
                    break;
                }
                // From here on, the listing actions also pass the entry's data string as
                // filter_data alongside the action name.
                case "tag_product":
                    intent = new Intent(context, SubdivisionActivity.class);
                    intent.putExtra("filter_action", groupsBean.getAction());
                    intent.putExtra("filter_data", groupsBean.getData());
                    intent.putExtra("title", groupsBean.getTitle());
                    if (groupsBean.getKind() != null) {
                        intent.putExtra("kind", groupsBean.getKind());
                    }
                    if (groupsBean.getSub_filter_list() != null) {
                        intent.putParcelableArrayListExtra("sub_filter_list", (ArrayList<? extends Parcelable>) groupsBean.getSub_filter_list());
                    }
                    if (groupsBean.getArticle_id() != null) {
                        intent.putExtra("article_id", groupsBean.getArticle_id());
                    }
                    context.startActivity(intent);
                    break;
                // The auction listing gets filter_action, filter_data, title and article_id but
                // never kind or sub_filter_list in this case.
                case "tag_auction":
                    intent = new Intent(context, AuctionSubdivisionActivity.class);
                    intent.putExtra("filter_action", groupsBean.getAction());
                    intent.putExtra("filter_data", groupsBean.getData());
                    intent.putExtra("title", groupsBean.getTitle());
                    if (groupsBean.getArticle_id() != null) {
                        intent.putExtra("article_id", groupsBean.getArticle_id());
                    }
                    context.startActivity(intent);
                    break;
                // Same extras as tag_product, with a different filter_action value.
                case "category_product":
                    intent = new Intent(context, SubdivisionActivity.class);
                    intent.putExtra("filter_action", groupsBean.getAction());
                    intent.putExtra("filter_data", groupsBean.getData());
                    intent.putExtra("title", groupsBean.getTitle());
                    if (groupsBean.getKind() != null) {
                        intent.putExtra("kind", groupsBean.getKind());
                    }
                    if (groupsBean.getSub_filter_list() != null) {
                        intent.putParcelableArrayListExtra("sub_filter_list", (ArrayList<? extends Parcelable>) groupsBean.getSub_filter_list());
                    }
                    if (groupsBean.getArticle_id() != null) {
                        intent.putExtra("article_id", groupsBean.getArticle_id());
                    }
                    context.startActivity(intent);
                    break;
                // Routing depends on kind. The equals call is not null-guarded, so a null kind
                // throws and the catch leaves the user where they are.
                case "main_category_product":
                    if (groupsBean.getKind().equals("auction")) {
                        intent = new Intent(context, AuctionSubdivisionActivity.class);
                        intent.putExtra("filter_action", groupsBean.getAction());
                        intent.putExtra("filter_data", groupsBean.getData());
                        intent.putExtra("title", groupsBean.getTitle());
                        // In this overload the auction branch does forward sub_filter_list; the
                        // block overload's matching branch does not.
                        if (groupsBean.getSub_filter_list() != null) {
                            intent.putParcelableArrayListExtra("sub_filter_list", (ArrayList<? extends Parcelable>) groupsBean.getSub_filter_list());
                        }
                        if (groupsBean.getArticle_id() != null) {
                            intent.putExtra("article_id", groupsBean.getArticle_id());
                        }
                        context.startActivity(intent);
                    } else {
                        intent = new Intent(context, SubdivisionActivity.class);
                        intent.putExtra("filter_action", groupsBean.getAction());
                        intent.putExtra("filter_data", groupsBean.getData());
                        if (groupsBean.getKind() != null) {
                            intent.putExtra("kind", groupsBean.getKind());
                        }
                        if (groupsBean.getSub_filter_list() != null) {
                            intent.putParcelableArrayListExtra("sub_filter_list", (ArrayList<? extends Parcelable>) groupsBean.getSub_filter_list());
                        }
                        if (groupsBean.getArticle_id() != null) {
                            intent.putExtra("article_id", groupsBean.getArticle_id());
                        }
                        // The title is added last in this branch. Extras form a map, so the order
                        // of the putExtra calls has no effect.
                        intent.putExtra("title", groupsBean.getTitle());
                        context.startActivity(intent);
                    }
                    break;
                // Same extras as tag_auction.
                case "auction_product":
                    intent = new Intent(context, AuctionSubdivisionActivity.class);
                    intent.putExtra("filter_action", groupsBean.getAction());
                    intent.putExtra("filter_data", groupsBean.getData());
                    intent.putExtra("title", groupsBean.getTitle());
                    if (groupsBean.getArticle_id() != null) {
                        intent.putExtra("article_id", groupsBean.getArticle_id());
                    }
                    context.startActivity(intent);
                    break;
                // Same extras as category_product.
                case "brand_product":
                    intent = new Intent(context, SubdivisionActivity.class);
                    intent.putExtra("filter_action", groupsBean.getAction());
                    intent.putExtra("filter_data", groupsBean.getData());
                    intent.putExtra("title", groupsBean.getTitle());
                    if (groupsBean.getKind() != null) {
                        intent.putExtra("kind", groupsBean.getKind());
                    }
                    if (groupsBean.getSub_filter_list() != null) {
                        intent.putParcelableArrayListExtra("sub_filter_list", (ArrayList<? extends Parcelable>) groupsBean.getSub_filter_list());
                    }
                    if (groupsBean.getArticle_id() != null) {
                        intent.putExtra("article_id", groupsBean.getArticle_id());
                    }
                    context.startActivity(intent);
                    break;
                // The data string is sent as product_id, and no listing extras go with it.
                case "appoint_product":
                    intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("product_id", groupsBean.getData());
                    context.startActivity(intent);
                    break;
                // from_where is fixed to "mall" for every external link, and show_pattern is
                // passed through unchecked, null included.
                case "external_link":
                    intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", groupsBean.getData());
                    intent.putExtra("from_where", "mall");
                    intent.putExtra("show_pattern", groupsBean.getShow_pattern());
                    context.startActivity(intent);
                    break;
                case "internal_link":
                    // Only three data values open a screen; any other value does nothing, and null
                    // data throws inside the string switch and is absorbed by the catch.
                    switch (groupsBean.getData()) {
                        case "go_chat":
                            context.startActivity(new Intent(context, CustomerNeedKnowActivity.class));
                            break;
                        case "go_order":
                            context.startActivity(new Intent(context, OrderActivity.class));
                            break;
                        case "go_auction_order":
                            context.startActivity(new Intent(context, AuctionOrderActivity.class));
                            break;
                    }
                    break;
                case "browser":
                    // An implicit ACTION_VIEW intent, so the system chooses the handler. If no
                    // installed app accepts the uri, startActivity throws and the catch swallows
                    // it.
                    Uri uri = Uri.parse(groupsBean.getData());
                    intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                    break;
                case "community_topic":
                    intent = new Intent(context, SocialTopicActivityDetailActivity.class);
                    // The topic id comes from its own field, not from data.
                    intent.putExtra("community_topic_id", groupsBean.getCommunity_topic_id());
                    context.startActivity(intent);
                    break;
                case "wechat_mini_program":
                    // The wait dialog is shown before the request is queued, and each of the two
                    // callbacks below dismisses it, so the dialog closes on either outcome.
                    final WaitDialog waitDialog = new WaitDialog(context);
                    waitDialog.show();
                    // A parameterless GET to API.CX_Skip whose response body is expected to be
                    // JSON that Gson maps onto ResponseCallBackBean.
                    StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, API.CX_Skip,
                            new com.android.volley.Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    // Dismissing before parsing means the dialog is already closed
                                    // if fromJson or the mini-program launch throws.
                                    waitDialog.dismiss();
                                    Gson gson = new Gson();
                                    ResponseCallBackBean responseCallBackBean = gson.fromJson(s, ResponseCallBackBean.class);
                                    // The server's appid becomes the mini program's userName and
                                    // the entry's data becomes its path; groupsBean is read
                                    // through the final parameter this listener captured.
                                    openMiniApp(responseCallBackBean.getAppid(), groupsBean.getData());
                                }
                            }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // The error toast is shown before the dialog is dismissed; both run on
                            // the failure path only.
                            ToastUtils.showToast(context, ErrorUtils.getErrorMessage(volleyError));
                            waitDialog.dismiss();
                        }
                    });
                    // Queued on the shared request queue; the method returns at the break while
                    // the dialog stays up until a callback fires.
                    SingleRequestQueue.getRequestQueue(context).add(stringRequest);
                    break;
                // Both action names slide the home page to its auction tab; no intent is created.
                case "home_auction":
                case "mall_auction":
                    homePageFragmentView.slideToAuction();
                    break;
                // Same extras as category_product.
                case "filter":
                    intent = new Intent(context, SubdivisionActivity.class);
                    intent.putExtra("filter_action", groupsBean.getAction());
                    intent.putExtra("filter_data", groupsBean.getData());
                    intent.putExtra("title", groupsBean.getTitle());
                    if (groupsBean.getKind() != null) {
                        intent.putExtra("kind", groupsBean.getKind());
                    }
                    if (groupsBean.getSub_filter_list() != null) {
                        intent.putParcelableArrayListExtra("sub_filter_list", (ArrayList<? extends Parcelable>) groupsBean.getSub_filter_list());
                    }
                    if (groupsBean.getArticle_id() != null) {
                        intent.putExtra("article_id", groupsBean.getArticle_id());
                    }
                    context.startActivity(intent);
                    break;
                case "digital_art":
                    // Tab switch only; no intent is created.
                    homePageFragmentView.slideToDigital();
                    break;
                case "home_discount":
                    // Tab switch only; no intent is created.
                    homePageFragmentView.slideToDiscount();
                    break;
                case "digital_art_detail":
                    // Opens the data url in WebActivity marked is_digital, without the from_where
                    // extra that external_link sends.
                    intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", groupsBean.getData());
                    intent.putExtra("show_pattern", groupsBean.getShow_pattern());
                    intent.putExtra("is_digital", true);
                    // The inner catch lets the page still open without series_id when the data
                    // string is null.
                    try {
                        String url = groupsBean.getData();
                        // Takes everything after the last hyphen: "a/b-42" yields "42". With no
                        // hyphen, lastIndexOf returns -1, the start becomes 0 and the whole url is
                        // used.
                        String series_id = url.substring(url.lastIndexOf("-") + 1, url.length());
                        intent.putExtra("series_id", series_id);
                    } catch (Exception e) {

                    }
                    context.startActivity(intent);
                    break;
                // Same extras as category_product.
                case "preorder_product":
                    intent = new Intent(context, SubdivisionActivity.class);
                    intent.putExtra("filter_action", groupsBean.getAction());
                    intent.putExtra("filter_data", groupsBean.getData());
                    intent.putExtra("title", groupsBean.getTitle());
                    if (groupsBean.getKind() != null) {
                        intent.putExtra("kind", groupsBean.getKind());
                    }
                    if (groupsBean.getSub_filter_list() != null) {
                        intent.putParcelableArrayListExtra("sub_filter_list", (ArrayList<? extends Parcelable>) groupsBean.getSub_filter_list());
                    }
                    if (groupsBean.getArticle_id() != null) {
                        intent.putExtra("article_id", groupsBean.getArticle_id());
                    }
                    context.startActivity(intent);
                    break;
                // Same extras as category_product.
                case "brand_category_filter": {
                    intent = new Intent(context, SubdivisionActivity.class);
                    intent.putExtra("filter_action", groupsBean.getAction());
                    intent.putExtra("filter_data", groupsBean.getData());
                    intent.putExtra("title", groupsBean.getTitle());
                    if (groupsBean.getKind() != null) {
                        intent.putExtra("kind", groupsBean.getKind());
                    }
                    if (groupsBean.getSub_filter_list() != null) {
                        intent.putParcelableArrayListExtra("sub_filter_list", (ArrayList<? extends Parcelable>) groupsBean.getSub_filter_list());
                    }
                    if (groupsBean.getArticle_id() != null) {
                        intent.putExtra("article_id", groupsBean.getArticle_id());
                    }
                    context.startActivity(intent);
                    break;
                }
                default:
                    // Unknown actions on auction groups still open the auction list
                    if (groupsBean.getKind().equals("auction")) {
                        // Only the title and article_id go along; the unknown action is not
                        // forwarded. A null kind throws in the check above and ends in the outer
                        // catch.
                        intent = new Intent(context, AuctionSubdivisionActivity.class);
                        intent.putExtra("title", groupsBean.getTitle());
                        if (groupsBean.getArticle_id() != null) {
                            intent.putExtra("article_id", groupsBean.getArticle_id());
                        }
                        context.startActivity(intent);
                    }
                    break;
            }
        } catch (Exception e) {

        }
    }


    /**
     * Builds a WeChat launch request for a mini program: userName identifies the target program
     * and path selects the page inside it.
     */
    public static void openMiniApp(String userName, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        // The release type targets the published build of the mini program rather than a
        // development or preview build.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        // Sent through the application-wide API object held statically by IndexApplication, which
        // therefore has to be set up before any mini-program action runs.
        IndexApplication.api.sendReq(req);
    }

    /**
     * Dispatches a whole mall block. It handles most of the group actions, adds appoint_auction
     * and the presale, starting and coming_to_an_end auction listings, and has no "nothing" case.
     * Exceptions inside the switch are swallowed in the same way as in the group overload.
     */
    public static void GetActionToIntent(final MallBean.BlocksBean blocksBean, final Context context, HomePageFragmentView homePageFragmentView) {
        // Unlike the group overload, a block with no action has no kind-based fallback and simply
        // does nothing.
        if (blocksBean.getAction() == null) {
            return;
        }
        try {
            switch (blocksBean.getAction()) {
                // newin, discount and recommend send the action name as filter_action and no
                // filter_data, as in the group overload.
                case "newin":
                    Intent intent = new Intent(context, SubdivisionActivity.class);
                    intent.putExtra("filter_action", blocksBean.getAction());
                    intent.putExtra("title", blocksBean.getTitle());
                    if (blocksBean.getKind() != null) {
                        intent.putExtra("kind", blocksBean.getKind());
                    }
                    if (blocksBean.getSub_filter_list() != null) {
                        intent.putParcelableArrayListExtra("sub_filter_list", (ArrayList<? extends Parcelable>) blocksBean.getSub_filter_list());
                    }
                    if (blocksBean.getArticle_id() != null) {
                        intent.putExtra("article_id", blocksBean.getArticle_id());
                    }
                    context.startActivity(intent);
                    break;
                case "discount":
                    intent = new Intent(context, SubdivisionActivity.class);
                    intent.putExtra("filter_action", blocksBean.getAction());
                    intent.putExtra("title", blocksBean.getTitle());
                    if (blocksBean.getKind() != null) {
                        intent.putExtra("kind", blocksBean.getKind());
                    }
                    if (blocksBean.getSub_filter_list() != null) {
                        intent.putParcelableArrayListExtra("sub_filter_list", (ArrayList<? extends Parcelable>) blocksBean.getSub_filter_list());
                    }
                    if (blocksBean.getArticle_id() != null) {
                        intent.putExtra("article_id", blocksBean.getArticle_id());
                    }
                    context.startActivity(intent);
                    break;
                case "recommend":
                    intent = new Intent(context, SubdivisionActivity.class);
                    intent.putExtra("filter_action", blocksBean.getAction());
                    intent.putExtra("title", blocksBean.getTitle());
                    if (blocksBean.getKind() != null) {
                        intent.putExtra("kind", blocksBean.getKind());
                    }
                    if (blocksBean.getSub_filter_list() != null) {
                        intent.putParcelableArrayListExtra("sub_filter_list", (ArrayList<? extends Parcelable>) blocksBean.getSub_filter_list());
                    }
                    if (blocksBean.getArticle_id() != null) {
                        intent.putExtra("article_id", blocksBean.getArticle_id());
                    }
                    context.startActivity(intent);
                    break;
                case "category_product":
                    intent = new Intent(context, SubdivisionActivity.class);
                    intent.putExtra("filter_action", blocksBean.getAction());
                    intent.putExtra("filter_data", blocksBean.getData());
                    intent.putExtra("title", blocksBean.getTitle());
                    if (blocksBean.getKind() != null) {
                        intent.putExtra("kind", blocksBean.getKind());
                    }
                    if (blocksBean.getSub_filter_list() != null) {
                        intent.putParcelableArrayListExtra("sub_filter_list", (ArrayList<? extends Parcelable>) blocksBean.getSub_filter_list());
                    }
                    if (blocksBean.getArticle_id() != null) {
                        intent.putExtra("article_id", blocksBean.getArticle_id());
                    }
                    context.startActivity(intent);
                    break;
                case "main_category_product":
                    // A null kind throws here and is absorbed by the catch. This auction branch
                    // does not send sub_filter_list, whereas the group overload's does.
                    if (blocksBean.getKind().equals("auction")) {
                        intent = new Intent(context, AuctionSubdivisionActivity.class);
                        intent.putExtra("filter_action", blocksBean.getAction());
                        intent.putExtra("filter_data", blocksBean.getData());
                        intent.putExtra("title", blocksBean.getTitle());
                        if (blocksBean.getArticle_id() != null) {
                            intent.putExtra("article_id", blocksBean.getArticle_id());
                        }
                        context.startActivity(intent);
                    } else {
                        intent = new Intent(context, SubdivisionActivity.class);
                        intent.putExtra("filter_action", blocksBean.getAction());
                        intent.putExtra("filter_data", blocksBean.getData());
                        intent.putExtra("title", blocksBean.getTitle());
                        if (blocksBean.getKind() != null) {
                            intent.putExtra("kind", blocksBean.getKind());
                        }
                        if (blocksBean.getSub_filter_list() != null) {
                            intent.putParcelableArrayListExtra("sub_filter_list", (ArrayList<? extends Parcelable>) blocksBean.getSub_filter_list());
                        }
                        if (blocksBean.getArticle_id() != null) {
                            intent.putExtra("article_id", blocksBean.getArticle_id());
                        }
                        context.startActivity(intent);
                    }
                    break;
                case "tag_product":
                    intent = new Intent(context, SubdivisionActivity.class);
                    intent.putExtra("filter_action", blocksBean.getAction());
                    intent.putExtra("filter_data", blocksBean.getData());
                    intent.putExtra("title", blocksBean.getTitle());
                    if (blocksBean.getKind() != null) {
                        intent.putExtra("kind", blocksBean.getKind());
                    }
                    if (blocksBean.getSub_filter_list() != null) {
                        intent.putParcelableArrayListExtra("sub_filter_list", (ArrayList<? extends Parcelable>) blocksBean.getSub_filter_list());
                    }
                    if (blocksBean.getArticle_id() != null) {
                        intent.putExtra("article_id", blocksBean.getArticle_id());
                    }
                    context.startActivity(intent);
                    break;
                case "brand_product":
                    intent = new Intent(context, SubdivisionActivity.class);
                    intent.putExtra("filter_action", blocksBean.getAction());
                    intent.putExtra("filter_data", blocksBean.getData());
                    intent.putExtra("title", blocksBean.getTitle());
                    if (blocksBean.getKind() != null) {
                        intent.putExtra("kind", blocksBean.getKind());
                    }
                    if (blocksBean.getSub_filter_list() != null) {
                        intent.putParcelableArrayListExtra("sub_filter_list", (ArrayList<? extends Parcelable>) blocksBean.getSub_filter_list());
                    }
                    if (blocksBean.getArticle_id() != null) {
                        intent.putExtra("article_id", blocksBean.getArticle_id());
                    }
                    context.startActivity(intent);
                    break;
                case "filter":
                    intent = new Intent(context, SubdivisionActivity.class);
                    intent.putExtra("filter_action", blocksBean.getAction());
                    intent.putExtra("filter_data", blocksBean.getData());
                    intent.putExtra("title", blocksBean.getTitle());
                    if (blocksBean.getKind() != null) {
                        intent.putExtra("kind", blocksBean.getKind());
                    }
                    if (blocksBean.getSub_filter_list() != null) {
                        intent.putParcelableArrayListExtra("sub_filter_list", (ArrayList<? extends Parcelable>) blocksBean.getSub_filter_list());
                    }
                    if (blocksBean.getArticle_id() != null) {
                        intent.putExtra("article_id", blocksBean.getArticle_id());
                    }
                    context.startActivity(intent);
                    break;
                case "browser":
                    // Implicit view intent; a uri that no app can open throws and is swallowed by
                    // the catch.
                    Uri uri = Uri.parse(blocksBean.getData());
                    intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                    break;
                case "community_topic":
                    intent = new Intent(context, SocialTopicActivityDetailActivity.class);
                    // The topic id comes from its own field rather than from data.
                    intent.putExtra("community_topic_id", blocksBean.getCommunity_topic_id());
                    context.startActivity(intent);
                    break;
                case "appoint_product":
                    intent = new Intent(context, DetailActivity.class);
                    // The data string is the product id for the detail screen.
                    intent.putExtra("product_id", blocksBean.getData());
                    context.startActivity(intent);
                    break;
                // Block-only detail action: the data string is sent as auction_id to the auction
                // detail screen.
                case "appoint_auction":
                    intent = new Intent(context, AuctionDetailActivity.class);
                    intent.putExtra("auction_id", blocksBean.getData());
                    context.startActivity(intent);
                    break;
                case "external_link":
                    intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", blocksBean.getData());
                    intent.putExtra("from_where", "mall");
                    intent.putExtra("show_pattern", blocksBean.getShow_pattern());
                    context.startActivity(intent);
                    break;
                case "internal_link":
                    // Unknown data values do nothing; null data throws and ends in the catch.
                    switch (blocksBean.getData()) {
                        case "go_chat":
                            context.startActivity(new Intent(context, CustomerNeedKnowActivity.class));
                            break;
                        case "go_order":
                            context.startActivity(new Intent(context, OrderActivity.class));
                            break;
                        case "go_auction_order":
                            context.startActivity(new Intent(context, AuctionOrderActivity.class));
                            break;
                    }
                    break;
                // Five auction actions share one branch and differ only in the filter_action value
                // they forward.
                case "presale_auction":
                case "starting_auction":
                case "coming_to_an_end_auction":
                case "auction_product":
                case "tag_auction":
                    intent = new Intent(context, AuctionSubdivisionActivity.class);
                    intent.putExtra("filter_action", blocksBean.getAction());
                    intent.putExtra("filter_data", blocksBean.getData());
                    intent.putExtra("title", blocksBean.getTitle());
                    if (blocksBean.getArticle_id() != null) {
                        intent.putExtra("article_id", blocksBean.getArticle_id());
                    }
                    context.startActivity(intent);
                    break;
                case "wechat_mini_program":
                    // Same flow as the group overload: show the dialog, fetch the app id, then
                    // launch with this block's data as the path.
                    final WaitDialog waitDialog = new WaitDialog(context);
                    waitDialog.show();
                    StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, API.CX_Skip,
                            new com.android.volley.Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    waitDialog.dismiss();
                                    Gson gson = new Gson();
                                    ResponseCallBackBean responseCallBackBean = gson.fromJson(s, ResponseCallBackBean.class);
                                    // blocksBean is captured by the listener, so the launch uses
                                    // the block's data as it stands when the response arrives.
                                    openMiniApp(responseCallBackBean.getAppid(), blocksBean.getData());
                                }
                            }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            ToastUtils.showToast(context, ErrorUtils.getErrorMessage(volleyError));
                            waitDialog.dismiss();
                        }
                    });
                    // The request completes asynchronously; the dialog stays up until one of the
                    // two callbacks dismisses it.
                    SingleRequestQueue.getRequestQueue(context).add(stringRequest);
                    break;
                case "home_auction":
                case "mall_auction":
                    // Slides the home page to its auction tab; no intent is created.
                    homePageFragmentView.slideToAuction();
                    break;
                case "digital_art":
                    homePageFragmentView.slideToDigital();
                    break;
                case "home_discount":
                    homePageFragmentView.slideToDiscount();
                    break;
                case "digital_art_detail":
                    intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", blocksBean.getData());
                    intent.putExtra("show_pattern", blocksBean.getShow_pattern());
                    intent.putExtra("is_digital", true);
                    try {
                        String url = blocksBean.getData();
                        // Text after the last hyphen becomes series_id, so "a/b-42" gives "42"; a
                        // url without a hyphen is used whole.
                        String series_id = url.substring(url.lastIndexOf("-") + 1, url.length());
                        intent.putExtra("series_id", series_id);
                    } catch (Exception e) {

                    }
                    context.startActivity(intent);
                    break;
                // Unlike the group overload, this branch does not forward kind.
                case "brand_category_filter": {
                    intent = new Intent(context, SubdivisionActivity.class);
                    intent.putExtra("filter_action", blocksBean.getAction());
                    intent.putExtra("filter_data", blocksBean.getData());
                    intent.putExtra("title", blocksBean.getTitle());
                    if (blocksBean.getSub_filter_list() != null) {
                        intent.putParcelableArrayListExtra("sub_filter_list", (ArrayList<? extends Parcelable>) blocksBean.getSub_filter_list());
                    }
                    if (blocksBean.getArticle_id() != null) {
                        intent.putExtra("article_id", blocksBean.getArticle_id());
                    }
                    context.startActivity(intent);
                    break;
                }
                // Unknown block actions are ignored.
                default:
                    break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Dispatches a multi-touch filter item. It differs from the overloads above in four ways: the
     * title comes from getTagName, no sub-filter list is ever sent, no tab-sliding actions exist,
     * and no try block wraps the switch, so any exception thrown here reaches the caller.
     */
    public static void TouchAdActionToIntent(final MallBean.MultiTouchFilterListBean multiTouchFilterListBean, final Context context) {
        // The early return keeps the string switch below from throwing on a null action.
        if (multiTouchFilterListBean.getAction() == null) {
            return;
        }
        // There is no default branch, so unlisted actions fall through and nothing happens.
        switch (multiTouchFilterListBean.getAction()) {
            // Grouped cases share one branch that sends the action as filter_action with no
            // filter_data, matching the separate branches of the overloads.
            case "newin":
            case "discount":
            case "recommend":
                Intent intent = new Intent(context, SubdivisionActivity.class);
                intent.putExtra("filter_action", multiTouchFilterListBean.getAction());
                intent.putExtra("title", multiTouchFilterListBean.getTagName());
                if (multiTouchFilterListBean.getKind() != null) {
                    intent.putExtra("kind", multiTouchFilterListBean.getKind());
                }
                if (multiTouchFilterListBean.getArticle_id() != null) {
                    intent.putExtra("article_id", multiTouchFilterListBean.getArticle_id());
                }
                context.startActivity(intent);
                break;
            // These five actions also pass the item's data as filter_data.
            case "tag_product":
            case "category_product":
            case "brand_product":
            case "filter":
            case "brand_category_filter":
                intent = new Intent(context, SubdivisionActivity.class);
                intent.putExtra("filter_action", multiTouchFilterListBean.getAction());
                intent.putExtra("filter_data", multiTouchFilterListBean.getData());
                intent.putExtra("title", multiTouchFilterListBean.getTagName());
                if (multiTouchFilterListBean.getKind() != null) {
                    intent.putExtra("kind", multiTouchFilterListBean.getKind());
                }
                if (multiTouchFilterListBean.getArticle_id() != null) {
                    intent.putExtra("article_id", multiTouchFilterListBean.getArticle_id());
                }
                context.startActivity(intent);
                break;
            case "appoint_product":
                intent = new Intent(context, DetailActivity.class);
                // The data string is the product id.
                intent.putExtra("product_id", multiTouchFilterListBean.getData());
                context.startActivity(intent);
                break;
            case "appoint_auction":
                intent = new Intent(context, AuctionDetailActivity.class);
                // The data string is the auction id.
                intent.putExtra("auction_id", multiTouchFilterListBean.getData());
                context.startActivity(intent);
                break;
            case "external_link":
                intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", multiTouchFilterListBean.getData());
                // from_where is fixed to "mall", as in the other two methods.
                intent.putExtra("from_where", "mall");
                intent.putExtra("show_pattern", multiTouchFilterListBean.getShow_pattern());
                context.startActivity(intent);
                break;
            case "main_category_product":
                // With no surrounding catch, a null kind makes this equals throw
                // NullPointerException out to the caller.
                if (multiTouchFilterListBean.getKind().equals("auction")) {
                    intent = new Intent(context, AuctionSubdivisionActivity.class);
                    intent.putExtra("filter_action", multiTouchFilterListBean.getAction());
                    intent.putExtra("filter_data", multiTouchFilterListBean.getData());
                    intent.putExtra("title", multiTouchFilterListBean.getTagName());
                    if (multiTouchFilterListBean.getArticle_id() != null) {
                        intent.putExtra("article_id", multiTouchFilterListBean.getArticle_id());
                    }
                    context.startActivity(intent);
                } else {
                    intent = new Intent(context, SubdivisionActivity.class);
                    intent.putExtra("filter_action", multiTouchFilterListBean.getAction());
                    intent.putExtra("filter_data", multiTouchFilterListBean.getData());
                    intent.putExtra("title", multiTouchFilterListBean.getTagName());
                    if (multiTouchFilterListBean.getKind() != null) {
                        intent.putExtra("kind", multiTouchFilterListBean.getKind());
                    }
                    if (multiTouchFilterListBean.getArticle_id() != null) {
                        intent.putExtra("article_id", multiTouchFilterListBean.getArticle_id());
                    }
                    context.startActivity(intent);
                }
                break;
            case "internal_link":
                // Null data throws out of this string switch to the caller; unrecognised values do
                // nothing.
                switch (multiTouchFilterListBean.getData()) {
                    case "go_chat":
                        context.startActivity(new Intent(context, CustomerNeedKnowActivity.class));
                        break;
                    case "go_order":
                        context.startActivity(new Intent(context, OrderActivity.class));
                        break;
                    case "go_auction_order":
                        context.startActivity(new Intent(context, AuctionOrderActivity.class));
                        break;
                }
                break;
            case "browser":
                // If no app can view the uri, startActivity throws ActivityNotFoundException, and
                // with no catch here it propagates to the caller.
                Uri uri = Uri.parse(multiTouchFilterListBean.getData());
                intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
                break;
            case "auction_product":
                // auction_product, coming_to_an_end_auction and tag_auction are separate cases
                // here but build identical intents apart from filter_action.
                intent = new Intent(context, AuctionSubdivisionActivity.class);
                intent.putExtra("filter_action", multiTouchFilterListBean.getAction());
                intent.putExtra("filter_data", multiTouchFilterListBean.getData());
                intent.putExtra("title", multiTouchFilterListBean.getTagName());
                if (multiTouchFilterListBean.getArticle_id() != null) {
                    intent.putExtra("article_id", multiTouchFilterListBean.getArticle_id());
                }
                context.startActivity(intent);
                break;
            case "wechat_mini_program":
                // Same server round trip as in the overloads; the item's data becomes the
                // mini-program path once the app id arrives.
                final WaitDialog waitDialog = new WaitDialog(context);
                waitDialog.show();
                StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, API.CX_Skip,
                        new com.android.volley.Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                // Dismissing first closes the dialog even if parsing or the launch
                                // fails.
                                waitDialog.dismiss();
                                Gson gson = new Gson();
                                ResponseCallBackBean responseCallBackBean = gson.fromJson(s, ResponseCallBackBean.class);
                                openMiniApp(responseCallBackBean.getAppid(), multiTouchFilterListBean.getData());
                            }
                        }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtils.showToast(context, ErrorUtils.getErrorMessage(volleyError));
                        waitDialog.dismiss();
                    }
                });
                // Queued on the shared request queue; the dialog stays up until a callback
                // dismisses it.
                SingleRequestQueue.getRequestQueue(context).add(stringRequest);
                break;
            case "coming_to_an_end_auction":
                // Identical extras to auction_product, with this action as filter_action.
                intent = new Intent(context, AuctionSubdivisionActivity.class);
                intent.putExtra("filter_action", multiTouchFilterListBean.getAction());
                intent.putExtra("filter_data", multiTouchFilterListBean.getData());
                intent.putExtra("title", multiTouchFilterListBean.getTagName());
                if (multiTouchFilterListBean.getArticle_id() != null) {
                    intent.putExtra("article_id", multiTouchFilterListBean.getArticle_id());
                }
                context.startActivity(intent);
                break;
            case "tag_auction":
                // Identical extras to auction_product, with this action as filter_action.
                intent = new Intent(context, AuctionSubdivisionActivity.class);
                intent.putExtra("filter_action", multiTouchFilterListBean.getAction());
                intent.putExtra("filter_data", multiTouchFilterListBean.getData());
                intent.putExtra("title", multiTouchFilterListBean.getTagName());
                if (multiTouchFilterListBean.getArticle_id() != null) {
                    intent.putExtra("article_id", multiTouchFilterListBean.getArticle_id());
                }
                context.startActivity(intent);
                break;
            case "community_topic":
                intent = new Intent(context, SocialTopicActivityDetailActivity.class);
                // The topic id comes from its own field, not from data.
                intent.putExtra("community_topic_id", multiTouchFilterListBean.getCommunity_topic_id());
                context.startActivity(intent);
                break;
        }
    }
}
