/*
 * Reads the launch extras into the mode flags, the code id and the starting split, then builds the
 * form. The seek bar keeps worth and both proportion labels in step, so the two shares shown add
 * up to 10. Submitting checks the name unless only the split is changed, shows a wait dialog and
 * posts one form request whose parameters depend on the two flags. A success closes the screen
 * with result 101; a failure keeps it open and shows the error.
 */
package com.brisatix.android.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the promoter's deduct code: a name and how its 10 percent is split between the buyer's
 * discount (worth) and the promoter's rebate (10 - worth). is_reCreate with deduct_id replaces a
 * disabled or rejected code; is_Change only changes the split of the published code (the name
 * stays). The code is posted to the user's deduct code address; 101 tells the caller it was sent.
 */
public class CreateDeductCodeActivity extends AppCompatActivity {

    private LinearLayout ll_back, ll_deduct_name;
    private TextView tv_title, tv_discount_proportion, tv_return_proportion, tv_next;
    private EditText et_deduct_name;
    private SeekBar seekBar;
    /**
     * Launch modes, read once in getData; they decide the title, whether the name row shows,
     * whether the name is checked and which parameters getParams sends.
     */
    private boolean is_reCreate, is_Change;
    /**
     * Id of the code being replaced. It is sent only together with is_reCreate, and it is null
     * when the extra is absent.
     */
    private String deduct_id;
    /**
     * The buyer's discount in percent, 0 to 10.
     */
    private int worth;
    /**
     * A new dialog is created for each submit attempt; the response callbacks dismiss it.
     */
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_deduct_code);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        // getData must run before initView, which reads worth and is_Change to set the seek bar,
        // the labels and the title.
        getData();
        initView();
        initListener();
    }

    private void getData() {
        is_reCreate = getIntent().getBooleanExtra("is_reCreate", false);
        is_Change = getIntent().getBooleanExtra("is_Change", false);
        deduct_id = getIntent().getStringExtra("deduct_id");
        // The default of 5 splits the 10 percent evenly (5% discount, 5% rebate) until the user
        // moves the bar.
        worth = getIntent().getIntExtra("seekBar_index", 5);
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        ll_deduct_name = findViewById(R.id.ll_deduct_name);
        tv_title = findViewById(R.id.tv_title);
        tv_discount_proportion = findViewById(R.id.tv_discount_proportion);
        tv_return_proportion = findViewById(R.id.tv_return_proportion);
        tv_next = findViewById(R.id.tv_next);
        et_deduct_name = findViewById(R.id.et_deduct_name);
        seekBar = findViewById(R.id.seekBar);
        // A max of 10 in whole steps gives 11 positions, one per whole percent of the split.
        seekBar.setMax(10);
        // The change listener is attached later in initListener, so this call does not reach
        // onProgressChanged; showProportion is called directly instead.
        seekBar.setProgress(worth);
        showProportion();
        // A change keeps the existing name, so the name row is hidden and toSubmit skips the
        // empty-name check.
        if (is_Change) {
            tv_title.setText("修改优惠码");
            ll_deduct_name.setVisibility(View.GONE);
        } else {
            tv_title.setText("创建优惠码");
            ll_deduct_name.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: worth 3 shows a 3% discount and a 7% rebate, because the rebate is always 10 minus
     * worth.
     */
    private void showProportion() {
        tv_discount_proportion.setText("立减" + worth + "%折扣");
        tv_return_proportion.setText("获得" + (10 - worth) + "%返佣");
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so any progress change updates worth and the labels.
                worth = progress;
                showProportion();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSubmit();
            }
        });
    }

    private void toSubmit() {
        final String name = et_deduct_name.getText().toString().trim();
        // Because the text is trimmed, a name made only of spaces counts as empty and stops the
        // submit before any request is built.
        if (!is_Change && name.equals("")) {
            ToastUtils.showToast(this, "请输入优惠码名称");
            return;
        }
        // The dialog is shown only after validation passes, and it stays up until one of the two
        // callbacks answers.
        waitDialog = new WaitDialog(this);
        waitDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.User_Deduct_Code, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The screen may have closed while the request was in flight; the callback then
                // returns before touching the dialog or calling finish again.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                ToastUtils.showToast(CreateDeductCodeActivity.this, is_Change ? "修改成功" : "提交成功，请等待审核");
                // The result is set before finish, so the caller receives 101 in onActivityResult.
                setResult(101);
                finish();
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
                // On failure the screen stays open with the chosen name and split, so the user can
                // submit again.
                ToastUtils.showToast(CreateDeductCodeActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers come from the shared helper; getParams below supplies the form body,
                // which Volley sends form-encoded for a POST.
                return VolleyHelper.getHeaders(CreateDeductCodeActivity.this);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The existing code is named when it is re-created or changed; a change keeps its
                // name.
                if (is_reCreate && deduct_id != null) {
                    params.put("deduct_code[id]", deduct_id);
                }
                if (!is_Change) {
                    params.put("deduct_code[name]", name);
                }
                // worth is sent as a plain decimal string, e.g. "3"; the rebate share is not sent.
                params.put("deduct_code[worth]", "" + worth);
                return params;
            }
        };
        // The request goes on the app-wide queue, and its callbacks run later, which is why both
        // callbacks check isDestroyed and isFinishing.
        SingleRequestQueue.getRequestQueue(this).add(stringRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics SDK tracks sessions through paired onResume and onPause calls.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
