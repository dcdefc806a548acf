/*
 * Shows the signed-in user's overseas shopping cart as a list. Users can select items and see a
 * running total, delete items in edit mode, clear unavailable items and move on to order
 * confirmation. A pull-to-refresh, or the first time the fragment becomes visible, runs initData:
 * it fetches the cart with a Volley GET and passes the parsed bean to showData. showData puts the
 * sellable items first and the invalid ones after them in carts, then applies selectAll. Selection
 * is held in goodsSelectPosition as sorted indices into carts, and every selection change ends in
 * CalculatingPrice, which rewrites the totals and re-attaches the scroll listener that shows or
 * hides the invalid-items banner.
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
import com.brisatix.android.adapter.ShoppingCartRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.SelectSizeNewBean;
import com.brisatix.android.bean.ShoppingCartNewBean;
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

public class OverseasShoppingCartFragment extends ViewPagerFragment {
    /**
     * Static, so every instance of this fragment shares it; settlement clicks closer together than
     * DELAY milliseconds to the last accepted one are refused.
     */
    private static long lastClickTime;
    public static final int DELAY = 3000;
    private TextView btn_delete;//编辑状态下的删除（文字按钮）
    private Button btn_settlement;//非编辑状态下的结算（文字按钮）
    private LinearLayout ll_bottom_function;//底部功能区，负责底部状态切换
    private LinearLayout ll_bottom_btn;//底部非编辑状态
    private RelativeLayout rl_Empty;//空购物车
    private ImageView iv_all_select;//全选（图片按钮）
    private TextView tv_all_select;//全选（文字按钮）
    private TextView tv_all_price;//所有选中商品价格
    private TextView tv_all_number;//所有选中商品数量
    /**
     * Mirrors the state of the select-all icon; selectAll, goodsSelect, goodsCancelSelect and
     * shapeShow keep it in step with that icon.
     */
    private boolean is_all_checked;
    /**
     * Gates the settlement button's click handler. It is set true only when at least one item is
     * selected.
     */
    private boolean canSettlement = false;//是否可结算
    private RecyclerView recycler_shoppingCart;//购物车数据
    private ShoppingCartRecyclerViewAdapter shoppingCartRecyclerViewAdapter;//购物车适配器
    /**
     * Indices into carts, not item ids. selectAll adds them in ascending order and
     * goodsSelect/goodsCancelSelect re-sort them, and the delete loop relies on that order.
     */
    private ArrayList<Integer> goodsSelectPosition = new ArrayList<>();/*保存选中商品的位置*/
    private SmartRefreshLayout smartRefreshLayout;
    private ShoppingCartNewBean shoppingCartNewBean;
    /**
     * Sellable items first, then every invalid item appended by showData. The adapter is built on
     * this same list object, so changes here show after notifyDataSetChanged.
     */
    private List<ShoppingCartNewBean.CartItemsBean> carts = new ArrayList<>();//全部的购物车商品
    /**
     * Items that are not selling or have zero size quantity. They are also present at the tail of
     * carts, so the selectable count is carts.size() minus this size.
     */
    private List<ShoppingCartNewBean.CartItemsBean> invalidCarts = new ArrayList<>();//全部的购物车里的失效商品
    /**
     * Raw item list from the last parsed response; showData copies its entries into carts and
     * invalidCarts.
     */
    private List<ShoppingCartNewBean.CartItemsBean> cart_items;
    private TextView tv_invalid_sum;//失效商品数量
    private TextView tv_tax_included;//含税
    private LinearLayout ll_invalid;//失效商品提示区域
    private TextView tv_delete;//清空失效商品
    /**
     * Set by showCartEmpty and cleared by showData when items exist; while true, shapeShow ignores
     * edit-mode toggles.
     */
    private boolean isEmpty = false;//当前购物车是空的吗
    /**
     * Carried across reloads: showData copies it into each item's shape flag and picks
     * selectAll(false) or selectAll(true) from it.
     */
    private boolean editIsCheck = false;//标记当前是否是编辑状态
    /**
     * Request code for the confirm-order screen, matched in onActivityResult.
     */
    private final int ToConfirmOrder = 2;
    /**
     * First invalid item of the last load; the scroll listener finds its row through carts.indexOf
     * to place the invalid-items banner.
     */
    private ShoppingCartNewBean.CartItemsBean invalid_cartItemsBean;//购物车列表中失效商品
    private View firstVisiableChildView;
    /**
     * Makes onFragmentVisibleChange start the automatic refresh only on the first visible change.
     */
    private boolean hasData = false;

    /**
     * Starts with the select-all state on, which matches showData calling selectAll(true) when not
     * in edit mode.
     */
    public OverseasShoppingCartFragment() {
        is_all_checked = true;
    }

    public static OverseasShoppingCartFragment newInstance() {
        return new OverseasShoppingCartFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initListener, because the listeners are attached to the views
        // it looks up.
        rootView = inflater.inflate(R.layout.fragment_shoppingcart_overseas, container, false);
        initView();
        initListener();
        return rootView;
    }

    //  初始化数据
    private void initData() {
        // Only a signed-in user gets a request. Otherwise the refresh animation is closed and the
        // empty view is shown without touching carts.
        if (SPCacheUtils.getIsLogin(getActivity())) {
            StringRequest request = new StringRequest(Request.Method.GET, API.Foreign_Cart_Items_List, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (smartRefreshLayout != null) {
                        // Closes the pull-to-refresh animation on success as well as on error, so
                        // the header does not stay spinning.
                        smartRefreshLayout.finishRefresh(100);
                    }
                    // The whole cart is replaced on every successful response; showData rebuilds
                    // carts and invalidCarts from cart_items.
                    shoppingCartNewBean = new Gson().fromJson(response, ShoppingCartNewBean.class);
                    cart_items = shoppingCartNewBean.getCart_items();
                    showData();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (smartRefreshLayout != null) {
                        smartRefreshLayout.finishRefresh(100);
                    }
                    ToastUtils.showToast(getActivity(), ErrorUtils.getErrorMessage(error));
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Each request carries the headers from VolleyHelper built from the current
                    // context.
                    return VolleyHelper.getHeaders(getContext());
                }
            };
            SingleRequestQueue.getRequestQueue(getContext()).add(request);
        } else {
            if (smartRefreshLayout != null) {
                smartRefreshLayout.finishRefresh(100);
            }
            showCartEmpty();
        }
    }

    /*
     * 编辑与完成切换  true=完成 false=编辑
     * */
    public void shapeShow(boolean isResult) {
        // isResult true leaves edit mode, restoring totals and settlement and re-selecting
        // everything. False enters edit mode, showing delete and clearing every selection.
        if (isEmpty) {//如果购物车是空的，界面不变
            return;
        }
        if (isResult) {//完成
            editIsCheck = false;//将是否是编辑状态的字段赋为否
            ll_bottom_btn.setVisibility(View.VISIBLE);
            tv_all_price.setVisibility(View.VISIBLE);
            tv_all_number.setVisibility(View.VISIBLE);
            btn_delete.setVisibility(View.GONE);
            // Each item's shape flag tells the adapter which row form to draw; it is reset here
            // for every entry in carts.
            for (int i = 0; i < carts.size(); i++) {
                carts.get(i).setShowShape(false);
            }
            iv_all_select.setImageResource(R.mipmap.shopping_cart_goods_select);
            is_all_checked = true;
            // selectAll sets is_all_checked and the icon again itself, so these two lines only
            // match what it will produce.
            selectAll(true);//从编辑状态下返回开始全选
        } else {//编辑
            editIsCheck = true;
            ll_bottom_btn.setVisibility(View.GONE);
            tv_all_price.setVisibility(View.GONE);
            tv_all_number.setVisibility(View.GONE);
            btn_delete.setVisibility(View.VISIBLE);
            for (int i = 0; i < carts.size(); i++) {
                carts.get(i).setShowShape(true);
            }
            iv_all_select.setImageResource(R.mipmap.shopping_cart_goods_normal);
            is_all_checked = false;
            selectAll(false);//进入编辑状态下将所有全选状态改为false，购物车全部设为未选中状态
        }
    }

    //绑定点击事件
    public void initListener() {
        //商品全选框
        iv_all_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //改变全选图标状态，selectAll方法里已经处理购物车状态
                if (!is_all_checked) {
                    iv_all_select.setImageResource(R.mipmap.shopping_cart_goods_select);
                    selectAll(true);
                } else {
                    iv_all_select.setImageResource(R.mipmap.shopping_cart_goods_normal);
                    selectAll(false);
                }
            }
        });

        //商品全选框文字按钮
        tv_all_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //改变全选图标状态，selectAll方法里已经处理购物车状态
                if (!is_all_checked) {
                    iv_all_select.setImageResource(R.mipmap.shopping_cart_goods_select);
                    selectAll(true);
                } else {
                    iv_all_select.setImageResource(R.mipmap.shopping_cart_goods_normal);
                    selectAll(false);
                }
            }
        });

        //商品删除
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, no request is sent and the list is left as is.
                if (goodsSelectPosition.size() == 0) {
                    return;
                }
                StringBuilder s = new StringBuilder();
                // Walks the sorted positions from highest to lowest, so removing one index does
                // not shift the indices still to be removed. For example, with positions [1, 3],
                // index 3 is removed before 1, and both point at the items that were selected.
                for (int i = goodsSelectPosition.size() - 1; i >= 0; i--) {
                    s.append(carts.get(goodsSelectPosition.get(i)).getInventory_id()).append(",");
                    // The cast picks List.remove(int index); passing the Integer would call
                    // remove(Object) and look for an equal element instead.
                    carts.remove((int) goodsSelectPosition.get(i));
                    //if购物车为空的控制
                    if (carts.size() == 0 && invalidCarts.size() == 0) {
                        ll_bottom_function.setVisibility(View.GONE);
                        rl_Empty.setVisibility(View.VISIBLE);
                    }
                }
                // The local list has already been changed before this request runs. A failure only
                // shows a toast and does not put the removed items back.
                StringRequest request = new StringRequest(Request.Method.POST, API.CartItem_Batch_Delete,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                ToastUtils.showToast(getContext(), ErrorUtils.getErrorMessage(error));
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<>();
                        // Each inventory id is followed by a comma, so "flags" ends with a
                        // trailing comma.
                        map.put("flags", s.toString());
                        map.put("is_domestic", "false");
                        return map;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return VolleyHelper.getHeaders(getContext());
                    }
                };
                SingleRequestQueue.getRequestQueue(getContext()).add(request);
                // Cleared after the removals, because the old indices no longer point at the same
                // items.
                goodsSelectPosition.clear();
                shoppingCartRecyclerViewAdapter.removeList();
                shoppingCartRecyclerViewAdapter.notifyDataSetChanged();
            }
        });

        //结算
        btn_settlement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                // For example, with an accepted click at 10000 ms, a click at 12000 is refused
                // with a toast (2000 is not over 3000), while one at 13500 goes through.
                if (currentTime - lastClickTime > DELAY) {
                    //本次点击可执行
                    lastClickTime = currentTime;
                    if (canSettlement) {
                        if (SPCacheUtils.getIsLogin(getActivity())) {
                            List<ShoppingCartNewBean.CartItemsBean> list = new ArrayList<>();
                            Intent intent = new Intent(getContext(), ConfirmOrderActivity.class);
                            // The selected items are gathered in ascending position order and
                            // wrapped in a fresh bean, so only they reach the confirm-order screen
                            // as JSON.
                            for (int i = 0; i < goodsSelectPosition.size(); i++) {
                                list.add(carts.get((int) goodsSelectPosition.get(i)));
                            }
                            ShoppingCartNewBean shoppingCartNewBean = new ShoppingCartNewBean();
                            shoppingCartNewBean.setCart_items(list);
                            intent.putExtra("shoppingCartNewBeanJson", new Gson().toJson(shoppingCartNewBean));
                            startActivityForResult(intent, ToConfirmOrder);
                        } else {
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            // Request code 1 has no case in onActivityResult, so returning from
                            // login does not reload here.
                            startActivityForResult(intent, 1);
                        }
                    }
                } else {
                    ToastUtils.showToast(getContext(), "请勿频繁点击");
                }
            }
        });

        //下拉刷新
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Every pull reloads the whole cart through initData.
                initData();
            }
        });
    }

    /*
     * 全选
     * */
    public void selectAll(boolean selectStatus) {
        // Positions are rebuilt from scratch below, so stale indices from an earlier load or
        // selection never survive.
        goodsSelectPosition.clear();
        if (!selectStatus) {
            //取消全选
            btn_settlement.setBackgroundResource(R.color.colorBlack2);
            btn_settlement.setTextColor(getResources().getColor(R.color.colorBlack));
            canSettlement = false;
            btn_delete.setBackgroundResource(R.color.colorBlack2);
        } else {//全选
            btn_settlement.setBackgroundResource(R.color.colorBlack);
            btn_settlement.setTextColor(getResources().getColor(R.color.colorWhite));
            canSettlement = true;
            btn_delete.setBackgroundResource(R.color.colorBlack);
        }
        for (int i = 0; i < carts.size(); i++) {
            // Only selling items with a positive size quantity are checked or recorded. Invalid
            // items keep their flag and never enter goodsSelectPosition.
            if (carts.get(i).getStatus().equals("selling") && carts.get(i).getSize_total_quantity() > 0) {
                carts.get(i).setIschecked(selectStatus);
                if (selectStatus) {
                    goodsSelectPosition.add(i);
                }
            }
        }
        //没有可选商品时结算按钮为不可用状态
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
        // Totals are recalculated from the new positions before the adapter redraws.
        CalculatingPrice();
        if (shoppingCartRecyclerViewAdapter != null) {
            shoppingCartRecyclerViewAdapter.removeList();
            shoppingCartRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /*
     * 处理刷新之后的购物车数据
     * */
    private void showData() {
        // The response can arrive after the fragment has left its activity, or while the activity
        // is finishing or destroyed; nothing is updated then.
        if (getActivity() == null) {
            return;
        }
        if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
            if (SPCacheUtils.getIsLogin(getActivity())) {
                carts.clear();
                invalidCarts.clear();
                // The tax-included label follows the response's customs-payment flag on every
                // load.
                if (shoppingCartNewBean.isOpen_customs_payment()) {
                    tv_tax_included.setVisibility(View.VISIBLE);
                } else {
                    tv_tax_included.setVisibility(View.GONE);
                }
                for (int i = 0; i < cart_items.size(); i++) {
                    // This test uses quantity != 0, while selectAll needs > 0; an item that fails
                    // here is moved to the invalid group.
                    if (cart_items.get(i).getStatus().equals("selling") && cart_items.get(i).getSize_total_quantity() != 0) {
                        cart_items.get(i).setShowShape(editIsCheck);
                        carts.add(cart_items.get(i));
                    } else {
                        // Rewrites the status so the later "selling" checks treat the item as
                        // invalid, even when it was still selling but had zero quantity.
                        cart_items.get(i).setStatus("undercarriage");
                        invalidCarts.add(cart_items.get(i));
                    }
                }
                if (invalidCarts.size() > 0) {
                    // Only the first invalid item is kept, since the invalid items sit together at
                    // the tail of carts and the banner tracks the start of that block.
                    invalid_cartItemsBean = invalidCarts.get(0);
                }

                // Invalid items are appended after the sellable ones, so sellable items take
                // positions 0 to n-1.
                carts.addAll(invalidCarts);
                int invalidNumber = 0;//失效商品数量
                // Every appended invalid item had its status set to "undercarriage", so this count
                // equals invalidCarts.size().
                for (int i = 0; i < carts.size(); i++) {
                    if (!carts.get(i).getStatus().equals("selling")) {
                        invalidNumber++;
                    }
                }
                tv_invalid_sum.setText("失效商品:" + invalidNumber + "件");
                tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        emptyingInvalidGoods();//清空失效商品
                    }
                });
                if (shoppingCartRecyclerViewAdapter != null) {
                    shoppingCartRecyclerViewAdapter.removeList();
                    shoppingCartRecyclerViewAdapter.notifyDataSetChanged();
                } else {
                    // The adapter is created once and holds the carts list itself; later loads
                    // only refill that list and notify.
                    shoppingCartRecyclerViewAdapter = new ShoppingCartRecyclerViewAdapter(this, recycler_shoppingCart, carts, shoppingCartNewBean.getLimit_notice());
                    recycler_shoppingCart.setAdapter(shoppingCartRecyclerViewAdapter);
                }
                if (carts.size() > 0) {//购物车有商品
                    ll_bottom_function.setVisibility(View.VISIBLE);
                    rl_Empty.setVisibility(View.GONE);
                    isEmpty = false;
                } else {//购物车空的
                    showCartEmpty();
                }
                //处理当前购物车是不是编辑状态
                if (editIsCheck) {
                    selectAll(false);
                } else {
                    selectAll(true);
                }
            } else {
                showCartEmpty();
            }
        }

    }

    /*
     * 删除失效商品
     * */
    public void emptyingInvalidGoods() {
        StringBuilder s = new StringBuilder();
        // Joins the invalid inventory ids with commas and no trailing one; for three items the
        // string is "a,b,c".
        for (int i = 0; i < invalidCarts.size(); i++) {
            if (i == invalidCarts.size() - 1) {
                s.append(invalidCarts.get((i)).getInventory_id());
            } else {
                s.append(invalidCarts.get(i).getInventory_id()).append(",");
            }
        }
        StringRequest request = new StringRequest(Request.Method.POST, API.CartItem_Batch_Delete,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ToastUtils.showToast(getContext(), "删除成功");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.showToast(getContext(), ErrorUtils.getErrorMessage(error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("flags", s.toString());
                map.put("is_domestic", "false");
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(getContext());
            }
        };
        SingleRequestQueue.getRequestQueue(getContext()).add(request);
        // Invalid rows are found again by status in carts, so they can be removed from the shared
        // list without waiting for the server reply.
        List<ShoppingCartNewBean.CartItemsBean> list = new ArrayList<>();
        for (int i = 0; i < carts.size(); i++) {
            if (!carts.get(i).getStatus().equals("selling")) {
                list.add(carts.get(i));
            }
        }
        ll_invalid.setVisibility(View.GONE);
        carts.removeAll(list);//删除数据
        invalidCarts.clear();
        shoppingCartRecyclerViewAdapter.removeList();
        shoppingCartRecyclerViewAdapter.notifyDataSetChanged();
        // invalidCarts was just cleared, so carts alone decides whether the empty view appears.
        if (carts.size() == 0) {
            ll_bottom_function.setVisibility(View.GONE);
            rl_Empty.setVisibility(View.VISIBLE);
        }
    }


    /*
     * 计算商品总价
     * */
    public void CalculatingPrice() {
        // Adds up each selected, selling item's price times its quantity. The price is the
        // activity price while start <= now < end, else a non-zero VIP price, else a non-zero
        // discount price, else the original price.
        BigDecimal totalPrice = new BigDecimal(0);
        int totalCount = 0;
        for (int i = 0; i < goodsSelectPosition.size(); i++) {
            if (carts.get(goodsSelectPosition.get(i)).getStatus().equals("selling")) {
                // For example, with the activity window passed, VIP price 0 and discount price
                // 8000 with quantity 2, the discount branch adds 16000.
                if (carts.get(goodsSelectPosition.get(i)).getActivity_start_time() <= DateUtils.getTime_Now()
                        && carts.get(goodsSelectPosition.get(i)).getActivity_end_time() > DateUtils.getTime_Now()) {
                    totalPrice = totalPrice.add(new BigDecimal(carts.get(goodsSelectPosition.get(i)).getActivity_selling_price())
                            .multiply(new BigDecimal(carts.get(goodsSelectPosition.get(i)).getTotal_quantity())));
                } else if (carts.get(goodsSelectPosition.get(i)).getVip_price() != 0) {
                    totalPrice = totalPrice.add(new BigDecimal(carts.get(goodsSelectPosition.get(i)).getVip_price())
                            .multiply(new BigDecimal(carts.get(goodsSelectPosition.get(i)).getTotal_quantity())));
                } else if (carts.get(goodsSelectPosition.get(i)).getDiscount_price() != 0) {
                    totalPrice = totalPrice.add(new BigDecimal(carts.get(goodsSelectPosition.get(i)).getDiscount_price())
                            .multiply(new BigDecimal(carts.get(goodsSelectPosition.get(i)).getTotal_quantity())));
                } else {
                    totalPrice = totalPrice.add(new BigDecimal(carts.get(goodsSelectPosition.get(i)).getOrigin_price())
                            .multiply(new BigDecimal(carts.get(goodsSelectPosition.get(i)).getTotal_quantity())));
                }
                // Only items that passed the "selling" check are counted, so invalid entries add
                // neither price nor quantity.
                totalCount = totalCount + (carts.get(goodsSelectPosition.get(i)).getTotal_quantity());
            }
        }
        // The sum is divided by 100 before formatting, so a total of 16000 is shown as 160
        // formatted by MathUtils.
        String string = MathUtils.getMonetWithComma(totalPrice.divide(new BigDecimal(100)));
        tv_all_price.setText("¥" + string);
        tv_all_number.setText("共计" + totalCount + "件");
        // Each recalculation replaces the scroll listener so it uses the current list.
        addListener();
    }

    /*
     * 单独选一个商品
     * */
    public void goodsSelect(int position) {
        // Positions are appended, then sorted below, which keeps the ascending order the delete
        // loop depends on.
        goodsSelectPosition.add(position);
        // Compares against the selectable count. With 5 rows of which 2 are invalid, the third
        // selection makes 3 equal 3 and the select-all icon turns on.
        if (goodsSelectPosition.size() == carts.size() - invalidCarts.size()) {
            iv_all_select.setImageResource(R.mipmap.shopping_cart_goods_select);
            is_all_checked = true;
        }
        btn_delete.setBackgroundResource(R.color.colorBlack);
        btn_settlement.setBackgroundResource(R.color.colorBlack);
        btn_settlement.setTextColor(getResources().getColor(R.color.colorWhite));
        canSettlement = true;
        // Sorting after each add keeps the positions ascending for the reverse delete loop and the
        // settlement list.
        Collections.sort(goodsSelectPosition);
        CalculatingPrice();
    }

    /*
     * 取消选中
     * */
    public void goodsCancelSelect(int position) {
        // Removes the entry equal to the given position; Integer is unboxed for the == comparison,
        // so values are compared.
        for (int i = 0; i < goodsSelectPosition.size(); i++) {
            if (goodsSelectPosition.get(i) == position) {
                goodsSelectPosition.remove(i);
            }
        }
        // Any count below the selectable total turns the select-all icon off.
        if (goodsSelectPosition.size() < carts.size() - invalidCarts.size()) {
            iv_all_select.setImageResource(R.mipmap.shopping_cart_goods_normal);
            is_all_checked = false;
        }

        // Settlement and delete look disabled only once the last selection is gone.
        if (goodsSelectPosition.size() == 0) {
            btn_settlement.setBackgroundResource(R.color.colorBlack2);
            btn_settlement.setTextColor(getResources().getColor(R.color.colorBlack));
            canSettlement = false;
            btn_delete.setBackgroundResource(R.color.colorBlack2);
        }
        Collections.sort(goodsSelectPosition);
        //重新计算价格
        CalculatingPrice();
    }

    /*
     * 单个商品的数量变化刷新商品数据
     * */
    public void updateCart(int position, String url, int number, SelectSizeNewBean.InventoriesBeanX.InventoriesBean currentSelectedInventoriesBean) {
        // A null inventory bean means only the quantity changed, so just that row is updated
        // locally. Otherwise the whole cart is reloaded through the refresh header.
        if (currentSelectedInventoriesBean == null) {
            carts.get(position).setTotal_quantity(number);

            shoppingCartRecyclerViewAdapter.notifyDataSetChanged();
        } else {
            //刷新所有购物车
            smartRefreshLayout.autoRefresh(50);
        }
    }

    /*
     * 刷新全部购物车
     * */
    public void updateAllCart() {
        // Nothing happens before the view exists. After the refresh starts, a host of type
        // ShoppingCartNewActivity is told to slideToOverseas with false.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.autoRefresh(100);
            FragmentActivity activity = getActivity();
            if (activity instanceof ShoppingCartNewActivity) {
                ((ShoppingCartNewActivity) activity).slideToOverseas(false);
            }
        }
    }

    /*
     * 通用控件初始化
     * */
    private void initView() {
        recycler_shoppingCart = rootView.findViewById(R.id.recycler_shoppingCart);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recycler_shoppingCart.setLayoutManager(linearLayoutManager);
        iv_all_select = rootView.findViewById(R.id.iv_all_select);
        tv_all_select = rootView.findViewById(R.id.tv_all_select);
        tv_all_price = rootView.findViewById(R.id.tv_all_price);
        tv_all_number = rootView.findViewById(R.id.tv_all_number);
        tv_invalid_sum = rootView.findViewById(R.id.tv_invalid_sum);
        tv_delete = rootView.findViewById(R.id.tv_delete);
        tv_tax_included = rootView.findViewById(R.id.tv_tax_included);
        btn_settlement = rootView.findViewById(R.id.btn_settlement);
        btn_delete = rootView.findViewById(R.id.btn_delete);
        ll_bottom_function = rootView.findViewById(R.id.ll_bottom_function);
        ll_bottom_btn = rootView.findViewById(R.id.ll_bottom_btn);
        ll_invalid = rootView.findViewById(R.id.ll_invalid);
        rl_Empty = rootView.findViewById(R.id.rl_Empty);
        smartRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        // The header refresh fires at 0.7 of the header height, and over-scroll bounce is turned
        // off.
        smartRefreshLayout.setEnableOverScrollBounce(false);
        smartRefreshLayout.setHeaderTriggerRate(0.7f);
    }

    /*
     * 控制当前购物车是否为空的界面
     * */
    private void showCartEmpty() {
        // Only the views and the flag change; carts and invalidCarts keep whatever they held.
        ll_bottom_function.setVisibility(View.GONE);
        rl_Empty.setVisibility(View.VISIBLE);
        isEmpty = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the confirm-order request with result code 401 reloads the cart; every other
        // combination is ignored.
        switch (requestCode) {
            case ToConfirmOrder:
                if (resultCode == 401) {
                    initData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * super is not called, so this fragment writes nothing into outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is kept in its field after the view is destroyed, and showData reuses it
        // rather than building a new one.
        if (shoppingCartRecyclerViewAdapter != null) {
            shoppingCartRecyclerViewAdapter.removeList();
        }
    }

    public void refreshData() {
        // Any exception from starting the refresh is swallowed, for example when the view has not
        // been created and smartRefreshLayout is still null.
        try {
            smartRefreshLayout.autoRefresh(50);
        } catch (Exception e) {
        }
    }

    /*
     * 更改失效商品的滚动监听
     * */
    private RecyclerView.OnScrollListener invalidScrollListener;
    /**
     * Removes the listener added last time before adding a new one, so only one stays attached
     * however often CalculatingPrice runs.
     */
    private void addListener() {
        if (invalidScrollListener != null) {
            recycler_shoppingCart.removeOnScrollListener(invalidScrollListener);
        }
        invalidScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Looks up the row of the first invalid item. When that row is not on screen the
                // view is null, and the banner keeps its current visibility.
                firstVisiableChildView = linearLayoutManager.findViewByPosition(carts.indexOf(invalid_cartItemsBean));
                if (firstVisiableChildView != null) {
                    int[] location1 = new int[2];
                    int[] location2 = new int[2];
                    firstVisiableChildView.getLocationInWindow(location1);
                    ll_invalid.getLocationInWindow(location2);
                    // Window y values are compared: if the first invalid row starts below the
                    // banner the banner is hidden, otherwise it is shown.
                    if (location1[1] > location2[1]) {
                        ll_invalid.setVisibility(View.GONE);
                    } else {
                        ll_invalid.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        recycler_shoppingCart.addOnScrollListener(invalidScrollListener);
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Only the first time the fragment becomes visible starts an automatic refresh; later
        // loads come from pulls, refreshData, updateAllCart or onActivityResult.
        if (isVisible && !hasData) {
            hasData = true;
            if (smartRefreshLayout != null) {
                smartRefreshLayout.autoRefresh(50);
            }
        }
    }
}
