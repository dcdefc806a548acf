/*
 * Drives the mall home list, where the first blocks.size() rows are content blocks and every later
 * row is one product from the products list. Each block's category string picks a view type and
 * layout, and onBindViewHolder dispatches on the holder class to fill a nested RecyclerView, a
 * Banner or a swipe-card stack from that block. Clicks go to MallActionUtils, or open
 * DetailActivity or LoginActivity. Pre-sale countdowns run on java.util.Timer threads that post to
 * per-holder Handlers, and three parallel adapter lists record each started timer by row position
 * so a rebind can cancel the old one and removeList can stop them all. Card swipes and "not
 * interested" deletes update JSON kept through SPCacheUtils and send a POST whose callbacks do
 * nothing.
 */
package com.brisatix.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.adapter.mallInsideRecyclerViewAdapter.MallAuctionRecyclerViewAdapter;
import com.brisatix.android.adapter.mallInsideRecyclerViewAdapter.MallFeatureGroupRecyclerVIewAdapter;
import com.brisatix.android.adapter.mallInsideRecyclerViewAdapter.MallPreSellProductRecyclerViewAdapter;
import com.brisatix.android.adapter.mallInsideRecyclerViewAdapter.MallProductRecyclerViewAdapter;
import com.brisatix.android.adapter.mallInsideRecyclerViewAdapter.MallQuickEntryRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.MallBean;
import com.brisatix.android.bean.UninterestedProductListBean;
import com.brisatix.android.custom.CustomPageTransformer;
import com.brisatix.android.custom.horizontalRefreshView.PullLeftToRefreshLayout;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.MallActionUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.WindowWIthAndHeightUtils;
import com.brisatix.android.view.MainActivity;
import com.brisatix.android.view.activity.DetailActivity;
import com.brisatix.android.view.activity.LoginActivity;
import com.brisatix.android.view.activity.SubdivisionActivity;
import com.brisatix.android.view.fragment.homeFragment.HomePageFragmentView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * Rows are indexed as one sequence: with 5 blocks and 20 products, getItemCount gives 25,
 * positions 0 to 4 bind blocks.get(position), and position 7 binds products.get(7 - 5), which is
 * products.get(2).
 */
