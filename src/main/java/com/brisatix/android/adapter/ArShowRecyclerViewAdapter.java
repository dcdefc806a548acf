package com.brisatix.android.adapter;

import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.bean.MyDigitalCollectionBean;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.view.activity.ARCoreTest2Activity;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

import okhttp3.Call;

public class ArShowRecyclerViewAdapter extends RecyclerView.Adapter<ArShowRecyclerViewAdapter.ViewHolder> {

    /**
     * Typed as the concrete activity, not Context, because taps on downloaded rows call its
     * toShowAr.
     */
    private ARCoreTest2Activity context;
    private List<MyDigitalCollectionBean.DigitalArtsBean> digital_arts;

    public ArShowRecyclerViewAdapter(ARCoreTest2Activity context, List<MyDigitalCollectionBean.DigitalArtsBean> digital_arts) {
        this.context = context;
        this.digital_arts = digital_arts;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_ar_show, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        Glide.with(context).load(digital_arts.get(i).getImage()).into(holder.iv_image);
        // For example, for id 42 the checked path is the external storage root followed by
        // /DCIM/ar_model_42.glb.
        boolean fileIsExists = fileIsExists(
                Environment.getExternalStorageDirectory().getPath()
                        + "/DCIM"
                        + "/ar_model_"
                        + digital_arts.get(i).getId()
                        + ".glb");
        // Reset on every bind because holders are recycled. Without it, a reused row could keep
        // another row's percentage or its hidden icon.
        holder.iv_downloaded.setVisibility(View.VISIBLE);
        holder.tv_progress.setText("");
        if (fileIsExists) {
            holder.rl_not_downloaded.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.toShowAr(digital_arts.get(holder.getAdapterPosition()).getId());
                }
            });
        } else {
            holder.rl_not_downloaded.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the listener keeps repeated taps from starting a second download of
                    // the same file. The row gets a listener again when it is rebound, which
                    // onResponse and onError both ask for.
                    toDownload(holder, holder.getAdapterPosition());
                    holder.itemView.setOnClickListener(null);
                }
            });
        }
    }

    private void toDownload(ViewHolder holder, int position) {
        // An empty file path cannot be downloaded, so only a toast is shown and no request starts.
        // getFile_path must not be null for this equals call.
        if (digital_arts.get(position).getFile_path().equals("")) {
            ToastUtils.showToast(context, "下载失败");
            return;
        }

        // The directory and file name are passed separately, and together they make exactly the
        // path onBindViewHolder checks.
        OkHttpUtils.get().url(digital_arts.get(position).getFile_path()).build().execute(new FileCallBack(Environment.getExternalStorageDirectory().getPath()
                + "/DCIM"
                , "ar_model_"
                + digital_arts.get(position).getId()
                + ".glb") {

            @Override
            public void onError(Call call, Exception e, int i) {
                ToastUtils.showToast(context, "模型下载失败，请重试");
                // Rebinding gives the row its tap back, so the retry the toast asks for works.
                notifyItemChanged(position);
            }

            @Override
            public void onResponse(File response, int i) {
                // Rebinding runs the existence check again, which now finds the file, so the row
                // switches to opening the model in AR.
                notifyItemChanged(position);
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                // progress is a fraction from 0 to 1, and the cast truncates, so 0.457 becomes 45.
                int progress_int = (int) (progress * 100);
                // The holder may have been recycled for another row while the download runs. In
                // that case the update is skipped so the progress does not appear on the wrong
                // item.
                if (holder.getAdapterPosition() != position) {
                    return;
                }
                holder.iv_downloaded.setVisibility(View.GONE);
                holder.tv_progress.setText(progress_int + "%");
            }
        });

    }

    /**
     * Returns true only when the file exists; any exception thrown during the check counts as
     * absent.
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }


    @Override
    public int getItemCount() {
        return digital_arts.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView iv_image;
        private RelativeLayout rl_not_downloaded;
        private TextView tv_progress;
        private ImageView iv_downloaded;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            iv_image = itemView.findViewById(R.id.iv_image);
            rl_not_downloaded = itemView.findViewById(R.id.rl_not_downloaded);
            tv_progress = itemView.findViewById(R.id.tv_progress);
            iv_downloaded = itemView.findViewById(R.id.iv_downloaded);

        }
    }
}
