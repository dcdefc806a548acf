/*
 * Lists trade transactions from the account balance record endpoint in a RecyclerView, with
 * pull-to-refresh and load-more paging. Every fetch goes through initData, which builds the URL
 * from the current page; the response callback replaces the list on page 1 and appends to it on
 * later pages. page is the page being requested and loadedPage the last one that succeeded, so a
 * failed request can roll page back. A wait dialog shown at start is dismissed by the first
 * request's callback.
 */
package com.brisatix.android.view.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.adapter.ConsumptionDetailRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.AccountBalancesTransactionRecordBean;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.UpdateUI;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class TradeConsumptionDetailActivity extends AppCompatActivity {

    private LinearLayout ll_back;
    private ImageView iv_head_anim;
    private ImageView iv_foot_anim;
    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private ConsumptionDetailRecyclerViewAdapter consumptionDetailRecyclerViewAdapter;
    /**
     * Null until a page-1 response arrives; later pages are appended into this same list.
     */
    private List<AccountBalancesTransactionRecordBean.AccountTransactionsBean> account_transactions;
    private WaitDialog waitDialog;

    /**
     * Page to request next; set to 1 by refresh and advanced by load more.
     */
    private int page = 1;
    /**
     * Last page that returned successfully, used to undo page after an error.
     */
    private int loadedPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumption_detail);

        UpdateUI.setMiuiStatusBarDarkMode(this, true);

        initView();
        initData();
        initListener();
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts at page 1, so the response path rebuilds the adapter from a
                // fresh list.
                page = 1;
                initData();
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Page only advances once a first page has loaded; before that, load more simply
                // re-requests the current page.
                if (account_transactions != null) {
                    page++;
                }
                initData();
            }
        });

    }

    private void initData() {
        // For page 2 this builds the endpoint followed by ?page=2&category=trade.
        StringBuffer url = new StringBuffer(API.Account_Balances_Transaction_Record);
        url.append("?");
        url.append("page");
        url.append("=");
        url.append(page);
        url.append("&");
        url.append("category");
        url.append("=");
        url.append("trade");

        OkHttpUtilHelper.getOkHttpNeedToken(TradeConsumptionDetailActivity.this, String.valueOf(url))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Rolls back a failed advance: with loadedPage 2, a load more that asked for page
                // 3 and failed resets page to 2, so the next load more asks for 3 again.
                page = loadedPage;

                // Refresh and load more are checked separately, since either gesture may have
                // started this request; the header closes at once and the footer after 300 ms.
                if (smartRefreshLayout.getState() == RefreshState.Refreshing) {
                    smartRefreshLayout.finishRefresh(0);
                }

                if (smartRefreshLayout.getState() == RefreshState.Loading) {
                    smartRefreshLayout.finishLoadMore(300);
                }

                // The dialog is only touched while the activity is alive, as the callback can
                // arrive after it has begun closing.
                if (!isDestroyed() && !isFinishing()) {
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (smartRefreshLayout.getState() == RefreshState.Refreshing) {
                    smartRefreshLayout.finishRefresh(0);
                }

                if (smartRefreshLayout.getState() == RefreshState.Loading) {
                    smartRefreshLayout.finishLoadMore(300);
                }
                // Recorded before the activity check, so a successful page counts as loaded even
                // if the screen is closing.
                loadedPage = page;

                if (!isDestroyed() && !isFinishing()) {
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }

                    // Page 1 replaces both the list and the adapter; any later page appends its
                    // items to the existing list.
                    if (page == 1){
                        AccountBalancesTransactionRecordBean accountBalancesTransactionRecordBean = new Gson().fromJson(response, AccountBalancesTransactionRecordBean.class);
                        account_transactions = accountBalancesTransactionRecordBean.getAccount_transactions();

                        consumptionDetailRecyclerViewAdapter = new ConsumptionDetailRecyclerViewAdapter(TradeConsumptionDetailActivity.this, account_transactions);
                        recyclerView.setAdapter(consumptionDetailRecyclerViewAdapter);
                    }else {
                        AccountBalancesTransactionRecordBean accountBalancesTransactionRecordBean = new Gson().fromJson(response, AccountBalancesTransactionRecordBean.class);
                        List<AccountBalancesTransactionRecordBean.AccountTransactionsBean> account_transactions_list = accountBalancesTransactionRecordBean.getAccount_transactions();

                        int addCount = 0;
                        for (int i = 0; i < account_transactions_list.size(); i++) {
                            account_transactions.add(account_transactions_list.get(i));
                            addCount++;
                        }

                        // An empty later page adds nothing, so no redraw is requested.
                        if (addCount > 0){
                            consumptionDetailRecyclerViewAdapter.notifyDataSetChanged();
                        }

                    }



                }
            }
        });
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        iv_head_anim = findViewById(R.id.iv_head_anim);
        iv_foot_anim = findViewById(R.id.iv_foot_anim);
        recyclerView = findViewById(R.id.recyclerView);
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableOverScrollBounce(false);
        smartRefreshLayout.setHeaderTriggerRate(0.5f);
        recyclerView.setLayoutManager(new LinearLayoutManager(TradeConsumptionDetailActivity.this));
        // Both image backgrounds are cast to AnimationDrawable, so the layout must give them
        // frame-animation backgrounds or this cast throws; the animations run for the screen's
        // lifetime.
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_head_anim.getBackground();
        AnimationDrawable animationDrawable1 = (AnimationDrawable) iv_foot_anim.getBackground();
        animationDrawable.start();
        animationDrawable1.start();

        // Shown before the first request completes and dismissed by that request's callback.
        waitDialog = new WaitDialog(TradeConsumptionDetailActivity.this);
        waitDialog.show();


    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
