/*
 * Drives the shopping-cart screens against the test server, checking what the user sees and what
 * the server's store holds afterwards. Each test first sets user 1's cart lines in the store with
 * cart(), then opens a screen with Robolectric. It taps views and waits with
 * AppTestSupport.idleUntil for the app's asynchronous replies. It asserts the store's quantities
 * through quantity(). The static helpers clickable, showRow, rowWithText and hasText find views by
 * their text, and CheckoutTest reuses them.
 */
package com.brisatix.android;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brisatix.android.view.activity.ConfirmOrderActivity;
import com.brisatix.android.view.activity.DetailActivity;
import com.brisatix.android.view.activity.ShoppingCartNewActivity;
import com.brisatix.android.view.fragment.shoppingCartFragment.DomesticShoppingCartFragment;
import com.brisatix.android.view.fragment.shoppingCartFragment.OverseasShoppingCartFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shopping cart, domestic and overseas. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    /**
     * The server's data behind the app's requests, taken anew in setUp; every read or change in
     * the helpers holds its monitor through synchronized (store).
     */
    private Store store;

    @Before
    public void setUp() {
        store = AppTestSupport.server().store();
        // The helpers below read and write only lines with user_id 1, so the tests rely on this
        // login being that user.
        AppTestSupport.logIn("+86 13800138000", "secret123");
    }

    @Test
    public void addASizeToTheCartFromProductDetail() {
        // With no lines this empties user 1's cart, so the assertion below counts only what the
        // tap adds.
        cart();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("product_id", "104")).setup().get();
        // The buy button reads 购买 only once the product has loaded; tapping it earlier would not
        // open the size sheet.
        AppTestSupport.idleUntil(() -> "购买".equals(((TextView) detail.findViewById(R.id.tv_buy_bottom)).getText().toString()));
        detail.findViewById(R.id.tv_buy_bottom).performClick();
        // The size sheet is a dialog, so its views are looked up through the dialog window's decor
        // view, not through the activity.
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && clickable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "M") != null);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickable(sheet, "M").performClick();
        // the sheet fits the screen: its button is there to tap
        AppTestSupport.tap(sheet.findViewById(R.id.ll_add_to_shopping_cart));
        AppTestSupport.idleUntil(() -> "已成功添加至购物车".equals(ShadowToast.getTextOfLatestToast()));
        // One line for size 1042 with quantity 1, made by the app's request and not by cart().
        assertEquals(1, quantity(1042));
    }

    @Test
    public void aFailedAddShowsWhyAndOpensTheCartAnyway() {
        // one left of size M of product 106, and it is already in the cart
        cart(line(106, 1061, 1));
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("product_id", "106")).setup().get();
        AppTestSupport.idleUntil(() -> "购买".equals(((TextView) detail.findViewById(R.id.tv_buy_bottom)).getText().toString()));
        detail.findViewById(R.id.tv_buy_bottom).performClick();
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && clickable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "M") != null);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickable(sheet, "M").performClick();
        sheet.findViewById(R.id.ll_add_to_shopping_cart).performClick();
        // After a refused add the detail screen still starts the cart, so waiting for that start
        // also means the toast below has already come.
        AppTestSupport.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals(ShoppingCartNewActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Still 1: the refused add left the existing line untouched.
        assertEquals(1, quantity(1061));
    }

    @Test
    public void changeQuantityDeleteAndSettleTheDomesticCart() {
        // a T-shirt (199 yuan, 10 in stock), trainers (size 41, 699 yuan) and a sold-out size
        cart(line(104, 1041, 1), line(101, 1012, 1), line(101, 1013, 1));
        ShoppingCartNewActivity cart = Robolectric.buildActivity(ShoppingCartNewActivity.class).setup().get();
        View page = domesticTab(cart);
        RecyclerView rows = page.findViewById(R.id.recycler_shoppingCart);
        TextView total = page.findViewById(R.id.tv_all_price);
        // Three rows, but the total is ¥898 = 199 + 699; the sold-out size 1013 is left out of the
        // total and counted as the one invalid item.
        AppTestSupport.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3
                && "¥898".equals(total.getText().toString()));
        assertEquals("失效商品:1件", ((TextView) page.findViewById(R.id.tv_invalid_sum)).getText().toString());

        // edit mode: quantity of the T-shirt 1 -> 2
        cart.findViewById(R.id.tv_edit).performClick();
        View shirt = showRow(rows, "三叶草经典短袖T恤");
        // the whole row shows in the list
        assertTrue(shirt.getHeight() + " px row at " + shirt.getTop() + " in a " + rows.getHeight() + " px list",
                shirt.getTop() >= 0 && shirt.getBottom() <= rows.getHeight());
        // in edit mode its quantity box shows its arrow
        ImageView arrow = shirt.findViewById(R.id.iv_down_number);
        assertTrue(AppTestSupport.onScreen(arrow) && arrow.getDrawable() != null);
        // The quantity box opens a dialog listing numbers; its second choice (index 1) is taken
        // here as quantity 2.
        shirt.findViewById(R.id.rl_shape_number).performClick();
        Dialog numbers = ShadowDialog.getLatestDialog();
        RecyclerView choices = numbers.findViewById(R.id.recycler_popupWindow);
        AppTestSupport.idleUntil(() -> choices.getChildCount() >= 2);
        choices.getChildAt(1).performClick();
        // The new quantity is checked in the store, so this waits on the app's request and not
        // just on the row's text.
        AppTestSupport.idleUntil(() -> quantity(1041) == 2);

        // select the trainers and delete them
        showRow(rows, "Air Force 1 低帮板鞋").findViewById(R.id.rb_select).performClick();
        page.findViewById(R.id.btn_delete).performClick();
        AppTestSupport.idleUntil(() -> quantity(1012) == 0);

        // back to checkout mode: everything valid is selected, the total is 2 x 199
        cart.findViewById(R.id.tv_edit).performClick();
        // 2 × 199 = 398 once the trainers are gone; the sold-out line stays out of the total.
        assertEquals("¥398", total.getText().toString());
        page.findViewById(R.id.btn_settlement).performClick();
        // Settling hands ConfirmOrderActivity the cart as JSON with position "domestic";
        // CheckoutTest.fromCart builds an Intent of this shape.
        Intent confirm = shadowOf(cart).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("domestic", confirm.getStringExtra("position"));
        assertTrue(confirm.getStringExtra("shoppingCartNewBeanJson").contains("\"inventory_id\":\"1041\""));
    }

    @Test
    public void aSizeThatShipsFromAbroadMovesTheItemToTheOverseasCart() {
        // Dunk Low size 39 ships from the mainland, size 42 from abroad
        cart(line(102, 1021, 1));
        ShoppingCartNewActivity cart = Robolectric.buildActivity(ShoppingCartNewActivity.class).setup().get();
        View page = domesticTab(cart);
        RecyclerView rows = page.findViewById(R.id.recycler_shoppingCart);
        cart.findViewById(R.id.tv_edit).performClick();
        // In edit mode the size box opens a size sheet like the detail screen's; its list must
        // exist before a row can be searched.
        showRow(rows, "Dunk Low 熊猫配色").findViewById(R.id.ll_shape_size).performClick();
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.recycler_popupWindow) != null);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // the overseas sizes are the second group of the sheet
        clickable(showRow(sheet.findViewById(R.id.recycler_popupWindow), "42"), "42").performClick();
        sheet.findViewById(R.id.ll_add_to_shopping_cart).performClick();
        AppTestSupport.idleUntil(() -> quantity(1022) == 1);
        // The change replaces the line: size 1022 gets quantity 1 and the line for size 1021 is
        // gone.
        assertEquals(0, quantity(1021));
        // the whole cart reloads and the overseas tab comes up with the item
        assertNotNull(showRow(overseasTab(cart).findViewById(R.id.recycler_shoppingCart), "Dunk Low 熊猫配色"));
        // Index 0 is the overseas page and index 1 the domestic one, as domesticTab sets it.
        assertEquals(0, ((ViewPager) cart.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void overseasItemsStayOnTheirOwnTabAndInvalidOnesCanBeCleared() {
        // The tote (1051) belongs on the overseas tab; size 1043 is the invalid line that
        // tv_delete clears.
        cart(line(105, 1051, 1), line(104, 1043, 1));
        ShoppingCartNewActivity cart = Robolectric.buildActivity(ShoppingCartNewActivity.class).setup().get();
        // the overseas tab is the first one
        View overseas = overseasTab(cart);
        RecyclerView overseasRows = overseas.findViewById(R.id.recycler_shoppingCart);
        assertNotNull(showRow(overseasRows, "Ophidia 小号托特包"));

        View page = domesticTab(cart);
        RecyclerView rows = page.findViewById(R.id.recycler_shoppingCart);
        // One domestic row, the invalid 1043, because the tote shows only on the overseas tab.
        AppTestSupport.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        page.findViewById(R.id.tv_delete).performClick();
        AppTestSupport.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, quantity(1043));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_Empty).getVisibility());
    }

    // ---- helpers

    /** The nearest tappable view around a text of exactly this value. */
    static View clickable(View root, String text) {
        // Matches by equality, unlike hasText, then climbs parents to the first view with a click
        // listener; if none is clickable it yields null and the search goes on to later siblings.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (v != null && !v.hasOnClickListeners()) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            return v;
        }
        // Depth-first in child order, so the first match in layout order wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = clickable(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the domestic tab (the second) and answers its page. */
    private static View domesticTab(ShoppingCartNewActivity cart) {
        ((ViewPager) cart.findViewById(R.id.viewPager)).setCurrentItem(1);
        return page(cart, DomesticShoppingCartFragment.class);
    }

    private static View overseasTab(ShoppingCartNewActivity cart) {
        return page(cart, OverseasShoppingCartFragment.class);
    }

    /**
     * Rescans the fragments on every poll until one of the type has a view; a one-slot array
     * carries the result out of the lambda.
     */
    private static View page(ShoppingCartNewActivity cart, Class<?> type) {
        View[] page = new View[1];
        AppTestSupport.idleUntil(() -> {
            for (androidx.fragment.app.Fragment f : cart.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    page[0] = f.getView();
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    /**
     * Builds a line for user 1 only; nothing is written to the store until cart() adds it.
     */
    private Store.CartItem line(int productId, int inventoryId, int quantity) {
        Store.CartItem item = new Store.CartItem();
        item.user_id = 1;
        item.product_id = productId;
        item.inventory_id = inventoryId;
        item.quantity = quantity;
        return item;
    }

    /** The user's cart on the server is exactly these lines. */
    private void cart(Store.CartItem... items) {
        // Replaces only user 1's lines and leaves other users' lines; lines are added as given,
        // duplicates included.
        synchronized (store) {
            store.cart_items.removeIf(i -> i.user_id == 1);
            for (Store.CartItem item : items) {
                store.cart_items.add(item);
            }
        }
    }

    /**
     * Returns the first matching line's quantity, and 0 when there is none, so 0 means deleted or
     * never added.
     */
    private int quantity(int inventoryId) {
        synchronized (store) {
            for (Store.CartItem i : store.cart_items) {
                if (i.user_id == 1 && i.inventory_id == inventoryId) {
                    return i.quantity;
                }
            }
            return 0;
        }
    }

    /** Waits for the list to hold a row with the text, scrolling to each row in turn as a user would. */
    static View showRow(RecyclerView list, String text) {
        // next cycles through the adapter positions, one scroll per poll; with 3 items it scrolls
        // to 0, 1, 2, 0, … until a laid-out row holds the text. An empty adapter causes no scroll,
        // so the wait simply goes on.
        View[] row = new View[1];
        int[] next = new int[1];
        AppTestSupport.idleUntil(() -> {
            row[0] = rowWithText(list, text);
            if (row[0] == null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                list.scrollToPosition(next[0]++ % list.getAdapter().getItemCount());
            }
            return row[0] != null;
        });
        return row[0];
    }

    /**
     * Looks only at the list's direct children, which are the rows laid out at that moment, not at
     * every adapter item.
     */
    static View rowWithText(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Matches by containment, so "42" also matches any longer text holding it; the search walks
     * the whole subtree.
     */
    static boolean hasText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
