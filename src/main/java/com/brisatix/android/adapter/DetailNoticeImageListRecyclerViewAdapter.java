/*
 * Binds each notice string to one row that shows either text or an image, chosen by markers found
 * in the string. onBindViewHolder tests for a copy marker first, then an image marker, and
 * otherwise treats the string as plain text. Tapping a copy row puts the quoted value on the
 * clipboard, an image row loads the quoted URL with Glide, and clicking a link in a plain row
 * opens WebActivity with that link as the "url" extra. Every branch sets the visibility of both
 * the text view and the image view, because a reused holder may have shown the other kind.
 */
package com.brisatix.android.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.custom.LinkTextView.LinkTextView;
import com.brisatix.android.view.activity.WebActivity;
import com.bumptech.glide.Glide;

import java.util.List;

public class DetailNoticeImageListRecyclerViewAdapter extends RecyclerView.Adapter<DetailNoticeImageListRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private List<String> logistic_notice;

    public DetailNoticeImageListRecyclerViewAdapter(Context context, List<String> logistic_notice) {
        this.context = context;
        this.logistic_notice = logistic_notice;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_detail_image_list, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        String noticeSrc = logistic_notice.get(i);
        // The copy marker is checked before the image marker, so a string holding both is shown as
        // a copy row.
        if (noticeSrc.contains("<copy value='")) {
            viewHolder.tv_notice.setVisibility(View.VISIBLE);
            viewHolder.iv_image_show.setVisibility(View.GONE);

            // 13 is the length of "<copy value='", so start begins just after the opening quote.
            // For "Code: <copy value='AB12'/>", start is "AB12'/>" and copyContent is "AB12". With
            // no closing quote, indexOf gives -1 and substring throws.
            String start = noticeSrc.substring((noticeSrc.indexOf("<copy value='") + 13), noticeSrc.length());
            final String copyContent = start.substring(0, start.indexOf("'"));
            // The whole string, marker included, goes to the text view; only the quoted value goes
            // to the clipboard.
            viewHolder.tv_notice.setText(noticeSrc);
            viewHolder.tv_notice.setTextColor(context.getResources().getColor(R.color.colorBlack4));
            viewHolder.tv_notice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        clipboard.setText(copyContent);
                        Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if (noticeSrc.contains("<image url='")) {
            viewHolder.tv_notice.setVisibility(View.GONE);
            viewHolder.iv_image_show.setVisibility(View.VISIBLE);
            // 12 is the length of "<image url='", so the URL runs from just after the opening
            // quote to the next quote.
            String start = noticeSrc.substring((noticeSrc.indexOf("<image url='") + 12), noticeSrc.length());
            String http = start.substring(0, start.indexOf("'"));
            Glide.with(context).load(http).into(viewHolder.iv_image_show);
        } else {
            viewHolder.tv_notice.setVisibility(View.VISIBLE);
            viewHolder.iv_image_show.setVisibility(View.GONE);
            viewHolder.tv_notice.setText(noticeSrc);
            viewHolder.tv_notice.setLinkColor(context.getResources().getColor(R.color.colorBlack4));
            // Clears a copy listener that a reused holder may still carry from an earlier bind.
            viewHolder.tv_notice.setOnClickListener(null);
            viewHolder.tv_notice.setOnLinkClickListener(new LinkTextView.OnLinkClickListener() {
                @Override
                public void onClick(String content) {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", content);
                    context.startActivity(intent);
                }
            });
        }

        ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
    }

    @Override
    public int getItemCount() {
        return logistic_notice.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinkTextView tv_notice;
        private ImageView iv_image_show;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_image_show = itemView.findViewById(R.id.iv_image_show);
            tv_notice = itemView.findViewById(R.id.tv_notice);
        }
    }
}
