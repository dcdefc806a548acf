/*
 * Shows the user's domestic shopping cart in a pull-to-refresh list and handles selection, totals,
 * deletion and checkout. A refresh calls initData, which fetches the cart, parses it with Gson and
 * hands it to showData. showData splits the items into sellable ones and invalid ones, appends the
 * invalid ones after the sellable ones in carts, binds the adapter, and resets the selection
 * through selectAll, which recomputes the totals in CalculatingPrice. goodsSelectPosition holds
 * indices into carts, kept in ascending order, and the delete and settlement handlers read carts
 * through it. initView must run before initListener, because the listeners attach to the views
 * that initView looks up.
 */
package com.brisatix.android.view.fragment.shoppingCartFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.ShoppingCartDomesticRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.SelectSizeNewBean;
import com.brisatix.android.bean.ShoppingCartNewBean;
import com.brisatix.android.bean.ShoppingCartNewBean.CartItemsBean;
import com.brisatix.android.custom.ViewPagerFragment;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.activity.ConfirmOrderActivity;
import com.brisatix.android.view.activity.LoginActivity;
import com.brisatix.android.view.activity.ShoppingCartNewActivity;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A view-pager page that loads nothing until it first becomes visible (see
 * onFragmentVisibleChange); later loads come from pull-to-refresh or the public refresh methods.
 */
public class DomesticShoppingCartFragment extends ViewPagerFragment {

    /**
     * Minimum gap, in milliseconds, between two settlement clicks that are acted on: 3000 ms.
     */
    public static final int DELAY = 3000;
    /**
     * Static, so every instance shares it; a click within DELAY of the last accepted click in any
     * instance is rejected.
     */
    private static long lastClickTime = 0;
    private RecyclerView recycler_shoppingCart;
    private ImageView iv_all_select;
    private TextView tv_all_select, tv_all_price,tv_all_number, tv_delete, tv_invalid_sum;
    private Button btn_settlement;
    private TextView btn_delete;
    private LinearLayout ll_bottom_function,  ll_bottom_btn, ll_invalid;
    private RelativeLayout rl_Empty;
    /**
     * Gates the settlement click. selectAll, goodsSelect and goodsCancelSelect set it, and it is
     * true only while the selection is non-empty.
     */
    private boolean canSettlement = false;
    private ShoppingCartDomesticRecyclerViewAdapter shoppingCartRecyclerViewAdapter;

    /**
     * Positions in carts, not inventory ids. Sorting keeps them ascending, which the delete
     * handler relies on when it removes items from the highest index down.
     */
    private ArrayList<Integer> goodsSelectPosition = new ArrayList<>();
    /**
     * Sellable items first, then the invalid items appended after them. The adapter is built with
     * this same list object, so later changes appear after notifyDataSetChanged.
     */
    private List<CartItemsBean> carts = new ArrayList<>();
    /**
     * The invalid items, which are also present at the tail of carts; carts.size() -
     * invalidCarts.size() gives the sellable count.
     */
    private List<CartItemsBean> invalidCarts = new ArrayList<>();
    /**
     * Raw item list from the latest response; initData replaces it right before calling showData.
     */
    private List<CartItemsBean> cart_items;
    /**
     * First invalid item of a load. The scroll listener looks up its row to decide whether the
     * invalid-goods bar shows.
     */
    private CartItemsBean invalid_cartItemsBean;
    private ShoppingCartNewBean shoppingCartNewBean;

