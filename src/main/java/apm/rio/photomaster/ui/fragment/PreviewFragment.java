/*
 * Shows one media item full screen: a GIF through Glide in a PhotoView, any other image in a
 * zoomable subsampling view, or a video through VideoPlayer. Images are first decrypted by
 * ThumbnailLoader, which reports back through a DecodeCallback, and the decoded temp file is then
 * displayed. Videos are set up directly from a path. The item has to be given with setThumbnail
 * before the view is created. The player made for a video can be paused from outside with pause
 * and is released in onDestroy.
 */
package apm.rio.photomaster.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import apm.rio.photomaster.R;

import app.core.main.widget.VideoPlayer;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.chrisbanes.photoview.PhotoView;
import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;

import com.bumptech.glide.Glide;
import app.crypt.core.ThumbnailLoader;
import app.crypt.core.CryptoCallback;
import app.util.MediaTypeHelper;

public class PreviewFragment extends Fragment {

    /**
     * Read in onCreateView, so it has to be non-null by then.
     */
    public ThumbnailBean thumbnail;

    public static final String TAG = PreviewFragment.class.getSimpleName();
    /**
     * Created only for video items; it stays null for images and is set back to null in onDestroy.
     */
    public VideoPlayer player;
    /**
     * Captured in onCreate for the Glide call inside the decode callback.
     */
    public Context mContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_preview, container,false);
        final SubsamplingScaleImageView imageView = view.findViewById(R.id.id_iv_image);
        //图片缩小时压缩策略
        imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);

        final PhotoView gifView = view.findViewById(R.id.id_iv_image_gif);
        final VideoView videoView = view.findViewById(R.id.id_video_view);
        ImageView videoController = view.findViewById(R.id.id_iv_video_controller);

        // Image is checked first, then GIF within images, then video. A type that matches none of
        // these leaves all views as the layout defines them.
        if (MediaTypeHelper.getInstance().isImage(thumbnail.getType())) {
            if (MediaTypeHelper.getInstance().isGif(thumbnail.getType())) {
                ThumbnailLoader.load(getContext(), thumbnail, gifView, new CryptoCallback.DecodeCallback() {
                    @Override
                    public void onDecodeStart() {
                        Log.d(TAG, "onDecodeStart");
                    }

                    @Override
                    public void onDecodeSuccess(EncryptBean bean) {
                        // Decode callbacks may arrive off the main thread, so the view work is
                        // posted to the view, which runs it on the UI thread; once the fragment is
                        // detached the view is too, and nothing runs.
                        gifView.post(() -> Glide.with(mContext)
                                .load(bean.getTempPath())
                                .into(gifView));
                    }

                    @Override
                    public void onDecodeFailed(String msg) {
                        Log.d(TAG, "onDecodeFailed : msg" + msg);
                    }
                });
                // The scale view is hidden so only the GIF view shows the picture.
                imageView.setVisibility(View.GONE);
            } else {
                ThumbnailLoader.load(getContext(), thumbnail, imageView, new CryptoCallback.DecodeCallback() {
                    @Override
                    public void onDecodeStart() {
                        Log.d(TAG, "onDecodeStart");
                    }

                    @Override
                    public void onDecodeSuccess(EncryptBean bean) {
                        // The decoded file is shown by URI from its temp path, posted so it runs
                        // on the UI thread.
                        imageView.post(() -> imageView.setImage(ImageSource.uri(bean.getTempPath())));
                    }

                    @Override
                    public void onDecodeFailed(String msg) {
                        Log.d(TAG, "onDecodeFailed : msg" + msg);
                        // On failure a placeholder icon is shown, posted to the view like the
                        // success path.
                        imageView.post(() -> imageView.setImage(ImageSource.resource(R.mipmap.icon_home_album)));
                    }
                });
                gifView.setVisibility(View.GONE);
            }

        } else if (MediaTypeHelper.getInstance().isVideo(thumbnail.getType())) {
            // Both image views are hidden; the video view and its controller button are handed to
            // the player.
            imageView.setVisibility(View.GONE);
            gifView.setVisibility(View.GONE);
            player = new VideoPlayer();
            // A source type of 1 plays the item's temp path; any other value plays its original
            // path.
            if (thumbnail.getSourceType() == 1) {
                player.setup(videoView, thumbnail.getTempPath(), videoController);
            } else {
                player.setup(videoView,thumbnail.getPath(), videoController);
            }
        }

        if (thumbnail.isAutoPlay()) {
            player.start();
        }
        return view;
    }

    /**
     * The player is released and destroyed, then nulled so that a later pause() does nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            player.destroy();
            player = null;
        }
    }

    /**
     * Does nothing when no player exists, as for image items.
     */
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Must be called before the fragment's view is created, because onCreateView reads the item at
     * once.
     */
    public void setThumbnail(ThumbnailBean thumbnail) {
        this.thumbnail = thumbnail;
    }
}
