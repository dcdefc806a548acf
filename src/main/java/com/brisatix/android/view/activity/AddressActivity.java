/*
 * Shows the user's shipping addresses in a vertical list, loaded by an authenticated GET each time
 * the screen resumes, and can return a chosen address to the caller. onCreate binds the views and
 * click listeners, and onResume calls initData, whose request callbacks install a fresh adapter on
 * the RecyclerView. isFirst records whether the last response held no addresses and is forwarded
 * to CreateAddressActivity when the user adds one. The public methods updateData,
 * setFirstCreateAddress and selectAddress let code holding this activity, such as the adapter it
 * is given, reload the list, set the flag, or send back an address under result code 2 and close
 * the screen.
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.AddressRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.AddressBean;
import com.brisatix.android.bean.LoginToken;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

/**
 * 地址管理
 */
public class AddressActivity extends AppCompatActivity {
    private String token;
    private LinearLayout ll_back;
    private TextView tv_add_address;
    private RecyclerView browseRecords_recyclerView;
    private WaitDialog waitDialog;
    /**
     * True after a response with an empty list or after setFirstCreateAddress; false after a
     * non-empty list. It is read only when the add button is tapped.
     */
    private boolean isFirst = false;
    /**
     * Result code set by selectAddress; a caller that started this screen for a result checks for
     * 2 to know an address came back.
     */
    private final int ToSelectAddress = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        initView();
        initListener();
    }

    private void initListener() {

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddressActivity.this, CreateAddressActivity.class);
                // Sends the flag as it is at tap time, so before the first response arrives it is
                // still false.
                intent.putExtra("isFirst", isFirst);
                startActivity(intent);
            }
        });
    }

    /**
     * Requests run only when a login token is cached. Each call dismisses any earlier WaitDialog,
     * and a call that sends a request shows a new one that the request callbacks dismiss.
     */
    private void initData() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        String loginToken = SPCacheUtils.getString(this, "loginToken", "");
        if (!loginToken.equals("")) {
            waitDialog = new WaitDialog(AddressActivity.this);
            waitDialog.show();
            LoginToken tokenBean = new Gson().fromJson(loginToken, LoginToken.class);
            token = tokenBean.getToken();

            RequestQueue mQueue = SingleRequestQueue.getRequestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, API.ADDRESS,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Callbacks can arrive after the user has left; returning early keeps
                            // the dialog and views of a closing activity untouched.
                            if (isDestroyed() || isFinishing()) {
                                return;
                            }
                            if (waitDialog != null && waitDialog.isShowing()) {
                                waitDialog.dismiss();
                            }
                            List<AddressBean.ShippingAddressesBean> shipping_addresses =
                                    new Gson().fromJson(response, AddressBean.class).getShipping_addresses();
                            // A new adapter is built on every load, so each reload through
                            // onResume or updateData replaces the previous list completely.
                            AddressRecyclerViewAdapter adapterBrowseRecords = new AddressRecyclerViewAdapter(AddressActivity.this, browseRecords_recyclerView, shipping_addresses);
                            browseRecords_recyclerView.setAdapter(adapterBrowseRecords);
                            // An empty list hides the RecyclerView and marks isFirst, so the next
                            // address created is flagged as the first.
                            if (shipping_addresses.size() == 0) {
                                isFirst = true;
                                browseRecords_recyclerView.setVisibility(View.GONE);
                            } else {
                                isFirst = false;
                                browseRecords_recyclerView.setVisibility(View.VISIBLE);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    ToastUtils.showToast(AddressActivity.this, ErrorUtils.getErrorMessage(error));
                }
            }
            ) {
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return VolleyHelper.getHeaders(AddressActivity.this);
                }
            };
            // If the shared queue is null nothing is sent, and the dialog shown above stays up
            // until the next initData or onDestroy dismisses it.
            if (mQueue != null) {
                mQueue.add(stringRequest);
            }
        }
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        tv_add_address = findViewById(R.id.tv_add_address);
        //recycler_view
        browseRecords_recyclerView = findViewById(R.id.browseRecords_recyclerView);
        //创建布局管理器
        LinearLayoutManager browseRecords_layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        browseRecords_recyclerView.setLayoutManager(browseRecords_layoutManager);
    }

    public void setFirstCreateAddress() {
        isFirst = true;
    }

    public void updateData() {
        initData();
    }

    /**
     * Reloading on every resume means an address created in CreateAddressActivity appears as soon
     * as the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //在这里进行网络请求
        initData();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before destruction keeps the dialog's window from outliving the activity.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        super.onDestroy();
    }

    public void selectAddress(AddressBean.ShippingAddressesBean shippingAddressesBean) {
        // The address goes back under the key "shippingAddressesBean"; any exception is swallowed,
        // in which case the screen stays open and no result is set.
        try {
            Intent intent = new Intent();
            intent.putExtra("shippingAddressesBean", shippingAddressesBean);
            setResult(ToSelectAddress, intent);
            finish();
        } catch (Exception e) {

        }
    }
}
