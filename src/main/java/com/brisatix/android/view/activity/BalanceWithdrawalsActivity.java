/*
 * Runs a three-step withdrawal flow. First, the balance list passed in as JSON is split into
 * withdrawable and other amounts. The user then enters an amount plus identity and bank details,
 * and confirms an SMS code before the request is signed, encrypted and posted.
 * toVerificationBankCard validates the form, copies it into the user_* fields, swaps the form
 * panel for the code panel, sends the first SMS and rebinds the next button to code checking. A
 * successful check calls toEncodeData, and a successful upload calls toVerificationFinish, while a
 * Timer and the handler share canSendAgain and time to allow one SMS per countdown.
 */
package com.brisatix.android.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.AccountBalancesListBean;
import com.brisatix.android.bean.CashAppliesListBean;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;
import com.scottyab.aescrypt.AESCrypt;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.math.BigDecimal;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;

public class BalanceWithdrawalsActivity extends AppCompatActivity {

    private LinearLayout ll_back;
    private LinearLayout ll_verification_phone,ll_content,ll_Withdraw_finish;
    private ImageView iv_shape_authentication;
    private ImageView iv_shape_present_completion;
    private EditText et_withdrawals_money;
    private EditText et_name;
    private EditText et_id_number;
    private EditText et_bank_account;
    private EditText et_phone;
    private TextView tv_turn_out_all,tv_phone_number,tv_get_verification_code,tv_prompt,tv_next;
    private String subject;
    private AccountBalancesListBean accountBalancesListBean;
    /**
     * Sum of the "recharge" entries, in hundredths of the figure the user types, since
     * toVerificationBankCard multiplies the typed amount by 100 before comparing it with this
     * value.
     */
    private int balance;    //可提现金额
    /**
     * Sum of every other category; it is only used for the notice in initData.
     */
    private int not_balance;    //不可提现金额
    /**
     * Cleared when an SMS send succeeds and set again by the handler when the countdown ends; it
     * guards both the resend button and the response callbacks.
     */
    private boolean canSendAgain = true;
    /**
     * Seconds left on the resend countdown, lowered once per timer tick and put back to 60 at
     * zero.
     */
    private int time = 60;
    private EditText et_verification_code;
    /**
     * Only the latest timer is kept; the handler and onDestroy cancel this one.
     */
    private Timer timer;
    private TimerTask timerTask;
    //用户提交的信息
    private BigDecimal user_withdraw_balance;
    /**
     * Values captured when the form passes validation; the upload uses these, so edits made to the
     * form fields afterwards are not sent.
     */
    private String user_name;
    private String user_id_number;
    private String user_bank_account;
    private String user_phone_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_withdrawals);
        UpdateUI.setMiuiStatusBarDarkMode(this,true);
        // getData must run before initData, which writes the balances into the hint and prompt,
        // and initView must run before initData and initListener, which use the views.
        getData();
        initView();
        initData();
        initListener();
    }

    /**
     * Parses the "subject" extra and splits the amounts by category. For example, entries recharge
     * 1500 and another category 300 give balance 1500 and not_balance 300. If the extra is absent
     * or parses to null, both stay 0, so every positive amount fails the limit check.
     */
    private void getData() {

        subject = getIntent().getStringExtra("subject");
        Gson gson = new Gson();
        accountBalancesListBean = gson.fromJson(subject, AccountBalancesListBean.class);
        if(accountBalancesListBean != null){
            List<AccountBalancesListBean.AccountBalancesBean> accountBalancesBeans
                    = accountBalancesListBean.getAccount_balances();
            not_balance = 0;
            balance = 0;
            for (int i = 0; i < accountBalancesBeans.size(); i++) {
                // Only the exact category string "recharge" counts as withdrawable; every other
                // category, including unknown ones, goes to not_balance.
                if(accountBalancesBeans.get(i).getCategory().equals("recharge")){
                    balance += accountBalancesBeans.get(i).getAmount();
                }else{
                    not_balance += accountBalancesBeans.get(i).getAmount();
                }

            }
        }

    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_turn_out_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the field with the whole withdrawable balance as formatted by
                // MathUtils.getMoney.
                et_withdrawals_money.setText(MathUtils.getMoney(balance).toString());
                //将光标移动到文本框最后
                et_withdrawals_money.setSelection(et_withdrawals_money.getText().toString().length());
            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toVerificationBankCard();
            }
        });
        tv_get_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a countdown is running.
                if(!canSendAgain){
                    return;
                }
                // Sends to user_phone_number, the number captured when the form passed validation,
                // with the same "+86 " prefix shown in tv_phone_number.
                OkHttpUtilHelper.postOkHttpNeedToken(BalanceWithdrawalsActivity.this,API.Cash_Applies_Send_Verification_Sms)
                        .addParams("type","withdrawals_validation")
                        .addParams("phone_number","+86 "+user_phone_number)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // A failure only shows a toast; canSendAgain stays true, so the
                                // user can tap again at once.
                                Toast.makeText(BalanceWithdrawalsActivity.this,"请60秒之后再次发送验证码",Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // Checked again because the automatic send in
                                // toVerificationBankCard and a tap here can both be in flight;
                                // only the first success starts a countdown.
                                if(!canSendAgain){
                                    return;
                                }
                                canSendAgain = false;
                                // The TimerTask runs on the timer's background thread, so it only
                                // posts to handler, which updates the views on the main thread
                                // where the activity created it.
                                timerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        //发送空消息给handler
                                        handler.sendEmptyMessage(0);
                                    }
                                };
                                timer = new Timer();
                                // The first tick fires at once and then every 1100 ms. With time
                                // at 60 the label reads 59秒 straight away, and the 60th tick,
                                // about 65 seconds later, ends the countdown.
                                timer.schedule(timerTask,0,1100);

                            }
                        });
            }
        });
    }



    //校验输入信息并进入手机验证
    private void toVerificationBankCard() {
        if(et_withdrawals_money.getText().toString().length()==0) {
            ToastUtils.showToast(this,"请输入提现金额");
            return;
        }
        //提现金额
        BigDecimal bigDecimal_balance;
        // A non-numeric entry such as "1.2.3" throws here and gets the same prompt as an empty
        // field.
        try {
            bigDecimal_balance = new BigDecimal(et_withdrawals_money.getText().toString());
        } catch (NumberFormatException e) {
            ToastUtils.showToast(this,"请输入提现金额");
            return;
        }
        if (bigDecimal_balance.compareTo(new BigDecimal(0))<=0){
            ToastUtils.showToast(this,"提现金额不可为0");
            return;
        }
        // Converts to the unit of balance: typing 12.5 gives 1250.0, which must not exceed
        // balance. The scale of the typed figure carries through, so this exact value, e.g.
        // "1250.0", becomes the amount string uploaded later.
        BigDecimal bigDecimal_amount = bigDecimal_balance.multiply(new BigDecimal(100));
        if(bigDecimal_amount.compareTo(new BigDecimal(balance))>0){
            ToastUtils.showToast(this,"金额超出可提现范围");
            return;
        }
        // The identity, bank and phone fields are only checked for being non-empty.
        if(et_name.getText().toString().length()==0) {
            ToastUtils.showToast(this,"请填写姓名");
            return;
        }
        if(et_id_number.getText().toString().length()==0) {
            ToastUtils.showToast(this,"请填写身份证号码");
            return;
        }
        if(et_bank_account.getText().toString().length()==0) {
            ToastUtils.showToast(this,"请填写银行账号");
            return;
        }
        if(et_phone.getText().toString().length()==0) {
            ToastUtils.showToast(this,"请填写手机号");
            return;
        }
        //收集用户的信息
        user_withdraw_balance = bigDecimal_amount;
        user_name = et_name.getText().toString();
        user_id_number = et_id_number.getText().toString();
        user_bank_account = et_bank_account.getText().toString();
        user_phone_number = et_phone.getText().toString();

        //输入信息通过，显示验证模块
        ll_content.setVisibility(View.GONE);
        // Switches from the form panel to the code panel and marks the verification step in the
        // progress indicator.
        ll_verification_phone.setVisibility(View.VISIBLE);
        iv_shape_authentication.setImageResource(R.drawable.round_shape_black);
        tv_phone_number.setText("+86 "+et_phone.getText().toString());
        //直接后台发送验证码
        OkHttpUtilHelper.postOkHttpNeedToken(this,API.Cash_Applies_Send_Verification_Sms)
                .addParams("type","withdrawals_validation")
                .addParams("phone_number","+86 "+user_phone_number)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(BalanceWithdrawalsActivity.this,"请60秒之后再次发送验证码",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Same guard as in the button listener: if a countdown from an earlier
                        // send is still running, this success does not start a second timer.
                        if(!canSendAgain){
                            return;
                        }
                        canSendAgain = false;
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                //发送空消息给handler
                                handler.sendEmptyMessage(0);
                            }
                        };
                        timer = new Timer();
                        timer.schedule(timerTask,0,1100);

                    }
                });

        // Rebinds the next button, so from now on a tap submits the SMS code instead of
        // revalidating the form, and the captured values above are what get uploaded. With an
        // empty code field the tap does nothing.
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(et_verification_code.getText().length()>0){
                    // Posts the code through the shared Volley queue; only a success response
                    // leads to toEncodeData, while an error shows the message that ErrorUtils
                    // extracts.
                    SingleRequestQueue.getRequestQueue(BalanceWithdrawalsActivity.this)
                            .add(new StringRequest(Request.Method.POST, API.Cash_Applies_Validation
                                    , new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    //加密提现信息并上传信息
                                    toEncodeData();
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    String error_message = ErrorUtils.getErrorMessage(error);
                                    Toast.makeText(BalanceWithdrawalsActivity.this,error_message+"",Toast.LENGTH_SHORT).show();
                                }
                            }){
                                //设置浏览器伪装
                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    return VolleyHelper.getHeaders(BalanceWithdrawalsActivity.this);
                                }

                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("type","withdrawals_validation");
                                    map.put("phone_number","+86 "+user_phone_number);
                                    // Read when Volley builds the request body, so the code sent
                                    // is whatever is in the field at that moment.
                                    map.put("sms_verification_code",et_verification_code.getText().toString());
                                    return map;
                                }
                            });

                }
            }
        });

    }
    /**
     * Handles each timer tick on the main thread by showing the seconds left in grey. At zero it
     * restores the label and black colour, resets time to 60, reopens sending and stops the timer.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            time--;
            if(time==0){
                //重新开启
                tv_get_verification_code.setText("获取验证码");
                time = 60;
                canSendAgain = true;
                tv_get_verification_code.setTextColor(getResources().getColor(R.color.colorBlack));
                // Cancelling stops further ticks; any exception from cancel is ignored.
                if(timer!=null){
                    try{
                        timer.cancel();
                        timerTask.cancel();
                    }catch(Exception e){
                    }
                }
            }else{
                tv_get_verification_code.setText(time+"秒");
                tv_get_verification_code.setTextColor(getResources().getColor(R.color.colorBlack2));
            }
        };
    };

    private void initData() {
        // The hint always shows the withdrawable amount, while the prompt is filled only when
        // not_balance is positive.
        et_withdrawals_money.setHint("可提现¥"+MathUtils.getMoney(balance)+"元");
        if(not_balance>0){
            tv_prompt.setText("有¥"+MathUtils.getMoney(not_balance)+"元不可提现，可能包含(返现，退款金额)");
        }
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_verification_phone = (LinearLayout) findViewById(R.id.ll_verification_phone);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        ll_Withdraw_finish = (LinearLayout) findViewById(R.id.ll_Withdraw_finish);
        iv_shape_authentication = (ImageView) findViewById(R.id.iv_shape_authentication);
        iv_shape_present_completion = (ImageView) findViewById(R.id.iv_shape_present_completion);
        et_withdrawals_money = (EditText) findViewById(R.id.et_withdrawals_money);
        et_name = (EditText) findViewById(R.id.et_name);
        et_id_number = (EditText) findViewById(R.id.et_id_number);
        et_bank_account = (EditText) findViewById(R.id.et_bank_account);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_turn_out_all = (TextView) findViewById(R.id.tv_turn_out_all);
        tv_prompt = (TextView) findViewById(R.id.tv_prompt);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
        tv_get_verification_code = (TextView) findViewById(R.id.tv_get_verification_code);
        et_verification_code = (EditText) findViewById(R.id.et_verification_code);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟 在每一个页面的onResume中添加如下代码
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the call in onResume for per-page analytics.
        MobclickAgent.onPause(this);
    }


    //转换提交数字和数据
    public void toEncodeData() {
        //提交的数据
        CashAppliesListBean cashAppliesListBean = new CashAppliesListBean();
        // Built from the values captured in toVerificationBankCard; the amount is
        // user_withdraw_balance, already multiplied by 100.
        CashAppliesListBean.CashApplyBean cashApplyBean = new CashAppliesListBean.CashApplyBean();
        cashApplyBean.setName(user_name);
        cashApplyBean.setAmount(user_withdraw_balance.toString());
        cashApplyBean.setId_number(user_id_number);
        cashApplyBean.setBank_number(user_bank_account);
        cashApplyBean.setPhone_number(user_phone_number);

        cashAppliesListBean.setCash_apply(cashApplyBean);

        Gson gson1= new Gson();
        // This JSON becomes the JWT payload as is.
        String s = gson1.toJson(cashAppliesListBean);
        //服务器端的token密钥
        String secretString =  SPCacheUtils.getLoginToken(this).getToken();
        // The HMAC key is the Base64 text of the login token's bytes, so the signature can only be
        // checked with that same token.
        byte[] secretBytes = secretString.getBytes();
        String secret = Base64.encodeToString(secretBytes,Base64.DEFAULT);
        //使用HmacSHA256进行签名的数据
        String jsonWebToken = Jwts.builder().setPayload(s).signWith(SignatureAlgorithm.HS256, secret).compact();

        //上传到服务器端
        try {
            // Key and IV are read from system properties, falling back to the given defaults when
            // unset.
            String key = System.getProperty("aes.key", "YOUR_AES_KEY");
            String salt = System.getProperty("aes.iv", "YOUR_AES_IV");
            //秘钥
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES/CBC/PKCS5Padding");
            // Encrypts the whole compact JWT, then Base64-encodes the ciphertext so it can travel
            // as a form field.
            byte[] encrypt = AESCrypt.encrypt(secretKeySpec, salt.getBytes(), jsonWebToken.getBytes());
            String data_after_aes = Base64.encodeToString(encrypt,Base64.DEFAULT);

            //请求服务器
            SingleRequestQueue.getRequestQueue(this).add(new StringRequest(Request.Method.POST, API.Cash_Applies_List
                    , new Response.Listener<String>() {
                // Only a success response moves the screen to the finished state.
                @Override
                public void onResponse(String response) {
                    //请求提现信息成功
                    toVerificationFinish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtils.showToast(BalanceWithdrawalsActivity.this,ErrorUtils.getErrorMessage(error));
                }
            }){
                //设置浏览器伪装
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return VolleyHelper.getHeaders(BalanceWithdrawalsActivity.this);
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> map = new HashMap<>();
                    // The encrypted token is the only form field of the upload.
                    map.put("encrypt_json",data_after_aes);
                    return map;
                }
            });

        } catch (GeneralSecurityException e) {
            // Reached only if encryption throws, in which case no request is sent.
            e.printStackTrace();
            ToastUtils.showToast(this,"提现申请失败");
        }

    }

    /**
     * Shows the finished panel and hides the form, the code panel and the next button. It also
     * detaches the SMS button so no further codes can be requested, though a running countdown
     * keeps ticking until it ends or onDestroy stops it.
     */
    private void toVerificationFinish() {
        ll_Withdraw_finish.setVisibility(View.VISIBLE);
        ll_content.setVisibility(View.INVISIBLE);
        ll_verification_phone.setVisibility(View.INVISIBLE);
        iv_shape_present_completion.setImageResource(R.drawable.round_shape_black);
        ToastUtils.showToast(this,"提现申请完成");
        tv_next.setVisibility(View.GONE);
        tv_get_verification_code.setOnClickListener(null);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no more ticks are posted after the activity is gone.
        if(timer!=null){
            try{
                timer.cancel();
                timerTask.cancel();
            }catch(Exception e){
            }
        }
    }
}
