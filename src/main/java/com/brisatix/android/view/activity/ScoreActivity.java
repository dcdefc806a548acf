/*
 * Lets a user rate an order on four five-star scales (overall, packing, logistics and customer
 * service), write a text review and attach up to four photos taken with the camera or picked from
 * the gallery. The order id and product image URL arrive in the launching intent. On submit, each
 * photo path in image_urls is uploaded to OSS object storage with STS credentials, and its object
 * key is collected in put_Image_urls. Only after every upload succeeds is the evaluation posted as
 * JSON. A successful post returns result code 401 to the caller and finishes the screen, while
 * upload failures are reported through the handler.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.brisatix.android.adapter.OrderDetailScoreImagesRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.ScoreBodyBean;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Screen state lives in fields shared by the click listeners, the picker callbacks and the upload
 * callbacks: four fraction values, the local image paths and the uploaded object keys.
 */
public class ScoreActivity extends AppCompatActivity {
    private LinearLayout ll_add_images;
    private RecyclerView recycler_score_images;
    private OrderDetailScoreImagesRecyclerViewAdapter orderDetailScoreImagesRecyclerViewAdapter;

    private ImageView iv_back;
    private TextView tv_score_fraction, tv_submit;
    private ImageView iv_score_0, iv_score_1, iv_score_2, iv_score_3, iv_score_4;
    private List<ImageView> iv_score_list;
    /**
     * Starts at 100, so a category whose stars are never tapped is submitted as the top score. The
     * other three fractions follow the same rule.
     */
    private int score_fraction = 100;
    private EditText et_evaluate_content;


    private ImageView iv_packing_score_0, iv_packing_score_1, iv_packing_score_2, iv_packing_score_3, iv_packing_score_4;
    private List<ImageView> iv_packing_score_list;
    private int packing_score_fraction = 100;


    private ImageView iv_logistics_score_0, iv_logistics_score_1, iv_logistics_score_2, iv_logistics_score_3, iv_logistics_score_4;
    private List<ImageView> iv_logistics_score_list;
    private int logistics_score_fraction = 100;


    private ImageView iv_customer_score_0, iv_customer_score_1, iv_customer_score_2, iv_customer_score_3, iv_customer_score_4;
    private List<ImageView> iv_customer_score_list;
    private int customer_score_fraction = 100;

    /**
     * Last path returned by the camera or gallery picker, either the compressed file or the
     * original.
     */
    private String imagePath;
    /**
     * A new dialog is created on every submit and is dismissed by the success or error paths
     * below.
     */
    private WaitDialog waitDialog;

