/*
 * Robolectric tests that drive the app's browsing screens (home feed, category and brand tabs,
 * search, filter pickers, product detail, sharing, favourites, claps and history) against the stub
 * server that AppTestSupport provides. Each test builds activities with Robolectric, clicks their
 * views, and then checks one of three things: the next started intent, the text shown, or the
 * server's Store. Started screens are never launched for the test. The test captures their
 * intents, builds them itself, and forwards picker results back with receiveResult. Data arrives
 * asynchronously, so each action is followed by an idleUntil condition before the next assertion.
 * The static helpers locate views by scrolling lists, climbing to rows, waiting for pictures and
 * sending raw touches, and they copy Store maps under the Store's lock.
 */
package com.brisatix.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.brisatix.android.adapter.MallRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.view.MainActivity;
import com.brisatix.android.view.activity.AlbumSetUpActivity;
import com.brisatix.android.view.activity.BrandContentActivity;
import com.brisatix.android.view.activity.BrandScreenActivity;
import com.brisatix.android.view.activity.BrowseRecordsActivity;
import com.brisatix.android.view.activity.DetailActivity;
import com.brisatix.android.view.activity.FavoriteActivity;
import com.brisatix.android.view.activity.LoginActivity;
import com.brisatix.android.view.activity.MyAlbumsActivity;
import com.brisatix.android.view.activity.ScreenActivity;
import com.brisatix.android.view.activity.SearchActivity;
import com.brisatix.android.view.activity.SelectClassificationActivity;
import com.brisatix.android.view.activity.SelectBrandActivity;
import com.brisatix.android.view.activity.SelectPriceActivity;
import com.brisatix.android.view.activity.SelectSexActivity;
import com.brisatix.android.view.activity.SelectSizeActivity;
import com.brisatix.android.view.activity.SubdivisionActivity;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.Store;

