/*
 * Turns one notification-center message into a screen change. toIntent reads the message's action
 * string and starts the matching activity, passing the message's data (an id, a filter value or a
 * URL) and sometimes its title as string extras. Product and auction list actions all carry the
 * same three extras, filter_action, filter_data and title, so the list screens tell requests apart
 * by the action. Single-item actions carry only the id, under a key each target reads. Home and
 * support actions carry a position number or nothing, and no state is kept between calls.
 */
package com.brisatix.android.utils;

import android.content.Context;
import android.content.Intent;

import com.brisatix.android.bean.MessageNotifyCenterListBean;
import com.brisatix.android.view.MainActivity;
import com.brisatix.android.view.activity.AuctionDetailActivity;
import com.brisatix.android.view.activity.AuctionOrderDetailActivity;
import com.brisatix.android.view.activity.AuctionSubdivisionActivity;
import com.brisatix.android.view.activity.DetailActivity;
import com.brisatix.android.view.activity.SubdivisionActivity;
import com.brisatix.android.view.activity.WebActivity;
import com.brisatix.android.view.activity.customer.CustomerActivity;
import com.brisatix.android.view.activity.customer.WorkOrderActivity;
import com.brisatix.android.view.activity.productOrder.OrderDetailActivity;
import com.brisatix.android.view.activity.social.SocialContactPersonalActivity;
import com.brisatix.android.view.activity.social.SocialPostDetailActivity;

/**
 * 跳转参数帮助类
 */

public class NotifyMessagesActionUtils {

