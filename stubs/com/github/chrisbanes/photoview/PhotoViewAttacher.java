// Stand-in for the PhotoView library's attacher: keeps the base matrix that fits the drawable into
// the view by its scale type (the matrix the callers reach by reflection as mBaseMatrix and apply
// with resetMatrix()).
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Registers no touch listener on the view, unlike PhotoView's attacher, so the image only ever
 * shows at its base matrix.
 */
public class PhotoViewAttacher {
    private final ImageView imageView;
    private final Matrix mBaseMatrix = new Matrix();
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        // MATRIX and null are silently ignored here, whereas PhotoView's attacher rejects MATRIX
        // with an IllegalStateException.
        if (scaleType != null && scaleType != ImageView.ScaleType.MATRIX) {
            this.scaleType = scaleType;
            update();
        }
    }

    public void update() {
        updateBaseMatrix(imageView.getDrawable());
        resetMatrix();
    }

    private void resetMatrix() {
        imageView.setImageMatrix(new Matrix(mBaseMatrix));
    }

    private void updateBaseMatrix(Drawable drawable) {
        mBaseMatrix.reset();
        if (drawable == null) {
            return;
        }
        float vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        if (vw <= 0 || vh <= 0 || dw <= 0 || dh <= 0) {
            return;
        }
        float ws = vw / dw;
        float hs = vh / dh;
        if (scaleType == ImageView.ScaleType.CENTER) {
            mBaseMatrix.postTranslate((vw - dw) / 2F, (vh - dh) / 2F);
        } else if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            float scale = Math.max(ws, hs);
            mBaseMatrix.postScale(scale, scale);
            mBaseMatrix.postTranslate((vw - dw * scale) / 2F, (vh - dh * scale) / 2F);
        } else if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            float scale = Math.min(1.0F, Math.min(ws, hs));
            mBaseMatrix.postScale(scale, scale);
            mBaseMatrix.postTranslate((vw - dw * scale) / 2F, (vh - dh * scale) / 2F);
        } else {
            RectF src = new RectF(0, 0, dw, dh);
            RectF dst = new RectF(0, 0, vw, vh);
            Matrix.ScaleToFit fit;
            switch (scaleType) {
                case FIT_START:
                    fit = Matrix.ScaleToFit.START;
                    break;
                case FIT_END:
                    fit = Matrix.ScaleToFit.END;
                    break;
                case FIT_XY:
                    fit = Matrix.ScaleToFit.FILL;
                    break;
                default:
                    fit = Matrix.ScaleToFit.CENTER;
                    break;
            }
            mBaseMatrix.setRectToRect(src, dst, fit);
        }
    }
}
