/*
 * Lets a logged-in user edit their username, gender, birthday and avatar, starting from the login
 * token cached as JSON by SPCacheUtils. The views and pickers write shared fields (gender flag,
 * birthday parts, picked image path and file), and the Volley request bodies read those fields
 * only when submit runs. Without a new image, submit sends one PUT to the user endpoint. With one,
 * it first uploads the cropped image to OSS under a generated key, and the upload callback posts
 * message 0 to the handler, which sends the PUT with that key. A successful PUT writes the edited
 * values back into the cached token and closes the screen.
 */
package com.brisatix.android.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.LoginToken;
import com.brisatix.android.custom.GlideEngine;
import com.brisatix.android.custom.SelectDateDialog;
import com.brisatix.android.custom.SetUserIconDialog;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.HashUtil;
import com.brisatix.android.utils.PictureUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen that edits the cached user's profile and sends the changes to the server.
 */
public class SetUserInformationActivity extends AppCompatActivity {

    private LinearLayout ll_back, ll_userBirthday;
    private ImageView iv_sex_man, iv_sex_women;
    private TextView tv_sex_man, tv_sex_women;
    private CircleImageView circle_userIcon;
    private EditText et_userName;
    private TextView tv_userBirthday;
    private TextView tv_next;
    /**
     * Set only when the cache holds a token, from which initData fills it. Both success listeners
     * change this same object and save it again as JSON.
     */
    private LoginToken loginToken;
    /**
     * Taken from the cached token. It forms the request URL and is also hashed into the upload
     * object key.
     */
    private String user_id;

    /**
     * A new dialog is made on each submit. Every outcome branch dismisses it when it is non-null.
     */
    WaitDialog waitDialog;

    /**
     * Request bodies and the token send true as "MALE" and false as "FEMALE". The default true
     * matches the UI that selectMan sets up.
     */
    private boolean isMELA = true;

    /**
     * Path of the cropped image from either picker. It is the local upload source and the preview
     * source for Glide.
     */
    private String imagePath;

    /**
     * Only its nullness is read. Non-null means a new image was picked, which moves submit onto
     * the upload-then-PUT path.
     */
    private File file = null;

    /**
     * Assigned in submit just before the upload starts, and read later inside the handler's
     * getParams. It must therefore be set before message 0 arrives.
     */
    private String objectKey;

    /**
     * The three birthday parts stay separate strings. They are joined as year-month-day for the
     * label, the request body and DateUtils.dataOne, so empty parts join to "--".
     */
    private String yearOfBirthday = "";
    private String monthOfBirthday = "";
    private String dayOfBirthday = "";
    private int select = 1;

