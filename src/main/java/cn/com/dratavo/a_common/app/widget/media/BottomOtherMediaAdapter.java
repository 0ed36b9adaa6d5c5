/*
 * Displays a list of remote media entries as thumbnails without delete icons. Thumbnail paths are
 * turned into URLs with EBookENV.fullUrl, and a video uses its thumbnail path when one is set. A
 * tap goes to OnItemClickListener if one is set. Otherwise the adapter opens VideoPlayActivity for
 * a video, or ImagePreViewActivity with every image in the list, starting at the tapped one.
 */
package cn.com.dratavo.a_common.app.widget.media;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.dratavo.a_common.R;
import cn.com.dratavo.a_common.app.config.HttpConfig;
import cn.com.dratavo.a_common.ebook.config.EBookENV;
import cn.com.dratavo.a_common.ui.image.ImagePreViewActivity;
import cn.com.dratavo.a_common.ui.video.VideoPlayActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能介绍：展示远程图片或视频
 */
public class BottomOtherMediaAdapter extends RecyclerView.Adapter<BottomOtherMediaAdapter.ViewHolder> {

    private final ArrayList<LocalMedia> list = new ArrayList<>();
    private OnItemClickListener mItemClickListener;
    private final LayoutInflater mInflater;
    private final Context mContext;

    /**
     * Copies the given items into its own list, so later changes to data are not seen here.
     */
    public BottomOtherMediaAdapter(Context context, List<LocalMedia> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        list.addAll(data);
    }

    /**
     * Positions at or beyond the size are ignored, and RecyclerView is not notified.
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
        // The shared item layout has a delete icon, which is always hidden here.
        holder.mIvDel.setVisibility(View.GONE);
        LocalMedia media = list.get(position);
        String path = media.getPath(); //媒体的存储路径
        long duration = media.getDuration();

        // 视频时长
        holder.tvDuration.setVisibility(View.INVISIBLE);
        if (PictureMimeType.isHasVideo(media.getMimeType())) {
            holder.tvDuration.setVisibility(View.VISIBLE);
            holder.tvDuration.setText(DateUtils.formatDurationTime(duration));
            // For videos, the thumbnail path replaces the video path only when it is non-empty.
            if (!TextUtils.isEmpty(media.getVideoThumbnailPath())) {
                path = media.getVideoThumbnailPath();
            }
        }

        // A white placeholder shows until the remote image loads.
        Glide.with(holder.itemView.getContext())
                .load(EBookENV.fullUrl(path))
                .centerCrop()
                .placeholder(R.color.white)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.mImage);

        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = holder.getAbsoluteAdapterPosition();
            if (null != mItemClickListener) {
                mItemClickListener.onItemClick(v, adapterPosition);
            } else {
                // The item is read from the list at click time using the current position.
                LocalMedia toOpenMedia = list.get(adapterPosition);
                if (PictureMimeType.isHasVideo(toOpenMedia.getMimeType())) {
                    // The file name falls back to "" when null. The video URL comes from
                    // HttpConfig.fullUrl of the original path, not the thumbnail.
                    VideoPlayActivity.Companion.launch(mContext, toOpenMedia.getFileName() != null ? toOpenMedia.getFileName() : "", HttpConfig.INSTANCE.fullUrl(toOpenMedia.getPath()));
                } else {
                    ArrayList<String> listPic = new ArrayList<>();
                    int pos = 0;
                    // Builds the image-only list and maps the tapped index into it: pos is the
                    // number of images before the tapped item. For [video, image, image], tapping
                    // index 2 gives pos 1, the second image.
                    for (int i = 0; i < list.size(); i++) {
                        LocalMedia media1 = list.get(i);
                        if (i == adapterPosition) {
                            pos = listPic.size();
                        }
                        if (PictureMimeType.isHasImage(media1.getMimeType())) {
                            listPic.add(HttpConfig.INSTANCE.fullUrl(media1.getPath()));
                        }
                    }
                    ImagePreViewActivity.Companion.launch(mContext, listPic, pos);
                }
            }
        });
    }

    public ArrayList<LocalMedia> getData() {
        return list;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * tv_edit from the shared layout is not bound here, so it keeps its layout default.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImage;
        ImageView mIvDel;
        TextView tvDuration;

        public ViewHolder(View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.iv_photo);
            mIvDel = itemView.findViewById(R.id.iv_del);
            tvDuration = itemView.findViewById(R.id.tv_duration);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