    private final int ToConfirmOrder = 2;
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * Set by showCartEmpty and cleared by showData when items exist; while true, shapeShow does
     * nothing.
     */
    private boolean isEmpty = false;
    /**
     * True while the edit (delete) mode is on. showData copies it into each row's shape flag and
     * uses it to choose the initial select-all state.
     */
    private boolean editIsCheck = false;
    public static DomesticShoppingCartFragment newInstance() {
        return new DomesticShoppingCartFragment();
    }
    /**
     * Mirrors the select-all icon; both select-all click handlers branch on it to toggle.
     */
    private boolean is_all_checked = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is the inherited field that initView searches, so the layout must be inflated
        // before initView runs.
        rootView = inflater.inflate(R.layout.fragment_shoppingcart_overseas, container, false);
        initView();
        initListener();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不保存fragment状态
    }

    /**
     * Loads the cart only when logged in: a GET with headers from VolleyHelper. On success it
     * parses the response and calls showData; on error it shows a toast. Every path ends the
     * refresh animation after 100 ms. When logged out it skips the network and shows the empty
     * state.
     */
    private void initData() {
        if (SPCacheUtils.getIsLogin(getActivity())) {
            SingleRequestQueue.getRequestQueue(getContext()).add(new StringRequest(Request.Method.GET, API.Domestic_Cart_Items_List,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The callback can run after the view state has changed, so the
                            // refresh layout is checked before use.
                            if (smartRefreshLayout!=null){
                                smartRefreshLayout.finishRefresh(100);
                            }
                            // cart_items must be replaced before showData, because showData
                            // partitions that list.
                            shoppingCartNewBean = new Gson().fromJson(response, ShoppingCartNewBean.class);
                            cart_items = shoppingCartNewBean.getCart_items();
                            showData();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (smartRefreshLayout!=null){
                        smartRefreshLayout.finishRefresh(100);
                    }
                    ToastUtils.showToast(getActivity(), ErrorUtils.getErrorMessage(error));
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return VolleyHelper.getHeaders(getContext());
                }
            });
        } else {
            if (smartRefreshLayout!=null){
                smartRefreshLayout.finishRefresh(100);
            }
            // A logged-out user sees the empty cart and never sees a request error.
            showCartEmpty();
        }
    }


    /**
     * Turns true on the first visible change, so the automatic refresh happens only once per
     * instance.
     */
    private boolean hasData = false;

    /**
     * With true, restores the normal mode: settlement, price and count are shown, delete is
     * hidden, rows drop the shape flag, and every eligible item is selected. With false, it enters
     * edit mode with delete shown and nothing selected. It returns early while the cart is empty.
     */
    public void shapeShow(boolean shape) {
        if (isEmpty){
            return;
        }
        if (shape){
             editIsCheck = false;
            ll_bottom_btn.setVisibility(View.VISIBLE);
            tv_all_price.setVisibility(View.VISIBLE);
            tv_all_number.setVisibility(View.VISIBLE);
            btn_delete.setVisibility(View.GONE);
            for (int i = 0; i<carts.size();i++) {
                carts.get(i).setShowShape(false);
            }
            iv_all_select.setImageResource(R.mipmap.shopping_cart_goods_select);
            is_all_checked = true;
            // selectAll rebuilds goodsSelectPosition, the button styles and the totals for the new
            // mode.
            selectAll(true);

        }else {
             editIsCheck = true;
            ll_bottom_btn.setVisibility(View.GONE);
            tv_all_price.setVisibility(View.GONE);
            tv_all_number.setVisibility(View.GONE);
            btn_delete.setVisibility(View.VISIBLE);
            for (int i = 0; i<carts.size();i++) {
                carts.get(i).setShowShape(true);
            }
            iv_all_select.setImageResource(R.mipmap.shopping_cart_goods_normal);
            is_all_checked = false;
            selectAll(false);
        }
    }

    public void initListener() {

        // The icon and the label share the same toggle: when is_all_checked is false they select
        // everything, otherwise they clear the selection. selectAll then updates is_all_checked.
        iv_all_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_all_checked == false) {
                    iv_all_select.setImageResource(R.mipmap.shopping_cart_goods_select);
                    selectAll(true);
                } else {
                    iv_all_select.setImageResource(R.mipmap.shopping_cart_goods_normal);
                    selectAll(false);
                }
            }
        });
        tv_all_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_all_checked == false) {
                    iv_all_select.setImageResource(R.mipmap.shopping_cart_goods_select);
                    selectAll(true);
                } else {
                    iv_all_select.setImageResource(R.mipmap.shopping_cart_goods_normal);
                    selectAll(false);
                }
            }
        });

        // Deletes the selected items locally and on the server. It walks the ascending selection
        // from the end, so removing a higher index never shifts a lower one still to be removed.
        // For example, selection [1,3] removes index 3 and then index 1, and builds flags
        // "id3,id1," with a trailing comma.
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected there is nothing to send.
                if (goodsSelectPosition.size() == 0) return;
                StringBuilder inventoryIds = new StringBuilder();
                int size = goodsSelectPosition.size();
                for (int i = size - 1; i >= 0; i--) {
                    inventoryIds.append(carts.get(goodsSelectPosition.get(i)).getInventory_id());
                    inventoryIds.append(",");
                    carts.remove((int) goodsSelectPosition.get(i));
                    // The empty view replaces the bottom bar only when neither sellable nor
                    // invalid items remain.
                    if (carts.size() == 0 && invalidCarts.size() == 0) {
                        ll_bottom_function.setVisibility(View.GONE);
                        rl_Empty.setVisibility(View.VISIBLE);
                    }
                }

                // POST to the batch delete endpoint with the joined ids and is_domestic=true. The
                // success body is ignored, and the local removal above has already happened
                // whatever the response.
                SingleRequestQueue.getRequestQueue(getContext()).add(new StringRequest(Request.Method.POST, API.CartItem_Batch_Delete,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.showToast(getContext(), ErrorUtils.getErrorMessage(error));
                    }
                }) {
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<>();
                        map.put("flags", inventoryIds.toString());
                        map.put("is_domestic", "true");
                        return map;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return VolleyHelper.getHeaders(getContext());
                    }
                });

                // The stored indices point at removed or shifted rows, so the selection is
                // cleared.
                goodsSelectPosition.clear();
                shoppingCartRecyclerViewAdapter.removeList();
                shoppingCartRecyclerViewAdapter.notifyDataSetChanged();
            }
        });

        btn_settlement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throttle: a click counts only if more than DELAY ms have passed since the last
                // accepted one. A rejected click shows a toast and does not move lastClickTime.
                long time = System.currentTimeMillis();
                if (time - lastClickTime > DELAY) {
                    lastClickTime = time;
                } else {
                    ToastUtils.showToast(getContext(),"请勿频繁点击");
                    return;
                }
                if (canSettlement) {
                    if (SPCacheUtils.getIsLogin(getActivity())) {
                        // This local list shadows the field. It collects the selected items in
                        // ascending position order for the order screen.
                        List<CartItemsBean> carts = new ArrayList<>();
                        Intent intent = new Intent(getContext(), ConfirmOrderActivity.class);
                        for (int i = 0; i < goodsSelectPosition.size(); i++) {
                            carts.add(DomesticShoppingCartFragment.this.carts.get(goodsSelectPosition.get(i)));
                        }
                        ShoppingCartNewBean shoppingCartNewBean  = new ShoppingCartNewBean();
                        shoppingCartNewBean.setCart_items(carts);
                        // The selection travels as a JSON string of a new ShoppingCartNewBean that
                        // holds only cart_items, together with the marker "domestic".
                        intent.putExtra("shoppingCartNewBeanJson", new Gson().toJson(shoppingCartNewBean));
                        intent.putExtra("position","domestic");
                        // ToConfirmOrder is 2, the same request code that onActivityResult checks.
                        startActivityForResult(intent, ToConfirmOrder);
                    } else {
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        startActivityForResult(intent, 1);
                    }
                }
            }
        });
        // Both pull-to-refresh and every autoRefresh call end up here and reload through initData.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                initData();
            }
        });
    }

    /**
     * Removes every invalid item. The ids are joined without a trailing comma (for example "4,9"),
     * a delete request is posted, and a toast appears on success. The local lists are cleared
     * right away and do not wait for the server.
     */
    public void emptyingInvalidGoods() {
        StringBuilder inventoryIds = new StringBuilder();

        for (int i = 0; i < invalidCarts.size(); i++) {
            // The last id gets no separator.
            if (i == invalidCarts.size() - 1) {
                inventoryIds.append(invalidCarts.get(i).getInventory_id());
            } else {
                inventoryIds.append(invalidCarts.get(i).getInventory_id());
                inventoryIds.append(",");
            }
        }

        SingleRequestQueue.getRequestQueue(getContext()).add(new StringRequest(Request.Method.POST, API.CartItem_Batch_Delete,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ToastUtils.showToast(getContext(), "删除成功");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(getContext(), ErrorUtils.getErrorMessage(error));

            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("flags", inventoryIds.toString());
                map.put("is_domestic", "true");
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(getContext());
            }
        });
        // 从列表中移除失效商品
        List<CartItemsBean> carts_not = new ArrayList<>();
        // showData rewrites every invalid item's status away from "selling", so this filter picks
        // out exactly the appended invalid tail. Invalid items are never selected and sit after
        // the sellable ones, so the selected indices stay valid.
        for (int i = 0; i < carts.size(); i++) {
            if (!carts.get(i).getStatus().equals("selling")) {
                carts_not.add(carts.get(i));
            }
        }
        carts.removeAll(carts_not);
        invalidCarts.clear();
        ll_invalid.setVisibility(View.GONE);
        shoppingCartRecyclerViewAdapter.removeList();
        shoppingCartRecyclerViewAdapter.notifyDataSetChanged();
        // Only carts is checked here, because invalidCarts was just cleared.
        if (carts.size()==0) {
            ll_bottom_function.setVisibility(View.GONE);
            rl_Empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the selection to all or nothing. It clears goodsSelectPosition, styles the buttons,
     * and sets the checked flag only on items that are "selling" with stock above zero, recording
     * their indices when selecting. For example, carts [A sellable, B sellable, C invalid] with
     * true gives [0,1]. It then recomputes the totals and redraws the list.
     */
    public void selectAll(boolean selectStatus) {
        goodsSelectPosition.clear();
        if (selectStatus == false) {
            btn_settlement.setBackgroundResource(R.color.colorBlack2);
            btn_settlement.setTextColor(getResources().getColor(R.color.colorBlack));
            canSettlement = false;

            //管理
            btn_delete.setBackgroundResource(R.color.colorBlack2);
        } else {
            //结算按钮
            btn_settlement.setBackgroundResource(R.color.colorBlack);
            btn_settlement.setTextColor(getResources().getColor(R.color.colorWhite));
            canSettlement = true;

            //管理按钮
            btn_delete.setBackgroundResource(R.color.colorBlack);
        }
        for (int i = 0; i < carts.size(); i++) {
            // Invalid items are left unchanged and never enter the selection.
            if (carts.get(i).getStatus().equals("selling")&&carts.get(i).getSize_total_quantity()>0) {
                carts.get(i).setIschecked(selectStatus);
                if (selectStatus) {
                    goodsSelectPosition.add(i);
                }
            }

        }
        // Even a select-all leaves settlement disabled when no item qualified.
        if (carts.size() == 0 || goodsSelectPosition.size() == 0) {
            btn_settlement.setBackgroundResource(R.color.colorBlack2);
            btn_settlement.setTextColor(getResources().getColor(R.color.colorBlack));
            canSettlement = false;
        }

        is_all_checked = selectStatus;
        if (selectStatus) {
            iv_all_select.setImageResource(R.mipmap.shopping_cart_goods_select);
        } else {
            iv_all_select.setImageResource(R.mipmap.shopping_cart_goods_normal);
        }

        // The totals are computed from the new selection before the rows are redrawn.
        CalculatingPrice();
        // The adapter is null until the first showData, and shapeShow can reach here before that.
        if(shoppingCartRecyclerViewAdapter!=null){
            shoppingCartRecyclerViewAdapter.removeList();
            shoppingCartRecyclerViewAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Rebuilds the lists from cart_items. It stops if the activity is gone, finishing or
     * destroyed, or if the user has logged out since the request.
     */
    private void showData() {
        if (getActivity() == null) return;
        if (getActivity().isFinishing() || getActivity().isDestroyed()) return;
        if (!SPCacheUtils.getIsLogin(getActivity())) {
            showCartEmpty();
            return;
        }
        carts.clear();
        invalidCarts.clear();
        //将失效和下架的单独
        for (int i = 0; i < cart_items.size(); i++) {
            if (cart_items.get(i).getStatus().equals("selling")&&cart_items.get(i).getSize_total_quantity()!=0) {
                cart_items.get(i).setShowShape(editIsCheck);
                carts.add(cart_items.get(i));
            } else {
                cart_items.get(i).setStatus("undercarriage");
                invalidCarts.add(cart_items.get(i));
            }
        }
        // Only the first invalid item is tracked; the scroll listener finds its row by its index
        // in carts.
        if (invalidCarts.size() > 0) invalid_cartItemsBean = invalidCarts.get(0);
        carts.addAll(invalidCarts);

        // After the partition, the non-"selling" entries in carts are exactly the invalid ones, so
        // sum equals invalidCarts.size().
        int sum = 0;
        for (int i = 0; i < carts.size(); i++) {
            if (!carts.get(i).getStatus().equals("selling")) {
                sum++;
            }
        }
        tv_invalid_sum.setText("失效商品:" + sum + "件");
        // The clear-invalid action is set again on each load and calls emptyingInvalidGoods.
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyingInvalidGoods();
            }
        });
        
        // The adapter is created once, with the carts list and the limit notice from the first
        // response. Later loads refill that same list in place, so a notify is enough.
        if (shoppingCartRecyclerViewAdapter == null ) {
            shoppingCartRecyclerViewAdapter = new ShoppingCartDomesticRecyclerViewAdapter(DomesticShoppingCartFragment.this, recycler_shoppingCart, carts, shoppingCartNewBean.getLimit_notice());
            recycler_shoppingCart.setAdapter(shoppingCartRecyclerViewAdapter);
        } else {
            shoppingCartRecyclerViewAdapter.removeList();
            shoppingCartRecyclerViewAdapter.notifyDataSetChanged();
        }
        if (carts.size() > 0) {
            ll_bottom_function.setVisibility(View.VISIBLE);
            rl_Empty.setVisibility(View.GONE);
            isEmpty = false;
        } else {
            showCartEmpty();
        }
        // The selection restarts in step with the current mode: nothing selected in edit mode,
        // everything eligible otherwise.
        if (editIsCheck){
            selectAll(false);
        }else {
            selectAll(true);
        }
    }

    /**
     * Sums the selected "selling" items. The unit price is the activity price while now falls
     * within [start, end); otherwise the VIP price if non-zero, else the discount price if
     * non-zero, else the origin price. Each unit price is multiplied by total_quantity. The sum is
     * divided by 100 for display, so a discount price of 1990 with quantity 2 adds 3980 and shows
     * as 39.80.
     */
    public void CalculatingPrice(){
        BigDecimal bigDecimal = new BigDecimal(0);
        int all_number = 0;
        for (int i = 0; i < goodsSelectPosition.size(); i++) {
            if (carts.get(goodsSelectPosition.get(i)).getStatus().equals("selling")) {
                // The start bound is inclusive and the end bound exclusive.
                if (carts.get(goodsSelectPosition.get(i)).getActivity_start_time() <= DateUtils.getTime_Now() && carts.get(goodsSelectPosition.get(i)).getActivity_end_time() > DateUtils.getTime_Now()) {
                    bigDecimal = bigDecimal.add(new BigDecimal(carts.get(goodsSelectPosition.get(i)).getActivity_selling_price()).multiply(new BigDecimal(carts.get(goodsSelectPosition.get(i)).getTotal_quantity())));
                } else {
                    if (carts.get(goodsSelectPosition.get(i)).getVip_price() != 0) {
                        bigDecimal = bigDecimal.add(new BigDecimal(carts.get(goodsSelectPosition.get(i)).getVip_price()).multiply(new BigDecimal(carts.get(goodsSelectPosition.get(i)).getTotal_quantity())));
                    } else {
                        if (carts.get(goodsSelectPosition.get(i)).getDiscount_price() != 0) {
                            bigDecimal = bigDecimal.add(new BigDecimal(carts.get(goodsSelectPosition.get(i)).getDiscount_price()).multiply(new BigDecimal(carts.get(goodsSelectPosition.get(i)).getTotal_quantity())));
                        } else {
                            bigDecimal = bigDecimal.add(new BigDecimal(carts.get(goodsSelectPosition.get(i)).getOrigin_price()).multiply(new BigDecimal(carts.get(goodsSelectPosition.get(i)).getTotal_quantity())));
                        }
                    }
                }
                // Only "selling" items add to the item count, matching the price sum.
                all_number+=carts.get(goodsSelectPosition.get(i)).getTotal_quantity();
            }
        }

        String MonetWithComma = MathUtils.getMonetWithComma(bigDecimal.divide(new BigDecimal(100)));
        tv_all_price.setText("¥" + MonetWithComma);
        tv_all_number.setText("共计"+all_number+"件");
        // Each call replaces the scroll listener on the list.
        addListener();
    }

    /**
     * Hides the bottom bar and sets isEmpty, which keeps shapeShow idle until showData finds
     * items.
     */
    private void showCartEmpty() {
        ll_bottom_function.setVisibility(View.GONE);
        rl_Empty.setVisibility(View.VISIBLE);
        isEmpty = true;
    }

    /**
     * 商品选中
     *
     * @param position
     */
    public void goodsSelect(int position) {
        // Adds a position to the selection. When the selection size reaches the sellable count,
        // the select-all state turns on. For example, with 3 sellable items and selection [0,2],
        // selecting 1 gives size 3, which marks all checked and sorts to [0,1,2]. Any selection
        // enables the buttons.
        goodsSelectPosition.add(position);
        //判断是否全选
        if (goodsSelectPosition.size() == carts.size() - invalidCarts.size()) {
            iv_all_select.setImageResource(R.mipmap.shopping_cart_goods_select);
            is_all_checked = true;
        }

        //修改管理按钮状态
        btn_delete.setBackgroundResource(R.color.colorBlack);

        //修改结算按钮状态
        btn_settlement.setBackgroundResource(R.color.colorBlack);
        btn_settlement.setTextColor(getResources().getColor(R.color.colorWhite));
        canSettlement = true;

        //将list升序排序
        Collections.sort(goodsSelectPosition);

        CalculatingPrice();
    }

    /**
     * 商品取消选中
     *
     * @param position
     */
    public void goodsCancelSelect(int position) {
        // The Integer is unboxed for the comparison, and remove(i) removes by index, not by value.
        for (int i = 0; i < goodsSelectPosition.size(); i++) {
            if (goodsSelectPosition.get(i) == position) {
                goodsSelectPosition.remove(i);
            }
        }
        //判断是否全选
        if (goodsSelectPosition.size() < carts.size() - invalidCarts.size()) {
            iv_all_select.setImageResource(R.mipmap.shopping_cart_goods_normal);
            is_all_checked = false;
        }
        //判断是否全未选
        if (goodsSelectPosition.size() == 0) {
            //修改结算按钮状态
            btn_settlement.setBackgroundResource(R.color.colorBlack2);
            btn_settlement.setTextColor(getResources().getColor(R.color.colorBlack));
            canSettlement = false;
            //修改管理按钮状态
            btn_delete.setBackgroundResource(R.color.colorBlack2);
        }
        //将list升序排序
        Collections.sort(goodsSelectPosition);
         CalculatingPrice();
    }

    /**
     * With no inventory entity, only the quantity at that position changes locally and the list
     * redraws. With an entity, the whole cart reloads from the server through the refresh layout.
     */
    public void updateCart(int position, String type, int count, SelectSizeNewBean.InventoriesBeanX.InventoriesBean inventoryEntity) {
        if (inventoryEntity == null) {
            carts.get(position).setTotal_quantity(count);
            shoppingCartRecyclerViewAdapter.notifyDataSetChanged();
        } else {
            smartRefreshLayout.autoRefresh(50);
        }
    }

    /**
     * Reloads the cart and, when hosted by ShoppingCartNewActivity, calls its
     * slideToOverseas(true). Both happen only once the refresh layout exists.
     */
    public void updateAllCart() {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.autoRefresh(100);
            FragmentActivity activity = getActivity();
            if (activity instanceof ShoppingCartNewActivity){
                ((ShoppingCartNewActivity)activity).slideToOverseas(true);
            }
        }
    }


    /**
     * Looks up every view that the listeners and the data methods use. It runs before
     * initListener, which would otherwise attach to null views.
     */
    private void initView() {
        recycler_shoppingCart = (RecyclerView) rootView.findViewById(R.id.recycler_shoppingCart);
        // The scroll listener casts the layout manager to LinearLayoutManager, so this vertical
        // manager must stay.
        recycler_shoppingCart.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        iv_all_select = (ImageView) rootView.findViewById(R.id.iv_all_select);
        tv_all_select = (TextView) rootView.findViewById(R.id.tv_all_select);
        tv_all_price = (TextView) rootView.findViewById(R.id.tv_all_price);
        tv_all_number = (TextView) rootView.findViewById(R.id.tv_all_number);
        tv_invalid_sum = (TextView) rootView.findViewById(R.id.tv_invalid_sum);
        tv_delete = (TextView) rootView.findViewById(R.id.tv_delete);

        btn_settlement = (Button) rootView.findViewById(R.id.btn_settlement);
        btn_delete = (TextView) rootView.findViewById(R.id.btn_delete);

        ll_bottom_function = (LinearLayout) rootView.findViewById(R.id.ll_bottom_function);
        ll_bottom_btn = (LinearLayout) rootView.findViewById(R.id.ll_bottom_btn);
        ll_invalid = (LinearLayout) rootView.findViewById(R.id.ll_invalid);

        rl_Empty = (RelativeLayout) rootView.findViewById(R.id.rl_Empty);
        smartRefreshLayout = rootView.findViewById(R.id.smart);
        smartRefreshLayout.setEnableOverScrollBounce(false);//设置是否开启越界回弹功能。
        smartRefreshLayout.setHeaderTriggerRate(0.7f);//设置 Header 触发刷新的位置

    }

    /**
     * The first time the page becomes visible, it starts an automatic refresh after 50 ms, which
     * reaches initData through the refresh listener. Later visibility changes do not reload.
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible){
            if (!hasData){
                hasData = true;
                if (smartRefreshLayout!=null){
                    smartRefreshLayout.autoRefresh(50);
                }
            }
        }
    }

    /**
     * Row view of the first invalid item, looked up again on each scroll.
     */
    private View firstVisiableChildView;
    private RecyclerView.OnScrollListener invalidScrollListener;
    /**
     * On each scroll, finds the laid-out view of the first invalid item by its index in carts and
     * compares the window y of its top with the invalid-goods bar. When the row is below the bar,
     * the bar hides; otherwise it shows. When the row is not laid out, the bar's visibility stays
     * as it was.
     */
    private void  addListener(){
        // 根据第一个失效商品的位置显示或隐藏失效栏
        if (invalidScrollListener != null) {
            recycler_shoppingCart.removeOnScrollListener(invalidScrollListener);
        }
        invalidScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                firstVisiableChildView = layoutManager.findViewByPosition(carts.indexOf(invalid_cartItemsBean));
                if (firstVisiableChildView!=null){
                    int[] firstLocation = new int[2];
                    int[] bottomLocation = new int[2];
                    firstVisiableChildView.getLocationInWindow(firstLocation);
                    ll_invalid.getLocationInWindow(bottomLocation);
                    if(firstLocation[1]>bottomLocation[1]){
                        ll_invalid.setVisibility(View.GONE);
                    }else{
                        ll_invalid.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        recycler_shoppingCart.addOnScrollListener(invalidScrollListener);
    }
    /**
     * Reloads the cart only for the confirm-order request code combined with result code 401.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==ToConfirmOrder&&resultCode==401){
            initData();
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter may be null if no data ever loaded.
        if(shoppingCartRecyclerViewAdapter!=null){
            shoppingCartRecyclerViewAdapter.removeList();
        }
    }

    /**
     * Asks for an automatic refresh. Any exception is swallowed, for example a
     * NullPointerException when it is called before onCreateView has set smartRefreshLayout.
     */
    public void refreshData() {
        try {
            smartRefreshLayout.autoRefresh(50);
        }catch (Exception e){

        }
    }
}