    /**
     * Built with the no-argument constructor, so it is tied to the thread that creates the
     * activity. The OSS failure callback posts codes here, which means the toast is shown on that
     * thread rather than inside the callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Shows a toast only and leaves the wait dialog untouched.
                case 0:
                    ToastUtils.showToast(ScoreActivity.this, "上传成功");
                    break;
                // Codes 1, 2 and 3 match the local-exception, service-exception and
                // neither-exception branches of the upload failure callback. Each one toasts and
                // dismisses the wait dialog.
                case 1:
                    ToastUtils.showToast(ScoreActivity.this, "网络异常");
                    if (waitDialog != null) {
                        waitDialog.dismiss();
                    }
                    break;
                case 2:
                    ToastUtils.showToast(ScoreActivity.this, "服务器异常");
                    if (waitDialog != null) {
                        waitDialog.dismiss();
                    }
                    break;
                case 3:
                    ToastUtils.showToast(ScoreActivity.this, "上传失败，请重试");
                    if (waitDialog != null) {
                        waitDialog.dismiss();
                    }
                    break;
            }
        }
    };


    /**
     * OSS object keys for the current submission, in the same order as image_urls. It is sent as
     * the images field of the evaluation.
     */
    private List<String> put_Image_urls;
    /**
     * Read from the intent and used to build the evaluate URL in toSubmitScore.
     */
    private String partner_order_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);

        // Both lists must exist before any listener or picker callback can touch them.
        put_Image_urls = new ArrayList<>();
        image_urls = new ArrayList<>();

        // The order matters. getData supplies image_url for initData, and initView must find the
        // views and fill the star lists before initData and initListener use them.
        getData();
        initView();
        initData();
        initListener();
    }


    /**
     * Builds a file named with the current millisecond time under a temp folder in external
     * storage, creating the parent folder if needed, and returns it as a file URI.
     */
    private Uri getImageCropUri() {
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        return Uri.fromFile(file);
    }


    /**
     * Both extras may be absent, in which case the fields stay null.
     */
    private void getData() {
        Intent intent = getIntent();
        partner_order_id = intent.getStringExtra("partner_order_id");
        image_url = intent.getStringExtra("image_url");
    }


    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens a chooser dialog that routes to the camera or the gallery picker.
        ll_add_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Caps attachments at four. The check runs before the chooser opens, and each pick
                // adds exactly one path.
                if (image_urls.size() == 4) {
                    ToastUtils.showToast(ScoreActivity.this, "最多选择四张图片");
                    return;
                }
                // Each action starts its picker and then dismisses the chooser.
                new SetUserIconDialog(ScoreActivity.this) {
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


        // The loop bound comes from the overall list only, which works because initView puts
        // exactly five views in each of the four lists.
        for (int i = 0; i < iv_score_list.size(); i++) {
            // Anonymous listeners can only capture effectively final locals, so the loop index is
            // copied. Each listener passes its star index 0–4.
            int finalI = i;
            iv_score_list.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectScore(finalI);
                }
            });
            iv_packing_score_list.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPackingScore(finalI);
                }
            });
            iv_logistics_score_list.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectLogisticsScore(finalI);
                }
            });
            iv_customer_score_list.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCustomerScore(finalI);
                }
            });
        }


        // Submission can be tapped repeatedly; each tap starts a fresh run of toSubmit.
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSubmit();
            }
        });

    }

    /**
     * With no photos, the score is posted straight away. Otherwise every photo is uploaded
     * asynchronously and the score is posted only by the callback that finishes the last upload.
     */
    private void toSubmit() {
        // The wait dialog is shown before any network work starts and stays up until a success or
        // error path dismisses it.
        waitDialog = new WaitDialog(ScoreActivity.this);
        waitDialog.show();
        // Clearing keeps keys from an earlier failed attempt out of this submission, because new
        // keys are generated on every run.
        put_Image_urls.clear();
        // Empty case: no client is built and an empty key list is sent.
        if (image_urls.size() == 0) {
            toSubmitScore();
        } else {
            // Credentials are fetched from the STS server address in API, and the client is
            // created for the configured endpoint.
            OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(API.AliUploadImage_StsServer);
            OSSClient ossClient = new OSSClient(getApplicationContext(), API.AliUploadImage_Endpoint, credentialProvider);
            // submit the score only after every upload has succeeded
            final AtomicInteger uploadedCount = new AtomicInteger();
            for (int i = 0; i < image_urls.size(); i++) {
                // The object key is "images/", then a date prefix, then an MD5 of the current time
                // string plus the logged-in user id and the image index, then ".png".
                String s = "images/" + DateUtils.timeslashFisrt() + HashUtil.getMD5String(DateUtils.getTimeNowString() + SPCacheUtils.getLoginToken(ScoreActivity.this).getId() + "_" + i) + ".png";
                // The key is added before the upload starts, so put_Image_urls keeps image order
                // no matter which upload finishes first.
                put_Image_urls.add(s);
                // Uploads the local file at image_urls[i] to the configured bucket under key s.
                PutObjectRequest put = new PutObjectRequest(API.AliUploadImage_Host, s, image_urls.get(i));
                put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {     //获取当前已上传了多大。
                    }
                });
                // 异步上传
                ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        // The counter is atomic because callbacks may finish on different threads.
                        // For example, with three images the third success returns 3, which equals
                        // the size, so exactly one callback calls toSubmitScore.
                        if (uploadedCount.incrementAndGet() == image_urls.size()) {
                            toSubmitScore();
                        }
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }
                        //请求异常。
                        if (clientException != null) {
                            //本地异常。如网络异常等。
                            handler.sendEmptyMessage(1);
                        } else if (serviceException != null) {
                            //服务器异常。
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
     * Posts the evaluation to the order's evaluate URL through the shared Volley queue. It expects
     * waitDialog to be non-null, which toSubmit guarantees by creating it first.
     */
    private void toSubmitScore() {
        final RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(ScoreActivity.this);
        ScoreBodyBean scoreBodyBean = new ScoreBodyBean();
        scoreBodyBean.setFraction(score_fraction);
        scoreBodyBean.setDescription(et_evaluate_content.getText().toString().trim());
        // These are the object keys, not local paths, so they are only filled once uploads have
        // started. The list is empty when there are no photos.
        scoreBodyBean.setImages(put_Image_urls);
        scoreBodyBean.setPacking_fraction(packing_score_fraction);
        scoreBodyBean.setLogistic_fraction(logistics_score_fraction);
        scoreBodyBean.setCustomer_service_fraction(customer_score_fraction);
        // The JSON body is serialized once and captured by the request's getBody override.
        final String requestBody = new Gson().toJson(scoreBodyBean);

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Order_Evaluate(partner_order_id), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                waitDialog.dismiss();
                ToastUtils.showToast(ScoreActivity.this, "提交成功");
                // Result code 401 tells the launching screen that the evaluation was submitted.
                setResult(401);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On error the screen stays open with every entry kept, so the user can resubmit.
                waitDialog.dismiss();
                ToastUtils.showToast(ScoreActivity.this, ErrorUtils.getErrorMessage(volleyError));
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // Encodes with the platform default charset, while getBodyContentType declares
                // UTF-8.
                return requestBody.getBytes();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(ScoreActivity.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        requestQueue.add(stringRequest);
    }


    /**
     * Captures one photo with compression turned on and crop disabled, then adds the resulting
     * path to the attachments.
     */
    private void initCamera() {
        PictureCropParameterStyle mCropParameterStyle = new PictureCropParameterStyle(
                ContextCompat.getColor(this, R.color.colorWhite),
                ContextCompat.getColor(this, R.color.colorWhite),
                ContextCompat.getColor(this, R.color.colorBlack),
                true);

        // Because crop is off, the crop style, aspect ratio and dimmed colour settings have no
        // effect on the result here.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE)
                .isEnableCrop(false)
                .setPictureCropStyle(mCropParameterStyle)
                .rotateEnabled(false)
                .setCircleStrokeWidth(5)
                .isCompress(true)
                .minimumCompressSize(500)
                .compressQuality(50)
                .withAspectRatio(1, 1)
                .setCropDimmedColor(ContextCompat.getColor(this, R.color.colorBlackAuctionTime))
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Single selection mode means only the first result is used. Its compressed
                        // path, or its real path when not compressed, is the file later uploaded.
                        imagePath = result.get(0).isCompressed() ? result.get(0).getCompressPath() : result.get(0).getRealPath();
                        setImageUrl(imagePath);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Gallery counterpart of initCamera with the same single selection and compression settings.
     * It also applies the app's picker style and reuses that style's status bar font flag for the
     * crop style.
     */
    private void initAlbum() {
        PictureParameterStyle mPictureParameterStyle = PictureUtils.getPictureStyles(this);
        PictureCropParameterStyle mCropParameterStyle = new PictureCropParameterStyle(
                ContextCompat.getColor(this, R.color.colorWhite),
                ContextCompat.getColor(this, R.color.colorWhite),
                ContextCompat.getColor(this, R.color.colorBlack),
                mPictureParameterStyle.isChangeStatusBarFontColor);

        // Each confirmed pick adds one path. Cancelling adds nothing, so the four-image limit
        // still holds.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .setPictureStyle(mPictureParameterStyle)
                .setPictureCropStyle(mCropParameterStyle)
                .isEnableCrop(false)
                .rotateEnabled(false)
                .setCircleStrokeWidth(5)
                .isCompress(true)
                .minimumCompressSize(500)
                .compressQuality(50)
                .withAspectRatio(1, 1)
                .setCropDimmedColor(ContextCompat.getColor(this, R.color.colorBlackAuctionTime))
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Single selection mode means only the first result is used. Its compressed
                        // path, or its real path when not compressed, is the file later uploaded.
                        imagePath = result.get(0).isCompressed() ? result.get(0).getCompressPath() : result.get(0).getRealPath();
                        setImageUrl(imagePath);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }


    /**
     * Sets the overall fraction, shows a text label for the chosen level, and fills the stars up
     * to and including the tapped one.
     */
    private void selectScore(int finalI) {
        // The tapped star index 0–4 maps to 20, 40, 60, 80 or 100; for example, the third star
        // (index 2) gives 60. The field starts at 100 until a star is tapped.
        score_fraction = (finalI + 1) * 20;
        // Labels are keyed by star index. Indices outside 0–4 never occur because only five
        // listeners exist.
        switch (finalI) {
            case 0:
                tv_score_fraction.setText("非常差劲");
                break;
            case 1:
                tv_score_fraction.setText("差劲");
                break;
            case 2:
                tv_score_fraction.setText("一般");
                break;
            case 3:
                tv_score_fraction.setText("很好");
                break;
            case 4:
                tv_score_fraction.setText("非常好");
                break;
        }

        // For example, with finalI = 2, stars 0, 1 and 2 become selected and stars 3 and 4 become
        // normal.
        for (int i = 0; i < iv_score_list.size(); i++) {
            if (i <= finalI) {
                iv_score_list.get(i).setImageResource(R.mipmap.score_select);
            } else {
                iv_score_list.get(i).setImageResource(R.mipmap.score_normal);
            }
        }
    }

    /**
     * Packing score. It has no text label; it only updates the fraction and redraws the stars.
     */
    private void selectPackingScore(int finalI) {
        // Same 20–100 scale as the overall score.
        packing_score_fraction = (finalI + 1) * 20;
        for (int i = 0; i < iv_packing_score_list.size(); i++) {
            if (i <= finalI) {
                iv_packing_score_list.get(i).setImageResource(R.mipmap.score_select);
            } else {
                iv_packing_score_list.get(i).setImageResource(R.mipmap.score_normal);
            }
        }
    }


    /**
     * Logistics score, following the same pattern as the packing score.
     */
    private void selectLogisticsScore(int finalI) {
        // Same 20–100 scale.
        logistics_score_fraction = (finalI + 1) * 20;
        for (int i = 0; i < iv_logistics_score_list.size(); i++) {
            if (i <= finalI) {
                iv_logistics_score_list.get(i).setImageResource(R.mipmap.score_select);
            } else {
                iv_logistics_score_list.get(i).setImageResource(R.mipmap.score_normal);
            }
        }
    }


    /**
     * Customer service score, following the same pattern as the packing score.
     */
    private void selectCustomerScore(int finalI) {
        // Same 20–100 scale.
        customer_score_fraction = (finalI + 1) * 20;
        for (int i = 0; i < iv_customer_score_list.size(); i++) {
            if (i <= finalI) {
                iv_customer_score_list.get(i).setImageResource(R.mipmap.score_select);
            } else {
                iv_customer_score_list.get(i).setImageResource(R.mipmap.score_normal);
            }
        }
    }


    /**
     * Loads the product image URL from the intent into the header image.
     */
    private void initData() {
        Glide.with(this).load(image_url).into(iv_product_image);
    }


    /**
     * Looks up all views and builds the four star lists with their views in order 0–4, so list
     * index equals star index. Both the select methods and the listener loop rely on this.
     */
    private void initView() {
        iv_product_image = findViewById(R.id.iv_product_image);
        iv_back = findViewById(R.id.iv_back);
        tv_score_fraction = findViewById(R.id.tv_score_fraction);
        tv_submit = findViewById(R.id.tv_submit);

        iv_score_0 = findViewById(R.id.iv_score_0);
        iv_score_1 = findViewById(R.id.iv_score_1);
        iv_score_2 = findViewById(R.id.iv_score_2);
        iv_score_3 = findViewById(R.id.iv_score_3);
        iv_score_4 = findViewById(R.id.iv_score_4);


        iv_packing_score_0 = findViewById(R.id.iv_packing_score_0);
        iv_packing_score_1 = findViewById(R.id.iv_packing_score_1);
        iv_packing_score_2 = findViewById(R.id.iv_packing_score_2);
        iv_packing_score_3 = findViewById(R.id.iv_packing_score_3);
        iv_packing_score_4 = findViewById(R.id.iv_packing_score_4);


        iv_logistics_score_0 = findViewById(R.id.iv_logistics_score_0);
        iv_logistics_score_1 = findViewById(R.id.iv_logistics_score_1);
        iv_logistics_score_2 = findViewById(R.id.iv_logistics_score_2);
        iv_logistics_score_3 = findViewById(R.id.iv_logistics_score_3);
        iv_logistics_score_4 = findViewById(R.id.iv_logistics_score_4);


        iv_customer_score_0 = findViewById(R.id.iv_customer_score_0);
        iv_customer_score_1 = findViewById(R.id.iv_customer_score_1);
        iv_customer_score_2 = findViewById(R.id.iv_customer_score_2);
        iv_customer_score_3 = findViewById(R.id.iv_customer_score_3);
        iv_customer_score_4 = findViewById(R.id.iv_customer_score_4);


        // Each list holds one category's five stars.
        iv_score_list = new ArrayList<>();
        iv_packing_score_list = new ArrayList<>();
        iv_logistics_score_list = new ArrayList<>();
        iv_customer_score_list = new ArrayList<>();

        iv_score_list.add(iv_score_0);
        iv_score_list.add(iv_score_1);
        iv_score_list.add(iv_score_2);
        iv_score_list.add(iv_score_3);
        iv_score_list.add(iv_score_4);

        iv_packing_score_list.add(iv_packing_score_0);
        iv_packing_score_list.add(iv_packing_score_1);
        iv_packing_score_list.add(iv_packing_score_2);
        iv_packing_score_list.add(iv_packing_score_3);
        iv_packing_score_list.add(iv_packing_score_4);

        iv_logistics_score_list.add(iv_logistics_score_0);
        iv_logistics_score_list.add(iv_logistics_score_1);
        iv_logistics_score_list.add(iv_logistics_score_2);
        iv_logistics_score_list.add(iv_logistics_score_3);
        iv_logistics_score_list.add(iv_logistics_score_4);

        iv_customer_score_list.add(iv_customer_score_0);
        iv_customer_score_list.add(iv_customer_score_1);
        iv_customer_score_list.add(iv_customer_score_2);
        iv_customer_score_list.add(iv_customer_score_3);
        iv_customer_score_list.add(iv_customer_score_4);

        et_evaluate_content = findViewById(R.id.et_evaluate_content);
        ll_add_images = findViewById(R.id.ll_add_images);
        recycler_score_images = findViewById(R.id.recycler_score_images);
        // Attached photos scroll horizontally in a single row.
        recycler_score_images.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }


    /**
     * Product image URL from the intent, loaded by initData.
     */
    private String image_url;
    private ImageView iv_product_image;
    /**
     * Local file paths of the chosen photos in display order. It holds at most four entries and is
     * the source list for the uploads.
     */
    private List<String> image_urls;

    /**
     * Appends one picked path and then rebuilds the adapter over the whole list, so the row shows
     * every attachment, each with a remove action.
     */
    private void setImageUrl(String url) {
        image_urls.add(url);
        // A new adapter is created on every pick, passing the true flag alongside the list.
        orderDetailScoreImagesRecyclerViewAdapter = new OrderDetailScoreImagesRecyclerViewAdapter(this, image_urls, true);
        orderDetailScoreImagesRecyclerViewAdapter.setOnItemRemoveListener(new OrderDetailScoreImagesRecyclerViewAdapter.OnItemRemoveListener() {
            @Override
            public void onRemoved(int position) {
                // Removing by position keeps image_urls in step with the displayed row, which
                // frees a slot under the four-image limit.
                image_urls.remove(position);
                orderDetailScoreImagesRecyclerViewAdapter.notifyDataSetChanged();

            }
        });
        recycler_score_images.setAdapter(orderDetailScoreImagesRecyclerViewAdapter);
    }

}