public class MallRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate rows, load images with Glide and start activities; banner rows cast it to
     * MainActivity, so a banner block requires that host.
     */
    private Activity context;
    /**
     * Held by reference, not copied; the swipe-card branch removes and clears entries of a block's
     * own product list, so those changes reach the caller's data.
     */
    private List<MallBean.BlocksBean> blocks;
    /**
     * The host list this adapter fills; it is used only to check isComputingLayout and to post a
     * deferred notifyItemChanged from the card stack.
     */
    private RecyclerView recyclerView;
    /**
     * Products shown after the blocks; its size is part of getItemCount and row positions past the
     * blocks index into it by subtracting blocks.size().
     */
    private List<MallBean.BlocksBean.ProductsBean> products;
    /**
     * Passed unchanged to MallActionUtils and to the nested adapters so their click actions can
     * reach the home page view.
     */
    private HomePageFragmentView homePageFragmentView;

    /**
     * Row position that each registered countdown belongs to; index i here matches index i in
     * timerList and timerTaskList, so entries must be added and removed from all three together.
     */
    private List<Integer> positionList = new ArrayList<>();
    /**
     * Timers started by the two bindView methods, kept so a rebind of the same position or
     * removeList can cancel them.
     */
    private List<Timer> timerList = new ArrayList<>();
    /**
     * Tasks scheduled on the timers at the same index; cancelling only the Timer would leave the
     * task object marked as not cancelled.
     */
    private List<TimerTask> timerTaskList = new ArrayList<>();

    private int last_pop_delete_position = -1;

    /**
     * Stores the given references as they are; nothing is copied or validated, so blocks and
     * products must be non-null before the first getItemCount call.
     */
    public MallRecyclerViewAdapter(Activity context, RecyclerView recyclerView, List<MallBean.BlocksBean> blocks, List<MallBean.BlocksBean.ProductsBean> products, HomePageFragmentView homePageFragmentView) {
        this.context = context;
        this.blocks = blocks;
        this.products = products;
        this.recyclerView = recyclerView;
        this.homePageFragmentView = homePageFragmentView;
    }

    /**
     * Stops every registered countdown and forgets it; without this the Timer threads keep posting
     * to row handlers after the list is gone. The lists are also touched from handler.post on the
     * main thread, so this belongs on that thread too.
     */
    public void removeList() {
        for (int i = 0; i < timerList.size(); i++) {
            // Each pair is cancelled inside its own try so one failure does not stop the loop from
            // cancelling the remaining timers.
            try {
                timerList.get(i).cancel();
                timerTaskList.get(i).cancel();
            } catch (Exception e) {

            }
        }
        // All three lists are cleared together so they stay the same length for later bindView
        // calls.
        positionList.clear();
        timerList.clear();
        timerTaskList.clear();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                View view1 = LayoutInflater.from(context).inflate(R.layout.recycler_newin_product, parent, false);
                return new ProductViewHolder(view1);
            case 2:
                View view2 = LayoutInflater.from(context).inflate(R.layout.recycler_newin_product, parent, false);
                return new AuctionViewHolder(view2);
            case 3:
                View view3 = LayoutInflater.from(context).inflate(R.layout.recycler_newin_ad, parent, false);
                return new AdViewHolder(view3);
            case 4:
                View view4 = LayoutInflater.from(context).inflate(R.layout.recycler_newin_quick_entry, parent, false);
                return new QuickEntryViewHolder(view4);
            case 5:
                View view5 = LayoutInflater.from(context).inflate(R.layout.recycler_newin_product, parent, false);
                return new ProductViewHolder(view5);
            case 6:
                View view6 = LayoutInflater.from(context).inflate(R.layout.recycler_newin_feature, parent, false);
                return new FeatureGroupViewHolder(view6);
            case 7:
                View view7 = LayoutInflater.from(context).inflate(R.layout.recycler_newin_ad, parent, false);
                return new TouchAdViewHolder(view7);
            case 9:
                View view9 = LayoutInflater.from(context).inflate(R.layout.recycler_newin_presell, parent, false);
                return new PreSellViewHolder(view9);
            case 10:
                View view10 = LayoutInflater.from(context).inflate(R.layout.recycler_newin_banner, parent, false);
                return new BannerViewHolder(view10);
            case 11:
                View view11 = LayoutInflater.from(context).inflate(R.layout.recycler_notification, parent, false);
                return new NotifyMessagesViewHolder(view11);
            case 12:
                View view12 = LayoutInflater.from(context).inflate(R.layout.recycler_stack, parent, false);
                return new CardsViewHolder(view12);
            case 13:
                View view13 = LayoutInflater.from(context).inflate(R.layout.recycler_custom, parent, false);
                return new CustomViewHolder(view13);
            case 14:
                View view14 = LayoutInflater.from(context).inflate(R.layout.recycler_mall_brand_new_arrival, parent, false);
                return new BrandNewArrivalViewHolder(view14);
            case 100:
                View view100 = LayoutInflater.from(context).inflate(R.layout.item_goods_information_xrecyclerview, parent, false);
                return new MoreProductViewHolder(view100);
                // Any type number not listed falls back to a plain product block row.
                default:
                    View viewDefault = LayoutInflater.from(context).inflate(R.layout.recycler_newin_product, parent, false);
                    return new ProductViewHolder(viewDefault);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 5 blocks, position 5 is the first product row and gets type 100, so it is
        // built as a MoreProductViewHolder.
        if (position >= blocks.size()) {
            return 100;
        } else {
            switch (blocks.get(position).getCategory()) {
                case "vertical_products":
                    return 1;
                case "auctions":
                    return 2;
                case "ad":
                    return 3;
                case "multi_touch_ad":
                    return 7;
                case "icon_group":
                    return 4;
                case "horizontal_products":
                    return 5;
                case "feature_group":
                    return 6;
                case "presell_vertical_products":
                    return 9;
                case "carousel_group":
                    return 10;
                case "notify_messages":
                    return 11;
                // This category reuses type 3 and is shown with the same single-image ad holder as
                // "ad".
                case "the_community_topic":
                    return 3;
                case "slide_products":
                    return 12;
                case "look_on_products":
                    return 13;
                case "brand_new_arrival":
                    return 14;
                // Unknown categories, including "vertical_products_paging", become type 1 and bind
                // as a ProductViewHolder.
                default:
                    return 1;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProductViewHolder) {
            ProductViewHolder holder1 = (ProductViewHolder) holder;
            // A recycled holder still carries the nested adapter from its previous block;
            // removeList is called on it before a new adapter is set.
            if (holder1.recyclerView.getAdapter() != null) {
                MallProductRecyclerViewAdapter adapter = (MallProductRecyclerViewAdapter) holder1.recyclerView.getAdapter();
                adapter.removeList();
            }
            holder1.tv_top_title.setText(blocks.get(position).getTitle());
            // The subtitle row is shown only when the text is non-null and not empty; either
            // missing case hides it with GONE so it takes no space.
            if (blocks.get(position).getSub_title() != null) {
                if (!blocks.get(position).getSub_title().equals("")) {
                    holder1.tv_top_text.setVisibility(View.VISIBLE);
                    holder1.tv_top_text.setText(blocks.get(position).getSub_title());
                } else {
                    holder1.tv_top_text.setVisibility(View.GONE);
                }
            } else {
                holder1.tv_top_text.setVisibility(View.GONE);
            }
            holder1.rl_all_products.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured at bind, because the
                    // bound value goes stale once rows above are inserted or removed.
                    int position = holder.getAdapterPosition();
                    MallActionUtils.GetActionToIntent(blocks.get(position), context, homePageFragmentView);
                }
            });
            holder1.tv_top_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    MallActionUtils.GetActionToIntent(blocks.get(position), context, homePageFragmentView);
                }
            });
            // A "vertical_products_paging" block reaches this branch through the default view type
            // and keeps its header while its nested product list is hidden.
            if (blocks.get(position).getCategory().equals("vertical_products_paging")) {
                holder1.recyclerView.setVisibility(View.GONE);
            } else {
                holder1.recyclerView.setVisibility(View.VISIBLE);
            }
            // With null or empty products no new adapter is set, so the nested list keeps whatever
            // adapter the holder already had.
            if (blocks.get(position).getProducts() != null && !blocks.get(position).getProducts().isEmpty()) {
                MallProductRecyclerViewAdapter adapter = new MallProductRecyclerViewAdapter(context, blocks.get(position).getProducts(), true);
                holder1.recyclerView.setAdapter(adapter);
            }
            // Pulling the horizontal list past its end triggers the same block action as tapping
            // the header.
            holder1.plrl.setOnRefreshListener(new PullLeftToRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    int position = holder.getAdapterPosition();
                    MallActionUtils.GetActionToIntent(blocks.get(position), context, homePageFragmentView);
                }
            });

        } else if (holder instanceof AuctionViewHolder) {
            AuctionViewHolder holder2 = (AuctionViewHolder) holder;
            // The auctions list is dereferenced by isEmpty below, so a block of this category must
            // carry a non-null list.
            List<MallBean.BlocksBean.AuctionsBean> auctions = blocks.get(position).getAuctions();
            if (holder2.recyclerView.getAdapter() != null) {
                MallAuctionRecyclerViewAdapter adapter = (MallAuctionRecyclerViewAdapter) holder2.recyclerView.getAdapter();
                adapter.removeList();
            }
            holder2.tv_top_title.setText(blocks.get(position).getTitle());
            if (blocks.get(position).getSub_title() != null && !blocks.get(position).getSub_title().equals("")) {
                holder2.tv_top_text.setVisibility(View.VISIBLE);
                holder2.tv_top_text.setText(blocks.get(position).getSub_title());
            } else {
                holder2.tv_top_text.setVisibility(View.GONE);
            }
            // The "all products" label is hidden for auction blocks whatever the block data says.
            holder2.tv_allProducts.setVisibility(View.GONE);
            if (!auctions.isEmpty()) {
                MallAuctionRecyclerViewAdapter adapter = new MallAuctionRecyclerViewAdapter(context, auctions);
                holder2.recyclerView.setAdapter(adapter);
            }
        } else if (holder instanceof AdViewHolder) {
            AdViewHolder holder2 = (AdViewHolder) holder;
            ViewGroup.LayoutParams lpt = holder2.iv_image_show.getLayoutParams();
            int width = blocks.get(position).getCover_image_display().getWidth();
            int height = blocks.get(position).getCover_image_display().getHeight();
            // Both dimensions must be positive; otherwise the height stays as the layout set it
            // and no image is loaded. Example: a 750x300 cover gives a ratio of 2.50, and a 1080
            // px screen gives 1080 / 2.50 = 432 px of height.
            if (width > 0 && height > 0) {
                BigDecimal bigDecimal1 = new BigDecimal(width);
                BigDecimal bigDecimal2 = new BigDecimal(height);
                // The ratio is rounded to two places before use: a 1000x333 cover gives 3.003...,
                // stored as 3.00, so a 1080 px screen yields 360 px rather than 359.6.
                BigDecimal bigDecimal3 = bigDecimal1.divide(bigDecimal2, 2, BigDecimal.ROUND_HALF_DOWN);
                BigDecimal bigDecimal4 = new BigDecimal(WindowWIthAndHeightUtils.screenWidth);
                BigDecimal bigDecimal5 = bigDecimal4.divide(bigDecimal3, 2, BigDecimal.ROUND_HALF_DOWN);
                int heightInt = bigDecimal5.intValue();
                lpt.height = heightInt;
                Glide.with(context).load(blocks.get(position).getCover_image_display().getUrl()).into(holder2.iv_image_show);
            }
            holder2.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    MallActionUtils.GetActionToIntent(blocks.get(position), context, homePageFragmentView);
                }
            });
        } else if (holder instanceof TouchAdViewHolder) {
            // Multi-touch ads size their image like plain ads, but taps are resolved against
            // per-hotspot rectangles in the touch listener below rather than a single click
            // action.
            TouchAdViewHolder holder2 = (TouchAdViewHolder) holder;
            ViewGroup.LayoutParams lpt = holder2.iv_image_show.getLayoutParams();
            int width = blocks.get(position).getCover_image_display().getWidth();
            int height = blocks.get(position).getCover_image_display().getHeight();
            if (width > 0 && height > 0) {
                BigDecimal bigDecimal1 = new BigDecimal(width);
                BigDecimal bigDecimal2 = new BigDecimal(height);
                BigDecimal bigDecimal3 = bigDecimal1.divide(bigDecimal2, 2, BigDecimal.ROUND_HALF_DOWN);
                BigDecimal bigDecimal4 = new BigDecimal(WindowWIthAndHeightUtils.screenWidth);
                BigDecimal bigDecimal5 = bigDecimal4.divide(bigDecimal3, 2, BigDecimal.ROUND_HALF_DOWN);
                int heightInt = bigDecimal5.intValue();
                lpt.height = heightInt;
                Glide.with(context).load(blocks.get(position).getCover_image_display().getUrl()).into(holder2.iv_image_show);
            }

            holder2.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            // These fields persist across events for this one listener; indexX and indexY hold the
            // raw screen point of the last ACTION_DOWN, and indexX1 and indexY1 the last
            // ACTION_MOVE point.
            holder2.itemView.setOnTouchListener(new View.OnTouchListener() {
                int indexX = 0;
                int indexY = 0;
                int indexX1 = 0;
                int indexY1 = 0;

                @Override
                public boolean onTouch(View view1, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        // Returning false lets the down event continue to the view's own handling,
                        // so later events in the gesture still arrive here.
                        case MotionEvent.ACTION_DOWN:
                            indexX = (int) motionEvent.getRawX();
                            indexY = (int) motionEvent.getRawY();
                            return false;
                        // There is no break, so after storing the move point the code runs on into
                        // the ACTION_UP case with indexX1 and indexY1 already non-zero.
                        case MotionEvent.ACTION_MOVE:
                            indexX1 = (int) motionEvent.getRawX();
                            indexY1 = (int) motionEvent.getRawY();
                        case MotionEvent.ACTION_UP:
                            // Hotspots are checked only when both stored move coordinates are
                            // zero; otherwise control drops to the reset below and the event is
                            // not consumed.
                            if (indexX1 == 0 && indexY1 == 0) {
                                // Open every hotspot that contains the touch-down point, scaled to the shown image width
                                try {
                                    // Hotspot coordinates are in the cover image's own pixel
                                    // space, while the touch point is on screen, so the image's
                                    // screen position and shown width are read to convert between
                                    // them.
                                    List<MallBean.MultiTouchFilterListBean> multi_touch_filter_list = blocks.get(holder.getAdapterPosition()).getMulti_touch_filter_list();
                                    int[] location = new int[2];
                                    holder2.iv_image_show.getLocationOnScreen(location);
                                    int mY = location[1];
                                    int width = blocks.get(holder.getAdapterPosition()).getCover_image_display().getWidth();
                                    int px_width = holder2.iv_image_show.getWidth();
                                    for (int i = 0; i < multi_touch_filter_list.size(); i++) {
                                        MallBean.MultiTouchFilterListBean filterListBean = multi_touch_filter_list.get(i);
                                        int x = MathUtils.getMallInt(filterListBean.getX());
                                        int y = MathUtils.getMallInt(filterListBean.getY());
                                        int h = MathUtils.getMallInt(filterListBean.getH());
                                        int w = MathUtils.getMallInt(filterListBean.getW());
                                        // Scale from image pixels to shown pixels, rounded to two
                                        // places. Example: a 750 px wide cover shown at 1080 px
                                        // gives 1.44, so a hotspot at x=100, w=200 covers 144 to
                                        // 432 on screen.
                                        BigDecimal is = new BigDecimal(px_width).divide(new BigDecimal(width), 2, BigDecimal.ROUND_HALF_UP);
                                        int ix = is.multiply(new BigDecimal(x)).intValue();
                                        int iy = is.multiply(new BigDecimal(y)).intValue();
                                        int ih = is.multiply(new BigDecimal(h)).intValue();
                                        int iw = is.multiply(new BigDecimal(w)).intValue();
                                        // The touch x is compared directly, while the touch y is
                                        // first made relative to the image top; each hotspot
                                        // containing the point opens its own action, so
                                        // overlapping hotspots can all fire.
                                        if (indexX > ix && indexX < ix + iw && indexY - mY > iy && indexY - mY < iy + ih) {
                                            MallActionUtils.TouchAdActionToIntent(filterListBean, context);
                                        }
                                    }
                                } catch (Exception ignored) {

                                }
                                // Consuming the up event here stops it from also being handled as
                                // a normal click of the row.
                                return true;
                            }
                            // Clears the stored move point so the next gesture starts from zero.
                            indexX1 = 0;
                            indexY1 = 0;
                            return false;
                        default:
                            return false;
                    }
                }
            });
        } else if (holder instanceof QuickEntryViewHolder) {
            // Quick-entry rows build a fresh nested adapter on every bind from the block's groups
            // list.
            QuickEntryViewHolder holder2 = (QuickEntryViewHolder) holder;
            List<MallBean.BlocksBean.GroupsBean> groups = blocks.get(position).getGroups();
            MallQuickEntryRecyclerViewAdapter adapter = new MallQuickEntryRecyclerViewAdapter(context, groups, homePageFragmentView);
            holder2.recyclerView.setAdapter(adapter);
        } else if (holder instanceof FeatureGroupViewHolder) {
            FeatureGroupViewHolder holder2 = (FeatureGroupViewHolder) holder;
            List<MallBean.BlocksBean.GroupsBean> groups = blocks.get(position).getGroups();
            MallFeatureGroupRecyclerVIewAdapter adapter = new MallFeatureGroupRecyclerVIewAdapter(context, groups, homePageFragmentView);
            holder2.recyclerView.setAdapter(adapter);
        } else if (holder instanceof PreSellViewHolder) {
            PreSellViewHolder holder2 = (PreSellViewHolder) holder;
            ViewGroup.LayoutParams lpt = holder2.iv_image_show.getLayoutParams();
            // The cover is forced to full screen width before its height is derived from the image
            // ratio.
            lpt.width = WindowWIthAndHeightUtils.screenWidth;
            int width = blocks.get(position).getCover_image_display().getWidth();
            int height = blocks.get(position).getCover_image_display().getHeight();
            if (width > 0 && height > 0) {
                BigDecimal bigDecimal1 = new BigDecimal(width);
                BigDecimal bigDecimal2 = new BigDecimal(height);
                BigDecimal bigDecimal3 = bigDecimal1.divide(bigDecimal2, 2, BigDecimal.ROUND_HALF_DOWN);
                BigDecimal bigDecimal4 = new BigDecimal(WindowWIthAndHeightUtils.screenWidth);
                BigDecimal bigDecimal5 = bigDecimal4.divide(bigDecimal3, 2, BigDecimal.ROUND_HALF_DOWN);
                int heightInt = bigDecimal5.intValue();
                lpt.height = heightInt;
                Glide.with(context).load(blocks.get(position).getCover_image_display().getUrl()).into(holder2.iv_image_show);
            }
            holder2.iv_image_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MallActionUtils.GetActionToIntent(blocks.get(holder.getAdapterPosition()), context, homePageFragmentView);
                }
            });
            holder2.tv_look_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MallActionUtils.GetActionToIntent(blocks.get(holder.getAdapterPosition()), context, homePageFragmentView);
                }
            });
            // With null products the method returns before the countdown and the nested adapter
            // are set up.
            if (blocks.get(position).getProducts() == null) {
                return;
            }
            if (blocks.get(position).getProducts().size() > 0) {
                // The countdown uses only the first product's start time; once that time has
                // passed the clock is hidden with INVISIBLE, so it keeps its space.
                if (blocks.get(position).getProducts().get(0).getStart_sale_time() > DateUtils.getTime_Now()) {

                    // The holder's position must be set before bindView starts the timer, because
                    // its handler drops any message whose what field differs from this value.
                    holder2.position = position;
                    holder2.tv_time_clock.setVisibility(View.VISIBLE);
                    holder2.bindView(position, blocks.get(position).getProducts().get(0).getStart_sale_time());
                } else {
                    holder2.tv_time_clock.setVisibility(View.INVISIBLE);
                }
            }
            MallBean.BlocksBean bean = blocks.get(position);
            // The whole block bean is handed to the nested pre-sale adapter, not just its product
            // list.
            MallPreSellProductRecyclerViewAdapter adapter = new MallPreSellProductRecyclerViewAdapter(context, bean, homePageFragmentView, false);
            holder2.recyclerView.setAdapter(adapter);
        } else if (holder instanceof BannerViewHolder) {
            BannerViewHolder holder2 = (BannerViewHolder) holder;
            MallBean.BlocksBean blocksBean = blocks.get(position);
            // The shadow image appears only when the banner is the first row of the list.
            if (position == 0) {
                holder2.iv_banner_shadow.setVisibility(View.VISIBLE);
            } else {
                holder2.iv_banner_shadow.setVisibility(View.GONE);
            }

            ViewGroup.LayoutParams lpt = holder2.banner.getLayoutParams();
            lpt.width = WindowWIthAndHeightUtils.screenWidth;
            // The first group's cover decides the height for all pages, so the block's groups list
            // must be non-empty; the same ratio formula as the ad rows applies.
            int width = blocksBean.getGroups().get(0).getCover_image_display().getWidth();
            int height = blocksBean.getGroups().get(0).getCover_image_display().getHeight();
            if (width > 0 && height > 0) {
                BigDecimal bigDecimal1 = new BigDecimal(width);
                BigDecimal bigDecimal2 = new BigDecimal(height);
                BigDecimal bigDecimal3 = bigDecimal1.divide(bigDecimal2, 2, BigDecimal.ROUND_HALF_DOWN);
                BigDecimal bigDecimal4 = new BigDecimal(WindowWIthAndHeightUtils.screenWidth);
                BigDecimal bigDecimal5 = bigDecimal4.divide(bigDecimal3, 2, BigDecimal.ROUND_HALF_DOWN);
                int heightInt = bigDecimal5.intValue();
                lpt.height = heightInt;
            }
            final List<MallBean.BlocksBean.GroupsBean> groups = blocksBean.getGroups();
            String carousel_style = blocksBean.getCarousel_style();
            // Switching on a String throws NullPointerException when it is null, so carousel_style
            // must be present; unrecognized styles use the default case.
            switch (carousel_style) {
                case "default":
                    holder2.banner.setAdapter(new BannerImageAdapter<MallBean.BlocksBean.GroupsBean>(groups) {
                        @Override
                        public void onBindView(BannerImageHolder holder, MallBean.BlocksBean.GroupsBean data, int position, int size) {
                            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            Glide.with(holder.itemView).load(data.getCover_image_display().getUrl()).into(holder.imageView);
                        }
                    });
                    // The page indicator strip is shown for every style except "cross_fading".
                    holder2.recycler_sign.setVisibility(View.VISIBLE);
                    break;
                case "cross_fading":
                    holder2.banner.setAdapter(new BannerImageAdapter<MallBean.BlocksBean.GroupsBean>(groups) {
                        @Override
                        public void onBindView(BannerImageHolder holder, MallBean.BlocksBean.GroupsBean data, int position, int size) {
                            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            Glide.with(holder.itemView).load(data.getCover_image_display().getUrl()).into(holder.imageView);
                        }
                    });
                    holder2.recycler_sign.setVisibility(View.GONE);
                    holder2.banner.setPageTransformer(new CustomPageTransformer());
                    break;
                case "gap_slide":
                    holder2.banner.setAdapter(new BannerImageAdapter<MallBean.BlocksBean.GroupsBean>(groups) {
                        @Override
                        public void onBindView(BannerImageHolder holder, MallBean.BlocksBean.GroupsBean data, int position, int size) {
                            // Inset padding for the gallery-style slide, applied to each page
                            // image.
                            holder.imageView.setPadding(10, 20, 10, 20);
                            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            Glide.with(holder.itemView).load(data.getCover_image_display().getUrl()).into(holder.imageView);
                        }
                    });
                    holder2.banner.setBannerGalleryMZ(15, 20f);
                    holder2.recycler_sign.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder2.banner.setAdapter(new BannerImageAdapter<MallBean.BlocksBean.GroupsBean>(groups) {
                        @Override
                        public void onBindView(BannerImageHolder holder, MallBean.BlocksBean.GroupsBean data, int position, int size) {
                            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            Glide.with(holder.itemView).load(data.getCover_image_display().getUrl()).into(holder.imageView);
                        }
                    });
                    holder2.recycler_sign.setVisibility(View.VISIBLE);
                    break;
            }
            // Auto-looping follows the block's is_automatic flag on every bind, so a recycled
            // banner does not keep the previous block's setting.
            if (blocksBean.isIs_automatic()) {
                holder2.banner.isAutoLoop(true);
            } else {
                holder2.banner.isAutoLoop(false);
            }
            // Ties the banner to the host lifecycle, which requires the adapter's Activity to be a
            // MainActivity; any other host fails here with ClassCastException.
            holder2.banner.addBannerLifecycleObserver((MainActivity) context);
            holder2.banner.start();
            // The indicator starts with page 0 marked; it has one entry per group.
            DetailSignRecyclerVIewAdapter adapter = new DetailSignRecyclerVIewAdapter(context, groups.size(), 0);
            holder2.recycler_sign.setAdapter(adapter);


            holder2.banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(Object data, int position) {
                    // The clicked page index is used to pick the group from the bean captured at
                    // bind time.
                    MallActionUtils.GetActionToIntent(blocksBean.getGroups().get(position), context, homePageFragmentView);
                }
            });

            holder2.banner.addOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Each page change builds a new indicator adapter with the selected index
                    // instead of updating the existing one.
                    DetailSignRecyclerVIewAdapter adapter = new DetailSignRecyclerVIewAdapter(context, groups.size(), position);
                    holder2.recycler_sign.setAdapter(adapter);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else if (holder instanceof CardsViewHolder) {
            // A swipeable card stack of the block's products; each swipe consumes the front card
            // from the block's own list.
            CardsViewHolder holder2 = (CardsViewHolder) holder;
            MallBean.BlocksBean bean = blocks.get(position);
            holder2.tv_top_title.setText(bean.getTitle());
            holder2.tv_top_text.setText(bean.getSub_title());
            // This local list is the block's own product list, so removals and clears below change
            // the block data the adapter reads on the next bind.
            List<MallBean.BlocksBean.ProductsBean> products = bean.getProducts();

            // An empty stack collapses the row to zero height instead of removing it, so positions
            // of later rows do not shift.
            if (products.size() == 0) {
                holder2.itemView.getLayoutParams().height = 0;
            } else {
                // Recycled holders may carry a zero height from an earlier empty block, so the
                // original height captured at creation is restored.
                holder2.itemView.getLayoutParams().height = holder2.defaultHeight;
            }
            CardsAdapter cardsAdapter = new CardsAdapter(context, products);
            holder2.frame.setAdapter(cardsAdapter);
            holder2.frame.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
                @Override
                public void removeFirstObjectInAdapter() {
                    // The front card is dropped from the shared list and the card adapter
                    // refreshed, so the next card becomes the top one.
                    products.remove(0);
                    cardsAdapter.notifyDataSetChanged();
                }

                @Override
                public void onLeftCardExit(Object o) {
                    // Only a logged-in user's swipe is reported; otherwise the login screen opens,
                    // while the card has already left the stack.
                    if (SPCacheUtils.getIsLogin(context)) {
                        productSlide(o, "left_slide");
                    } else {
                        Intent intent1 = new Intent(context, LoginActivity.class);
                        context.startActivity(intent1);
                    }
                }

                @Override
                public void onRightCardExit(Object o) {
                    if (SPCacheUtils.getIsLogin(context)) {
                        productSlide(o, "right_slide");
                    } else {
                        Intent intent1 = new Intent(context, LoginActivity.class);
                        context.startActivity(intent1);
                    }
                }

                @Override
                public void onAdapterAboutToEmpty(int itemsInAdapter) {
                    // When the last card is gone the list is cleared and the row rebound, which
                    // collapses it to zero height through the check above.
                    if (itemsInAdapter == 0) {
                        products.clear();
                        // RecyclerView throws IllegalStateException on notify calls made during
                        // layout, so the update is posted to run after the current pass.
                        if (recyclerView.isComputingLayout()) {
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyItemChanged(holder.getAdapterPosition());
                                }
                            });
                        } else {
                            notifyItemChanged(holder.getAdapterPosition());
                        }
                    }

                }

                @Override
                public void onScroll(float scrollProgressPercent) {

                }
            });
            // Tapping a card opens the product detail screen for that card's product id.
            holder2.frame.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
                @Override
                public void onItemClicked(int itemPosition, Object dataObject) {
                    MallBean.BlocksBean.ProductsBean bean1 = (MallBean.BlocksBean.ProductsBean) dataObject;
                    Intent intent1 = new Intent(context, DetailActivity.class);
                    intent1.putExtra("product_id", bean1.getId());
                    context.startActivity(intent1);
                }
            });
            holder2.iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing clears every remaining card and rebinds the row, which then
                    // collapses to zero height.
                    products.clear();
                    notifyItemChanged(holder.getAdapterPosition());
                }
            });
            holder2.iv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The arrow buttons swipe the top card programmatically, which runs the same
                    // exit callbacks as a finger swipe.
                    holder2.frame.getTopCardListener().selectLeft();
                }
            });
            holder2.iv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder2.frame.getTopCardListener().selectRight();
                }
            });
        } else if (holder instanceof ChildViewHolder) {
            ChildViewHolder childViewHolder = (ChildViewHolder) holder;
            MallBean.BlocksBean.ProductsBean productsBean = products.get(position - blocks.size());

            Glide.with(context).load(productsBean.getCover_image()).into(childViewHolder.iv_goods_icon);
            childViewHolder.tv_goods_brand.setText(productsBean.getBrand());
            if (productsBean.getProduct_tag() != null) {
                childViewHolder.tv_discount_sum.setText(productsBean.getProduct_tag());
                childViewHolder.tv_discount_sum.setVisibility(View.VISIBLE);
            } else {
                childViewHolder.tv_discount_sum.setVisibility(View.INVISIBLE);
            }
            childViewHolder.tv_goods_name.setText(productsBean.getName());
            if (productsBean.getDiscount_price() != 0) {
                childViewHolder.tv_goods_price_true.setText("¥" + MathUtils.getRoundInt(productsBean.getDiscount_price()));
                childViewHolder.tv_goods_price_false.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                childViewHolder.tv_goods_price_false.setText("¥" + MathUtils.getRoundInt(productsBean.getPrice()));
                childViewHolder.tv_goods_price_false.setVisibility(View.GONE);
            } else {
                childViewHolder.tv_goods_price_true.setText("¥" + MathUtils.getRoundInt(productsBean.getPrice()));
                childViewHolder.tv_goods_price_false.setVisibility(View.GONE);
            }
            if (productsBean.getActivity_end_time() > DateUtils.getTime_Now() && productsBean.getActivity_start_time() < DateUtils.getTime_Now()) {
                if (productsBean.getActivity_price_display() != 0) {
                    childViewHolder.tv_goods_price_true.setText("¥" + MathUtils.getRoundInt(productsBean.getActivity_price_display()));
                }
            }
            childViewHolder.rl_delete.setVisibility(View.GONE);
            childViewHolder.rl_pop_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (childViewHolder.rl_delete.getVisibility() == View.VISIBLE) {
                        childViewHolder.rl_delete.setVisibility(View.GONE);
                    } else {
                        if (last_pop_delete_position != -1 && last_pop_delete_position != holder.getAdapterPosition()) {
                            notifyItemChanged(last_pop_delete_position);
                        }
                        childViewHolder.rl_delete.setVisibility(View.VISIBLE);
                        last_pop_delete_position = holder.getAdapterPosition();
                    }
                }
            });
            childViewHolder.ll_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SPCacheUtils.getIsLogin(context)){
                        productUninterested(products.get(holder.getAdapterPosition() - blocks.size()).getId());
                        products.remove(holder.getAdapterPosition() - blocks.size());
                        notifyItemRangeRemoved(holder.getAdapterPosition(),1);
                    }else {
                        Intent intent1 = new Intent(context, LoginActivity.class);
                        context.startActivity(intent1);
                    }
                }
            });
            childViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    childViewHolder.rl_delete.setVisibility(View.GONE);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (childViewHolder.rl_delete.getVisibility() == View.VISIBLE) {
                        childViewHolder.rl_delete.setVisibility(View.GONE);
                    } else {
                        if (last_pop_delete_position != -1 && last_pop_delete_position != holder.getAdapterPosition()) {
                            notifyItemChanged(last_pop_delete_position);
                        }
                        childViewHolder.rl_delete.setVisibility(View.VISIBLE);
                        last_pop_delete_position = holder.getAdapterPosition();
                    }
                    return true;
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent(context, DetailActivity.class);
                    intent1.putExtra("product_id", productsBean.getId());
                    context.startActivity(intent1);
                }
            });
        } else if (holder instanceof MoreProductViewHolder) {
            // Binding runs inside a try whose catch is empty, so an exception stops binding this
            // row without propagating.
            try {
                MoreProductViewHolder holder2 = (MoreProductViewHolder) holder;
                // Feed rows map to products by subtracting the block count from the row position.
                MallBean.BlocksBean.ProductsBean productsBean = products.get(position - blocks.size());

                Glide.with(context).load(productsBean.getCover_image()).into(holder2.iv_goods_icon);
                holder2.tv_goods_brand.setText(productsBean.getBrand());
                holder2.tv_goods_name.setText(productsBean.getName());
                // The strike-through flag is OR-ed into the existing paint flags so the other
                // flags stay set.
                holder2.tv_goods_price_false.getPaint().setFlags(holder2.tv_goods_price_false.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // With a discount, the discount price is the main price and the original price is
                // shown struck through; a price of zero or less replaces the main price with a
                // fixed label in a different color.
                if (productsBean.getDiscount_price() != 0) {
                    holder2.tv_goods_price_true.setText("¥" + MathUtils.getRoundInt(productsBean.getDiscount_price()));
                    holder2.tv_goods_price_false.setVisibility(View.VISIBLE);
                    holder2.tv_goods_price_false.getPaint().setFlags(holder2.tv_goods_price_false.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder2.tv_goods_price_false.setText("¥" + MathUtils.getRoundInt(productsBean.getPrice()));
                    if (productsBean.getPrice() <= 0){
                        holder2.tv_goods_price_true.setText("商品已下架");
                        holder2.tv_goods_price_true.setTextColor(context.getResources().getColor(R.color.colorBlack2));
                    }else {
                        holder2.tv_goods_price_true.setTextColor(context.getResources().getColor(R.color.colorRed));
                    }
                } else {
                    holder2.tv_goods_price_true.setText("¥" + MathUtils.getRoundInt(productsBean.getPrice()));
                    holder2.tv_goods_price_false.setVisibility(View.GONE);
                    holder2.tv_discount_sum.setVisibility(View.INVISIBLE);
                    if (productsBean.getPrice() <= 0){
                        holder2.tv_goods_price_true.setText("商品已下架");
                        holder2.tv_goods_price_true.setTextColor(context.getResources().getColor(R.color.colorBlack2));
                    }else {
                        holder2.tv_goods_price_true.setTextColor(context.getResources().getColor(R.color.colorRed));
                    }
                }
                if (productsBean.getProduct_tag() != null) {
                    holder2.tv_discount_sum.setText(productsBean.getProduct_tag());
                    holder2.tv_discount_sum.setVisibility(View.VISIBLE);
                } else {
                    holder2.tv_discount_sum.setVisibility(View.INVISIBLE);
                }
                // An activity price in force overrides the display: it becomes the main price in
                // bold red, and the struck-through price shows the discount price if there is one,
                // else the list price.
                if (productsBean.getActivity_end_time() > DateUtils.getTime_Now() && productsBean.getActivity_start_time() < DateUtils.getTime_Now()) {
                    if (productsBean.getActivity_price_display() != 0) {
                        holder2.tv_activity_price.setVisibility(View.INVISIBLE);
                        holder2.tv_goods_price_true.setTextColor(context.getResources().getColor(R.color.colorRed));
                        holder2.tv_goods_price_true.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        holder2.tv_goods_price_true.setText("¥" + MathUtils.getRoundInt(productsBean.getActivity_price_display()));
                        holder2.tv_goods_price_false.setVisibility(View.VISIBLE);
                        if (productsBean.getDiscount_price() != 0) {
                            holder2.tv_goods_price_false.setText("¥" + MathUtils.getRoundInt(productsBean.getDiscount_price()));
                        } else {
                            holder2.tv_goods_price_false.setText("¥" + MathUtils.getRoundInt(productsBean.getPrice()));
                        }
                    } else {
                        holder2.tv_activity_price.setText("");
                        holder2.tv_activity_price.setVisibility(View.INVISIBLE);
                        holder2.tv_goods_price_false.setVisibility(View.GONE);
                        holder2.tv_goods_price_true.setTextColor(context.getResources().getColor(R.color.colorRed));
                        holder2.tv_goods_price_true.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                } else if (productsBean.getActivity_start_time() > DateUtils.getTime_Now()) {
                    holder2.tv_activity_price.setVisibility(View.VISIBLE);
                    holder2.tv_goods_price_false.setVisibility(View.GONE);
                    holder2.tv_activity_price.setText("活动价格: ¥" + MathUtils.getRoundInt(productsBean.getActivity_price_display()));
                    holder2.tv_goods_price_true.setTextColor(context.getResources().getColor(R.color.colorBlack));
                    holder2.tv_goods_price_true.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                } else {
                    holder2.tv_activity_price.setText("");
                    holder2.tv_goods_price_false.setVisibility(View.GONE);
                    holder2.tv_activity_price.setVisibility(View.INVISIBLE);
                    holder2.tv_goods_price_true.setTextColor(context.getResources().getColor(R.color.colorRed));
                    holder2.tv_goods_price_true.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                // Pre-sale countdowns on feed rows run only when the host is SubdivisionActivity;
                // in other hosts rl_time is left as it was.
                if (context instanceof SubdivisionActivity) {
                    if (productsBean.getStart_sale_time() - DateUtils.getTime_Now() > 0) {
                        holder2.rl_time.setVisibility(View.VISIBLE);
                        // Stored as a String because the handler compares it with
                        // msg.obj.toString().
                        holder2.position = String.valueOf(position);
                        holder2.bindView(position, productsBean.getStart_sale_time());
                    } else {
                        holder2.rl_time.setVisibility(View.GONE);
                    }
                }
                // Pre-order products swap the normal price row for one showing the full price and
                // the deposit, both formatted without commas.
                if (productsBean.isIs_preorder()) {
                    holder2.ll_product_price.setVisibility(View.GONE);
                    holder2.ll_presell_price.setVisibility(View.VISIBLE);
                    holder2.tv_presell_price.setText("¥" + MathUtils.getRoundIntNoComma(productsBean.getPrice()));
                    holder2.tv_presell_deposit_price.setText("¥" + MathUtils.getRoundIntNoComma(productsBean.getPreorder_price()));
                } else {
                    holder2.ll_product_price.setVisibility(View.VISIBLE);
                    holder2.ll_presell_price.setVisibility(View.GONE);
                }

                holder2.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The product captured at bind time is used, so the tap opens the product
                        // this holder was last bound to.
                        try {
                            Intent intent1 = new Intent(context, DetailActivity.class);
                            intent1.putExtra("product_id", productsBean.getId());
                            context.startActivity(intent1);
                        } catch (Exception e) {

                        }
                    }
                });
            } catch (Exception e) {

            }
        } else if (holder instanceof CustomViewHolder) {
            // Custom rows show a titled header and a horizontal nested list built from the block's
            // products.
            CustomViewHolder holder2 = (CustomViewHolder) holder;
            holder2.tv_top_title.setText(blocks.get(position).getTitle());
            if (blocks.get(position).getSub_title() != null) {
                if (!blocks.get(position).getSub_title().equals("")) {
                    holder2.tv_top_text.setVisibility(View.VISIBLE);
                    holder2.tv_top_text.setText(blocks.get(position).getSub_title());
                } else {
                    holder2.tv_top_text.setVisibility(View.GONE);
                }
            } else {
                holder2.tv_top_text.setVisibility(View.GONE);
            }

            MallCustomRecyclerViewAdapter adapter = new MallCustomRecyclerViewAdapter(context, blocks.get(position).getProducts());
            holder2.recyclerView.setAdapter(adapter);
        } else if (holder instanceof BrandNewArrivalViewHolder) {
            BrandNewArrivalViewHolder holder2 = (BrandNewArrivalViewHolder) holder;
            holder2.tv_top_title.setText(blocks.get(position).getTitle());
            if (blocks.get(position).getSub_title() != null) {
                if (!blocks.get(position).getSub_title().equals("")) {
                    holder2.tv_top_text.setVisibility(View.VISIBLE);
                    holder2.tv_top_text.setText(blocks.get(position).getSub_title());
                } else {
                    holder2.tv_top_text.setVisibility(View.GONE);
                }
            } else {
                holder2.tv_top_text.setVisibility(View.GONE);
            }

            // Brand rows read a brand list from the block rather than its products.
            List<MallBean.AuctionBrandSummaryBean.BrandListBean> brands = blocks.get(position).getBrands();

            MallBrandNewArrivalRecyclerViewAdapter adapter = new MallBrandNewArrivalRecyclerViewAdapter(context,brands);
            holder2.recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Records a product as not interested in local storage, stamped with the current time, then
     * reports it to the server; there is no duplicate check, so repeated calls append the same id
     * again.
     */
    private void productUninterested(String productId){

        String uninterestedProducts = SPCacheUtils.getString(context, "UninterestedProducts", "");

        UninterestedProductListBean productListBean;
        // An empty stored string means no list exists yet, so a new one is created holding just
        // this product.
        if (uninterestedProducts.equals("")) {
            productListBean = new UninterestedProductListBean();
            List<MallBean.BlocksBean.ProductsBean> product_ids = new ArrayList<>();
            MallBean.BlocksBean.ProductsBean productsBean = new MallBean.BlocksBean.ProductsBean();
            productsBean.setId(productId);
            productsBean.setFailure_time(DateUtils.getTime_Now());
            product_ids.add(productsBean);
            productListBean.setProduct_ids(product_ids);
        }else {
            // Otherwise the stored JSON is parsed and the product appended; a stored value that is
            // not valid JSON makes Gson throw here.
            productListBean = new Gson().fromJson(uninterestedProducts,UninterestedProductListBean.class);
            MallBean.BlocksBean.ProductsBean productsBean = new MallBean.BlocksBean.ProductsBean();
            productsBean.setId(productId);
            productsBean.setFailure_time(DateUtils.getTime_Now());
            productListBean.getProduct_ids().add(productsBean);
        }
        // The updated list is written back before the request is sent, so the local record does
        // not depend on the network call.
        String _product_ids = new Gson().toJson(productListBean);
        SPCacheUtils.putString(context,"UninterestedProducts",_product_ids);


        // The request's result is ignored: both callbacks are empty, so a failed request leaves
        // the local record in place.
        OkHttpUtilHelper.postOkHttpNeedToken(context, API.Product_Uninterested(productId)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

            }
        });
    }

    /**
     * Reports a left or right card swipe to the server and drops that product from the locally
     * stored slide list.
     */
    private void productSlide(Object o, String direction) {
        MallBean.BlocksBean.ProductsBean productsBean = (MallBean.BlocksBean.ProductsBean) o;

        // The stored slide list is updated only when a stored value exists; an empty string means
        // there is nothing to prune.
        if (context != null) {
            String slideProductId = SPCacheUtils.getString(context, "SlideProducts", "");

            if (!slideProductId.equals("")) {
                MallBean.BlocksBean blocksBean = new Gson().fromJson(slideProductId, MallBean.BlocksBean.class);
                // Entries are removed by id, and the remaining list is saved back as a full block
                // bean in JSON.
                for (int i = 0; i < blocksBean.getProducts().size(); i++) {
                    if (blocksBean.getProducts().get(i).getId().equals(productsBean.getId())) {
                        blocksBean.getProducts().remove(i);
                    }
                }
                String ids = new Gson().toJson(blocksBean);
                SPCacheUtils.putString(context, "SlideProducts", ids);
            }
        }

        // The direction argument is sent as a request parameter, either "left_slide" or
        // "right_slide" from the card callbacks.
        OkHttpUtilHelper.postOkHttpNeedToken(context, API.Product_Slide(productsBean.getId()))
                .addParams("direction", direction)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return blocks.size() + products.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Block row with a title, optional subtitle, a horizontal nested product list and a pull-left
     * gesture that runs the block action.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private TextView tv_top_title;
        private TextView tv_top_text;
        private RelativeLayout rl_all_products;
        private PullLeftToRefreshLayout plrl;

        ProductViewHolder(View itemView) {
            super(itemView);

            recyclerView = itemView.findViewById(R.id.recyclerView);
            tv_top_title = itemView.findViewById(R.id.tv_top_title);
            tv_top_text = itemView.findViewById(R.id.tv_top_text);
            rl_all_products = itemView.findViewById(R.id.rl_all_products);
            // The nested list scrolls horizontally inside the vertical home list.
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            plrl = itemView.findViewById(R.id.plrl);

            plrl.setOnScrollListener(new PullLeftToRefreshLayout.OnScrollListener() {
                @Override
                public void onScrollChange(boolean isRight) {

                    // While the pull-left layout reports true, the nested list tells its parents
                    // not to intercept touch events, so the outer list does not take over the
                    // gesture.
                    recyclerView.requestDisallowInterceptTouchEvent(isRight);

                }
            });
        }
    }

    /**
     * Auction block row; its nested list is a two-column vertical grid.
     */
    public class AuctionViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private TextView tv_top_title;
        private TextView tv_top_text;
        private TextView tv_allProducts;

        AuctionViewHolder(View itemView) {
            super(itemView);

            recyclerView = itemView.findViewById(R.id.recyclerView);
            tv_top_title = itemView.findViewById(R.id.tv_top_title);
            tv_top_text = itemView.findViewById(R.id.tv_top_text);
            tv_allProducts = itemView.findViewById(R.id.tv_allProducts);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false));
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_image_show;

        AdViewHolder(View itemView) {
            super(itemView);

            iv_image_show = itemView.findViewById(R.id.iv_image_show);
        }
    }

    public class TouchAdViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_image_show;

        TouchAdViewHolder(View itemView) {
            super(itemView);

            iv_image_show = itemView.findViewById(R.id.iv_image_show);
        }
    }

    public class QuickEntryViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;

        QuickEntryViewHolder(View itemView) {
            super(itemView);

            recyclerView = itemView.findViewById(R.id.recyclerView);
            // Quick-entry icons are laid out four per row.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false));
        }
    }

    public class FeatureGroupViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;

        FeatureGroupViewHolder(View itemView) {
            super(itemView);

            recyclerView = itemView.findViewById(R.id.recyclerView);
            // Feature groups are laid out two per row.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false));

        }
    }

    /**
     * Pre-sale block row with a cover image, a four-column nested grid and a start-time clock fed
     * by its own timer.
     */
    public class PreSellViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_image_show;
        private RecyclerView recyclerView;
        private TextView tv_look_all;
        private TextView tv_time_clock;
        private Timer mTimer;
        private TimerTask timerTask;
        /**
         * The row position this holder was last bound to for a countdown; messages from timers of
         * other positions are ignored.
         */
        private int position;

        PreSellViewHolder(View itemView) {
            super(itemView);
            iv_image_show = itemView.findViewById(R.id.iv_image_show);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            tv_look_all = itemView.findViewById(R.id.tv_look_all);
            tv_time_clock = itemView.findViewById(R.id.tv_time_clock);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false));

        }

        /**
         * Created with the no-argument constructor, so it runs on the Looper of the thread that
         * built the holder, and timer-thread messages reach the views there.
         */
        private Handler handler = new Handler() {

            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A recycled holder may still receive messages from a timer started for another
                // position; matching msg.what against the current position filters them out.
                if (position == msg.what) {
                    if (msg.arg1 == 400) {
                        int date = (int) msg.obj;
                        // The value is seconds left until sale start; 86400 is one day. More than
                        // a day shows the absolute start time, 60 to 86400 shows the time
                        // remaining, and under 60 shows a countdown.
                        if (date > 86400) {
                            String time = DateUtils.getTimeWithMdHmAndSpace(date + DateUtils.getTime_Now());
                            tv_time_clock.setText(time + " 开售");
                        } else if (date <= 86400 && date >= 60) {
                            String time = DateUtils.changeSpace(date);
                            tv_time_clock.setText("剩余 " + time + " 开售");
                        } else if (date < 60) {
                            String time = DateUtils.change1(date);
                            tv_time_clock.setText("倒计时 " + time + " 开售");
                        }
                    } else if (msg.arg1 == 401) {
                        tv_time_clock.setVisibility(View.GONE);
                    }
                }
            }

        };

        /**
         * Starts a one-second countdown for a row, first cancelling and unregistering any timer
         * already recorded for the same position so one position has one active clock.
         */
        private void bindView(final int position, final int date) {
            for (int i = 0; i < positionList.size(); i++) {
                if (positionList.get(i) == position) {
                    try {
                        timerList.get(i).cancel();
                        timerTaskList.get(i).cancel();
                    } catch (Exception e) {

                    }
                    positionList.remove(positionList.get(i));
                    timerTaskList.remove(i);
                    timerList.remove(i);
                }
            }

            // Each countdown gets its own Timer and thread; the final local lets the task below
            // find and cancel its own timer.
            final Timer timer = new Timer();
            mTimer = timer;
            timerTask = new TimerTask() {
                @Override
                public void run() {

                    // Example: with a start time 90 seconds ahead, the first tick sends what equal
                    // to the position, obj 90 and arg1 400, and the handler shows the
                    // remaining-time text.
                    Message message = Message.obtain();
                    message.what = position;
                    // Seconds left, boxed as an Integer in obj; the handler casts it back to int.
                    message.obj = date - DateUtils.getTime_Now();
                    // When the start time is reached or passed, code 401 makes the handler hide
                    // the clock and this timer stops itself.
                    if (date - DateUtils.getTime_Now() > 0) {
                        message.arg1 = 400;
                        handler.sendMessage(message);
                    } else {
                        message.arg1 = 401;
                        handler.sendMessage(message);
                        // The entry is unregistered on the UI thread, at the index of this task's
                        // own timer, so the three lists stay aligned.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                int i = timerList.indexOf(timer);
                                if (i >= 0) {
                                    positionList.remove(i);
                                    timerList.remove(i);
                                    timerTaskList.remove(i);
                                }
                            }
                        });
                        // Cancels both the Timer and this task from the timer thread so no further
                        // ticks are sent.
                        try {
                            timer.cancel();
                            cancel();
                        } catch (Exception e) {
                        }
                    }
                }
            };
            // Registered in all three lists at the same index before scheduling, so removeList can
            // find the timer even before its first tick.
            positionList.add(position);
            timerList.add(mTimer);
            timerTaskList.add(timerTask);
            // The first tick runs immediately and then once every 1000 ms.
            mTimer.schedule(timerTask, 0, 1000);

        }
    }

    /**
     * Carousel block row: a Banner plus a horizontal strip used as its page indicator.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {
        private Banner banner;
        private ImageView iv_banner_shadow;
        private RecyclerView recycler_sign;

        BannerViewHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner);
            iv_banner_shadow = itemView.findViewById(R.id.iv_banner_shadow);
            recycler_sign = itemView.findViewById(R.id.recycler_sign);
            recycler_sign.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
    }

    /**
     * Horizontal message strip whose snap helper settles scrolling on one item at a time.
     */
    public class NotifyMessagesViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView_notification_messages;
        private TextView tv_notifications_size;

        NotifyMessagesViewHolder(View itemView) {
            super(itemView);
            recyclerView_notification_messages = itemView.findViewById(R.id.recyclerView_notification_messages);
            recyclerView_notification_messages.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
            linearSnapHelper.attachToRecyclerView(recyclerView_notification_messages);
            tv_notifications_size = itemView.findViewById(R.id.tv_notifications_size);
        }
    }

    /**
     * Swipe-card block row; keeps the inflated height so it can restore it after an empty stack
     * collapsed the row.
     */
    public class CardsViewHolder extends RecyclerView.ViewHolder {
        private SwipeFlingAdapterView frame;
        private ImageView iv_left;
        private ImageView iv_right;
        private ImageView iv_close;
        private TextView tv_top_title;
        private TextView tv_top_text;
        private int defaultHeight;

        CardsViewHolder(View itemView) {
            super(itemView);
            // Read right after inflation with the parent, before any bind has set the height to
            // zero.
            defaultHeight = itemView.getLayoutParams().height;
            frame = itemView.findViewById(R.id.frame);
            iv_left = itemView.findViewById(R.id.iv_left);
            iv_right = itemView.findViewById(R.id.iv_right);
            iv_close = itemView.findViewById(R.id.iv_close);
            tv_top_title = itemView.findViewById(R.id.tv_top_title);
            tv_top_text = itemView.findViewById(R.id.tv_top_text);
        }
    }

    public class ChildViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_time;
        private RelativeLayout rl_delete;
        private RelativeLayout rl_pop_delete;
        private ImageView iv_goods_icon;
        private ImageView iv_close;
        private TextView tv_goods_brand;
        private TextView tv_time;
        private TextView tv_goods_name;
        private TextView tv_goods_price_true;
        private TextView tv_goods_price_false;
        private TextView tv_discount_sum;
        private LinearLayout ll_delete;
        private ImageView iv_pop_delete;

        private ChildViewHolder(View view) {
            super(view);

            rl_time = view.findViewById(R.id.rl_time);
            rl_delete = view.findViewById(R.id.rl_delete);
            rl_pop_delete = view.findViewById(R.id.rl_pop_delete);
            iv_goods_icon = view.findViewById(R.id.iv_goods_icon);
            iv_close = view.findViewById(R.id.iv_close);
            tv_goods_brand = view.findViewById(R.id.tv_goods_brand);
            tv_time = view.findViewById(R.id.tv_time);
            tv_goods_name = view.findViewById(R.id.tv_goods_name);
            tv_goods_price_true = view.findViewById(R.id.tv_goods_price_true);
            tv_goods_price_false = view.findViewById(R.id.tv_goods_price_false);
            tv_discount_sum = view.findViewById(R.id.tv_discount_sum);
            ll_delete = view.findViewById(R.id.ll_delete);
            iv_pop_delete = view.findViewById(R.id.iv_pop_delete);
        }
    }

    /**
     * Product feed row showing image, brand, name, the price variants and an optional pre-sale
     * countdown.
     */
    public class MoreProductViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_goods_icon;
        private TextView tv_goods_brand;
        private TextView tv_goods_name;
        private TextView tv_goods_price_true;
        private TextView tv_goods_price_false;
        private TextView tv_discount_sum;
        private TextView tv_activity_price;
        private LinearLayout ll_product_price,ll_presell_price;
        private TextView tv_presell_price, tv_presell_deposit_price;

        private RelativeLayout rl_time;
        private TextView tv_time;
        /**
         * The countdown position as text, or null until bindView has been reached for this holder.
         */
        private String position;
        private Timer mTimer;
        private TimerTask timerTask;

        public MoreProductViewHolder(View itemView) {
            super(itemView);
            iv_goods_icon = itemView.findViewById(R.id.iv_goods_icon);
            tv_goods_brand = itemView.findViewById(R.id.tv_goods_brand);
            tv_goods_name = itemView.findViewById(R.id.tv_goods_name);
            tv_goods_price_true = itemView.findViewById(R.id.tv_goods_price_true);
            tv_goods_price_false = itemView.findViewById(R.id.tv_goods_price_false);
            tv_discount_sum = itemView.findViewById(R.id.tv_discount_sum);
            tv_activity_price = itemView.findViewById(R.id.tv_activity_price);
            ll_product_price = itemView.findViewById(R.id.ll_product_price);
            ll_presell_price = itemView.findViewById(R.id.ll_presell_price);
            tv_presell_price = itemView.findViewById(R.id.tv_presell_price);
            tv_presell_deposit_price = itemView.findViewById(R.id.tv_presell_deposit_price);
            rl_time = itemView.findViewById(R.id.rl_time);
            tv_time = itemView.findViewById(R.id.tv_time);
        }

        /**
         * Runs on the thread that created the holder and updates the countdown views from timer
         * messages.
         */
        private Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The timer puts its position in obj, so a message from a timer started for
                // another position is ignored.
                if (position.equals(msg.obj.toString())) {
                    if (msg.arg1 == 400) {
                        // arg2 carries the seconds left, computed by the timer on each tick.
                        String time = DateUtils.change(msg.arg2);
                        tv_time.setText("剩余" + time + "开售");
                    } else if (msg.arg1 == 401) {
                        rl_time.setVisibility(View.GONE);

                    }
                }
            }

        };

        /**
         * Starts a one-second countdown for a feed row, first cancelling any timer registered for
         * the same position and any timer this holder started for an earlier position.
         */
        private void bindView(final int position, final int date) {
            for (int i = 0; i < positionList.size(); i++) {
                if (positionList.get(i).equals(position)) {
                    try {
                        timerList.get(i).cancel();
                        timerTaskList.get(i).cancel();
                    } catch (Exception e) {

                    }
                    positionList.remove(positionList.get(i));
                    timerTaskList.remove(i);
                    timerList.remove(i);
                }
            }

            // A recycled holder may still own a running timer from a previous row; it is
            // unregistered by identity and cancelled so only one timer ever posts to this holder.
            if (mTimer != null) {
                int old = timerList.indexOf(mTimer);
                if (old >= 0) {
                    positionList.remove(old);
                    timerList.remove(old);
                    timerTaskList.remove(old);
                }
                mTimer.cancel();
                timerTask.cancel();
            }
            final Timer timer = new Timer();
            mTimer = timer;
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = Message.obtain();
                    message.obj = position;
                    // Seconds left at this tick; a value of zero or less takes the stop branch
                    // below.
                    message.arg2 = date - DateUtils.getTime_Now();
                    if (date - DateUtils.getTime_Now() > 0) {
                        message.arg1 = 400;
                        handler.sendMessage(message);
                    } else {
                        message.arg1 = 401;
                        handler.sendMessage(message);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                int i = timerList.indexOf(timer);
                                if (i >= 0) {
                                    positionList.remove(i);
                                    timerList.remove(i);
                                    timerTaskList.remove(i);
                                }
                            }
                        });
                        try {
                            timer.cancel();
                            cancel();
                        } catch (Exception e) {
                        }
                    }

                }
            };
            // Added to the three lists at the same index so removeList and later rebinds see the
            // new timer.
            positionList.add(position);

            timerList.add(mTimer);
            timerTaskList.add(timerTask);

            // The first tick runs immediately and then once every 1000 ms on the timer's own
            // thread.
            mTimer.schedule(timerTask, 0, 1000);

        }
    }

    /**
     * Custom product block row with a title, subtitle and a horizontal nested list.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private TextView tv_top_title;
        private TextView tv_top_text;
        private RelativeLayout rl_all_products;
        public CustomViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            tv_top_title = itemView.findViewById(R.id.tv_top_title);
            tv_top_text = itemView.findViewById(R.id.tv_top_text);
            rl_all_products = itemView.findViewById(R.id.rl_all_products);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
    }

    /**
     * Brand new-arrival block row with a title, subtitle and a horizontal brand list.
     */
    public class BrandNewArrivalViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private TextView tv_top_title;
        private TextView tv_top_text;
        private RelativeLayout rl_all_products;
        public BrandNewArrivalViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            tv_top_title = itemView.findViewById(R.id.tv_top_title);
            tv_top_text = itemView.findViewById(R.id.tv_top_text);
            rl_all_products = itemView.findViewById(R.id.rl_all_products);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
    }
}
