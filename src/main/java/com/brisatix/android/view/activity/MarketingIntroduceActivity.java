/*
 * Shows the affiliate rules in a list under a transparent status bar, with a button that leads to
 * setting up a code. onCreate makes the status bar transparent, sizes a spacer view to the status
 * bar height, sets the listeners and starts an automatic refresh. The refresh runs initData, a
 * Volley GET on the queue from SingleRequestQueue that parses a JSON array of AffiliateRuleBean
 * into a new adapter. If CreateDeductCodeActivity answers request 100 with result 101, this screen
 * finishes as well.
 */
package com.brisatix.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.MarketingIntroduceRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.AffiliateRuleBean;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.WindowWIthAndHeightUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MarketingIntroduceActivity extends AppCompatActivity {

    private View view_status_height;
    private LinearLayout ll_back;
    private TextView tv_next;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private String rule_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketing_introduce);
        setTranslucentStatus(this);
        initView();
        initListener();
        refreshLayout.autoRefresh(100);
    }

    /**
     * 设置状态栏透明（当android版本不低于19时）
     *
     * @param activity 需要设置的activity
     */
    public void setTranslucentStatus(Activity activity) {
        // A null activity or window makes this method a no-op.
        if (null == activity) {
            return;
        }
        Window window = activity.getWindow();
        if (null == window) {
            return;
        }
        // On API 21 and above, the layout is drawn under a status bar coloured transparent. On 19
        // and 20 the translucent flag is used instead. Below 19 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //清除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //让布局延伸到状态栏下面
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // LAYOUT_STABLE keeps the content insets the same when system bars show or hide.
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//设置透明状态栏
        }

    }
    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_next  = (TextView) findViewById(R.id.tv_next);

        view_status_height = findViewById(R.id.view_status_height);
        // Because the layout extends under the status bar, this spacer is set to the bar's height
        // to push the content below it.
        int statusBarHeight = WindowWIthAndHeightUtils.getStatusBarHeight(this);
        ViewGroup.LayoutParams layoutParams = view_status_height.getLayoutParams();
        // The height is changed on the existing params object before the first layout pass, so no
        // setLayoutParams call follows.
        layoutParams.height = statusBarHeight;
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);//是否启用越界回弹
        // Keeps the list usable while a refresh is in progress.
        refreshLayout.setDisableContentWhenLoading(false);
        refreshLayout.setHeaderTriggerRate(0.7f);//头部触发刷新的越界距离与高度的比率
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //要加入邀请码的话，就要去设置邀请码的界面
                Intent intent = new Intent(MarketingIntroduceActivity.this, CreateDeductCodeActivity.class);
                // Request code 100 is the one onActivityResult checks.
                startActivityForResult(intent, 100);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                initData();
            }
        });

    }


    private void initData() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Join_Deduct_Code
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                refreshLayout.finishRefresh(100);
                // A TypeToken is needed because the response is a JSON array, and a List's element
                // type cannot be given as a plain class.
                List<AffiliateRuleBean> ruleBeans = new Gson().fromJson(response, new TypeToken<List<AffiliateRuleBean>>() {
                }.getType());
                MarketingIntroduceRecyclerViewAdapter marketingIntroduceRecyclerViewAdapter = new MarketingIntroduceRecyclerViewAdapter(MarketingIntroduceActivity.this, ruleBeans);
                recyclerView.setAdapter(marketingIntroduceRecyclerViewAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                refreshLayout.finishRefresh(100);
                // ErrorUtils turns the Volley error into the message shown in the toast.
                ToastUtils.showToast(MarketingIntroduceActivity.this, ErrorUtils.getErrorMessage(volleyError));
            }
        });
        // Adding the request to the queue sends it, and Volley delivers either callback on the
        // main thread.
        SingleRequestQueue.getRequestQueue(this).add(stringRequest);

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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The screen closes only when the code screen returns 101 for request 100. Any other
        // result leaves it open.
        if (requestCode == 100){
            if (resultCode == 101){
                finish();
            }
        }
    }


}
