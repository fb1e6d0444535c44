/*
 * Drives the image-picking grid: an optional camera cell at position 0 followed by one cell per
 * ThumbnailBean, so every list index is shifted by one while hasCamera is set. Selection is kept
 * in selectedThumbnails and is bounded either by singleSelect (one item, replaced on a new pick)
 * or by maxCount (zero or less means no limit). Each change is reported to the SelectionListener
 * with the new count. Tapping the select icon always toggles selection. Tapping the rest of a cell
 * also toggles unless clickToSelect is set; in that case the tap goes to the ImageActionListener,
 * as does a tap on the camera cell.
 */
package com.meltenix.imagepicker.adapter.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meltenix.imagepicker.R;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import app.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

public class ImageAlbumAdapter extends RecyclerView.Adapter<ImageAlbumAdapter.ImageItemHolder> {
    public static final int VIEW_TYPE_CAMERA = 0x01;
    public static final int VIEW_TYPE_IMAGE = 0x02;
    public LayoutInflater inflater;
    public Context context;
    public ArrayList<ThumbnailBean> thumbnails;
    /**
     * Holds the selected beans in selection order, and membership checks use equals. setThumbnails
     * does not clear this list, so selections made before a list replacement stay here.
     */
    public ArrayList<ThumbnailBean> selectedThumbnails = new ArrayList<>();
    public boolean hasCamera;
    /**
     * Upper bound on selections in multi-select mode; zero or less disables the bound.
     */
    public int maxCount;
    public boolean singleSelect;
    public boolean clickToSelect;
    public SelectionListener selectionListener;
    public ImageActionListener actionListener;

