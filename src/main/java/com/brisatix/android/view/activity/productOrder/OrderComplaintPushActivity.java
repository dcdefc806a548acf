/*
 * Lets the user file a new after-sales complaint on one ordered item, or reply to an existing one.
 * The item and ids arrive through the launching Intent. The user types a description and may pick
 * up to four images from the camera or the gallery. With no images, toSubmit sends a form-encoded
 * POST straight away. With images, it first uploads each one to OSS object storage and records its
 * object key in put_Image_urls; once every upload has succeeded, the handler sends a JSON POST
 * carrying those keys, and on success the activity returns result code 102 and finishes.
 */
package com.brisatix.android.view.activity.productOrder;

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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.brisatix.android.adapter.OrderComplaintPostImagesRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.OrderComplaintUploadImagesBean;
import com.brisatix.android.bean.OrderDetailBean;
import com.brisatix.android.custom.GlideEngine;
import com.brisatix.android.custom.SetUserIconDialog;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.HashUtil;
import com.brisatix.android.utils.MathUtils;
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
import java.util.concurrent.atomic.AtomicInteger;

public class OrderComplaintPushActivity extends AppCompatActivity {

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
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.iv_show_image)
    ImageView ivShowImage;
    @BindView(R.id.ll_add_image)
    LinearLayout llAddImage;

    /**
     * Item the complaint is about; it is sent as partner_order_item_id in both request forms.
     */
    private String partner_order_item_id;
    /**
     * Null for a new complaint; non-null switches the screen to reply mode and adds ticket_id to
     * whichever request is sent.
     */
    private String ticket_id;

    private Uri imageUri;

    private String imagePath;

    /**
     * A new dialog is created on each submit; it is dismissed when the request completes or when
     * an upload fails.
     */
    private WaitDialog waitDialog;
    private OrderDetailBean.PartnerOrderItemsBean partnerOrderItemsBean;
    private ImageView iv_goods_image;
    private TextView tv_goods_brand;
    private TextView tv_goods_name;
    private TextView tv_goods_size;
    private TextView tv_goods_number;
    private TextView tv_goods_price;
    /**
     * The no-argument Handler attaches to the looper of the thread that builds the activity, the
     * main thread, so OSS callbacks running on other threads post here to touch views and send the
     * request. Message 0 means every upload succeeded; 1, 2 and 3 report a client exception, a
     * service exception, or neither.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    OrderComplaintUploadImagesBean orderComplaintUploadImagesBean = new OrderComplaintUploadImagesBean();
                    orderComplaintUploadImagesBean.setPartner_order_item_id(partner_order_item_id);
                    orderComplaintUploadImagesBean.setLabel(etContent.getText().toString());
                    if (ticket_id != null){
                        orderComplaintUploadImagesBean.setTicket_id(ticket_id);
                    }
                    // The bean gets its own copy of the collected keys, so a later clear of
                    // put_Image_urls cannot change what is serialized.
                    orderComplaintUploadImagesBean.setImages(new ArrayList<>(put_Image_urls));
                    String s = new Gson().toJson(orderComplaintUploadImagesBean);
                    // Because getBody is overridden below, getParams is not used here and the
                    // whole body is the JSON string.
                    SingleRequestQueue.getRequestQueue(OrderComplaintPushActivity.this).add(new StringRequest(Request.Method.POST, API.Order_Ticket_Push, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            waitDialog.dismiss();
                            ToastUtils.showToast(OrderComplaintPushActivity.this, "提交成功");
                            // Result code 102 tells the launching screen that the ticket was
                            // submitted.
                            setResult(102);
                            finish();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            waitDialog.dismiss();
                            ToastUtils.showToast(OrderComplaintPushActivity.this, ErrorUtils.getErrorMessage(error));
                        }
                    }) {
                        @Override
                        public byte[] getBody() throws AuthFailureError {
                            // Uses the platform default charset, which is UTF-8 on Android,
                            // matching the declared content type.
                            return s.getBytes();
                        }

                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> map = VolleyHelper.getHeaders(OrderComplaintPushActivity.this);
                            return map;
                        }

                        @Override
                        public String getBodyContentType() {
                            return "application/json; charset=utf-8";
                        }
                    });
                    break;
                case 1:
                    ToastUtils.showToast(OrderComplaintPushActivity.this, "网络异常");
                    if (waitDialog != null){
                        waitDialog.dismiss();
                    }
                    break;
                case 2:
                    ToastUtils.showToast(OrderComplaintPushActivity.this, "服务器异常");
                    if (waitDialog != null) {
                        waitDialog.dismiss();
                    }
                    break;
                case 3:
                    ToastUtils.showToast(OrderComplaintPushActivity.this, "上传失败，请重试");
                    if (waitDialog != null) {
                        waitDialog.dismiss();
                    }
                    break;
            }
        }
    };
    /**
     * Images chosen in the picker; each picker result replaces this list instead of adding to it,
     * and its size decides which submit path runs.
     */
    private ArrayList<LocalMedia> images = new ArrayList<>();
    /**
     * OSS object keys, one per entry of images and in the same order. The list is cleared at the
     * start of each image upload.
     */
    private List<String> put_Image_urls = new ArrayList<>();
    /**
     * Overwritten on each loop iteration in toSubmit, so after the loop only the last key remains
     * here.
     */
    private String objectKey;
    private OrderComplaintPostImagesRecyclerViewAdapter orderComplaintPostImagesRecyclerViewAdapter;
    private RecyclerView recycler_push_images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_complaint_push);
        ButterKnife.bind(this);

        // getData must run before initView, because initView reads partnerOrderItemsBean and
        // ticket_id.
        getData();
        initView();
        initListener();

    }

    private void initView() {
        recycler_push_images = findViewById(R.id.recycler_push_images);
        //创建一个GridLayoutManager对象
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 4, LinearLayoutManager.VERTICAL, false);
        recycler_push_images.setLayoutManager(mGridLayoutManager);

        iv_goods_image = findViewById(R.id.iv_goods_image);
        tv_goods_brand = findViewById(R.id.tv_goods_brand);
        tv_goods_name = findViewById(R.id.tv_goods_name);
        tv_goods_size = findViewById(R.id.tv_goods_size);
        tv_goods_number = findViewById(R.id.tv_goods_number);
        tv_goods_price = findViewById(R.id.tv_goods_price);

        // Requires the Intent to carry a partnerOrderItemsBean; if it is null, this line throws
        // and the screen never shows.
        Glide.with(this).load(partnerOrderItemsBean.getProduct_cover_image()).into(iv_goods_image);
        tv_goods_brand.setText(partnerOrderItemsBean.getProduct_brand());
        tv_goods_name.setText(partnerOrderItemsBean.getProduct_name());
        tv_goods_size.setText("尺码: " + partnerOrderItemsBean.getProduct_size().getValue());
        tv_goods_number.setText("数量: "+ partnerOrderItemsBean.getProduct_quantity());
        tv_goods_price.setText("¥" + MathUtils.getMoney(partnerOrderItemsBean.getProduct_price()));

        // Reply mode only changes the title and the button label; both submit paths are the same
        // otherwise.
        if (ticket_id != null){
            tvTitle.setText("回复售后工单");
            tvSubmit.setText("回复");
        }


    }

    /**
     * Reads the three Intent extras. ticket_id stays null when the extra is absent, which is how
     * new-complaint mode is chosen.
     */
    private void getData() {
        partner_order_item_id = getIntent().getStringExtra("partner_order_item_id");
        ticket_id = getIntent().getStringExtra("ticket_id");
        partnerOrderItemsBean = (OrderDetailBean.PartnerOrderItemsBean) getIntent().getSerializableExtra("partnerOrderItemsBean");
    }

    private void initListener() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSubmit();
            }
        });

        //选择图片并作处理（压缩）
        rlUploadVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog offers camera or album, and it is dismissed after the chosen picker
                // is launched.
                new SetUserIconDialog(OrderComplaintPushActivity.this) {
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

    private void toSubmit() {
        // Empty content stops the submit before any dialog or request is created.
        if (etContent.getText().toString().equals("")) {
            ToastUtils.showToast(this, "请输入问题");
            return;
        }
        waitDialog = new WaitDialog(this);
        waitDialog.show();
        // With no picked images, the upload step is skipped and the complaint goes out at once as
        // form fields.
        if (images.size() == 0) {
            SingleRequestQueue.getRequestQueue(this).add(new StringRequest(Request.Method.POST, API.Order_Ticket_Push, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    waitDialog.dismiss();
                    ToastUtils.showToast(OrderComplaintPushActivity.this, "提交成功");
                    setResult(102);
                    finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    waitDialog.dismiss();
                    ToastUtils.showToast(OrderComplaintPushActivity.this, ErrorUtils.getErrorMessage(error));
                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    if (ticket_id != null) {
                        map.put("ticket_id", ticket_id);
                    }
                    map.put("partner_order_item_id", partner_order_item_id);
                    map.put("label", "" + etContent.getText().toString().trim());

                    return map;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> map = VolleyHelper.getHeaders(OrderComplaintPushActivity.this);
                    return map;
                }
            });
        } else {
            // The credentials provider obtains temporary access tokens from the STS server
            // address, and a new client is built on each submit.
            OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(API.AliUploadImage_StsServer);
            final OSSClient oss = new OSSClient(getApplicationContext(), API.AliUploadImage_Endpoint, credentialProvider);
            // Clearing first means a retry after a failed upload does not keep the keys of the
            // earlier attempt.
            put_Image_urls.clear();
            // Uploads finish in any order on the client's threads; the complaint is sent once all have succeeded.
            final AtomicInteger uploaded = new AtomicInteger();
            for (int i = 0; i < images.size(); i++) {
                // The key is "images/", a date-based prefix, then the MD5 of the current time
                // string, the user id, "_" and the index, plus ".png". With three images, the
                // hashed strings end in _0, _1 and _2, so the keys differ even when the time
                // string is the same.
                objectKey = "images/" + DateUtils.timeslashFisrt() + HashUtil.getMD5String(DateUtils.getTimeNowString() + SPCacheUtils.getLoginToken(this).getId() + "_" + i) + ".png";
                // Keys are added in loop order before any upload finishes, so the request lists
                // images in picker order, not in completion order.
                put_Image_urls.add(objectKey);
                PutObjectRequest put = new PutObjectRequest(API.AliUploadImage_Host, objectKey, images.get(i).getRealPath());
                put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    }
                });
                oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        // With three images, only the third success raises the counter to 3, which
                        // equals images.size(), so message 0 is sent once. The atomic increment
                        // keeps two simultaneous successes from both reading the same count.
                        if (uploaded.incrementAndGet() == images.size()) {
                            handler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // The dialog is dismissed here, on the callback thread; the matching
                        // handler case then shows a toast.
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }
                        // A client exception, such as a network problem, is checked before a
                        // service exception, an error returned by the server; when both are null,
                        // the generic failure message is used.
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
    }

    /**
     * Opens the camera with up to four images. Files of 500 KB or more are compressed at quality
     * 50, and cropping is off, so the crop settings have no effect.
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
                .selectionMode(PictureConfig.MULTIPLE)//单选或多选
                .maxSelectNum(4)
                .isEnableCrop(false)//裁剪开关
                .setPictureCropStyle(mCropParameterStyle)//设置样式
                .rotateEnabled(false)  //是否可旋转图片
                .setCircleStrokeWidth(5)  //设置圆形裁剪描边的宽度   单位 px
                .isCompress(true)// 是否压缩   布尔值
                .minimumCompressSize(500)// 小于500kb的图片不压缩
                .compressQuality(50)//取值0-100      图片的压缩质量
                .withAspectRatio(1, 1)  //x:y 裁剪比例
                .setCropDimmedColor(ContextCompat.getColor(this, R.color.colorBlackAuctionTime))
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // 结果回调
                        images = (ArrayList<LocalMedia>) result;
                        // A new adapter is built on the new list rather than notifying the old
                        // one, so the grid always shows the current images.
                        orderComplaintPostImagesRecyclerViewAdapter = new OrderComplaintPostImagesRecyclerViewAdapter(OrderComplaintPushActivity.this, images);
                        recycler_push_images.setAdapter(orderComplaintPostImagesRecyclerViewAdapter);
                    }

                    @Override
                    public void onCancel() {
                        // 取消
                    }
                });
    }

    /**
     * Gallery picker with the same limits and compression as initCamera, but themed with the
     * shared picture style.
     */
    private void initAlbum() {
        PictureParameterStyle mPictureParameterStyle = PictureUtils.getPictureStyles(this);
        PictureCropParameterStyle mCropParameterStyle = new PictureCropParameterStyle(
                ContextCompat.getColor(this, R.color.colorWhite),
                ContextCompat.getColor(this, R.color.colorWhite),
                ContextCompat.getColor(this, R.color.colorBlack),
                mPictureParameterStyle.isChangeStatusBarFontColor);
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.MULTIPLE)//单选或多选
                .maxSelectNum(4)
                .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                .setPictureCropStyle(mCropParameterStyle)// 动态自定义裁剪主题
                .isEnableCrop(false)//裁剪开关
                .rotateEnabled(false)  //是否可旋转图片
                .setCircleStrokeWidth(5)  //设置圆形裁剪描边的宽度   单位 px
                .isCompress(true)// 是否压缩   布尔值
                .minimumCompressSize(500)// 小于500kb的图片不压缩
                .compressQuality(50)//取值0-100      图片的压缩质量
                .withAspectRatio(1, 1)  //x:y 裁剪比例
                .setCropDimmedColor(ContextCompat.getColor(this, R.color.colorBlackAuctionTime))
                .imageEngine(GlideEngine.createGlideEngine())// 载入图片引擎
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // 结果回调
                        images = (ArrayList<LocalMedia>) result;
                        orderComplaintPostImagesRecyclerViewAdapter = new OrderComplaintPostImagesRecyclerViewAdapter(OrderComplaintPushActivity.this, images);
                        recycler_push_images.setAdapter(orderComplaintPostImagesRecyclerViewAdapter);
                    }

                    @Override
                    public void onCancel() {
                        // 取消
                    }
                });

    }

    /**
     * Removes the image at position from images and rebuilds the grid adapter. Only images needs
     * changing, because put_Image_urls is rebuilt from images at submit time.
     */
    public void deleteImage(int position) {
        if (images.size() >= position - 1) {
            images.remove(position);
            orderComplaintPostImagesRecyclerViewAdapter = new OrderComplaintPostImagesRecyclerViewAdapter(this, images);
            recycler_push_images.setAdapter(orderComplaintPostImagesRecyclerViewAdapter);
        }
    }

}
