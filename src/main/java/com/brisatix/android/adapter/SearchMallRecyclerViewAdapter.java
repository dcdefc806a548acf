/*
 * Builds a scrolling mall feed in which each block in the list becomes one row, and the block's
 * category string picks the row kind. getItemViewType maps the category to a number, and
 * onCreateViewHolder turns that number into one of seven holder classes. onBindViewHolder fills
 * the holder, often by installing a fresh inner adapter for the block's products, auctions or
 * groups. Pre-sell rows run a once-a-second countdown on java.util.Timer threads and pass each
 * tick through the holder's Handler to the clock text. Every running countdown is also recorded in
 * three index-aligned lists guarded by the adapter's monitor, so removeList can stop them all at
 * once.
 */
package com.brisatix.android.adapter;

import android.content.Context;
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
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.adapter.mallInsideRecyclerViewAdapter.MallAuctionRecyclerViewAdapter;
import com.brisatix.android.adapter.mallInsideRecyclerViewAdapter.MallFeatureGroupRecyclerVIewAdapter;
import com.brisatix.android.adapter.mallInsideRecyclerViewAdapter.MallPreSellProductRecyclerViewAdapter;
import com.brisatix.android.adapter.mallInsideRecyclerViewAdapter.MallProductRecyclerViewAdapter;
import com.brisatix.android.adapter.mallInsideRecyclerViewAdapter.MallQuickEntryRecyclerViewAdapter;
import com.brisatix.android.bean.MallBean;
import com.brisatix.android.custom.CustomPageTransformer;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.MallActionUtils;
import com.brisatix.android.utils.WindowWIthAndHeightUtils;
import com.brisatix.android.view.fragment.homeFragment.HomePageFragmentView;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.util.SmartUtil;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.listener.OnPageChangeListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchMallRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate rows, for Glide loads and for inner adapters; the banner branch also casts
     * it to LifecycleOwner.
     */
    private Context context;
    /**
     * Kept as given, not copied; every bind reads it by position, so the caller must notify the
     * adapter after changing it.
     */
    private List<MallBean.BlocksBean> blocks;
    /**
     * Passed to MallActionUtils on clicks and to the quick-entry, feature-group and pre-sell inner
     * adapters.
     */
    private HomePageFragmentView homePageFragmentView;


    public SearchMallRecyclerViewAdapter(Context context, List<MallBean.BlocksBean> blocks,
                                         HomePageFragmentView homePageFragmentView) {
        this.context = context;
        this.blocks = blocks;
        this.homePageFragmentView = homePageFragmentView;

    }


    /**
     * Three parallel lists: entry i of each describes one running pre-sell countdown (block
     * position, its Timer, its TimerTask). They are changed together only inside blocks
     * synchronized on this adapter, which keeps the indexes aligned.
     */
    private List<Integer> positionList;
    private List<Timer> timerList;
    private List<TimerTask> timerTaskList;

    {
        // Instance initializer; it runs before the constructor body, so the lists exist before any
        // bind.
        positionList = new ArrayList<>();
        timerList = new ArrayList<>();
        timerTaskList = new ArrayList<>();

    }

    /**
     * Stops every recorded countdown and empties the three lists. Holders keep their own mTimer
     * reference, so a later bindView on such a holder cancels an already cancelled Timer, which
     * has no effect, and finds no index to remove. Being synchronized, it shares one monitor with
     * bindView and with the final tick of each task.
     */
    public synchronized void removeList() {
        for (int p = 0; p < timerList.size(); p++) {

            // A failure while cancelling one pair is swallowed so that the loop still reaches the
            // rest.
            try {
                timerList.get(p).cancel();
                timerTaskList.get(p).cancel();
            } catch (Exception e) {

            }


        }
        positionList.clear();
        timerList.clear();
        timerTaskList.clear();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Types 1 and 5 share the product holder and layout, type 2 pairs the product layout with
        // the auction holder, and types 3 and 7 share the ad holder.
        switch (viewType) {
            case 1:
                View view_1 = LayoutInflater.from(context)
                        .inflate(R.layout.recycler_newin_product, parent, false);
                return new ProductViewHolder(view_1);
            case 2:
                View view_2 = LayoutInflater.from(context)
                        .inflate(R.layout.recycler_newin_product, parent, false);
                return new AuctionViewHolder(view_2);
            case 3:
                View view_3 = LayoutInflater.from(context)
                        .inflate(R.layout.recycler_newin_ad, parent, false);
                return new AdViewHolder(view_3);
            case 4:
                View view_4 = LayoutInflater.from(context)
                        .inflate(R.layout.recycler_newin_quick_entry, parent, false);
                return new QuickEntryViewHolder(view_4);
            case 5:
                View view_5 = LayoutInflater.from(context)
                        .inflate(R.layout.recycler_newin_product, parent, false);
                return new ProductViewHolder(view_5);
            case 6:
                View view_6 = LayoutInflater.from(context)
                        .inflate(R.layout.recycler_newin_feature, parent, false);
                return new FeatureGroupViewHolder(view_6);
            case 7:
                View view_7 = LayoutInflater.from(context)
                        .inflate(R.layout.recycler_newin_ad, parent, false);
                return new AdViewHolder(view_7);
            case 9:
                View view_9 = LayoutInflater.from(context)
                        .inflate(R.layout.recycler_newin_presell, parent, false);
                return new PreSellViewHolder(view_9);
            case 10:
                View view_10 = LayoutInflater.from(context)
                        .inflate(R.layout.recycler_newin_banner, parent, false);
                return new BannerViewHolder(view_10);

        }

        // Types 8 and 11, and any number not listed above, end here and get a product holder.
        View view6 = LayoutInflater.from(context)
                .inflate(R.layout.recycler_newin_product, parent, false);
        return new ProductViewHolder(view6);

    }


    @Override
    public int getItemViewType(int position) {


        // The number returned is the viewType later passed to onCreateViewHolder. An unknown
        // category falls back to 1, and a null category makes the string switch throw
        // NullPointerException.
        switch (blocks.get(position).getCategory()) {
            case "vertical_products":
                return 1;
            case "auctions":
                return 2;

            case "ad":
                return 3;
            case "icon_group":
                return 4;
            case "horizontal_products":
                return 5;
            case "feature_group":
                return 6;
            case "vip":
                return 7;
            case "vip_op":
                return 8;
            case "presell_vertical_products":
                return 9;
            case "carousel_group":
                return 10;
            case "notify_messages":
                return 11;
            default:

                return 1;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class, not the block's category, picks the branch, so every type that was
        // given a product holder is bound as products.
        if (holder instanceof ProductViewHolder) {
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            // Only a recycled holder already has an inner adapter here, and the cast holds because
            // this branch is the only place that sets one on a product holder.
            if (productViewHolder.recyclerView.getAdapter() != null) {
                //先停止内部适配器的定时器
                MallProductRecyclerViewAdapter recyclerViewAdapter =
                        (MallProductRecyclerViewAdapter) productViewHolder.recyclerView.getAdapter();
                recyclerViewAdapter.removeList();
            }


            productViewHolder.tv_top_title.setText(blocks.get(position).getTitle());
            // A null or empty subtitle hides the text; otherwise it is shown again, which matters
            // when a reused holder had hidden it.
            if (blocks.get(position).getSub_title() != null) {
                if (!blocks.get(position).getSub_title().equals("")) {
                    productViewHolder.tv_top_text.setVisibility(View.VISIBLE);
                    productViewHolder.tv_top_text.setText(blocks.get(position).getSub_title());
                } else {
                    productViewHolder.tv_top_text.setVisibility(View.GONE);
                }
            } else {
                productViewHolder.tv_top_text.setVisibility(View.GONE);
            }
            //点击了全部
            productViewHolder.rl_all_products.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is read at click time rather than captured at bind, so the
                    // click follows whichever block the holder shows after inserts or moves.
                    int p = holder.getAdapterPosition();

                    MallActionUtils.GetActionToIntent(blocks.get(p), context, homePageFragmentView);
                }
            });
            productViewHolder.tv_top_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The subtitle text opens the same block action as the see-all area.
                    int p = holder.getAdapterPosition();

                    MallActionUtils.GetActionToIntent(blocks.get(p), context, homePageFragmentView);

                }
            });

            // Horizontal blocks swap the constructor's 3-column grid for a single horizontal row;
            // only this branch passes true to the inner adapter.
            if (blocks.get(position).getCategory().equals("horizontal_products")) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,
                        LinearLayoutManager.HORIZONTAL, false);
                productViewHolder.recyclerView.setLayoutManager(linearLayoutManager);
                // When the list is absent or empty no new adapter is set, and whatever adapter the
                // holder already had stays attached.
                if (blocks.get(position).getProducts() != null && !blocks.get(position).getProducts().isEmpty()) {
                    MallProductRecyclerViewAdapter recyclerViewAdapter = new MallProductRecyclerViewAdapter(context,
                            blocks.get(position).getProducts(), true);
                    productViewHolder.recyclerView.setAdapter(recyclerViewAdapter);
                }
            } else {
                // This branch leaves the layout manager as it is, and a null or empty list
                // likewise keeps the previous inner adapter.
                if (blocks.get(position).getProducts() != null) {
                    if (!blocks.get(position).getProducts().isEmpty()) {
                        MallProductRecyclerViewAdapter recyclerViewAdapter = new MallProductRecyclerViewAdapter(context,
                                blocks.get(position).getProducts(), false);
                        productViewHolder.recyclerView.setAdapter(recyclerViewAdapter);
                    }
                }
            }

        } else if (holder instanceof AuctionViewHolder) {
            AuctionViewHolder auctionViewHolder = (AuctionViewHolder) holder;
            List<MallBean.BlocksBean.AuctionsBean> auctionsBeans = blocks.get(position).getAuctions();

            if (auctionViewHolder.recyclerView.getAdapter() != null) {
                //先停止内部适配器的定时器
                MallAuctionRecyclerViewAdapter recyclerViewAdapter =
                        (MallAuctionRecyclerViewAdapter) auctionViewHolder.recyclerView.getAdapter();
                recyclerViewAdapter.removeList();
            }


            auctionViewHolder.tv_top_title.setText(blocks.get(position).getTitle());
            if (blocks.get(position).getSub_title() != null && !blocks.get(position).getSub_title().equals("")) {
                auctionViewHolder.tv_top_text.setVisibility(View.VISIBLE);
                auctionViewHolder.tv_top_text.setText(blocks.get(position).getSub_title());
            } else {
                auctionViewHolder.tv_top_text.setVisibility(View.GONE);
            }
            // Auction rows always hide the see-all text, and no header click listener is set for
            // them.
            auctionViewHolder.tv_allProducts.setVisibility(View.GONE);


            // An empty auction list keeps whatever inner adapter the recycled holder already had.
            if (!auctionsBeans.isEmpty()) {
                MallAuctionRecyclerViewAdapter recyclerViewAdapter = new MallAuctionRecyclerViewAdapter(context, auctionsBeans);
                auctionViewHolder.recyclerView.setAdapter(recyclerViewAdapter);
            }


        } else if (holder instanceof AdViewHolder) {
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            //广告图片
            ViewGroup.LayoutParams layoutParams = adViewHolder.iv_image_show.getLayoutParams();
            // The height is written into the view's existing LayoutParams object in place.
            int widthIm = blocks.get(position).getCover_image_display().getWidth();
            int heightIm = blocks.get(position).getCover_image_display().getHeight();
            if (widthIm > 0 && heightIm > 0) {
                BigDecimal a = new BigDecimal(WindowWIthAndHeightUtils.screenWidth);
                // Keeps the image's aspect at full screen width: the w/h ratio is rounded to 2
                // decimals, then screenWidth is divided by that ratio. For example, a 750×300
                // image on a 1080-pixel screen gives 2.50 and a height of 432. If either size is
                // zero or negative, the height wraps and the image is cleared.
                BigDecimal b = new BigDecimal(widthIm).divide(new BigDecimal(heightIm), 2, BigDecimal.ROUND_HALF_UP);
                layoutParams.height = a.divide(b, 2, BigDecimal.ROUND_HALF_UP).intValue();
                Glide.with(context).load(blocks.get(position).getCover_image_display().getUrl())
                        .into(adViewHolder.iv_image_show);
            } else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                Glide.with(context).clear(adViewHolder.iv_image_show);
            }
            //图片点击事件
            adViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole row is the click target, resolved to the current block when
                    // tapped.
                    int p = holder.getAdapterPosition();
                    MallActionUtils.GetActionToIntent(blocks.get(p), context,
                            homePageFragmentView);
                }
            });


        } else if (holder instanceof QuickEntryViewHolder) {
            QuickEntryViewHolder quickEntryViewHolder = (QuickEntryViewHolder) holder;
            // A new inner adapter is installed on every bind, replacing any from a previous block;
            // the 4-column grid comes from the holder constructor.
            List<MallBean.BlocksBean.GroupsBean> groupsBeans = blocks.get(position).getGroups();
            MallQuickEntryRecyclerViewAdapter recyclerViewAdapter = new MallQuickEntryRecyclerViewAdapter(context,
                    groupsBeans, homePageFragmentView);
            quickEntryViewHolder.recyclerView.setAdapter(recyclerViewAdapter);
        } else if (holder instanceof FeatureGroupViewHolder) {
            FeatureGroupViewHolder featureGroupViewHolder = (FeatureGroupViewHolder) holder;
            // Same pattern as quick entry, laid out in the holder's 2-column grid.
            List<MallBean.BlocksBean.GroupsBean> groupsBeans = blocks.get(position).getGroups();
            MallFeatureGroupRecyclerVIewAdapter recyclerViewAdapter = new MallFeatureGroupRecyclerVIewAdapter(context,
                    groupsBeans, homePageFragmentView);
            featureGroupViewHolder.recyclerView.setAdapter(recyclerViewAdapter);

        } else if (holder instanceof PreSellViewHolder) {
            PreSellViewHolder preSellViewHolder = (PreSellViewHolder) holder;


            //设置 预售的宽高
            ViewGroup.LayoutParams layoutParams1 = preSellViewHolder.iv_image_show.getLayoutParams();
            // The width is pinned to the screen width so that the ratio-derived height below keeps
            // the image's shape.
            layoutParams1.width = WindowWIthAndHeightUtils.screenWidth;

            int widthPreSell = blocks.get(position).getCover_image_display().getWidth();
            int heightPreSell = blocks.get(position).getCover_image_display().getHeight();

            // Uses the same rounding as the ad row; if either size is not positive, the height and
            // image from the holder's last bind are left unchanged.
            if (widthPreSell > 0 && heightPreSell > 0) {
                BigDecimal a1 = new BigDecimal(WindowWIthAndHeightUtils.screenWidth);
                BigDecimal b1 = new BigDecimal(widthPreSell).divide(new BigDecimal(heightPreSell), 2, BigDecimal.ROUND_HALF_UP);
                layoutParams1.height = a1.divide(b1, 2, BigDecimal.ROUND_HALF_UP).intValue();
                Glide.with(context).load(blocks.get(position).getCover_image_display().getUrl())
                        .into(preSellViewHolder.iv_image_show);
            }
            //预售的 X   被点击了
            preSellViewHolder.iv_image_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the image and the see-all text open the block's action, with the
                    // position read at click time.
                    int position = holder.getAdapterPosition();
                    MallActionUtils.GetActionToIntent(blocks.get(position), context, homePageFragmentView);
                }
            });
            //看全部事件
            preSellViewHolder.tv_look_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    MallActionUtils.GetActionToIntent(blocks.get(position), context, homePageFragmentView);
                }
            });


            // A null product list returns here, so this row gets neither an inner adapter nor the
            // bottom-margin handling at the end of the method.
            if (blocks.get(position).getProducts() == null) {
                return;
            }
            if (blocks.get(position).getProducts().size() > 0) {
                // Only the first product's start time decides the clock. If it is still ahead of
                // now, the clock is shown and a countdown starts; if it is now or past, the clock
                // is INVISIBLE and no countdown is started.
                if (blocks.get(position).getProducts().get(0).getStart_sale_time() > DateUtils.getTime_Now()) {

                    // Recorded so that the holder's Handler accepts only ticks whose message.what
                    // equals this block's position.
                    preSellViewHolder.position = position;
                    preSellViewHolder.tv_time_clock.setVisibility(View.VISIBLE);
                    preSellViewHolder.bindView(position,
                            blocks.get(position).getProducts().get(0).getStart_sale_time());
                } else {
                    preSellViewHolder.tv_time_clock.setVisibility(View.INVISIBLE);
                }
            }


            MallBean.BlocksBean blocksBean = blocks.get(position);
            // The inner adapter receives the whole block rather than only its product list.
            MallPreSellProductRecyclerViewAdapter recyclerViewAdapter = new MallPreSellProductRecyclerViewAdapter(
                    context, blocksBean, homePageFragmentView, false);
            preSellViewHolder.recyclerView.setAdapter(recyclerViewAdapter);

        } else if (holder instanceof BannerViewHolder) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            MallBean.BlocksBean blocksBean = blocks.get(position);

            ViewGroup.LayoutParams layoutParams3 = bannerViewHolder.banner.getLayoutParams();
            layoutParams3.width = WindowWIthAndHeightUtils.screenWidth;

            // The banner height comes from the first group's cover alone, and other slides fit
            // into that box with FIT_CENTER; a non-positive size keeps the previous height.
            int widthPreSell = blocks.get(position).getGroups().get(0).getCover_image_display().getWidth();
            int heightPreSell = blocks.get(position).getGroups().get(0).getCover_image_display().getHeight();

            if (widthPreSell > 0 && heightPreSell > 0) {
                BigDecimal a2 = new BigDecimal(WindowWIthAndHeightUtils.screenWidth);
                BigDecimal b2 = new BigDecimal(widthPreSell).divide(new BigDecimal(heightPreSell), 2, BigDecimal.ROUND_HALF_UP);
                layoutParams3.height = a2.divide(b2, 2, BigDecimal.ROUND_HALF_UP).intValue();

            }


            List<MallBean.BlocksBean.GroupsBean> groups = blocksBean.getGroups();
            // 设置轮播的动画效果,内含预设动画效果:
            switch (blocksBean.getCarousel_style()) {
                //默认
                case "default":
                    // The style branches differ only in extras: gap_slide adds image padding and
                    // setBannerGalleryMZ(15, 20), cross_fading hides the indicator row and
                    // installs CustomPageTransformer, and any unknown style behaves like default.
                    bannerViewHolder.banner.setAdapter(new BannerImageAdapter<MallBean.BlocksBean.GroupsBean>(groups) {
                        @Override
                        public void onBindView(BannerImageHolder holder, MallBean.BlocksBean.GroupsBean data,
                                               int position, int size) {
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
                        public void onBindView(BannerImageHolder holder, MallBean.BlocksBean.GroupsBean data,
                                               int position, int size) {
                            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            // Padding values are raw pixels, not converted from dp.
                            holder.imageView.setPadding(10, 20, 10, 20);
                            Glide.with(holder.itemView)
                                    .load(data.getCover_image_display().getUrl())
                                    .into(holder.imageView);
                        }
                    });
                    bannerViewHolder.banner.setBannerGalleryMZ(15, 20);
                    bannerViewHolder.recycler_sign.setVisibility(View.VISIBLE);
                    break;
                case "cross_fading":
                    bannerViewHolder.banner.setAdapter(new BannerImageAdapter<MallBean.BlocksBean.GroupsBean>(groups) {
                        @Override
                        public void onBindView(BannerImageHolder holder, MallBean.BlocksBean.GroupsBean data,
                                               int position, int size) {
                            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            Glide.with(holder.itemView)
                                    .load(data.getCover_image_display().getUrl())
                                    .into(holder.imageView);
                        }
                    });
                    bannerViewHolder.recycler_sign.setVisibility(View.GONE);
                    //自定义淡入淡出切换效果
                    bannerViewHolder.banner.setPageTransformer(new CustomPageTransformer());
                    break;
                default:
                    bannerViewHolder.banner.setAdapter(new BannerImageAdapter<MallBean.BlocksBean.GroupsBean>(groups) {
                        @Override
                        public void onBindView(BannerImageHolder holder, MallBean.BlocksBean.GroupsBean data,
                                               int position, int size) {
                            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            Glide.with(holder.itemView)
                                    .load(data.getCover_image_display().getUrl())
                                    .into(holder.imageView);
                        }
                    });
                    bannerViewHolder.recycler_sign.setVisibility(View.VISIBLE);
                    break;
            }

            //是否自动轮播
            if (blocksBean.isIs_automatic()) {
                // The loop flag is set from the block on every bind, so a reused banner does not
                // keep the previous block's setting.
                bannerViewHolder.banner.isAutoLoop(true);
            } else {
                bannerViewHolder.banner.isAutoLoop(false);
            }

            // The context is the search screen (an AppCompatActivity) that shows the blocks.
            bannerViewHolder.banner.addBannerLifecycleObserver((LifecycleOwner) context);//添加生命周期观察者
            // start() comes after the adapter, style and loop flag have been set.
            bannerViewHolder.banner.start();
            // The indicator row gets one item per group with index 0 passed as the selected one;
            // it is rebuilt rather than updated.
            DetailSignRecyclerVIewAdapter detailSignRecyclerVIewAdapter = new DetailSignRecyclerVIewAdapter(context,
                    groups.size(), 0);
            bannerViewHolder.recycler_sign.setAdapter(detailSignRecyclerVIewAdapter);
            bannerViewHolder.banner.addOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    // Each page change builds a new indicator adapter with the newly selected
                    // index, replacing the old one.
                    DetailSignRecyclerVIewAdapter detailSignRecyclerVIewAdapter = new DetailSignRecyclerVIewAdapter(context,
                            groups.size(), position);
                    bannerViewHolder.recycler_sign.setAdapter(detailSignRecyclerVIewAdapter);


                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        }

        // Only the last row gets a 70dp bottom margin. The else branch resets the margin to 0
        // because a recycled holder may have been the last row before. Fresh LinearLayout params
        // replace whatever the item view had.
        if (position == blocks.size() - 1) {

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, SmartUtil.dp2px(70));
            holder.itemView.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            holder.itemView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {

        // Rows match blocks one to one.
        return blocks.size();

    }

    @Override
    public long getItemId(int position) {

        // Ids equal positions, so an id follows the slot rather than the block when blocks move.
        return position;
    }

    /**
     * A header (title, subtitle, see-all area) above an inner list; it is an inner class so that
     * it can read the adapter's context.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private TextView tv_top_title;
        private TextView tv_top_text;
        private RelativeLayout rl_all_products;


        ProductViewHolder(View view) {
            super(view);
            recyclerView = view.findViewById(R.id.recyclerView);
            tv_top_title = view.findViewById(R.id.tv_top_title);
            tv_top_text = view.findViewById(R.id.tv_top_text);
            rl_all_products = view.findViewById(R.id.rl_all_products);


            // The default 3-column grid, replaced only by the horizontal branch of
            // onBindViewHolder.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false));

        }
    }

    /**
     * Uses the product layout; its inner list is a 2-column grid of auctions.
     */
    public class AuctionViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private TextView tv_top_title;
        private TextView tv_top_text;
        private TextView tv_allProducts;

        AuctionViewHolder(View view) {
            super(view);
            recyclerView = view.findViewById(R.id.recyclerView);
            tv_top_title = view.findViewById(R.id.tv_top_title);
            tv_top_text = view.findViewById(R.id.tv_top_text);
            tv_allProducts = view.findViewById(R.id.tv_allProducts);


            recyclerView.setLayoutManager(new GridLayoutManager(context, 2, RecyclerView.VERTICAL, false));
        }
    }

    /**
     * A single image whose height onBindViewHolder derives from the block's cover size.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_image_show;


        AdViewHolder(View view) {
            super(view);
            iv_image_show = view.findViewById(R.id.iv_image_show);
        }
    }

    /**
     * An inner 4-column grid filled with the block's groups.
     */
    public class QuickEntryViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;

        QuickEntryViewHolder(View view) {
            super(view);
            recyclerView = view.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4, RecyclerView.VERTICAL, false));
        }
    }

    /**
     * An inner 2-column grid filled with the block's groups.
     */
    public class FeatureGroupViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;

        FeatureGroupViewHolder(View view) {
            super(view);
            recyclerView = view.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2, RecyclerView.VERTICAL, false));
        }
    }

    /**
     * Besides its views, it owns at most one countdown at a time through mTimer and timerTask,
     * plus a Handler that applies ticks to tv_time_clock.
     */
    public class PreSellViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_image_show;
        private RecyclerView recyclerView;
        private TextView tv_look_all;
        private TextView tv_time_clock;

        PreSellViewHolder(View view) {
            super(view);
            iv_image_show = view.findViewById(R.id.iv_image_show);
            recyclerView = view.findViewById(R.id.recyclerView);
            tv_look_all = view.findViewById(R.id.tv_look_all);
            tv_time_clock = view.findViewById(R.id.tv_time_clock);

            recyclerView.setLayoutManager(new GridLayoutManager(context, 4, RecyclerView.VERTICAL, false));


        }

        /**
         * Block position of the countdown this holder shows, compared with each message's what; it
         * is written only when a countdown starts.
         */
        private int position;

        /**
         * Starts a countdown to time_ for block p. Under the adapter monitor it first retires this
         * holder's previous countdown and any other recorded countdown for the same p. The new
         * Timer and task are registered under the monitor before scheduling, so the final tick can
         * find them in the lists.
         */
        private void bindView(int p, int time_) {


            synchronized (SearchMallRecyclerViewAdapter.this) {
                // A reused holder first stops the countdown of the block it showed before.
                if (mTimer != null) {
                    mTimer.cancel();
                    timerTask.cancel();
                    // Timer keeps Object's identity equality, so indexOf finds this exact timer;
                    // -1 means removeList or the final tick has already dropped it.
                    int old = timerList.indexOf(mTimer);
                    if (old >= 0) {
                        positionList.remove(old);
                        timerList.remove(old);
                        timerTaskList.remove(old);
                    }
                }
                // Another holder may still run a countdown for the same block p, for example after
                // the row was rebound to a new holder; that entry is cancelled and dropped.
                for (int i = 0; i < positionList.size(); i++) {
                    if (positionList.get(i) == p) {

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
            }

            // A new Timer per countdown means each countdown runs its task on its own background
            // thread.
            final Timer timer = new Timer();
            mTimer = timer;
            timerTask = new TimerTask() {
                @Override
                public void run() {

                    Message message = Message.obtain();

                    message.what = p;
                    // The remaining amount is the target minus now, boxed into obj; what carries
                    // the block position so that the Handler can drop ticks for a block the holder
                    // no longer shows.
                    message.obj = time_ - DateUtils.getTime_Now();
                    if (time_ - DateUtils.getTime_Now() > 0) {
                        // arg1 400 marks a running tick and 401 the last one; handleMessage
                        // branches on these two codes.
                        message.arg1 = 400;
                        handler.sendMessage(message);
                    } else {
                        message.arg1 = 401;
                        handler.sendMessage(message);

                        // On the final tick the task takes its own entries out of the shared
                        // lists, then cancels its timer and itself. Failures while cancelling
                        // are ignored.
                        synchronized (SearchMallRecyclerViewAdapter.this) {
                            int index = timerList.indexOf(timer);
                            if (index >= 0) {
                                positionList.remove(index);
                                timerList.remove(index);
                                timerTaskList.remove(index);
                            }
                        }

                        try {
                            timer.cancel();
                            cancel();
                        } catch (Exception e) {

                        }


                    }

                }
            };
            synchronized (SearchMallRecyclerViewAdapter.this) {
                positionList.add(p);
                timerList.add(mTimer);
                timerTaskList.add(timerTask);
            }

            // With no delay and a 1000 ms period, the first tick runs at once and then once per
            // second until the task cancels itself.
            mTimer.schedule(timerTask, 0, 1000);

        }

        /**
         * The countdown owned by this holder; both fields are replaced on each bindView and read
         * there to stop the previous countdown.
         */
        private Timer mTimer;
        private TimerTask timerTask;


        /**
         * Created in the holder constructor, which RecyclerView runs on the main thread, so this
         * no-argument Handler delivers to the main looper and text changes from Timer threads
         * happen on the UI thread.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // Ticks from a countdown for another block are ignored.
                if (position == msg.what) {
                    if (msg.arg1 == 400) {
                        // Unboxed from the value that the timer task stored in obj.
                        int count = (int) msg.obj;
                        // The thresholds treat count as seconds. For example 90000 shows the
                        // absolute opening time (count is added back to now), 3600 shows the
                        // remaining time and 30 shows the final countdown.
                        if (count > 24 * 3600) {
                            String timeWithMdHmAndSpace = DateUtils.getTimeWithMdHmAndSpace(
                                    count + DateUtils.getTime_Now());
                            tv_time_clock.setText(timeWithMdHmAndSpace + " 开售");


                        } else if (count <= 24 * 3600 && count >= 60) {
                            // Counts from 60 through 86400 inclusive land here; 400 is sent only
                            // for positive counts, so the next branch sees 1 to 59.
                            String s = DateUtils.changeSpace(count);
                            tv_time_clock.setText("剩余 " + s + " 开售");
                        } else if (count < 60) {

                            String s = DateUtils.change1(count);
                            tv_time_clock.setText("倒计时 " + s + " 开售");
                        }

                    } else if (msg.arg1 == 401) {
                        //倒计时结束后 设置 view 不可见

                        tv_time_clock.setVisibility(View.GONE);

                    }
                }


            }
        };


    }

    /**
     * The carousel plus a horizontal indicator row beneath it.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {
        private Banner banner;
        private RecyclerView recycler_sign;

        BannerViewHolder(View view) {
            super(view);
            banner = view.findViewById(R.id.banner);
            recycler_sign = view.findViewById(R.id.recycler_sign);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,
                    LinearLayoutManager.HORIZONTAL, false);
            // Lays the indicator items out in one horizontal line.
            recycler_sign.setLayoutManager(linearLayoutManager);

        }
    }


}
