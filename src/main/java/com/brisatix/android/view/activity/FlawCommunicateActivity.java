/*
 * Lets the user attach up to three photos of a trade order's flaws, taken with the camera or
 * picked from the gallery, add an optional remark, and upload both as one multipart POST. The
 * order id comes from the launching intent, and the upload is skipped when it is missing. Taking
 * or picking a photo first checks runtime permissions. If a permission is missing, it is requested
 * and the shared listener resumes the same path when it is granted. Results from the photo library
 * arrive in takeSuccess, which fills the shared images list behind the grid adapter. toSubmit
 * reads compressed files from that list and, on success, finishes with result code 201.
 */
package com.brisatix.android.view.activity;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.adapter.TradeFlawSelectRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.custom.SetUserIconDialog;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.ToastUtils;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class FlawCommunicateActivity extends TakePhotoActivity {

    private LinearLayout ll_back;
    private LinearLayout ll_flaw_image;
    private TextView tv_submit;
    private EditText et_flaw_text;
    private RecyclerView recycler_flaw_image;
    private RelativeLayout ll_select_flaw_image;
    private TradeFlawSelectRecyclerViewAdapter tradeFlawSelectRecyclerViewAdapter;
    private TakePhotoOptions.Builder builder1;
    /**
     * Source for both the upload and the grid adapter; holds at most three entries because every
     * capture or pick is gated on its size.
     */
    private ArrayList<TImage> images = new ArrayList<>();
    private TakePhoto takePhoto;
    private CompressConfig compressConfig;
    private String trade_order_id;
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flaw_communicate);

        // The order matters: the order id and photo settings are prepared first, and views must be
        // looked up before initListener attaches click handlers to them.
        getData();

        setUpData();

        initView();

        initData();

        initListener();
    }

    private void getData() {
        trade_order_id = getIntent().getStringExtra("trade_order_id");
    }

    private void setUpData() {
        // The photo helper from TakePhotoActivity; pixel compression is turned off, so only the
        // configured maximum size applies. Correction is on and the library's own gallery is off.
        takePhoto = getTakePhoto();
        //开启压缩
        compressConfig = new CompressConfig.Builder().enablePixelCompress(false).setMaxSize(1024000).create();
        builder1 = new TakePhotoOptions.Builder().setCorrectImage(true).setWithOwnGallery(false);
        takePhoto.setTakePhotoOptions(builder1.create());
        takePhoto.onEnableCompress(compressConfig, true);
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_select_flaw_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's two choices map to setOnItemClick codes 1 (camera) and 2 (album),
                // and the dialog closes after either choice.
                SetUserIconDialog setUserIconDialog = new SetUserIconDialog(FlawCommunicateActivity.this) {
                    @Override
                    public void toCamera() {
                        setOnItemClick(1);
                        dismiss();
                    }

                    @Override
                    public void toAlbum() {
                        setOnItemClick(2);
                        dismiss();
                    }
                };
                setUserIconDialog.show();
            }
        });


        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toSubmit();
            }
        });
    }

    private void toSubmit() {
        // Without an order id the upload URL cannot be built, so the tap does nothing.
        if (trade_order_id == null) {
            return;
        } else {
            PostFormBuilder postFormBuilder = OkHttpUtilHelper.postOkHttpNeedToken(FlawCommunicateActivity.this,
                    API.Trade_Order_Upload_Blemish_Images(trade_order_id));
            for (int i = 0; i < images.size(); i++) {
                File file1 = new File(images.get(i).getCompressPath());
                // The file name is computed left to right: time plus index is long addition, then
                // the text is appended. For example, a time of 1000 and i = 2 give
                // "10022ccm.jpeg".
                postFormBuilder.addFile("images[]", System.currentTimeMillis() + i + "2ccm" + ".jpeg", file1);
            }
            // The remark field is sent only when the text box is not empty.
            if (et_flaw_text.getText().length() != 0) {
                postFormBuilder.addParams("remark", et_flaw_text.getText().toString());
            }
            waitDialog = new WaitDialog(FlawCommunicateActivity.this);
            waitDialog.show();

            postFormBuilder.build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Network callbacks can arrive after the screen has closed, so the dialog and
                    // toast are touched only while the activity is alive.
                    if (isDestroyed() || isFinishing()) {
                        return;
                    } else {
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                        ToastUtils.showToast(FlawCommunicateActivity.this, "上传失败，请重试");
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    } else {
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                        ToastUtils.showToast(FlawCommunicateActivity.this, "上传成功");
                        // Code 201 lets the caller tell a successful upload from a plain back
                        // press.
                        setResult(201);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Camera capture needs both camera and storage permission; the album needs only storage. Any
     * other position is ignored.
     */
    public void setOnItemClick(int position) {
        if (position == 1) {
            if (AndPermission.hasPermission(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                initCamera();
            } else {
                initPermissionWithCamera();
            }
        } else if (position == 2) {
            if (AndPermission.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                initAlbum();
            } else {
                initPermissionWithStorage();
            }
        }
    }

    private void initCamera() {
        // Enforces the three-photo limit before launching capture.
        if (images.size() >= 3) {
            ToastUtils.showToast(FlawCommunicateActivity.this, "最多选择三张图片");
        } else {
            // Options and compression are applied again before each launch, so every capture uses
            // the same settings as in setUpData.
            takePhoto.setTakePhotoOptions(builder1.create());
            //开启压缩
            takePhoto.onEnableCompress(compressConfig, true);
            takePhoto.onPickFromCapture(getImageCropUri());
        }
    }

    //从相册选取
    private void initAlbum() {
        if (images.size() >= 3) {
            ToastUtils.showToast(FlawCommunicateActivity.this, "最多选择三张图片");
        } else {
            takePhoto.setTakePhotoOptions(builder1.create());
            //开启压缩
            takePhoto.onEnableCompress(compressConfig, true);
            // Only the remaining slots can be picked; with one photo already chosen, 3 - 1 = 2.
            takePhoto.onPickMultiple(3 - images.size());
        }
    }

    /**
     * Shared by both permission requests; the request code (400 camera, 500 album) routes a grant
     * back to the action the user chose.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            if (requestCode == 400) {
                initCamera();
            }
            if (requestCode == 500) {
                initAlbum();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(FlawCommunicateActivity.this, deniedPermissions)) {
                // A settings dialog is shown only when a permission was denied permanently; a
                // normal denial ends silently.
                AndPermission.defaultSettingDialog(FlawCommunicateActivity.this, 103)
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
                .permission(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .callback(listener)
                .start();
    }

    private void initPermissionWithStorage() {
        AndPermission.with(this)
                .requestCode(500)
                .permission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .callback(listener)
                .start();
    }

    private Uri getImageCropUri() {
        // Capture target is a time-stamped file in a temp folder under external storage; the
        // folder is created on first use.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);
        return imageUri;
    }

    private void initData() {
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_flaw_image = (LinearLayout) findViewById(R.id.ll_flaw_image);
        recycler_flaw_image = (RecyclerView) findViewById(R.id.recycler_flaw_image);
        ll_select_flaw_image = (RelativeLayout) findViewById(R.id.ll_select_flaw_image);
        et_flaw_text = (EditText) findViewById(R.id.et_flaw_text);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        ll_flaw_image.setVisibility(View.VISIBLE);
        // The first batch replaces the list and creates the adapter and three-column grid. Later
        // batches are appended to the same list the adapter already holds, so a refresh is enough.
        if (images.size() > 0) {
            images.addAll(result.getImages());
            tradeFlawSelectRecyclerViewAdapter.notifyDataSetChanged();
        } else {
            images = result.getImages();
            tradeFlawSelectRecyclerViewAdapter = new TradeFlawSelectRecyclerViewAdapter(FlawCommunicateActivity.this, images);
            recycler_flaw_image.setLayoutManager(new GridLayoutManager(FlawCommunicateActivity.this, 3, GridLayoutManager.VERTICAL, false));
            recycler_flaw_image.setAdapter(tradeFlawSelectRecyclerViewAdapter);
        }
    }

    /**
     * Called with an adapter position; removes that photo from the shared list and refreshes the
     * grid.
     */
    public void deleteImage(int position) {
        if (images.size() >= position - 1) {
            images.remove(position);
            tradeFlawSelectRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

}
