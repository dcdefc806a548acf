/*
 * Lets the user type a discount code, checks it with the server for the given transaction, and
 * hands a valid code back to the caller. The transaction id is read from the intent before any
 * views are bound. A text watcher enables submitting and a clear icon, and submit posts the code
 * with Volley. The response either fills a coupon card (name, value, validity window, description,
 * rules) or shows the server's error text. Only a successful check sets discountCode, and the use
 * button then returns it with the parsed bean as result code 101 and closes the screen.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import com.brisatix.android.bean.DiscountCodeBean;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class DiscountCodeActivity extends AppCompatActivity {
    private LinearLayout ll_back;
    private TextView tv_use;
    private LinearLayout ll_rules_open;
    private ImageView iv_rules_open;
    private TextView tv_rules;
    private LinearLayout ll_discount_code_coupon;
    private EditText et_content;
    private TextView tv_submit;
    /**
     * Set by the text watcher to true whenever the input is non-empty; the submit click does
     * nothing while it is false.
     */
    private boolean is_can_use = false;
    private ImageView iv_wrong;
    private WaitDialog waitDialog;
    private TextView tv_wrong_line;
    private TextView tv_right_line;
    private TextView tv_wrong_text;
    private String transaction_id;
    /**
     * Parsed response of the latest validation, returned to the caller together with discountCode.
     */
    private DiscountCodeBean discountCodeBean;
    /**
     * Holds the last code the server accepted. When it is empty there is nothing to return, so
     * toUseDiscountCode exits early.
     */
    private String discountCode = "";
    /**
     * True after a rejected code, so clearing the input keeps the error icon showing instead of
     * hiding it.
     */
    private boolean is_wrong = false;
    private TextView tv_category_display;
    private TextView tv_worth_price;
    private TextView tv_effective_date;
    private TextView tv_description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_code);
        // Runs before the views exist because it only needs the intent; transaction_id is null if
        // the caller omitted it.
        getData();
        initView();
        initListener();
    }

    private void getData() {
        transaction_id = getIntent().getStringExtra("transaction_id");
    }

    private void initView() {
        tv_category_display = findViewById(R.id.tv_category_display);
        tv_worth_price = findViewById(R.id.tv_worth_price);
        tv_effective_date = findViewById(R.id.tv_effective_date);
        tv_description = findViewById(R.id.tv_description);
        tv_use = findViewById(R.id.tv_use);
        ll_rules_open = findViewById(R.id.ll_rules_open);
        iv_rules_open = findViewById(R.id.iv_rules_open);
        tv_rules = findViewById(R.id.tv_rules);
        ll_back = findViewById(R.id.ll_back);
        ll_discount_code_coupon = findViewById(R.id.ll_discount_code_coupon);
        et_content = findViewById(R.id.et_content);
        tv_submit = findViewById(R.id.tv_submit);
        tv_wrong_line = findViewById(R.id.tv_wrong_line);
        tv_right_line = findViewById(R.id.tv_right_line);
        tv_wrong_text = findViewById(R.id.tv_wrong_text);
        iv_wrong = findViewById(R.id.iv_wrong);
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before any successful check this does nothing, because discountCode is still
                // empty.
                toUseDiscountCode();
            }
        });
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty input greys the submit button and blocks submitting. The icon is hidden
                // unless it is showing a rejection.
                if (et_content.getText().toString().equals("")) {
                    tv_submit.setBackgroundResource(R.color.colorBlack10);
                    if (!is_wrong) {
                        iv_wrong.setVisibility(View.GONE);
                    }
                    is_can_use = false;
                } else {
                    tv_submit.setBackgroundResource(R.color.colorBlack);
                    // While text is present, iv_wrong acts as a clear button: its click empties
                    // the field, which runs this watcher again.
                    iv_wrong.setVisibility(View.VISIBLE);
                    is_can_use = true;
                }
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (is_can_use) {
                    toSubmitDiscountCode();
                }
            }
        });
        ll_rules_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the rules text and swaps the arrow icon to match.
                if (tv_rules.getVisibility() == View.VISIBLE) {
                    tv_rules.setVisibility(View.GONE);
                    iv_rules_open.setImageResource(R.mipmap.open_up_1);
                } else {
                    tv_rules.setVisibility(View.VISIBLE);
                    iv_rules_open.setImageResource(R.mipmap.open_down_1);
                }
            }
        });
        iv_wrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_content.setText("");
            }
        });
    }

    private void toUseDiscountCode() {
        if (discountCode.equals("")) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("discountCode", discountCode);
        intent.putExtra("discountCodeBean",discountCodeBean);
        // The caller must check for result code 101 to receive the code and the bean.
        setResult(101, intent);
        finish();
    }

    private void toSubmitDiscountCode() {
        // A new dialog is created for each submission, and both Volley callbacks dismiss it.
        waitDialog = new WaitDialog(DiscountCodeActivity.this);
        waitDialog.show();
        SingleRequestQueue.getRequestQueue(this).add(new StringRequest(Request.Method.POST, API.Discount_Code_Validate, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                discountCodeBean = new Gson().fromJson(response, DiscountCodeBean.class);
                // The code is accepted only when deduct_info exists, its worth is non-zero, and
                // the message is not the server's code-not-found text. Anything else goes to the
                // rejection branch.
                if ((discountCodeBean.getDeduct_info() != null && discountCodeBean.getDeduct_info().getWorth() != 0) && !discountCodeBean.getMessage().equals("优惠码不存在")){
                    // The accepted code is whatever the input holds when the response arrives.
                    discountCode = et_content.getText().toString();
                    iv_wrong.setImageResource(R.mipmap.address_clear);
                    iv_wrong.setVisibility(View.VISIBLE);
                    is_wrong = false;
                    ll_discount_code_coupon.setVisibility(View.VISIBLE);
                    tv_wrong_line.setVisibility(View.GONE);
                    tv_right_line.setVisibility(View.VISIBLE);
                    tv_wrong_text.setVisibility(View.GONE);
                    tv_category_display.setText(discountCodeBean.getDeduct_info().getMark());
                    tv_worth_price.setText("¥" + MathUtils.getMoneyWithComma(discountCodeBean.getDeduct_info().getWorth()));
                    // The expiry is derived as start_at plus expires_in, both formatted by
                    // DateUtils.timedate. For example, start_at 100 and expires_in 50 give an
                    // expiry of 150 in the same units.
                    tv_effective_date.setText("生效时间：" + DateUtils.timedate(discountCodeBean.getDeduct_info().getStart_at()) + "\n失效时间：" + DateUtils.timedate(discountCodeBean.getDeduct_info().getStart_at() + discountCodeBean.getDeduct_info().getExpires_in()));
                    tv_description.setText(discountCodeBean.getDeduct_info().getDescription());
                    // The use button's listener is set again on each response, so a later check
                    // can switch the button between usable and disabled.
                    if (discountCodeBean.isIs_can_use()){
                        tv_use.setBackgroundResource(R.color.colorBlack);
                        tv_use.setText("立即使用");
                        tv_use.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                toUseDiscountCode();
                            }
                        });
                    }else {
                        tv_use.setBackgroundResource(R.color.colorBlack11);
                        tv_use.setText("不可使用");
                        tv_use.setOnClickListener(null);
                    }
                    // Cleared first so that rules from an earlier validation don't pile up.
                    tv_rules.setText("");
                    // A null or empty rule list hides the rules expander entirely.
                    if (discountCodeBean.getDeduct_info().getRules() != null) {
                        if (discountCodeBean.getDeduct_info().getRules().size() > 0) {
                            ll_rules_open.setVisibility(View.VISIBLE);
                            for (int i = 0; i < discountCodeBean.getDeduct_info().getRules().size(); i++) {
                                // Each rule is appended followed by a blank line, so rules A and B
                                // give "A\n\nB\n\n".
                                tv_rules.setText(tv_rules.getText() + discountCodeBean.getDeduct_info().getRules().get(i) + "\n\n");
                            }
                        }else {
                            ll_rules_open.setVisibility(View.GONE);
                        }
                    }else {
                        ll_rules_open.setVisibility(View.GONE);
                    }

                } else {
                    // On rejection, the error icon, line and text are shown and the coupon card is
                    // hidden. Any earlier accepted code is forgotten, so the use button then
                    // returns nothing.
                    iv_wrong.setVisibility(View.VISIBLE);
                    is_wrong = true;
                    iv_wrong.setImageResource(R.mipmap.invalid_coupon_code_remind);
                    tv_wrong_line.setVisibility(View.VISIBLE);
                    tv_right_line.setVisibility(View.GONE);
                    tv_wrong_text.setVisibility(View.VISIBLE);
                    ll_discount_code_coupon.setVisibility(View.GONE);
                    discountCode = "";
                    tv_wrong_text.setText(discountCodeBean.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                // Request failures only show a toast and leave the previous coupon state as it
                // was.
                ToastUtils.showToast(DiscountCodeActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(DiscountCodeActivity.this);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> stringMap = new HashMap<>();
                // Volley reads these values when it builds the request body, so the code sent is
                // the input text at that moment, paired with the transaction id from the intent.
                stringMap.put("deduct_code", et_content.getText().toString());
                stringMap.put("transaction_id", transaction_id);
                return stringMap;
            }
        });
    }
}
