/*
 * Builds one section per notice, each with an optional title and two nested lists. The notice list
 * gets a new DetailNoticeImageListRecyclerViewAdapter over the section's strings. The image list
 * shows ad images vertically through DetailNoticeImagesRecyclerViewAdapter. When defect images are
 * present, it switches to horizontal and an AuctionFlawImageRecyclerViewAdapter replaces the ad
 * adapter. New inner adapters are made on every bind, so nothing in an inner list survives a
 * rebind.
 */
package com.brisatix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.adapter.auctionInsideRecyclerViewAdapter.AuctionFlawImageRecyclerViewAdapter;
import com.brisatix.android.bean.ProductDetailsBean;

import java.util.List;

public class DetailNoticeRecyclerViewAdapter extends RecyclerView.Adapter<DetailNoticeRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private List<ProductDetailsBean.DetailNoticeBean> detail_notice;

    public DetailNoticeRecyclerViewAdapter(Context context, List<ProductDetailsBean.DetailNoticeBean> detail_notice) {
        this.context = context;
        this.detail_notice = detail_notice;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_detail_notice, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // A null title hides the view. setText below still runs, and a null text leaves the view
        // empty.
        if (detail_notice.get(i).getTitle() == null) {
            viewHolder.tv_title.setVisibility(View.GONE);
        } else {
            viewHolder.tv_title.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_title.setText(detail_notice.get(i).getTitle());


        List<String> notice = detail_notice.get(i).getNotice();
        // The list goes to the inner adapter as is, so a null list fails there as soon as its item
        // count is read.
        DetailNoticeImageListRecyclerViewAdapter imageListRecyclerViewAdapter = new DetailNoticeImageListRecyclerViewAdapter(context, notice);
        viewHolder.recyclerView_notice.setAdapter(imageListRecyclerViewAdapter);

        List<ProductDetailsBean.DetailNoticeBean.AdImagesBean> ad_images = detail_notice.get(i).getAd_images();
        // Dropping the adapter first keeps a reused holder from showing the previous section's
        // images when this section has none.
        viewHolder.recyclerView_images.setAdapter(null);
        viewHolder.recyclerView_images.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        if (ad_images != null && ad_images.size() > 0) {
            viewHolder.recyclerView_images.setAdapter(new DetailNoticeImagesRecyclerViewAdapter(context, ad_images));
        }
        // Defect images are checked after ad images, so when a section has both, only the defect
        // images are shown.
        List<String> defect_images = detail_notice.get(i).getDefect_images();
        if (defect_images != null && defect_images.size() > 0) {
            viewHolder.recyclerView_images.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            AuctionFlawImageRecyclerViewAdapter auctionFlawImageRecyclerViewAdapter = new AuctionFlawImageRecyclerViewAdapter(context, defect_images);
            viewHolder.recyclerView_images.setAdapter(auctionFlawImageRecyclerViewAdapter);
        }
    }

    @Override
    public int getItemCount() {
        return detail_notice.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items ahead of it are added or
        // removed.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView_notice, recyclerView_images;
        private TextView tv_title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            recyclerView_images = itemView.findViewById(R.id.recyclerView_images);
            // Both inner lists start out vertical. Each bind resets the image list to vertical,
            // and only the defect-image branch in onBindViewHolder switches it to horizontal.
            recyclerView_images.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            recyclerView_notice = itemView.findViewById(R.id.recyclerView_notice);
            recyclerView_notice.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        }
    }
}
