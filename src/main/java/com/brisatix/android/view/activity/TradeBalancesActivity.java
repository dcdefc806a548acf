/*
 * Shows the trade balance and the details of the account it is paid out to, filled by two separate
 * requests. onCreate draws the balance from the intent extra when one is passed. initData then
 * sends an OkHttp wallet request, which redraws the balance. It also sends a Volley index request,
 * which fills the notice and the Alipay account and decides whether the withdrawal button shows.
 * The index answer is kept in accountBalancesTradeIndexBean and read by the withdrawal click, and
 * a return from that screen with request code 100 sends both requests again.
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
import com.brisatix.android.bean.AccountBalancesTradeIndexBean;
import com.brisatix.android.bean.UserWalletBean;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

/**
 * 交易结余: the resale (trade) balance, its notice and the Alipay account it is paid out to.
 * Leads to the trade records (TradeConsumptionDetailActivity) and, when the server opens it, to the
 * withdrawal (TradeWithdrawalsActivity).
 */
public class TradeBalancesActivity extends AppCompatActivity {

    private LinearLayout ll_back, ll_detail;
    private TextView tv_trade_balance, tv_trade_balance_notice, tv_alipay_account, tv_withdrawals;
    /**
     * The last answer of the index request. It stays null until that answer arrives, and the
     * withdrawal button can only become visible at the same moment, so the withdrawal click never
     * reads it as null.
     */
    private AccountBalancesTradeIndexBean accountBalancesTradeIndexBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_balances);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        initView();
        // WalletActivity passes the balance it shows; a trade order does not, so it shows once
        // the wallet request below answers.
        int trade_account_balances_count = getIntent().getIntExtra("trade_account_balances_count", -1);
        // -1 is the default for a missing extra, so a passed balance of exactly -1 would be
        // ignored as well.
        if (trade_account_balances_count != -1) {
            showBalance(trade_account_balances_count);
        }
        initListener();
        initData();
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        ll_detail = findViewById(R.id.ll_detail);
        tv_trade_balance = findViewById(R.id.tv_trade_balance);
        tv_trade_balance_notice = findViewById(R.id.tv_trade_balance_notice);
        tv_alipay_account = findViewById(R.id.tv_alipay_account);
        tv_withdrawals = findViewById(R.id.tv_withdrawals);
        // The button stays hidden until an index answer says the withdrawal is open.
        tv_withdrawals.setVisibility(View.GONE);
    }

    /**
     * The intent extra and the wallet answer both reach the screen through here, so whichever
     * value arrives last is the one shown; the text is "¥" followed by MathUtils' comma-formatted
     * money string.
     */
    private void showBalance(int trade_account_balances_count) {
        tv_trade_balance.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(trade_account_balances_count)));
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
                startActivity(new Intent(TradeBalancesActivity.this, TradeConsumptionDetailActivity.class));
            }
        });
        tv_withdrawals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TradeBalancesActivity.this, TradeWithdrawalsActivity.class);
                intent.putExtra("alipay_nick_name", accountBalancesTradeIndexBean.getAlipay_nick_name());
                intent.putExtra("alipay_payee_account", accountBalancesTradeIndexBean.getAlipay_payee_account());
                // TradeWithdrawalsActivity reads the login token from the "token" extra.
                intent.putExtra("token", SPCacheUtils.getLoginToken(TradeBalancesActivity.this).getToken());
                // Any return reloads, since a withdrawal lowers the balance.
                startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * The two requests are independent and can answer in either order, because they write
     * different views. Each callback drops its answer if the screen is finishing or destroyed,
     * since the answer may come after the user has left. Calling this again, as onActivityResult
     * does, replaces every value shown.
     */
    private void initData() {
        // The current trade balance, as WalletActivity reads it.
        OkHttpUtilHelper.getOkHttpNeedToken(this, API.UserWallet(SPCacheUtils.getLoginToken(this).getId()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (!isDestroyed() && !isFinishing()) {
                            ToastUtils.showToast(TradeBalancesActivity.this, "网络异常");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!isDestroyed() && !isFinishing()) {
                            UserWalletBean userWalletBean = new Gson().fromJson(response, UserWalletBean.class);
                            showBalance(userWalletBean.getTrade_account_balances_count());
                        }
                    }
                });

        SingleRequestQueue.getRequestQueue(this).add(new StringRequest(Request.Method.GET, API.Account_Balances_Trade_Index, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                // The bean is replaced on every load, so the withdrawal screen always gets the
                // payee data from the latest answer.
                accountBalancesTradeIndexBean = new Gson().fromJson(response, AccountBalancesTradeIndexBean.class);
                tv_trade_balance_notice.setText(accountBalancesTradeIndexBean.getTrade_balance_notice());
                // The nickname takes priority over the payee account, as on the withdrawal screen.
                if (accountBalancesTradeIndexBean.getAlipay_nick_name() != null) {
                    tv_alipay_account.setText(accountBalancesTradeIndexBean.getAlipay_nick_name());
                } else if (accountBalancesTradeIndexBean.getAlipay_payee_account() != null) {
                    tv_alipay_account.setText(accountBalancesTradeIndexBean.getAlipay_payee_account());
                }
                // This is evaluated again on each reload, so the button hides again if the server
                // closes the withdrawal.
                tv_withdrawals.setVisibility(accountBalancesTradeIndexBean.isTrade_withdrawals_button_open() ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                // A failed index request changes no view and leaves the previous bean in place.
                ToastUtils.showToast(TradeBalancesActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley asks for the headers when it sends the request; VolleyHelper builds them
                // from this activity.
                return VolleyHelper.getHeaders(TradeBalancesActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the withdrawal uses request code 100, and the result code is not checked, so
        // backing out of the withdrawal also reloads both requests.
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
