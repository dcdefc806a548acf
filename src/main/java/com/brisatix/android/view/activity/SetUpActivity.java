/*
 * Runs the account settings screen. onCreate binds the row views in initView, and initListener
 * then gives each row a click handler that opens another screen or runs a local action. Log-out
 * blanks several cached preference strings, posts sticky events and returns result code 2 to the
 * caller. Closing the account and changing the phone number both start with request code 101, and
 * a 101 result from either runs the same log-out path. The update check fetches the latest Android
 * version from the server and offers a download dialog when the version comparison asks for it.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.FlagsBean;
import com.brisatix.android.custom.ConfirmDialog;
import com.brisatix.android.utils.AliLogUtils;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VersionUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;

public class SetUpActivity extends AppCompatActivity {

    /**
     * Filled in by initView. initListener calls setOnClickListener on each of these with no null
     * check, so each id must exist in activity_set_up.
     */
    private LinearLayout ll_back;
    private LinearLayout ll_close_account;
    private LinearLayout ll_editData;
    private LinearLayout ll_modifyPassword;
    private LinearLayout ll_aboutUs;
    private LinearLayout ll_feedback;
    private LinearLayout ll_clauseOfService;
    private LinearLayout ll_modify_phone_number;
    private LinearLayout ll_detection_update;
    /**
     * Unlike the row containers, this view logs the user out instead of opening another screen.
     */
    private TextView tv_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);

        // This order is required. initListener dereferences the fields that initView assigns, so
        // swapping the two calls would fail on null fields.
        initView();
        initListener();

    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_close_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetUpActivity.this, CloseAccountActivity.class);
                // Request code 101 is shared with the phone-number screen, so onActivityResult
                // handles both results the same way.
                startActivityForResult(intent,101);
            }
        });

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLogOff();
            }
        });

        ll_editData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toEditData();
            }
        });
        ll_modifyPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toModifyPassword();
            }
        });
        ll_modify_phone_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetUpActivity.this, ModifyPhoneNumberActivity.class);
                startActivityForResult(intent,101);


            }
        });
        ll_aboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAboutUs();
            }
        });
        ll_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetUpActivity.this, FeebackActivity.class);
                startActivity(intent);
            }
        });
        ll_clauseOfService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SetUpActivity.this, WebActivity.class);
                // Passes the page address and header text as the "url" and "title" extras.
                intent.putExtra("url",API.Web_Page("toc/"));
                intent.putExtra("title","协议与规定");
                startActivity(intent);
            }
        });
        ll_detection_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toCheckUpdate();
            }
        });
    }

    private void toCheckUpdate() {
        // Starts an asynchronous request to API.LAST_UPDATE_TIME. The result arrives later in one
        // of the two callbacks below, not here.
        OkHttpUtilHelper.getOkHttpNeedToken(this, API.LAST_UPDATE_TIME)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Every request failure ends here and shows the same retry toast, whatever
                        // the cause.
                        Toast.makeText(SetUpActivity.this, "网络状况不佳,请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Parses the whole response into FlagsBean and keeps only the Android
                        // entry. It is final so the confirm listener below can read the download
                        // URL.
                        final FlagsBean.AppInfoBean.AndroidBean android = new Gson().fromJson(response, FlagsBean.class).getApp_info().getAndroid();
                        // Compares the built-in "2.5.4" against the server's last version. Only a
                        // result of -1 reaches the dialog. Any other result shows the
                        // latest-version toast and returns.
                        if (VersionUtils.compareVersion("2.5.4", android.getLast_version()) != -1) {
                            Toast.makeText(SetUpActivity.this, R.string.toast_latest_version, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        ConfirmDialog dialog = new ConfirmDialog(SetUpActivity.this);
                        dialog.setTitle("新版本").setContent("检查到有新版本，是否要更新？");
                        dialog.setConfirmText("确定");
                        dialog.setCancelText("取消");
                        dialog.setOnConfirmOrCancelListener(new ConfirmDialog.OnConfirmOrCancelListener() {
                            @Override
                            public void toConfirm() {
                                // Hands the download URL to the system with ACTION_VIEW so another
                                // app opens it. Choosing cancel only closes the dialog.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(android.getDownload_url())));
                            }

                            @Override
                            public void toCancel() {
                            }
                        });
                        dialog.show();
                    }
                });
    }

    private void toAboutUs() {
        Intent intent = new Intent(SetUpActivity.this, AboutUsActivity.class);
        startActivity(intent);

    }

    private void toModifyPassword() {
        Intent intent = new Intent(SetUpActivity.this, ModifyPasswordActivity.class);
        startActivity(intent);
    }

    private void toEditData() {
        Intent intent = new Intent(SetUpActivity.this, SetUserInformationActivity.class);
        startActivity(intent);
    }

    private void toLogOff() {
        // Clears these keys by overwriting them with empty strings, not by removing them. Code
        // that reads them must treat an empty value as logged out.
        SPCacheUtils.putString(SetUpActivity.this,"loginToken","");
        SPCacheUtils.putString(SetUpActivity.this,"SessionExchangeBean","");
        SPCacheUtils.putString(SetUpActivity.this,"UserInformation","");
        SPCacheUtils.putString(SetUpActivity.this,"SearchHistory","");
        SPCacheUtils.putString(SetUpActivity.this,"UninterestedProducts","");
        SPCacheUtils.putString(SetUpActivity.this,"SlideProducts","");
        // Both events are sticky. Subscribers that register after this activity has finished still
        // get them.
        EventBus.getDefault().postSticky("setVip");
        EventBus.getDefault().postSticky("logout");
        // Sends the log-out record asynchronously, so log-out does not wait for the upload.
        AliLogUtils.asyncUploadLog(com.brisatix.android.view.activity.SetUpActivity.this,"退出登录","退出登录");

        // Sets the result before finish so the launching screen receives code 2 and can react to
        // the log-out.
        setResult(2);
        finish();
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        ll_editData = findViewById(R.id.ll_editData);
        ll_close_account = findViewById(R.id.ll_close_account);
        ll_modifyPassword = findViewById(R.id.ll_modifyPassword);
        ll_aboutUs = findViewById(R.id.ll_aboutUs);
        ll_feedback = findViewById(R.id.ll_feedback);
        ll_clauseOfService = findViewById(R.id.ll_clauseOfService);
        ll_modify_phone_number = findViewById(R.id.ll_modify_phone_number);
        ll_detection_update = findViewById(R.id.ll_detection_update);
        tv_next = findViewById(R.id.tv_next);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with the onPause call below so the analytics SDK can track time on this page.
        // Each resume needs a matching pause.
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
        // Both child screens use request code 101. A result code of 101 from either one logs the
        // user out here. Any other request or result code is ignored.
        if(requestCode ==101 && resultCode ==101){
            toLogOff();
            finish();
        }
    }
}
