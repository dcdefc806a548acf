/*
 * Loads and lists the freight charges for one transaction and shipping address, then shows their
 * total. Both ids come from the launching intent and go into the query string of one Volley GET,
 * sent through the shared request queue with headers from VolleyHelper. The response is parsed
 * with Gson and handed to the list adapter, and every item's freight is summed with BigDecimal and
 * shown with a ¥ prefix after dividing by 100. A wait dialog covers the request and is cancelled
 * when the activity is destroyed.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.FreightDetailRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.FreightDetailBean;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class FreightDetailActivity extends AppCompatActivity {
    private LinearLayout ll_back;
    private RecyclerView recyclerView_freight_detail;
    private String transaction_id, shipping_address_id;
    private WaitDialog waitDialog;
    private TextView tv_all_freight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freight_detail);
        // getData must run first because the request URL uses both ids; initView runs before
        // initData so the response callback finds the list and total views already set.
        getData();
        initView();
        initData();
        initListener();
    }

    private void getData() {
        Intent intent = getIntent();
        transaction_id = intent.getStringExtra("transaction_id");
        shipping_address_id = intent.getStringExtra("shipping_address_id");
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData() {
        waitDialog = new WaitDialog(FreightDetailActivity.this);
        waitDialog.show();
        // The query is built by concatenation as ?transaction_id=<id>&shipping_address_id=<id>.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Order_Freight_Detail + "?transaction_id=" + transaction_id + "&shipping_address_id=" + shipping_address_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The result is ignored once the activity is closing, since the views and dialog
                // would belong to a closed window.
                if (!isDestroyed() && !isFinishing()) {
                    // The null check covers the dialog having been cleared in onDestroy.
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    Gson gson = new Gson();
                    FreightDetailBean freightDetailBean = gson.fromJson(response, FreightDetailBean.class);
                    List<FreightDetailBean.FreightsBean> freights = freightDetailBean.getFreights();
                    FreightDetailRecyclerViewAdapter freightDetailRecyclerViewAdapter = new FreightDetailRecyclerViewAdapter(FreightDetailActivity.this, freights);
                    recyclerView_freight_detail.setAdapter(freightDetailRecyclerViewAdapter);

                    // BigDecimal keeps the sum free of binary floating-point rounding across many
                    // items.
                    BigDecimal sumPrice = new BigDecimal(0);
                    for (int i = 0; i < freights.size(); i++) {
                        for (int j = 0; j < freights.get(i).getItems().size(); j++) {
                            sumPrice = sumPrice.add(new BigDecimal(freights.get(i).getItems().get(j).getFreight()));
                        }
                    }
                    // Dividing by 100 gives the shown amount: item freights 250 and 1000 sum to
                    // 1250 and show as ¥12.5, while 1200 would show as ¥12 because the exact
                    // quotient keeps the smallest scale it needs.
                    tv_all_freight.setText("¥" + sumPrice.divide(new BigDecimal(100)));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isDestroyed() && !isFinishing()) {
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    // ErrorUtils turns the Volley error into the message shown.
                    ToastUtils.showToast(FreightDetailActivity.this, ErrorUtils.getErrorMessage(error));
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Each attempt takes its headers from VolleyHelper for this activity.
                return VolleyHelper.getHeaders(FreightDetailActivity.this);
            }
        };
        SingleRequestQueue.getRequestQueue(this).add(stringRequest);

    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        recyclerView_freight_detail = findViewById(R.id.recyclerView_freight_detail);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView_freight_detail.setLayoutManager(linearLayoutManager);

        tv_all_freight = findViewById(R.id.tv_all_freight);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is created by initData during onCreate, so it is set here; clearing it
        // matches the null checks in the callbacks.
        waitDialog.cancel();
        waitDialog = null;
    }
}
