/*
 * Shows the account-balance transaction history as a paged list. Pull-to-refresh reloads page 1
 * and replaces the adapter, and load-more fetches the next page and appends it to the same list.
 * Both gestures call initData, which passes the page field to a token request through
 * OkHttpUtilHelper. The callbacks finish whichever refresh gesture is active, record or roll back
 * the page, and close the wait dialog opened in initView. Page views are reported to the analytics
 * agent in onResume and onPause.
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

/**
 * 消费明细
 */
public class ConsumptionDetailActivity extends AppCompatActivity {


    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Pages are 1-based. Refresh resets to 1, and load-more advances the page before the request
     * (or loads page 1 if no list exists yet). onError goes back to the last page that loaded.
     */
    private int page = 1;
    /**
     * Example: after page 2 loads, load-more sets page to 3. If that fails, page goes back to 2,
     * so the next load-more asks for 3 again.
     */
    private int loadedPage = 1;
    private ConsumptionDetailRecyclerViewAdapter consumptionDetailRecyclerViewAdapter;
    /**
     * The adapter holds this same list. Page 1 replaces the reference along with the adapter, and
     * later pages append to it in place before notifying.
     */
    private List<AccountBalancesTransactionRecordBean.AccountTransactionsBean> account_transactions;
    private WaitDialog waitDialog;
    private ImageView iv_head_anim;
    private ImageView iv_foot_anim;
    private LinearLayout ll_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumption_detail);
        // Turns on dark status-bar mode for this screen.
        UpdateUI.setMiuiStatusBarDarkMode(this,true);
        initView();
        // The first load runs with page 1 and no gesture active, so the finish calls are skipped
        // and only the wait dialog is closed.
        initData();
        initListener();
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                initData();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // While no list exists, load-more asks for page 1, which builds the adapter
                // instead of appending to a null list.
                page = account_transactions == null ? 1 : page + 1;
                initData();
            }
        });
    }

    private void initData(){

        // The page number goes in the query string of the token request.
        OkHttpUtilHelper.getOkHttpNeedToken(this,API.Account_Balances_Transaction_Record + "?page=" + page).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                page = loadedPage;
                // The state checks end only the active gesture. Refresh ends at once, while
                // load-more ends after 300 ms.
                if(smartRefreshLayout.getState() == RefreshState.Refreshing){
                    smartRefreshLayout.finishRefresh(0);
                }
                if(smartRefreshLayout.getState() == RefreshState.Loading){
                    smartRefreshLayout.finishLoadMore(300);
                }
                // The dialog is touched only while the activity is alive, since its window may be
                // gone after finish or destroy.
                if(!isDestroyed()&&!isFinishing()) {
                    if (waitDialog!=null&&waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if(smartRefreshLayout.getState() == RefreshState.Refreshing){
                    smartRefreshLayout.finishRefresh(0);
                }
                if(smartRefreshLayout.getState() == RefreshState.Loading){
                    smartRefreshLayout.finishLoadMore(300);
                }
                // Recorded before the liveness check, so a response that arrives while finishing
                // still counts as loaded.
                loadedPage = page;
                if(!isDestroyed()&&!isFinishing()) {
                    if (waitDialog!=null&&waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    // Page 1 builds a fresh adapter, so a refresh discards everything appended
                    // before.
                    if (page==1){
                        Gson gson = new Gson();
                        AccountBalancesTransactionRecordBean accountBalancesTransactionRecordBean = gson.fromJson(response, AccountBalancesTransactionRecordBean.class);
                        account_transactions = accountBalancesTransactionRecordBean.getAccount_transactions();
                        consumptionDetailRecyclerViewAdapter = new ConsumptionDetailRecyclerViewAdapter(ConsumptionDetailActivity.this,account_transactions);
                        recyclerView.setAdapter(consumptionDetailRecyclerViewAdapter);
                    }else {
                        Gson gson = new Gson();
                        AccountBalancesTransactionRecordBean accountBalancesTransactionRecordBean = gson.fromJson(response, AccountBalancesTransactionRecordBean.class);
                        List<AccountBalancesTransactionRecordBean.AccountTransactionsBean> account_transactions_more = accountBalancesTransactionRecordBean.getAccount_transactions();
                        int added = 0;
                        for (int i=0; i<account_transactions_more.size(); i++){
                            account_transactions.add(account_transactions_more.get(i));
                            added += 1;
                        }
                        // An empty page leaves the list unchanged and skips the notify, yet
                        // loadedPage still advances. After an empty page 3, the next load-more
                        // asks for page 4.
                        if (added > 0){
                            consumptionDetailRecyclerViewAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }
        });
    }

    private void initView(){
        ll_back = findViewById(R.id.ll_back);
        iv_head_anim = findViewById(R.id.iv_head_anim);
        iv_foot_anim = findViewById(R.id.iv_foot_anim);
        recyclerView = findViewById(R.id.recyclerView);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableOverScrollBounce(false);
        smartRefreshLayout.setHeaderTriggerRate(0.5f);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Both header and footer backgrounds must be AnimationDrawables or these casts fail. They
        // are started once here and keep running.
        AnimationDrawable headAnim = (AnimationDrawable) iv_head_anim.getBackground();
        AnimationDrawable footAnim = (AnimationDrawable) iv_foot_anim.getBackground();
        headAnim.start();
        footAnim.start();
        // Shown before initData sends its request, so the first callback finds it showing and
        // closes it.
        waitDialog = new WaitDialog(this);
        waitDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计账户余额记录这个页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计账户余额记录这个页面
        MobclickAgent.onPause(this);
    }
}
