/*
 * Shows a list of system messages fetched by a token-bearing OkHttp GET, and lets the user pull
 * down to reload it. onCreate first forwards any "url" extra to WebActivity. It then binds the
 * views, shows a wait dialog, sends the first request, and wires the back button and the
 * pull-to-refresh listener, which repeats that same request. Each response is parsed with Gson and
 * replaces the adapter with a new one built from the parsed list. An error only closes the dialog
 * and the refresh header.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.adapter.MessageCenterRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.SystemMessageIndexBean;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.UpdateUI;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class MessageCenterActivity extends AppCompatActivity {
    private LinearLayout ll_back;
    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private ImageView iv_head_anim, iv_foot_anim;
    private WaitDialog waitDialog;

    /**
     * Holds the messages from the most recent successful response; each load replaces it rather
     * than merging into it.
     */
    private List<SystemMessageIndexBean.SystemMessagesBean> system_messages;
    private MessageCenterRecyclerViewAdapter messageCenterRecyclerViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        // Runs before initView, so when a "url" extra is present WebActivity opens on top while
        // this screen still builds and loads its list underneath.
        getData();
        // initView must come before initData because the callbacks use smartRefreshLayout and
        // recyclerView, and the wait dialog it shows is the one the first response dismisses.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(MessageCenterActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(MessageCenterActivity.this);
    }

    private void getData() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // A missing extra gives null and the forward is skipped.
        if (url != null) {
            Intent intent2 = new Intent(this, WebActivity.class);
            intent2.putExtra("url", url);
            startActivity(intent2);
        }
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
                // A pull-down re-runs the same full request; the wait dialog is not shown again
                // for these reloads.
                initData();
            }
        });
    }

    private void initData() {
        OkHttpUtilHelper.getOkHttpNeedToken(this, API.System_Message_Index)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The callback can arrive after the user has left, so view work on a
                        // finishing or destroyed activity is skipped.
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        // Dismisses the dialog shown by initView; on later refreshes it is already
                        // gone, so isShowing is false and nothing happens.
                        if (waitDialog != null) {
                            if (waitDialog.isShowing()) {
                                waitDialog.dismiss();
                            }
                        }
//                刷新结束
                        if (smartRefreshLayout.getState() == RefreshState.Refreshing) {
                            // The first load is not started by a pull, so the header is finished
                            // only when a refresh is actually running; 100 is the delay in ms
                            // before it closes.
                            smartRefreshLayout.finishRefresh(100);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        if (waitDialog != null) {
                            if (waitDialog.isShowing()) {
                                waitDialog.dismiss();
                            }
                        }
//                刷新结束
                        if (smartRefreshLayout.getState() == RefreshState.Refreshing) {
                            smartRefreshLayout.finishRefresh(100);
                        }
                        SystemMessageIndexBean bean = new Gson().fromJson(response, SystemMessageIndexBean.class);

                        system_messages = bean.getSystem_messages();

                        // A new adapter is built on every load instead of the old one being
                        // updated, so the view shows only the newly fetched messages.
                        messageCenterRecyclerViewAdapter = new MessageCenterRecyclerViewAdapter(MessageCenterActivity.this, system_messages);
                        recyclerView.setAdapter(messageCenterRecyclerViewAdapter);
                    }
                });

    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableOverScrollBounce(false);
        // The user must release past 70% of the header height to trigger a refresh.
        smartRefreshLayout.setHeaderTriggerRate(0.7f);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        iv_head_anim = (ImageView) findViewById(R.id.iv_head_anim);
        // The layout must give this image an AnimationDrawable background, or the cast throws
        // ClassCastException; start() begins its frame animation.
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_head_anim.getBackground();
        animationDrawable.start();

        //WaitDialog
        waitDialog = new WaitDialog(this);
        // Shown before initData sends the request; both callbacks dismiss it.
        waitDialog.show();
    }
}
