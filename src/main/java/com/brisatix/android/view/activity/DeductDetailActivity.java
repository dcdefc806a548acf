/*
 * Lists the deduction ledger with pull-to-refresh and paging, under wallet totals passed in by the
 * caller. onCreate makes the status bar transparent, reads the wallet bean, binds views and fills
 * the totals, loads page 1, and then wires the listeners. page holds the next page number to
 * request: initData sets it to 2 after a non-empty first page (1 if empty), and toLoadMore
 * advances it only when a page adds rows. list is shared with the adapter, so load-more appends to
 * it in place and notifies the adapter.
 */
package com.brisatix.android.view.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.DeductDetailRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.DeductDetailBean;
import com.brisatix.android.bean.UserDeductWalletBean;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeductDetailActivity extends AppCompatActivity {

    /**
     * ll_no_list is the empty-state view; tapping it returns result 101 to the caller.
     */
    private LinearLayout ll_back,ll_remind,ll_no_list;
    private View view_status_height;

    private RecyclerView recyclerView;
    private DeductDetailRecyclerViewAdapter deductDetailRecyclerViewAdapter;

    private TextView tv_price_total, tv_wait_entry_price, tv_frozen_price, tv_usable_price,tv_notice;
    private SmartRefreshLayout refreshLayout;

    /**
     * Replaced on every successful refresh and appended to by load-more; the adapter holds the
     * same instance.
     */
    private List<DeductDetailBean.ListBean> list;
    /**
     * Next page to fetch with load-more; starts at 1.
     */
    private int page = 1;
    /**
     * Optional extra; when null, the totals and notice keep their layout defaults.
     */
    private UserDeductWalletBean userDeductWalletBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deduct_detail);
        // The bar is made transparent so the view_status_height spacer sized in initView can
        // occupy its space.
        setTranslucentStatus(this);
        getData();
        // initView reads userDeductWalletBean, so getData must run first.
        initView();
        initData();
        initListener();
    }

    private void getData(){
        userDeductWalletBean = (UserDeductWalletBean) getIntent().getSerializableExtra("userDeductWalletBean");
    }

    private void initListener(){
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_no_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(101);
                finish();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // initData resets page once the first page returns, so a failed refresh keeps it.
                initData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                toLoadMore();
            }
        });
    }

    private void toLoadMore(){
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
        // The page size is fixed at 10, and the page number comes from the shared field.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Deduct_Ledger_Index + "?per_page=10&page=" + page, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isDestroyed() && !isFinishing()) {
                    // Stops the load-more spinner after a 300 ms delay.
                    refreshLayout.finishLoadMore(300);
                    Gson gson = new Gson();
                    DeductDetailBean deductDetailBean = gson.fromJson(response,DeductDetailBean.class);
                    List<DeductDetailBean.ListBean> addList = deductDetailBean.getList();

                    // Rows are appended only if a first page has already created list and adapter,
                    // so a load-more before initData succeeds just stops the spinner. An empty
                    // page leaves page unchanged, so the next pull asks for the same page again.
                    // For example, page 2 returning 10 rows appends them and sets page to 3.
                    if (addList != null && !addList.isEmpty() && list != null && deductDetailRecyclerViewAdapter != null) {
                        list.addAll(addList);
                        deductDetailRecyclerViewAdapter.notifyDataSetChanged();
                        page = page + 1;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the spinner stops at once and page is not advanced, so a retry asks
                // for the same page.
                refreshLayout.finishLoadMore(0);
                String errorMessage = ErrorUtils.getErrorMessage(error);
                ToastUtils.showToast(DeductDetailActivity.this,errorMessage);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(DeductDetailActivity.this);
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     *  设置状态栏透明
     */
    public void setTranslucentStatus(Activity activity) {
        if (activity == null) {
            return;
        }
        Window win = activity.getWindow();
        if (win == null) {
            return;
        }
        // On API 21 and up, the window lays out behind the status bar and paints it transparent.
        // On API 19–20 it uses the translucent flag instead. Below 19 nothing changes.
        if (Build.VERSION.SDK_INT >= 21) {
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(Color.TRANSPARENT);

        } else if (Build.VERSION.SDK_INT >= 19) {
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void initData(){
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
        // Always requests page 1, whatever the current value of page.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Deduct_Ledger_Index + "?per_page=10&page=" + 1, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                refreshLayout.finishRefresh(100);
                Gson gson = new Gson();
                DeductDetailBean deductDetailBean = gson.fromJson(response,DeductDetailBean.class);
                // A null list is replaced with an empty one, so the adapter and later addAll calls
                // always have a list.
                list = deductDetailBean.getList();
                if (list == null) {
                    list = new ArrayList<>();
                }
                // For example, 10 rows set page to 2 and hide the empty view; 0 rows leave page at
                // 1 and show it.
                page = 1;
                if (list.size() > 0) {
                    ll_no_list.setVisibility(View.GONE);
                    page = page + 1;
                } else {
                    ll_no_list.setVisibility(View.VISIBLE);
                }
                // Each refresh binds a new adapter to the newly parsed list.
                deductDetailRecyclerViewAdapter = new DeductDetailRecyclerViewAdapter(DeductDetailActivity.this,list);
                recyclerView.setAdapter(deductDetailRecyclerViewAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the existing list and adapter stay in place.
                refreshLayout.finishRefresh(0);
                String errorMessage = ErrorUtils.getErrorMessage(error);
                ToastUtils.showToast(DeductDetailActivity.this,errorMessage);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(DeductDetailActivity.this);
            }
        };
        requestQueue.add(stringRequest);
    }

    private int getStatusBarHeight(Context context){
        // Looks up the platform's status bar height by resource name and returns 0 when the id is
        // not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    private void initView(){
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_remind = (LinearLayout) findViewById(R.id.ll_remind);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        ll_no_list = (LinearLayout) findViewById(R.id.ll_no_list);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setHeaderTriggerRate(0.7f);

        tv_price_total = (TextView) findViewById(R.id.tv_price_total);
        tv_wait_entry_price = (TextView) findViewById(R.id.tv_wait_entry_price);
        tv_frozen_price = (TextView) findViewById(R.id.tv_frozen_price);
        tv_usable_price = (TextView) findViewById(R.id.tv_usable_price);

        if (userDeductWalletBean != null) {
            // Amounts arrive as ints and pass through MathUtils.getMoney before comma formatting.
            // The usable figure is settled minus frozen, so settled 5000 and frozen 1200 format
            // from 3800.
            int mFreezeAmount = userDeductWalletBean.getFreeze_amount();
            int mSettledAmount = userDeductWalletBean.getSettled_amount();
            int mWaitSettledAmount = userDeductWalletBean.getWait_settled_amount();
            tv_price_total.setText("¥"+ MathUtils.getMonetWithComma(MathUtils.getMoney(mSettledAmount)));
            tv_wait_entry_price.setText("¥"+ MathUtils.getMonetWithComma(MathUtils.getMoney(mWaitSettledAmount)));
            tv_frozen_price.setText("¥"+ MathUtils.getMonetWithComma(MathUtils.getMoney(mFreezeAmount)));
            tv_usable_price.setText("¥"+ MathUtils.getMonetWithComma(MathUtils.getMoney(mSettledAmount - mFreezeAmount )));
            // The notice banner shows only when the notice is non-null and non-empty; otherwise it
            // is hidden.
            if (userDeductWalletBean.getNotice() != null){
                if (!userDeductWalletBean.getNotice().equals("")) {
                    ll_remind.setVisibility(View.VISIBLE);
                    tv_notice.setText(userDeductWalletBean.getNotice());
                } else {
                    ll_remind.setVisibility(View.GONE);
                }
            } else {
                ll_remind.setVisibility(View.GONE);
            }
        }
        view_status_height = findViewById(R.id.view_status_height);
        int statusBarHeight = getStatusBarHeight(this);
        // Sets the spacer's existing layout params before the first layout pass, so the content
        // starts below the transparent status bar.
        view_status_height.getLayoutParams().height = statusBarHeight;
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(DeductDetailActivity.this));
    }


}
