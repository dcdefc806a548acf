/*
 * Shows share items as full-width cover images, one per row, and turns a tap on a row into a web
 * share to one of two WeChat targets. Each bind sizes the row's image view from the cover's width
 * and height and loads the cover URL with Glide, then attaches a click listener that opens a
 * SelectShareDialog titled with the item's share title. Both dialog callbacks build the same link,
 * the item URL plus a URL-encoded token query parameter, and pass it to ShareUtils.shareWeb with a
 * different SHARE_MEDIA value. The activity and the list are kept as given and read on every bind
 * and click.
 */
package com.brisatix.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.OrderDetailBean;
import com.brisatix.android.custom.SelectShareDialog;
import com.brisatix.android.utils.ShareUtils;
import com.brisatix.android.utils.WindowWIthAndHeightUtils;
import com.bumptech.glide.Glide;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.List;

public class OrderDetailAdRecyclerViewAdapter extends RecyclerView.Adapter<OrderDetailAdRecyclerViewAdapter.ViewHolder> {

    /**
     * Serves as the inflater context, the Glide scope, the dialog host and the context for the
     * share call.
     */
    private Activity orderDetailActivity;
    private List<OrderDetailBean.ShareItemsBean> share;

    public OrderDetailAdRecyclerViewAdapter(Activity orderDetailActivity, List<OrderDetailBean.ShareItemsBean> share) {
        this.orderDetailActivity = orderDetailActivity;
        this.share = share;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(orderDetailActivity).inflate(R.layout.recycler_newin_ad, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The params object is edited in place below rather than replaced with a new one.
        ViewGroup.LayoutParams layoutParams = holder.iv_image_show.getLayoutParams();
        int imageWidth = share.get(position).getCover_image().getWidth();
        int imageHeight = share.get(position).getCover_image().getHeight();
        // When either dimension is zero or negative, the layout's own height is kept and no image
        // is loaded; this also avoids a BigDecimal division by a zero height, which would throw
        // ArithmeticException.
        if (imageWidth>0&&imageHeight>0) {
            // The height keeps the cover's aspect ratio at full screen width. The ratio is first
            // rounded to 2 decimals with ROUND_HALF_DOWN. For example, with a 1080 screen and a
            // 750x500 cover, the ratio is 1.50 and the height is 720.
            layoutParams.height = new BigDecimal(WindowWIthAndHeightUtils.screenWidth).divide(new BigDecimal(imageWidth).divide(new BigDecimal(imageHeight), 2, BigDecimal.ROUND_HALF_DOWN), 2, BigDecimal.ROUND_HALF_DOWN).intValue();
            Glide.with(orderDetailActivity).load(share.get(position).getCover_image().getUrl()).into(holder.iv_image_show);
        }

        // The listener captures the bound position, not the holder's current adapter position, so
        // the dialog and both share calls read the item found at that index when the row was
        // bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SelectShareDialog(orderDetailActivity, share.get(position).getShare_title()) {
                    @Override
                    public void toWechat() {
                        try {
                            // The link is the item URL with "?token=" and the UTF-8 URL-encoded
                            // token appended; title, content, thumb image and the app icon
                            // resource go with it to SHARE_MEDIA.WEIXIN.
                            ShareUtils.shareWeb(orderDetailActivity, share.get(position).getUrl()+"?token="+ URLEncoder.encode(share.get(position).getToken(),"utf-8"), share.get(position).getTitle(),
                                    share.get(position).getContent(),
                                    share.get(position).getThumb_image(), R.mipmap.app_icon, SHARE_MEDIA.WEIXIN);
                        } catch (UnsupportedEncodingException e) {
                            // UTF-8 is a charset every Java platform must support, so this branch
                            // is not expected to run; if it did, nothing would be shared.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void toCircle() {
                        try {
                            // Same link and content as toWechat; only the target differs, here
                            // SHARE_MEDIA.WEIXIN_CIRCLE.
                            ShareUtils.shareWeb(orderDetailActivity, share.get(position).getUrl()+"?token="+ URLEncoder.encode(share.get(position).getToken(),"utf-8"), share.get(position).getTitle(),
                                    share.get(position).getContent(),
                                    share.get(position).getThumb_image(), R.mipmap.app_icon, SHARE_MEDIA.WEIXIN_CIRCLE);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return share.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets a view type of its own, so a holder in the recycled pool can only be
        // rebound to the same position it was created for.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_image_show;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_image_show = itemView.findViewById(R.id.iv_image_show);
        }
    }
}
