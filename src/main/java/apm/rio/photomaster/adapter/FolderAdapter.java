/*
 * Lists image or video folders, showing each folder's name, item count and a thumbnail that
 * ThumbnailLoader decrypts and Glide draws. The adapter hands its context, video mode and click
 * listener to each FolderViewHolder when the holder is created, so these must be set before rows
 * first appear. For the thumbnail, the holder looks up the folder's last shown item in CacheHelper
 * and falls back to the folder's first item. A successful decode records the shown item so later
 * binds choose it again. Taps on the row and on the more icon both reach one listener with the
 * adapter position.
 */
package apm.rio.photomaster.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apm.rio.photomaster.R;
import com.meltenix.imagepicker.widget.circle.CircleView;

import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;
import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;

import com.bumptech.glide.Glide;
import app.crypt.core.CryptoCallback;
import app.crypt.core.PathUtils;
import app.crypt.core.ThumbnailLoader;
import app.util.AppDirs;
import app.util.CacheHelper;
import app.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹适配器
 */
public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * TAG
     */
    public static final String TAG = "FolderAdapter";
    /**
     * 数据集
     */
    public List<ImageFolder> folders;
    /**
     * 规定视图类型
     */
    public static final int VIEW_TYPE_ITEM = 1;
    public static final int VIEW_TYPE_FOOTER = 2;

    /**
     * 是否以视频为主，默认是相册
     */
    public boolean videoMode = false;

    public Context context;

    public LayoutInflater layoutInflater;

    public List<String> folderNames;

    /**
     * ItemClick
     */
    public OnFolderClickListener itemClickListener;

    public FolderAdapter(Context context){
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * getter
     */

    public static String getTag() {
        return TAG;
    }

    public boolean isVideoMode() {
        return videoMode;
    }

    /**
     * setter
     */

    public void setFolders(List<ImageFolder> folders) {
        // Swaps the list without notifying RecyclerView; use updateFolders when rows are already
        // on screen.
        this.folders = folders;
    }

    public void setVideoMode(boolean videoMode) {
        // Only holders created after this call see the new mode, because each holder copies the
        // flag in its constructor.
        this.videoMode = videoMode;
    }

    public void setOnItemClickListener(OnFolderClickListener onItemClickListener) {
        // Holders copy the listener when created, so rows built before this call keep the old one.
        this.itemClickListener = onItemClickListener;
    }


    @Override
    public int getItemCount() {
        // Requires setFolders or updateFolders to have supplied a list first.
        return folders.size();
    }

    /**
     * The casts hold because onCreateViewHolder only builds FolderViewHolder; name, count and
     * thumbnail are bound independently of each other.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((FolderViewHolder) holder).bindName(folders.get(position));
        ((FolderViewHolder) holder).bindCount(folders.get(position));
        ((FolderViewHolder) holder).bindThumbnail(folders.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each new holder captures the current videoMode and itemClickListener here.
        return new FolderViewHolder(context, layoutInflater.inflate(R.layout.item_per_folder, parent, false), videoMode, itemClickListener);
    }


    public static class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Context context;
        public CircleView thumbView;
        public TextView nameView;
        public TextView countView;
        public ImageView moreView;
        public final OnFolderClickListener clickListener;
        /**
         * Picks the video or album placeholder when the folder has no items.
         */
        public boolean videoMode = false;

        /**
         * Restores this holder as the more icon's click handler, for callers that replaced it.
         */
        public void rebindMoreClickListener() {
            moreView.setOnClickListener(this);
        }

        public FolderViewHolder(Context context, View itemView, boolean videoMode, OnFolderClickListener clickListener) {
            super(itemView);
            this.context = context;
            this.clickListener = clickListener;
            this.videoMode = videoMode;
            thumbView = itemView.findViewById(R.id.it_iv_icon);
            nameView = itemView.findViewById(R.id.it_tv_name);
            countView = itemView.findViewById(R.id.it_tv_num);
            moreView = itemView.findViewById(R.id.it_iv_more);

            // The row and the more icon share onClick, so the listener tells them apart by the
            // view it receives.
            itemView.setOnClickListener(this);
            moreView.setOnClickListener(this);
        }


        public void bindCount(ImageFolder folder) {
            // Concatenating with an empty string turns the count into a String, so the String
            // overload of setText is used.
            countView.setText(folder.getCount() + "");
        }

        public void bindName(ImageFolder folder) {
            nameView.setText(folder.getName());
        }

        public void bindThumbnail(ImageFolder folder) {
            ArrayList<ThumbnailBean> thumbs = folder.getData();
            if (thumbs == null || thumbs.size() == 0) {
                // With no items, shows the placeholder icon and skips any decryption.
                Glide.with(context).load(videoMode ? R.mipmap.icon_home_video : R.mipmap.icon_home_album).into(thumbView);
                return;
            }

            String dir = folder.getDir();   //文件夹路径
            // The key is the encoded folder path; the value is what onDecodeSuccess stored,
            // StringUtils.encode of the last shown item's original path, or empty if nothing was
            // stored.
            String thumbPath  = CacheHelper.getString(PathUtils.encodeName(dir), ""); //从缓存中获取缩略图地址

            // The cached original path is decoded, passed through PathUtils.encodeName and joined
            // to AppDirs.tempDir to rebuild the temp path that item carries, so it can be matched
            // against the folder's items.
            String cryHash = StringUtils.decode(thumbPath);
            String out = PathUtils.encodeName(cryHash);  //获得缩略图地址
            String cachedTempPath = AppDirs.tempDir + File.separator + out;
            Log.d(TAG, "dir :" + dir);
            Log.d(TAG, "thumb :" + thumbPath);

            boolean find = false;
            if(!TextUtils.isEmpty(thumbPath)){
                if(folder.getData() == null || folder.getData().size() == 0){
                    return;
                }
                // Matching ignores case, and the first item whose temp path equals the rebuilt
                // path is loaded.
                for(ThumbnailBean thumb : folder.getData()){
                    //当缓存中获得的缩略地址和数据集属性相同时，则加载
                    if(cachedTempPath.equalsIgnoreCase(thumb.getTempPath())){
                        loadThumbnail(thumb, dir);
                        find = true;
                        break;
                    }
                }
                // The cached item is no longer in this folder, so the first item is used instead.
                if(!find){
                    loadThumbnailList(thumbs, dir);
                }
            }else{
                //获取第一个元素的缩略图
                loadThumbnailList(thumbs, dir);
            }
        }

        /**
         * (本适配器专属)
         */
        private void loadThumbnailList(ArrayList<ThumbnailBean> thumbnailList, String dir) {
            // Loads only the first item; an empty list or a null first item leaves the view
            // unchanged.
            if (thumbnailList == null || thumbnailList.size() <= 0) {
                return;
            }
            final ThumbnailBean value = thumbnailList.get(0);
            if (value == null) {
                return;
            }
            loadThumbnail(value, dir);
        }

        /**
         * 解密出来图片文件，然后显示
         * @param value
         * @param dir
         */
        private void loadThumbnail(ThumbnailBean value, String dir) {
            // ThumbnailLoader decrypts the item and reports through this callback; the handlers
            // below move to the main thread before touching views.
            ThumbnailLoader.load(context, value, thumbView, dir, new CryptoCallback.DecodeCallback() {
                @Override
                public void onDecodeStart() {
                    Log.d("FolderAdapter", "onDecodeStart");
                }

                @Override
                public void onDecodeSuccess(EncryptBean bean) {
                    // The image is shown and the cache updated only when the context is an
                    // Activity; with any other context a successful decode changes nothing on
                    // screen.
                    if(context instanceof Activity){
                        ((Activity)context).runOnUiThread(() -> {
                            //利用加载器加载图片
                            Glide.with(context).load(bean.getTempPath()).into(thumbView);

                            // Stores the shown item under the folder's key, so the next bind of
                            // this folder prefers it over the first item.
                            String name = PathUtils.encodeName(dir);
                            String path = StringUtils.encode(bean.getOriginalPath());
                            CacheHelper.putString(name, path);  //将缓存缩略图地址放入键值对中
                        });
                    }
                }
                @Override
                public void onDecodeFailed(String msg) {
                    Log.d("FolderAdapter", "onDecodeFailed :" + msg + "");
                    // On failure the album icon is shown even in video mode, on the main thread.
                    thumbView.post(() -> Glide.with(context).load(R.mipmap.icon_home_album).into(thumbView));
                }
            });
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives NO_POSITION (-1) while the holder is being laid out or
            // removed, and the listener receives that value unchanged.
            if (clickListener != null) clickListener.onItemClick(view, this.getAdapterPosition());
        }
    }


    public void updateFolders(List<ImageFolder> folders) {
        // Replaces the list reference and redraws all rows; holders that already exist keep their
        // old videoMode and listener.
        this.folders = folders;
        super.notifyDataSetChanged();
    }


    public interface OnFolderClickListener {
        /**
         * view is either the row or its more icon; adapterPosition indexes into folders.
         */
        void onItemClick(View view, int adapterPosition);
    }
}
