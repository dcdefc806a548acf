/*
 * Methods that page JavaScript calls through a WebView bridge, each marked @JavascriptInterface.
 * Most turn their arguments into Intent extras and start a native screen from the held Activity.
 * postMessage parses a "type/id" path, or a bare number, into a detail screen. The share methods
 * build their dialog on the UI thread, since bridge calls arrive on another thread.
 */
package com.brisatix.android.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.webkit.JavascriptInterface;

import com.brisatix.android.R;
import com.brisatix.android.bean.MallBean;
import com.brisatix.android.utils.ShareUtils;
import com.brisatix.android.view.activity.AuctionDetailActivity;
import com.brisatix.android.view.activity.AuctionOrderActivity;
import com.brisatix.android.view.activity.AuctionSubdivisionActivity;
import com.brisatix.android.view.activity.CampaignConfirmOrderActivity;
import com.brisatix.android.view.activity.DetailActivity;
import com.brisatix.android.view.activity.LoginActivity;
import com.brisatix.android.view.activity.SubdivisionActivity;
import com.brisatix.android.view.activity.TradeDetailActivity;
import com.brisatix.android.view.activity.WebActivity;
import com.brisatix.android.view.activity.customer.CustomerNeedKnowActivity;
import com.brisatix.android.view.activity.productOrder.OrderActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：JavaScript调用Android中的方法
 */

public class WebInterface {

    /**
     * The host Activity, used for runOnUiThread, starting screens and finishing.
     */
    Activity mContext;


    public WebInterface(Activity activity) {
        this.mContext = activity;
    }

