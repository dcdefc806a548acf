/*
 * Lets the user file an after-sales request for one order item handed over by the launching
 * screen. onCreate reads the intent, binds the views, shows the item in a one-row list and wires
 * the listeners, in that order, because each step uses what the one before it set. Picking a
 * problem type stores its index in position. Submitting first fetches a notice text, and on
 * confirmation either posts a JSON refund request (indices 0 to 3) or uploads a voucher image to
 * object storage and then posts a form request that carries the image's key (index 4). Both paths
 * share the waitDialog field and, on success, set result code 401 and finish.
 */
package com.brisatix.android.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.CustomerServiceProductSelecyRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.CustomerServiceWarningBean;
import com.brisatix.android.bean.OrderDetailBean;
import com.brisatix.android.bean.PartnerOrderItemListBean;
import com.brisatix.android.custom.ConfirmDialog;
import com.brisatix.android.custom.GlideEngine;
import com.brisatix.android.custom.SelectCustomerServiceBottomDialog;
import com.brisatix.android.custom.SetUserIconDialog;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.HashUtil;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.PictureUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 发起客服申请
 */
public class CustomerServiceActivity extends AppCompatActivity {

    private LinearLayout ll_back;
    private LinearLayout ll_select_customer_service;
    private LinearLayout ll_problem_describe;
    private LinearLayout ll_upload_voucher;
    private EditText et_problem_describe;
    private TextView tv_submit;
    private TextView tv_select_customer_service;
    private ImageView iv_upload_image;

    private RecyclerView recyclerView;

    private String order_id;
    /**
     * The single order item this screen acts on, parsed from the intent's JSON. Both submit paths
     * send its id, and initData shows it as the only row of the list.
     */
    private OrderDetailBean.PartnerOrderItemsBean partner_order_items;
    /**
     * Passed to the selection dialog when that dialog is first built. It defaults to true when the
     * launching intent omits the extra.
     */
    private boolean isShowTax;

    /**
     * Local path of the chosen voucher image, set by the picker callbacks. The object storage
     * upload reads the file from this path.
     */
    private String imagePath;
    /**
     * Set together with imagePath by the picker callbacks. submitApplyTaxRefund checks only this
     * field for null to decide whether a voucher has been chosen.
     */
    private File file = null;
    /**
     * Shared by both submit flows and by the handler, so whichever callback ends a flow can close
     * the dialog that flow opened.
     */
    WaitDialog waitDialog;
    /**
     * Kept as a field because the Volley request builds its parameters later, in getParams, after
     * the upload has finished. By then this holds the key the image was stored under.
     */
    private String objectKey;

