/*
 * Builds the auction home tab: a pager of auction list fragments and a title strip, both made from
 * a tab configuration in JSON. When the view is created it draws tabs from the cached
 * configuration, or from a single built-in auction tab if nothing is cached. It then asks the
 * server for version numbers and fetches the configuration again only when no version is cached or
 * the auction title version has changed. toShowZone parses a configuration, selectFlag turns each
 * known tab mapper into a child fragment, and a MagicIndicator navigator follows the pager.
 * pendingLastUpdateTime holds the version response until the new titles are cached, so the two are
 * stored together.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.HomepageViewPagerAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.FlagHomeTitleBean;
import com.brisatix.android.bean.LastUpdateDateBean;
import com.brisatix.android.custom.ScaleTransitionPagerTitleView;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.MainActivity;
import com.brisatix.android.view.activity.AuctionSearchActivity;
import com.brisatix.android.view.fragment.auctionFilterListFragment.AuctionSecondFilterListFollowFragment;
import com.brisatix.android.view.fragment.auctionFilterListFragment.AuctionSecondFilterListFragment;
import com.brisatix.android.view.fragment.insideFragment.AuctionFilterListFragment;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import org.greenrobot.eventbus.EventBus;

/**
 * The search visibility callbacks hide or show the host MainActivity's bottom bar.
 */
public class AuctionPageFragment extends Fragment implements HomePageFragmentView {


    private View view;
    /**
     * The configuration most recently parsed by toShowZone.
     */
    private FlagHomeTitleBean flagHomeTitleBean;
    /**
     * Every tab in the configuration, including any whose mapper selectFlag does not know.
     */
    private List<FlagHomeTitleBean.TabsBean> tabs;
    private MagicIndicator magic_indicator;
    private HomepageViewPagerAdapter homepageViewPagerAdapter;
    private ViewPager vp_homepage_content;
    private LinearLayout ll_search;
    private LinearLayout ll_top;
    private View view_status_height;
    private AppBarLayout appBar;
    private MainActivity mainActivity;
    private LastUpdateDateBean lastUpdateDateBean;
    private LastUpdateDateBean local_last_update_timeBean;
    /**
     * Only the tabs that got a page, in page order, so a title index here matches the pager index.
     */
    private List<FlagHomeTitleBean.TabsBean> tabs_use;
    /**
     * The raw version response waiting to be stored; it is set before a title fetch and cleared
     * once the titles are cached, so a failed fetch leaves the old version stored and the next
     * check fetches again.
     */
    private String pendingLastUpdateTime;

    public AuctionPageFragment() {
        // Required empty public constructor
    }

