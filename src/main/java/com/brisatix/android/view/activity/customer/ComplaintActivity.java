/*
 * Lets a customer write a complaint title and body, optionally attach one photo from the camera or
 * album, and post the complaint to the customer submit endpoint. The click listeners set up in
 * onCreate drive the flow. Picking a photo stores its path in imagePath and file. toSubmit checks
 * the two text fields, then either posts form params at once or first uploads the photo to OSS.
 * The upload callback reports its outcome to handler as a message code, and code 0 posts a JSON
 * body carrying the image URL built from objectKey; both paths read the cached session token into
 * customer_token and finish the activity on success.
 */
package com.brisatix.android.view.activity.customer;

import android.net.Uri;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComplaintActivity extends AppCompatActivity {

    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_work_order_id)
    TextView tvWorkOrderId;
    @BindView(R.id.tv_create_time)
    TextView tvCreateTime;
    @BindView(R.id.ll_return_complaint_content)
    LinearLayout llReturnComplaintContent;
    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.iv_upload_image)
    ImageView ivUploadImage;
    @BindView(R.id.rl_upload_voucher)
    RelativeLayout rlUploadVoucher;
    @BindView(R.id.tv_bottom_warning_content)
    TextView tvBottomWarningContent;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.iv_show_image)
    ImageView ivShowImage;
    @BindView(R.id.ll_add_image)
    LinearLayout llAddImage;

    /**
     * Set only by a picture result; a non-null value is what makes toSubmit take the upload path
     * instead of the plain form post.
     */
    private File file = null;
    private Uri imageUri;
    /**
     * Local path of the chosen picture, the compressed copy when the picker made one; the OSS
     * upload reads its file from here.
     */
    private String imagePath;
    /**
     * Session token copied from cache just before each submit request is queued; getHeaders reads
     * it later, when Volley builds the outgoing request.
     */
    private String customer_token;
    /**
     * Storage key of the uploaded image, set in toSubmit before the upload starts and read by
     * handler case 0 to build the image URL, so it must not change between the two.
     */
    private String objectKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        // Binding must run before initListener, because the listeners are attached to the injected
        // view fields.
        ButterKnife.bind(this);

        initListener();
    }

    /*
    * init
    * */
    private void initListener() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toSubmit();
            }
        });

        // The dialog is an anonymous subclass whose two choices open the camera or album picker
        // and then close the dialog; whichever picker returns a photo replaces any earlier one.
        rlUploadVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetUserIconDialog setUserIconDialog = new SetUserIconDialog(
                        ComplaintActivity.this){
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
                };
                setUserIconDialog.show();
            }
        });
    }

    /*
    * 提交
    * */
    private void toSubmit() {
        // Both fields are required; each failed check shows a prompt and returns before the wait
        // dialog appears, so no request is sent.
        if(etTitle.getText().toString().equals("")){
            ToastUtils.showToast(ComplaintActivity.this, "请输入标题");
            return;
        }

        if(etContent.getText().toString().equals("")){
            ToastUtils.showToast(ComplaintActivity.this, "请输入投诉内容");
            return;
        }

        // A new wait dialog is made for each submit, and the success and error branches below
        // dismiss it.
        waitDialog = new WaitDialog(this);
        waitDialog.show();

        if(file == null){
            //未提交图片
            String string = SPCacheUtils.getString(ComplaintActivity.this,
                    "SessionExchangeBean",
                    "");
            // The cached session JSON is parsed on every submit, so the token reflects the cache
            // at the moment the user presses submit.
            SessionExchangeBean sessionExchangeBean = new Gson().fromJson(string, SessionExchangeBean.class);
            customer_token = sessionExchangeBean.getToken();
            // Without a picture the complaint goes out as a form-encoded POST. On success the
            // activity shows a toast and closes; on error it stays open with the typed text still
            // in place, so the user can retry.
            SingleRequestQueue.getRequestQueue(ComplaintActivity.this).add(new StringRequest(Request.Method.POST,
                    API.Customer_Submit,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            waitDialog.dismiss();

                            ToastUtils.showToast(ComplaintActivity.this, "提交成功");

                            finish();

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            waitDialog.dismiss();

                            ToastUtils.showToast(ComplaintActivity.this, ErrorUtils.getErrorMessage(error));
                        }
                    }){
                /*
                *  Passing some request headers
                * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Shared headers come from VolleyHelper and the access token is added on top;
                    // Volley calls this when it sends the request, not when the request is
                    // constructed.
                    Map<String, String> headers = VolleyHelper.getHeaders(ComplaintActivity.this);
                    headers.put("x-access-token", customer_token);

                    return headers;
                }

                /*
                 * Passing some request params
                 *  Request.Method.POST/PATCH在Volley则有个回调方法getParams()
                 * */
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Because getParams is overridden and getBody is not, Volley encodes these
                    // pairs as the form body; the text is re-read and trimmed here at send time.
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "");
                    map.put("log_title", "" + etTitle.getText().toString().trim());
                    map.put("log_content", "" + etContent.getText().toString().trim());

                    return map;
                }
            });

        }else{
            //有图片
            // 构造ACS鉴权类，创建OSSClient实例
            OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(API.AliUploadImage_StsServer);

            // The credentials provider fetches temporary credentials from the STS server URL, and
            // a fresh client is built for each submit.
            OSSClient oss = new OSSClient(getApplicationContext(), API.AliUploadImage_Endpoint, credentialProvider);

            // The key joins a folder prefix, a date-based segment and an MD5 of the current time
            // plus the logged-in user's id, so uploads by the same user at different times get
            // different keys; the .png suffix is fixed whatever the picture's real format.
            objectKey="images/" + DateUtils.timeslashFisrt() + HashUtil.getMD5String(DateUtils.getTimeNowString()
                    + SPCacheUtils.getLoginToken(ComplaintActivity.this).getId()) + ".png";

            // The upload reads the local file at imagePath and stores it in the bucket named by
            // API.AliUploadImage_Host under objectKey.
            PutObjectRequest put = new PutObjectRequest(API.AliUploadImage_Host, objectKey, imagePath);
            // 异步上传时可以设置进度回调
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                }
            });

            // The result callbacks do no UI work; they send a code to handler instead: 0 on
            // success, 1 for a client-side error such as a network failure, 2 for a service error,
            // 3 when neither exception is set.
            oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    if(waitDialog != null) {
                        waitDialog.dismiss();
                    }
                    // 请求异常
                    if(clientException != null){
                        // 本地异常如网络异常等
                        handler.sendEmptyMessage(1);
                    } else if(serviceException != null){
                        // 服务异常
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                }
            });

        }
    }

    /**
     * Created while the activity is being constructed, so the handler is tied to the main thread's
     * looper and the switch below runs there; this lets the upload callbacks, which may arrive on
     * another thread, update views and show toasts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    //上传成功
                    ComplaintUploadImageBean complaintBean = new ComplaintUploadImageBean();
                    complaintBean.setType("");
                    complaintBean.setLog_title("" + etTitle.getText().toString().trim());
                    complaintBean.setLog_content("" + etContent.getText().toString().trim());
                    List<String> fileImages = new ArrayList<>();
                    //注意都是https链接
                    fileImages.add(API.AliUploadImage_Url(objectKey));
                    complaintBean.setFile_images(fileImages);

                    final String json = new Gson().toJson(complaintBean);

                    String string = SPCacheUtils.getString(ComplaintActivity.this,
                            "SessionExchangeBean",
                            "");
                    SessionExchangeBean sessionExchangeBean = new Gson().fromJson(string, SessionExchangeBean.class);
                    customer_token = sessionExchangeBean.getToken();
                    // Same endpoint, headers and result handling as the no-image path, but the
                    // body is raw JSON instead of form params.
                    SingleRequestQueue.getRequestQueue(ComplaintActivity.this).add(new StringRequest(Request.Method.POST,
                            API.Customer_Submit,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    waitDialog.dismiss();

                                    ToastUtils.showToast(ComplaintActivity.this, "提交成功");

                                    finish();

                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    waitDialog.dismiss();

                                    ToastUtils.showToast(ComplaintActivity.this, ErrorUtils.getErrorMessage(error));
                                }
                            }){
                        /*
                        *  Passing some request headers
                        * */
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> headers = VolleyHelper.getHeaders(ComplaintActivity.this);
                            headers.put("x-access-token", customer_token);

                            return headers;
                        }

                        /*
                         * Pass directly in body RequestMethod POST/PATCH
                         * */
                        @Override
                        public byte[] getBody() throws AuthFailureError {
                            // Overriding getBody makes Volley send these bytes as they are and
                            // skip getParams; getBytes uses the platform default charset, which is
                            // UTF-8 on Android, matching the declared content type.
                            return json.getBytes();
                        }

                        /*
                         * body json
                         * */
                        @Override
                        public String getBodyContentType() {
                            return "application/json; charset=utf-8";
                        }
                    });
                    break;
                // Each failure code shows a toast and dismisses the dialog; the picked image stays
                // set, so pressing submit again repeats the upload.
                case 1:
                    //网络异常
                    ToastUtils.showToast(ComplaintActivity.this, "网络异常");
                    if(waitDialog != null) {
                        waitDialog.dismiss();
                    }
                    break;
                case 2:
                    ToastUtils.showToast(ComplaintActivity.this, "服务器异常");
                    if(waitDialog != null) {
                        waitDialog.dismiss();
                    }
                    break;
                case 3:
                    ToastUtils.showToast(ComplaintActivity.this, "上传失败，请重试");
                    if(waitDialog != null) {
                        waitDialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Shared by toSubmit, the request listeners and handler; it stays null until the first submit,
     * which is why the failure branches check it first.
     */
    private WaitDialog waitDialog;
    /*
* 调用相机
* */
    private void initCamera(){
        PictureCropParameterStyle cropParameterStyle = new PictureCropParameterStyle(
                ContextCompat.getColor(this, R.color.colorWhite),
                ContextCompat.getColor(this, R.color.colorWhite),
                ContextCompat.getColor(this, R.color.colorBlack),
                true);

        // Single-shot camera capture with compression turned on. Cropping is turned off, so the
        // crop style and aspect ratio settings only take effect if cropping is enabled.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE)
                .isEnableCrop(false)// 是否裁剪
                .setPictureCropStyle(cropParameterStyle)
                .rotateEnabled(false)
                .setCircleStrokeWidth(5)
                .isCompress(true)// 是否压缩
                .minimumCompressSize(500)// 小于500kb
                .compressQuality(50)
                .withAspectRatio(1,1)
                .setCropDimmedColor(ContextCompat.getColor(ComplaintActivity.this, R.color.colorBlackAuctionTime))
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        //获取结果
                        imagePath = result.get(0).isCompressed() ? result.get(0).getCompressPath() : result.get(0).getRealPath();
                        // In SINGLE mode the result holds one item, read at index 0. The
                        // compressed copy is preferred when compression produced one, and setting
                        // file here switches toSubmit to the upload path.
                        file = new File(imagePath);

                        Glide.with(ComplaintActivity.this).load(imagePath)
                                .into(ivShowImage);
                        // The preview takes the place of the add-image prompt; INVISIBLE rather
                        // than GONE keeps the prompt's space in the layout.
                        ivShowImage.setVisibility(View.VISIBLE);
                        llAddImage.setVisibility(View.INVISIBLE);
                    }

                    // Cancelling leaves any earlier selection and its preview unchanged.
                    @Override
                    public void onCancel() {

                    }
                });

    }

    /*
    * 调用相册
    * */
    private void initAlbum(){
        // Album picker using the shared picture style; its status-bar font flag is reused for the
        // crop style so that both screens match.
        PictureParameterStyle addImageStyle = PictureUtils.getPictureStyles(ComplaintActivity.this);
        PictureCropParameterStyle cropParameterStyle = new PictureCropParameterStyle(
                ContextCompat.getColor(this, R.color.colorWhite),
                ContextCompat.getColor(this, R.color.colorWhite),
                ContextCompat.getColor(this, R.color.colorBlack),
                addImageStyle.isChangeStatusBarFontColor);

        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .setPictureStyle(addImageStyle)
                .setPictureCropStyle(cropParameterStyle)
                .isEnableCrop(false)// 是否裁剪
                .rotateEnabled(false)
                .setCircleStrokeWidth(5)
                .isCompress(true)// 是否压缩
                .minimumCompressSize(500)// 小于500kb
                .compressQuality(50)
                .withAspectRatio(1,1)
                .setCropDimmedColor(ContextCompat.getColor(ComplaintActivity.this, R.color.colorBlackAuctionTime))
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Same result handling as the camera picker: the compressed path if there
                        // is one, otherwise the real path, and then file is set so that submit
                        // uploads it.
                        imagePath = result.get(0).isCompressed() ? result.get(0).getCompressPath() : result.get(0).getRealPath();
                        file = new File(imagePath);

                        Glide.with(ComplaintActivity.this).load(imagePath)
                                .into(ivShowImage);
                        ivShowImage.setVisibility(View.VISIBLE);
                        llAddImage.setVisibility(View.INVISIBLE);
                    }

                    // Cancelling leaves any earlier selection unchanged.
                    @Override
                    public void onCancel() {

                    }
                });

    }
}
