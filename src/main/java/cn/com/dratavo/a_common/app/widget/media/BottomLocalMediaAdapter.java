/*
 * Shows locally picked picture-selector media as thumbnails, each with a delete icon. Callers fill
 * and change the list through getData and remove, neither of which notifies RecyclerView, so the
 * caller makes the notify calls. Taps on the delete icon and on the item go to OnItemClickListener
 * with the holder's current absolute position.
 */
package cn.com.dratavo.a_common.app.widget.media;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.dratavo.a_common.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DateUtils;

import java.util.ArrayList;

/**
 * 录音 拍照
 */
public class BottomLocalMediaAdapter extends RecyclerView.Adapter<BottomLocalMediaAdapter.ViewHolder> {

    /**
     * Starts empty, because the constructor takes no data.
     */
    private final ArrayList<LocalMedia> list = new ArrayList<>();
    private OnItemClickListener mItemClickListener;
    private final LayoutInflater mInflater;

    public BottomLocalMediaAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Positions at or beyond the size are ignored.
     */
    public void remove(int pos) {
        if (pos < list.size()) {
            list.remove(pos);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.view_select_media_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.mIvDel.setVisibility(View.VISIBLE);
        // The position is read when the icon is clicked, not captured at bind time, so it stays
        // correct after items shift.
        holder.mIvDel.setOnClickListener(v -> {
            int adapterPosition = holder.getAbsoluteAdapterPosition();
            if (null != mItemClickListener) {
                mItemClickListener.onItemRemove(v, adapterPosition);
            }
        });
        LocalMedia media = list.get(position);
        String path;
        boolean gifImage;
        path = media.getAvailablePath();
        long duration = media.getDuration();
        int chooseModel = media.getChooseModel();
        // Entries with chooseModel 4 or 5 skip both Glide caches and show the edit label.
        gifImage = media.getChooseModel() == 4
                || media.getChooseModel() == 5;
        // Audio entries get a fixed placeholder image instead of a Glide load.
        if (chooseModel == SelectMimeType.ofAudio()) {
            holder.mImage.setImageResource(R.drawable.ps_audio_placeholder);
        } else {
            Object object = path;
            // A content path goes to Glide as a Uri, but only for media that is neither cropped
            // nor compressed. Those keep the plain path string.
            if (PictureMimeType.isContent(path) && !media.isCut() && !media.isCompressed()) {
                object = Uri.parse(path);
            }
            // With both caches off, each bind reloads the file at that path instead of reusing a
            // cached image.
            if (gifImage) {
                Glide.with(holder.itemView.getContext())
                        .load(object)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(holder.mImage);
            } else {
                Glide.with(holder.itemView.getContext())
                        .load(object)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.mImage);
            }
        }

        // 视频时长
        holder.tvDuration.setVisibility(View.GONE);
        // The label is hidden first and shown only for video MIME types, because a recycled holder
        // may still show the previous item's state.
        if (PictureMimeType.isHasVideo(media.getMimeType())) {
            holder.tvDuration.setVisibility(View.VISIBLE);
            holder.tvDuration.setText(DateUtils.formatDurationTime(duration));
        }

        // 编辑图片
        holder.tvEdit.setVisibility(View.GONE);
        // The edit label follows the same chooseModel 4 or 5 check as the cache choice above.
        if (gifImage) {
            holder.tvEdit.setVisibility(View.VISIBLE);
        }
        // Item clicks are wired only if a listener is already set when the row binds. Setting a
        // listener later affects only rows bound after that.
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int adapterPosition = holder.getAbsoluteAdapterPosition();
                mItemClickListener.onItemClick(v, adapterPosition);
            });
        }
    }

    public ArrayList<LocalMedia> getData() {
        return list;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Views are looked up once per inflated item and reused across binds.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImage;
        ImageView mIvDel;
        TextView tvDuration;
        TextView tvEdit;

        public ViewHolder(View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.iv_photo);
            mIvDel = itemView.findViewById(R.id.iv_del);
            tvDuration = itemView.findViewById(R.id.tv_duration);
            tvEdit = itemView.findViewById(R.id.tv_edit);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);

        void onItemRemove(View v, int position);
    }
}
