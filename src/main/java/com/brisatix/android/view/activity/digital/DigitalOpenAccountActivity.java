/*
 * Lets a logged-in user open a digital collectibles account by entering a name and ID number,
 * agreeing to the terms, and posting both with the stored phone number. onCreate inflates the
 * layout, then binds views, wires listeners and loads the cached user, in that order. The next
 * button acts only while the agreement flag is set. toNext then shows a wait dialog and queues a
 * Volley POST: success hides the form and reveals the success panel, and failure shows a toast
 * with the error message. The back and done controls both finish the activity.
 */
package com.brisatix.android.view.activity.digital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.UserInformationBean;
import com.brisatix.android.custom.LinkTextView.LinkTextView;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.activity.WebActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class DigitalOpenAccountActivity extends AppCompatActivity {

    private LinearLayout ll_back;
    private LinearLayout ll_content;
    private RelativeLayout rl_success;
    private LinkTextView tl_read_notice;
    private TextView tv_done;
    private TextView tv_next;
    private ImageView iv_check;
    /**
     * Agreement state. It starts false, so the next button does nothing until the checkbox has
     * been tapped once.
     */
    private boolean is_check = false;
    private EditText et_user_name;
    private EditText et_id_number;
    private TextView tv_user_phone_number;
    private WaitDialog waitDialog;
    /**
     * Set only in initData when the login flag is true. getParams reads its phone number when the
     * request body is built.
     */
    private UserInformationBean userInformation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set view
        setContentView(R.layout.activity_digital_open_account);
        // initView must run first because both of the following steps dereference the view fields
        // it fills.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        ll_content = findViewById(R.id.ll_content);
        rl_success = findViewById(R.id.rl_success);
        tv_done = findViewById(R.id.tv_done);
        tv_next = findViewById(R.id.tv_next);
        tl_read_notice = findViewById(R.id.tl_read_notice);
        iv_check = findViewById(R.id.iv_check);
        et_user_name = findViewById(R.id.et_user_name);
        et_id_number = findViewById(R.id.et_id_number);
        tv_user_phone_number = findViewById(R.id.tv_user_phone_number);
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Builds HTML with two anchors, both pointing at the same toc/ page. LinkTextView renders
        // them, and the link listener below opens the clicked href in WebActivity through the
        // "url" extra.
        tl_read_notice.setText("同意" +
                "<a href='" + API.Web_Page("toc/") + "' title='Acme电商平台协议与规定'>" +
                "<b>《实名认证协议》</b>" +
                "</a>" +
                "  " +
                "<a href='" + API.Web_Page("toc/") + "' title='Acme电商平台协议与规定'>" +
                "<b>《Acme数字藏品账户须知》</b>" +
                "</a>。您的姓名、身份证、手机号信息将提供给Acme数字藏品技术提供方，仅用于数字藏品账户开通。");
        tl_read_notice.setLinkColor(getResources().getColor(R.color.colorBlack));
        tl_read_notice.setLinkBold(false);
        tl_read_notice.setOnLinkClickListener(new LinkTextView.OnLinkClickListener() {
            @Override
            public void onClick(String link) {
                Intent toWeb = new Intent(DigitalOpenAccountActivity.this, WebActivity.class);
                toWeb.putExtra("url", link);
                startActivity(toWeb);
            }
        });
        // Each tap flips is_check and swaps both the check icon and the next button background, so
        // the button looks enabled only while the box is checked.
        iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_check) {
                    is_check = false;
                    iv_check.setImageResource(R.mipmap.shopping_cart_goods_normal);
                    tv_next.setBackgroundResource(R.color.colorBlack11);
                } else {
                    is_check = true;
                    iv_check.setImageResource(R.mipmap.shopping_cart_goods_select);
                    tv_next.setBackgroundResource(R.color.colorBlack);
                }
            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while the box is unchecked are ignored without any message.
                if (is_check) {
                    toNext();
                }
            }
        });

        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void toNext() {
        // A new dialog is created for each submission. Both callbacks dismiss it and check for
        // null before doing so.
        waitDialog = new WaitDialog(this);
        waitDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Digital_Art_Verify, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                ToastUtils.showToast(DigitalOpenAccountActivity.this, "已提交成功");
                // Swapping visibility shows the success panel in place of the form. Its done
                // button then closes the screen.
                ll_content.setVisibility(View.GONE);
                rl_success.setVisibility(View.VISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                String errorMessage = ErrorUtils.getErrorMessage(error);
                ToastUtils.showToast(DigitalOpenAccountActivity.this, errorMessage);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it encodes the POST body, so the field values are
                // read at that moment rather than when toNext starts.
                Map<String, String> params = new HashMap<>();
                params.put("cert_no", et_id_number.getText().toString());
                params.put("cert_name", et_user_name.getText().toString());
                // Sends the stored phone number without its first four characters. For example, a
                // 15-character stored value yields its last 11 characters. A value shorter than
                // four characters makes substring throw.
                params.put("mobile", userInformation.getUser().getPhone_number().substring(4, userInformation.getUser().getPhone_number().length()));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are supplied by VolleyHelper for this activity rather than being built
                // here.
                return VolleyHelper.getHeaders(DigitalOpenAccountActivity.this);
            }
        };
        // The request goes to the queue returned by SingleRequestQueue. Volley delivers the
        // callbacks on the main thread, so they can touch views directly.
        SingleRequestQueue.getRequestQueue(this).add(stringRequest);
    }

    private void initData() {
        // When the user is not logged in, userInformation stays null and the phone label keeps its
        // layout text.
        if (SPCacheUtils.getIsLogin(this)) {
            userInformation = SPCacheUtils.getUserInformation(this);
            tv_user_phone_number.setText(userInformation.getUser().getPhone_number());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the Umeng analytics SDK can track the time spent on
        // this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
