/*
 * Builds the home screen's tab strip and paged content from a JSON list of tabs. On creation it
 * first shows the cached list, or a single default "mall" tab when nothing is cached. It then asks
 * the server for last-update stamps and fetches the title JSON again only on first use or when the
 * home-title stamp has changed, caching both results. toShowZone parses the JSON, selectFlag turns
 * each tab's mapper into a child fragment, and the navigator adapter draws titles from tabs_use.
 * The flags is_black, is_mall_black and isMall are updated by the app-bar and page listeners and
 * pick the title and search-icon colors; child fragments call back through HomePageFragmentView.
 */
package com.brisatix.android.view.fragment.homeFragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.HomepageViewPagerAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.FlagHomeTitleBean;
import com.brisatix.android.bean.LastUpdateDateBean;
import com.brisatix.android.custom.ScaleTransitionPagerTitleView;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.MainActivity;
import com.brisatix.android.view.activity.AuctionSearchActivity;
import com.brisatix.android.view.activity.SearchActivity;
import com.brisatix.android.view.fragment.insideFragment.AuctionFilterListFragment;
import com.brisatix.android.view.fragment.insideFragment.BrandCategoryFragment;
import com.brisatix.android.view.fragment.insideFragment.BrandListFragment;
import com.brisatix.android.view.fragment.insideFragment.DigitalCollectionFragment;
import com.brisatix.android.view.fragment.insideFragment.DiscountFragment;
import com.brisatix.android.view.fragment.insideFragment.GoodsClassificationFragment;
import com.brisatix.android.view.fragment.insideFragment.MallFragment;
import com.brisatix.android.view.fragment.insideFragment.NewInFragment;
import com.brisatix.android.view.fragment.insideFragment.WebFragment;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * homepage主界面
 */
public class HomePageFragment extends Fragment implements HomePageFragmentView {

    //头部view
    private MagicIndicator magic_indicator;
    //内容部分viewpager
    private ViewPager vp_homepage_content;
    //view
    private View view;
    // search图标
    private ImageView iv_search;
    //滑动栏
    private AppBarLayout appBar;
    //viewpager 滑动位置
    private int position = -1;
    //顶部整个view
    private LinearLayout ll_top;

    //适配器
    private HomepageViewPagerAdapter homepageViewPagerAdapter;
    private FlagHomeTitleBean flagHomeTitleBean;
    /**
     * Raw tab list parsed from the title JSON; toShowZone replaces it on every parse, including
     * entries that end up with no page.
     */
    private List<FlagHomeTitleBean.TabsBean> tabs = new ArrayList<>();
    private CommonNavigatorAdapter commonNavigatorAdapter;
    private LastUpdateDateBean lastUpdateDateBean;
    /**
     * Stamps saved after the last successful title fetch; this stays null on first use, which
     * makes a brand_category tab ask for a full refresh.
     */
    private LastUpdateDateBean local_last_update_timeBean;
    /**
     * True while page 0 is showing; only then does app-bar scrolling recolor the header.
     */
    private boolean isMall = true;
    /**
     * Only the tabs that actually received a page, in adapter order, so index i here is page i of
     * the ViewPager and title i of the navigator.
     */
    private List<FlagHomeTitleBean.TabsBean> tabs_use = new ArrayList<>();
    private MainActivity mainActivity;

    /**
     * Read by getTitleView when title views are rebuilt: true draws every title black, false draws
     * them white.
     */
    private boolean is_black = false;
    /**
     * Remembers the color the mall page's scroll last chose, so returning to page 0 restores it
     * instead of the auction page's forced black.
     */
    private boolean is_mall_black = false;

    /**
     * Copied from the title JSON in toShowZone; selectFlag skips digital_art tabs while it is
     * false.
     */
    private boolean is_show_digital_art;

    public static HomePageFragment newInstance() {
        return new HomePageFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //找到xml文件
        view = inflater.inflate(R.layout.fragment_homepage, container, false);
        // The cast requires the host to be MainActivity; the HomePageFragmentView callbacks below
        // delegate to it.
        mainActivity = (MainActivity) getActivity();
        //实例化view
        initView();
        //加载本地数据
        initLocalData();
        //监听
        initListener();

        return view;
    }

