/*
 * Shows one web page in a WebView inside a scroll view with pull-to-refresh, where the page's
 * script can reach a native object named WebInterface. Links to the page's own host load in place,
 * and others are handed to the system. Scrolling the outer view hides the host page's search bar
 * after about 20 pixels down and shows it again after about 20 pixels up, using distance and
 * visible as shared state that onResume resets. onCreateView sets up the views and loads the page,
 * while the listeners are attached in onResume.
 */
package com.brisatix.android.view.fragment.insideFragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.brisatix.android.R;
import com.brisatix.android.custom.WebInterface;
import com.brisatix.android.view.fragment.homeFragment.HomePageFragment;
import com.brisatix.android.view.fragment.homeFragment.HomePageFragmentView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class WebFragment extends Fragment {
    private View view;
    private WebView webView;
    private NestedScrollView scrollView;
    private int distance = 0;
    /**
     * Whether the search bar is taken to be shown; each direction toggles only from the opposite
     * state.
     */
    private boolean visible = true;
    private SmartRefreshLayout smartRefreshLayout;
    private HomePageFragmentView homePageFragmentView;
    private String url;

    public WebFragment(HomePageFragment homePageFragmentView, String url) {
        this.homePageFragmentView = homePageFragmentView;
        this.url = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_web, container, false);

        // initView must come first, since initData uses the WebView and refresh layout it finds.
        initView();
        initData();

        return view;
    }

    private void initListener() {
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The sum is checked before this callback's change is added, so the toggle lands
                // on the next callback.
                if (distance > 20 && visible) {
                    visible = false;
                    homePageFragmentView.setSearchGone();
                    distance = 0;
                } else if (distance < -20 && !visible) {
                    visible = true;
                    homePageFragmentView.setSearchVisible();
                    distance = 0;
                }
                // Because && binds before ||, only movement away from the current state is summed:
                // downward while shown, upward while hidden. Scrolling down 8, 8 and 8 px while
                // shown gives 24, and the next callback hides the bar; scrolling up while shown
                // adds nothing.
                if (visible && scrollY - oldScrollY > 0 || (!visible && scrollY - oldScrollY < 0)) {
                    distance = distance + (scrollY - oldScrollY);
                }
            }
        });
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull reloads the same URL.
                initData();
            }
        });
    }

    private void initData() {
        webView.loadUrl(url);
        // loadUrl returns before the page has loaded, so the header closes after 100 ms whatever
        // the page's progress.
        smartRefreshLayout.finishRefresh(100);
    }

    private void initView() {
        webView = view.findViewById(R.id.webView);
        scrollView = view.findViewById(R.id.scrollView);
        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableOverScrollBounce(false);
        smartRefreshLayout.setHeaderTriggerRate(0.7f);
        //重写WebViewCilent，处理界面响应
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only pages of the tab's own host load here, where the native interface is
                // exposed; a link to any other site opens in the system browser.
                if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(WebFragment.this.url).getHost())) {
                    try {
                        // If no app can open the link it is dropped; returning true still keeps
                        // the WebView from loading it.
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException ignored) {
                    }
                    return true;
                }
                //使用WebView加载显示url
                view.loadUrl(url);
                //返回true
                return true;
            }
        });
        //获取WebSetting设置对象
        WebSettings setting = webView.getSettings();
        //设置可以运行JavaScript
        setting.setJavaScriptEnabled(true);
        //设置允许访问文件数据
        setting.setAllowFileAccess(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setSupportMultipleWindows(true);
        // Lets the page use localStorage and sessionStorage.
        setting.setDomStorageEnabled(true);
        webView.requestFocus(View.FOCUS_DOWN);
        ImageView loding_hint = view.findViewById(R.id.loding_hint);
        // The cast expects the image's background to be an animation drawable, which is started
        // here.
        AnimationDrawable animationDrawable = (AnimationDrawable) loding_hint.getBackground();
        animationDrawable.start();
        //兼容https和http: an https page still shows http images, but loads no http script
        if (Build.VERSION.SDK_INT >= 21) {
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Page script reaches this object as window.WebInterface; on API 17 and above, only its
        // methods annotated @JavascriptInterface can be called.
        webView.addJavascriptInterface(new WebInterface(getActivity()), "WebInterface");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listeners are set on every resume, and each setter replaces the earlier listener, so
        // they don't stack. The state reset assumes the bar is shown.
        initListener();
        visible = true;
        distance = 0;
    }
}
