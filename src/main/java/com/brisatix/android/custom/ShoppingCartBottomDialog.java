/*
 * Bottom dialog for picking a size for a shopping-cart product, with the list fetched from the
 * server. onCreate finds the views, starts an authenticated request for the product's sizes, makes
 * the button read "确认" and places the window at the bottom, full width. When the response arrives,
 * an adapter is built over the sizes and given this dialog, which routes picks to
 * onRecyclerViewItemOnclickListener and then to the subclass's selectSize. The button calls toBuy
 * through onClick.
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

import com.brisatix.android.R;
import com.brisatix.android.adapter.ShoppingCartSelectSizeRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.SelectSizeBean;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.ToastUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * 购物车用于选择尺码
 */
public abstract class ShoppingCartBottomDialog extends Dialog implements View.OnClickListener{
    private TextView tv_select_price,tv_select_size, tv_buy_popupWindow;
    private RecyclerView recycler_popupWindow;
    private ShoppingCartSelectSizeRecyclerViewAdapter selectSizeRecyclerViewAdapter; // 选择尺寸的recyclerview的适配器
    /**
     * Put into the request path in initData.
     */
    private int product_id; // 商品的id
    private Activity activity;

    /**
     * Reports the picked size; toBuy fires from the confirm button whether or not a size was
     * picked.
     */
    public abstract void selectSize(int position, String size, String matrice); // 选择尺码时
    public abstract void toBuy(); // 点击购买
    public ShoppingCartBottomDialog(Activity activity, int product_id) {
        super(activity, R.style.MyDialogTheme);
        this.activity = activity;
        this.product_id = product_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popupwindow_select_size);
        initView();
        // The request is asynchronous, so the list stays empty until the response arrives.
        initData();
        tv_buy_popupWindow.setOnClickListener(this);
        setViewLocation(); // 设置dialog显示位置
        this.setCanceledOnTouchOutside(true); // 点击外部消失
    }

    private void initData() {
        // For product_id 42 the URL is API.SELECT_SIZE followed by "42/sizes.json".
        String url = API.SELECT_SIZE + product_id + "/sizes.json";
        OkHttpUtilHelper.getOkHttpNeedToken(getContext(), url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(activity, "网络出了点小问题");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Parses the whole body with Gson into SelectSizeBean and takes its sizes
                        // list.
                        SelectSizeBean selectSizeBean = new Gson().fromJson(response , SelectSizeBean.class);
                        List<SelectSizeBean.SizesBean> sizes = selectSizeBean.getSizes();
                        // The adapter exists only after a successful response; on a network error
                        // it is never built and only a toast is shown.
                        selectSizeRecyclerViewAdapter = new ShoppingCartSelectSizeRecyclerViewAdapter(activity, recycler_popupWindow, sizes, ShoppingCartBottomDialog.this);
                        recycler_popupWindow.setAdapter(selectSizeRecyclerViewAdapter);
                    }
                });
    }

    private void initView() {
        recycler_popupWindow = (RecyclerView) findViewById(R.id.recycler_popupWindow);
        tv_select_price = (TextView) findViewById(R.id.tv_select_price);
        tv_select_size = (TextView) findViewById(R.id.tv_select_size);
        tv_buy_popupWindow = (TextView) findViewById(R.id.tv_buy_popupWindow);
        recycler_popupWindow.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        tv_buy_popupWindow.setText("确认");
    }

    /**
     * Positions the window using the screen size in pixels taken from the activity's default
     * display.
     */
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
        // The vertical offset is the full screen height, pushing the window toward the bottom
        // edge.
        params.y = screenHeigh;
        params.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置窗体宽度为全屏
        params.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置窗体高度为自适应
        // Dialog.onWindowAttributesChanged applies the changed params to the window.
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
     * Must only run after the response has created the adapter, since it refreshes the adapter
     * before reporting the pick.
     */
    public void onRecyclerViewItemOnclickListener(int position, String size, String matrice) {
        selectSizeRecyclerViewAdapter.notifyDataSetChanged();
        selectSize(position, size, matrice);
    }
}
