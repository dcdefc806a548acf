/*
 * Shows a full-screen, swipeable preview of a list of image items passed in the launching intent,
 * opening on a requested page. onCreate binds the views, then runs getData, initData and
 * initListener in that order, because initData needs the list and start index that getData reads.
 * initData builds the pager with the inner adapter and keeps an "n/total" counter in step with the
 * selected page. Each page is a pinch-zoom image loaded with Glide, and tapping it closes the
 * screen. The confirm button hands the same list back to the caller under result code 104.
 */
package com.brisatix.android.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisatix.android.R;
import com.brisatix.android.custom.PinchImageView;
import com.bumptech.glide.Glide;
import com.ypx.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class PreviewImagesActivity extends AppCompatActivity{

    @BindView(R.id.iv_finish)
    ImageView ivFinish;
    @BindView(R.id.iv_confirm)
    ImageView ivConfirm;
    @BindView(R.id.vp_content)
    ViewPager vpContent;
    @BindView(R.id.tv_to_crop)
    TextView tvToCrop;
    @BindView(R.id.tv_size)
    TextView tvSize;
    /**
     * Zero-based page to open on, read from the "current_item" extra, which defaults to 0 when
     * absent.
     */
    private int current_item;//当前位置
    private ArrayList<ImageItem> images;
    private int index_position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_images);
        ButterKnife.bind(this);

        // getData must come first: initData dereferences images and uses current_item straight
        // away.
        getData();
        initData();
        initListener();
    }

    private void initListener() {
        ivFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("images",images);
                // The caller tells confirm apart from the other exits by code 104, since the
                // finish button and image taps call finish() without a result, which Android
                // reports as RESULT_CANCELED.
                setResult(104,intent);
                finish();
            }
        });
    }

    private void initData() {
        // A single image shows no counter; otherwise it starts at page one, e.g. five images show
        // "1/5".
        if(images.size() == 1){
            tvSize.setText("");
        }else{
            tvSize.setText("1/" + images.size());
        }
        PreviewPagerAdapter adapter = new PreviewPagerAdapter(this,images);
        // Setting the limit to the list size keeps every page's view alive once created, so
        // swiping back and forth never destroys and reloads an image, at the cost of holding them
        // all in memory.
        vpContent.setOffscreenPageLimit(images.size());
        vpContent.setAdapter(adapter);
        // The listener is attached before setCurrentItem below, so a jump to a non-zero start page
        // fires onPageSelected and corrects the initial "1/N" text.
        vpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                if(images.size() != 1){
                    // Position is zero-based, so the third of four pages shows "3/4".
                    tvSize.setText((position + 1) + "/" + images.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        vpContent.setCurrentItem(current_item);
    }
    private void getData() {
        Intent intent = getIntent();
        images = intent.getParcelableArrayListExtra("images");
        current_item = intent.getIntExtra("current_item",0);
    }

    /**
     * Supplies one zoomable image view per item; the view itself is the page key that ViewPager
     * hands back to destroyItem and isViewFromObject.
     */
    public class PreviewPagerAdapter extends PagerAdapter {

        private Context mContext;
        private List<ImageItem> urls;

        PreviewPagerAdapter(Context context, List<ImageItem> urls) {
            mContext = context;
            this.urls = urls;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages rather than an exception.
            return urls != null ? urls.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PinchImageView image = new PinchImageView(mContext);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // ViewPager expects instantiateItem to add the page to the container itself; the view
            // fills the whole pager.
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.MATCH_PARENT));

            Glide.with(mContext).load(urls.get(position).getPath())
                    .into(image);
            // Tapping any image closes the preview without setting a result, the same as the
            // finish button.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key returned by instantiateItem is the view, so it can be cast back and removed
            // directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // An identity check is enough because the page key and the page view are the same
            // object.
            return view == o;
        }
    }
}
