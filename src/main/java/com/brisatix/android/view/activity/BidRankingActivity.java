/*
 * Shows the bid ranking of one auction in a pull-to-refresh list. The auction id and status come
 * from intent extras. initData fetches the bid list for that id, parses it with Gson and installs
 * a new adapter that also receives the status. A pull-to-refresh runs the same fetch again, and a
 * failed fetch only shows a toast asking the user to pull again.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.AuctionBidRankingRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.AuctionDetailBean;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Map;

public class BidRankingActivity extends AppCompatActivity {
    private String auction_id;
    private LinearLayout ll_back;
    private RecyclerView recyclerView_bid_ranking;
    private SmartRefreshLayout refreshLayout;
    private String auction_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_ranking);
        UpdateUI.setMiuiStatusBarDarkMode(this,true);
        // initView must run first so the RecyclerView exists when a response arrives, and getData
        // must precede initData, which builds the URL from auction_id.
        initView();
        getData();
        initData();
        initListener();
    }
    private void getData() {
        Intent intent = getIntent();
        auction_id = intent.getStringExtra("auction_id");
        // Not used here except to be passed on to the adapter.
        auction_status = intent.getStringExtra("auction_status");
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The refresh indicator is closed at once, before the request completes, so it
                // does not track the network call.
                refreshLayout.finishRefresh();
                //请求数据
                initData();
            }
        });
    }

    /**
     * Each call builds a new adapter from the full response and replaces the old one rather than
     * updating it.
     */
    private void initData() {
        //出让和出价情况列表
        SingleRequestQueue.getRequestQueue(this).add(new StringRequest(API.Auction_Bid_List(auction_id)
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                // Only the auction_bids list of the parsed AuctionDetailBean is used.
                AuctionDetailBean auctionBidsListBean = gson.fromJson(response, AuctionDetailBean.class);
                List<AuctionDetailBean.AuctionBidsBean> auctionBids = auctionBidsListBean.getAuction_bids();

                AuctionBidRankingRecyclerViewAdapter auctionBidsRecyclerViewAdapter =
                        new AuctionBidRankingRecyclerViewAdapter(BidRankingActivity.this,auctionBids,auction_status);
                recyclerView_bid_ranking.setAdapter(auctionBidsRecyclerViewAdapter);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(BidRankingActivity.this, "加载失败，请下拉重试", Toast.LENGTH_SHORT).show();
            }
        }){
            //设置浏览器伪装
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Adds the shared request headers from VolleyHelper.
                return VolleyHelper.getHeaders(BidRankingActivity.this);
            }
        });
    }

    private void initView() {
        recyclerView_bid_ranking = (RecyclerView) findViewById(R.id.recyclerView_bid_ranking);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);

        //排名列表
        recyclerView_bid_ranking.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        //刷新
        refreshLayout.setEnableOverScrollBounce(false);//是否启用越界回弹
        refreshLayout.setHeaderTriggerRate(0.7f);    //触发刷新距离与 HeaderHeight 的比率

        // Starts the frame animation set as the background of pb_barcodestate; no code in this
        // class ever stops it.
        ImageView imageView =findViewById(R.id.pb_barcodestate);
        AnimationDrawable animationDrawable=(AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
    }
}
