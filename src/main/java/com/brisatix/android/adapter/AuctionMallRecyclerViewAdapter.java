/*
 * Builds the rows of a mall home screen from server-supplied blocks, followed by a list of auction
 * products. Each block's category string is mapped to a view type and a matching holder. Product
 * rows come after the blocks and index into auction_products at position minus blocks.size().
 * Countdown rows run a java.util.Timer that posts one message per second to a Handler in the
 * holder. The three adapter-wide lists positionList, timerList and timerTaskList record each
 * running timer by row position, so that rebinding a row replaces its timer and removeList() can
 * stop them all. The favourite toggle sends a Volley POST and guards itself with one shared
 * isOnclick flag.
 */
package com.brisatix.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.auctionInsideRecyclerViewAdapter.AuctionMallQuickEntryRecyclerViewAdapter;
import com.brisatix.android.adapter.mallInsideRecyclerViewAdapter.AuctionMallAuctionsRecyclerViewAdapter;
import com.brisatix.android.adapter.mallInsideRecyclerViewAdapter.MallFeatureGroupRecyclerVIewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.AuctionFavoriteListBean;
import com.brisatix.android.bean.MallBean;
import com.brisatix.android.custom.CustomPageTransformer;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MallActionUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.utils.WindowWIthAndHeightUtils;
import com.brisatix.android.view.MainActivity;
import com.brisatix.android.view.activity.AuctionDetailActivity;
import com.brisatix.android.view.activity.AuctionSubdivisionActivity;
import com.brisatix.android.view.fragment.homeFragment.HomePageFragmentView;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.util.SmartUtil;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Rows 0 to blocks.size()-1 show blocks and the rows after them show products, so every
 * position-based lookup in the class first compares the position against blocks.size().
 */
