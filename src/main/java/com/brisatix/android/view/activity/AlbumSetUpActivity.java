/*
 * Edits an existing album or creates a new one and links it to a product, optionally with a square
 * cover image uploaded to Alibaba Cloud OSS first. getData reads the intent extras; a non-null
 * album_id selects edit mode, otherwise product_id is read and initView relabels the screen for
 * creation. The confirm button calls toSetUp for editing or toCreateAlbums for creating; each
 * sends its request straight away when no image was picked, or calls toPostImage, whose OSS
 * callback posts a code to the handler, which then sends the same kind of request with the
 * uploaded object key as cover_image. A successful create chains into toAddAlbums, and both flows
 * finish with result code 101.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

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
import com.brisatix.android.bean.CreateAlbumsBean;
import com.brisatix.android.custom.GlideEngine;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumSetUpActivity extends AppCompatActivity {

    /**
     * album_id is the mode switch for the whole screen; cover_image, title and sub_title only
     * prefill the form in edit mode, and product_id is set only in create mode.
     */
    private String album_id, cover_image, title, sub_title, product_id;
    private ImageView iv_image, iv_submit;
    private LinearLayout ll_back;
    private EditText et_title, et_sub_title;
    private TextView tv_confirm, tv_text, tv_title;
    /**
     * imagePath is the cropped image's local path used as the upload source; objectKey is assigned
     * by toPostImage before the upload starts and read by the handler's requests as the
     * cover_image value.
     */
    private String imagePath, objectKey;
    /**
     * Stays null until an image is picked; toSetUp and toCreateAlbums use it to choose between a
     * direct request and an upload first.
     */
    private File file = null;
    /**
     * Only toSetUp creates and shows this dialog, so in create mode the dismiss calls find it null
     * or not showing.
     */
    private WaitDialog waitDialog;
    /**
     * The OSS callbacks may run off the main thread, so they post what-codes here to show toasts
     * and queue requests. 0 means the upload succeeded, 1 a client exception, 2 a service
     * exception, and 3 any other failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A Handler built with no looper argument binds to the thread constructing it, here
            // the main thread with the activity, so these cases can touch views and toasts.
            switch (msg.what) {
                case 0:
                    //表示图片已经上传到OSS服务器了
                    if (album_id != null) {
                        // Edit after upload: PUT to the album's own endpoint, sending title,
                        // subtitle and the new object key as cover_image.
                        StringRequest stringRequest = new StringRequest(Request.Method.PUT, API.Add_Edit_Albums(album_id),
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        if (waitDialog != null) {
                                            waitDialog.dismiss();
                                        }
                                        ToastUtils.showToast(AlbumSetUpActivity.this, "修改成功");
                                        // Result 101 without data tells the caller the album
                                        // changed so it can refresh; the edit flow returns no
                                        // album fields.
                                        setResult(101);
                                        finish();
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (waitDialog != null) {
                                    waitDialog.dismiss();
                                }
                                ToastUtils.showToast(AlbumSetUpActivity.this, ErrorUtils.getErrorMessage(error));
                            }
                        }
                        ) {
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("title", "" + et_title.getText().toString());
                                map.put("subtitle", "" + et_sub_title.getText().toString());
                                // objectKey was fixed in toPostImage before the upload, so it
                                // matches the object that just succeeded.
                                map.put("cover_image", objectKey);
                                return map;
                            }

                            public Map<String, String> getHeaders() throws AuthFailureError {
                                return VolleyHelper.getHeaders(AlbumSetUpActivity.this);
                            }
                        };
                        SingleRequestQueue.getRequestQueue(AlbumSetUpActivity.this).add(stringRequest);
                    } else {
                        // Create after upload: same POST as toCreateAlbums plus the cover key, and
                        // the parsed album is then added to the product.
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Add_Create_Albums,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        CreateAlbumsBean createAlbumsBean = new Gson().fromJson(response, CreateAlbumsBean.class);
                                        // Title and id come from the album object in the create
                                        // response and are what toAddAlbums links and returns.
                                        toAddAlbums(createAlbumsBean.getAlbum().getTitle(), createAlbumsBean.getAlbum().getId());
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                ToastUtils.showToast(AlbumSetUpActivity.this, ErrorUtils.getErrorMessage(error));
                            }
                        }
                        ) {
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("title", et_title.getText().toString());
                                map.put("subtitle", et_sub_title.getText().toString());
                                map.put("cover_image", objectKey);
                                return map;
                            }

                            public Map<String, String> getHeaders() throws AuthFailureError {
                                return VolleyHelper.getHeaders(AlbumSetUpActivity.this);
                            }
                        };
                        SingleRequestQueue.getRequestQueue(AlbumSetUpActivity.this).add(stringRequest);
                    }
                    break;
                case 1:
                    //客户端异常
                    ToastUtils.showToast(AlbumSetUpActivity.this, "网络异常");
                    // Cases 1 to 3 differ only in the toast text; each ends the wait and leaves
                    // the form as it was so the user can retry.
                    if (waitDialog != null) {
                        waitDialog.dismiss();
                    }
                    break;
                case 2:
                    //服务端异常
                    ToastUtils.showToast(AlbumSetUpActivity.this, "服务器异常");
                    if (waitDialog != null) {
                        waitDialog.dismiss();
                    }
                    break;
                case 3:
                    //失败的回调 如果上传失败
                    ToastUtils.showToast(AlbumSetUpActivity.this, "上传失败，请重试");
                    if (waitDialog != null) {
                        waitDialog.dismiss();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_set_up);
        getData();
        initView();
        initData();
        initListener();
    }

    private void getData() {
        album_id = getIntent().getStringExtra("album_id");
        cover_image = getIntent().getStringExtra("cover_image");
        title = getIntent().getStringExtra("title");
        sub_title = getIntent().getStringExtra("sub_title");
        // product_id is read only in create mode because only toAddAlbums, reached from creation,
        // uses it.
        if (album_id == null) product_id = getIntent().getStringExtra("product_id");
    }

    private void initListener() {
        iv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toSelectImage();
            }
        });
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same mode switch as in initView: an album_id from the intent means edit, its
                // absence means create.
                if (album_id != null) {
                    toSetUp();
                } else {
                    toCreateAlbums();
                }
            }
        });
    }

    private void toCreateAlbums() {
        // Without an image the album is created from title and subtitle alone; with one, the
        // upload runs first and the handler sends the create request including the cover.
        if (file == null) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Add_Create_Albums,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            CreateAlbumsBean createAlbumsBean = new Gson().fromJson(response, CreateAlbumsBean.class);
                            toAddAlbums(createAlbumsBean.getAlbum().getTitle(), createAlbumsBean.getAlbum().getId());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtils.showToast(AlbumSetUpActivity.this, ErrorUtils.getErrorMessage(error));
                }
            }
            ) {
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("title", et_title.getText().toString());
                    map.put("subtitle", et_sub_title.getText().toString());
                    return map;
                }

                public Map<String, String> getHeaders() throws AuthFailureError {
                    return VolleyHelper.getHeaders(AlbumSetUpActivity.this);
                }
            };
            SingleRequestQueue.getRequestQueue(AlbumSetUpActivity.this).add(stringRequest);
        } else {
            toPostImage();
        }
    }

    /**
     * Links the newly created album to product_id, then returns the album's name and id to the
     * caller under result code 101; on failure the album exists but the screen stays open with a
     * toast.
     */
    private void toAddAlbums(String this_album_name, String this_album_id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Add_Albums_List,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Intent intent = new Intent();
                        intent.putExtra("album_name", this_album_name);
                        intent.putExtra("album_id", this_album_id);
                        setResult(101, intent);
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(AlbumSetUpActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }
        ) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("product_id", product_id);
                map.put("album_id", this_album_id);
                return map;
            }

            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(AlbumSetUpActivity.this);
            }
        };
        SingleRequestQueue.getRequestQueue(AlbumSetUpActivity.this).add(stringRequest);
    }

    private void toSelectImage() {
        // The picker's own style is reused for the crop screen, which gets white bars and black
        // text colors here.
        PictureParameterStyle mPictureParameterStyle = PictureUtils.getPictureStyles(this);
        PictureCropParameterStyle mCropParameterStyle = new PictureCropParameterStyle(
                ContextCompat.getColor(this, R.color.colorWhite),
                ContextCompat.getColor(this, R.color.colorWhite),
                ContextCompat.getColor(this, R.color.colorBlack),
                mPictureParameterStyle.isChangeStatusBarFontColor);
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .setPictureStyle(mPictureParameterStyle)
                .setPictureCropStyle(mCropParameterStyle)
                .isEnableCrop(true)// 是否裁剪
                .rotateEnabled(false)
                .setCircleStrokeWidth(5)
                .isCompress(true)// 是否压缩
                .minimumCompressSize(500)// 小于多少kb的图片不压缩
                .compressQuality(50)
                .withAspectRatio(1, 1)//裁剪比率
                .setCropDimmedColor(ContextCompat.getColor(this, R.color.colorBlackAuctionTime))// 设置裁剪背景色值
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Single selection mode means the first item is the only one; the cropped
                        // file path is used rather than the original, and cancelling keeps any
                        // earlier choice.
                        imagePath = result.get(0).getCutPath();
                        file = new File(result.get(0).getCutPath());
                        iv_image.setVisibility(View.VISIBLE);
                        Glide.with(AlbumSetUpActivity.this).load(imagePath).into(iv_image);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    private void toSetUp() {
        // Only an exactly empty title is rejected; a title of spaces passes this check.
        if (et_title.getText().toString().equals("")) {
            ToastUtils.showToast(AlbumSetUpActivity.this, "标题不能为空");
            return;
        }
        // The dialog is shown before branching, so both the direct PUT callbacks and the upload
        // path's handler cases are responsible for dismissing it.
        waitDialog = new WaitDialog(this);
        waitDialog.show();
        if (file == null) {
            StringRequest stringRequest = new StringRequest(Request.Method.PUT, API.Add_Edit_Albums(album_id),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (waitDialog != null) {
                                waitDialog.dismiss();
                            }
                            ToastUtils.showToast(AlbumSetUpActivity.this, "修改成功");
                            setResult(101);
                            finish();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (waitDialog != null) {
                        waitDialog.dismiss();
                    }
                    ToastUtils.showToast(AlbumSetUpActivity.this, ErrorUtils.getErrorMessage(error));
                }
            }
            ) {
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("title", "" + et_title.getText().toString());
                    map.put("subtitle", "" + et_sub_title.getText().toString());
                    return map;
                }

                public Map<String, String> getHeaders() throws AuthFailureError {
                    return VolleyHelper.getHeaders(AlbumSetUpActivity.this);
                }
            };
            SingleRequestQueue.getRequestQueue(AlbumSetUpActivity.this).add(stringRequest);
        } else {
            toPostImage();
        }
    }

    private void toPostImage() {
        //图片上传
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(API.AliUploadImage_StsServer);
        OSSClient oss = new OSSClient(getApplicationContext(), API.AliUploadImage_Endpoint, credentialProvider);
        String user_id = SPCacheUtils.getUserInformation(AlbumSetUpActivity.this).getUser().getId();
        // The key combines a date-based prefix from DateUtils with an MD5 of the current time
        // string plus the user id, so two users uploading at the same moment, or one user at
        // different times, get different object names.
        objectKey = "images/" + DateUtils.timeslashFisrt() + HashUtil.getMD5String(DateUtils.getTimeNowString() + user_id) + ".png";
        // API.AliUploadImage_Host is passed as the bucket name, and imagePath names the local file
        // to read.
        PutObjectRequest putObjectRequest = new PutObjectRequest(API.AliUploadImage_Host, objectKey, imagePath);
        putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });
        // The completion callback reports only through handler codes, so all follow-up requests
        // and toasts run on the main thread.
        oss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                // A client exception is checked first, so when both exceptions are present the
                // user sees the network message with code 1.
                if (clientException != null) {
                    //客户端异常
                    handler.sendEmptyMessage(1);
                } else if (serviceException != null) {
                    //服务端异常
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        });
    }

    private void initView() {
        iv_image = findViewById(R.id.iv_image);
        iv_submit = findViewById(R.id.iv_submit);
        ll_back = findViewById(R.id.ll_back);
        et_title = findViewById(R.id.et_title);
        et_sub_title = findViewById(R.id.et_sub_title);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_text = findViewById(R.id.tv_text);
        tv_title = findViewById(R.id.tv_title);
        // In edit mode the form starts from the intent's values and the old cover; in create mode
        // the preview stays hidden until an image is picked in toSelectImage.
        if (album_id != null) {
            et_title.setText(title);
            et_sub_title.setText(sub_title);
            Glide.with(this).load(cover_image).into(iv_image);
        } else {
            iv_image.setVisibility(View.GONE);
            tv_title.setText("新建收藏专辑");
            tv_text.setText("添加封面");
            tv_confirm.setText("创建并加入");
        }
    }

    private void initData() {

    }
}
