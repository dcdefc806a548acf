/*
 * Shows whether the system allows this app's notifications, lets the user toggle three
 * notification categories, and lists per-user notification entries from the server.
 * checkNotifySetting stores the system state in isOpened and decides whether a banner prompting
 * the user to enable notifications is shown. A switch toggles only when isOpened is true;
 * otherwise it is reset and a dialog asks the user to enable system notifications first. Tapping
 * the banner opens system settings with request 101, and returning re-runs the check. The list
 * comes from one authenticated GET whose result feeds UserNotifyRecyclerViewAdapter.
 */
package com.brisatix.android.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.UserNotifyRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.UserNotifyListBean;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

public class NotificationSettingsActivity extends AppCompatActivity {
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.ll_open_notification)
    LinearLayout llOpenNotification;
    @BindView(R.id.sw_mall_notification)
    Switch swMallNotification;
    @BindView(R.id.sw_auction_notification)
    Switch swAuctionNotification;
    @BindView(R.id.sw_social_notification)
    Switch swSocialNotification;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Read from the cached login token in initData and used to build the list URL.
     */
    private String user_id;
    private WaitDialog waitDialog;
    /**
     * Whether the system allows this app's notifications. checkNotifySetting refreshes it on
     * create and after returning from system settings.
     */
    private boolean isOpened = false;


    /**
     * Page-side state of each switch, starting false; the click handlers rewrite the switches from
     * these flags so the view and the flag stay in step.
     */
    private boolean isCheckMallNotification = false;
    private boolean isCheckAuctionNotification = false;
    private boolean isCheckSocialNotification = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);
        // Binding must come before anything that touches the annotated fields. initView runs
        // before initData so the list has a layout manager when the adapter arrives.
        ButterKnife.bind(this);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        getData();
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A Switch has already flipped itself when this listener runs, so the blocked branch
        // writes the saved flag back to undo that flip before showing the dialog.
        swMallNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpened) {
                    toCheckMallNotification();
                } else {
                    swMallNotification.setChecked(isCheckMallNotification);
                    toConfirmDialog();
                }
            }
        });
        swAuctionNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpened) {
                    toCheckAuctionNotification();
                } else {
                    swAuctionNotification.setChecked(isCheckAuctionNotification);
                    toConfirmDialog();
                }
            }
        });
        swSocialNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpened) {
                    toCheckSocialNotification();
                } else {
                    swSocialNotification.setChecked(isCheckSocialNotification);
                    toConfirmDialog();
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llOpenNotification.setVisibility(View.GONE);
                // Stored as false so checkNotifySetting keeps the banner hidden on later visits,
                // even while notifications are still off.
                SPCacheUtils.putBoolean(NotificationSettingsActivity.this, "Is_Show_Allow_Push", false);
            }
        });

        llOpenNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On Android 8.0 (API 26) and above this opens the app's notification settings
                // page. Below that, it opens the app's details page; the app_package and app_uid
                // extras are added in both cases.
                Intent intent = new Intent();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                    intent.putExtra(Settings.EXTRA_CHANNEL_ID, getApplicationInfo().uid);
                } else {
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                }
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);
                // Request code 101 makes onActivityResult re-check the permission when the user
                // returns from the settings screen.
                startActivityForResult(intent, 101);

            }
        });
    }


    /**
     * Informational dialog whose only button dismisses it; it does not open settings.
     */
    private void toConfirmDialog() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage("请先打开系统通知功能");
        builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Inverts the flag and sets the switch to match, then passes the new value to
     * toSetMallNotification. The auction and social versions below do the same without that call.
     */
    private void toCheckMallNotification() {
        if (isCheckMallNotification) {
            isCheckMallNotification = false;
            swMallNotification.setChecked(false);
        } else {
            isCheckMallNotification = true;
            swMallNotification.setChecked(true);
        }
        //发送请求
        toSetMallNotification(isCheckMallNotification);
    }

    private void toSetMallNotification(boolean status) {
    }

    private void toCheckAuctionNotification() {
        if (isCheckAuctionNotification) {
            isCheckAuctionNotification = false;
            swAuctionNotification.setChecked(false);
        } else {
            isCheckAuctionNotification = true;
            swAuctionNotification.setChecked(true);
        }
    }

    private void toCheckSocialNotification() {
        if (isCheckSocialNotification) {
            isCheckSocialNotification = false;
            swSocialNotification.setChecked(false);
        } else {
            isCheckSocialNotification = true;
            swSocialNotification.setChecked(true);
        }
    }

    private void getData() {
    }

    private void initData() {
        checkNotifySetting();
        // checkNotifySetting runs first, and user_id is read before the request URL is built from
        // it.
        user_id = SPCacheUtils.getLoginToken(this).getId();
        waitDialog = new WaitDialog(this);
        waitDialog.show();
        StringRequest request = new StringRequest(Request.Method.GET, API.User_Notify_List(user_id), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismisses only if the dialog is still showing.
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                Gson gson = new Gson();
                // Each response builds a new adapter from the parsed list and sets it on the
                // RecyclerView.
                UserNotifyListBean bean = gson.fromJson(response, UserNotifyListBean.class);
                List<UserNotifyListBean.ListBean> beanList = bean.getList();
                UserNotifyRecyclerViewAdapter recyclerViewAdapter = new UserNotifyRecyclerViewAdapter(NotificationSettingsActivity.this, beanList);
                recyclerView.setAdapter(recyclerViewAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                ToastUtils.showToast(NotificationSettingsActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(NotificationSettingsActivity.this);
            }
        };
        SingleRequestQueue.getRequestQueue(this).add(request);
    }

    private void checkNotifySetting() {
        // The banner shows only when system notifications are off and the Is_Show_Allow_Push
        // preference, default true, has not been cleared by the close button. For example,
        // notifications off and the banner never closed shows it, notifications off after closing
        // hides it, and notifications on always hides it.
        isOpened = NotificationManagerCompat.from(this).areNotificationsEnabled();
        boolean isShow = SPCacheUtils.getBoolean(this, "Is_Show_Allow_Push", true);
        if (!isOpened && isShow) {
            llOpenNotification.setVisibility(View.VISIBLE);
        } else {
            llOpenNotification.setVisibility(View.GONE);
        }

    }

    private void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; the permission state is simply read again.
        if (requestCode == 101) {
            checkNotifySetting();
        }
    }
}
