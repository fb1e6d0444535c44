/*
 * Backs a swipeable full-screen viewer over a list of ThumbnailBean files, reusing a pool of four
 * PhotoView instances. instantiateItem takes a view from the pool and loads the file into it, GIFs
 * directly and other images as a bitmap at original size; destroyItem clears the view and returns
 * it to the pool. A bitmap that is proportionally taller than its view is cropped to fill the
 * width and then shifted so the top of the image shows, which reaches into PhotoViewAttacher's
 * private base matrix by reflection. Taps on a page go to the PageClickListener with that page's
 * position and bean.
 */
package com.meltenix.imagepicker.adapter.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import app.util.BitmapUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AlbumPagerAdapter extends PagerAdapter {
    public Context context;
    /**
     * Filled with four views in the constructor; instantiateItem removes from the front and
     * destroyItem appends, so no more than four pages may be alive at once or remove(0) throws.
     */
    public List<PhotoView> pool = new ArrayList<>(4);//内存池
    public List<ThumbnailBean> thumbnails;
    public PageClickListener pageClickListener;

    public AlbumPagerAdapter(Context context, List<ThumbnailBean> thumbnails) {
        this.context = context;
        fillPool();
        this.thumbnails = thumbnails;
    }

    @Override
    public int getCount() {
        return thumbnails == null ? 0 : thumbnails.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof PhotoView) {
            PhotoView photoView = (PhotoView) object;
            // The load is cancelled and the image cleared before the view goes back to the pool, so
            // a reused view never shows the previous page.
            Glide.with(context).clear(photoView);
            photoView.setImageDrawable(null);
            pool.add(photoView);
            container.removeView(photoView);
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        final PhotoView photoView = pool.remove(0);
        final ThumbnailBean bean = thumbnails.get(position);
        container.addView(photoView);
        // GIFs go through Glide's default load so they can animate; only still images take the
        // bitmap path below.
        if (bean.isGif()) {
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(context)
                    .load(new File(bean.getPath()))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(photoView);
        } else {


            Glide.with(context)
                    .asBitmap()
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).override(Target.SIZE_ORIGINAL))
                    .load(new File(bean.getPath()))
                    .into(new BitmapImageViewTarget(photoView) {
                        // Overrides the target's default handling so that applyBitmap both sets
                        // the bitmap and chooses the scale type.
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            int bw = bitmap.getWidth();
                            int bh = bitmap.getHeight();
                            if (bw <= 8192 && bh <= 8192) {
                                applyBitmap(photoView, bitmap);
                            } else {
                                // 最大支持8192x8192，超出时先缩小
                                Bitmap newBitmap = BitmapUtils.scaleToFit(bitmap, 8192, 8192);
                                applyBitmap(photoView, newBitmap);
                            }
                        }
                    });
        }
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageClickListener != null) {
                    // Reports the position and bean captured when the page was created.
                    pageClickListener.onPageClick(position, bean);
                }
            }
        });
        return photoView;
    }

    private void fillPool() {
        for (int i = 0; i < 4; i++) {
            PhotoView photoView = new PhotoView(context);
            photoView.setAdjustViewBounds(true);
            pool.add(photoView);
        }
    }

    /**
     * 长图裁剪填满视图，并顶部对齐。
     */
    private void applyBitmap(PhotoView imageView, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        if (bitmap != null) {
            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();
            int vw = imageView.getWidth();
            int vh = imageView.getHeight();
            // A view that has not been laid out yet reports zero size; the bitmap is then shown
            // with the view's current scale type and is not cropped.
            if (bw == 0 || bh == 0 || vw == 0 || vh == 0) return;
            // Both ratios are height over width. For example, a 1000x4000 bitmap gives 4.0 and a
            // 1080x1920 view gives about 1.78, so the image is relatively taller and gets cropped.
            float hScale = (float) bh / bw;
            float vScale = (float) vh / vw;
            if (hScale > vScale) {
                // The scale type is set before the offset because changing it rebuilds the
                // attacher's base matrix, which would discard the shift.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // CENTER_CROP scales to the view width and centres vertically, hiding (hScale*vw -
                // vh)/2 above the top. Continuing the example, 4.0*1080 = 4320 tall and (4320 -
                // 1920)/2 = 1200, so shifting down by 1200 puts the image top at the view top.
                float offsetY = (hScale * vw - vh) / 2;
                offsetImage(imageView, offsetY);
            } else {
                // Images that are no taller in proportion than the view are shown whole.
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }
    }

    public void setPageClickListener(PageClickListener pageClickListener) {
        this.pageClickListener = pageClickListener;
    }

    public interface PageClickListener {
        void onPageClick(int position, ThumbnailBean thumbnail);
    }

    /**
     * Shifts PhotoView's base matrix vertically through reflection on PhotoViewAttacher's private
     * members; any reflection failure is caught and printed, and the page stays displayed.
     */
    private void offsetImage(PhotoView imageView, float offsetY) {
        PhotoViewAttacher attacher = imageView.getAttacher();
        try {

            // 1 get BaseMatrix
            Field field = PhotoViewAttacher.class.getDeclaredField("mBaseMatrix");
            field.setAccessible(true);
            Matrix matrix = (Matrix) field.get(attacher);

            // 2 modify BaseMatrix
            matrix.postTranslate(0, offsetY);

            // 3 reset
            Method method = PhotoViewAttacher.class.getDeclaredMethod("resetMatrix", new Class[0]);
            method.setAccessible(true);
            // resetMatrix is called after the translation so the attacher applies the changed base
            // matrix to the view.
            method.invoke(attacher);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

}
