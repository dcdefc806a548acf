/*
 * Bottom dialog for choosing how many units of a cart item to buy, capped at the available stock.
 * onCreate finds the views, sets the title and button text, fires a Volley GET for the inventory
 * amount and positions the window at the bottom, full width. The response builds a list adapter
 * sized to the amount and given this dialog, so a picked row comes back through
 * onRecyclerViewItemOnclickListener to selectSize. The button calls toBuy through onClick.
 */
package com.brisatix.android.custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.ShoppingCartSelectNumberRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前购物车的选择数量的dialog
 */
public abstract class ShoppingCartNumberBottomDialog extends Dialog implements View.OnClickListener {
    private TextView tv_select_number, tv_buy_popupWindow;
    private RecyclerView recycler_popupWindow;
    /**
     * Only inventory_id is used by the request; product_id is stored alongside it.
     */
    private String product_id, inventory_id;
    private Activity activity;

    /**
     * Receives the row position of the chosen quantity, passed through unchanged.
     */
    public abstract void selectSize(int position); // 选择数量时
    public abstract void toBuy(); // 点击购买

    public ShoppingCartNumberBottomDialog(Activity activity, String product_id, String inventory_id) {
        super(activity, R.style.BottomDialog);
        this.activity = activity;
        this.product_id = product_id;
        this.inventory_id = inventory_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popupwindow_select_number);
        initView();
        initData();
        tv_buy_popupWindow.setOnClickListener(this);
        setViewLocation(); // 设置dialog显示位置
        this.setCanceledOnTouchOutside(true); // 点击外部消失
    }

    /**
     * The request goes through the shared SingleRequestQueue and carries the headers from
     * VolleyHelper; the list stays empty until it succeeds.
     */
    private void initData() {
        // 获取库存数量
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Inventory_Amount(inventory_id), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws JSONException if "amount" is missing or not a number, which
                    // leads to the failure toast below.
                    int amount = jsonObject.getInt("amount");
                    // Caps the choice at ten: a stock of 25 offers 10 rows, while a stock of 3
                    // offers 3.
                    if (amount > 10) {
                        amount = 10; // 最大只有10个
                    }
                    ShoppingCartSelectNumberRecyclerViewAdapter shoppingCartSelectNumberRecyclerViewAdapter = new ShoppingCartSelectNumberRecyclerViewAdapter(activity, recycler_popupWindow, ShoppingCartNumberBottomDialog.this, amount);
                    recycler_popupWindow.setAdapter(shoppingCartSelectNumberRecyclerViewAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(activity, "获取库存数量失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // The message comes from ErrorUtils; any exception raised while building or
                    // showing it is swallowed. Prefixing "" turns a null message into the text
                    // "null".
                    String message = ErrorUtils.getErrorMessage(error);
                    ToastUtils.showToast(activity, "" + message);
                } catch (Exception ignored) {

                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // getHeaders is overridden so that VolleyHelper can supply the headers for this
                // request.
                return VolleyHelper.getHeaders(getContext());
            }
        };
        // Adding the request to the queue starts it.
        SingleRequestQueue.getRequestQueue(activity).add(stringRequest);
    }

    private void initView() {
        recycler_popupWindow = (RecyclerView) findViewById(R.id.recycler_popupWindow);
        tv_buy_popupWindow = (TextView) findViewById(R.id.tv_buy_popupWindow);
        tv_select_number = (TextView) findViewById(R.id.tv_select_number);
        recycler_popupWindow.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        tv_buy_popupWindow.setText("确认");
        tv_select_number.setText("请选择数量");
    }

    private void setViewLocation() {
        // 首先通过windowmanager获取屏幕的尺寸
        WindowManager windowManager = activity.getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeigh = displayMetrics.heightPixels;
        // 获得当前dialog的各种属性，和当前Activity一样
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // 设置位置
        params.x = 0;
        params.y = screenHeigh;
        params.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置窗体宽度为全屏
        params.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置窗体高度为自适应
        onWindowAttributesChanged(params); // 使属性生效
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_buy_popupWindow: // 点击购买
                toBuy();
                break;
        }
    }

    /**
     * Forwards the picked position with no other work; the adapter is given this dialog when it is
     * built.
     */
    public void onRecyclerViewItemOnclickListener(int position) {
        selectSize(position);
    }
}
