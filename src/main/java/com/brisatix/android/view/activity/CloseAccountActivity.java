/*
 * Shows the account-closure notice and closes the account on request. On create, the refresh
 * layout starts a refresh, whose listener calls initData to GET the notice and rebuild the message
 * text. The close button opens a confirmation dialog. On confirm, toCloseAccount POSTs with the
 * headers from VolleyHelper, and on success returns result code 101 and finishes. Both requests go
 * through the shared queue from SingleRequestQueue, and their callbacks update the views bound in
 * initView.
 */
package com.brisatix.android.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.CloseAccountBean;
import com.brisatix.android.custom.ConfirmDeleteDialog;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Map;

public class CloseAccountActivity extends AppCompatActivity {


    private LinearLayout ll_back;
    private SmartRefreshLayout refreshLayout;
    private TextView tv_message;
    private TextView tv_close_account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_account);
        // Views must be bound before initListener attaches listeners to them and before any
        // callback writes to them.
        initView();
        initListener();
        // Starts a refresh after 100 ms. That fires the refresh listener set in initListener, so
        // the first load of the notice goes through the same path as a manual pull.
        refreshLayout.autoRefresh(100);
    }

    /**
     * Sends the notice request with no headers added. The text is rebuilt by appending each item's
     * header plus one newline, then each description content plus a blank line. For example,
     * header "A" with contents "x" and "y" gives "A\nx\n\ny\n\n".
     */
    private void initData(){
        SingleRequestQueue.getRequestQueue(this).add(new StringRequest(Request.Method.GET, API.Close_Account_Notice, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                refreshLayout.finishRefresh(100);
                // Cleared first because the loop appends to the current text, so a second refresh
                // would otherwise repeat the whole notice.
                tv_message.setText("");
                Gson gson = new Gson();
                CloseAccountBean closeAccountBean = gson.fromJson(response, CloseAccountBean.class);
                List<CloseAccountBean.ListBean> list = closeAccountBean.getList();
                for (int i = 0; i<list.size();i++){
                    tv_message.setText(tv_message.getText() + list.get(i).getHeader() + "\n");
                    List<CloseAccountBean.ListBean.DescListBean> desc_list = list.get(i).getDesc_list();
                    // Items with a null description list contribute only their header line.
                    if (desc_list!=null){
                        for (int j=0;j<desc_list.size();j++){
                            tv_message.setText(tv_message.getText() + desc_list.get(j).getContent() + "\n\n");
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The spinner is finished on both success and error, so the layout always leaves
                // the refreshing state.
                refreshLayout.finishRefresh(100);
                ToastUtils.showToast(CloseAccountActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }){

        });
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });
        tv_close_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // confirmDelete gets true only for the confirm choice. The dialog is dismissed
                // either way, and the account request starts only on confirm.
                ConfirmDeleteDialog dialog = new ConfirmDeleteDialog(CloseAccountActivity.this,"您是否确认需要注销该账户吗？","取消","确认") {
                    @Override
                    public void confirmDelete(boolean delete) {
                        if(delete) {
                            toCloseAccount();
                        }
                        dismiss();
                    }
                };
                dialog.show();
            }
        });
    }

    /**
     * 去注销
     */
    private void toCloseAccount(){
        // The wait dialog is a local that both callbacks capture. Each closes it before acting, so
        // it is never left showing after the request ends.
        WaitDialog waitDialog = new WaitDialog(this);
        waitDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, API.User_Close_Account, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(waitDialog != null && waitDialog.isShowing()){
                    waitDialog.dismiss();
                }
                // Result code 101 tells the launching activity that the account was closed; finish
                // then returns to it.
                setResult(101);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(waitDialog != null && waitDialog.isShowing()){
                    waitDialog.dismiss();
                }
                // On failure the screen stays open, so the user can try the close button again.
                ToastUtils.showToast(CloseAccountActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every close request carries the headers VolleyHelper builds for this activity.
                return VolleyHelper.getHeaders(CloseAccountActivity.this);
            }
        };
        SingleRequestQueue.getRequestQueue(this).add(request);
    }

    private void initView(){
        ll_back = findViewById(R.id.ll_back);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Bounce is off, and the header must be pulled to 0.7 of its height before a release
        // triggers a refresh.
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setHeaderTriggerRate(0.7f);
        tv_message = findViewById(R.id.tv_message);
        tv_close_account = findViewById(R.id.tv_close_account);
    }
}