    /**
     * Stays -1 until the user picks an option. The submit click and the confirm callback both read
     * it to choose between the two request types.
     */
    private int position = -1;//点击售后服务的点击位置 0-3为po的售后，4为tax退款申请
    /**
     * Built on first use and then reused, so later clicks reopen the same dialog instance.
     */
    private SelectCustomerServiceBottomDialog selectCustomerServiceBottomDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        UpdateUI.setMiuiStatusBarDarkMode(this,true);
        // Must run first: initData and the submit paths need partner_order_items, which is filled
        // in here.
        getData();
        // Binds the views before initData sets the adapter and initListener attaches click
        // handlers to them.
        initView();
        initData();
        initListener();
    }

    private void getData() {
        Intent intent = getIntent();
        order_id = intent.getStringExtra("order_id");
        // Missing extra means true, so the tax-refund option is offered unless the caller turns it
        // off.
        isShowTax = intent.getBooleanExtra("isShowTax",true);
        String partnerOrderItemBeanJson = intent.getStringExtra("PartnerOrderItemBeanJson");

        Gson gson = new Gson();
        // The caller must supply PartnerOrderItemBeanJson. Gson returns null for a null string,
        // and later code calls getId() on this item.
        partner_order_items = gson.fromJson(partnerOrderItemBeanJson, OrderDetailBean.PartnerOrderItemsBean.class);
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_select_customer_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShowTax is read only here, when the dialog is first built. Later changes to
                // the field do not reach the existing dialog.
                if (selectCustomerServiceBottomDialog == null){
                    selectCustomerServiceBottomDialog = new SelectCustomerServiceBottomDialog(CustomerServiceActivity.this,isShowTax) {
                        @Override
                        public void selectSize(int size) {
                            // Stored before the switch, so any index the dialog reports becomes
                            // the current choice, even one the switch does not handle.
                            position = size;
                            switch (size){
                                case 0:
                                    // The label set here is also sent to the server:
                                    // submitApplyRefund copies tv_select_customer_service's text
                                    // into the request. Editing these strings changes the
                                    // submitted data.
                                    tv_select_customer_service.setText("商品尺码问题");
                                    ll_upload_voucher.setVisibility(View.GONE);
                                    // Every case paints the submit button black with white text,
                                    // so it looks active once any option has been picked.
                                    tv_submit.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                                    tv_submit.setTextColor(getResources().getColor(R.color.colorWhite));
                                    break;
                                case 1:
                                    tv_select_customer_service.setText("商品质量问题");
                                    ll_upload_voucher.setVisibility(View.GONE);
                                    tv_submit.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                                    tv_submit.setTextColor(getResources().getColor(R.color.colorWhite));
                                    break;
                                case 2:
                                    tv_select_customer_service.setText("订单少发,漏发,错发");
                                    ll_upload_voucher.setVisibility(View.GONE);
                                    tv_submit.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                                    tv_submit.setTextColor(getResources().getColor(R.color.colorWhite));
                                    break;
                                case 3:
                                    tv_select_customer_service.setText("运输途中的包装及商品破损");
                                    ll_upload_voucher.setVisibility(View.GONE);
                                    tv_submit.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                                    tv_submit.setTextColor(getResources().getColor(R.color.colorWhite));
                                    break;
                                case 4:
                                    tv_select_customer_service.setText("海关查扣,已缴纳税款");
                                    // Only the tax-refund choice shows the voucher upload row. The
                                    // other cases hide it again if the user switches away from
                                    // this one.
                                    ll_upload_voucher.setVisibility(View.VISIBLE);
                                    tv_submit.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                                    tv_submit.setTextColor(getResources().getColor(R.color.colorWhite));
                                    break;
                            }
                        }
                    };
                }

                selectCustomerServiceBottomDialog.show();
            }
        });

        ll_problem_describe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole description area toggles the soft keyboard, not just the edit field.
                // HIDE_NOT_ALWAYS lets a later toggle hide a keyboard this call opened.
                InputMethodManager imm = (InputMethodManager) et_problem_describe.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        iv_upload_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new chooser dialog. Both buttons start the picker and then
                // close the dialog.
                new SetUserIconDialog(CustomerServiceActivity.this){
                    @Override
                    public void toCamera() {
                        initCamera();
                        dismiss();
                    }

                    @Override
                    public void toAlbum() {
                        initAlbum();
                        dismiss();
                    }
                }.show();
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks the notice request until a type is chosen. Without this check, a tap
                // would show the notice and only then report the missing choice.
                if (position == -1){
                    ToastUtils.showToast(CustomerServiceActivity.this,"请选择售后服务");
                    return;
                }

                // This dialog covers only the notice request. The submit methods open their own
                // dialog in the waitDialog field.
                WaitDialog waitDialog = new WaitDialog(CustomerServiceActivity.this);
                waitDialog.show();

                //请求服务器，获得注意事项
                OkHttpUtilHelper.getOkHttpNeedToken(CustomerServiceActivity.this,API.Customer_Service_Warning)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // On failure, the dialog just closes and nothing is submitted. The
                                // user has to tap submit again.
                                waitDialog.dismiss();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                waitDialog.dismiss();
                                Gson gson = new Gson();
                                // The body is parsed straight into the notice bean, and its
                                // content becomes the confirmation text.
                                CustomerServiceWarningBean warningBean = gson.fromJson(response, CustomerServiceWarningBean.class);

                                //提示注意事项，确认提交
                                ConfirmDialog dialog = new ConfirmDialog(CustomerServiceActivity.this);
                                dialog.setTitle("温馨提示");
                                dialog.setContent(warningBean.getContent());
                                dialog.setConfirmText("确认提交售后申请");
                                dialog.setCancelText("取消");
                                dialog.setOnConfirmOrCancelListener(new ConfirmDialog.OnConfirmOrCancelListener() {
                                    @Override
                                    public void toConfirm() {
                                        // position is read again at confirm time. Index 4 goes to
                                        // the upload-then-form path; 0 to 3 go to the JSON path.
                                        if (position == 4 || position == -1){
                                            if (position == 4){
                                                submitApplyTaxRefund();
                                            }else{
                                                ToastUtils.showToast(CustomerServiceActivity.this,"请选择售后服务");
                                            }
                                        }else{
                                            submitApplyRefund();
                                        }
                                    }

                                    @Override
                                    public void toCancel() {

                                    }
                                });
                                dialog.show();
                            }
                        });
            }
        });
    }

    /**
     * Two-stage submit. First the voucher is uploaded asynchronously to object storage using
     * temporary credentials from an STS server. Only after that succeeds is the refund form
     * posted, referencing the stored key. Upload failures are reported through the handler.
     * Request failures are shown directly.
     */
    private void submitApplyTaxRefund() {
        // The tax refund requires a voucher. Nothing is uploaded or posted until the picker has
        // set file.
        if (file==null){
            ToastUtils.showToast(this,"请上传凭证");
            return;
        }

        waitDialog = new WaitDialog(this);
        waitDialog.show();

        //上传图片
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(API.AliUploadImage_StsServer);
        OSSClient oss = new OSSClient(getApplicationContext(), API.AliUploadImage_Endpoint, credentialProvider);

        String fisrt = DateUtils.timeslashFisrt();
        String timeNowString = DateUtils.getTimeNowString();
        String id = SPCacheUtils.getLoginToken(this).getId();
        String MD5String = HashUtil.getMD5String(timeNowString + id);
        // The key is images/ + a date prefix + the hash of the current time string joined with the
        // user id. Two uploads by the same user at different times therefore get different names.
        objectKey  = "images/" + fisrt + MD5String + ".png";

        // 构造上传请求，bucketName为上传文件到OSS的指定存储空间名，objectKey是上传文件到OSS之后的文件名称，uploadFilePath是本地文件的路径
        PutObjectRequest request = new PutObjectRequest(API.AliUploadImage_Host, objectKey, imagePath);

// 异步上传时可以设置进度回调
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });
        // The completion callback runs off the main thread. That is why onFailure reports its
        // outcome through the handler.
        oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                //图片上传成功
                //upload image success
                RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(CustomerServiceActivity.this);
                // Sent only after the image is stored, so the server never receives a key for an
                // object that failed to upload.
                StringRequest post = new StringRequest(Request.Method.POST, API.Apply_Tax_Refund_New, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response can arrive after the user has left the screen. In that case
                        // the dialog, the toast and the result are skipped.
                        if (isDestroyed() || isFinishing()){
                            return;
                        }
                        if (waitDialog != null && waitDialog.isShowing()){
                            waitDialog.dismiss();
                        }
                        ToastUtils.showToast(CustomerServiceActivity.this,"您已成功申请售后服务，我们会及时处理");
                        // The caller receives result code 401 when the screen closes, as it does
                        // in submitApplyRefund.
                        setResult(401);
                        //返回结果
                        finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isDestroyed() || isFinishing()){
                            return;
                        }
                        if (waitDialog != null && waitDialog.isShowing()){
                            waitDialog.dismiss();
                        }
                        // The Volley error is turned into a message for the toast. The screen
                        // stays open so the user can retry.
                        String errorMessage = ErrorUtils.getErrorMessage(error);
                        ToastUtils.showToast(CustomerServiceActivity.this,errorMessage);
                    }
                }){
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String,String> params = new HashMap<>();
                        // This sends the storage key, not a full URL, as the voucher path. Item
                        // ids go as a single id, because this screen handles one item.
                        params.put("prover_path",objectKey);
                        params.put("refund_reason",et_problem_describe.getText().toString());
                        params.put("partner_order_item_ids",partner_order_items.getId());
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // Same headers as the other request on this screen, built from this
                        // activity's context.
                        return VolleyHelper.getHeaders(CustomerServiceActivity.this);
                    }
                };
                requestQueue.add(post);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                // request exception
                if (waitDialog != null){
                    waitDialog.dismiss();
                }
                // Local errors such as network failures map to message 1, server-side errors to 2,
                // and the case with neither exception to 3.
                if (clientException != null) {
                    // 本地异常如网络异常等
                    // Local exception, such as a network exception
                    handler.sendEmptyMessage(1);  //网络异常
                } else if (serviceException != null) {
                    // 服务异常
                    // service exception
                    handler.sendEmptyMessage(2);  //服务异常
                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        });
    }


    /**
     * Posts a JSON body for problem types 0 to 3. The body is a list wrapper holding one entry
     * with the item id, the typed description and the selected type's label. No image is involved.
     */
    private void submitApplyRefund() {

        waitDialog = new WaitDialog(this);
        waitDialog.show();
        PartnerOrderItemListBean listBean = new PartnerOrderItemListBean();
        List<PartnerOrderItemListBean.PartnerOrderItemsBean> list = new ArrayList<>();
        String id = partner_order_items.getId();
        PartnerOrderItemListBean.PartnerOrderItemsBean bean = new PartnerOrderItemListBean.PartnerOrderItemsBean();
        bean.setId(id);
        bean.setReason(et_problem_describe.getText().toString());
        // The label shown on screen, not position, tells the server which problem type was chosen.
        bean.setCustomer_service(tv_select_customer_service.getText().toString());
        list.add(bean);
        listBean.setPartner_order_items(list);

        Gson gson = new Gson();
        // Serialized once, before the request is queued. Text typed after this point is not sent.
        String postJson = gson.toJson(listBean);

        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
        StringRequest post = new StringRequest(Request.Method.POST, API.Apply_Refund, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers the result on the main thread, possibly after the user has left.
                // The check skips UI work on a finishing or destroyed activity.
                if (isDestroyed() || isFinishing()){
                    return;
                }
                if (waitDialog != null){
                    waitDialog.dismiss();
                }
                ToastUtils.showToast(CustomerServiceActivity.this,"您已成功申请售后服务，我们会及时处理");
                setResult(401);
                finish();//返回结果
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isDestroyed() || isFinishing()){
                    return;
                }
                if (waitDialog != null){
                    waitDialog.dismiss();
                }
                String errorMessage = ErrorUtils.getErrorMessage(error);
                ToastUtils.showToast(CustomerServiceActivity.this,errorMessage);
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // getBytes uses the platform default charset, which is UTF-8 on Android and
                // matches the content type declared below.
                return postJson.getBytes();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(CustomerServiceActivity.this);
            }

            @Override
            public String getBodyContentType() {
                // Declares the body as JSON. Without this override, Volley would label it as a
                // form-encoded body.
                return "application/json; charset=utf-8";
            }
        };
        requestQueue.add(post);
    }

    private void initData() {
        // The adapter gets a one-element list, because this screen always concerns exactly one
        // order item.
        ArrayList<OrderDetailBean.PartnerOrderItemsBean> list = new ArrayList<>();
        list.add(partner_order_items);
        CustomerServiceProductSelecyRecyclerViewAdapter adapter = new CustomerServiceProductSelecyRecyclerViewAdapter(this, recyclerView, list);
        recyclerView.setAdapter(adapter);
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);  //返回
        ll_select_customer_service = findViewById(R.id.ll_select_customer_service); //售后问题选择
        ll_problem_describe = findViewById(R.id.ll_problem_describe);  //售后问题详细描述布局
        ll_upload_voucher = findViewById(R.id.ll_upload_voucher);  //上传凭证布局
        et_problem_describe = findViewById(R.id.et_problem_describe); //售后问题描述
        tv_submit = findViewById(R.id.tv_submit); //提交售后申请按钮
        tv_select_customer_service = findViewById(R.id.tv_select_customer_service); //售后问题详情
        iv_upload_image = findViewById(R.id.iv_upload_image); //售后申请上传凭证
        recyclerView = findViewById(R.id.recyclerView);
        // RecyclerView draws no rows without a layout manager, so this must be set before initData
        // attaches the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Opens the camera for a single photo that the picker compresses. Cropping is off, so the crop
     * style and aspect settings here have no effect on the result.
     */
    private void initCamera() {
        PictureCropParameterStyle mCropParameterStyle = new PictureCropParameterStyle(
                ContextCompat.getColor(this, R.color.colorWhite),
                ContextCompat.getColor(this, R.color.colorWhite),
                ContextCompat.getColor(this, R.color.colorBlack),
                true);
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE)// 单选
                .isEnableCrop(false)// 是否裁剪
                .setPictureCropStyle(mCropParameterStyle)// 动态自定义裁剪主题
                .rotateEnabled(false)
                .setCircleStrokeWidth(5)
                .cutOutQuality(70)
                .isCompress(true)
                .minimumCompressSize(500)
                .compressQuality(50)
                .withAspectRatio(1, 1)// 裁剪比例
                .setCropDimmedColor(ContextCompat.getColor(this, R.color.colorBlackAuctionTime))// 设置裁剪背景色值
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Only the first result is used. The compressed copy is preferred when the
                        // picker made one, otherwise the original path. A new pick replaces any
                        // earlier voucher.
                        imagePath = result.get(0).isCompressed() ? result.get(0).getCompressPath() : result.get(0).getRealPath();
                        // Setting file is what lets submitApplyTaxRefund go on to upload.
                        file = new File(imagePath);
                        // Shows the chosen image in place of the upload icon, so the user can see
                        // which voucher will be sent.
                        Glide.with(CustomerServiceActivity.this).load(imagePath).into(iv_upload_image);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Same as initCamera, but picks one image from the gallery using the shared picture style from
     * PictureUtils.
     */
    private void initAlbum() {
        // The crop style's status bar font flag is taken from this same style, so the two stay
        // consistent.
        PictureParameterStyle mPictureParameterStyle = PictureUtils.getPictureStyles(this);
        PictureCropParameterStyle mCropParameterStyle = new PictureCropParameterStyle(
                ContextCompat.getColor(this, R.color.colorWhite),
                ContextCompat.getColor(this, R.color.colorWhite),
                ContextCompat.getColor(this, R.color.colorBlack),
                mPictureParameterStyle.isChangeStatusBarFontColor);

        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)// 单选
                .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                .setPictureCropStyle(mCropParameterStyle)// 动态自定义裁剪主题
                .isEnableCrop(false)// 是否裁剪
                .rotateEnabled(false)
                .setCircleStrokeWidth(5)
                .isCompress(true)
                .minimumCompressSize(500)
                .compressQuality(50)
                .withAspectRatio(1, 1)// 裁剪比例
                .setCropDimmedColor(ContextCompat.getColor(this, R.color.colorBlackAuctionTime))// 设置裁剪背景色值
                .imageEngine(GlideEngine.createGlideEngine())// 图片加载引擎
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Same rule as the camera path: the compressed copy wins, and a new pick
                        // replaces the previous voucher.
                        imagePath = result.get(0).isCompressed() ? result.get(0).getCompressPath() : result.get(0).getRealPath();
                        file = new File(imagePath);
                        Glide.with(CustomerServiceActivity.this).load(imagePath).into(iv_upload_image);
                    }

                    @Override
                    public void onCancel() {

                    }
                });

    }


    /**
     * Created with the constructing thread's looper, which is the main thread for an activity.
     * This lets the upload callback show toasts safely from its background thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Codes 1 to 3 are the upload failure kinds from submitApplyTaxRefund. Each shows its
            // message and closes the shared dialog.
            switch (msg.what){
                case 0:
                    //成功
                    ToastUtils.showToast(CustomerServiceActivity.this,"上传成功");
                    break;
                case 1:
                    //网络异常
                    ToastUtils.showToast(CustomerServiceActivity.this,"网络异常");
                    if (waitDialog != null){
                        waitDialog.dismiss();
                    }
                    break;
                case 2:
                    //服务器异常
                    ToastUtils.showToast(CustomerServiceActivity.this,"服务器异常");
                    if (waitDialog != null){
                        waitDialog.dismiss();
                    }
                    break;
                case 3:
                    //上传失败
                    ToastUtils.showToast(CustomerServiceActivity.this,"上传失败，请重试");
                    if (waitDialog != null){
                        waitDialog.dismiss();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics library records when this screen is visible.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must stay paired with the onResume call so each visible period is closed.
        MobclickAgent.onPause(this);
    }
}
