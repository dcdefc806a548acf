/*
 * Builds an image post: the user picks up to four images, may attach a product and topic tags,
 * writes a description, and publishes. On create the activity binds its views, reads an optional
 * product and topic from the launching intent, attaches the image grid adapter and asks the server
 * whether posting is allowed. Confirm starts a chain of asynchronous steps: each image is
 * compressed with Luban, the compressed files are uploaded to Alibaba Cloud OSS, and once every
 * upload has succeeded the post is sent as JSON through Volley. `images` and `post_images` are
 * kept index-aligned across these steps, and the shared `waitDialog` is dismissed by whichever
 * step ends the chain. Product and tag pickers both return through `onActivityResult` under
 * request code 101 and are told apart by result code.
 */
package com.brisatix.android.view.activity.social;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.brisatix.android.adapter.soicalAdapter.SocialPostImagesRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.BrandContentBean;
import com.brisatix.android.bean.CheckPermissonBean;
import com.brisatix.android.bean.CommunityShowPublishDataParamsBean;
import com.brisatix.android.bean.ProductDetailsBean;
import com.brisatix.android.bean.ShoppingCartErrorBean;
import com.brisatix.android.bean.SocialSelectTagBean;
import com.brisatix.android.custom.RedBookPresenter;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.custom.WeChatPresenter;
import com.brisatix.android.utils.AliLogUtils;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.HashUtil;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.utils.WindowWIthAndHeightUtils;
import com.brisatix.android.view.activity.SubdivisionActivity;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.PickerError;
import com.ypx.imagepicker.data.OnImagePickCompleteListener2;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The Handler, the compression listeners and the OSS callbacks all write to the same fields, so
 * the order of the steps in `toImages`, `toPostImages` and `toPublish` matters.
 */
public class SocialPostImagesActivity extends AppCompatActivity {
    private EditText editTextView;
    private TextView tv_cancel, tv_confirm,
            tv_goods_brand,
            tv_goods_price,
            tv_goods_name,
            tv_goods_original_price;


    private RecyclerView recyclerView;
    private SocialPostImagesRecyclerViewAdapter postImagesRecyclerViewAdapter;

    private RedBookPresenter redBookPresenter;
    /**
     * The images the user has picked, in display order. Each adapter is built around this same
     * list instance. During publishing each item's cropUrl is set to its compressed file path, and
     * that path is read later for the upload and for measuring.
     */
    private ArrayList<ImageItem> images = new ArrayList<>();
    /**
     * Filled in `toPostImages`, one entry per image at the same index. Width and height are added
     * in `toPublish`, so the two lists must keep the same length and order.
     */
    private ArrayList<CommunityShowPublishDataParamsBean.ImageBean> post_images = new ArrayList<>();


    private RelativeLayout rl_select_product, rl_mentioned_goods;
    private LinearLayout ll_no_permission,
            ll_select_product;
    private ImageView iv_no_permission,
            iv_goods_image;

    private WaitDialog waitDialog;

    private TagFlowLayout tagFlowLayout;
    private LinearLayout ll_product_info,
            ll_select_tag;

    private LinearLayout ll_back;

    /**
     * The attached product, or null when none is chosen. When it is null the post is published
     * with pattern "default" and no product id.
     */
    private BrandContentBean.ProductsBean productBean;


