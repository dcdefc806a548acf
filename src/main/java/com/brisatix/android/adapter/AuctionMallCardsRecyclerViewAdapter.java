/*
 * Binds brand summaries into cards that show a cover image, the brand name and a product count,
 * and each card opens AuctionSubdivisionActivity on tap. The brand name picks one of three modes:
 * the followed-items entry, the view-all entry, or an ordinary brand filtered by its id. Every
 * mode sets the image padding and a click listener, so a recycled card never keeps the previous
 * brand's values.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.MallBean;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.view.activity.AuctionSubdivisionActivity;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.util.SmartUtil;

import java.util.List;

public class AuctionMallCardsRecyclerViewAdapter extends RecyclerView.Adapter<AuctionMallCardsRecyclerViewAdapter.ViewHolder> {

    private List<MallBean.AuctionBrandSummaryBean.BrandListBean> brand_list;
    private Context context;
    public AuctionMallCardsRecyclerViewAdapter(Context context,List<MallBean.AuctionBrandSummaryBean.BrandListBean> brand_list){
        this.brand_list=brand_list;
        this.context=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.fragment_auction_brand_cart, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final MallBean.AuctionBrandSummaryBean.BrandListBean brandListBean = brand_list.get(position);
        // Reads as "N items in total" around the bean's count.
        holder.tv_look_all.setText("共 "+brandListBean.getAuction_counts()+" 件");

        // Special entries are recognised only by their display-name text, not by an id.
        if(brandListBean.getBrand_name().equals("我的关注")) {
            // Without a cover, the local follow icon is shown inset by 11dp on each side; with
            // one, the padding is reset to zero so the image fills the card.
            if(brandListBean.getCover_image()==null){

                Glide.with(context).load(R.mipmap.focus_on_black).into(holder.iv_1);
                holder.iv_1.setPadding(SmartUtil.dp2px(11),0, SmartUtil.dp2px(11),0);
            }else {

                Glide.with(context).load(brandListBean.getCover_image()).into(holder.iv_1);
                holder.iv_1.setPadding(0,0,0,0);

            }
            holder.tv_brand.setText(brandListBean.getBrand_name());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The followed list needs a signed-in user; otherwise the only result is a
                    // toast asking the user to log in first.
                    if(SPCacheUtils.getIsLogin(context)) {
                        Intent intent = new Intent(context, AuctionSubdivisionActivity.class);
                        // Marked by the is_my_favorite flag instead of a filter_action, with the
                        // brand name as the page title.
                        intent.putExtra("is_my_favorite",true);
                        intent.putExtra("title",brandListBean.getBrand_name());
                        context.startActivity(intent);
                    }else {
                        ToastUtils.showToast(context,"登录后再进行此操作");
                    }

                }
            });
        }else if(brandListBean.getBrand_name().equals("查看全部")){

            // The view-all entry always uses the local icon with the same 11dp inset and ignores
            // any cover image.
            Glide.with(context).load(R.mipmap.view_all).into(holder.iv_1);
            holder.iv_1.setPadding(SmartUtil.dp2px(11),0, SmartUtil.dp2px(11),0);
            holder.tv_brand.setText(brandListBean.getBrand_name());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only a title is passed, with no filter extras.
                    Intent intent = new Intent(context, AuctionSubdivisionActivity.class);
                    intent.putExtra("title",brandListBean.getBrand_name());
                    context.startActivity(intent);
                }
            });
        }else {

            holder.tv_brand.setText(brandListBean.getBrand_name());
            Glide.with(context).load(brandListBean.getCover_image()).into(holder.iv_1);
            holder.iv_1.setPadding(0,0,0,0);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, AuctionSubdivisionActivity.class);
                    // Ordinary brands are filtered by brand id under the brand_product action.
                    intent.putExtra("filter_action","brand_product");
                    intent.putExtra("filter_data",brandListBean.getBrand_id());
                    intent.putExtra("title",brandListBean.getBrand_name());

                    context.startActivity(intent);

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return brand_list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_1;
        private TextView tv_brand;
        private TextView tv_look_all;

        /**
         * Looks the three views up once per holder, so each bind only sets their content.
         */
        public ViewHolder(View view) {
            super(view);

            iv_1 = (ImageView) view.findViewById(R.id.iv_1);
            tv_brand = (TextView) view.findViewById(R.id.tv_brand);
            tv_look_all = (TextView) view.findViewById(R.id.tv_look_all);

        }
    }

}
