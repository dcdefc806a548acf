/*
 * Robolectric tests drive the app's in-app web screens against the backend from
 * AppTestSupport.server(), which setUp calls before each test. Results are read from shadows
 * rather than a real browser: the WebView shadow's last loaded URL, its JavaScript interface
 * registered as "WebInterface" and its WebViewClient, plus the activity shadow's queue of started
 * intents. Bridge methods are called straight from the test, and the intent each one starts is
 * read before the next call. The home-tab test edits the server's shared home_title store and puts
 * a saved copy back in finally, so later tests see the original tabs.
 */
package com.brisatix.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brisatix.android.api.API;
import com.brisatix.android.bean.LoginToken;
import com.brisatix.android.custom.WebInterface;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.view.MainActivity;
import com.brisatix.android.view.activity.CampaignConfirmOrderActivity;
import com.brisatix.android.view.activity.ClauseOfServiceActivity;
import com.brisatix.android.view.activity.DetailActivity;
import com.brisatix.android.view.activity.WebActivity;
import com.brisatix.android.view.activity.productOrder.OrderActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** In-app web pages (WebActivity, WebFragment, ClauseOfServiceActivity) and their JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    @Test
    public void aTermsPageLoadsFromTheServerWithTheAppVersion() throws IOException {
        WebActivity web = open(API.Web_Page("toc/03.html"), "平台服务协议");
        String loaded = shadowOf(webView(web)).getLastLoadedUrl();
        // The app version is appended as a query parameter. With no query in the page URL it joins
        // with "?", so toc/03.html loads as toc/03.html?sv=2.5.4, while toc/08.html?x=1 in the
        // next test ends in &sv=2.5.4.
        assertEquals(API.Web_Page("toc/03.html") + "?sv=2.5.4", loaded);
        assertEquals("平台服务协议", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // a plain page: its title bar shows, no buy bar
        AppTestSupport.idleUntil(() -> AppTestSupport.onScreen(web.findViewById(R.id.tv_title)) && AppTestSupport.onScreen(web.findViewById(R.id.ll_back)));
        assertFalse(AppTestSupport.shows(web, "立即购买"));
        // Fetching the loaded URL over HTTP checks that the backend really serves that page with
        // the expected heading, not only that the WebView was pointed at it.
        assertTrue(fetch(loaded).contains("<h1>平台服务协议</h1>"));
    }

    @Test
    public void aLoggedInUserIsSignedIntoThePage() {
        AppTestSupport.logIn("+86 13800138000", "secret123");
        // The LoginToken is read back after logIn, so the expected claim values below come from
        // that stored user.
        LoginToken user = SPCacheUtils.getLoginToken(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", API.Web_Page("toc/08.html?x=1")).putExtra("show_pattern", "h5_full_screen");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

        String loaded = shadowOf(webView(web)).getLastLoadedUrl();
        // The original query stays first, then show_pattern from the extra, then ios_token. Only
        // this prefix and the sv suffix are fixed here, and the token itself is checked
        // separately.
        assertTrue(loaded, loaded.startsWith(API.Web_Page("toc/08.html?x=1&show_pattern=h5_full_screen&ios_token=")));
        assertTrue(loaded.endsWith("&sv=2.5.4"));
        // jjwt's setSigningKey(String) takes the key as Base64 text, so the secret's bytes are
        // encoded first. parseClaimsJws throws when a signature does not match that key, so both
        // parses also check the signing key.
        String key = Base64.encodeToString("YOUR_JWT_SECRET".getBytes(), Base64.DEFAULT);
        Claims token = Jwts.parser().setSigningKey(key).parseClaimsJws(param(loaded, "ios_token")).getBody();
        // The token claim joins id and token with a pipe, so id 7 and token abc would give
        // "7|abc".
        assertEquals(user.getId() + "|" + user.getToken(), token.get("token"));
        Claims userInfo = Jwts.parser().setSigningKey(key).parseClaimsJws(param(loaded, "userInfo")).getBody();
        assertEquals(user.getUsername(), userInfo.get("nickname"));
        assertFalse(web.findViewById(R.id.ll_back).isShown() || web.findViewById(R.id.iv_share).isShown());
    }

    @Test
    public void thePageBridgeOpensTheScreensItNames() {
        WebActivity web = open(API.Web_Page(""), null);
        // This is the object the activity registered under the JavaScript name WebInterface, and
        // calling its methods here takes the place of calls from page script.
        WebInterface bridge = (WebInterface) shadowOf(webView(web)).getJavascriptInterface("WebInterface");

        bridge.ShowDetail(3);
        // getNextStartedActivity removes the intent it returns from the shadow's queue. Each
        // bridge call is therefore checked before the next one, or a later assertion would read
        // the wrong intent.
        Intent detail = shadowOf(web).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The numeric id 3 arrives as the String extra "3".
        assertEquals("3", detail.getStringExtra("product_id"));

        // A "products/<id>" message reaches the same detail screen, here with id "4".
        bridge.postMessage("products/4");
        assertEquals("4", shadowOf(web).getNextStartedActivity().getStringExtra("product_id"));

        bridge.internal("go_order");
        assertEquals(OrderActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        bridge.GoDeal("17", 19900);
        Intent deal = shadowOf(web).getNextStartedActivity();
        assertEquals(CampaignConfirmOrderActivity.class.getName(), deal.getComponent().getClassName());
        assertEquals("17", deal.getStringExtra("inventory_id"));
        // The price stays an int extra, 19900 in and 19900 out. The default 0 would show that the
        // extra was missing.
        assertEquals(19900, deal.getIntExtra("product_price", 0));

        bridge.ActivityTerm(API.Web_Page("toc/05.html"));
        assertEquals(API.Web_Page("toc/05.html"), shadowOf(web).getNextStartedActivity().getStringExtra("url"));

        bridge.Back("");
        assertTrue(web.isFinishing());
    }

    @Test
    public void sharingFromAPageGoesToWechat() throws InterruptedException {
        WebActivity web = open(API.Web_Page(""), null);
        WebInterface bridge = (WebInterface) shadowOf(webView(web)).getJavascriptInterface("WebInterface");
        // the page calls in on the WebView's own thread
        Thread bridgeThread = new Thread(() -> bridge.Share("分享活动", "夏季上新", "新品八折", API.Web_Page(""), ""));
        bridgeThread.start();
        // join only proves that Share has returned on the other thread; idleUntil then waits for
        // the share dialog to exist.
        bridgeThread.join();
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_share_wechat).performClick();

        // The shared link is Share's fourth argument and the title its second, so these asserts
        // check that each argument lands in the right place.
        ShareAction share = ShareAction.getLastShare();
        assertEquals(SHARE_MEDIA.WEIXIN, share.getPlatform());
        assertEquals(API.Web_Page(""), share.getMedia().getUrl());
        assertEquals("夏季上新", share.getMedia().getTitle());
    }

    @Test
    public void aLinkToAnotherSiteOpensInTheBrowser() {
        WebActivity web = open(API.Web_Page("toc/03.html"), null);
        WebView view = webView(web);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // A link on the same server returns true and is loaded by the WebView itself, so its last
        // loaded URL moves to toc/05.html.
        assertTrue(client.shouldOverrideUrlLoading(view, API.Web_Page("toc/05.html")));
        assertEquals(API.Web_Page("toc/05.html"), shadowOf(view).getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(view, "https://example.org/page"));
        assertEquals(API.Web_Page("toc/05.html"), shadowOf(view).getLastLoadedUrl());
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/page", browser.getDataString());
    }

    @Test
    public void theTermsScreenShowsTheServersTerms() throws IOException {
        Activity terms = Robolectric.buildActivity(ClauseOfServiceActivity.class).setup().get();
        String loaded = shadowOf(webView(terms)).getLastLoadedUrl();
        // This screen loads the toc/ address exactly, without the sv suffix that WebActivity
        // appends.
        assertEquals(API.Web_Page("toc/"), loaded);
        assertTrue(fetch(loaded).contains("Acme电商平台协议与规定"));
    }

    @Test
    public void aWebTabOnTheHomeLoadsItsPageWithTheBridge() {
        BackendServer server = AppTestSupport.server();
        JsonObject homeTitle = server.store().home_title;
        // The store is shared with every test that uses this server, so a deep copy is taken
        // before the extra tab is added. The copy is restored in finally, even if an assertion
        // fails.
        JsonObject before = homeTitle.deepCopy();
        // The new tab's target is toc/15.html, the URL the test then looks for in the view tree.
        homeTitle.getAsJsonObject("mall_title").getAsJsonArray("tabs").add(new JsonParser().parse(
                "{\"title\":\"活动\",\"mapper\":\"webPage\",\"type\":\"h5\",\"notice\":\"\",\"isHot\":false,\"target\":\""
                        + API.Web_Page("toc/15.html") + "\"}"));
        try {
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The tab's WebView sits somewhere inside MainActivity's view tree, so it is found by
            // walking the decor view for a WebView whose last loaded URL is the target.
            AppTestSupport.idleUntil(() -> webViewShowing(main.getWindow().getDecorView(), API.Web_Page("toc/15.html")) != null);
            WebView tab = webViewShowing(main.getWindow().getDecorView(), API.Web_Page("toc/15.html"));
            assertTrue(shadowOf(tab).getJavascriptInterface("WebInterface") instanceof WebInterface);
            // a link to another site leaves the tab's page where it is
            assertTrue(shadowOf(tab).getWebViewClient().shouldOverrideUrlLoading(tab, "https://example.org/page"));
            assertEquals(API.Web_Page("toc/15.html"), shadowOf(tab).getLastLoadedUrl());
        } finally {
            // The field is replaced by the saved copy rather than edited back, which drops the tab
            // added above.
            server.store().home_title = before;
        }
    }

    private static WebActivity open(String url, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url);
        // title is optional: null leaves the extra out.
        if (title != null) {
            intent.putExtra("title", title);
        }
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webView);
    }

    /**
     * Depth-first search of the tree. It returns the first WebView whose last loaded URL equals
     * url exactly, or null when none matches.
     */
    private static WebView webViewShowing(View view, String url) {
        if (view instanceof WebView && url.equals(shadowOf((WebView) view).getLastLoadedUrl())) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewShowing(((ViewGroup) view).getChildAt(i), url);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String param(String url, String name) {
        // Gives the decoded value of the named query parameter, or null when the URL lacks it.
        return android.net.Uri.parse(url).getQueryParameter(name);
    }

    static String fetch(String url) throws IOException {
        // The \\A delimiter matches only at the start of input, so next() returns the whole
        // response body as one token. An empty body makes next() throw NoSuchElementException.
        try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            return page.next();
        }
    }
}
