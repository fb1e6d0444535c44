/*
 * Shows a grid of thumbnails whose images must be decoded before they can be displayed. Each bound
 * cell asks ThumbnailLoader to decode its ThumbnailBean, and on success Glide loads the decoded
 * temp file into the cell's CircleView on the UI thread. Selection mode is a shared flag: when it
 * is on, each cell shows a select icon that reflects its bean's checked state, and that checked
 * state lives in the beans rather than in the adapter. Cell taps go to the ItemClickListener with
 * the holder and position. The video flag chooses the placeholder icon and is read only when a
 * holder is created.
 */
package com.meltenix.imagepicker.adapter.album;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meltenix.imagepicker.R;
import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.widget.circle.CircleView;

import app.crypt.core.CryptoCallback;
import app.crypt.core.ThumbnailLoader;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AlbumDecoderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = AlbumDecoderAdapter.class.getSimpleName();
    public static final int VIEW_TYPE_CAMERA = 0x01;
    public static final int VIEW_TYPE_ITEM = 0x02;
    /**
     * Decoded images only appear when this is an Activity, because the success callback posts the
     * Glide load only in that case.
     */
    public Context context;
    public ItemClickListener viewHolderClickListener;
    public ItemViewClickListener itemClickListener;
    /**
     * When true, every bound cell shows its select icon in its bean's checked state; change it
     * through setSelectionMode so the grid is rebound.
     */
    public boolean selectionMode = false;
    public LayoutInflater inflater;
    public ArrayList<ThumbnailBean> thumbnails;
    /**
     * Read only in onCreateViewHolder, so a change affects holders created afterwards; setVideo
     * does not rebind existing cells.
     */
    public boolean video = false;

    public AlbumDecoderAdapter(Context context) {
        this.context = context;
        this.thumbnails = new ArrayList<>();

        this.inflater = LayoutInflater.from(this.context);
    }


    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both report zero cells.
        if(thumbnails == null || thumbnails.size()==0){

            return 0;
        }

        return thumbnails.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ImageViewHolder imageHolder = (ImageViewHolder) holder;
        final ThumbnailBean thumbnail = getThumbnail(position);

        // Decoding runs through ThumbnailLoader with this cell's view. The callback only logs
        // start and failure, so a failed decode leaves whatever the view already shows.
        ThumbnailLoader.load(context, thumbnail, imageHolder.circleView, new CryptoCallback.DecodeCallback() {
            @Override
            public void onDecodeStart() {
                Log.d(TAG, "onDecodeStart");
            }

            @Override
            public void onDecodeSuccess(final EncryptBean encryptBean) {


                // The load is posted to the UI thread because Glide's into() must run on the main
                // thread; if the context is not an Activity, the decoded result is dropped.
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(() -> Glide
                            .with(context).load(encryptBean.getTempPath()).into(imageHolder.circleView));
                }
            }

            @Override
            public void onDecodeFailed(String msg) {
                Log.d(TAG, "onDecodeFailed : msg" + msg);
            }
        });

        // Both branches set the select icon, so a recycled holder never keeps the look from its
        // previous position.
        if (selectionMode) {
            imageHolder.setSelectIconVisible(true);
            imageHolder.setSelectIconChecked(thumbnail.isChecked());

        } else {

            imageHolder.setSelectIconVisible(false);


            imageHolder.setSelectIconResource(R.mipmap.icon_delete);

        }
        // The listener receives the position captured at bind time, unchanged.
        holder.itemView.setOnClickListener(view -> {
            if (viewHolderClickListener != null) {
                viewHolderClickListener.onViewHolderClick(imageHolder, position);
            }

        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The select icon starts with the pressed image, and the main image starts with a video or
        // album placeholder chosen by the current video flag; binding then overrides the select
        // icon.
        View contentView = inflater.inflate(R.layout.adapter_decode_item, parent, false);
        final ImageView selectIcon = contentView.findViewById(R.id.iv_select);
        selectIcon.setImageResource(R.mipmap.icon_delete_press);
        CircleView circleView = contentView.findViewById(R.id.iv_image);
        circleView.setImageResource(video ? R.mipmap.icon_home_video : R.mipmap.icon_home_album);
        ImageViewHolder viewHolder = new ImageViewHolder(contentView);
        contentView.setTag(viewHolder);
        return viewHolder;
    }


    /**
     * Only the beans change and no notify is sent, so the caller must refresh the grid for the
     * icons to update.
     */
    public void setAllChecked(boolean isCheck) {
        for (ThumbnailBean thumbnail : thumbnails) {
            thumbnail.setChecked(isCheck);

        }
    }

    public void setVideo(boolean isVideo) {
        video = isVideo;
    }

    public boolean getVideo() {
        return video;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list; like setAllChecked, it
     * does not notify.
     */
    public void setChecked(int position, boolean isCheck) {
        ThumbnailBean thumbnail = thumbnails.get(position);
        thumbnail.setChecked(isCheck);

    }


    /**
     * Appends to the current list without notifying, so the caller has to trigger the refresh.
     */
    public void addThumbnails(ArrayList<ThumbnailBean> thumbs) {
        thumbnails.addAll(thumbs);
    }

    /**
     * @return the list of thumbnails currently being displayed inside this adapter
     */
    public ArrayList<ThumbnailBean> getThumbnails() {

        if (thumbnails == null) return null;
        return thumbnails;
    }

    /**
     * Keeps the caller's list object itself, so changes the caller later makes to that list show
     * up after the next notify.
     */
    public void setThumbnails(ArrayList<ThumbnailBean> thumbnails) {
        this.thumbnails = thumbnails;
        notifyDataSetChanged();
    }

    private ThumbnailBean getThumbnail(int position) {

        return thumbnails.get(position);

    }


    public void setViewHolderClickListener(ItemClickListener itemClickListener) {
        this.viewHolderClickListener = itemClickListener;
    }

    public void setItemClickListener(ItemViewClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * 普通图片item
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public CircleView circleView;
        public ImageView selectIcon;

        public ImageViewHolder(View v) {
            super(v);

            circleView = v.findViewById(R.id.iv_image);
            selectIcon = v.findViewById(R.id.iv_select);
        }

        public void setSelectIconResource(int selectIconResource) {
            this.selectIcon.setImageResource(selectIconResource);
        }

        /**
         * Uses GONE rather than INVISIBLE, so a hidden icon takes no layout space.
         */
        public void setSelectIconVisible(boolean visible) {
            if (visible) {
                this.selectIcon.setVisibility(View.VISIBLE);
            } else {
                this.selectIcon.setVisibility(View.GONE);
            }
        }

        /**
         * Checked maps to the pressed image and unchecked to the normal one, the same pair used by
         * onCreateViewHolder and by binding outside selection mode.
         */
        public void setSelectIconChecked(boolean checked) {
            if (checked) {
                this.selectIcon.setImageResource(R.mipmap.icon_delete_press);
            } else {
                this.selectIcon.setImageResource(R.mipmap.icon_delete);
            }
        }
    }

    /**
     * Alternative holder that loads a video or album icon with Glide when constructed and reports
     * taps on its item view.
     */
    public static class DecoderItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ItemViewClickListener clickListener;
        public ImageView iconView;

        public DecoderItemHolder(@NonNull View itemView, boolean video, Context context, ItemViewClickListener itemClickListener) {
            super(itemView);
            iconView = itemView.findViewById(R.id.it_iv_icon);
            clickListener = itemClickListener;
            itemView.setOnClickListener(this);
            Glide.with(context).load(video ? R.mipmap.icon_home_video : R.mipmap.icon_home_album).into(iconView);
        }

        @Override
        public void onClick(View v) {
            // Only taps on the item view itself are forwarded, and the reported position is always
            // 0.
            if (clickListener != null && v == itemView) {
                clickListener.onItemClick(v, 0);
            }
        }
    }


    /**
     * Receives the holder so the caller can change that cell's icons directly.
     */
    public interface ItemClickListener {

        void onViewHolderClick(ImageViewHolder holder, int position);
    }

    public interface ItemViewClickListener {

        void onItemClick(View view, int position);
    }
}
