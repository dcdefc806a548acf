/*
 * Pages through product images, creating one ImageView per page. Tapping a page opens
 * DetailViewPagerImageActivity with only the images that share the tapped image's product id, plus
 * the tapped image's index within that subset. imageList tracks the views currently attached:
 * instantiateItem adds each one and destroyItem removes it.
 */
package com.brisatix.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.brisatix.android.R;
import com.brisatix.android.bean.DetailMoreDataBean;
import com.brisatix.android.view.activity.DetailViewPagerImageActivity;
import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DetailViewPagerAdapter extends PagerAdapter {
    private Activity context;
    private List<DetailMoreDataBean> product_images;
    private List<ImageView> imageList = new ArrayList<>();

    public DetailViewPagerAdapter(List<DetailMoreDataBean> product_images, Activity context) {
        this.product_images = product_images;
        this.context = context;
    }

    @Override
    public int getCount() {
        return product_images.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For product ids A, A, B, A at positions 0 to 3, tapping position 3 gives a
                // subset of the three A images.
                List<DetailMoreDataBean> detailMoreDataBeans_one = new ArrayList<>();
                DetailMoreDataBean product = product_images.get(position);
                for (int i = 0; i < product_images.size(); i++) {
                    if (product_images.get(i).getProduct_id().equals(product.getProduct_id())) {
                        detailMoreDataBeans_one.add(product_images.get(i));
                    }
                }
                int position_new = 0;
                // The last image with a matching URL wins, so the example above yields
                // position_new 2. A null URL in the subset makes the equals call throw.
                for (int m = 0; m < detailMoreDataBeans_one.size(); m++) {
                    if (detailMoreDataBeans_one.get(m).getImage_url().equals(product.getImage_url())) {
                        position_new = m;
                    }
                }
                Intent intent = new Intent(context, DetailViewPagerImageActivity.class);
                intent.putExtra("product_image", (Serializable) detailMoreDataBeans_one);
                intent.putExtra("position", position_new);
                context.startActivity(intent);
                context.overridePendingTransition(R.anim.search_anim, R.anim.search_anim_normal);
            }
        });
        // Glide refuses to load into an activity that is already destroyed, so the load is skipped
        // and the page stays blank.
        if(context!=null&&(!context.isFinishing()&&!context.isDestroyed())) {
            // thumbnail(0.2f) first shows a copy at a fifth of the full size while the full image
            // loads.
            Glide.with(context).load(product_images.get(position).getImage_url()).thumbnail(0.2f).into(imageView);
        }
        container.addView(imageView);
        imageList.add(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        imageList.remove(object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

}
