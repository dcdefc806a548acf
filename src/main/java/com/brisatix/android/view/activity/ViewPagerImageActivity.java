/*
 * Shows a product's images full screen in a swipeable pager, starting at the "position" extra.
 * initData reads the image list from the Intent and hands it to the inner adapter, which builds
 * one pinch-zoom image per page and loads it with Glide. Tapping an image or pressing back closes
 * the screen with the same exit animation, while the back icon uses a different pair.
 */
package com.brisatix.android.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brisatix.android.R;
import com.brisatix.android.bean.ProductDetailsBean;
import com.brisatix.android.custom.PinchImageView;
import com.brisatix.android.utils.UpdateUI;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerImageActivity extends AppCompatActivity {

    private ImageView iv_back;
    private ViewPager vp_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager_image);
        UpdateUI.setMiuiStatusBarDarkMode(this,true);
        initView();
        initData();
        initLisenter();
    }

    private void initLisenter() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.search_anim, R.anim.search_anim_normal);
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        // If the extra is missing, the list is null and the adapter reports zero pages.
        List<ProductDetailsBean.ProductImagesBean> product_images = (List<ProductDetailsBean.ProductImagesBean>) intent.getSerializableExtra("product_image");
        int position = intent.getIntExtra("position", 0);
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(product_images, this);
        vp_content.setAdapter(pagerAdapter);
        if (product_images != null) {
            // Sets the offscreen limit to the image count, so every page stays alive; for example,
            // with 5 images all 5 remain loaded while swiping.
            vp_content.setOffscreenPageLimit(product_images.size());
        }
        // The default of 0 opens on the first image.
        vp_content.setCurrentItem(position);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        vp_content = (ViewPager) findViewById(R.id.vp_content);
    }

    /**
     * Each page is a PinchImageView added straight to the container and returned as the key
     * object, so isViewFromObject can compare the view with it by identity.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private List<ProductDetailsBean.ProductImagesBean> product_images;
        private List<ImageView> imageList = new ArrayList<>();
        private Context context;
        public ViewPagerAdapter(List<ProductDetailsBean.ProductImagesBean> product_images, Context context) {
            this.product_images = product_images;
            this.context = context;
        }

        @Override
        public int getCount() {
            return product_images == null ? 0 : product_images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page closes the activity when it is tapped.
            ImageView image = new PinchImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    overridePendingTransition(R.anim.search_anim_normal, R.anim.search_back);
                }
            });
            Glide.with(context).load(product_images.get(position).getImage_url()).into(image);
            imageList.add(image);
            container.addView(image);
            return image;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears Glide's memory cache when the screen is destroyed, releasing the full-size images
        // it loaded.
        Glide.get(this).clearMemory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press is handled, so a held key does not finish the
        // activity twice; every other key returns false as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.search_anim_normal,R.anim.search_back);
            return true;
        }
        return false;
    }

}
