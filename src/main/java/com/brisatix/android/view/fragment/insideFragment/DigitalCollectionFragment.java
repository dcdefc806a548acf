/*
 * Shows a pull-to-refresh list of mall blocks fetched with Volley, above a WebView that loads a
 * page bundled in the app assets. The first time the page becomes visible, it calls autoRefresh,
 * and the refresh listener then runs initData, which installs a new adapter for each response. A
 * scroll listener adds up vertical movement and tells the host view to hide or show its search bar
 * once the total passes 10px. In the WebView, asset URLs load in place and any other URL is handed
 * to an external ACTION_VIEW intent.
 */
package com.brisatix.android.view.fragment.insideFragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.DigitalCollectionMallRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.DigitalCollectionMallBean;
import com.brisatix.android.custom.ViewPagerFragment;
import com.brisatix.android.custom.WebInterface;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.fragment.homeFragment.HomePageFragmentView;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class DigitalCollectionFragment extends ViewPagerFragment {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Total scroll, counted only in the direction that would flip visible; it is reset after each
     * flip.
     */
    private int distance = 0;
    /**
     * Mirrors whether the host's search bar is shown.
     */
    private boolean visible = true;
    private HomePageFragmentView homePageFragmentView;
    private boolean hasData = false;
    private View view_status_height;
    private WebView webView;


    @SuppressLint("ValidFragment")
    public DigitalCollectionFragment(HomePageFragmentView homePageFragmentView) {
        this.homePageFragmentView = homePageFragmentView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_digital_collection, container, false);
        initView();
        initListener();
        return rootView;
    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                initData();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The test runs before dy is added, so the flip happens on the event after the
                // threshold is crossed; e.g. while visible, dy 4, 4, 4 brings distance to 12, and
                // the fourth event hides the bar and resets to 0.
                if (distance > 10 && visible) {
                    visible = false;
                    homePageFragmentView.setSearchGone();
                    distance = 0;
                } else if (distance < -10 && !visible) {
                    visible = true;
                    homePageFragmentView.setSearchVisible();
                    distance = 0;
                }
                // Only movement toward the other state is counted; while the bar is visible,
                // upward scrolls (dy < 0) add nothing, so distance never goes negative.
                if ((visible && dy > 0) || (!visible && dy < 0)) {
                    distance += dy;
                }
            }
        });
    }

    private void initData() {
        // GET with the shared Volley headers; both paths end the refresh at once.
        SingleRequestQueue.getRequestQueue(getContext()).
                add(new StringRequest(Request.Method.GET, API.Digital_Art_Mall, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        refreshLayout.finishRefresh(0);
                        Gson gson = new Gson();

                        final List<DigitalCollectionMallBean.BlocksBean> blocksBeans = gson.fromJson(response, DigitalCollectionMallBean.class).getBlocks();
                        // A new adapter is built from the whole blocks list of each response,
                        // replacing the previous one.
                        DigitalCollectionMallRecyclerViewAdapter digitalCollectionMallRecyclerViewAdapter =new DigitalCollectionMallRecyclerViewAdapter(getContext(),blocksBeans);
                        recyclerView.setAdapter(digitalCollectionMallRecyclerViewAdapter);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        refreshLayout.finishRefresh(0);
                        ToastUtils.showToast(getActivity(), ErrorUtils.getErrorMessage(error));
                    }
                }) {

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = VolleyHelper.getHeaders(getContext());
                        return headers;
                    }

                });

    }


    private void initView() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        view_status_height = rootView.findViewById(R.id.view_status_height);
        // The spacer takes the system status bar height, or 0 when the platform dimen is missing.
        int statusHeight = getStatusBarHeight(getContext());
        ViewGroup.LayoutParams lp = view_status_height.getLayoutParams();
        lp.height = statusHeight;
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setDisableContentWhenRefresh(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        webView = rootView.findViewById(R.id.h5_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.startsWith("file:///android_asset/")) {
                    return false;
                }
                // Uri.parse throws on a null URL and startActivity throws when no app handles the
                // intent; both are ignored.
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException | NullPointerException ignored) {
                }
                return true;
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 设置与Js交互的权限
        webSettings.setAllowFileAccess(true);  //设置可以访问文件
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);  //马上加载最新的h5 内容
        webSettings.setSupportMultipleWindows(true);  //多窗口
        webSettings.setUseWideViewPort(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);  //通过 JS 打开新窗口
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webView.requestFocus(View.FOCUS_DOWN);
        // Mixed-content mode exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {  //Android开启H5混合内容模式(="Mixed Content mode")
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The page's scripts can reach the injected object under the name "WebInterface".
        webView.addJavascriptInterface(new WebInterface(getActivity()), "WebInterface");//注入java方法
        webView.loadUrl("file:///android_asset/background/index.html");
    }

    private int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        Resources res = context.getResources();
        // Looks up the platform's own dimen by name, because apps get no direct constant for it.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = res.getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts each resume with the bar assumed visible and no scroll counted.
        visible = true;
        distance = 0;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (!isVisible) {
            return;
        } else {
            // Loads once, on the first visible call, through autoRefresh after 50ms, which fires
            // the refresh listener and initData.
            if (!hasData) {
                hasData = true;
                if (refreshLayout != null) {
                    refreshLayout.autoRefresh(50);
                }
            }
        }
    }
}