    private void initListener() {
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            float alpha = 0.0f;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (isMall) {
                    boolean was_black = is_black;
                    // Maps scroll to opacity 1.5 times faster than the scroll range, for example a
                    // range of 300 with offset -100 gives 100*1.5/300 = 0.5, and offset -200
                    // reaches 1.0, clamped below.
                    alpha = Math.abs(verticalOffset) * 1.5f / appBarLayout.getTotalScrollRange();
                    if (alpha > 1) {
                        alpha = 1.0f;
                    }

                    // Blends from colorWhite1 toward opaque white as alpha goes from 0 to 1.
                    ll_top.setBackgroundColor(ColorUtils.blendARGB(getResources().getColor(R.color.colorWhite1), 0xffffffff, alpha));

                    // From 0.6 on (offset -120 in the 300 example) the header is light enough that
                    // the icon and titles switch to black; is_mall_black keeps this for later page
                    // switches.
                    if (alpha >= 0.6) {
                        iv_search.setImageResource(R.mipmap.search_new_black);
                        is_black = true;
                        is_mall_black = true;
                    } else {
                        iv_search.setImageResource(R.mipmap.search_new_default);
                        is_mall_black = false;
                        is_black = false;
                    }

                    // Rebuilds the title views so getTitleView picks up a changed is_black color
                    // (AppBarLayout calls this on every layout).
                    if (is_black != was_black) {
                        magic_indicator.getNavigator().notifyDataSetChanged();
                    }
                }
            }
        });

        vp_homepage_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int page) {
                // Pages are chosen by position, not by tab mapper: page 1 gets the auction search
                // and forced black titles, and isMall turns false so scrolling stops recoloring.
                if (page == 1) {
                    iv_search.setVisibility(View.VISIBLE);
                    iv_search.setImageResource(R.mipmap.search_new_black);
                    iv_search.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getContext(), AuctionSearchActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.search_anim, R.anim.search_anim_normal);
                        }
                    });
                    is_black = true;
                    isMall = false;
                } else if (page == 0) {
                    iv_search.setVisibility(View.VISIBLE);
                    if (is_mall_black){
                        iv_search.setImageResource(R.mipmap.search_new_black);
                    } else {
                        iv_search.setImageResource(R.mipmap.search_new_default);
                    }
                    iv_search.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getContext(), SearchActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.search_anim, R.anim.search_anim_normal);
                        }
                    });
                    is_black = is_mall_black;
                    isMall = true;
                } else {
                    iv_search.setVisibility(View.GONE);
                    is_black = false;
                    isMall = false;
                }
                // Runs on every selection so getTitleView rebuilds the titles with the new
                // is_black.
                magic_indicator.getNavigator().notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * The cached JSON under "HomeTitle_new" is shown at once; with no cache, a one-tab "mall" list
     * is built and serialized so it goes through the same toShowZone parsing as server data.
     */
    private void initLocalData() {
        if (getContext() == null) {
            return;
        }
        String home_title = SPCacheUtils.getString(getContext(), "HomeTitle_new", "");
        if (home_title.equals("")){
            FlagHomeTitleBean flagHomeTitleBean = new FlagHomeTitleBean();
            ArrayList<FlagHomeTitleBean.TabsBean> tabsBeans = new ArrayList<>();
            FlagHomeTitleBean.TabsBean tabsBean = new FlagHomeTitleBean.TabsBean();
            tabsBean.setIsHot(false);
            tabsBean.setMapper("mall");
            tabsBean.setNotice("");
            tabsBean.setTarget("");
            tabsBean.setTitle("商城");
            tabsBean.setType("native");
            tabsBeans.add(tabsBean);
            FlagHomeTitleBean.MallTitleBean mallTitleBean = new FlagHomeTitleBean.MallTitleBean();
            mallTitleBean.setTabs(tabsBeans);
            flagHomeTitleBean.setMall_title(mallTitleBean);
            toShowZone(new Gson().toJson(flagHomeTitleBean));
        } else {
            toShowZone(home_title);
        }

        // The server check runs whether or not a cache existed, so a cached layout can be replaced
        // later when the response arrives.
        initDataFromWhere();
    }

    private void initDataFromWhere() {
        if (getContext() == null) {
            return;
        }
        // Volley GET for the last-update stamps; its response decides whether initInterData
        // refetches the titles.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.LAST_UPDATE_TIME, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                //解析新数据
                lastUpdateDateBean = new Gson().fromJson(s, LastUpdateDateBean.class);

                // Parsing happens before this check, but nothing touches preferences once the
                // fragment is detached.
                if (getActivity() == null) {
                    return;
                }

                // The sale flag is cached on every response, even when the titles are not
                // refetched.
                boolean sale = lastUpdateDateBean.getLast_update().isIs_sale();
                SPCacheUtils.putBoolean(getActivity(), "isSale", sale);

                //旧数据
                String local_last_update_time = SPCacheUtils.getString(getActivity(), "LAST_UPDATE_TIME_new", "");

                // No saved stamps means the titles were never fetched from the server, so they are
                // fetched now.
                if (local_last_update_time.equals("")) {
                    //说明第一次使用
                    initInterData(s);
                } else {
                    //说明不是第一次使用
                    local_last_update_timeBean = new Gson().fromJson(local_last_update_time, LastUpdateDateBean.class);
                    int local_home_title = local_last_update_timeBean.getLast_update().getHome_title_v3();
                    int home_title = lastUpdateDateBean.getLast_update().getHome_title_v3();

                    // Only home_title_v3 decides the refetch; when it matches, the cached layout
                    // stays and brand or category changes alone do not rebuild the tabs.
                    if (local_home_title != home_title) {
                        initInterData(s);
                    }
                }
            }

        }, new Response.ErrorListener() {
            // Failures are ignored, leaving the cached or default tabs in place.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Shared request headers, with user_id added only when a login is stored.
                Map<String, String> headers = VolleyHelper.getHeaders(getContext());
                if (SPCacheUtils.getIsLogin(getActivity())) {
                    headers.put("user_id", SPCacheUtils.getLoginToken(getActivity()).getId());
                }

                return headers;
            }
        };
        SingleRequestQueue.getRequestQueue(getContext()).add(stringRequest);
    }

    /**
     * result is the raw last-update JSON; it is stored only after the title fetch succeeds, so a
     * failed fetch keeps the old stamp and the check repeats next time.
     */
    private void initInterData(String result) {
        //拉取首页标题
        OkHttpUtilHelper.getOkHttpNeedToken(getActivity(), API.Flag_Home_Title).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(getContext(), "没有网络连接");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // 显示
                        toShowZone(response);
                        //本地存储一份
                        SPCacheUtils.putString(getContext(), "HomeTitle_new", response);
                        //存储当前时间一份
                        SPCacheUtils.putString(getActivity(), "LAST_UPDATE_TIME_new", result);
                    }
                });
    }

    /**
     * Each handled mapper appends to tabs_use and to the adapter in the same step, which keeps tab
     * index and page index aligned.
     */
    private void selectFlag() {
        for (int i = 0; i < tabs.size(); i++) {
            switch (tabs.get(i).getMapper()) {
                case "mall":
                    tabs_use.add(tabs.get(i));
                    //商城
                    homepageViewPagerAdapter.addFragment(new MallFragment(this, tabs.get(i).getNotice()), tabs.get(i).getTitle());
                    break;
                case "newin":
                    //新品首发
                    tabs_use.add(tabs.get(i));
                    homepageViewPagerAdapter.addFragment(new NewInFragment(this, tabs.get(i).getNotice()), tabs.get(i).getTitle());
                    break;
                case "discount":
                    //折扣
                    tabs_use.add(tabs.get(i));
                    homepageViewPagerAdapter.addFragment(new DiscountFragment(this), tabs.get(i).getTitle());
                    break;
                case "auction":
                    //拍卖
                    tabs_use.add(tabs.get(i));
                    homepageViewPagerAdapter.addFragment(new AuctionFilterListFragment(this), tabs.get(i).getTitle());
                    break;
                case "webPage":
                    //网页
                    tabs_use.add(tabs.get(i));
                    homepageViewPagerAdapter.addFragment(new WebFragment(this, tabs.get(i).getTarget()), tabs.get(i).getTitle());
                    break;
                case "brand":
                    //品牌
                    tabs_use.add(tabs.get(i));
                    homepageViewPagerAdapter.addFragment(new BrandListFragment(this, true), tabs.get(i).getTitle());
                    break;
                case "category":
                    //商品分类
                    tabs_use.add(tabs.get(i));
                    homepageViewPagerAdapter.addFragment(new GoodsClassificationFragment(this, true), tabs.get(i).getTitle());
                    break;
                // Tells BrandCategoryFragment which data to reload, for example a saved brand
                // stamp of 3 against a server value of 4 gives brand true, and equal category
                // stamps give category false.
                case "brand_category":
                    //品牌分类
                    tabs_use.add(tabs.get(i));
                    //情况1，有旧数据，需要判断是否要刷新
                    if (local_last_update_timeBean != null) {
                        boolean brand = false;
                        boolean category = false;

                        if (lastUpdateDateBean.getLast_update().getBrand() != local_last_update_timeBean.getLast_update().getBrand()) {
                            brand = true;
                        }

                        if (lastUpdateDateBean.getLast_update().getCategory() != local_last_update_timeBean.getLast_update().getCategory()) {
                            category = true;
                        }
                        homepageViewPagerAdapter.addFragment(new BrandCategoryFragment(this, brand, category), tabs.get(i).getTitle());
                    } else {
                        homepageViewPagerAdapter.addFragment(new BrandCategoryFragment(this, true, true), tabs.get(i).getTitle());
                    }
                    break;
                case "digital_art":
                    //数字藏品，仅在开启时显示
                    if (is_show_digital_art) {
                        tabs_use.add(tabs.get(i));
                        homepageViewPagerAdapter.addFragment(new DigitalCollectionFragment(this), tabs.get(i).getTitle());
                    }
                    break;
                // An unknown mapper gets no page or title; its target is overwritten with
                // "no_type".
                default:
                    tabs.get(i).setTarget("no_type");
                    break;
            }
        }
    }

    /**
     * 用来显示
     *
     * @param result 首页标题的json
     */
    private void toShowZone(String result) {
        // Returns without change when detached, because getChildFragmentManager and preferences
        // need an attached fragment.
        if (getActivity() == null) {
            return;
        }

        // Empties both lists and the ViewPager's child views before the new parse; any exception
        // here is swallowed.
        try {
            tabs.clear();
            tabs_use.clear();
            vp_homepage_content.removeAllViewsInLayout();
        } catch (Exception e) {

        }

        // A fresh adapter on each call, so pages from an earlier parse are not kept.
        homepageViewPagerAdapter = new HomepageViewPagerAdapter(getChildFragmentManager());
        //handle json
        flagHomeTitleBean = new Gson().fromJson(result, FlagHomeTitleBean.class);

        is_show_digital_art = flagHomeTitleBean.isIs_show_digital_art();

        SPCacheUtils.putBoolean(getActivity(), "is_show_digital_art", is_show_digital_art);

        tabs = flagHomeTitleBean.getMall_title().getTabs();

        // An empty tab list returns before a new adapter or navigator is attached.
        if (tabs.isEmpty()) {
            return;
        }
        //select flags
        selectFlag();
        vp_homepage_content.setAdapter(homepageViewPagerAdapter);
        // The limit equals the page count, so every page stays created while the user switches
        // tabs.
        vp_homepage_content.setOffscreenPageLimit(homepageViewPagerAdapter.getCount());

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Counts tabs_use, not tabs, so titles exist only for tabs that got a page.
                return tabs_use.size();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                // 一般模式
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                // 设置文字、颜色和字体
                simplePagerTitleView.setText(tabs_use.get(index).getTitle());
                simplePagerTitleView.setTextSize(14);
                // Padding is in pixels, 30 on each side.
                simplePagerTitleView.setPadding(30, 0, 30, 0);
                simplePagerTitleView.setGravity(Gravity.CENTER);
                // Normal and selected colors are the same, so the selection is shown only by
                // ScaleTransitionPagerTitleView's scaling; the color is fixed when the view is
                // built and changes only when the navigator rebuilds.
                if (is_black) {
                    simplePagerTitleView.setNormalColor(Color.BLACK);
                    simplePagerTitleView.setSelectedColor(Color.BLACK);
                } else {
                    simplePagerTitleView.setNormalColor(Color.WHITE);
                    simplePagerTitleView.setSelectedColor(Color.WHITE);
                }
                simplePagerTitleView.setTypeface(Typeface.DEFAULT);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is the tabs_use position, which is also the page position.
                        vp_homepage_content.setCurrentItem(index);
                    }
                });

                //判断是否有hot图标
                if (tabs_use.get(index).isIsHot()) {
                    BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                    badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);

                    RelativeLayout commitBadge = (RelativeLayout) LayoutInflater.from(context)
                            .inflate(R.layout.hot, null);
                    badgePagerTitleView.setBadgeView(commitBadge);

                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    badgePagerTitleView.getBadgeView().setLayoutParams(layoutParams);

                    // 关闭自动隐藏
                    badgePagerTitleView.setAutoCancelBadge(false);

                    return badgePagerTitleView;
                } else {
                    return simplePagerTitleView;
                }
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null draws no indicator line under the titles.
                return null;
            }
        };

        commonNavigator.setAdapter(commonNavigatorAdapter);
        magic_indicator.setNavigator(commonNavigator);
        // Links indicator and ViewPager so swipes and title clicks stay in sync.
        ViewPagerHelper.bind(magic_indicator, vp_homepage_content);
    }

    /**
     * Looks up the platform's status_bar_height dimension by name; if the lookup finds nothing,
     * the height stays 0.
     */
    private int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 实例化view
     */
    private void initView() {
        magic_indicator = view.findViewById(R.id.magic_indicator);
        View view_status_height = view.findViewById(R.id.view_status_height);
        int statusBarHeight = getStatusBarHeight(getContext());
        // Sizes the spacer view to the status bar so the top bar starts below it.
        view_status_height.getLayoutParams().height = statusBarHeight;
        ll_top = view.findViewById(R.id.ll_top);

        iv_search = view.findViewById(R.id.iv_search);
        // This first click target opens SearchActivity; onPageSelected replaces it for pages 0 and
        // 1.
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.search_anim, R.anim.search_anim_normal);
            }
        });

        vp_homepage_content = view.findViewById(R.id.vp_homepage_content);
        appBar = view.findViewById(R.id.appBar);
        // Starts with the app bar expanded, which is alpha 0 in the offset listener.
        appBar.setExpanded(true);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every sticky event on the default bus, not only this fragment's, before
        // unregistering.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setSearchGone() {
        // Child pages reach MainActivity's bottom bar through this fragment.
        mainActivity.setBottomGone();
    }

    @Override
    public void setSearchVisible() {
        mainActivity.setBottomVisible();
    }

    @Override
    public void slideToAuction() {
        mainActivity.slideToAuction();
    }

    /**
     * No-op here, like slideToDiscount below.
     */
    @Override
    public void slideToShoesExchange() {
    }

    @Override
    public void slideToDiscount() {
    }

    /**
     * Scans tabs_use for the digital_art tab and selects its page; if the tab was hidden or
     * absent, nothing happens.
     */
    @Override
    public void slideToDigital() {
        for (int i = 0; i < tabs_use.size(); i++) {
            if ("digital_art".equals(tabs_use.get(i).getMapper())) {
                vp_homepage_content.setCurrentItem(i);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