    public static AuctionPageFragment newInstance() {
        AuctionPageFragment fragment = new AuctionPageFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_auction_page, container, false);
        // Casts the host directly, so this fragment needs MainActivity as its host activity.
        mainActivity = (MainActivity) getActivity();
        // initView has to find the pager and indicator before initData draws tabs into them.
        initView();
        initData();
        initListener();
        return view;
    }

    private void initListener() {
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), AuctionSearchActivity.class);
                startActivity(i);
                // Plays the search enter animations in place of the default activity transition.
                getActivity().overridePendingTransition(R.anim.search_anim, R.anim.search_anim_normal);
            }
        });
    }


    private void initData() {
        initLocalData();
    }

    private void initLocalData() {
        if (getContext() == null) {
            return;
        }
        // Raw configuration JSON cached after the last successful title fetch.
        String auction_title_v5 = SPCacheUtils.getString(getContext(), "HomeTitle_Auction_V5", "");
        if (auction_title_v5.equals("")) {
            // No cached titles yet: show a single default auction tab
            FlagHomeTitleBean flagHomeTitleBean = new FlagHomeTitleBean();
            ArrayList<FlagHomeTitleBean.TabsBean> tabsBeans = new ArrayList<>();
            FlagHomeTitleBean.TabsBean tabsBean = new FlagHomeTitleBean.TabsBean();
            tabsBean.setIsHot(false);
            // auction_mall is the mapper that selectFlag turns into an AuctionFilterListFragment,
            // so the default shows one page.
            tabsBean.setMapper("auction_mall");
            tabsBean.setNotice("");
            tabsBean.setTarget("");
            tabsBean.setTitle("\u4e00\u5143\u8d77\u62cd");
            tabsBean.setType("native");
            tabsBeans.add(tabsBean);
            FlagHomeTitleBean.MallTitleBean auction_mall_title = new FlagHomeTitleBean.MallTitleBean();
            auction_mall_title.setTabs(tabsBeans);
            flagHomeTitleBean.setAuction_mall_title(auction_mall_title);
            // Serialized so the default goes through the same toShowZone parsing path as a cached
            // configuration.
            String s = new Gson().toJson(flagHomeTitleBean);
            toShowZone(s);
        } else {
            toShowZone(auction_title_v5);
        }

        // Cached tabs are drawn first; the network check may then rebuild them when a newer
        // configuration arrives.
        initDataFromWhere();
    }

    private void initDataFromWhere() {
        if (getContext() == null) {
            return;
        }
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(getContext());


        StringRequest request5 = new StringRequest(Request.Method.GET, API.LAST_UPDATE_TIME, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Parsed before the activity check, so the field is updated even when the answer
                // arrives after detach.
                lastUpdateDateBean = new Gson().fromJson(response, LastUpdateDateBean.class);

                if (getActivity() == null) return;

                String last_update_time_auction_v5 = SPCacheUtils.getString(getActivity(), "LAST_UPDATE_TIME_AUCTION_V5", "");

                // With no stored version, the titles are always fetched.
                if (last_update_time_auction_v5.equals("")) {
                    pendingLastUpdateTime = response;
                    initInterData();

                } else {
                    local_last_update_timeBean = new Gson().fromJson(last_update_time_auction_v5, LastUpdateDateBean.class);
                    // Only the auction title version is compared; other entries in the version
                    // response are ignored here.
                    int auction_mall_title_v1 = lastUpdateDateBean.getLast_update().getAuction_mall_title_v1();

                    // Reload the titles only when the server version differs from the cached one
                    if (local_last_update_timeBean.getLast_update().getAuction_mall_title_v1() != auction_mall_title_v1) {

                        // Held back until the title fetch succeeds, so the stored version never
                        // runs ahead of the cached titles.
                        pendingLastUpdateTime = response;
                        initInterData();
                    } else {
                        // Stored after the comparison, so the check above always compares against the
                        // previous response. On a reload it is stored once the titles arrive.
                        SPCacheUtils.putString(getActivity(), "LAST_UPDATE_TIME_AUCTION_V5", response);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = VolleyHelper.getHeaders(getContext());
                // user_id is added only for a logged-in user, taken from the stored login token.
                if (SPCacheUtils.getIsLogin(getActivity())) {
                    headers.put("user_id", SPCacheUtils.getLoginToken(getActivity()).getId());
                }
                return headers;
            }
        };
        requestQueue.add(request5);
    }

    private void initInterData() {
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(getContext());
        StringRequest request6 = new StringRequest(Request.Method.GET, API.Flag_Auction_Mall_Title, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The tabs are redrawn before the cache is written, so if parsing throws, the raw
                // response is not cached.
                toShowZone(response);
                SPCacheUtils.putString(getContext(), "HomeTitle_Auction_V5", response);
                // Stores the version only after the matching titles are cached; clearing the field
                // keeps a later fetch from storing it twice.
                if (pendingLastUpdateTime != null) {
                    SPCacheUtils.putString(getContext(), "LAST_UPDATE_TIME_AUCTION_V5", pendingLastUpdateTime);
                    pendingLastUpdateTime = null;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the tabs already drawn stay and the error text is shown.
                ToastUtils.showToast(getContext(), ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Title requests send only the shared headers, without user_id.
                return VolleyHelper.getHeaders(getContext());
            }
        };
        requestQueue.add(request6);
    }

    private void selectFlag() {
        // Must run after toShowZone has created the new adapter, since pages are added to it here.
        tabs_use = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            switch (tabs.get(i).getMapper()) {
                case "auction_mall":

                    tabs_use.add(tabs.get(i));
                    // Example: mappers auction_mall, unknown and presale_auctions give two entries
                    // in tabs_use and two pages, AuctionFilterListFragment and
                    // AuctionSecondFilterListFragment with "presale"; the unknown tab gets no
                    // page.
                    homepageViewPagerAdapter.addFragment(new AuctionFilterListFragment(AuctionPageFragment.this), tabs.get(i).getTitle());

                    break;
                case "starting_auctions":

                    tabs_use.add(tabs.get(i));
                    homepageViewPagerAdapter.addFragment(new AuctionSecondFilterListFragment(AuctionPageFragment.this, "starting"), tabs.get(i).getTitle());


                    break;
                case "presale_auctions":

                    tabs_use.add(tabs.get(i));
                    homepageViewPagerAdapter.addFragment(new AuctionSecondFilterListFragment(AuctionPageFragment.this, "presale"), tabs.get(i).getTitle());

                    break;
                case "my_favorite_auctions":

                    tabs_use.add(tabs.get(i));
                    homepageViewPagerAdapter.addFragment(new AuctionSecondFilterListFollowFragment(AuctionPageFragment.this), tabs.get(i).getTitle());
                    break;
                default:
                    // Tabs that get no page are marked with target no_type and left out of
                    // tabs_use.
                    tabs.get(i).setTarget("no_type");
                    break;
            }
        }
    }


    private void toShowZone(String response) {
        if (getActivity() == null) {
            return;
        }

        try {
            // Clears the pager's existing child views before the new adapter is set; any exception
            // here is ignored.
            vp_homepage_content.removeAllViewsInLayout();
        } catch (Exception e) {
        }
        // Each call builds a new adapter on the child fragment manager, so redrawing replaces
        // every page.
        homepageViewPagerAdapter = new HomepageViewPagerAdapter(getChildFragmentManager());
        flagHomeTitleBean = new Gson().fromJson(response, FlagHomeTitleBean.class);

        tabs = flagHomeTitleBean.getAuction_mall_title().getTabs();
        // With an empty tab list, the navigator and the pager adapter are not replaced.
        if (!tabs.isEmpty()) {

            selectFlag();


            CommonNavigator commonNavigator = new CommonNavigator(getContext());
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {

                    // Counts from tabs_use, so the number of titles equals the number of pages.
                    return tabs_use.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                    simplePagerTitleView.setText(tabs_use.get(index).getTitle());
                    simplePagerTitleView.setTextSize(17);
                    simplePagerTitleView.setPadding(0, 0, 0, 0);
                    simplePagerTitleView.setGravity(Gravity.CENTER);
                    simplePagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                    simplePagerTitleView.setNormalColor(getResources().getColor(R.color.colorBlack5));
                    simplePagerTitleView.setSelectedColor(Color.BLACK);
                    simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Tapping a title moves the pager to the page at the same index.
                            vp_homepage_content.setCurrentItem(index);

                        }
                    });
                    // Tabs flagged as hot wrap their title in a badge view that uses the hot
                    // layout.
                    if (tabs_use.get(index).isIsHot()) {

                        BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                        badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);

                        RelativeLayout badgeView2 = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.hot, null);
                        badgePagerTitleView.setBadgeView(badgeView2);
                        badgePagerTitleView.getBadgeView().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        // Keeps the badge visible after its tab is selected.
                        badgePagerTitleView.setAutoCancelBadge(false);
                        return badgePagerTitleView;

                    } else {
                        return simplePagerTitleView;
                    }


                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    // Returning null means the strip draws no indicator line.
                    return null;
                }
            });

            magic_indicator.setNavigator(commonNavigator);
            vp_homepage_content.setAdapter(homepageViewPagerAdapter);

            // Setting the limit to the page count keeps every page alive when it is off screen.
            vp_homepage_content.setOffscreenPageLimit(homepageViewPagerAdapter.getCount());

        }


        // Added on every call, even with an empty tab list; it forwards pager scroll and selection
        // events so the title strip follows swipes.
        vp_homepage_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                magic_indicator.onPageScrolled(i, v, i1);
            }

            @Override
            public void onPageSelected(int i) {
                magic_indicator.onPageSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                magic_indicator.onPageScrollStateChanged(i);
            }
        });
    }

    /**
     * Returns the status bar height in pixels, or 0 if it is not defined.
     */
    private int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; an id of 0 means it was not
        // found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");

        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void initView() {

        view_status_height = view.findViewById(R.id.view_status_height);
        // Sizes the spacer view to the status bar height.
        view_status_height.getLayoutParams().height = getStatusBarHeight(getContext());

        magic_indicator = view.findViewById(R.id.magic_indicator);
        ll_search = view.findViewById(R.id.ll_search);
        ll_top = view.findViewById(R.id.ll_top);
        vp_homepage_content = view.findViewById(R.id.vp_homepage_content);
        //AppBarLayout
        appBar = view.findViewById(R.id.appBar);

        appBar.setExpanded(true);
        // Only a logged-in user's VIP flag from the stored login token picks which branch runs.
        if (SPCacheUtils.getIsLogin(getActivity())) {
            if (Objects.requireNonNull(SPCacheUtils.getLoginToken(getActivity())).isIs_vip()) {

                setTopBackGround(true);

            } else {
                setTopBackGround(false);
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every sticky event on the default bus, not only ones related to this fragment.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);

    }


    @Override
    public void setSearchGone() {
        // Hides the host activity's bottom bar.
        mainActivity.setBottomGone();
    }

    @Override
    public void setSearchVisible() {
        mainActivity.setBottomVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setTopBackGround(boolean isVip) {

    }

    @Override
    public void slideToAuction() {

    }

    @Override
    public void slideToDigital() {

    }

    @Override
    public void slideToDiscount() {

    }

    @Override
    public void slideToShoesExchange() {

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Intentionally does not save state
    }

}