import static com.brisatix.android.AppTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browse the mall, categories, search, filters, brands, product detail, share, favourites, history. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Before
    public void setUp() {
        // Touches the stub server before any activity is built, so it exists before the first
        // request; slides, followed and the Store checks later read this same server.
        AppTestSupport.server();
        // Stores the AllowPrivacy flag as true through SPCacheUtils before each test, so every
        // activity built afterwards starts with it already set.
        SPCacheUtils.putBoolean(RuntimeEnvironment.getApplication(), "AllowPrivacy", true);
    }

    /**
     * The home mall shows each of its blocks with its pictures and the paging block's products;
     * their links open their screens, and a slide card swiped right tells the server.
     */
    @Test
    public void homeMallShowsItsBlocksAndTheirLinksOpenTheirScreens() {
        // The later slides(1) check reads the entries of user id "1", so this account is expected
        // to be user 1 in the stub Store.
        AppTestSupport.logIn("+86 13800138000", "secret123");
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // scrollTo both searches and scrolls the shown lists, so this condition also brings the
        // product card into the feed before the click.
        AppTestSupport.idleUntil(() -> scrollTo(home, "Samba OG 复古德训鞋") != null);
        // row climbs from the text view to the RecyclerView child, so the click lands on the item
        // view that holds the row's listener.
        row(find(home, "Samba OG 复古德训鞋")).performClick();
        // assertOpened consumes the next started intent, so each click here must be checked before
        // the next one is made.
        assertOpened(home, DetailActivity.class, "product_id", "103");
        // vertical_products_paging: no empty auction card between 为你推荐 and its products
        assertFalse(row(scrollTo(home, "为你推荐")).findViewById(R.id.iv_goods_image).isShown());

        // multi_touch_ad: the left half of the picture opens NIKE's products, the right half the pre-sale shoe
        View touchAd = block(home, 7).findViewById(R.id.iv_image_show);
        // Sends a raw touch at a quarter of the picture's width, half its height. For a picture at
        // screen (0, 900) that is 1080 by 400, the touch lands at (270, 1100).
        tap(home, touchAd, 0.25f, 0.5f);
        // The filter_data "1" is the brand id carried by the left half's link.
        assertEquals("1", assertOpened(home, SubdivisionActivity.class, "filter_action", "brand_product").getStringExtra("filter_data"));
        tap(home, touchAd, 0.75f, 0.5f);
        assertOpened(home, DetailActivity.class, "product_id", "107");

        // presell_vertical_products: its picture, the pre-sale product, and 查看全部 for the pre-sale tag
        View presell = block(home, 9);
        assertNotNull(find(presell, "¥1,299"));
        row(find(presell, "Air Jordan 1 预售款")).performClick();
        assertOpened(home, DetailActivity.class, "product_id", "107");
        find(presell, "查看全部").performClick();
        assertEquals("预售", assertOpened(home, SubdivisionActivity.class, "filter_action", "tag_product").getStringExtra("filter_data"));

        // slide_products: the top card shows; a tap opens it, 喜欢 swipes it right
        View slide = block(home, 12);
        assertNotNull(find(slide, "猜你喜欢"));
        // The SwipeFlingAdapterView's selected view is the card on top of the stack.
        View card = ((SwipeFlingAdapterView) slide.findViewById(R.id.frame)).getSelectedView();
        // getGlobalVisibleRect returns true only when some part of the card lies on screen. A raw
        // tap at a card that is off screen would hit something else.
        assertTrue(card.getGlobalVisibleRect(new Rect()));
        // A raw touch is used here because the card's open action is driven by touch events rather
        // than by a plain click.
        tap(home, card, 0.5f, 0.5f);
        assertOpened(home, DetailActivity.class, "product_id", "101");
        slide.findViewById(R.id.iv_right).performClick();
        // slides copies the user's map on each check, so the condition becomes true once the
        // server has recorded right_slide for product 101.
        AppTestSupport.idleUntil(() -> "right_slide".equals(slides(1).get("101")));

        // look_on_products: its products open their detail
        View lookOn = block(home, 13);
        assertNotNull(find(lookOn, "看了又看"));
        assertNull(find(lookOn, "查看全部"));
        row(find(lookOn, "三叶草经典短袖T恤")).performClick();
        assertOpened(home, DetailActivity.class, "product_id", "104");

        // brand_new_arrival: each brand with its count of products; a brand opens its products
        View brands = block(home, 14);
        assertNotNull(find(brands, "共 3 件"));
        assertNull(find(brands, "查看全部"));
        row(find(brands, "GUCCI")).performClick();
        assertEquals("3", assertOpened(home, SubdivisionActivity.class, "filter_action", "brand_product").getStringExtra("filter_data"));
    }

    /**
     * Checks that the next started intent targets the given screen and carries value under extra,
     * and returns the intent so callers can read further extras.
     */
    private static Intent assertOpened(Activity activity, Class<?> screen, String extra, String value) {
        Intent intent = AppTestSupport.next(activity);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(extra));
        return intent;
    }

    /** The home feed's row of the first block of that view type, scrolled into view once its pictures have come in. */
    private static View block(Activity home, int viewType) {
        ArrayList<RecyclerView> lists = new ArrayList<>();
        collect(home.getWindow().getDecorView(), lists);
        // Finds the mall feed by its adapter type among all shown lists. Optional.get throws if no
        // shown list has a MallRecyclerViewAdapter.
        RecyclerView feed = lists.stream().filter(l -> l.getAdapter() instanceof MallRecyclerViewAdapter).findFirst().get();
        int position = 0;
        // Linear search for the first position of the view type. The assertTrue stops the loop
        // with a failure instead of reading past the last item when the type is absent.
        while (feed.getAdapter().getItemViewType(position) != viewType) {
            assertTrue(++position < feed.getAdapter().getItemCount());
        }
        // Copied into an effectively final local so the lambdas below can use it.
        int at = position;
        feed.scrollToPosition(at);
        // The view holder exists only once the row is laid out after the scroll, and pictured also
        // requires every image in it to hold a drawable.
        AppTestSupport.idleUntil(() -> feed.findViewHolderForAdapterPosition(at) != null && pictured(feed.findViewHolderForAdapterPosition(at).itemView));
        return feed.findViewHolderForAdapterPosition(at).itemView;
    }

    /**
     * Recursive check that every ImageView under the view has a drawable. Views that are neither
     * images nor groups count as pictured, and an empty group returns true.
     */
    private static boolean pictured(View view) {
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() != null;
        }
        // The instanceof test sits in the loop condition, so a view that is not a ViewGroup leaves
        // at once and falls through to true.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (!pictured(((ViewGroup) view).getChildAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** A finger's tap on the screen at that point of the view (fractions of its width and height). */
    private static void tap(Activity activity, View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float screenX = at[0] + view.getWidth() * x;
        float screenY = at[1] + view.getHeight() * y;
        // Both events share event time 0 and the same point, which makes a tap rather than a drag
        // or a long press.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, screenX, screenY, 0));
        }
    }

    /**
     * Copies one user's slide map while holding the Store's lock, so the caller reads a snapshot
     * the server cannot change. A user with no entries yields an empty map, whose get returns
     * null.
     */
    private static java.util.Map<String, String> slides(int userId) {
        synchronized (AppTestSupport.server().store()) {
            return new java.util.HashMap<>(AppTestSupport.server().store().product_slides.getOrDefault(String.valueOf(userId), new java.util.HashMap<>()));
        }
    }

    /**
     * The server's tabs appear on screen beside the mall; a tap on the discount tab lists the discounted products;
     * the brand / category tab lists the brands, and its switch the categories.
     */
    @Test
    public void homeTabsComeFromTheServer() {
        // No login here: the tabs are expected to load for a logged-out user too.
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String title : new String[]{"商城", "拍卖", "上新", "折扣", "品牌"}) {
            // Each tab title must both exist and be on screen; a title inside an offscreen part of
            // the tab bar would fail the check.
            AppTestSupport.idleUntil(() -> find(home, title) != null && AppTestSupport.onScreen(find(home, title)));
        }
        // This is AppTestSupport.tap on a view, not the local tap(activity, view, x, y), which
        // sends raw coordinates.
        AppTestSupport.tap(find(home, "折扣"));
        AppTestSupport.idleUntil(() -> scrollTo(home, "三叶草经典短袖T恤") != null);
        assertNotNull(scrollTo(home, "Air Force 1 低帮板鞋"));
        // the mall page stays beside the discount page in the pager: look in the page on show
        ViewPager pager = home.findViewById(R.id.vp_homepage_content);
        ArrayList<View> dunk = new ArrayList<>();
        // findViewsWithText fills the list with matches only inside the page on show, so the
        // mall's own copy of this product elsewhere in the pager does not count.
        pageOnShow(pager).findViewsWithText(dunk, "Dunk Low 熊猫配色", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(dunk.isEmpty());

        find(home, "品牌分类").performClick();
        AppTestSupport.idleUntil(() -> find(pageOnShow(pager), "GUCCI") != null);
        // tv_product_category is the switch from brands to categories, looked up inside the
        // current page because the pager holds other pages too.
        pageOnShow(pager).findViewById(R.id.tv_product_category).performClick();
        AppTestSupport.idleUntil(() -> find(pageOnShow(pager), "运动鞋") != null);
    }

    private static View pageOnShow(ViewPager pager) {
        // Relies on the pager's adapter returning the Fragment for the current position. Its view
        // is then the page on show, and the cast fails if the adapter returns something else.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** The category tab shows its menu and the first entry's items; an item opens its list, the brands entry the brands. */
    @Test
    public void categoryMenuOpensAListAndTheBrands() {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // rb_home_auction is the radio button that opens the category tab in this test.
        // tapWhenShown is used so the tap waits until the button is visible.
        AppTestSupport.tapWhenShown(home.findViewById(R.id.rb_home_auction));
        AppTestSupport.idleUntil(() -> scrollTo(home, "全部鞋履") != null);
        row(find(home, "全部鞋履")).performClick();
        // Taken straight from the shadow here, where the other tests use AppTestSupport.next; a
        // null intent would fail at getComponent.
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(SubdivisionActivity.class.getName(), list.getComponent().getClassName());
        // Robolectric records started intents without launching them, so the list screen is built
        // from the captured intent.
        Activity sneakers = Robolectric.buildActivity(SubdivisionActivity.class, list).setup().get();
        AppTestSupport.idleUntil(() -> scrollTo(sneakers, "Dunk Low 熊猫配色") != null);
        assertNotNull(scrollTo(sneakers, "Samba OG 复古德训鞋"));
        // scrollTo runs through every item before returning null, so this proves the product is
        // absent from the whole list, not just the first screen.
        assertNull(scrollTo(sneakers, "三叶草经典短袖T恤"));

        // Returns to the home activity, which still shows the category menu; its brands entry
        // switches the tab to the brand list.
        row(find(home, "品牌")).performClick();
        AppTestSupport.idleUntil(() -> scrollTo(home, "GUCCI") != null);
    }

    /** Hot words show; a query goes to the history and opens its results; delete clears the history. */
    @Test
    public void searchKeepsHistoryAndOpensResults() {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.idleUntil(() -> find(home, "商城") != null);
        home.findViewById(R.id.iv_search).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());
        Activity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        AppTestSupport.idleUntil(() -> find(search, "托特包") != null);
        // the page's blocks (search_mall), scrolled to one by one: each shows its content, and its link opens its screen
        RecyclerView blocks = search.findViewById(R.id.recycler_search_mall);
        AppTestSupport.idleUntil(() -> blocks.getAdapter() != null);
        // The search page has seven blocks, positions 0 to 6, and each is checked below in order.
        assertEquals(7, blocks.getAdapter().getItemCount());
        assertNotNull(find(block(blocks, 0), "Samba OG 复古德训鞋"));
        assertNotNull(find(block(blocks, 1), "Dunk Low 熊猫配色"));
        // The three-argument tap clicks, checks the screen class of the started intent and returns
        // it. The "1" is the filter data for that block's products.
        assertEquals("1", tap(search, block(blocks, 1).findViewById(R.id.rl_all_products), SubdivisionActivity.class).getStringExtra("filter_data"));
        assertEquals("105", tap(search, picture(block(blocks, 2), R.id.iv_image_show), DetailActivity.class).getStringExtra("product_id"));
        assertEquals("discount", tap(search, picture(block(blocks, 3), R.id.iv_image_show), SubdivisionActivity.class).getStringExtra("filter_action"));
        assertNotNull(find(block(blocks, 4), "双G印花棉质T恤"));
        assertEquals("9折", tap(search, find(block(blocks, 4), "9折好物"), SubdivisionActivity.class).getStringExtra("filter_data"));
        assertNotNull(find(block(blocks, 5), "Air Jordan 1 预售款"));
        // picture returns the block rather than the image, so the image is looked up again by id
        // before the tap.
        assertEquals("预售", tap(search, picture(block(blocks, 5), R.id.iv_image_show).findViewById(R.id.iv_image_show), SubdivisionActivity.class).getStringExtra("filter_data"));
        assertEquals("107", tap(search, row(find(block(blocks, 5), "Air Jordan 1 预售款")), DetailActivity.class).getStringExtra("product_id"));
        assertEquals("newin", tap(search, find(block(blocks, 6), "关注的品牌上新了"), SubdivisionActivity.class).getStringExtra("filter_action"));

        EditText query = search.findViewById(R.id.et_search);
        query.setText("nike");
        // onEditorAction with IME_ACTION_SEARCH runs the field's editor action as the keyboard's
        // search key would.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The query now appears in the search history on the same screen.
        assertNotNull(find(search, "nike"));
        // The search action also starts the result list, carrying the query as the keyword extra.
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals("nike", results.getStringExtra("keyword"));
        Activity list = Robolectric.buildActivity(SubdivisionActivity.class, results).setup().get();
        AppTestSupport.idleUntil(() -> scrollTo(list, "Air Force 1 低帮板鞋") != null);
        assertNotNull(scrollTo(list, "Dunk Low 熊猫配色"));
        assertNull(scrollTo(list, "Samba OG 复古德训鞋"));

        search.findViewById(R.id.iv_delete).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.ll_search_history).getVisibility());
        // Clearing history empties the SearchHistory value as well as hiding the history block.
        assertEquals("", SPCacheUtils.getString(search, "SearchHistory", ""));
    }

    /** A price range, brands, a size from the server's sizes and a sort chosen on the filter screen reload the list with them. */
    @Test
    public void filterScreenNarrowsAndSortsTheList() {
        // Opens the product list directly with the recommend filter, without going through the
        // home feed.
        Intent brandList = new Intent(RuntimeEnvironment.getApplication(), SubdivisionActivity.class)
                .putExtra("title", "全部").putExtra("filter_action", "recommend");
        Activity list = Robolectric.buildActivity(SubdivisionActivity.class, brandList).setup().get();
        AppTestSupport.idleUntil(() -> scrollTo(list, "双G印花棉质T恤") != null);
        SmartRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        // Waits for the list's first load to settle, so the reload after filtering is a separate
        // load that can be observed.
        AppTestSupport.idleUntil(() -> refresh.getState() == RefreshState.None);

        list.findViewById(R.id.tv_screen).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(ScreenActivity.class, open).setup().get();
        screen.findViewById(R.id.ll_price).performClick();
        Intent pickPrice = shadowOf(screen).getNextStartedActivity();
        Activity price = Robolectric.buildActivity(SelectPriceActivity.class, pickPrice).setup().get();
        price.findViewById(R.id.rl_price_0).performClick();
        // Hands the picker's result code and intent to the filter screen's onActivityResult.
        // Robolectric does not pass results between activities the test built itself.
        shadowOf(screen).receiveResult(pickPrice, shadowOf(price).getResultCode(), shadowOf(price).getResultIntent());
        assertEquals("0-1000元", ((TextView) screen.findViewById(R.id.tv_price)).getText().toString());
        // the price picker opened again and left by its back button keeps the range
        screen.findViewById(R.id.ll_price).performClick();
        Intent pickAgain = shadowOf(screen).getNextStartedActivity();
        Activity left = Robolectric.buildActivity(SelectPriceActivity.class, pickAgain).setup().get();
        left.findViewById(R.id.ll_back).performClick();
        // The result of leaving by the back button is forwarded too; the price label checked after
        // the brand step shows it did not clear the range.
        shadowOf(screen).receiveResult(pickAgain, shadowOf(left).getResultCode(), shadowOf(left).getResultIntent());
        screen.findViewById(R.id.ll_brand).performClick();
        Intent pickBrands = shadowOf(screen).getNextStartedActivity();
        Activity brands = Robolectric.buildActivity(SelectBrandActivity.class, pickBrands).setup().get();
        AppTestSupport.idleUntil(() -> scrollTo(brands, "NIKE") != null);
        row(find(brands, "NIKE")).performClick();
        // scrollTo instead of find, because the second brand may be below the visible rows after
        // the first pick.
        row(scrollTo(brands, "ADIDAS")).performClick();
        brands.findViewById(R.id.tv_finish).performClick();
        shadowOf(screen).receiveResult(pickBrands, shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
        assertEquals("NIKE、ADIDAS", ((TextView) screen.findViewById(R.id.tv_brand)).getText().toString());
        screen.findViewById(R.id.ll_size).performClick();
        Intent pickSize = shadowOf(screen).getNextStartedActivity();
        Activity sizes = Robolectric.buildActivity(SelectSizeActivity.class, pickSize).setup().get();
        AppTestSupport.idleUntil(() -> scrollTo(sizes, "均码") != null);
        row(scrollTo(sizes, "40")).performClick();
        shadowOf(screen).receiveResult(pickSize, shadowOf(sizes).getResultCode(), shadowOf(sizes).getResultIntent());
        assertEquals("40", ((TextView) screen.findViewById(R.id.tv_size)).getText().toString());
        screen.findViewById(R.id.rl_sort_3).performClick();
        screen.findViewById(R.id.tv_screen).performClick();
        // The filter screen closes with result code 101, the same code forwarded to the list
        // below.
        assertEquals(101, shadowOf(screen).getResultCode());
        assertEquals(3, shadowOf(screen).getResultIntent().getIntExtra("sortId", -1));
        // priceId 0 matches the first price row, rl_price_0, picked above.
        assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra("priceId", -1));

        // Delivers the filter result to the list under the intent that opened the filter screen.
        shadowOf(list).receiveResult(open, 101, shadowOf(screen).getResultIntent());
        // The product from the unfiltered list must disappear and a matching one appear, which
        // shows a reload rather than an appended page.
        AppTestSupport.idleUntil(() -> find(list, "双G印花棉质T恤") == null && scrollTo(list, "Samba OG 复古德训鞋") != null);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Two products match the chosen price range, brands and size 40.
        assertEquals(2, rows.getAdapter().getItemCount());
        // dearest first; the Dunk comes in no 40
        assertEquals("Samba OG 复古德训鞋", ((TextView) rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_goods_name)).getText().toString());
        assertNotNull(scrollTo(list, "Air Force 1 低帮板鞋"));
        assertNull(scrollTo(list, "Dunk Low 熊猫配色"));

        // the filter screen closed without confirming leaves the list's filters as they were
        list.findViewById(R.id.tv_screen).performClick();
        Intent again = shadowOf(list).getNextStartedActivity();
        // The reopened filter screen receives the current sort, 3, so the list sends its active
        // filters back when it opens the screen.
        assertEquals(3, again.getIntExtra("sortId", -1));
        ScreenActivity cancelled = Robolectric.buildActivity(ScreenActivity.class, again).setup().get();
        assertEquals("0-1000元", ((TextView) cancelled.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("NIKE、ADIDAS", ((TextView) cancelled.findViewById(R.id.tv_brand)).getText().toString());
        assertEquals("40", ((TextView) cancelled.findViewById(R.id.tv_size)).getText().toString());
        // tv_edit followed by finishActivity(null) closes the screen without its confirm button.
        // The result passed on is whatever that leaves set.
        cancelled.findViewById(R.id.tv_edit).performClick();
        cancelled.finishActivity((View) null);
        shadowOf(list).receiveResult(again, shadowOf(cancelled).getResultCode(), shadowOf(cancelled).getResultIntent());
        // The list still has the same two rows, so the cancelled screen changed no filter.
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    /** On a brand's filter screen the sex picked is the one shown and sent, and backing out of the category picker changes nothing. */
    @Test
    public void brandFilterScreenTakesTheSexPickedAndKeepsItsCategoryWhenThePickerIsLeft() {
        Intent brand = new Intent(RuntimeEnvironment.getApplication(), BrandContentActivity.class)
                .putExtra("brand_id", "1").putExtra("brand_name", "NIKE");
        // Brand page for brand id 1, opened directly with its id and name extras.
        Activity page = Robolectric.buildActivity(BrandContentActivity.class, brand).setup().get();
        page.findViewById(R.id.tv_screen).performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(BrandScreenActivity.class, open).setup().get();
        screen.findViewById(R.id.ll_sex).performClick();
        Intent pickSex = shadowOf(screen).getNextStartedActivity();
        Activity sexes = Robolectric.buildActivity(SelectSexActivity.class, pickSex).setup().get();
        sexes.findViewById(R.id.ll_man).performClick();
        shadowOf(screen).receiveResult(pickSex, shadowOf(sexes).getResultCode(), shadowOf(sexes).getResultIntent());
        assertEquals("男生", ((TextView) screen.findViewById(R.id.tv_sex)).getText().toString());
        screen.findViewById(R.id.ll_classification).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        Activity categories = Robolectric.buildActivity(SelectClassificationActivity.class, pick).setup().get();
        categories.findViewById(R.id.ll_back).performClick();
        // The category picker's back result is forwarded like a real choice, to check that it
        // changes nothing.
        shadowOf(screen).receiveResult(pick, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        screen.findViewById(R.id.tv_screen).performClick();
        // classificationParameter stays 0 after leaving the picker. sexId 3 is what the man entry
        // picked above puts in the result.
        assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra("classificationParameter", -1));
        assertEquals(3, shadowOf(screen).getResultIntent().getIntExtra("sexId", -1));
    }

    /** Following a brand from the brand list is kept by the server, and a second tap unfollows it. */
    @Test
    public void followAndUnfollowABrand() {
        AppTestSupport.logIn("+86 13800138000", "secret123");
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.tapWhenShown(home.findViewById(R.id.rb_home_auction));
        AppTestSupport.idleUntil(() -> find(home, "品牌") != null);
        row(find(home, "品牌")).performClick();
        AppTestSupport.idleUntil(() -> scrollTo(home, "GUCCI") != null);
        View follow = row(find(home, "GUCCI")).findViewById(R.id.iv_follow);
        follow.performClick();
        // Brand id 3 must appear in user 1's follow list. followed returns a fresh copy on each
        // check.
        AppTestSupport.idleUntil(() -> followed(1).contains(3));
        // The row is found again because the list may have rebound its rows after the follow. The
        // second tap must remove id 3.
        row(scrollTo(home, "GUCCI")).findViewById(R.id.iv_follow).performClick();
        AppTestSupport.idleUntil(() -> !followed(1).contains(3));
    }

    /** Logged out, the follow button asks for a login and nothing is followed. */
    @Test
    public void followingLoggedOutOpensTheLogin() {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.tapWhenShown(home.findViewById(R.id.rb_home_auction));
        AppTestSupport.idleUntil(() -> find(home, "品牌") != null);
        row(find(home, "品牌")).performClick();
        AppTestSupport.idleUntil(() -> scrollTo(home, "NIKE") != null);
        row(find(home, "NIKE")).findViewById(R.id.iv_follow).performClick();
        // Logged out, the follow button starts the login screen instead of calling the server.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请登录后进行此操作", ShadowToast.getTextOfLatestToast());
    }

    /** The detail shows its pictures, name, brand and the price in yuan; the view lands first in the history, and clearing empties it. */
    @Test
    public void detailShowsTheProductAndHistoryKeepsTheView() {
        AppTestSupport.logIn("+86 13900139000", "secret456");
        Activity detail = detail("105");
        // The condition holds at once, so this only gives pending work one chance to run before
        // the view checks.
        AppTestSupport.idleUntil(() -> true);
        assertTrue(AppTestSupport.onScreen(detail.findViewById(R.id.vp_banner)));
        assertEquals("GUCCI", ((TextView) detail.findViewById(R.id.tv_product_brand)).getText().toString());
        // The price is shown in yuan with a thousands separator, so contains is used and
        // surrounding symbols are left unchecked.
        assertTrue(((TextView) detail.findViewById(R.id.tv_goods_price_true)).getText().toString().contains("15,800"));
        // A second view, product 102, so the history holds two products.
        detail("102");

        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.tapWhenShown(home.findViewById(R.id.rb_personal_center));
        // The personal center is a fragment loaded after the tab switch, so its browse-records
        // entry is awaited rather than assumed.
        AppTestSupport.idleUntil(() -> home.findViewById(R.id.rl_browseRecords) != null);
        home.findViewById(R.id.rl_browseRecords).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(BrowseRecordsActivity.class.getName(), open.getComponent().getClassName());
        Activity history = Robolectric.buildActivity(BrowseRecordsActivity.class, open).setup().get();
        AppTestSupport.idleUntil(() -> scrollTo(history, "Ophidia 小号托特包") != null);
        RecyclerView rows = history.findViewById(R.id.browseRecords_recyclerView);
        // a date header, then the newest view
        assertEquals(3, rows.getAdapter().getItemCount());
        assertNotNull(scrollTo(history, "Dunk Low 熊猫配色"));

        history.findViewById(R.id.tv_clear_all).performClick();
        // Clearing asks for confirmation in a dialog, and only the dialog's confirm button clears
        // the history.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // The list is looked up again and its adapter count read on each check until the history
        // is empty.
        AppTestSupport.idleUntil(() -> ((RecyclerView) history.findViewById(R.id.browseRecords_recyclerView)).getAdapter().getItemCount() == 0);
    }

    /** Sharing to the WeChat circle hands the product's share page to the share service. */
    @Test
    public void shareToCircleHandsOverTheProductPage() {
        Activity detail = detail("101");
        detail.findViewById(R.id.iv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_circle).performClick();
        // The share is read back from ShareAction.getLastShare after the dialog's circle entry is
        // tapped.
        ShareAction share = ShareAction.getLastShare();
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, share.getPlatform());
        // The shared URL must equal the app's own share-page URL built by API for the same product
        // id.
        assertEquals(API.To_Share_Product("101"), share.getMedia().getUrl());
    }

    /** The heart saves the product; a new album made from the detail holds it and shows in My Albums. */
    @Test
    public void favouriteAProductIntoANewAlbum() {
        AppTestSupport.logIn("+86 13800138000", "secret123");
        Activity detail = detail("104");
        detail.findViewById(R.id.iv_favorite).performClick();
        AppTestSupport.idleUntil(() -> detail.findViewById(R.id.ll_join_favourite).getVisibility() == View.VISIBLE);
        // Favourites in the Store are keyed by user id as a string. User 1 must now hold product
        // 104.
        assertTrue(AppTestSupport.server().store().favourites.get("1").contains(104));

        // 加入收藏专辑 on the panel that slides up over the page
        AppTestSupport.tapWhenShown(detail.findViewById(R.id.tv_join_favourite_list));
        // The dialog is built after the tap, so the condition checks both that a dialog exists and
        // that it holds the create-new entry.
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_create_new) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_create_new).performClick();
        Intent create = shadowOf(detail).getNextStartedActivity();
        assertEquals(AlbumSetUpActivity.class.getName(), create.getComponent().getClassName());
        Activity setUp = Robolectric.buildActivity(AlbumSetUpActivity.class, create).setup().get();
        setUp.findViewById(R.id.tv_confirm).performClick();
        // Confirming with an empty title shows the title-required toast and keeps the screen open.
        AppTestSupport.idleUntil(() -> "请输入专辑名称".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) setUp.findViewById(R.id.et_title)).setText("Summer");
        setUp.findViewById(R.id.tv_confirm).performClick();
        // With a title set, the album screen finishes itself, and its result is then forwarded to
        // the detail.
        AppTestSupport.idleUntil(setUp::isFinishing);
        shadowOf(detail).receiveResult(create, shadowOf(setUp).getResultCode(), shadowOf(setUp).getResultIntent());
        // The panel title names the new album, which shows the product was added to it.
        assertEquals("已加入“Summer”", ((TextView) detail.findViewById(R.id.tv_join_favourite_list_title)).getText().toString());

        // Tapped again now that the product is in an album; this time the link opens that album's
        // FavoriteActivity.
        AppTestSupport.tapWhenShown(detail.findViewById(R.id.tv_join_favourite_list));
        Intent open = shadowOf(detail).getNextStartedActivity();
        Activity album = Robolectric.buildActivity(FavoriteActivity.class, open).setup().get();
        AppTestSupport.idleUntil(() -> scrollTo(album, "三叶草经典短袖T恤") != null);

        // My Albums is built without extras and must list the new album.
        Activity albums = Robolectric.buildActivity(MyAlbumsActivity.class).setup().get();
        AppTestSupport.idleUntil(() -> scrollTo(albums, "Summer") != null);
    }

    /** A burst of claps reaches the server as one request carrying the count. */
    @Test
    public void clapsAreCountedByTheServer() {
        AppTestSupport.logIn("+86 13800138000", "secret123");
        Activity detail = detail("106");
        View clap = detail.findViewById(R.id.clapFAB);
        // Two clicks in a row; the Store must end with a count of 2 for user 1 on product 106.
        clap.performClick();
        clap.performClick();
        Store store = AppTestSupport.server().store();
        AppTestSupport.idleUntil(() -> {
            // Both levels of the claps map are read under the Store's lock. The outer containsKey
            // guards the inner get, and an absent user entry would fail the == 2 unboxing.
            synchronized (store) {
                return store.claps.containsKey("106") && store.claps.get("106").get("1") == 2;
            }
        });
    }

    /** Rules: a price of 0 shows the off-shelf label, no stock makes buying inactive, a later sale counts down. */
    @Test
    public void detailShowsOffShelfOutOfStockAndCountdown() {
        Store store = AppTestSupport.server().store();
        synchronized (store) {
            // Product 901 has price 0, no sale time and stock 0. Product 902 costs 50000, goes on
            // sale one hour after Store.now() and has stock 3.
            store.products.add(product(901, 0, 0, 0));
            store.products.add(product(902, 50000, Store.now() + 3600, 3));
        }
        // The finally block removes every product with id above 900, so later tests see the Store
        // without these products even when an assertion fails.
        try {
            offShelfOutOfStockAndCountdown();
        } finally {
            synchronized (store) {
                store.products.removeIf(p -> p.id > 900);
            }
        }
    }

    private static void offShelfOutOfStockAndCountdown() {
        Activity offShelf = detail("901");
        // A price of 0 makes the detail show the off-shelf label in place of a price.
        assertEquals("商品已下架", ((TextView) offShelf.findViewById(R.id.tv_goods_price_true)).getText().toString());
        TextView buy = offShelf.findViewById(R.id.tv_buy);
        assertEquals("库存不足", buy.getText().toString());
        // With no stock, the buy button shows the out-of-stock text and has no click listener at
        // all.
        assertFalse(buy.hasOnClickListeners());

        Activity later = detail("902");
        TextView buyLater = later.findViewById(R.id.tv_buy);
        // A sale one hour away shows a countdown text. Its start and end are checked, so the
        // remaining time in between may change while the test runs.
        AppTestSupport.idleUntil(() -> buyLater.getText().toString().startsWith("剩余"));
        assertTrue(buyLater.getText().toString().endsWith("开售"));
    }

    /** Errors: an unknown product shows the server's message; the heart logged out only asks for a login. */
    @Test
    public void unknownProductAndLoggedOutFavourite() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("product_id", "9999");
        // Built without the detail helper, whose wait for a product name would never end for an
        // unknown id.
        Robolectric.buildActivity(DetailActivity.class, open).setup();
        AppTestSupport.idleUntil(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));

        Activity detail = detail("103");
        detail.findViewById(R.id.iv_favorite).performClick();
        // The toast is read right after the click; its text is not the one the follow button
        // shows.
        assertEquals("登录后进行此操作", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_join_favourite).getVisibility());
    }

    /**
     * Builds one Store product on brand 1 and category 2, reusing p101's image, with a single size
     * "42" whose id is id * 10. For 902 that is size 9020 with stock 3.
     */
    private static Store.Product product(int id, long price, long saleTime, int stock) {
        Store.Product p = new Store.Product();
        p.id = id;
        p.name = "测试商品" + id;
        p.brand_id = 1;
        p.category_id = 2;
        p.cover_image = "images/p101.png";
        p.images.add("images/p101.png");
        p.price = price;
        p.start_sale_time = saleTime;
        Store.Size size = new Store.Size();
        size.id = id * 10;
        size.name = "42";
        size.stock = stock;
        p.sizes.add(size);
        return p;
    }

    /**
     * Opens the detail for the id and waits until the product name text is non-empty, which
     * happens only once the product has loaded.
     */
    private static Activity detail(String productId) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("product_id", productId);
        Activity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        AppTestSupport.idleUntil(() -> ((TextView) detail.findViewById(R.id.tv_product_name)).getText().length() > 0);
        return detail;
    }

    /**
     * Copies one user's followed brand ids under the Store's lock. A user with none yields an
     * empty list.
     */
    private static java.util.List<Integer> followed(int userId) {
        synchronized (AppTestSupport.server().store()) {
            return new ArrayList<>(AppTestSupport.server().store().brand_follows.getOrDefault(String.valueOf(userId), new ArrayList<>()));
        }
    }

    /** The block at position of a page's list of blocks, scrolled into view. */
    static View block(RecyclerView blocks, int position) {
        // Unlike block(Activity, int), this waits only for the row to exist, not for its pictures.
        blocks.scrollToPosition(position);
        AppTestSupport.idleUntil(() -> blocks.findViewHolderForAdapterPosition(position) != null);
        return blocks.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The block, once its picture shows its image. */
    static View picture(View block, int id) {
        ImageView image = block.findViewById(id);
        // Requires the image to be shown, laid out with a non-zero height and holding a drawable
        // before the block is returned.
        AppTestSupport.idleUntil(() -> image.isShown() && image.getHeight() > 0 && image.getDrawable() != null);
        return block;
    }

    /** Taps the view, which opens the screen; the screen's intent. */
    static Intent tap(Activity activity, View view, Class<? extends Activity> screen) {
        // Clicks and then reads the next started intent through AppTestSupport.next, failing if it
        // targets another screen.
        view.performClick();
        Intent intent = AppTestSupport.next(activity);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The list row (a RecyclerView child) holding the view. */
    static View row(View view) {
        // The view must lie inside a RecyclerView. Otherwise the climb reaches a parent that is
        // not a View and the cast fails.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Like find, scrolling the screen's shown lists item by item until the text comes in. */
    static View scrollTo(Activity activity, String text) {
        // Looks for the text first without scrolling, so text already on screen returns without
        // moving any list.
        View found = find(activity, text);
        ArrayList<RecyclerView> lists = new ArrayList<>();
        // Lists are gathered once, so a list that only appears after scrolling is not searched.
        collect(activity.getWindow().getDecorView(), lists);
        for (RecyclerView list : lists) {
            // Each list is stepped from position 0, one item at a time, and stops once the text is
            // found. A list is left at the last position tried.
            for (int i = 0; found == null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                // Measuring and laying out at the list's current size binds the rows for the new
                // position at once, without waiting for a frame.
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                found = find(activity, text);
            }
        }
        return found;
    }

    /**
     * Depth-first walk that gathers every shown RecyclerView. Lists are ViewGroups too, so lists
     * nested in rows are gathered after their outer list.
     */
    private static void collect(View view, ArrayList<RecyclerView> lists) {
        if (view instanceof RecyclerView && view.isShown()) {
            lists.add((RecyclerView) view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), lists);
            }
        }
    }
}