    /**
     * Carries upload results back to the looper of the thread that builds the activity. 0 means
     * the upload succeeded and the PUT should follow. 1 is a client error, 2 a service error, and
     * 3 a failure with neither exception.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:

                    // Uses the shared queue from SingleRequestQueue instead of making one per
                    // request.
                    RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(SetUserInformationActivity.this);

                    // Same endpoint as the no-image PUT in submit. This one also sends the
                    // uploaded object key and saves the picked image path into the token.
                    StringRequest stringRequest = new StringRequest(Request.Method.PUT,
                            API.Set_User_Information(user_id),
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                    //将选择的信息更新进SP
                                    loginToken.setUsername(et_userName.getText().toString());
                                    // These setters mirror the values just sent, so the cached
                                    // token matches what the server accepted.
                                    loginToken.setGender(isMELA ? "MALE" : "FEMALE");
                                    // Long.parseLong needs dataOne to return only digits for the
                                    // joined date. Any other result throws inside this listener.
                                    loginToken.setBirthday(Long.parseLong(DateUtils.dataOne(yearOfBirthday + "-" + monthOfBirthday + "-" + dayOfBirthday)));
                                    // The token keeps the local cropped-file path. When this
                                    // screen opens again, initData hands that path to Glide.
                                    loginToken.setProfile_image(imagePath);
                                    String json = new Gson().toJson(loginToken);
                                    SPCacheUtils.putString(SetUserInformationActivity.this, "loginToken", json);

                                    // The response can arrive after the user has left. Dismissing
                                    // and finishing only happen while the activity is still alive.
                                    if (!SetUserInformationActivity.this.isDestroyed() && !SetUserInformationActivity.this.isFinishing()) {
                                        if (waitDialog != null) {
                                            waitDialog.dismiss();
                                        }
                                        finish();
                                    }

                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // The Volley error is turned into text by ErrorUtils. The
                                    // toast is shown without the liveness check that follows.
                                    Toast.makeText(SetUserInformationActivity.this, ErrorUtils.getErrorMessage(error), Toast.LENGTH_SHORT).show();
                                    if (!SetUserInformationActivity.this.isDestroyed() && !SetUserInformationActivity.this.isFinishing()) {
                                        if (waitDialog != null) {
                                            waitDialog.dismiss();
                                        }
                                    }
                                }
                            }

                    ) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            // Headers come from VolleyHelper, so this request carries the same
                            // headers as the app's other Volley calls.
                            Map<String, String> map = VolleyHelper.getHeaders(SetUserInformationActivity.this);
                            return map;
                        }

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            // Volley sends these entries as a form-encoded body with bracketed
                            // user[...] keys. objectKey here is the key generated just before the
                            // upload.
                            HashMap<String, String> map = new HashMap<>();
                            map.put("user[profile_image_path]", objectKey);
                            map.put("user[username]", et_userName.getText().toString());
                            map.put("user[gender]", isMELA ? "MALE" : "FEMALE");
                            map.put("user[birthday]", yearOfBirthday + "-" + monthOfBirthday + "-" + dayOfBirthday);

                            return map;
                        }
                    };

                    requestQueue.add(stringRequest);

                    break;
                case 1:
                    // Cases 1 to 3 differ only in the toast text. Each dismisses the wait dialog
                    // again in case the failure callback did not.
                    ToastUtils.showToast(SetUserInformationActivity.this, "网络异常");
                    if (waitDialog != null) {
                        waitDialog.dismiss();
                    }
                    break;
                case 2:
                    ToastUtils.showToast(SetUserInformationActivity.this, "服务器异常");
                    if (waitDialog != null) {
                        waitDialog.dismiss();
                    }
                    break;
                case 3:
                    ToastUtils.showToast(SetUserInformationActivity.this, "上传失败，请重试");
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
        // The order matters: initView binds the views that initData writes, and initListener
        // attaches to those same views.
        setContentView(R.layout.activity_set_user_information);


        UpdateUI.setMiuiStatusBarDarkMode(SetUserInformationActivity.this, true);//沉浸式状态栏

        //初始化
        initView();

        //初始化获数据
        initData();

        //监听
        initListener();
    }

    /**
     * Gender can be set by tapping the icon or the label, and each pair calls the same select
     * method. The avatar opens the source dialog, and next submits.
     */
    private void initListener() {

        //返回
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //选择性别男
        iv_sex_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMan();
            }
        });

        //选择性别女
        iv_sex_women.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectWomen();
            }
        });

        //选择性别男
        tv_sex_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMan();
            }
        });

        //选择性别女
        tv_sex_women.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectWomen();
            }
        });

        //上传头像
        circle_userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toShowDialog();
            }
        });

        //提交用户信息
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitUserInformation();
            }
        });


        //选择生日dialog
        tv_userBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog starts from the current parts. Each select callback overwrites a
                // shared field as soon as the dialog reports it, and only confirmDate redraws the
                // label. Submit reads the fields, not the label.
                String selectOneYear = yearOfBirthday;
                String selectOneMonth = monthOfBirthday;
                String selectOneDay = dayOfBirthday;
                new SelectDateDialog(SetUserInformationActivity.this, selectOneYear, selectOneMonth, selectOneDay) {
                    @Override
                    public void selectYear(String year) {
                        yearOfBirthday = year;
                    }

                    @Override
                    public void selectMonth(String month) {
                        monthOfBirthday = month;
                    }

                    @Override
                    public void selectDay(String day) {
                        dayOfBirthday = day;
                    }

                    @Override
                    public void confirmDate() {
                        tv_userBirthday.setText(yearOfBirthday + "-" + monthOfBirthday + "-" + dayOfBirthday);
                    }
                }.show();
            }
        });

        ll_userBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Offers camera or album. Each choice launches its picker and then dismisses the dialog, and
     * both pickers write imagePath and file when they return.
     */
    private void toShowDialog() {
        new SetUserIconDialog(SetUserInformationActivity.this) {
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

    /**
     * Picks the path by whether a new image file exists. Both paths end in a PUT, and the image
     * path reaches the PUT only after the OSS upload callback posts message 0.
     */
    private void submitUserInformation() {


        waitDialog = new WaitDialog(SetUserInformationActivity.this);
        waitDialog.show();

        // With file still null, no upload is needed, so the PUT goes out at once.
        if (file == null) {
            RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(SetUserInformationActivity.this);

            StringRequest stringRequest = new StringRequest(Request.Method.PUT,
                    API.Set_User_Information(user_id),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            //将选择的信息更新进SP
                            loginToken.setUsername(et_userName.getText().toString());
                            loginToken.setGender(isMELA ? "MALE" : "FEMALE");
                            // Unlike the handler's listener, this one leaves the token's profile
                            // image untouched because no new image was sent.
                            loginToken.setBirthday(Long.parseLong(DateUtils.dataOne(yearOfBirthday + "-" + monthOfBirthday + "-" + dayOfBirthday)));
                            String json = new Gson().toJson(loginToken);
                            SPCacheUtils.putString(SetUserInformationActivity.this, "loginToken", json);

                            if (!SetUserInformationActivity.this.isDestroyed() && !SetUserInformationActivity.this.isFinishing()) {
                                if (waitDialog != null) {
                                    waitDialog.dismiss();
                                }
                                finish();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Both the toast and the dismiss are skipped once the activity is
                            // finishing or destroyed.
                            if (!SetUserInformationActivity.this.isDestroyed() && !SetUserInformationActivity.this.isFinishing()) {
                                ToastUtils.showToast(SetUserInformationActivity.this, "更新信息失败");
                                if (waitDialog != null) {
                                    waitDialog.dismiss();
                                }
                            }

                        }
                    }

            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // The image key is left out here, since no object was uploaded on this path.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("user[username]", et_userName.getText().toString());
                    map.put("user[gender]", isMELA ? "MALE" : "FEMALE");
                    map.put("user[birthday]", yearOfBirthday + "-" + monthOfBirthday + "-" + dayOfBirthday);

                    return map;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> map = VolleyHelper.getHeaders(SetUserInformationActivity.this);
                    return map;
                }
            };

            requestQueue.add(stringRequest);
        } else {

            //阿里云存储客户端
            OSSCredentialProvider credentialProvider = new OSSAuthCredentialsProvider(API.AliUploadImage_StsServer);
            OSSClient oss = new OSSClient(getApplicationContext(), API.AliUploadImage_Endpoint, credentialProvider);

            // The key is "images/", plus a time-based prefix from DateUtils, plus the MD5 of the
            // current time string joined with user_id, plus ".png". The same user gets a different
            // key at different moments.
            objectKey = "images/" + DateUtils.timeslashFisrt() + HashUtil.getMD5String(DateUtils.getTimeNowString() + user_id) + ".png";

            // 构造上传请求
            PutObjectRequest putObjectRequest = new PutObjectRequest(API.AliUploadImage_Host, objectKey, imagePath);
            // 异步上传时可以设置进度回调
            putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

                }
            });

            // The async upload reports back through this callback instead of blocking the caller.
            // Results go to the handler rather than touching views or Volley here.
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
                    // Client exceptions are checked first, so a result holding both kinds sends 1.
                    // A result holding neither sends 3.
                    if (clientException != null) {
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
     * Shows male as chosen by drawing its icon at full alpha (255) and dimming the other to 50,
     * with matching text colours.
     */
    private void selectMan() {
        isMELA = true;
        iv_sex_man.getDrawable().setAlpha(255);
        iv_sex_women.getDrawable().setAlpha(50);
        tv_sex_man.setTextColor(Color.parseColor("#000000"));
        tv_sex_women.setTextColor(Color.parseColor("#D4D4D4"));
    }

    /**
     * Mirror of selectMan. It clears the flag and swaps which icon and label are highlighted.
     */
    private void selectWomen() {
        this.isMELA = false;
        iv_sex_man.getDrawable().setAlpha(50);
        iv_sex_women.getDrawable().setAlpha(255);
        tv_sex_women.setTextColor(Color.parseColor("#000000"));
        tv_sex_man.setTextColor(Color.parseColor("#D4D4D4"));
    }

    /**
     * Does nothing when the cache string is empty. In that case loginToken and user_id stay null
     * and the gender UI keeps its layout state.
     */
    private void initData() {

        String tokenJson = SPCacheUtils.getString(SetUserInformationActivity.this, "loginToken", "");
        if (!tokenJson.equals("")) {
            loginToken = new Gson().fromJson(tokenJson, LoginToken.class);
            user_id = loginToken.getId();
            String sex = loginToken.getGender();
            String userName = loginToken.getUsername();
            et_userName.setText(userName);
            long userBirthday = loginToken.getBirthday();
            // Both branches fill the three fields. Only a non-zero birthday also shows its label,
            // so an untouched submit still sends the date derived from zero.
            if (userBirthday != 0) {
                String birthday = DateUtils.gettimes(loginToken.getBirthday());
                tv_userBirthday.setText(birthday);
                // Reads fixed positions 0-4, 5-7 and 8-10. gettimes must return a string shaped
                // YYYY-MM-DD for the split to give year, month and day.
                yearOfBirthday = birthday.substring(0, 4);
                monthOfBirthday = birthday.substring(5, 7);
                dayOfBirthday = birthday.substring(8, 10);
            } else {
                String birthday = DateUtils.gettimes(loginToken.getBirthday());
                yearOfBirthday = birthday.substring(0, 4);
                monthOfBirthday = birthday.substring(5, 7);
                dayOfBirthday = birthday.substring(8, 10);
            }


            // If the stored image fails to load, Glide shows the colorBlack2 resource instead.
            RequestOptions options = new RequestOptions().error(R.color.colorBlack2);
            Glide.with(SetUserInformationActivity.this)
                    .load(loginToken.getProfile_image())
                    .apply(options)
                    .into(circle_userIcon);

            // A null or unknown gender falls back to male, matching the default value of isMELA.
            if (sex == null) {
                selectMan();
            } else if (sex.equals("MALE")) {
                selectMan();
            } else if (sex.equals("FEMALE")) {
                selectWomen();
            } else {
                selectMan();
            }


        }

    }

    /**
     * Binds every view field. It must run before any other init method, since they all dereference
     * these views.
     */
    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        ll_userBirthday = findViewById(R.id.ll_userBirthday);
        iv_sex_man = findViewById(R.id.iv_sex_man);
        iv_sex_women = findViewById(R.id.iv_sex_women);
        tv_sex_man = findViewById(R.id.tv_sex_man);
        tv_sex_women = findViewById(R.id.tv_sex_women);
        circle_userIcon = findViewById(R.id.circle_userIcon);
        et_userName = findViewById(R.id.et_userName);
        tv_userBirthday = findViewById(R.id.tv_userBirthday);
        tv_next = findViewById(R.id.tv_next);
    }

    /**
     * Opens the camera for one image with a 1:1 crop, no rotation and compression at quality 50.
     * Per its own comment, files under 500 KB are not compressed.
     */
    private void initCamera() {
        PictureCropParameterStyle cropParameterStyle = new PictureCropParameterStyle(
                ContextCompat.getColor(SetUserInformationActivity.this, R.color.colorWhite),
                ContextCompat.getColor(SetUserInformationActivity.this, R.color.colorWhite),
                ContextCompat.getColor(SetUserInformationActivity.this, R.color.colorBlack),
                true);


        PictureSelector.create(SetUserInformationActivity.this)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE)//单选
                .isEnableCrop(true)// 是否裁剪 true or false
                .setPictureCropStyle(cropParameterStyle)//剪切样式
                .rotateEnabled(false)//裁剪是否可旋转图片  true or false
                .setCircleStrokeWidth(5)//圆形裁剪框中边框宽度
                .isCompress(true)//是否压缩
                .minimumCompressSize(500)//小于500kb不压缩
                .compressQuality(50)//压缩质量0-100
                .withAspectRatio(1, 1)//设置1:1的宽高比
                .setCropDimmedColor(ContextCompat.getColor(SetUserInformationActivity.this, R.color.colorBlackAuctionTime))
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {

                        // Single selection means only the first result is used. The cut path is
                        // read because cropping is enabled.
                        imagePath = result.get(0).getCutPath();
                        file = new File(result.get(0).getCutPath());

                        Glide.with(SetUserInformationActivity.this).load(imagePath).into(circle_userIcon);

                    }

                    // Cancelling leaves any earlier picked image and file unchanged.
                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Uses the same crop and compression settings as the camera. It adds the gallery theme from
     * PictureUtils and reuses that theme's status-bar font flag for the crop screen.
     */
    private void initAlbum() {

        //主题
        PictureParameterStyle pictureStyles = PictureUtils.getPictureStyles(SetUserInformationActivity.this);

        //剪辑主题
        PictureCropParameterStyle cropParameterStyle = new PictureCropParameterStyle(
                ContextCompat.getColor(SetUserInformationActivity.this, R.color.colorWhite),
                ContextCompat.getColor(SetUserInformationActivity.this, R.color.colorWhite),
                ContextCompat.getColor(SetUserInformationActivity.this, R.color.colorBlack),
                pictureStyles.isChangeStatusBarFontColor);

        //打开相册
        PictureSelector.create(SetUserInformationActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)//单选
                .setPictureStyle(pictureStyles)
                .setPictureCropStyle(cropParameterStyle)//剪切样式
                .isEnableCrop(true)// 是否裁剪 true or false
                .rotateEnabled(false)//裁剪是否可旋转图片  true or false
                .setCircleStrokeWidth(5)//圆形裁剪框中边框宽度
                .isCompress(true)//是否压缩
                .minimumCompressSize(500)//小于500kb不压缩
                .compressQuality(50)//压缩质量0-100
                .withAspectRatio(1, 1)//设置1:1的宽高比
                .setCropDimmedColor(ContextCompat.getColor(SetUserInformationActivity.this, R.color.colorBlackAuctionTime))
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {

                        imagePath = result.get(0).getCutPath();
                        file = new File(result.get(0).getCutPath());

                        Glide.with(SetUserInformationActivity.this).load(imagePath).into(circle_userIcon);

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume here is paired with onPause below so the analytics agent can track this
        // screen's session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
