/*
 * Loads the account balances when the screen is created and again whenever the withdrawal screen
 * returns. initData shows a wait dialog, fetches the balance list with Volley, keeps the raw
 * answer in subject and splits the amounts into a withdrawable part and a part that cannot be
 * withdrawn. The withdrawal click hands subject on unchanged and does nothing before the first
 * answer arrives. Both callbacks return before touching the dialog or the views once the screen is
 * finishing or destroyed.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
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
import com.brisatix.android.bean.AccountBalancesListBean;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

/**
 * 账户余额: the balance by category. Recharged money ("recharge") can be withdrawn, the rest
 * cannot. Leads to the balance records (ConsumptionDetailActivity) and to the withdrawal, which
 * gets the balances as its "subject" (the answer's JSON, read again by BalanceWithdrawalsActivity).
 */
public class UserBalanceActivity extends AppCompatActivity {

    private LinearLayout ll_back, ll_detail;
    private TextView tv_balance, tv_can_withdrawals, tv_not_withdrawals, tv_withdrawals;
    /**
     * The last answer of the balances request, handed on unchanged as the withdrawal's subject.
     */
    private String subject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_balance);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        ll_detail = findViewById(R.id.ll_detail);
        tv_balance = findViewById(R.id.tv_balance);
        tv_can_withdrawals = findViewById(R.id.tv_can_withdrawals);
        tv_not_withdrawals = findViewById(R.id.tv_not_withdrawals);
        tv_withdrawals = findViewById(R.id.tv_withdrawals);
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserBalanceActivity.this, ConsumptionDetailActivity.class));
            }
        });
        tv_withdrawals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // subject stays null until a balances answer arrives, so a tap before then, or
                // after only failed loads, does nothing instead of opening the withdrawal with no
                // data.
                if (subject == null) {
                    return;
                }
                Intent intent = new Intent(UserBalanceActivity.this, WithdrawalsActivity.class);
                intent.putExtra("subject", subject);
                // Any return reloads the balances, which a withdrawal changes.
                startActivityForResult(intent, 100);
            }
        });
    }

    private void initData() {
        // Each load creates its own dialog, and both callbacks close that instance through the
        // captured final reference.
        final WaitDialog waitDialog = new WaitDialog(this);
        waitDialog.show();
        SingleRequestQueue.getRequestQueue(this).add(new StringRequest(Request.Method.GET, API.Account_Balances_List, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                // The isShowing check avoids dismissing a dialog that has already been closed.
                if (waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                // The raw text is kept before parsing. The withdrawal screen receives this exact
                // JSON, while this screen shows only the sums it computes.
                subject = response;
                AccountBalancesListBean accountBalancesListBean = new Gson().fromJson(response, AccountBalancesListBean.class);
                List<AccountBalancesListBean.AccountBalancesBean> account_balances = accountBalancesListBean.getAccount_balances();
                // Same split as BalanceWithdrawalsActivity: only "recharge" can be withdrawn.
                int balance = 0;
                int not_balance = 0;
                // Every entry lands in exactly one of the two sums. For example, one "recharge"
                // entry of 5000 and one other entry of 2000 give balance 5000, not_balance 2000
                // and a total of 7000. Several entries of the same category add up.
                for (int i = 0; i < account_balances.size(); i++) {
                    if (account_balances.get(i).getCategory().equals("recharge")) {
                        balance += account_balances.get(i).getAmount();
                    } else {
                        not_balance += account_balances.get(i).getAmount();
                    }
                }
                // The total is built from the same two sums, so the three figures shown always
                // agree with each other.
                tv_balance.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(balance + not_balance)));
                tv_can_withdrawals.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(balance)));
                tv_not_withdrawals.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(not_balance)));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                // On failure, subject keeps the previous answer, so the withdrawal can still open
                // with the last balances that loaded.
                ToastUtils.showToast(UserBalanceActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(UserBalanceActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so any return from the withdrawal, including a cancel,
        // reloads the balances.
        if (requestCode == 100) {
            initData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng's session tracking needs the onResume here and the onPause below as a pair.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