    /**
     * Runs one branch per call and starts at most one activity; an action that no case names, such
     * as an empty string, matches nothing and the call does nothing. A switch on a String calls
     * hashCode and equals on the action, so a null action throws NullPointerException, and
     * matching is case-sensitive, so "Filter" matches no case.
     */
    public static void toIntent(Context context, MessageNotifyCenterListBean.MessagesListBean bean) {


        switch (bean.getAction()) {//跳转action
            case "filter":/*通过标签id和标签名展示商品列表*/
                // The action itself goes in as filter_action so the receiving list can tell a
                // filter request from a tag, brand or category request that uses the same extras;
                // filter_data is the message data passed as it is.
                Intent tag_intent = new Intent(context, SubdivisionActivity.class);
                tag_intent.putExtra("filter_action", bean.getAction());
                tag_intent.putExtra("filter_data", bean.getData());
                tag_intent.putExtra("title", bean.getTitle());
                context.startActivity(tag_intent);
                break;
            // Four actions share this branch; SubdivisionActivity gets the action name, for
            // example "discount", in filter_action and decides from it how to read filter_data.
            case "tag_product":/*通过标签id展示商品列表*/
            case "discount":/*打折专区*/
            case "category_product":/*品类商品列表*/
            case "newin":/*NewIn专区商品列表*/
                Intent category_intent = new Intent(context, SubdivisionActivity.class);
                category_intent.putExtra("filter_action", bean.getAction());
                category_intent.putExtra("filter_data", bean.getData());
                category_intent.putExtra("title", bean.getTitle());
                context.startActivity(category_intent);
                break;
            // Same three extras as the branches above, with filter_action set to brand_product.
            case "brand_product":/*品牌id展示商品列表*/
                Intent brand_intent = new Intent(context, SubdivisionActivity.class);
                brand_intent.putExtra("filter_action", bean.getAction());
                brand_intent.putExtra("filter_data", bean.getData());
                brand_intent.putExtra("title", bean.getTitle());
                context.startActivity(brand_intent);
                break;
            case "tag_auction":/*拍卖-标签*/
                // Auction lists go to AuctionSubdivisionActivity under the same three extra keys
                // that the product lists use.
                Intent tag1_intent = new Intent(context, AuctionSubdivisionActivity.class);
                tag1_intent.putExtra("filter_action", bean.getAction());
                tag1_intent.putExtra("filter_data", bean.getData());
                tag1_intent.putExtra("title", bean.getTitle());
                context.startActivity(tag1_intent);
                break;
            case "auction_brand_summary":/*拍卖-品牌*/
                Intent brand1_intent = new Intent(context, AuctionSubdivisionActivity.class);
                brand1_intent.putExtra("filter_action", bean.getAction());
                brand1_intent.putExtra("filter_data", bean.getData());
                brand1_intent.putExtra("title", bean.getTitle());
                context.startActivity(brand1_intent);
                break;
            // This reaches AuctionSubdivisionActivity with filter extras, while auction_product passes
            // the id under auction_id instead.
            case "coming_to_an_end_auction":/*拍卖-从进行中，即将开始，已结束，三个栏目中，通过id选择对应进行中或即将开始的商品*/
                Intent auction_intent = new Intent(context, AuctionSubdivisionActivity.class);
                auction_intent.putExtra("filter_action", bean.getAction());
                auction_intent.putExtra("filter_data", bean.getData());
                auction_intent.putExtra("title", bean.getTitle());
                context.startActivity(auction_intent);
                break;
            case "appoint_user":/*跳转到达人首页,直接传达人社区id*/
                Intent user_intent = new Intent(context, SocialContactPersonalActivity.class);
                // The data string is the user id itself; no title is passed.
                user_intent.putExtra("user_id", bean.getData());
                context.startActivity(user_intent);
                break;
            case "appoint_post":/*指定需要打开帖子详情，这里直接传id*/
                Intent detail_intent = new Intent(context, SocialPostDetailActivity.class);
                detail_intent.putExtra("id", bean.getData());
                context.startActivity(detail_intent);
                break;
            // From here down to auction_product, the data string is the single id the detail
            // screen loads, each under its own extra key.
            case "appoint_order"://具体约购订单id
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("order_id", bean.getData());
                context.startActivity(intent);
                break;
            case "appoint_product"://具体约购商品，约购商品id,详情页
                Intent intent1 = new Intent(context, DetailActivity.class);
                intent1.putExtra("product_id", bean.getData());
                context.startActivity(intent1);
                break;
            case "auction_order"://拍卖订单详情
                Intent intent2 = new Intent(context, AuctionOrderDetailActivity.class);
                // The key is auction_id here as well, though the target is the auction order
                // screen.
                intent2.putExtra("auction_id", bean.getData());
                context.startActivity(intent2);
                break;
            case "auction_product"://具体拍卖商品，拍卖商品id
                Intent intent3 = new Intent(context, AuctionDetailActivity.class);
                intent3.putExtra("auction_id", bean.getData());
                context.startActivity(intent3);
                break;
            case "mall_index"://返回APP首页
                Intent intent4 = new Intent(context, MainActivity.class);
                // message_position tells MainActivity which home to show: 0 here, 1 for
                // auction_index.
                intent4.putExtra("message_position", 0);
                context.startActivity(intent4);
                break;
            case "auction_index":// 返回APP拍卖首页
                Intent intent6 = new Intent(context, MainActivity.class);
                intent6.putExtra("message_position", 1);
                context.startActivity(intent6);
            // auction_index has no break of its own; it runs on into this case and stops at the
            // break below, so nothing more starts. A browser action on its own starts nothing.
            case "browser":
                break;
            case "external_link"://打开内部连接
                Intent intent5 = new Intent(context, WebActivity.class);
                // The data string is handed over as the url for WebActivity to load.
                intent5.putExtra("url", bean.getData());
                context.startActivity(intent5);
                break;
            case "kefu_work_order"://客服工单
                // The two support screens get no extras; the message's data and title are not
                // used.
                Intent intent7 = new Intent(context, WorkOrderActivity.class);
                context.startActivity(intent7);
                break;
            case "kefu_chat"://客服聊天
                Intent intent8 = new Intent(context, CustomerActivity.class);
                context.startActivity(intent8);
                break;
        }
    }
}
