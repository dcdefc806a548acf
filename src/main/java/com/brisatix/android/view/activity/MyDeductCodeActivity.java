/*
 * Shows the signed-in user's deduct code. It fills the header from cached user data, fetches the
 * code with one authenticated GET, and turns the returned status into a status image, texts and
 * the visibility of the overlay, edit and recreate controls. The response handler stores the code
 * in deduct_code, which the edit and recreate buttons later read to pass its id and worth to
 * CreateDeductCodeActivity. Both buttons start that screen with request code 100, and a result of
 * 101 closes this page. The status bar is made transparent so the layout draws beneath it, and a
 * spacer view is sized to the bar's height.
 */
package com.brisatix.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.MyDeductCodeBean;
import com.brisatix.android.bean.UserInformationBean;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.utils.WindowWIthAndHeightUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Map;

public class MyDeductCodeActivity extends AppCompatActivity {
    private LinearLayout ll_back;
    private WaitDialog waitDialog;
    private ScrollView scroll_view;
    private LinearLayout ll_share;
    private CircleImageView circle_userIcon;
    private TextView tv_user_name;
    private ImageView iv_status;
    private TextView tv_remarks_1;
    private TextView tv_remarks_2;
    private TextView tv_next;
    private TextView tv_sign;
    private TextView tv_deduct_name;
    private TextView tv_term_of_validity;
    private TextView tv_return_proportion;
    private TextView tv_discount_proportion;
    private ImageView iv_rule;
    /**
     * Code returned by the server. It is null until the GET in initData succeeds, and the tv_next
     * and ll_edit click handlers read its id and worth.
     */
    private MyDeductCodeBean.DeductCodeBean deduct_code;
    private TextView tv_status;
    /**
     * Overlay view shown for the init, disabled and not_pass statuses and hidden for publish.
     */
    private View v_mantle;
    private LinearLayout ll_edit;
    /**
     * Spacer at the top of the layout. initView resizes it to the status bar height so content
     * drawn under the transparent bar starts below it.
     */
    private View view_status_height;


    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
        v_mantle = findViewById(R.id.v_mantle);
        view_status_height = findViewById(R.id.view_status_height);
        int statusBarHeight = WindowWIthAndHeightUtils.getStatusBarHeight(this);
        // The height is written into the existing layout params during onCreate, before the first
        // layout pass, so it takes effect when the view is first measured.
        view_status_height.getLayoutParams().height = statusBarHeight;
        iv_status = (ImageView) findViewById(R.id.iv_status);
        iv_rule = (ImageView) findViewById(R.id.iv_rule);
        circle_userIcon = (CircleImageView) findViewById(R.id.circle_userIcon);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_remarks_1 = (TextView) findViewById(R.id.tv_remarks_1);
        tv_remarks_2 = (TextView) findViewById(R.id.tv_remarks_2);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        tv_deduct_name = (TextView) findViewById(R.id.tv_deduct_name);
        tv_return_proportion = (TextView) findViewById(R.id.tv_return_proportion);
        tv_discount_proportion = (TextView) findViewById(R.id.tv_discount_proportion);
        tv_term_of_validity = (TextView) findViewById(R.id.tv_term_of_validity);
        tv_status = (TextView) findViewById(R.id.tv_status);

