/*
 * Robolectric tests that drive the shipping address list and the create/edit form against the stub
 * server, then check both the screens and the server's Store records. setUp logs in and clears
 * every address with user id 2, so each test starts from an empty list. Helpers tap entries in the
 * area picker by their text, create addresses through the real form, and read user 2's records
 * from the store while holding its lock.
 */
package com.brisatix.android;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.bean.AddressBean;
import com.brisatix.android.view.activity.AddressActivity;
import com.brisatix.android.view.activity.CreateAddressActivity;
import com.weigan.loopview.LoopView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shipping addresses, from the personal centre's address list and from checkout. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * The stub server's shared store; every read and removal in this class locks on this object so
     * it sees a consistent address list.
     */
    private Store store;

    @Before
    public void setUp() {
        store = AppTestSupport.server().store();
        AppTestSupport.logIn("+86 13900139000", "secret456");
        synchronized (store) {
            // Emptying user 2's addresses is what lets later checks expect exact counts, such as
            // only(2) requiring a single record.
            store.shipping_addresses.removeIf(a -> a.user_id == 2);
        }
    }

    @Test
    public void addThroughTheAreaPickerThenEditAndDelete() {
        ActivityController<AddressActivity> list = Robolectric.buildActivity(AddressActivity.class).setup();
        RecyclerView rows = list.get().findViewById(R.id.browseRecords_recyclerView);
        // Waiting for the adapter means the first load has finished; an empty list then leaves the
        // RecyclerView hidden.
        AppTestSupport.idleUntil(() -> rows.getAdapter() != null);
        assertEquals(View.GONE, rows.getVisibility());

        list.get().findViewById(R.id.tv_add_address).performClick();
        Intent create = shadowOf(list.get()).getNextStartedActivity();
        // With no saved addresses, the add button tells the form this is the first address.
        assertTrue(create.getBooleanExtra("isFirst", false));
        // Robolectric only records the started intent, so the form is built by hand from it.
        CreateAddressActivity form = Robolectric.buildActivity(CreateAddressActivity.class, create).setup().get();
        ((EditText) form.findViewById(R.id.et_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) form.findViewById(R.id.et_address)).setText("科技路1号");
        form.findViewById(R.id.ll_city_area).performClick();
        // Each level's list is filled after the previous tap, so pick waits for the name to appear
        // before tapping it; the four calls must run in this order.
        Dialog picker = ShadowDialog.getLatestDialog();
        pick(picker, R.id.recycler_province, "广东省");
        pick(picker, R.id.recycler_city, "深圳市");
        pick(picker, R.id.recycler_district, "南山区");
        pick(picker, R.id.recycler_street, "粤海街道");
        assertEquals("广东省 深圳市 南山区 粤海街道", ((TextView) form.findViewById(R.id.tv_city_area)).getText().toString());
        form.findViewById(R.id.tv_save).performClick();
        AppTestSupport.idleUntil(form::isFinishing);

        Store.ShippingAddress saved = only(2);
        assertEquals("张三", saved.receiver_name);
        // The district field holds the district and street joined by a space, not the province or
        // city.
        assertEquals("南山区 粤海街道", saved.district);
        // The first address is saved as the default without the switch being touched.
        assertTrue(saved.is_default);

        // back on the list it reloads on resume and shows the new address as the default
        list.pause().resume();
        // Pausing and resuming the list makes it reload from the server.
        AppTestSupport.idleUntil(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("张三", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("默认", ((TextView) row.findViewById(R.id.tv_default)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_default).getVisibility());

        // edit: a new street address, in the next country on the wheel
        row.findViewById(R.id.ll_edit).performClick();
        CreateAddressActivity edit = Robolectric.buildActivity(CreateAddressActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.et_address)).setText("科技路2号");
        edit.findViewById(R.id.ll_country).performClick();
        LoopView countries = ShadowDialog.getLatestDialog().findViewById(R.id.loopView);
        // The country wheel starts on the first entry shown here, and the drag is measured from
        // it.
        AppTestSupport.idleUntil(() -> "中国".equals(AppTestSupport.text(edit, R.id.tv_country)));
        // A 40 pixel upward drag moves the wheel one entry on.
        AppTestSupport.drag(countries, -40);
        AppTestSupport.idleUntil(() -> {
            // computeScroll is called on each poll so the wheel's scroller advances until it
            // settles on the next entry.
            countries.computeScroll();
            return "中国香港(Hong Kong)".equals(AppTestSupport.text(edit, R.id.tv_country));
        });
        edit.findViewById(R.id.tv_save).performClick();
        AppTestSupport.idleUntil(edit::isFinishing);
        assertEquals("科技路2号", only(2).address);
        // The stored country is the code plus the name without its bracketed English part.
        assertEquals("HK", only(2).country_code);
        assertEquals("中国香港", only(2).country);

        // delete from the list, through the confirm dialog
        list.pause().resume();
        // Checking the street as well as the row count skips a stale row that may still be shown
        // before the reload ends.
        AppTestSupport.idleUntil(() -> rows.getChildCount() == 1
                && ((TextView) rows.getChildAt(0).findViewById(R.id.tv_address)).getText().toString().endsWith("科技路2号"));
        rows.getChildAt(0).findViewById(R.id.ll_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Deleting the last address hides the list again.
        AppTestSupport.idleUntil(() -> rows.getVisibility() == View.GONE);
        assertTrue(addresses(2).isEmpty());
    }

    @Test
    public void aBlankFieldShowsItsMessageAndSavesNothing() {
        // Without extras the form opens empty, as for a new address.
        CreateAddressActivity form = Robolectric.buildActivity(CreateAddressActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.et_phone)).setText("13800000000");
        form.findViewById(R.id.tv_save).performClick();
        // With only the phone filled, the missing name is the first check to fail, so its message
        // is shown and the form stays open.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertTrue(addresses(2).isEmpty());
    }

    @Test
    public void aNewDefaultTakesOverAndDeletingTheDefaultPassesItOn() {
        String first = create("李四", true);
        String second = create("王五", true);
        // Saving a second default clears the flag on the first.
        assertFalse(address(first).is_default);
        assertTrue(address(second).is_default);

        // an address saved as not default leaves the default where it is
        String third = create("赵六", false);
        assertTrue(address(second).is_default);
        assertFalse(address(third).is_default);

        // deleting the default from its edit screen makes another one the default
        Intent intent = new Intent().putExtra("addressBeanJson", new com.google.gson.Gson().toJson(bean(second)));
        CreateAddressActivity edit = Robolectric.buildActivity(CreateAddressActivity.class, intent).setup().get();
        edit.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        AppTestSupport.idleUntil(edit::isFinishing);
        assertNull(find(second));
        // Two addresses remain after the delete, and exactly one of them is the default.
        assertEquals(1, addresses(2).stream().filter(a -> a.is_default).count());
    }

    @Test
    public void checkoutPicksAnAddressFromTheList() {
        create("李四", true);
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.browseRecords_recyclerView);
        AppTestSupport.idleUntil(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        // A tap on a row finishes the list straight away, with result code 2 and the chosen
        // address as a Serializable extra.
        assertTrue(list.isFinishing());
        assertEquals(2, shadowOf(list).getResultCode());
        AddressBean.ShippingAddressesBean picked = (AddressBean.ShippingAddressesBean)
                shadowOf(list).getResultIntent().getSerializableExtra("shippingAddressesBean");
        assertEquals("李四", picked.getReceiver_name());
    }

    /** Creates an address through CreateAddressActivity (Beijing: the district has no streets, so the picker ends there). */
    private String create(String name, boolean isDefault) {
        CreateAddressActivity form = Robolectric.buildActivity(CreateAddressActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_phone)).setText("13700000000");
        ((EditText) form.findViewById(R.id.et_address)).setText("人民路8号");
        form.findViewById(R.id.ll_city_area).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        pick(picker, R.id.recycler_province, "北京市");
        pick(picker, R.id.recycler_city, "北京市");
        pick(picker, R.id.recycler_district, "朝阳区");
        // The switch starts on; one click turns the default off for this address.
        if (!isDefault) {
            form.findViewById(R.id.sw_notify).performClick();
        }
        // Counting before the save proves that exactly one record was added.
        int before = addresses(2).size();
        form.findViewById(R.id.tv_save).performClick();
        AppTestSupport.idleUntil(form::isFinishing);
        assertEquals(before + 1, addresses(2).size());
        // The new id comes back as a string, which is why find compares it with String.valueOf of
        // the stored id.
        return shadowOf(form).getResultIntent().getStringExtra("shipping_address_id");
    }

    /** Waits for the picker's list to show the name, then taps that row. */
    private static void pick(Dialog dialog, int listId, String name) {
        RecyclerView list = dialog.findViewById(listId);
        // A one-element array lets the lambda hand back the row it found, since a lambda cannot
        // assign a local variable.
        View[] row = new View[1];
        AppTestSupport.idleUntil(() -> (row[0] = rowWithText(list, name)) != null);
        row[0].performClick();
    }

    /**
     * Only the RecyclerView's direct children are searched, so only rows that are laid out can
     * match; returns null when none has the text.
     */
    private static View rowWithText(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Searches depth-first for a TextView whose whole text equals the target; a partial match does
     * not count.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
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

    private List<Store.ShippingAddress> addresses(int userId) {
        synchronized (store) {
            // The matches are copied into a new list, so callers can go through it after the lock
            // is released.
            List<Store.ShippingAddress> list = new ArrayList<>();
            for (Store.ShippingAddress a : store.shipping_addresses) {
                if (a.user_id == userId) {
                    list.add(a);
                }
            }
            return list;
        }
    }

    /**
     * Fails the test unless the user has exactly one address, then returns it.
     */
    private Store.ShippingAddress only(int userId) {
        List<Store.ShippingAddress> list = addresses(userId);
        assertEquals(1, list.size());
        return list.get(0);
    }

    /**
     * Returns null when the id is absent, which the delete check relies on.
     */
    private Store.ShippingAddress find(String id) {
        for (Store.ShippingAddress a : addresses(2)) {
            if (String.valueOf(a.id).equals(id)) {
                return a;
            }
        }
        return null;
    }

    private Store.ShippingAddress address(String id) {
        Store.ShippingAddress a = find(id);
        // The message carries the id, so a failure shows which address was missing.
        assertTrue("address " + id, a != null);
        return a;
    }

    private AddressBean.ShippingAddressesBean bean(String id) {
        Store.ShippingAddress a = address(id);
        // A Gson round trip turns the store record into the app's bean, so each value that gets
        // across has to be under the same field name in both classes.
        return new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(a), AddressBean.ShippingAddressesBean.class);
    }
}
