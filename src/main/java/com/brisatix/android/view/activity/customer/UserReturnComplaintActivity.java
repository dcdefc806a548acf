/*
 * Lets a customer reply to a work order with a title, a text and at most one image. Submitting
 * checks both fields and shows a wait dialog, then takes one of two paths chosen by imagePath.
 * With no image it POSTs form fields straight to the work-order update endpoint. With an image it
 * first uploads the file to Alibaba Cloud OSS, whose callback posts a message to the handler, and
 * the handler then POSTs a JSON body naming the uploaded object. The picker callbacks set
 * imagePath, toSubmit sets objectKey before the upload, and the handler reads both later; a
 * successful POST sets result code 102 and closes the screen.
 */
package com.brisatix.android.view.activity.customer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.ComplaintUploadImageBean;
import com.brisatix.android.bean.SessionExchangeBean;
import com.brisatix.android.custom.GlideEngine;
import com.brisatix.android.custom.SetUserIconDialog;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.HashUtil;
import com.brisatix.android.utils.PictureUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserReturnComplaintActivity extends AppCompatActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_return_complaint_content)
    LinearLayout llReturnComplaintContent;
    @BindView(R.id.tv_bottom_warning_content)
    TextView tvBottomWarningContent;
    @BindView(R.id.tv_work_order_id)
    TextView tvWorkOrderId;
    @BindView(R.id.tv_create_time)
    TextView tvCreateTime;
    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.iv_show_image)
    ImageView ivShowImage;
    @BindView(R.id.iv_upload_image)
    ImageView ivUploadImage;
    @BindView(R.id.ll_add_image)
    LinearLayout llAddImage;
    @BindView(R.id.rl_upload_voucher)
    RelativeLayout rlUploadVoucher;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;

    @BindView(R.id.ll_back)
    LinearLayout llBack;

    /**
     * Work order id from the intent, -1 if absent. It is appended directly to the update URL in
     * both submit paths.
     */
    private int work_order_id;
    /**
     * Storage key of the uploaded image. It is set just before the upload starts and read by the
     * handler as the only entry of file_images.
     */
    private String objectKey;
    /**
     * Replaced on every submit. Each success and failure path dismisses it.
     */
    private WaitDialog waitDialog;
    /**
     * Read by getHeaders when Volley prepares the request, so each path assigns it before the
     * request is added to the queue.
     */
    private String customer_token;
    /**
     * Stays null until a picker returns an image. Once set, nothing here resets it, so every later
     * submit takes the upload path.
     */
    private String imagePath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before ButterKnife.bind, and binding comes before initView and
        // initListener, because both use the bound views.
        setContentView(R.layout.activity_complaint);
        // 映射按键
        ButterKnife.bind(this);
        //初始化控件
        initView();
        //监听
        initListener();
    }

    /**
     * 设置初始布局
     */
    private void initView() {
        // Missing extras fall back to -1 for the id and 0 for the creation time; a missing order
        // code shows as "null" after its label because of string concatenation.
        work_order_id = getIntent().getIntExtra("work_order_id", -1);
        tvTitle.setText("回复工单信息");
        llReturnComplaintContent.setVisibility(View.VISIBLE);
        tvBottomWarningContent.setVisibility(View.GONE);
        tvWorkOrderId.setText("工单号码：" + getIntent().getStringExtra("work_order_code"));
        tvCreateTime.setText("创建时间：" + DateUtils.getTimeFromLong(getIntent().getLongExtra("work_order_create_time", 0)));
    }

    /**
     * 监听按键
     */
    private void initListener() {
        //顶部返回键
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //提交
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSubmit();
            }
        });
        //上传图片
        rlUploadVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog's two choices open the camera or the album picker and then close the
                // dialog. Both pickers end in the same result handling.
                new SetUserIconDialog(UserReturnComplaintActivity.this) {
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
    }

    /**
     * 点击提交,发送api
     */
    private void toSubmit() {
        // Only an empty string is rejected here; the values are trimmed later, when the request
        // body is built.
        if (etTitle.getText().toString().equals("")) {
            ToastUtils.showToast(this, "请输入标题");
            return;
        }
        if (etContent.getText().toString().equals("")) {
            ToastUtils.showToast(this, "请输入投诉内容");
            return;
        }

        // Shown before either path, so it covers both the plain POST and the upload that is
        // followed by a POST.
        waitDialog = new WaitDialog(this);
        waitDialog.show();
        if (imagePath == null) {
            // The customer token comes from the cached session JSON stored under
            // "SessionExchangeBean". It is read at submit time, not when the screen opens.
            String SessionExchange = SPCacheUtils.getString(this, "SessionExchangeBean", "");
            Gson gsonSession = new Gson();
            SessionExchangeBean sessionExchangeBean = gsonSession.fromJson(SessionExchange, SessionExchangeBean.class);
            customer_token = sessionExchangeBean.getToken();

            // The id is appended without a separator, so work_order_id 42 gives
            // API.User_Update_Work_Order + "42".
            SingleRequestQueue.getRequestQueue(this).add(new StringRequest(Request.Method.POST, API.User_Update_Work_Order + work_order_id,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            waitDialog.dismiss();
                            ToastUtils.showToast(UserReturnComplaintActivity.this, "提交成功");
                            // The launching activity receives result code 102 only after a
                            // successful update. Errors toast a message and leave the form open
                            // for another try.
                            setResult(102);
                            finish();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    waitDialog.dismiss();
                    ToastUtils.showToast(UserReturnComplaintActivity.this, ErrorUtils.getErrorMessage(error));
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "");
                    map.put("log_title", "" + etTitle.getText().toString().trim());
                    map.put("log_content", "" + etContent.getText().toString().trim());
                    return map;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Uses the shared helper headers and adds the customer token under
                    // x-access-token.
                    Map<String, String> headers = VolleyHelper.getHeaders(UserReturnComplaintActivity.this);
                    headers.put("x-access-token", customer_token);
                    return headers;
                }
            });
        }else {
            // A new client is built on every submit; it gets temporary credentials from the STS
            // server URL for the configured endpoint.
            OSSCredentialProvider credentialProvider = new OSSAuthCredentialsProvider(API.AliUploadImage_StsServer);
            OSSClient oss = new OSSClient(getApplicationContext(), API.AliUploadImage_Endpoint, credentialProvider);

            // The key is "images/", then a date-based prefix, then the MD5 of the current time
            // string joined with the login user's id, then ".png"; the time part separates uploads
            // that one user makes at different times.
            objectKey = "images/" + DateUtils.timeslashFisrt() + HashUtil.getMD5String(DateUtils.getTimeNowString() + SPCacheUtils.getLoginToken(this).getId()) + ".png";
            PutObjectRequest put = new PutObjectRequest(API.AliUploadImage_Host, objectKey, imagePath);
            // The progress callback is empty, so the wait dialog is the only feedback while the
            // file uploads.
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                }
            });
            // The upload runs asynchronously, and its callbacks report through the handler. The
            // handler was created on the main thread together with the activity, so the follow-up
            // request, the toasts and finish run there.
            oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    // The dialog is dismissed here and again by the handler's failure cases, which
                    // repeat the null check.
                    if (waitDialog != null)
                        waitDialog.dismiss();
                    // A client exception wins when both exceptions are set, so message 1 is sent
                    // rather than 2.
                    if (clientExcepion != null) {
                        handler.sendEmptyMessage(1);
                    } else if (serviceException != null) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                }
            });
        }
    }

    /**
     * 打开拍照界面
     */
    private void initCamera() {
        // Camera picker: one photo, with no crop and no rotation, and compression enabled at
        // quality 50.
        PictureCropParameterStyle cropParameterStyle = new PictureCropParameterStyle(
                ContextCompat.getColor(UserReturnComplaintActivity.this, R.color.colorWhite),
                ContextCompat.getColor(UserReturnComplaintActivity.this, R.color.colorWhite),
                ContextCompat.getColor(UserReturnComplaintActivity.this, R.color.colorBlack),
                true);
        PictureSelector.create(UserReturnComplaintActivity.this)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE)
                .isEnableCrop(false)
                .setPictureCropStyle(cropParameterStyle)
                .rotateEnabled(false)
                .setCircleStrokeWidth(5)
                .isCompress(true)
                .minimumCompressSize(500)
                .compressQuality(50)
                .withAspectRatio(1, 1)
                .setCropDimmedColor(ContextCompat.getColor(UserReturnComplaintActivity.this, R.color.colorBlackAuctionTime))
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Single selection mode yields one item. Its compressed path is used when
                        // compression ran, and its original path otherwise.
                        imagePath = result.get(0).isCompressed() ? result.get(0).getCompressPath() : result.get(0).getRealPath();
                        Glide.with(UserReturnComplaintActivity.this).load(imagePath).into(ivShowImage);
                        ivShowImage.setVisibility(View.VISIBLE);
                        // INVISIBLE rather than GONE keeps the space of the add-image prompt while
                        // the preview shows.
                        llAddImage.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * 打开相册界面
     */
    private void initAlbum() {
        // Album picker with the same single-image, no-crop and compression settings as the camera.
        // The crop style takes its status bar flag from the shared picture styles.
        PictureParameterStyle styles = PictureUtils.getPictureStyles(UserReturnComplaintActivity.this);
        PictureCropParameterStyle cropParameterStyle = new PictureCropParameterStyle(
                ContextCompat.getColor(UserReturnComplaintActivity.this, R.color.colorWhite),
                ContextCompat.getColor(UserReturnComplaintActivity.this, R.color.colorWhite),
                ContextCompat.getColor(UserReturnComplaintActivity.this, R.color.colorBlack),
                styles.isChangeStatusBarFontColor);
        PictureSelector.create(UserReturnComplaintActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .setPictureStyle(styles)
                .setPictureCropStyle(cropParameterStyle)
                .isEnableCrop(false)
                .rotateEnabled(false)
                .setCircleStrokeWidth(5)
                .isCompress(true)
                .minimumCompressSize(500)
                .compressQuality(50)
                .withAspectRatio(1, 1)
                .setCropDimmedColor(ContextCompat.getColor(UserReturnComplaintActivity.this, R.color.colorBlackAuctionTime))
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Same path choice and preview update as the camera result.
                        imagePath = result.get(0).isCompressed() ? result.get(0).getCompressPath() : result.get(0).getRealPath();
                        Glide.with(UserReturnComplaintActivity.this).load(imagePath).into(ivShowImage);
                        ivShowImage.setVisibility(View.VISIBLE);
                        llAddImage.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 使用handler来接受阿里云返回来的数据
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every case runs on the main thread, so it can touch views, show toasts and queue
            // requests directly.
            super.handleMessage(msg);
            // 0 means the upload finished, 1 a client error, 2 a service error and 3 an upload
            // failure with neither exception set.
            switch (msg.what) {
                case 0:
                    // Builds the JSON body from the same trimmed title and content as the plain
                    // path, plus the uploaded object key as the only image.
                    List<String> file_images = new ArrayList<>();
                    ComplaintUploadImageBean bean = new ComplaintUploadImageBean();
                    bean.setType("");
                    bean.setLog_title("" + etTitle.getText().toString().trim());
                    bean.setLog_content("" + etContent.getText().toString().trim());
                    file_images.add(objectKey);
                    bean.setFile_images(file_images);
                    String json = new Gson().toJson(bean);
                    //获取客户token
                    String SessionExchange = SPCacheUtils.getString(UserReturnComplaintActivity.this, "SessionExchangeBean", "");
                    Gson gsonSession = new Gson();
                    SessionExchangeBean sessionExchangeBean = gsonSession.fromJson(SessionExchange, SessionExchangeBean.class);
                    // The token is read again here because the upload path does not set it before
                    // the upload starts.
                    customer_token = sessionExchangeBean.getToken();

                    SingleRequestQueue.getRequestQueue(UserReturnComplaintActivity.this).add(new StringRequest(Request.Method.POST, API.User_Update_Work_Order + work_order_id,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // Same success handling as the plain path: dismiss the dialog,
                                    // toast, set result 102 and finish.
                                    waitDialog.dismiss();
                                    ToastUtils.showToast(UserReturnComplaintActivity.this, "提交成功");
                                    setResult(102);
                                    finish();
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            waitDialog.dismiss();
                            ToastUtils.showToast(UserReturnComplaintActivity.this, ErrorUtils.getErrorMessage(error));
                        }
                    }) {
                        @Override
                        public byte[] getBody() throws AuthFailureError {
                            // Overriding getBody sends the JSON instead of form parameters, paired
                            // with the JSON content type below.
                            return json.getBytes();
                        }

                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> headers = VolleyHelper.getHeaders(UserReturnComplaintActivity.this);
                            headers.put("x-access-token", customer_token);
                            return headers;
                        }

                        @Override
                        public String getBodyContentType() {
                            return "application/json; charset=utf-8";
                        }
                    });
                    break;
                case 1:
                    // Each failure case shows its toast and closes the dialog if there is one. The
                    // entered title, content and image stay in place for another submit.
                    ToastUtils.showToast(UserReturnComplaintActivity.this, "网络异常");
                    if (waitDialog != null)
                        waitDialog.dismiss();
                    break;
                case 2:
                    ToastUtils.showToast(UserReturnComplaintActivity.this, "服务器异常");
                    if (waitDialog != null)
                        waitDialog.dismiss();
                    break;
                case 3:
                    ToastUtils.showToast(UserReturnComplaintActivity.this, "上传失败，请重试");
                    if (waitDialog != null)
                        waitDialog.dismiss();
                    break;
            }
        }
    };
}
