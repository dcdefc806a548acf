/*
 * Shows one full-screen image whose URL comes from the intent extra image_url, with a spinning
 * progress drawable over it until Glide delivers the image. Tapping the image closes the screen; a
 * failed load hides the spinner and shows a toast instead.
 */
package com.brisatix.android.view.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.brisatix.android.R;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;
import com.umeng.analytics.MobclickAgent;

public class ShowImageActivity extends AppCompatActivity {

    private String image_url;
    private ImageView iv_image;
    private ImageView iv_progress;
    private ProgressDrawable progressDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);

        UpdateUI.setMiuiStatusBarDarkMode(this, true);

        getData();
        initView();
        initData();
        initListener();
    }

    private void getData() {
        image_url = getIntent().getStringExtra("image_url");
    }

    private void initListener() {
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData() {
        // The spinner starts before the request so it is visible during the load; both Glide
        // callbacks and onDestroy stop it.
        progressDrawable = new ProgressDrawable();
        iv_progress.setImageDrawable(progressDrawable);
        progressDrawable.start();

        Glide.with(ShowImageActivity.this)
                .load(image_url)
                .into(new ImageViewTarget<Drawable>(iv_image) {
                    // On failure the spinner is stopped and hidden and a toast is shown, after
                    // super.onLoadFailed has handled the image view.
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        progressDrawable.stop();
                        iv_progress.setVisibility(View.GONE);
                        ToastUtils.showToast(ShowImageActivity.this, "没有网络连接");
                    }

                    @Override
                    protected void setResource(Drawable resource) {
                        iv_image.setImageDrawable(resource);
                        if (resource != null) {
                            iv_progress.setVisibility(View.GONE);
                            progressDrawable.stop();
                        }
                    }
                });

    }

    private void initView() {
        iv_image = findViewById(R.id.iv_image);
        iv_progress = findViewById(R.id.iv_progress);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this page's resume to the analytics SDK; paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the progress animation before teardown, since the load may still be pending when
        // the screen closes.
        progressDrawable.stop();
        super.onDestroy();
    }

}
