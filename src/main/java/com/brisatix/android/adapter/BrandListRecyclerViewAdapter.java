/*
 * Shows a BrandListFragment's brands as rows with the brand name, a follow icon and, on the last
 * row only, a footer view. A row tap opens SubdivisionActivity filtered to that brand. A follow
 * tap hands the brand to the fragment's followBrand or cancelFollowBrand when logged in, and
 * otherwise shows a toast and opens LoginActivity. scrollToWhere lets an index key jump the
 * RecyclerView, which must use a LinearLayoutManager, to the first matching brand.
 */
package com.brisatix.android.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.BrandListBean;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.view.activity.LoginActivity;
import com.brisatix.android.view.activity.SubdivisionActivity;
import com.brisatix.android.view.fragment.insideFragment.BrandListFragment;

import java.util.List;

public class BrandListRecyclerViewAdapter extends RecyclerView.Adapter<BrandListRecyclerViewAdapter.MyHolder> {

    private BrandListFragment context;
    private List<BrandListBean.BrandsBean> brands;
    private LayoutInflater inflate;
    private RecyclerView recyclerView;

    /**
     * The inflater comes from the fragment's context here, so the fragment must already be
     * attached when the adapter is built.
     */
    public BrandListRecyclerViewAdapter(BrandListFragment context, List<BrandListBean.BrandsBean> brands, RecyclerView recyclerView) {
        this.context = context;
        this.brands = brands;
        this.recyclerView = recyclerView;
        inflate = LayoutInflater.from(context.getContext());
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflate.inflate(R.layout.item_recycler_brand_new, parent, false);
        MyHolder myHolder = new MyHolder(view);
        return myHolder;
    }

    /**
     * Scans brands in order and scrolls the first match to the top edge: "★" goes to position 0
     * when the list is not empty, "#" to the first non-top brand for which
     * BrandListFragment.check(name) is false, and any other key to the first non-top brand whose
     * name starts with exactly that character. Brands marked is_top are skipped, so key "A" passes
     * over a pinned brand starting with A; no match leaves the scroll unchanged.
     */
    public void scrollToWhere(String type) {
        for (int i = 0; i < brands.size(); i++) {
            if (type.equals("★")) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                return;
            } else if (type.equals("#") && !brands.get(i).isIs_top() && !BrandListFragment.check(brands.get(i).getName())) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                return;
            } else if (brands.get(i).getName().substring(0, 1).equals(type)) {
                if (!brands.get(i).isIs_top()) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                    return;
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        holder.tv_brand_name.setText(brands.get(position).getName());
        // Set both ways because a reused holder would otherwise keep the footer state from its
        // previous binding.
        if (position == brands.size() - 1) {
            holder.tv_bottom.setVisibility(View.VISIBLE);
        } else {
            holder.tv_bottom.setVisibility(View.GONE);
        }
        if (brands.get(position).isIs_favourite()) {
            holder.iv_follow.setImageResource(R.mipmap.follow_brand_on);
        } else {
            holder.iv_follow.setImageResource(R.mipmap.follow_brand_off);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the brand at the holder's current adapter position when tapped, not the
                // position captured at bind.
                String id = brands.get(holder.getAdapterPosition()).getId();
                Intent intent_branddetail = new Intent(context.getContext(), SubdivisionActivity.class);
                intent_branddetail.putExtra("filter_action", "brand_product");
                intent_branddetail.putExtra("filter_data", id);
                intent_branddetail.putExtra("title", brands.get(holder.getAdapterPosition()).getName());
                context.startActivity(intent_branddetail);
            }
        });
        //关注
        holder.iv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only chooses which fragment call to make from is_favourite; this listener
                // changes neither the flag nor the icon.
                if (SPCacheUtils.getIsLogin(context.getActivity())) {
                    if (brands.get(holder.getAdapterPosition()).isIs_favourite()) {
                        BrandListBean.BrandsBean brandsBean = brands.get(holder.getAdapterPosition());
                        context.cancelFollowBrand(brandsBean);
                    } else {
                        BrandListBean.BrandsBean brandsBean = brands.get(holder.getAdapterPosition());
                        context.followBrand(brandsBean);
                    }
                } else {
                    //未登录跳转到登录界面
                    ToastUtils.showToast(context.getContext(), "请登录后进行此操作");
                    Intent intent = new Intent(context.getContext(), LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return brands.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Returning the position gives every row its own view type, so RecyclerView only reuses a
        // holder for the same position.
        return position;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_brand_name;
        TextView tv_bottom;

        private ImageView iv_follow;

        MyHolder(View itemView) {
            super(itemView);
            tv_brand_name = itemView.findViewById(R.id.tv_brand_name);
            tv_bottom = itemView.findViewById(R.id.tv_bottom);

            iv_follow = itemView.findViewById(R.id.iv_follow);
        }


    }
}