    /**
     * share and Share have identical bodies; JavaScript sees each under its own name.
     */
    @JavascriptInterface
    public void share(final String where, final String title, final String content, final String url, final String thumbImage) {
        // The bridge calls in on its own thread; the dialog is built and shown on the UI thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The anonymous subclass fills in the two share targets; where goes to the dialog
                // unchanged.
                SelectShareDialog dialog = new SelectShareDialog(mContext, where) {
                    @Override
                    public void toWechat() {
                        try {
                            // Shares the page link with the app icon as a fallback image to the
                            // WEIXIN target; any exception is dropped so the page keeps running.
                            ShareUtils.shareWeb(mContext, url, title, content, thumbImage, R.mipmap.app_icon, SHARE_MEDIA.WEIXIN);
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void toCircle() {
                        try {
                            ShareUtils.shareWeb(mContext, url, title, content, thumbImage, R.mipmap.app_icon, SHARE_MEDIA.WEIXIN_CIRCLE);
                        } catch (Exception e) {

                        }
                    }
                };
                dialog.show();
            }
        });
    }

    /**
     * data is ignored; the page's host Activity is closed.
     */
    @JavascriptInterface
    public void Back(String data) {
        mContext.finish();
    }

    @JavascriptInterface
    public void Share(final String where, final String title, final String content, final String url, final String thumbImage) {
        // The bridge calls in on its own thread; the dialog is built and shown on the UI thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SelectShareDialog dialog = new SelectShareDialog(mContext, where) {
                    @Override
                    public void toWechat() {
                        try {
                            ShareUtils.shareWeb(mContext, url, title, content, thumbImage, R.mipmap.app_icon, SHARE_MEDIA.WEIXIN);
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void toCircle() {
                        try {
                            ShareUtils.shareWeb(mContext, url, title, content, thumbImage, R.mipmap.app_icon, SHARE_MEDIA.WEIXIN_CIRCLE);
                        } catch (Exception e) {

                        }
                    }
                };
                dialog.show();
            }
        });
    }

    /**
     * The annotation sits above the Javadoc but still applies to postMessage.
     */
    @JavascriptInterface
    /**
     * 跳转页面封装
     *  products/1234---跳转至详情
     *  auctions/1234 --跳转至拍卖详情页
     */
    public void postMessage(String url){
        // Example: "products/1234" gives index 8, type "products" and id "1234"; "auctions/55"
        // opens the auction screen; an unknown type such as "news/3" does nothing.
        int index=url.indexOf("/");
        if (index>0){//跳原生
            String type=url.substring(0,index);

            // Everything after the first slash is the id, so "products/12/3" passes "12/3".
            String res_id=url.substring(index+1,url.length());
            if (type.equals("products")){//跳商品详情页
                Intent intent = new Intent(mContext, DetailActivity.class);
                intent.putExtra("product_id", String.valueOf(res_id));
                mContext.startActivity(intent);
            }else if (type.equals("auctions")){
                Intent intent = new Intent(mContext, AuctionDetailActivity.class);
                intent.putExtra("auction_id", String.valueOf(res_id));
                mContext.startActivity(intent);
            }


        }else {//商品id
            try {
                // Integer.valueOf normalises "007" to "7"; "abc", "/12" or a value past int range
                // throws and is caught, so nothing opens.
                int id=Integer.valueOf(url);
                Intent intent = new Intent(mContext, DetailActivity.class);
                intent.putExtra("product_id", String.valueOf(id));
                mContext.startActivity(intent);
            }catch (Exception e){

            }

        }
    }

    /**
     * Same extra key and screen as the "products" route in postMessage.
     */
    @JavascriptInterface
    public void ShowDetail(int productId) {
        Intent intent = new Intent(mContext, DetailActivity.class);
        intent.putExtra("product_id", String.valueOf(productId));
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void ShowAuctionDetail(int auctionId) {
        Intent intent = new Intent(mContext, AuctionDetailActivity.class);
        intent.putExtra("auction_id", String.valueOf(auctionId));
        mContext.startActivity(intent);
    }

    /**
     * Uses the same product_id key as the detail screen, but opens TradeDetailActivity.
     */
    @JavascriptInterface
    public void ShowTradeDetail(int productId) {
        Intent intent = new Intent(mContext, TradeDetailActivity.class);
        intent.putExtra("product_id", String.valueOf(productId));
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void internal(String url) {
        Intent intent;
        // Unknown keys start nothing; a null url throws NullPointerException from the String
        // switch.
        switch (url) {
            case "go_chat":
                intent = new Intent(mContext, CustomerNeedKnowActivity.class);
                mContext.startActivity(intent);
                break;

            case "go_auction_order":
                intent = new Intent(mContext, AuctionOrderActivity.class);
                mContext.startActivity(intent);
                break;

            case "go_order":
                intent = new Intent(mContext, OrderActivity.class);
                mContext.startActivity(intent);
                break;
        }
    }

    @JavascriptInterface
    public void ProductList(String url, String filterData) {
        Intent intent = new Intent(mContext, SubdivisionActivity.class);
        // The url argument travels as the filter_action extra.
        intent.putExtra("filter_action", url);
        intent.putExtra("filter_data", filterData);
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void AuctionList(String title,String url, String filterData) {
        Intent intent = new Intent(mContext, AuctionSubdivisionActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("filter_action", url);
        intent.putExtra("filter_data", filterData);
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void SubFilterList(String title,String kind, String category, String filterAction, String filterData, String subFilterListJson, String articleId) {
        Intent intent = new Intent(mContext, SubdivisionActivity.class);
        intent.putExtra("filter_action", filterAction);
        intent.putExtra("filter_data", filterData);
        intent.putExtra("title", title);
        intent.putExtra("kind", kind);
        // article_id is added only when given; the other extras are added even when null.
        if (articleId != null) {
            intent.putExtra("article_id", articleId);
        }
        intent.putExtra("category", category);
        // A null or empty JSON string leaves out sub_filter_list; Gson turns the JSON array into a
        // list of SubFilterListBean.
        if (subFilterListJson != null && !subFilterListJson.equals("")) {
            Gson gson = new Gson();
            List<MallBean.BlocksBean.SubFilterListBean> subFilterListBeans = gson.fromJson(subFilterListJson, new TypeToken<List<MallBean.BlocksBean.SubFilterListBean>>() {
            }.getType());
            if (subFilterListBeans != null) {
                // Gson's default List is an ArrayList, which makes this cast work; the beans must
                // be Parcelable to be written into the Intent.
                intent.putParcelableArrayListExtra("sub_filter_list", (ArrayList<? extends Parcelable>) subFilterListBeans);
            }
        }
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void Login(String data) {
        Intent intent = new Intent(mContext, LoginActivity.class);
        // data is ignored; the login result comes back to the host's onActivityResult with request
        // code 101.
        mContext.startActivityForResult(intent, 101);
    }

    @JavascriptInterface
    public void ActivityDetail(String activityName, int activityId) {
        Intent intent = new Intent(mContext, WebActivity.class);
        // activityName is sent under the url key, and from_where is fixed to "mall".
        intent.putExtra("url", activityName);
        intent.putExtra("activityId", activityId);
        intent.putExtra("from_where", "mall");
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void GoDeal(String inventoryId, int productPrice) {
        // inventoryId and productPrice are passed unchanged to the order confirmation screen.
        Intent intent = new Intent(mContext, CampaignConfirmOrderActivity.class);
        intent.putExtra("inventory_id", inventoryId);
        intent.putExtra("product_price", productPrice);
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void ActivityTerm(String url) {
        // Opens the given url in WebActivity with the same fixed from_where value as
        // ActivityDetail.
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("from_where", "mall");
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void DigitalArtNewVersion() {
    }
}