    public ImageAlbumAdapter(Context context, int maxCount, boolean singleSelect, boolean clickToSelect) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.maxCount = maxCount;
        this.singleSelect = singleSelect;
        this.clickToSelect = clickToSelect;
        this.thumbnails = new ArrayList<>();
    }

    private int getThumbnailCount() {
        return thumbnails == null ? 0 : thumbnails.size();
    }

    /**
     * For example, with maxCount 5 the selection is full at exactly five items; in single-select
     * mode, one item is enough regardless of maxCount.
     */
    private boolean isSelectionFull() {
        if (singleSelect && selectedThumbnails.size() == 1) {
            return true;
        } else if (maxCount <= 0) {
            return false;
        }
        return selectedThumbnails.size() == maxCount;
    }

    @Override
    public int getItemCount() {
        // The camera cell adds one item, so ten thumbnails with hasCamera give eleven cells.
        return hasCamera ? getThumbnailCount() + 1 : getThumbnailCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (hasCamera && position == 0) {
            return VIEW_TYPE_CAMERA;
        }
        return VIEW_TYPE_IMAGE;
    }

    @Override
    public void onBindViewHolder(@NonNull final ImageItemHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_IMAGE) {
            final ThumbnailBean bean = getAdjustedThumbnail(position);
            Glide
                    .with(context)
                    .load(new File(bean.getPath()))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(holder.imageView);
            // The checked state is recomputed from the selection list on every bind, so recycled
            // holders show the right icon and mask.
            updateSelectIcon(holder, selectedThumbnails.contains(bean));
            holder.gifIcon.setVisibility(bean.isGif() ? View.VISIBLE : View.GONE);
            holder.selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(holder, bean);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickToSelect) {
                        if (actionListener != null) {
                            // Reports the current adapter position minus the camera cell, which
                            // gives the listener an index into thumbnails; for example, cell 3
                            // with a camera maps to index 2.
                            int index = holder.getAdapterPosition();
                            actionListener.onItemClick(bean, hasCamera ? index - 1 : index);
                        }
                    } else {
                        toggleSelection(holder, bean);
                    }

                }
            });
        } else if (getItemViewType(position) == VIEW_TYPE_CAMERA) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onCameraClick();
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public ImageItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than the image type gets the camera layout; holder fields whose ids that
        // layout lacks are left null by findViewById.
        if (viewType == VIEW_TYPE_IMAGE) {
            View contentView = inflater.inflate(R.layout.adapter_images_item, parent, false);
            return new ImageItemHolder(contentView);
        }
        View cameraView = inflater.inflate(R.layout.adapter_camera, parent, false);
        return new ImageItemHolder(cameraView);
    }

    /**
     * Callers pass only image positions; with a camera present, position 3 reads thumbnails[2].
     */
    private ThumbnailBean getAdjustedThumbnail(int position) {
        return thumbnails.get(hasCamera ? position - 1 : position);
    }

    /**
     * Returns the live field itself, so changes made through it bypass the listener.
     */
    public ArrayList<ThumbnailBean> getSelectedThumbnails() {
        return selectedThumbnails;
    }

    private void toggleSelection(ImageItemHolder holder, ThumbnailBean thumbnail) {
        if (selectedThumbnails.contains(thumbnail)) {
            // 当前已选择
            deselect(thumbnail);
            updateSelectIcon(holder, false);
        } else {
            // 当前未选择
            if (singleSelect) {
                // The previous single selection is dropped and its cell refreshed before the new
                // one is added, so addSelected sees an empty list and accepts the item.
                clearSingleSelection();
                addSelected(thumbnail);
                updateSelectIcon(holder, true);
            } else {
                // In multi-select mode a pick past the limit is refused. At exactly maxCount a
                // toast is shown, worded as a nine-per-pick limit when maxCount is 9 and as the
                // five-item non-VIP limit for any other value; in every case nothing is added.
                if (maxCount > 0) {
                    if (selectedThumbnails.size() >= maxCount) {
                        if (maxCount > 0) {
                            if (selectedThumbnails.size() == maxCount) {
                                if (maxCount == 9) {
                                    ToastUtils.showShortToast("您一次最多可以选择" + 9 + "个资源");
                                    return;
                                } else {
                                    ToastUtils.showShortToast("非Vip用户最多加密5个资源，当前已达到最大限制");
                                }
                            }
                        }
                        return;
                    }
                }
                addSelected(thumbnail);
                updateSelectIcon(holder, true);
            }
        }
    }

    /**
     * The listener is told after removal, so the count it receives is the new size; updating the
     * cell's icon is left to the caller.
     */
    private void deselect(ThumbnailBean thumbnail) {
        selectedThumbnails.remove(thumbnail);
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(thumbnail, false, selectedThumbnails.size());
        }
    }

    /**
     * When isSelectionFull is true, shows the limit toast and returns without adding or notifying.
     */
    private void addSelected(ThumbnailBean thumbnail) {
        if (isSelectionFull()) {
            ToastUtils.showShortToast("非Vip用户最多加密5个资源，当前已达到最大限制");
            return;
        }
        selectedThumbnails.add(thumbnail);
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(thumbnail, true, selectedThumbnails.size());
        }
    }

    /**
     * Acts only when exactly one item is selected. The old item's cell is refreshed at its index
     * plus one when a camera cell is present, so thumbnails index 4 refreshes cell 5; nothing is
     * refreshed if the item is no longer in the list.
     */
    private void clearSingleSelection() {
        if (thumbnails == null) return;
        if (selectedThumbnails.size() == 1) {
            int index = thumbnails.indexOf(selectedThumbnails.get(0));
            selectedThumbnails.clear();
            if (index != -1) {
                notifyItemChanged(hasCamera ? index + 1 : index);
            }
        }
    }

    public ArrayList<ThumbnailBean> getThumbnails() {
        return thumbnails;
    }

    /**
     * Replaces the list and the camera flag together so positions and counts stay consistent, then
     * rebinds everything; the selection list is kept.
     */
    public void setThumbnails(ArrayList<ThumbnailBean> thumbnails, boolean hasCamera) {
        this.thumbnails = thumbnails;
        this.hasCamera = hasCamera;
        notifyDataSetChanged();
    }

    /**
     * Returns null only for a null or empty list, and clamps low positions instead of failing.
     * With a camera, positions 0 and 1 both return thumbnails[0]; without one, any negative
     * position returns thumbnails[0]. Positions past the end still throw.
     */
    public ThumbnailBean getThumbnailAt(int position) {
        if (thumbnails == null || thumbnails.isEmpty()) {
            return null;
        } else {
            if (hasCamera) {
                position = position > 0 ? position - 1 : 0;
                return thumbnails.get(position);
            } else {
                position = position > 0 ? position : 0;
                return thumbnails.get(position);
            }
        }
    }

    private void updateSelectIcon(ImageItemHolder holder, boolean isChecked) {
        if (isChecked) {
            holder.selectIcon.setImageResource(R.mipmap.icon_delete_press);
            // The mask is darker on checked cells: alpha 0.5, against 0.2 when unchecked.
            holder.maskView.setAlpha(0.5f);
        } else {
            holder.selectIcon.setImageResource(R.mipmap.icon_delete);
            holder.maskView.setAlpha(0.2f);
        }
    }

    /**
     * Matches each path to the first thumbnail with an equal path; unknown paths are skipped and
     * an item is never added twice. Restoring stops at the limit with a toast, listeners are not
     * notified, and one full rebind shows the restored state.
     */
    public void restoreSelection(ArrayList<String> selectedImages) {
        if (thumbnails == null || selectedImages == null) return;
        for (String imagePath : selectedImages) {
            if (isSelectionFull()) {
                ToastUtils.showShortToast("非Vip用户最多加密5个资源，当前已达到最大限制");
                return;
            }
            for (ThumbnailBean thumbnail : thumbnails) {
                if (imagePath.equals(thumbnail.getPath())) {
                    if (!selectedThumbnails.contains(thumbnail)) {
                        selectedThumbnails.add(thumbnail);
                    }
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setActionListener(ImageActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface SelectionListener {
        /**
         * countOfSelected is the size of the selection after the change.
         */
        void onSelectionChanged(ThumbnailBean selected, boolean isAdd, int countOfSelected);
    }

    public interface ImageActionListener {
        void onItemClick(ThumbnailBean selected, int positionWithoutCamera);

        void onCameraClick();
    }

    public static class ImageItemHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView selectIcon;
        public ImageView maskView;
        public ImageView gifIcon;
        public ImageView cameraIcon;

        public ImageItemHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.iv_image);
            selectIcon = v.findViewById(R.id.iv_select);
            maskView = v.findViewById(R.id.iv_masking);
            gifIcon = v.findViewById(R.id.iv_gif);
            cameraIcon = v.findViewById(R.id.iv_camera);
        }
    }
}