public class AuctionMallRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<MallBean.BlocksBean> blocks;
    private HomePageFragmentView homePageFragmentView;
    /**
     * positionList, timerList and timerTaskList are parallel lists: index i in each holds the row
     * position, the Timer and the TimerTask of one countdown. Every add and remove touches all
     * three together so the indexes stay aligned.
     */
    private List<Integer> positionList = new ArrayList<>();
    private List<Timer> timerList = new ArrayList<>();
    private List<TimerTask> timerTaskList = new ArrayList<>();
    /**
     * Products shown after the blocks. getItemCount() and the product lookups read this list
     * directly, so the caller must keep it and blocks in step before notifying the adapter.
     */
    private List<AuctionFavoriteListBean.AuctionProductsBean> auction_products;

    /**
     * Shared by every product row: while one favourite request is in flight, taps on any row's
     * favourite control are ignored until that request succeeds or fails.
     */
    private boolean isOnclick = false;

    public AuctionMallRecyclerViewAdapter(Context mContext, List<MallBean.BlocksBean> blocks_data, List<AuctionFavoriteListBean.AuctionProductsBean> auction_products, HomePageFragmentView homePageFragmentView){
        this.context = mContext;
        this.blocks = blocks_data;
        this.homePageFragmentView = homePageFragmentView;
        this.auction_products = auction_products;
    }

    /**
     * Cancels every registered Timer and TimerTask and empties the three lists. Timers otherwise
     * keep firing every second on their own threads after the rows are gone. A failure on one
     * entry is swallowed so the rest are still cancelled.
     */
    public void removeList() {
        for (int i = 0; i < timerList.size(); i++) {
            try {
                timerList.get(i).cancel();
                timerTaskList.get(i).cancel();
            }catch (Exception e){

            }
        }
        positionList.clear();
        timerList.clear();
        timerTaskList.clear();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        // The view types come from getItemViewType(). Types 1 and 100 and any unknown type all get
        // an AuctionProductViewHolder, but type 100 uses the follow-item layout while the others
        // use the product layout.
        switch (viewType) {
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.recycler_newin_ad,parent,false);
                RecyclerView.ViewHolder viewHolder = new AdViewHolder(view);
                return viewHolder;
            case 4:
                view = LayoutInflater.from(context).inflate(R.layout.recycler_newin_quick_entry,parent,false);
                RecyclerView.ViewHolder quickEntryViewHolder = new QuickEntryViewHolder(view);
                return quickEntryViewHolder;
            case 6:
                view = LayoutInflater.from(context).inflate(R.layout.recycler_newin_feature,parent,false);
                RecyclerView.ViewHolder featureGroupViewHolder = new FeatureGroupViewHolder(view);
                return featureGroupViewHolder;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.recycler_newin_product,parent,false);
                RecyclerView.ViewHolder productViewHolder = new AuctionProductViewHolder(view);
                return productViewHolder;
            case 100:
                view = LayoutInflater.from(context).inflate(R.layout.item_recycler_auction_follow,parent,false);
                RecyclerView.ViewHolder auctionProductViewHolder = new AuctionProductViewHolder(view);
                return auctionProductViewHolder;
            case 10:
                view = LayoutInflater.from(context).inflate(R.layout.recycler_newin_banner,parent,false);
                RecyclerView.ViewHolder bannerViewHolder = new BannerViewHolder(view);
                return bannerViewHolder;
            case 11:
                view = LayoutInflater.from(context).inflate(R.layout.recycler_newin_cards,parent,false);
                RecyclerView.ViewHolder cardsViewHolder = new CardsViewHolder(view);
                return cardsViewHolder;
            case 12:
                view = LayoutInflater.from(context).inflate(R.layout.recycler_auction_mall_brand_card,parent,false);
                RecyclerView.ViewHolder brandCardViewHolder = new BrandCardViewHolder(view);
                return brandCardViewHolder;
            case 13:
                // The filter holder has no branch in onBindViewHolder, so this row shows its
                // layout as inflated.
                view = LayoutInflater.from(context).inflate(R.layout.item_auction_filter, parent, false);
                RecyclerView.ViewHolder view1 = new AuctionFilterViewHolder(view);
                return view1;
            case 14:
                //热门拍卖
                view = LayoutInflater.from(context).inflate(R.layout.recycler_auction_mall_hot_auctions, parent, false);
                RecyclerView.ViewHolder hotAuctionsViewHolder = new HotAuctionsViewHolder(view);
                return hotAuctionsViewHolder;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.recycler_newin_product,parent,false);
                RecyclerView.ViewHolder DefaultProductViewHolder = new AuctionProductViewHolder(view);
                return DefaultProductViewHolder;
        }
    }

    /*
        3:广告位
        4:快捷入口
        6:tab製
        1:商品推薦
        10:banner
     */
    @Override
    public int getItemViewType(int position) {
        // Positions inside blocks map by category. For example "ad" gives 3 and "carousel_group"
        // gives 10. Every position past the blocks gives 100, the product row.
        if (position < blocks.size()) {
            switch (blocks.get(position).getCategory()) {
                case "feature_group" :
                    return 6;
                case "ad" :
                    return 3;
                case "icon_group" :
                    return 4;
                case "carousel_group" :
                    return 10;
                case "auctions" :
                    return 11;
                case "auction_brand_summary_category" :
                    return 12;
                case "auction_filter":
                    return 13;
                case "hot_auctions":
                    return 14;
                // An unrecognised category gets type 1. It therefore binds as an
                // AuctionProductViewHolder, and onBindViewHolder returns early for such rows
                // because their position is below blocks.size().
                default:
                    return 1;
            }
        }else {
                return 100;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int p) {
        // The holder's class selects the branch. AuctionProductViewHolder is tested last and
        // handles both block rows of type 1 and the product rows.
        if (holder instanceof AdViewHolder) {
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            ViewGroup.LayoutParams layoutParams = adViewHolder.iv_image_show.getLayoutParams();
            int width = blocks.get(p).getCover_image_display().getWidth();
            int height = blocks.get(p).getCover_image_display().getHeight();
            // Height is scaled to keep the image's aspect ratio at full screen width. Both sizes
            // must be positive so the division cannot hit zero; otherwise the height wraps and the
            // image is cleared. The ratio is rounded to two decimals first: 750×300
            // gives 2.50, and on a 1080 px screen 1080 / 2.50 = 432. 1000×300 gives 3.33, and 1080
            // / 3.33 = 324.32, which intValue() truncates to 324.
            if (width>0 && height>0) {
                BigDecimal img_origin = new BigDecimal(width).divide(new BigDecimal(height), 2, BigDecimal.ROUND_HALF_DOWN);
                BigDecimal img_all = new BigDecimal(WindowWIthAndHeightUtils.screenWidth);
                int h = img_all.divide(img_origin, 2, BigDecimal.ROUND_HALF_DOWN).intValue();
                layoutParams.height = h;
                Glide.with(context).load(blocks.get(p).getCover_image_display().getUrl()).into(adViewHolder.iv_image_show);
            } else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                Glide.with(context).clear(adViewHolder.iv_image_show);
            }

            adViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not captured at bind time, so a
                    // row that has moved still opens the action of the block it now shows.
                    int position = holder.getAdapterPosition();
                    MallActionUtils.GetActionToIntent(blocks.get(position),context,homePageFragmentView);
                }
            });
        }else if (holder instanceof QuickEntryViewHolder) {
            QuickEntryViewHolder quickEntryViewHolder = (QuickEntryViewHolder) holder;
            List<MallBean.BlocksBean.GroupsBean> groups = blocks.get(p).getGroups();
            // A new child adapter is created on every bind. The five-column grid was already set
            // when the holder was created.
            AuctionMallQuickEntryRecyclerViewAdapter adapter = new AuctionMallQuickEntryRecyclerViewAdapter(context,groups,homePageFragmentView);
            quickEntryViewHolder.recyclerView.setAdapter(adapter);
        }else if (holder instanceof FeatureGroupViewHolder) {
            FeatureGroupViewHolder featureGroupViewHolder = (FeatureGroupViewHolder) holder;
            List<MallBean.BlocksBean.GroupsBean> groups = blocks.get(p).getGroups();
            // The two-column grid manager is replaced on each bind, unlike the quick-entry grid,
            // which is set once in the holder.
            featureGroupViewHolder.recyclerView.setLayoutManager(new GridLayoutManager(context,2,RecyclerView.VERTICAL,false));
            MallFeatureGroupRecyclerVIewAdapter mallFeatureGroupRecyclerVIewAdapter = new MallFeatureGroupRecyclerVIewAdapter(context,groups,homePageFragmentView);
            featureGroupViewHolder.recyclerView.setAdapter(mallFeatureGroupRecyclerVIewAdapter);
        }else if (holder instanceof BannerViewHolder) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            MallBean.BlocksBean blocksBean = blocks.get(p);

            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) bannerViewHolder.banner.getLayoutParams();
            // The margins are 14 dp on the left and right, converted to pixels.
            marginLayoutParams.setMargins(SmartUtil.dp2px(14),0,SmartUtil.dp2px(14),0);

            ViewGroup.LayoutParams banner_layoutParams = bannerViewHolder.banner.getLayoutParams();
            // The height is recomputed on every bind, so a recycled holder takes the new block's
            // ratio. The ratio comes from the first group's image, so
            // groups must not be empty. Rounding works as in the ad block.
            if (banner_layoutParams.width != WindowWIthAndHeightUtils.screenWidth){
                banner_layoutParams.width = WindowWIthAndHeightUtils.screenWidth;
            }
            // The banner height ratio comes from the first group's cover image only. A later image
            // with a different ratio is fitted into that height.
            int width = blocks.get(p).getGroups().get(0).getCover_image_display().getWidth();
            int height = blocks.get(p).getGroups().get(0).getCover_image_display().getHeight();
            if (width>0 && height>0){
                BigDecimal img_origin = new BigDecimal(width).divide(new BigDecimal(height), 2, BigDecimal.ROUND_HALF_DOWN);
                BigDecimal img_all = new BigDecimal(WindowWIthAndHeightUtils.screenWidth);
                int h = img_all.divide(img_origin, 2, BigDecimal.ROUND_HALF_DOWN).intValue();
                banner_layoutParams.height = h;
            }
            bannerViewHolder.banner.requestLayout();

            List<MallBean.BlocksBean.GroupsBean> groups = blocksBean.getGroups();
            // The carousel style picks the page binding. "gap_slide" adds padding and a gallery
            // layout, "cross_fading" hides the page indicator and swaps the page transformer, and
            // any other value gets rounded 8 dp corners with the default image scaling.
            switch (blocksBean.getCarousel_style()) {
                case "default":
                    bannerViewHolder.banner.setAdapter(new BannerImageAdapter<MallBean.BlocksBean.GroupsBean>(groups) {
                        @Override
                        public void onBindView(BannerImageHolder holder, MallBean.BlocksBean.GroupsBean data, int position, int size) {
                            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            Glide.with(holder.itemView)
                                    .load(data.getCover_image_display().getUrl())
                                    .into(holder.imageView);
                        }
                    });
                    bannerViewHolder.recycler_sign.setVisibility(View.VISIBLE);
                    break;
                case "gap_slide":
                    bannerViewHolder.banner.setAdapter(new BannerImageAdapter<MallBean.BlocksBean.GroupsBean>(groups) {
                        @Override
                        public void onBindView(BannerImageHolder holder, MallBean.BlocksBean.GroupsBean data, int position, int size) {
                            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            holder.imageView.setPadding(10,20,10,20);
                            Glide.with(holder.itemView)
                                    .load(data.getCover_image_display().getUrl())
                                    .into(holder.imageView);
                        }
                    });
                    // Gallery mode shows neighbouring pages at the side; the arguments are passed
                    // as given to the banner library.
                    bannerViewHolder.banner.setBannerGalleryMZ(15,20f);
                    bannerViewHolder.recycler_sign.setVisibility(View.VISIBLE);
                    break;
                case "cross_fading":
                    bannerViewHolder.banner.setAdapter(new BannerImageAdapter<MallBean.BlocksBean.GroupsBean>(groups) {
                        @Override
                        public void onBindView(BannerImageHolder holder, MallBean.BlocksBean.GroupsBean data, int position, int size) {
                            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            Glide.with(holder.itemView)
                                    .load(data.getCover_image_display().getUrl())
                                    .into(holder.imageView);
                        }
                    });
                    bannerViewHolder.recycler_sign.setVisibility(View.GONE);
                    // The indicator list is hidden for this style, and CustomPageTransformer
                    // replaces the default paging animation.
                    bannerViewHolder.banner.setPageTransformer(new CustomPageTransformer());
                    break;
                default:
                    bannerViewHolder.banner.setAdapter(new BannerImageAdapter<MallBean.BlocksBean.GroupsBean>(groups) {
                        @Override
                        public void onBindView(BannerImageHolder holder, MallBean.BlocksBean.GroupsBean data, int position, int size) {
                            Glide.with(holder.itemView)
                                    .load(data.getCover_image_display().getUrl())
                                    .into(holder.imageView);
                        }
                    });
                    bannerViewHolder.recycler_sign.setVisibility(View.VISIBLE);
                    bannerViewHolder.banner.setBannerRound(SmartUtil.dp2px(8));
                    break;
            }
            // Auto-looping follows the block's flag and is set on every bind, so a recycled banner
            // does not keep the previous block's setting.
            if (blocksBean.isIs_automatic()) {
                bannerViewHolder.banner.isAutoLoop(true);
            }else{
                bannerViewHolder.banner.isAutoLoop(false);
            }
            // The cast requires the adapter's context to be a MainActivity; any other Context
            // throws ClassCastException here. The banner library then follows that activity's
            // lifecycle.
            bannerViewHolder.banner.addBannerLifecycleObserver((MainActivity)context);
            bannerViewHolder.banner.start();
            bannerViewHolder.banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(Object data, int position) {
                    // The page position indexes into the block's groups, the same list the banner
                    // adapter was built from.
                    MallActionUtils.GetActionToIntent(blocksBean.getGroups().get(position),context,homePageFragmentView);
                }
            });

            // The indicator starts with page 0 selected and shows one entry per group.
            DetailSignRecyclerVIewAdapter detailSignRecyclerVIewAdapter = new DetailSignRecyclerVIewAdapter(context,groups.size(),0);
            bannerViewHolder.recycler_sign.setAdapter(detailSignRecyclerVIewAdapter);
            bannerViewHolder.banner.addOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // A fresh indicator adapter is installed on each page change with the new
                    // selected index, instead of updating the existing one.
                    DetailSignRecyclerVIewAdapter detailSignRecyclerVIewAdapter = new DetailSignRecyclerVIewAdapter(context,groups.size(),position);
                    bannerViewHolder.recycler_sign.setAdapter(detailSignRecyclerVIewAdapter);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }else if (holder instanceof CardsViewHolder) {
            CardsViewHolder cardsViewHolder = (CardsViewHolder) holder;
            MallBean.BlocksBean blocksBean = blocks.get(p);
            List<MallBean.BlocksBean.AuctionsBean> auctions = blocksBean.getAuctions();
            // A null list and an empty list are handled the same way: the title and the "all" link
            // are hidden and the method returns before the horizontal list and the countdown are
            // set up.
            if (auctions == null) {
                cardsViewHolder.tv_title.setVisibility(View.GONE);
                cardsViewHolder.rl_all_auctions.setVisibility(View.GONE);
                return;
            }else if (auctions.size() == 0) {
                cardsViewHolder.tv_title.setVisibility(View.GONE);
                cardsViewHolder.rl_all_auctions.setVisibility(View.GONE);
                return;
            }else {
                cardsViewHolder.tv_title.setVisibility(View.VISIBLE);
                cardsViewHolder.rl_all_auctions.setVisibility(View.VISIBLE);

            }
            cardsViewHolder.rl_all_auctions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MallActionUtils.GetActionToIntent(blocksBean,context,homePageFragmentView);
                }
            });
            cardsViewHolder.tv_title.setText(blocksBean.getTitle());
            AuctionMallAuctionsRecyclerViewAdapter auctionMallAuctionsRecyclerViewAdapter = new AuctionMallAuctionsRecyclerViewAdapter(context,auctions);
            cardsViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false));
            cardsViewHolder.recyclerView.setAdapter(auctionMallAuctionsRecyclerViewAdapter);
            // getAction() must not be null here, or equals throws. Only this action gets the red
            // countdown text. Every other action shows the optional subtitle in the grey colour.
            if (blocksBean.getAction().equals("coming_to_an_end_auction")) {
                cardsViewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.colorRed));
                try {
                    //有传来的时间时
                    cardsViewHolder.tv_time.setVisibility(View.VISIBLE);
                    // getData() carries the end time as an integer string, compared with
                    // DateUtils.getTime_Now(). A non-numeric value throws NumberFormatException,
                    // which the empty catch below absorbs.
                    if (Integer.parseInt(blocksBean.getData())-DateUtils.getTime_Now()>0){
                        // The holder's position must be set before bindView, because the handler
                        // drops any message whose 'what' differs from it.
                        cardsViewHolder.position = p;
                        cardsViewHolder.bindView(p,Integer.parseInt(blocksBean.getData()),0);
                    }else{
                        // The end time has already passed, so a fixed text replaces the countdown
                        // and no timer is started.
                        cardsViewHolder.tv_time.setText("延时确认中");
                    }
                } catch (Exception e) {

                }

            }else{
                cardsViewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.colorBlack4));
                // The subtitle is shown only when it is non-null and non-empty; either other case
                // hides tv_time.
                if (blocksBean.getSub_title()!=null) {
                    if (!blocksBean.getSub_title().equals("")){
                        cardsViewHolder.tv_time.setVisibility(View.VISIBLE);
                        cardsViewHolder.tv_time.setText(blocksBean.getSub_title());
                    }else {
                        cardsViewHolder.tv_time.setVisibility(View.GONE);
                    }
                }else{
                    cardsViewHolder.tv_time.setVisibility(View.GONE);

                }
            }
        }else if (holder instanceof BrandCardViewHolder) {
            BrandCardViewHolder brandCardViewHolder = (BrandCardViewHolder) holder;
            MallBean.BlocksBean blocksBean = blocks.get(p);
            MallBean.AuctionBrandSummaryBean auction_brand_summary = blocksBean.getAuction_brand_summary();
            // brand_list is the bean's own list and is modified below, so the changes persist
            // across rebinds. It must hold at least one entry for get(0).
            List<MallBean.AuctionBrandSummaryBean.BrandListBean> brand_list = auction_brand_summary.getBrand_list();
            brandCardViewHolder.tv_brand_count.setText(blocksBean.getTitle());

            // The first entry's name is the marker that the two synthetic entries were already
            // added. Without this check every rebind would add two more.
            if (!brand_list.get(0).getBrand_name().equals("我的关注")) {
                MallBean.AuctionBrandSummaryBean.BrandListBean brandListBean1 = new MallBean.AuctionBrandSummaryBean.BrandListBean();
                brandListBean1.setAuction_counts(auction_brand_summary.getAuction_favourite_count());
                brandListBean1.setBrand_id("");
                brandListBean1.setBrand_name("我的关注");
                brandListBean1.setCover_image(auction_brand_summary.getAuction_favourite_cover_image());
                // The favourites entry goes first and carries the favourite count. Its empty brand
                // id marks it as a synthetic entry.
                brand_list.add(0,brandListBean1);
                MallBean.AuctionBrandSummaryBean.BrandListBean brandListBean2 = new MallBean.AuctionBrandSummaryBean.BrandListBean();
                brandListBean2.setAuction_counts(auction_brand_summary.getAuction_count());
                brandListBean2.setBrand_id("");
                brandListBean2.setBrand_name("查看全部");
                brandListBean2.setCover_image(auction_brand_summary.getAuction_favourite_cover_image());
                // The entry added at the end carries the total auction count. With 6 brands the
                // list grows to 8 cells, which fills two rows of the four-column grid.
                brand_list.add(brandListBean2);
            }

            AuctionMallCardsRecyclerViewAdapter auctionMallCardsRecyclerViewAdapter = new AuctionMallCardsRecyclerViewAdapter(context,brand_list);
            // Four columns per row; the layout manager and the adapter are replaced on each bind.
            brandCardViewHolder.recyclerView.setLayoutManager(new GridLayoutManager(context,4,RecyclerView.VERTICAL,false));
            brandCardViewHolder.recyclerView.setAdapter(auctionMallCardsRecyclerViewAdapter);
        }else if (holder instanceof HotAuctionsViewHolder) {
            HotAuctionsViewHolder hotAuctionsViewHolder = (HotAuctionsViewHolder) holder;
            MallBean.BlocksBean blocksBean = blocks.get(p);
            // Only the first group's auctions are shown, so getGroups() must not be empty.
            List<MallBean.BlocksBean.AuctionsBean> auction = blocksBean.getGroups().get(0).getAuction();
            HotAuctionsRecyclerViewAdapter adapter = new HotAuctionsRecyclerViewAdapter(this.context, auction);
            hotAuctionsViewHolder.recyclerView.setAdapter(adapter);
            hotAuctionsViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false));
        }else if (holder instanceof AuctionProductViewHolder) {
            AuctionProductViewHolder auctionProductViewHolder = (AuctionProductViewHolder) holder;
            // The position is stored before the early return so the handler's position filter is
            // current even for block rows.
            auctionProductViewHolder.position = p;
            // Block rows that fell back to this holder (type 1) have no product to show and get no
            // data binding.
            if (p < blocks.size()) {
                return;
            }
            // Products are indexed after the blocks. For example, with 5 blocks, row 7 shows
            // auction_products.get(2).
            AuctionFavoriteListBean.AuctionProductsBean auctionProductsBean = auction_products.get(p - blocks.size());
            Glide.with(context).load(auctionProductsBean.getCover_image()).into(auctionProductViewHolder.iv_goods_image);
            auctionProductViewHolder.tv_goods_brand.setText(auctionProductsBean.getBrand());
            auctionProductViewHolder.tv_goods_name.setText(auctionProductsBean.getName());
            auctionProductViewHolder.tv_goods_size.setText("尺码:"+auctionProductsBean.getSize());

            // The heart icon and label are reset on every bind, so a recycled holder never keeps
            // the previous product's state.
            if (auctionProductsBean.isIs_favourite()) {
                auctionProductViewHolder.iv_love.setImageResource(R.mipmap.love_select);
                auctionProductViewHolder.tv_love.setText("已关注");
                auctionProductViewHolder.tv_love.setTextColor(context.getResources().getColor(R.color.colorRed));
            } else {
                auctionProductViewHolder.iv_love.setImageResource(R.mipmap.love_normal);
                auctionProductViewHolder.tv_love.setText("关注");
                auctionProductViewHolder.tv_love.setTextColor(context.getResources().getColor(R.color.colorBlack));
            }
            auctionProductViewHolder.ll_love.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a login the request is not sent and isOnclick is left unchanged.
                    if (!SPCacheUtils.getIsLogin(context)) {
                        ToastUtils.showToast(context,"您需要先登录您的账号才能进行此操作");
                        return;
                    }
                    // The flag is set before the request is queued and cleared in both the success
                    // and the error callbacks, so exactly one path resets it for each request.
                    if (isOnclick) {
                        return;
                    }
                    isOnclick = true;
                    RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(context);
                    int position = holder.getAdapterPosition();
                    // The endpoint is chosen from the bean's current state: a favourite is removed
                    // and a non-favourite is added. The success handler then flips that same
                    // state.
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, auctionProductsBean.isIs_favourite()? API.Auction_Remove_Favorite(auctionProductsBean.getId()) : API.Auction_Add_Favorite(auctionProductsBean.getId()), new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            isOnclick = false;
                            // The holder's views are only touched while it still shows this bean.
                            int adapterPosition = holder.getAdapterPosition() - blocks.size();
                            boolean stillBound = adapterPosition >= 0 && adapterPosition < auction_products.size() && auction_products.get(adapterPosition) == auctionProductsBean;
                            if (auctionProductsBean.isIs_favourite()) {
                                if (stillBound) {
                                    auctionProductViewHolder.iv_love.setImageResource(R.mipmap.love_normal);
                                    auctionProductViewHolder.tv_love.setTextColor(context.getResources().getColor(R.color.colorBlack));
                                    auctionProductViewHolder.tv_love.setText("关注");
                                }
                                // The bean is updated even when the row now shows another product,
                                // so the next bind of this product draws the new state.
                                auctionProductsBean.setIs_favourite(false);
                            } else {
                                if (stillBound) {
                                    auctionProductViewHolder.iv_love.setImageResource(R.mipmap.love_select);
                                    auctionProductViewHolder.tv_love.setTextColor(context.getResources().getColor(R.color.colorRed));
                                    auctionProductViewHolder.tv_love.setText("已关注");
                                }
                                auctionProductsBean.setIs_favourite(true);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure the bean and the views stay unchanged and only a toast
                            // reports the error.
                            ToastUtils.showToast(context, ErrorUtils.getErrorMessage(error));
                            isOnclick = false;
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            // Each request carries the shared headers built by VolleyHelper for
                            // this context.
                            return VolleyHelper.getHeaders(context);
                        }
                    };
                    requestQueue.add(stringRequest);
                }
            });

            // Three statuses set the price label and the countdown. For any other status this
            // block sets neither, and the holder's countdown is not restarted.
            switch (auctionProductsBean.getStatus()) {
                case "presale":
                    auctionProductViewHolder.rl_time.setBackgroundResource(R.color.colorBlack2);
                    auctionProductViewHolder.tv_count_down.setTextColor(context.getResources().getColor(R.color.colorBlack));
                    auctionProductViewHolder.tv_auction_status.setText("起拍价:");
                    auctionProductViewHolder.tv_auction_price.setText("¥"+ MathUtils.getMonetWithComma(MathUtils.getMoney(auctionProductsBean.getStart_price())));
                    // The countdown appears only while the start time is still ahead. A start time
                    // that has passed hides the time strip and starts no timer.
                    if (auctionProductsBean.getStart_sale_time()- DateUtils.getTime_Now()>0) {
                        auctionProductViewHolder.rl_time.setVisibility(View.VISIBLE);
                        auctionProductViewHolder.position = p;
                        // Mode 0 counts down to the sale start. When the handler sees that time
                        // pass, it switches this product to "starting".
                        auctionProductViewHolder.bindView(p,auctionProductsBean.getStart_sale_time(),0);
                    }else {
                        auctionProductViewHolder.rl_time.setVisibility(View.GONE);
                    }
                    break;
                case "starting":
                    auctionProductViewHolder.rl_time.setBackgroundResource(R.color.colorBlackAuctionTime);
                    auctionProductViewHolder.tv_count_down.setTextColor(context.getResources().getColor(R.color.colorWhite));
                    // The countdown stays visible until 300 past the original end time. For
                    // example, with an end 100 in the past, 100 - 0 gives -100, which is above
                    // -300, so the row shows. Mode 1 counts down to the end.
                    if (auctionProductsBean.getOrigin_end_sale_time()- DateUtils.getTime_Now() > -300) {
                        auctionProductViewHolder.rl_time.setVisibility(View.VISIBLE);
                        auctionProductViewHolder.position = p;
                        auctionProductViewHolder.bindView(p,auctionProductsBean.getOrigin_end_sale_time(),1);
                    }else {
                        auctionProductViewHolder.rl_time.setVisibility(View.GONE);
                    }
                    auctionProductViewHolder.tv_auction_status.setText("当前价:");
                    auctionProductViewHolder.tv_auction_price.setText("¥"+MathUtils.getMonetWithComma(MathUtils.getMoney(auctionProductsBean.getCurrent_price())));
                    break;
                case "pre_finish":
                    auctionProductViewHolder.rl_time.setBackgroundResource(R.color.colorBlackAuctionTime);
                    auctionProductViewHolder.tv_count_down.setTextColor(context.getResources().getColor(R.color.colorWhite));
                    // This text shows until the first timer tick. The handler writes the same text
                    // again once the end time has passed and the difference is still within -300.
                    auctionProductViewHolder.tv_count_down.setText("延时确认中");
                    if (auctionProductsBean.getOrigin_end_sale_time()- DateUtils.getTime_Now() > -300) {
                        auctionProductViewHolder.rl_time.setVisibility(View.VISIBLE);
                        auctionProductViewHolder.position = p;
                        auctionProductViewHolder.bindView(p,auctionProductsBean.getOrigin_end_sale_time(),1);
                    } else {
                        auctionProductViewHolder.rl_time.setVisibility(View.GONE);
                    }
                    auctionProductViewHolder.tv_auction_status.setText("当前价:");
                    auctionProductViewHolder.tv_auction_price.setText("¥"+MathUtils.getMonetWithComma(MathUtils.getMoney(auctionProductsBean.getCurrent_price())));
                    break;
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen receives only the auction id as an extra.
                    Intent intent = new Intent(context, AuctionDetailActivity.class);
                    intent.putExtra("auction_id", auctionProductsBean.getId());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Rows cover the blocks first, then the products, matching the index arithmetic in
        // getItemViewType and onBindViewHolder.
        return blocks.size() + auction_products.size();
    }

    @Override
    public long getItemId(int position) {
        // The row position is returned as the item id.
        return position;
    }

    /**
     * A pager that builds one inflated card per brand and opens the brand's subdivision screen on
     * tap.
     */
    private class ViewPagerCardAdapter extends PagerAdapter {

        private MallBean.AuctionBrandSummaryBean auction_brand_summary;

        public ViewPagerCardAdapter(MallBean.AuctionBrandSummaryBean auction_brand_summary){
            this.auction_brand_summary = auction_brand_summary;
        }

        @Override
        public int getCount() {
            // The count comes from getTotal_brand(), while items are read from getBrand_list(), so
            // the total must not exceed that list's size or instantiateItem throws.
            return auction_brand_summary.getTotal_brand();
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated without a parent; the view is added to the container further down.
            View view = LayoutInflater.from(context).inflate(R.layout.fragment_auction_brand_cart, null);
            MallBean.AuctionBrandSummaryBean.BrandListBean brandListBean = auction_brand_summary.getBrand_list().get(position);
            ImageView iv_1 = (ImageView) view.findViewById(R.id.iv_1);
            TextView tv_brand = (TextView) view.findViewById(R.id.tv_brand);
            TextView tv_look_all = (TextView) view.findViewById(R.id.tv_look_all);
            tv_brand.setText(brandListBean.getBrand_name());
            tv_look_all.setText("查看所有 "+brandListBean.getAuction_counts()+" 件拍卖");
            Glide.with(context).load(brandListBean.getCover_image()).into(iv_1);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AuctionSubdivisionActivity.class);
                    intent.putExtra("brand_id",brandListBean.getBrand_id());
                    intent.putExtra("title",brandListBean.getBrand_name());
                    context.startActivity(intent);
                }
            });
            // The page view itself is returned as the key object, which is why isViewFromObject
            // compares by identity and destroyItem casts the key back to a View.
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_image_show;

        AdViewHolder(View itemView){
            super(itemView);
            iv_image_show = itemView.findViewById(R.id.iv_image_show);
        }
    }

    public class QuickEntryViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;

        QuickEntryViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            // The five-column grid is set once per holder. The bind only swaps the adapter.
            recyclerView.setLayoutManager(new GridLayoutManager(context,5,RecyclerView.VERTICAL,false));
        }
    }

    public class FeatureGroupViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;

        FeatureGroupViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
        }
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        private Banner banner;
        private RecyclerView recycler_sign;

        BannerViewHolder(View itemView) {
            super(itemView);
            banner = (Banner) itemView.findViewById(R.id.banner);
            recycler_sign = (RecyclerView) itemView.findViewById(R.id.recycler_sign);
            // The page indicator is laid out as a horizontal strip; its adapter is supplied on
            // each bind and on each page change.
            recycler_sign.setLayoutManager(new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false));
        }
    }

    public class CardsViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private TextView tv_time;
        private TextView tv_title;
        private RelativeLayout rl_all_auctions;


        /**
         * This holds the row currently bound to this holder. Timer messages for any other row are
         * discarded, so a recycled holder ignores countdowns started for its earlier row.
         */
        private int position;
        private Timer mTimer;
        /**
         * Created on the thread that builds the holder, so messages posted from the Timer thread
         * are handled on that thread and can update the views.
         */
        private Handler handler = new Handler() {
            @SuppressLint("SetTextI18n")
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (position == msg.what) {
                    // arg1 400 is sent while time remains and 401 once the end is reached; obj
                    // carries the remaining time.
                    if (msg.arg1 ==400) {
                        int date = (int) msg.obj;
                        // Thresholds use the same unit as DateUtils.getTime_Now(); 86400 and 60
                        // match a day and a minute in seconds.
                        if (date>86400) {
                            // Adding the remaining time back to now gives the absolute end time,
                            // so more than a day out shows a date instead of a running count. For
                            // example, a remaining 90000 is above 86400 and shows as a date.
                            String timeWithMdHm = DateUtils.getTimeWithMdHm(date+ DateUtils.getTime_Now());
                            if (msg.arg2 == 0) {
                                tv_time.setText(timeWithMdHm + " 结束竞拍");
                            }
                        }else if (date<=86400 && date>=60){
                            // For a remaining time from 60 to 86400 inclusive, changeSpace formats
                            // the remaining span, for example 3600.
                            String s = DateUtils.changeSpace(date);
                            if (msg.arg2 == 0) {
                                tv_time.setText("剩余 " + s + " 结束竞拍");
                            }
                        }else if (date<60 ){
                            // Under 60 it switches to the short countdown format from change1, for
                            // example for 45.
                            String s = DateUtils.change1(date);
                            if (msg.arg2 == 0) {
                                tv_time.setText("倒计时 " + s + " 结束竞拍");
                            }
                        }
                    }else if (msg.arg1 ==401) {
                        // Once the end is reached only the time text is hidden. The timer keeps
                        // running and keeps sending 401 each second.
                        tv_time.setVisibility(View.GONE);
                    }
                }
            }
        };

        CardsViewHolder(View itemView){
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_title = itemView.findViewById(R.id.tv_title);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            rl_all_auctions = itemView.findViewById(R.id.rl_all_auctions);
        }
        /**
         * Replaces any timer already registered for this position, then starts a new one that
         * fires at once and then every 1000 ms. The title value is passed through as arg2, and the
         * card handler only formats text when it is 0.
         */
        private void bindView(final int position, final int date,final int title) {
            // Any entry with the same position is cancelled and removed from all three lists at
            // the same index, keeping them aligned.
            for (int i = 0; i < positionList.size(); i++) {
                if (positionList.get(i) == position) {
                    try {
                        timerList.get(i).cancel();
                        timerTaskList.get(i).cancel();
                    }catch (Exception e) {

                    }
                    positionList.remove(i);
                    timerTaskList.remove(i);
                    timerList.remove(i);
                }
            }
            mTimer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = Message.obtain();
                    message.what = position;
                    message.arg2 = title;
                    // The remaining time is computed on the timer thread at each tick and boxed as
                    // an Integer in obj, which the handler unboxes with an int cast.
                    message.obj = date-DateUtils.getTime_Now();
                    if ((date-DateUtils.getTime_Now()) >0) {
                        message.arg1 = 400;
                        handler.sendMessage(message);
                    }else {
                        message.arg1 = 401;
                        handler.sendMessage(message);
                    }
                }
            };
            positionList.add(position);
            timerList.add(mTimer);
            timerTaskList.add(timerTask);
            // The first tick is immediate, so the countdown text appears without waiting one
            // second.
            mTimer.schedule(timerTask, 0,1000);
        }
    }

    public class BrandCardViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_brand_count;
        private RecyclerView recyclerView;
        private TextView tv_look_all;

        BrandCardViewHolder(View itemView){
            super(itemView);
            tv_brand_count = itemView.findViewById(R.id.tv_brand_count);
            tv_look_all = itemView.findViewById(R.id.tv_look_all);
            recyclerView = itemView.findViewById(R.id.recyclerView);
        }
    }

    public class HotAuctionsViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;

        HotAuctionsViewHolder(View itemView){
            super(itemView);
            this.recyclerView = itemView.findViewById(R.id.recyclerView);
            //贴紧
            LinearSnapHelper linearSnapHelper = new LinearSnapHelper() ;
            // Attached once per holder. Attaching a snap helper to a RecyclerView that already has
            // a fling listener throws, so this step is not repeated on bind.
            linearSnapHelper.attachToRecyclerView(recyclerView) ;
        }
    }

    /**
     * Has no fields and no bind step, so it shows its inflated layout unchanged.
     */
    public class AuctionFilterViewHolder extends RecyclerView.ViewHolder {

        AuctionFilterViewHolder(View itemView){
            super(itemView);

        }
    }

    public class AuctionProductViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_goods_image, iv_love;
        private TextView tv_goods_brand, tv_goods_name, tv_goods_size, tv_auction_status, tv_auction_price, tv_love, tv_count_down;
        private RelativeLayout rl_time;
        private LinearLayout ll_love;

        /**
         * Set on every bind and before each countdown starts. The handler compares it with each
         * message's 'what' so that ticks from a timer started for another row are dropped.
         */
        private int position;
        private Timer mTimer;
        private Handler handler = new Handler() {
            @SuppressLint("SetTextI18n")
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                //当postion不等于事件绑定的position时不执行
                if (position == msg.what) {
                    // In this holder the timer sends 400 until 300 past the target time, not just
                    // until the target, so the handler also sees small negative values.
                    if (msg.arg1 == 400) {
                        int date = (int) msg.obj;
                        // Same thresholds as the card countdown.
                        if (date > 86400) {
                            // Above a day the absolute time is shown. arg2 0 ends the text with
                            // the start label and arg2 1 with the end label.
                            String timeWithMdHm = DateUtils.getTimeWithMdHm(date + DateUtils.getTime_Now());
                            if (msg.arg2 == 0) {
                                tv_count_down.setText(timeWithMdHm+"开拍");
                            }else if (msg.arg2 == 1) {
                                tv_count_down.setText(timeWithMdHm+"结束");
                            }
                        } else if (date <= 86400 && date >= 60) {
                            // From 60 to 86400 inclusive the remaining span is formatted with
                            // DateUtils.change, unlike the card row, which uses changeSpace.
                            String s = DateUtils.change(date);
                            if (msg.arg2 == 0) {
                                tv_count_down.setText("剩余" + s + "开拍");
                            }else if (msg.arg2 == 1) {
                                tv_count_down.setText("剩余" + s + "结束");
                            }
                        } else if (date < 60 && date>=0) {
                            // From 0 to 59 the short countdown format is used.
                            String s = DateUtils.change1(date);
                            if (msg.arg2 == 0) {
                                tv_count_down.setText("倒计时" + s + "开拍");
                            }else if (msg.arg2 == 1) {
                                tv_count_down.setText("倒计时" + s + "结束");
                            }
                        }else if (date < 0 && date >= -300) {
                            //开始拍卖
                            if (msg.arg2 == 0) {
                                try {
                                    // When a presale start time passes, the product is marked
                                    // "starting" and its row rebound. The rebind enters the
                                    // "starting" branch and starts a mode-1 countdown to the end
                                    // time. Index errors, such as lists having changed since the
                                    // timer started, fall into the empty catch.
                                    auction_products.get(position - blocks.size()).setStatus("starting");
                                    notifyItemChanged(position);
                                }catch (Exception e) {

                                }
                            }else if (msg.arg2 ==1) {
                                // Past the end by up to 300, a counting-to-end row shows a fixed
                                // text instead of a count.
                                tv_count_down.setText("延时确认中");
                            }else{
                                rl_time.setVisibility(View.GONE);
                            }
                        }else {
                            if (msg.arg2 == 0) {
                                try {
                                    notifyItemChanged(position);
                                }catch (Exception e) {

                                }
                            }else if (msg.arg2 == 1) {
                                rl_time.setVisibility(View.GONE);
                            }else {
                                rl_time.setVisibility(View.GONE);
                            }

                        }
                    } else if (msg.arg1 == 401) {
                        // Beyond 300 past the target the time strip is hidden; the timer keeps
                        // running.
                        rl_time.setVisibility(View.GONE);
                    }
                }
            }
        };
        AuctionProductViewHolder(View view) {
            super(view);
            iv_goods_image = view.findViewById(R.id.iv_goods_image);
            iv_love = view.findViewById(R.id.iv_love);
            tv_goods_brand = (TextView) view.findViewById(R.id.tv_goods_brand);
            tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
            tv_goods_size = (TextView) view.findViewById(R.id.tv_goods_size);
            tv_auction_status = view.findViewById(R.id.tv_auction_status);
            tv_auction_price = view.findViewById(R.id.tv_auction_price);
            tv_love = view.findViewById(R.id.tv_love);
            rl_time = view.findViewById(R.id.rl_time);
            ll_love = view.findViewById(R.id.ll_love);
            tv_count_down = view.findViewById(R.id.tv_count_down);
        }

        /**
         * Same bookkeeping as CardsViewHolder.bindView, and this holder's previous timer is also
         * cancelled. Both write to the adapter-wide lists, so a
         * card row and a product row bound to the same position cancel each other's timer.
         */
        private void bindView(final int position, final int date,final int title) {
            // The holder's own previous timer is cancelled first, which also covers a timer
            // registered under a different position when the holder is rebound to a new row.
            if (mTimer != null) {
                mTimer.cancel();
            }
            for (int i = 0; i < positionList.size(); i++) {
                if (positionList.get(i) == position) {
                    try {
                        timerList.get(i).cancel();
                        timerTaskList.get(i).cancel();
                    }catch (Exception e) {

                    }
                    positionList.remove(i);
                    timerTaskList.remove(i);
                    timerList.remove(i);
                }
            }
            mTimer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = Message.obtain();
                    message.what = position;
                    message.arg2 = title;
                    message.obj = date-DateUtils.getTime_Now();
                    // The 400 window extends 300 past the target time, matching the -300 check in
                    // onBindViewHolder, so rows keep updating during that period instead of hiding
                    // at the target.
                    if ((date-DateUtils.getTime_Now()) >= -300) {
                        message.arg1 = 400;
                        handler.sendMessage(message);
                    }else {
                        message.arg1 = 401;
                        handler.sendMessage(message);
                    }
                }
            };
            positionList.add(position);
            timerList.add(mTimer);
            timerTaskList.add(timerTask);
            // Ticks start immediately and repeat every 1000 ms until this timer is cancelled by a
            // rebind at the same position, by the holder's next bindView, or by removeList().
            mTimer.schedule(timerTask, 0,1000);
        }

    }
}