    /**
     * Turns failure codes into toasts on the thread that created this Handler. Code 1 is a
     * client-side upload error, 2 is a service error, and 3 is a generic failure that is also used
     * when compression fails. Each failure code also dismisses the wait dialog.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://上传成功
                    ToastUtils.showToast(SocialPostImagesActivity.this, "上传成功");
                    break;
                case 1://上传失败
                    ToastUtils.showToast(SocialPostImagesActivity.this, "网络异常");
                    if (waitDialog != null) {
                        waitDialog.dismiss();
                    }
                    break;
                case 2://上传失败
                    ToastUtils.showToast(SocialPostImagesActivity.this, "服务器异常");
                    if (waitDialog != null) {
                        waitDialog.dismiss();
                    }
                    break;
                case 3://上传失败
                    ToastUtils.showToast(SocialPostImagesActivity.this, "上传失败，请重试");
                    if (waitDialog != null) {
                        waitDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * `initView` must run first because `getData` writes into the edit text and the product views.
     * `initData` then attaches the adapter and starts the permission check, which shows a wait
     * dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_post_images);
        initView();

        getData();


        initData();

        initListener();
    }

    /**
     * Copies the product passed as "productBean" into a `ProductsBean` so that it has the same
     * shape as a product chosen later from the picker. `setProductData` can then render both cases
     * the same way.
     */
    private void getData() {
        ProductDetailsBean productDetailsBean = (ProductDetailsBean) getIntent().getSerializableExtra("productBean");
        if (productDetailsBean != null) {
            productBean = new BrandContentBean.ProductsBean();
            productBean.setId(productDetailsBean.getId());
            productBean.setBrand(productDetailsBean.getBrand());
            productBean.setName(productDetailsBean.getName());
            // The cover image is taken from the first entry of the product's image list.
            productBean.setCover_image(productDetailsBean.getProduct_images().get(0).getImage_url());
            productBean.setDiscount_price(productDetailsBean.getDiscount_price());
            productBean.setPrice(productDetailsBean.getPrice());

            setProductData();
        }

        String topic_str = getIntent().getStringExtra("topic_str");
        // A topic passed in is wrapped in hash signs, so "travel" becomes "#travel#". The cursor
        // is then moved to the end so the user keeps typing after the topic.
        if (topic_str != null && !topic_str.equals("")) {
            editTextView.setText("#" + topic_str + "#");
            editTextView.setSelection(editTextView.length());
        }

    }


    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Setting a listener makes the overlay clickable, so taps on it are consumed here even
        // though the handler is empty.
        ll_no_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The empty-state row and the filled product card open the same product picker, so the
        // user can change the product once it is attached.
        ll_select_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectProduct();
            }
        });

        rl_mentioned_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectProduct();
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toImages();
            }
        });

        ll_select_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag selection reuses request code 101. `onActivityResult` recognises the tag by
                // result code 103.
                Intent intent = new Intent(SocialPostImagesActivity.this, SocialSelectTagActivity.class);
                startActivityForResult(intent, 101);
            }
        });
    }


    /**
     * The first stage of publishing. With no images it shows a toast and stops before any dialog
     * is shown. Otherwise it shows a new wait dialog that stays up across compression, upload and
     * the publish request.
     */
    private void toImages() {
        if (images.size() == 0) {
            ToastUtils.showToast(this, "请选择要分享的图片");
            return;
        }
        waitDialog = new WaitDialog(this);
        waitDialog.show();
        // Shared by all compression callbacks of this run, so that one failure stops the upload
        // and produces only one toast.
        final AtomicBoolean compressFailed = new AtomicBoolean(false);
        // Starts one asynchronous Luban job per image. No step waits for the others, so callbacks
        // can arrive in any order.
        for (int i = 0; i < images.size(); i++) {

            // The loop index is copied into an effectively final local so that each callback
            // writes cropUrl onto its own image.
            int finalI = i;
            // ignoreBy(100) sets Luban's size threshold in KB. Files under the threshold, and
            // paths the filter rejects, are not recompressed, and Luban hands back the original
            // file in onSuccess.
            Luban.with(SocialPostImagesActivity.this).load(images.get(i).getPath())
                    .ignoreBy(100)
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            // The path is lower-cased before the check, so "photo.GIF" is also
                            // skipped. Empty paths are skipped as well.
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    })
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            // 压缩开始前调用
                        }

                        @Override
                        public void onSuccess(File file) {
                            // 压缩成功后调用，返回压缩后的图片文件
                            images.get(finalI).setCropUrl(file.getAbsolutePath());
                            // The upload is started only when the callback for the last index
                            // arrives. The earlier indices just record their compressed path in
                            // cropUrl. Nothing is uploaded once any image has failed to compress.
                            if (images.size() - 1 == finalI && !compressFailed.get()) {
                                toPostImages();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // 压缩过程出现问题时调用
                            if (compressFailed.compareAndSet(false, true)) {
                                handler.sendEmptyMessage(3);
                            }
                        }
                    }).launch();
        }
    }


    /**
     * The second stage. It uploads each image's compressed file to OSS under a freshly generated
     * key and rebuilds `post_images` so that it matches the new keys.
     */
    private void toPostImages() {
        if (images.size() == 0) {
            ToastUtils.showToast(this, "请上传图片");
            return;
        }


        //阿里云上传
        OSSCredentialProvider credentialProvider = new OSSAuthCredentialsProvider(API.AliUploadImage_StsServer);

        // `OSSAuthCredentialsProvider` fetches temporary credentials from the given STS server
        // URL. A new client is built on each call.
        OSSClient oss = new OSSClient(getApplicationContext(), API.AliUploadImage_Endpoint, credentialProvider);
        // 重新上传时不保留上一次的图片地址
        post_images.clear();
        // Counts successful uploads of this run only. A new counter per call means a retry starts
        // counting from zero.
        final AtomicInteger uploaded = new AtomicInteger();
        for (int i = 0; i < images.size(); i++) {
            // The object key is "posts/" plus a date-based prefix, plus the MD5 of the current
            // time string joined with the logged-in user's id and the image index, plus ".png". The same string is
            // stored in the post's image URL and used as the OSS key, so the two always match.
            String postId = "posts/" + DateUtils.timeslashFisrt() + HashUtil.getMD5String(DateUtils.getTimeNowString() + SPCacheUtils.getLoginToken(this).getId() + "_" + i) + ".png";
            CommunityShowPublishDataParamsBean.ImageBean imageBean = new CommunityShowPublishDataParamsBean.ImageBean();
            imageBean.setUrl(postId);
            // The image entry is added before its upload starts, so `post_images` index i always
            // describes `images` index i, whatever order the uploads finish in.
            post_images.add(imageBean);


            // The arguments are bucket, object key and local file path. The file uploaded is the
            // compressed copy recorded in cropUrl, not the original path.
            PutObjectRequest put = new PutObjectRequest(API.AliUploadImage_Host, postId, images.get(i).getCropUrl());
            // 设置上传过程回调
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                }
            });


            // OSS reports results through these callbacks off the calling flow. Failures are
            // therefore sent to the Handler, which shows the toasts. Each failing upload posts its
            // own message, so several failures give several toasts.
            oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    // Uploads finish in any order. Publishing is started only once every upload has
                    // succeeded; the other successes do nothing beyond completing their upload.
                    if (uploaded.incrementAndGet() == images.size()) {
                        toPublish();
                    }
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    if (waitDialog != null) {
                        waitDialog.dismiss();
                    }
                    // 请求异常
                    if (clientExcepion != null) {
                        // 客户端异常，如网络异常等
                        handler.sendEmptyMessage(1);
                    } else if (serviceException != null) {
                        // 服务异常
                        handler.sendEmptyMessage(2);
                    } else {
                        // 上传失败提示
                        handler.sendEmptyMessage(3);
                    }
                }
            });
        }
    }


    /**
     * 发布图片
     */
    private void toPublish() {
        // The final stage, reached once all uploads have succeeded. The post is typed "product"
        // with the product id when a product is attached, and "default" otherwise.
        CommunityShowPublishDataParamsBean postListDataParams = new CommunityShowPublishDataParamsBean();
        if (productBean != null) {
            postListDataParams.setPattern("product");
            postListDataParams.setProduct_id(productBean.getId());
        } else {
            postListDataParams.setPattern("default");
        }

        //图片处理
        for (int i = 0; i < images.size(); i++) {
            // The options are filled by decoding the compressed file at cropUrl. The dimensions
            // sent to the server therefore describe the uploaded file, not the original.
            BitmapFactory.Options options = new BitmapFactory.Options();
            BitmapFactory.decodeFile(images.get(i).getCropUrl(), options);
            post_images.get(i).setHeight(options.outHeight);
            post_images.get(i).setWidth(options.outWidth);
        }

        postListDataParams.setDescription(editTextView.getText().toString());
        postListDataParams.setImages(post_images);

        // Topic ids are joined with commas and no trailing comma: ids 3, 7 and 9 become "3,7,9".
        // With no tags the field is not set.
        if (tag_list.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < tag_list.size(); i++) {
                if (i == tag_list.size() - 1) {
                    stringBuilder.append(tag_list.get(i).getId());
                } else {
                    stringBuilder.append(tag_list.get(i).getId()).append(",");
                }
            }
            postListDataParams.setTopic_ids(stringBuilder.toString());
        }


        // The description, images, pattern and topics are serialised once here. The request's
        // getBody returns these bytes as a JSON body.
        String jsonData = new Gson().toJson(postListDataParams);
        StringRequest samplePostRequest = new StringRequest(Request.Method.POST, API.Community_Show_Publish, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                waitDialog.dismiss();
                ToastUtils.showToast(SocialPostImagesActivity.this, "发布成功");
                AliLogUtils.asyncUploadLog(SocialPostImagesActivity.this, "发布post", "用户发布post");
                // Result code 102 tells the launching screen that a post was published before this
                // screen closes.
                setResult(102);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                waitDialog.dismiss();
                ToastUtils.showToast(SocialPostImagesActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(SocialPostImagesActivity.this);
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return jsonData.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        SingleRequestQueue.getRequestQueue(this).add(samplePostRequest);
    }


    /**
     * The product list is opened in selection mode under request code 101. A chosen product comes
     * back as "productBean" with result code 102.
     */
    private void selectProduct() {
        Intent intent = new Intent(SocialPostImagesActivity.this, SubdivisionActivity.class);
        intent.putExtra("title", "选择商品");
        intent.putExtra("is_select_product", true);
        startActivityForResult(intent, 101);
    }


    /**
     * The adapter is built around the live `images` list. Later picks and removals replace the
     * adapter with a new one instead of notifying this one.
     */
    private void initData() {
        postImagesRecyclerViewAdapter = new SocialPostImagesRecyclerViewAdapter(this, images);
        recyclerView.setAdapter(postImagesRecyclerViewAdapter);

        toCheckPermission();
    }


    /**
     * 判断朋友圈发布权限
     */
    private void toCheckPermission() {
        // The wait dialog covers the screen until the permission response arrives, so the user
        // cannot compose before the check finishes.
        waitDialog = new WaitDialog(this);
        waitDialog.show();
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET, API.Community_Check_Permission,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }


                        CheckPermissonBean checkPermissonBean = new Gson().fromJson(response, CheckPermissonBean.class);
                        String community_permission = checkPermissonBean.getCommunity_permission();
                        // "community_open" and "community_blacklist" both hide the blocking
                        // overlay and differ only in the log text. "community_closed" shows the
                        // overlay with the server's reminder image. Any other value leaves the
                        // overlay as the layout defines it.
                        switch (community_permission) {
                            case "community_open":
                                ll_no_permission.setVisibility(View.GONE);

                                AliLogUtils.asyncUploadLog(SocialPostImagesActivity.this, "发布页面", "用户打开发布页面");
                                break;
                            case "community_blacklist":
                                ll_no_permission.setVisibility(View.GONE);
                                AliLogUtils.asyncUploadLog(SocialPostImagesActivity.this, "发布页面", "用户打开发布页面（该用户在黑名单）");
                                break;

                            case "community_closed":
                                ll_no_permission.setVisibility(View.VISIBLE);
                                Glide.with(SocialPostImagesActivity.this).load(checkPermissonBean.getRemind_image_url().getUrl()).into(iv_no_permission);

                                ShoppingCartErrorBean.RemindImageBean remindImageBean = checkPermissonBean.getRemind_image_url();
                                ViewGroup.LayoutParams layoutParams = iv_no_permission.getLayoutParams();
                                int width = remindImageBean.getWidth();
                                int height = remindImageBean.getHeight();
                                // The reminder image is given a height that keeps its aspect ratio
                                // at full screen width. For example, 750×1000 gives a ratio of
                                // 0.75, and on a 1080-wide screen 1080 / 0.75 = 1440, so the
                                // height becomes 1440.
                                if (width > 0 && height > 0) {
                                    BigDecimal widthBig = new BigDecimal(width);
                                    BigDecimal heightBig = new BigDecimal(height);
                                    BigDecimal screenWidth = new BigDecimal(WindowWIthAndHeightUtils.screenWidth);
                                    // Both divisions keep two decimals, using HALF_DOWN rounding,
                                    // and intValue drops the fraction. For example, 1000×3000
                                    // gives a ratio of 0.33, then 1080 / 0.33 = 3272.73, which
                                    // becomes 3272. The rounded ratio therefore slightly changes
                                    // the result.
                                    BigDecimal divide = widthBig.divide(heightBig, 2, BigDecimal.ROUND_HALF_DOWN);

                                    BigDecimal newHeightBig = screenWidth.divide(divide, 2, BigDecimal.ROUND_HALF_DOWN);
                                    layoutParams.height = newHeightBig.intValue();
                                    Glide.with(SocialPostImagesActivity.this).load(remindImageBean.getUrl()).into(iv_no_permission);
                                }
                                AliLogUtils.asyncUploadLog(SocialPostImagesActivity.this, "发布页面", "用户打开发布页面（无权限/社区功能已关闭）");
                                break;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed permission request closes the screen after dismissing the dialog, and
                // the error text is shown as a toast.
                if (waitDialog != null) {
                    waitDialog.dismiss();
                    finish();
                }
                ToastUtils.showToast(SocialPostImagesActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(SocialPostImagesActivity.this);
            }
        };
        SingleRequestQueue.getRequestQueue(this).add(stringRequest);
    }


    /**
     * Looks up every view the other methods use. It must run before `getData`, `initData` and
     * `initListener`, which all touch these fields.
     */
    private void initView() {
        redBookPresenter = new RedBookPresenter();
        editTextView = (EditText) findViewById(R.id.editTextView);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);


        iv_goods_image = (ImageView) findViewById(R.id.iv_goods_image);

        iv_no_permission = (ImageView) findViewById(R.id.iv_no_permission);
        tv_goods_brand = (TextView) findViewById(R.id.tv_goods_brand);
        tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_goods_original_price = (TextView) findViewById(R.id.tv_goods_original_price);


        rl_select_product = (RelativeLayout) findViewById(R.id.rl_select_product);
        rl_mentioned_goods = (RelativeLayout) findViewById(R.id.rl_mentioned_goods);


        ll_no_permission = (LinearLayout) findViewById(R.id.ll_no_permission);
        tagFlowLayout = (TagFlowLayout) findViewById(R.id.tagFlowLayout);
        ll_product_info = (LinearLayout) findViewById(R.id.ll_product_info);
        ll_select_product = (LinearLayout) findViewById(R.id.ll_select_product);
        ll_select_tag = (LinearLayout) findViewById(R.id.ll_select_tag);

        ll_back = (LinearLayout) findViewById(R.id.ll_back);


        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Four columns, matching the picker's column count and the four-image limit in
        // `initCamera`.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false));

    }


    /**
     * Opens a multi-select image picker with the camera available and GIFs excluded. The limit is
     * four minus the images already chosen, so with one image picked the user can add up to three
     * more.
     */
    private void initCamera() {
        ImagePicker
                .withMulti(new WeChatPresenter())
                .setMaxCount(4 - images.size())
                .setColumnCount(4)
                .mimeTypes(MimeType.ofImage())
                .filterMimeTypes(MimeType.GIF)
                .showCamera(true)
                .setPreview(true)
                .setVideoSinglePick(false)
                .setSinglePickWithAutoComplete(false)
                .setOriginal(true)
                .setDefaultOriginal(true)
                .setSelectMode(1)
                .setLastImageList(null)
                .setShieldList(null)
                .pick(SocialPostImagesActivity.this, new OnImagePickCompleteListener2() {
                    @Override
                    public void onImagePickComplete(ArrayList<ImageItem> items) {
                        // A null or empty result leaves the current selection and adapter
                        // untouched.
                        if (items == null) {
                            return;
                        }
                        if (items.size() == 0) {
                            return;
                        }

                        // New picks are appended after the existing images, and the adapter is
                        // rebuilt so the grid shows the whole list.
                        images.addAll(items);
                        postImagesRecyclerViewAdapter = new SocialPostImagesRecyclerViewAdapter(SocialPostImagesActivity.this, images);
                        recyclerView.setAdapter(postImagesRecyclerViewAdapter);
                    }

                    @Override
                    public void onPickFailed(PickerError error) {
                    }
                });
    }

    /**
     * 权限监听
     */
    private PermissionListener listener = new PermissionListener() {
        // Request code 400 comes from the camera-plus-storage request in
        // `initPermissionWithCamera`, and a grant opens the picker straight away.
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            switch (requestCode) {
                case 400://摄像头+存储权限
                    initCamera();
                case 500://存储权限
                    break;
                default:
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // The settings dialog appears only when a denied permission is marked as permanently
            // denied. An ordinary denial does nothing, and the user can tap again to be asked
            // again.
            if (AndPermission.hasAlwaysDeniedPermission(SocialPostImagesActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(SocialPostImagesActivity.this, 103)
                        .setTitle("权限申请失败")
                        .setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                        .setPositiveButton("好，去设置")
                        .show();
            }
        }
    };


    private void initPermissionWithCamera() {
        AndPermission.with(this)
                .requestCode(400)
                .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(listener)
                .start();
    }


    private void initPermissionWithStorage() {
        AndPermission.with(this)
                .requestCode(500)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(listener)
                .start();
    }


    /**
     * 移除一张图片
     *
     * @param position 图片位置
     */
    public void deleteImage(int position) {
        // Removes the image at the given position and rebuilds the adapter around the shortened
        // list so that positions in the grid are renumbered.
        if (images.size() >= position - 1) {
            images.remove(position);
            postImagesRecyclerViewAdapter = new SocialPostImagesRecyclerViewAdapter(SocialPostImagesActivity.this, images);
            recyclerView.setAdapter(postImagesRecyclerViewAdapter);
        }
    }


    /**
     * 有权限时打开图片选择，否则先申请权限
     */
    public void selectImages() {
        // The picker opens directly only when both camera and storage permissions are already
        // granted. Otherwise the request goes through `listener`, which opens the picker on
        // success.
        if (AndPermission.hasPermission(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            initCamera();
        } else {
            initPermissionWithCamera();
        }
    }

    /**
     * The selected topics, in the order they were added. Nothing checks for duplicates, so the
     * same topic returned twice appears twice and its id is sent twice.
     */
    private List<SocialSelectTagBean.CommunityTopicsBean> tag_list = new ArrayList<>();


    /**
     * Request code 101 is shared by the product picker and the tag picker. Result 102 carries a
     * product, 103 carries one topic, and 104 carries an image list. For these results the code
     * reads extras from the returned intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            switch (resultCode) {
                case 102:
                    // Replaces any product chosen earlier. `setProductData` then switches the
                    // layout from the select row to the product card.
                    productBean = (BrandContentBean.ProductsBean) data.getSerializableExtra("productBean");
                    setProductData();
                    break;

                case 103:

                    SocialSelectTagBean.CommunityTopicsBean postTagBean = (SocialSelectTagBean.CommunityTopicsBean) data.getSerializableExtra("tag");

                    tag_list.add(postTagBean);

                    setTagList();
                    break;

                case 104:
                    // Returned images are appended to the current selection, and the grid adapter
                    // is rebuilt as it is in `initCamera`.
                    ArrayList<ImageItem> imageItems = data.getParcelableArrayListExtra("images");
                    images.addAll(imageItems);
                    postImagesRecyclerViewAdapter = new SocialPostImagesRecyclerViewAdapter(SocialPostImagesActivity.this, images);
                    recyclerView.setAdapter(postImagesRecyclerViewAdapter);
                    break;
            }
        }

    }

    /**
     * Rebuilds the tag view from `tag_list` each time the list changes. The click listener calls
     * back into this method after a removal, so the view and the list stay in step.
     */
    private void setTagList() {
        TagAdapter tagAdapter = new TagAdapter(tag_list) {
            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                LayoutInflater mInflater = LayoutInflater.from(SocialPostImagesActivity.this);
                // Each chip is inflated from the tag item layout, and its text view shows the
                // topic title at that position.
                View view = mInflater.inflate(R.layout.item_tag_social_add_tags, null);
                TextView tv_topic_name = view.findViewById(R.id.tv_search_history_name);

                tv_topic_name.setText(tag_list.get(position).getTitle());
                return view;
            }
        };
        tagFlowLayout.setAdapter(tagAdapter);


        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tapping a chip removes that topic from `tag_list`, and the tag view is rebuilt.
                // The false return reports the click as not handled to the flow layout.
                tag_list.remove(position);
                setTagList();
                return false;
            }
        });
    }

    /**
     * Shows either the product card or the "select product" row, depending on whether
     * `productBean` is set, so it also serves to reset the layout when it is null.
     */
    private void setProductData() {
        if (productBean != null) {
            ll_select_product.setVisibility(View.GONE);
            ll_product_info.setVisibility(View.VISIBLE);
            Glide.with(this).load(productBean.getCover_image()).into(iv_goods_image);
            tv_goods_brand.setText(productBean.getBrand());
            tv_goods_name.setText(productBean.getName());
            // A non-zero discount price is shown as the price, with the regular price next to it
            // and struck through. With a zero discount only the regular price is shown and the
            // struck-through view is hidden. Number formatting comes from `MathUtils`.
            if (productBean.getDiscount_price() != 0) {
                tv_goods_price.setText("¥" + MathUtils.getRoundInt(productBean.getDiscount_price()));
                tv_goods_original_price.setVisibility(View.VISIBLE);
                tv_goods_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tv_goods_original_price.setText("¥" + MathUtils.getRoundIntNoComma(productBean.getPrice()));
            } else {
                tv_goods_price.setText("¥" + MathUtils.getRoundInt(productBean.getPrice()));
                tv_goods_original_price.setVisibility(View.GONE);
            }


        } else {
            ll_select_product.setVisibility(View.VISIBLE);
            ll_product_info.setVisibility(View.GONE);
        }
    }
}
