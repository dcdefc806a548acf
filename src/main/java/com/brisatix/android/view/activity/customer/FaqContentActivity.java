/*
 * Shows one FAQ entry whose id arrives as the "id" intent extra. onCreate reads the id, registers
 * the back and refresh listeners, then starts an automatic refresh. The refresh listener calls
 * initData, which GETs the FAQ endpoint with that id and fills the title and content views from
 * the parsed reply. Every later pull-to-refresh repeats the same request and rebuilds the text
 * from scratch.
 */
package com.brisatix.android.view.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.FaqContentBean;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class FaqContentActivity extends AppCompatActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.smart_refreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    /**
     * FAQ id read by getData from the "id" extra, 0 when the extra is missing, and sent as the
     * query parameter of every request.
     */
    private int id;
    @BindView(R.id.tv_Faq_title)
    TextView tvFaqTitle;
    @BindView(R.id.tv_Faq_content)
    TextView tvFaqContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding. getData and initListener must run before the
        // auto-refresh, because the refresh reaches initData only through the listener and the
        // request needs the id.
        setContentView(R.layout.activity_faq_content);
        //绑定控件
        ButterKnife.bind(this);
        //设置下拉刷新不回弹
        smartRefreshLayout.setEnableOverScrollBounce(false);
        //初始化
        getData();
        //监听
        initListener();
        //获取帮助内容
        smartRefreshLayout.autoRefresh(100);
    }

    /**
     * Sends a GET to API.FAQ with the id as a query string, so id 7 gives API.FAQ + "?id=7", and
     * renders the header and the paragraphs from the reply.
     */
    private void initData() {

        SingleRequestQueue.getRequestQueue(this).add(new StringRequest(Request.Method.GET, API.FAQ + "?id=" + id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Stop the spinner before parsing, so it also stops when parsing
                            // throws.
                            smartRefreshLayout.finishRefresh(100);
                            if (response != null) {
                                Gson gson = new Gson();
                                FaqContentBean faqContentBean = gson.fromJson(response, FaqContentBean.class);
                                String header = faqContentBean.getHeader();
                                tvFaqTitle.setText(header);
                                List<FaqContentBean.ListBean> faqContentBeanList = faqContentBean.getList();
                                // Clearing first keeps a second refresh from appending the same
                                // paragraphs after those of the first.
                                tvFaqContent.setText("");
                                // Flattens every desc_list entry of every list item into one text,
                                // each followed by a blank line: items holding [A, B] and [C]
                                // render as "A\n\nB\n\nC\n\n".
                                for (int i = 0; i < faqContentBeanList.size(); i++) {
                                    for (int j = 0; j < faqContentBeanList.get(i).getDesc_list().size(); j++) {
                                        String contentBean1 = faqContentBeanList.get(i).getDesc_list().get(j).getContent();
                                        tvFaqContent.append(contentBean1 + "\n" + "\n");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Malformed JSON or a missing list ends up here; the title may already
                            // have been set before the failure.
                            ToastUtils.showToast(FaqContentActivity.this, "网络好像有点不太好");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The spinner is stopped on failure too, so a failed request does not leave it
                // running.
                smartRefreshLayout.finishRefresh(100);
                ToastUtils.showToast(FaqContentActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }));

    }

    private void initListener() {
        //返回键监听
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //下拉刷新
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                initData();
            }
        });
    }

    private void getData() {
        Intent intent = getIntent();
        id = intent.getIntExtra("id", 0);
    }

}
