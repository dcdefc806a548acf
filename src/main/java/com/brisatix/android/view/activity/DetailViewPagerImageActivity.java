/*
 * Shows a swipeable full-screen gallery of product images passed in by the launching screen.
 * onCreate binds the views, then reads the image list and start index from the intent, builds the
 * inner adapter over that list and jumps to the index, then wires the back icon. Each page is a
 * PinchImageView loaded by Glide. Tapping a page, the back icon or the hardware back key closes
 * the screen with an exit animation, and Glide's memory cache is cleared when the activity is
 * destroyed.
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
import com.brisatix.android.bean.DetailMoreDataBean;
import com.brisatix.android.custom.PinchImageView;
import com.brisatix.android.utils.UpdateUI;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class DetailViewPagerImageActivity extends AppCompatActivity {
    private ImageView iv_back;
    private ViewPager vp_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager_image);
        UpdateUI.setMiuiStatusBarDarkMode(this,true);
        // initView must run first, because initData and initLisenter use vp_content and iv_back,
        // which stay null until findViewById assigns them.
        initView();
        initData();
        initLisenter();
    }

    private void initLisenter() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // The back icon uses its own animation pair, while a page tap and the hardware
                // back key both use search_anim_normal then search_back.
                overridePendingTransition(R.anim.search_anim, R.anim.search_anim_normal);
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        // The list arrives as a Serializable extra under "product_image". If it is missing, the
        // cast yields null and the adapter reports zero pages.
        List<DetailMoreDataBean> detailMoreDataBeans = (List<DetailMoreDataBean>) intent.getSerializableExtra("product_image");
        // The starting page defaults to 0 when the caller sends no "position".
        int position = intent.getIntExtra("position",0);

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(detailMoreDataBeans,this);
        vp_content.setAdapter(viewPagerAdapter);
        if (detailMoreDataBeans != null){
            // Setting the offscreen limit to the image count keeps every created page attached
            // while swiping; for example, 5 images give a limit of 5. This step is skipped for a
            // null list.
            vp_content.setOffscreenPageLimit(detailMoreDataBeans.size());
        }
        // This is called after setAdapter so that the index has pages to select.
        vp_content.setCurrentItem(position);

    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        vp_content = findViewById(R.id.vp_content);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the images Glide holds in memory for this gallery's pages once the screen is
        // gone.
        Glide.get(this).clearMemory();
    }

    /**
     * Turns each DetailMoreDataBean into one image page, and the page view itself is the key
     * object the ViewPager tracks.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private List<ImageView> imageList = new ArrayList<>();
        private List<DetailMoreDataBean> detailMoreDataBeanList;
        private Context context;

        public ViewPagerAdapter(List<DetailMoreDataBean> detailMoreDataBeanList, Context context) {
            this.detailMoreDataBeanList = detailMoreDataBeanList;
            this.context = context;
        }

        @Override
        public int getCount() {
            return detailMoreDataBeanList == null ? 0 : detailMoreDataBeanList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // An identity check is enough because instantiateItem returns the very view it adds to
            // the container.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each call builds a fresh view. The URL comes from the bean at the same index, so
            // position must be below getCount.
            ImageView imageView = new PinchImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    overridePendingTransition(R.anim.search_anim_normal, R.anim.search_back);
                }
            });
            Glide.with(context).load(detailMoreDataBeanList.get(position).getImage_url()).into(imageView);
            imageList.add(imageView);
            //添加view到指定容器
            container.addView(imageView);
            return imageView;
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, so holding the key does not call finish again.
        // Other keys and repeats return false and are not consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.search_anim_normal, R.anim.search_back);
            return true;
        }
        return false;
    }
}
