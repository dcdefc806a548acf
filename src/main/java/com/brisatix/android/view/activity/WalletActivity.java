/*
 * Shows the signed-in user's wallet. An OkHttp request for the wallet summary runs behind a
 * progress dialog, and its reply fills the balance, coupon count, exchange balance, deduct amount
 * and an optional banner. Only after that reply are the row click handlers attached, so
 * userWalletBean is set before any handler reads it. A separate Volley request loads the deduct
 * ledger into userDeductWalletBean, which the deduct row passes on; the two requests run
 * independently. Screens opened with request code 100 report back through onActivityResult, which
 * either closes this screen with result 1 or reloads both requests.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.brisatix.android.bean.UserDeductWalletBean;
import com.brisatix.android.bean.UserWalletBean;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.AliLogUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.utils.WindowWIthAndHeightUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.Map;

import okhttp3.Call;

public class WalletActivity extends AppCompatActivity {

    /**
     * ll_back closes the screen. ll_balance opens the balance screen and is made visible when the
     * wallet reply has a non-zero account balance.
     */
    private LinearLayout ll_back,ll_balance;//返回键
    private TextView tv_deduct_balance, tv_balance, tv_coupon_size, tv_exchange_balance;
    private LinearLayout ll_coupon, ll_deduct, ll_exchange_balance;
    /**
     * Filled by the wallet reply and replaced on every reload; the exchange and banner click
     * handlers read it.
     */
    private UserWalletBean userWalletBean;
    /**
     * Filled by the deduct ledger request and handed as an extra to the deduct detail screen; it
     * stays null until that reply arrives.
     */
    private UserDeductWalletBean userDeductWalletBean;
    private ImageView iv_banners_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        // initView must run first, because initData's callbacks write into the views it looks up.
        initView();
        initData();

    }

    //监听
    private void initListener() {
        // Called from the wallet reply handler, so it runs again on every reload; each
        // setOnClickListener call replaces the earlier listener rather than adding another.
        ll_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WalletActivity.this, UserBalanceActivity.class);
                startActivity(intent);
            }
        });
        ll_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the coupon view as an event before opening the coupon list.
                AliLogUtils.asyncUploadLog(WalletActivity.this, "个人中心", "查看优惠券");
                Intent intent = new Intent(WalletActivity.this, CouponActivity.class);
                startActivity(intent);
            }
        });
        ll_exchange_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WalletActivity.this, TradeBalancesActivity.class);
                // Passes the exchange balance as received from the server, not the formatted text
                // shown in tv_exchange_balance.
                intent.putExtra("trade_account_balances_count",
                        userWalletBean.getTrade_account_balances_count());
                startActivity(intent);
            }
        });
        ll_deduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WalletActivity.this, DeductDetailActivity.class);
                intent.putExtra("userDeductWalletBean", userDeductWalletBean);
                // Request code 100 links the returned result to onActivityResult, where a result
                // of 101 closes this screen as well.
                startActivityForResult(intent, 100);
            }
        });



        iv_banners_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag from the latest wallet reply picks the target: users with a deduct code
                // see their code, others see the introduction screen. Both use code 100, so
                // returning either reloads or closes as decided in onActivityResult.
                if(userWalletBean.isIs_deduct_code()){
                    Intent intent = new Intent(WalletActivity.this, MyDeductCodeActivity.class);
                    startActivityForResult(intent, 100);
                }else{
                    Intent intent = new Intent(WalletActivity.this, MarketingIntroduceActivity.class);
                    startActivityForResult(intent, 100);
                }


            }
        });

    }

    //请求接口返回数据
    private void initData() {
        //获取个人信息
        WaitDialog waitDialog = new WaitDialog(this);
        // Both callbacks dismiss the dialog, and only while the activity is still alive, so a
        // reply arriving after the screen closes touches no view.
        waitDialog.show();

        // The wallet URL is built from the id in the cached login token.
        OkHttpUtilHelper.getOkHttpNeedToken(this, API.UserWallet(SPCacheUtils.getLoginToken(this).getId()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (!isDestroyed() && !isFinishing()) {
                            if(waitDialog.isShowing()){
                                waitDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!isDestroyed() && !isFinishing()) {
                            if(waitDialog.isShowing()){
                                waitDialog.dismiss();
                            }
                            userWalletBean = new Gson().fromJson(response, UserWalletBean.class);
                            // Money is shown as ¥ followed by the amount passed through getMoney
                            // and then getMonetWithComma; the exchange and deduct amounts use the
                            // same chain.
                            tv_balance.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(userWalletBean.getAccount_balances_count())));
                            tv_coupon_size.setText(userWalletBean.getAvailable_promo_tickets_count() + "张");
                            tv_exchange_balance.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(userWalletBean.getTrade_account_balances_count())));
                            //账户余额不为0
                            if (userWalletBean.getAccount_balances_count() != 0) {
                                // This only shows the row and no branch hides it, so when the
                                // balance is zero the row keeps whatever visibility the layout or
                                // an earlier reply gave it.
                                ll_balance.setVisibility(View.VISIBLE);
                            }

                            // A missing deduct ledger hides the row entirely rather than showing
                            // zero.
                            if(userWalletBean.getDeduct_ledger_amount()!=null){
                                ll_deduct.setVisibility(View.VISIBLE);
                                tv_deduct_balance.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(userWalletBean.getDeduct_ledger_amount().getAmount())));
                            }else{
                                ll_deduct.setVisibility(View.GONE);
                            }

                            // The banner is shown only for affiliates whose reply has at least one
                            // banner with at least one image, and the first image of the first
                            // banner is used. For an affiliate without such an image, the view's
                            // visibility is left unchanged.
                            if(userWalletBean.isIs_affiliate()){
                                if(userWalletBean.getBanners()!=null&&!userWalletBean.getBanners().isEmpty()
                                        &&userWalletBean.getBanners().get(0).getImages()!=null
                                        &&!userWalletBean.getBanners().get(0).getImages().isEmpty()){
                                    iv_banners_img.setVisibility(View.VISIBLE);
                                    UserWalletBean.BannersBean.ImagesBean imagesBean = userWalletBean.getBanners().get(0).getImages().get(0);
                                    //根据图片的宽高比例设置ImageView高度
                                    ViewGroup.LayoutParams layoutParams = iv_banners_img.getLayoutParams();
                                    int width = imagesBean.getWidth();
                                    int height = imagesBean.getHeight();
                                    // A zero or negative size skips both the resize and the image
                                    // load, so the view keeps its current height and content.
                                    if(width>0&&height>0){
                                        BigDecimal screenWidth = new BigDecimal(WindowWIthAndHeightUtils.screenWidth);
                                        BigDecimal w = new BigDecimal(width);
                                        BigDecimal h = new BigDecimal(height);
                                        //适配图片
                                        layoutParams.height = screenWidth.divide(w.divide(h,2, BigDecimal.ROUND_HALF_DOWN),2,BigDecimal.ROUND_HALF_DOWN).intValue();
                                        Glide.with(WalletActivity.this).load(imagesBean.getUrl()).into(iv_banners_img);
                                    }



                                }

                            }else{
                                iv_banners_img.setVisibility(View.GONE);
                            }



                            // Listeners are attached only after a successful reply, so while the
                            // request is pending, or after it fails, the rows ignore taps.
                            initListener();
                        }
                    }
                });


        // Runs in parallel with the wallet request, with headers from VolleyHelper. Its reply is
        // stored without updating any view, and failures are ignored.
        SingleRequestQueue.getRequestQueue(this).add(new StringRequest(Request.Method.GET, API.Deduct_Ledger_Balance,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        userDeductWalletBean = new Gson().fromJson(response, UserDeductWalletBean.class);
                        userDeductWalletBean.getFreeze_amount();
                        userDeductWalletBean.getSettled_amount();
                        userDeductWalletBean.getWait_settled_amount();


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(WalletActivity.this);
            }
        });

    }

    //视图初始化
    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        ll_balance = findViewById(R.id.ll_balance);
        ll_coupon = findViewById(R.id.ll_coupon);
        ll_exchange_balance = findViewById(R.id.ll_exchange_balance);
        ll_deduct = findViewById(R.id.ll_deduct);

        tv_balance = findViewById(R.id.tv_balance);
        tv_coupon_size = findViewById(R.id.tv_coupon_size);
        tv_exchange_balance = findViewById(R.id.tv_exchange_balance);
        tv_deduct_balance = findViewById(R.id.tv_deduct_balance);
        iv_banners_img = findViewById(R.id.iv_banners_img);
        //点击返回键，销毁页面
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wired here rather than in initListener, so the user can leave the screen before
                // the wallet reply arrives or when it fails.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause report below, so the analytics agent sees each visible period of
        // this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 101 from a screen started with code 100 is passed outward as result 1, and this
        // screen closes. Any other return, including the back button, reshows the dialog and
        // reloads both requests.
        if (requestCode == 100 && resultCode == 101) {
            setResult(1);
            finish();

        } else {
            initData();
        }
    }


}
