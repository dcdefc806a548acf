/*
 * Shows a form for creating a new shipping address or editing one passed in as JSON, then sends it
 * to the server. onCreate finds the views, wires the listeners and builds the country and area
 * pickers, and the launching intent picks the mode: a non-empty address_id sends saves to the
 * update endpoint and shows the delete action. Pasted free text can go to an extraction endpoint,
 * whose reply fills the name, phone, region and street fields. The pickers, the extraction reply
 * and edit mode all write the shared province, city and district fields that both save requests
 * read, and is_default follows the default-address switch.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.AddressBean;
import com.brisatix.android.bean.AddressExtractExpressBean;
import com.brisatix.android.bean.AreaListBean;
import com.brisatix.android.custom.SelectAreaDialog;
import com.brisatix.android.custom.SelectCountryDialog;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.custom.selectDialog.SelectAreaNewDialog;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.util.SmartUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateAddressActivity extends AppCompatActivity {

    private LinearLayout ll_back;
    private TextView tv_save;
    private TextView tv_clear;
    private TextView tv_city_area;
    private LinearLayout ll_city_area;
    private TextView tv_submit;
    private EditText et_copy_content;
    private EditText et_name;
    private EditText et_address;
    private EditText et_phone;
    private TextView tv_country;
    private LinearLayout ll_country;
    private Switch sw_notify;
    private ImageView iv_copy;
    private TextView tv_delete;
    private SelectCountryDialog selectCountryDialog;
    private SelectAreaNewDialog selectAreaNewDialog;
    /**
     * Country code sent as shipping_address[country_code]. It starts as "CN" in initView and is
     * replaced by the country picker or by the edited address.
     */
    private String selectCountryCode;
    private TextView tv_title;
    /**
     * Progress dialog of the extraction request only. toSaveAddress shows its own local dialog,
     * which shadows this field.
     */
    private WaitDialog waitDialog;
    private ImageView iv_name_clear;
    private ImageView iv_phone_clear;
    private ImageView iv_address_clear;
    private ScrollView scroll_view;
    private ImageView iv_copy_content_clear;
    private ImageView iv_select_area;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs first because it finds the views and wires their listeners. The dialogs
        // that some listeners open are created in initData, and clicks can only arrive after
        // onCreate returns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_address);
        UpdateUI.setMiuiStatusBarDarkMode(CreateAddressActivity.this, true);
        initView();
        initData();
    }
    /**
     * Logged-in user's id. It is read from the cached login token at save time and sent as
     * shipping_address[user_id] only when creating.
     */
    private String id;

    /**
     * Called from initView once every view has been found, because each line here calls a setter
     * on a view field that must already be non-null.
     */
    private void initListener() {

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCountryDialog.show();
            }
        });
        ll_city_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectArea();
            }
        });

        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSaveAddress();
            }
        });
        // Inverts is_default and sets the switch to the new value, so the field and the switch
        // stay in step. toSaveAddress still rereads the switch before sending.
        sw_notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_default) {
                    sw_notify.setChecked(false);
                    is_default = false;
                } else {
                    sw_notify.setChecked(true);
                    is_default = true;
                }
            }
        });

        iv_name_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_name.setText("");
            }
        });
        iv_phone_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_phone.setText("");
            }
        });
        iv_address_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_address.setText("");
            }
        });
        iv_copy_content_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_copy_content.setText("");
            }
        });
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_copy_content.setText("");
            }
        });
        // The first time the paste box gains focus, the form scrolls to the bottom, the hidden
        // button row appears, the box grows to 80 dp converted to pixels, and the copy icon is
        // hidden. The visibility check means later focus events only scroll.
        et_copy_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    scroll_view.fullScroll(ScrollView.FOCUS_DOWN);
                    if (rl_button.getVisibility() != View.VISIBLE) {
                        rl_button.setVisibility(View.VISIBLE);
                        et_copy_content.setHeight(SmartUtil.dp2px(80));
                        iv_copy.setVisibility(View.GONE);
                    }
                }

            }
        });
        et_copy_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty paste box greys the submit button with colorBlack2 and hides its clear
                // icon. INVISIBLE, rather than GONE, keeps the row from shifting as text comes and
                // goes.
                if (et_copy_content.getText().toString().equals("")) {
                    tv_submit.setBackgroundResource(R.color.colorBlack2);
                    iv_copy_content_clear.setVisibility(View.INVISIBLE);
                } else {
                    tv_submit.setBackgroundResource(R.color.colorBlack);
                    iv_copy_content_clear.setVisibility(View.VISIBLE);
                }
            }
        });
        //设置文字改变
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The name, phone and address watchers follow the same rule: each clear icon shows
                // only while its field holds text.
                if (et_name.getText().toString().equals("")) {
                    iv_name_clear.setVisibility(View.INVISIBLE);
                } else {
                    iv_name_clear.setVisibility(View.VISIBLE);
                }
            }
        });
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_phone.getText().toString().equals("")) {
                    iv_phone_clear.setVisibility(View.INVISIBLE);
                } else {
                    iv_phone_clear.setVisibility(View.VISIBLE);
                }
            }
        });
        et_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_address.getText().toString().equals("")) {
                    iv_address_clear.setVisibility(View.INVISIBLE);
                } else {
                    iv_address_clear.setVisibility(View.VISIBLE);
                }
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extraction runs only for non-empty text, which matches the greyed button state
                // set by the paste box watcher.
                if (!et_copy_content.getText().toString().equals("")) {
                    toExtractExpress();
                }
            }
        });
    }

    /**
     * 调用解析快递
     */

    private void toExtractExpress() {
        // The dialog is stored in the field so that both callbacks below can dismiss it.
        waitDialog = new WaitDialog(this);
        waitDialog.show();
        // The pasted text is URL-encoded into the text query parameter, so spaces and non-ASCII
        // characters arrive intact. For example, "a b" is sent as text=a%20b.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Address_Extract_Express + "?text=" + Uri.encode(et_copy_content.getText().toString()), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A reply that arrives after the screen has started closing is dropped before any
                // view is touched.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                // Gson maps the reply onto the bean. Each non-null field then overwrites its
                // widget, and fields the server left out keep whatever the user already entered.
                AddressExtractExpressBean addressExtractExpressBean = new Gson().fromJson(response, AddressExtractExpressBean.class);
                if (addressExtractExpressBean != null) {
                    if (addressExtractExpressBean.getExtract_express() != null) {
                        if (addressExtractExpressBean.getExtract_express().getReceiver_name() != null) {
                            et_name.setText(addressExtractExpressBean.getExtract_express().getReceiver_name());
                        }
                        if (addressExtractExpressBean.getExtract_express().getPhone() != null) {
                            et_phone.setText(addressExtractExpressBean.getExtract_express().getPhone());
                        }
                        // City and district are taken along with the province; a missing one becomes
                        // empty. The label joins all three with spaces.
                        if (addressExtractExpressBean.getExtract_express().getProvince() != null) {
                            province = addressExtractExpressBean.getExtract_express().getProvince();
                            city = addressExtractExpressBean.getExtract_express().getCity() != null ? addressExtractExpressBean.getExtract_express().getCity() : "";
                            district = addressExtractExpressBean.getExtract_express().getDistrict() != null ? addressExtractExpressBean.getExtract_express().getDistrict() : "";
                            // For province "P", a null city and district "D", the label becomes "P
                            // D ", with a doubled space and a trailing one.
                            tv_city_area.setText(province + " " + city + " " + district + " ");
                        }
                        if (addressExtractExpressBean.getExtract_express().getAddress() != null) {
                            et_address.setText(addressExtractExpressBean.getExtract_express().getAddress());
                        }

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                // ErrorUtils turns the Volley error into the toast text. The form keeps everything
                // the user typed.
                ToastUtils.showToast(CreateAddressActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Request headers come from VolleyHelper for this context, the same helper that
                // both save requests use.
                return VolleyHelper.getHeaders(CreateAddressActivity.this);
            }
        };
        // The request goes through the shared queue from SingleRequestQueue. Volley delivers its
        // callbacks on the main thread, so they can update views directly.
        SingleRequestQueue.getRequestQueue(CreateAddressActivity.this).add(stringRequest);
    }

    /**
     * Holds the delete confirmation so the cancel button and both delete callbacks can dismiss it.
     * Each showDialog call replaces it.
     */
    private AlertDialog deleteDialog;

    /**
     * Builds the confirmation from dialog_delete_address. Confirm starts the delete request, and
     * the dialog stays open until that request answers.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        // 引入窗口配置文件
        View view = inflater.inflate(R.layout.dialog_delete_address, null);
        Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        // 点击提交按钮
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAddress();
            }
        });
        // 点击取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        // 设置对话框显示的View对象
        builder.setView(view);
        // 创建对话框
        deleteDialog = builder.create();
        // 显示对话框
        deleteDialog.show();

    }

    /**
     * Posts to API.DELETEADDRESS followed by the address id and the action; with address_id "42"
     * the path ends in "42/delete_shipping_address.json". The response body is not inspected:
     * reaching onResponse is enough to close the dialog and finish.
     */
    private void deleteAddress() {
        OkHttpUtilHelper
                .postOkHttpNeedToken(CreateAddressActivity.this, API.DELETEADDRESS + address_id + "/delete_shipping_address.json")
                .build()
                .execute(new StringCallback() {
                    // Called on success, so the dialog closes and the screen finishes.
                    private void deleteAddressFromLocal() {
                        deleteDialog.dismiss();
                        finish();

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the dialog closes but the screen stays open, so the user can
                        // try again.
                        deleteDialog.dismiss();
                        ToastUtils.showToast(CreateAddressActivity.this, "网络好像有点不太好");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        deleteAddressFromLocal();
                    }


                });
    }

    /**
     * Whether the address is saved as the default. It is seeded from the intent (true for new
     * addresses), toggled by the switch listener, and reread from the switch in toSaveAddress.
     */
    private boolean is_default = false;

    /**
     * 设置默认地址
     */
    private void selectDefaultAddress(boolean is_default) {

        // Posts to the set_default_shipping_address action for the current address_id. Only a
        // failure produces a toast.
        OkHttpUtilHelper
                .postOkHttpNeedToken(CreateAddressActivity.this, API.DELETEADDRESS + address_id + "/set_default_shipping_address.json")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(CreateAddressActivity.this, "网络好像有点不太好");
                    }

                    @Override
                    public void onResponse(String response, int id) {

                    }
                });

    }

    private boolean isFirst;

    /**
     * Validates in form order and stops at the first empty field with a toast: name, then region
     * (checked only while the region label is visible), then street address, then phone, where
     * only emptiness is checked. After that it creates when address_id is empty and updates
     * otherwise.
     */
    private void toSaveAddress() {
        if (et_name.getText().toString().trim().equals("")) {
            Toast.makeText(CreateAddressActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (tv_city_area.getText().toString().trim().equals("") && tv_city_area.getVisibility() == View.VISIBLE) {
            Toast.makeText(CreateAddressActivity.this, "请选择所在地区", Toast.LENGTH_SHORT).show();
            return;
        }
        if (et_address.getText().toString().trim().equals("")) {
            Toast.makeText(CreateAddressActivity.this, "请输入详细地址", Toast.LENGTH_SHORT).show();
            return;
        }
        if (et_phone.getText().toString().trim().equals("")) {
            Toast.makeText(CreateAddressActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The user id is read only at this point, so a save sends the id of whoever is logged in
        // at that moment.
        id = SPCacheUtils.getLoginToken(CreateAddressActivity.this).getId();
        is_default = sw_notify.isChecked();
        // This local final dialog shadows the waitDialog field, so the callbacks dismiss this
        // save's dialog and not an extraction's.
        final WaitDialog waitDialog = new WaitDialog(this);
        waitDialog.show();
        if (address_id.equals("")) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, API.CREATEADDRESS, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    String shipping_address_id = "";
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // On success the new id goes back to the caller with result code 105. If
                        // the reply lacks shipping_address_id, the JSON error is printed, no
                        // result is set, and the screen still finishes.
                        shipping_address_id = jsonObject.getString("shipping_address_id");
                        Intent intent = new Intent();
                        intent.putExtra("shipping_address_id", shipping_address_id);
                        setResult(105, intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    String errorMessage = ErrorUtils.getErrorMessage(error);
                    ToastUtils.showToast(CreateAddressActivity.this, errorMessage + "");
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return VolleyHelper.getHeaders(CreateAddressActivity.this);
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley form-encodes these keys in the shipping_address[...] nesting.
                    // is_default + "" becomes "true" or "false".
                    Map<String, String> params = new HashMap<>();
                    params.put("shipping_address[user_id]", id + "");
                    params.put("shipping_address[province]", province);
                    params.put("shipping_address[city]", city);
                    params.put("shipping_address[district]", district);
                    params.put("shipping_address[country_code]", selectCountryCode);

                    params.put("shipping_address[address]", et_address.getText().toString().trim());
                    params.put("shipping_address[receiver_name]", et_name.getText().toString().trim());
                    params.put("shipping_address[phone]", et_phone.getText().toString().trim());
                    params.put("shipping_address[is_default]", is_default + "");

                    return params;
                }
            };
            SingleRequestQueue.getRequestQueue(CreateAddressActivity.this).add(stringRequest);

        } else {
            // Update builds its path from the same DELETEADDRESS base with the update action and
            // sends no user_id. Success just finishes the screen without setting a result.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, API.DELETEADDRESS + address_id + "/update_shipping_address.json", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    String errorMessage = ErrorUtils.getErrorMessage(error);
                    ToastUtils.showToast(CreateAddressActivity.this, errorMessage + "");
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("shipping_address[city]", city);
                    params.put("shipping_address[address]", et_address.getText().toString().trim());
                    params.put("shipping_address[receiver_name]", et_name.getText().toString().trim());
                    params.put("shipping_address[phone]", et_phone.getText().toString().trim());
                    params.put("shipping_address[is_default]", is_default + "");
                    params.put("shipping_address[province]", province);
                    params.put("shipping_address[district]", district);
                    params.put("shipping_address[country_code]", selectCountryCode);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return VolleyHelper.getHeaders(CreateAddressActivity.this);
                }
            };

            SingleRequestQueue.getRequestQueue(CreateAddressActivity.this).add(stringRequest);
        }
    }

    private void showSelectArea() {
        selectAreaNewDialog.show();

    }

    private SelectAreaDialog selectAreaDialog;

    /**
     * Creates the two pickers. Their callbacks, along with extraction and edit mode, are where the
     * country code and the region fields change.
     */
    private void initData() {
        selectCountryDialog = new SelectCountryDialog(this) {
            @Override
            public void selectCountry(String country, String countryCode) {
                // Picking a country updates its label and code and re-shows the region row through
                // showIsChina. The region fields keep their current values.
                tv_country.setText(country);
                selectCountryCode = countryCode;
                showIsChina();

            }
        };

        selectAreaNewDialog = new SelectAreaNewDialog(this);
        selectAreaNewDialog.setOnShareClickListener(new SelectAreaNewDialog.OnShareClickListener() {
            @Override
            public void toConfirmAddress(AreaListBean.AreasBean provinceBean, AreaListBean.AreasBean cityBean, AreaListBean.AreasBean districtBean, AreaListBean.AreasBean streetBean) {
                // Builds the label and the region fields from whichever levels are non-null. A
                // null level keeps its previous field value but is left out of the label.
                StringBuilder builder = new StringBuilder();
                if (provinceBean != null) {
                    province = provinceBean.getName();
                    builder.append(provinceBean.getName());
                }
                if (cityBean != null) {
                    city = cityBean.getName();
                    builder.append(" " + cityBean.getName());
                }
                if (districtBean != null) {
                    district = districtBean.getName();
                    builder.append(" " + districtBean.getName());
                }
                // A street is added only when its adcode is not "-1", and it is folded into
                // district. So province "A", city "B", district "C" and street "D" store district
                // "C D" and show "A B C D".
                if (streetBean != null && !streetBean.getAdcode().equals("-1")) {
                    district = district + " " + streetBean.getName(); // 将street做为市 区的一部分一起存值
                    builder.append(" " + streetBean.getName());
                }
                tv_city_area.setText(builder.toString());
            }

        });
    }

    /**
     * 初始化控件兼逻辑
     */
    private void initView() {
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        iv_phone_clear = (ImageView) findViewById(R.id.iv_phone_clear);
        iv_name_clear = (ImageView) findViewById(R.id.iv_name_clear);
        iv_address_clear = (ImageView) findViewById(R.id.iv_address_clear);
        iv_copy_content_clear = (ImageView) findViewById(R.id.iv_copy_content_clear);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_country = (LinearLayout) findViewById(R.id.ll_country);
        ll_city_area = (LinearLayout) findViewById(R.id.ll_city_area);
        iv_copy = (ImageView) findViewById(R.id.iv_copy);
        rl_button = (RelativeLayout) findViewById(R.id.rl_button);
        et_copy_content = (EditText) findViewById(R.id.et_copy_content);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_copy_content = (EditText) findViewById(R.id.et_copy_content);
        sw_notify = (Switch) findViewById(R.id.sw_notify);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_country = (TextView) findViewById(R.id.tv_country);
        tv_city_area = (TextView) findViewById(R.id.tv_city_area);
        // Defaults are China with code "CN", which edit mode replaces below.
        tv_country.setText("中国");
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        selectCountryCode = "CN";
        et_name = (EditText) findViewById(R.id.et_name);
        et_address = (EditText) findViewById(R.id.et_address);
        et_phone = (EditText) findViewById(R.id.et_phone);
        iv_select_area = (ImageView) findViewById(R.id.iv_select_area);
        // initListener runs after every view it uses has been found and before the intent fills
        // the fields. That order lets the text watchers see the edit-mode values and show their
        // clear icons.
        initListener();

        Intent intent = getIntent();
        String addressBeanJson = intent.getStringExtra("addressBeanJson");
        String title = intent.getStringExtra("title");
        // A title extra only lasts for new addresses, because edit mode overwrites it just below.
        if (title != null) {
            tv_title.setText(title);
        }

        // Without address JSON the screen creates a new address, with the default switch on.
        // address_id stays empty, so saves go to the create endpoint.
        if (addressBeanJson == null) {
            is_default = true;
            sw_notify.setChecked(true);


        } else {
            tv_title.setText("地址管理");
            tv_delete.setVisibility(View.VISIBLE);
            // Gson rebuilds the passed address. Its id becomes address_id, which turns saves into
            // updates and supplies the delete path.
            AddressBean.ShippingAddressesBean shippingAddressesBean = new Gson().fromJson(addressBeanJson, AddressBean.ShippingAddressesBean.class);

            shippingAddressesBean.getCountry_code();
            et_name.setText(shippingAddressesBean.getReceiver_name());
            address_id = shippingAddressesBean.getId() + "";
            tv_country.setText(shippingAddressesBean.getCountry());
            selectCountryCode = shippingAddressesBean.getCountry_code();
            showIsChina();
            // This label joins the three parts with single spaces and no trailing one, unlike the
            // extraction label.
            tv_city_area.setText(shippingAddressesBean.getProvince() + " " + shippingAddressesBean.getCity() + " " + shippingAddressesBean.getDistrict());

            is_default = shippingAddressesBean.isIs_default();
            if (is_default) {
                sw_notify.setChecked(true);
            } else {
                sw_notify.setChecked(false);
            }
            et_address.setText(shippingAddressesBean.getAddress());
            et_phone.setText(shippingAddressesBean.getPhone());
            // Copying the parts into the fields means an unchanged region is sent again exactly as
            // it was.
            province = shippingAddressesBean.getProvince();
            city = shippingAddressesBean.getCity();
            district = shippingAddressesBean.getDistrict();

        }


    }

    /**
     * Region parts read by both saves. province and district start empty, while city has no
     * initial value until a picker, extraction or edit mode sets it.
     */
    private String province = "";
    private String city;
    private String district = "";
    /**
     * Button row under the paste box, shown the first time that box gains focus.
     */
    private RelativeLayout rl_button;
    /**
     * Empty means a new address. Otherwise it holds the server id used in the update, delete and
     * set-default paths.
     */
    private String address_id = "";

    /**
     * Shows the region label and arrow and rebinds the row's click to the area picker. It runs for
     * every country choice, and the region check in toSaveAddress depends on the label being
     * visible.
     */
    private void showIsChina() {
        tv_city_area.setVisibility(View.VISIBLE);
        iv_select_area.setVisibility(View.VISIBLE);
        ll_city_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectArea();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the country picker so it is not left showing after the activity ends.
        selectCountryDialog.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page resume to the analytics agent, paired with the pause call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
