/*
 * Collects free-text feedback and a phone number and posts them to the feedback endpoint. onCreate
 * binds the views and wires the back row and the submit text. Submitting sends form fields named
 * feedback[...] with the headers from VolleyHelper. Success shows a toast and closes the screen,
 * while a failure shows the error message and keeps the form open.
 */
package com.brisatix.android.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class FeebackActivity extends AppCompatActivity {
    private LinearLayout ll_back;
    private EditText et_content;
    private EditText et_phone;
    private TextView tv_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feeback);
        UpdateUI.setMiuiStatusBarDarkMode(this,true);
        initView();
        initListener();
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toSubmit();
            }
        });
    }

    private void toSubmit() {
        SingleRequestQueue.getRequestQueue(this).add(new StringRequest(Request.Method.POST, API.Feedback_Create, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Toast.makeText(FeebackActivity.this,"提交成功",Toast.LENGTH_SHORT).show();
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMessage = ErrorUtils.getErrorMessage(error);
                // Concatenating with an empty string turns a null message into the text "null"
                // before it is shown.
                Toast.makeText(FeebackActivity.this, "" + errorMessage, Toast.LENGTH_SHORT).show();
            }
        }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(FeebackActivity.this);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // All keys share the feedback[...] prefix, so the fields arrive grouped under one
                // name.
                Map<String,String> map = new HashMap<>();
                map.put("feedback[device_info]","");
                map.put("feedback[content]",et_content.getText().toString());
                // The contact is always prefixed with the +86 country code and a space, so typing
                // 123 sends "+86 123".
                map.put("feedback[contact]","+86 " + et_phone.getText().toString());
                // The app version is sent as a fixed string, not read from the installed package.
                map.put("feedback[app_version]","2.5.4");
                return map;
            }
        });
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        et_content = findViewById(R.id.et_content);
        et_phone = findViewById(R.id.et_phone);
        tv_submit = findViewById(R.id.tv_submit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the onPause call to bound this screen's analytics session.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