        //个人信息设置
        UserInformationBean userInfo = SPCacheUtils.getUserInformation(this);
        // Name and avatar come from the locally cached user record rather than from the network
        // request; Glide loads the avatar URL asynchronously into the circular view.
        String userIcon = userInfo.getUser().getProfile_image();
        String userName = userInfo.getUser().getUsername();
        Glide.with(this)
                .load(userIcon)
                .into(circle_userIcon);
        tv_user_name.setText(userName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_deduct_code);
        setTranslucentStatus(this);
        // Order matters here: views must be found before initData, because its response handler
        // writes into them, and listeners are attached last.
        initView();
        initData();
        initListener();
    }

    /**
     * On API 21 and up the content is laid out full screen with a transparent status bar; on API
     * 19 and 20 the translucent flag gives the same overlap; below 19 nothing changes. Returns
     * early if the activity or its window is missing.
     */
    public void setTranslucentStatus(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        //5.0及以上

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置状态栏颜色 这是沉浸式状态栏和高版本沉浸式状态栏的一个重点
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //设置透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    /**
     * Shows a wait dialog, then queues one GET to API.User_Deduct_Code on the shared queue with
     * the headers VolleyHelper builds; both the success and the error path dismiss the dialog.
     */
    private void initData() {
        waitDialog = new WaitDialog(this);
        waitDialog.show();
        StringRequest request = new StringRequest(Request.Method.GET, API.User_Deduct_Code, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                // The scroll view is revealed as soon as any successful response arrives, before
                // the body is parsed.
                scroll_view.setVisibility(View.VISIBLE);
                MyDeductCodeBean bean = new Gson().fromJson(response, MyDeductCodeBean.class);
                // Gson returns null for an empty body, and in that case the page closes instead of
                // showing empty fields.
                if (bean == null) {
                    finish();
                    return;
                }
                deduct_code = bean.getDeduct_code();
                tv_deduct_name.setText(deduct_code.getName());
                // The return and discount shares split 10 between them: if getMoneyFromDouble
                // gives 3 for the worth, the first text reads 7% and the second reads 3%.
                tv_return_proportion.setText("获得" + (10 - MathUtils.getMoneyFromDouble(deduct_code.getWorth())) + "%返佣");
                tv_discount_proportion.setText("立减" + MathUtils.getMoneyFromDouble(deduct_code.getWorth()) + "%折扣");
                // The end date is start_timestamp plus expires_in, and both dates are formatted by
                // DateUtils.timedate2.
                tv_term_of_validity.setText("有效期: " + DateUtils.timedate2(deduct_code.getStart_timestamp()) + "—" + DateUtils.timedate2(deduct_code.getStart_timestamp() + deduct_code.getExpires_in()));
                //拿到状态
                String status = bean.getDeduct_code().getStatus();
                // Server status strings map to 0 through 3; any other string leaves code at -1.
                int code = -1;
                switch (status) {
                    case "init":
                        code = 0;
                        break;
                    case "publish":
                        code = 1;
                        break;
                    case "disabled":
                        code = 2;
                        break;
                    case "not_pass":
                        code = 3;
                        break;
                }

                // Code -1 falls to default and leaves every status view as the layout defines it.
                // Each case sets the same six views, so the states differ only in image, texts and
                // visibility. Only publish shows ll_edit, and only disabled and not_pass show
                // tv_next.
                switch (code) {

                    default:
                        break;
                    //状态为init:审核中
                    case 0:
                        //审核中:优惠码审核中
                        iv_status.setImageResource(R.mipmap.under_review);
                        tv_status.setText("审核中");
                        tv_remarks_1.setText("人工审核将在 1 个工作日内回复结果");
                        tv_next.setVisibility(View.GONE);
                        v_mantle.setVisibility(View.VISIBLE);
                        ll_edit.setVisibility(View.GONE);
                        break;
                    //状态为publish：生效中
                    case 1:
                        //通过审核:优惠码审核通过
                        iv_status.setImageResource(R.mipmap.examination_passed);
                        tv_status.setText("生效中");
                        tv_remarks_1.setText("有效期 3个月，3个月内可自由更改优惠和返佣比例");
                        tv_next.setVisibility(View.GONE);
                        v_mantle.setVisibility(View.GONE);
                        ll_edit.setVisibility(View.VISIBLE);
                        break;
                    //disabled:已失效
                    case 2:
                        iv_status.setImageResource(R.mipmap.examination_passed);
                        tv_status.setText("已失效");
                        tv_remarks_1.setText("优惠码已失效，点击页面底端即可重新创建");
                        tv_next.setVisibility(View.VISIBLE);
                        v_mantle.setVisibility(View.VISIBLE);
                        ll_edit.setVisibility(View.GONE);
                        break;
                    //审核未通过:审核未通过
                    case 3:
                        //审核未通过,您可尝试重新创建优惠码
                        iv_status.setImageResource(R.mipmap.review_failed);
                        tv_status.setText("审核未通过,请重新创建");
                        tv_remarks_1.setText("审核未通过，请点击页面底端重新创建");
                        tv_next.setVisibility(View.VISIBLE);
                        v_mantle.setVisibility(View.VISIBLE);
                        ll_edit.setVisibility(View.GONE);
                        break;

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                // On failure only the error text from ErrorUtils is shown as a toast; the page
                // stays open.
                ToastUtils.showToast(MyDeductCodeActivity.this,  ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are built for each request by VolleyHelper from this activity.
                return VolleyHelper.getHeaders(MyDeductCodeActivity.this);
            }
        };
        SingleRequestQueue.getRequestQueue(this).add(request);

    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Starts a recreate of the current code and passes its id. deduct_code is filled by the
        // response handler, which is also what shows this button for the disabled and not_pass
        // statuses.
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyDeductCodeActivity.this, CreateDeductCodeActivity.class);
                intent.putExtra("is_reCreate", true);
                intent.putExtra("deduct_id", deduct_code.getId());
                startActivityForResult(intent,100);
            }
        });

        // Edit differs from recreate in the extra is_Change flag and in passing the current worth,
        // run through getMoneyFromDouble, as seekBar_index.
        ll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyDeductCodeActivity.this, CreateDeductCodeActivity.class);
                intent.putExtra("is_reCreate", true);
                intent.putExtra("is_Change", true);
                intent.putExtra("deduct_id", deduct_code.getId());
                intent.putExtra("seekBar_index", MathUtils.getMoneyFromDouble(deduct_code.getWorth()));
                startActivityForResult(intent,100);
            }
        });
        iv_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyDeductCodeActivity.this, WebActivity.class);
                // Opens the rules page in WebActivity, with the path resolved by API.Web_Page.
                intent.putExtra("url", API.Web_Page("toc/15.html"));
                intent.putExtra("title", "活动规则");
                startActivity(intent);
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This page closes only when the request-100 screen returns result 101; any other result
        // returns here showing the data loaded earlier.
        if(requestCode==100&&resultCode==101){
            finish();
        }
    }
}
