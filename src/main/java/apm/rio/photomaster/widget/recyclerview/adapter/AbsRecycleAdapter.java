/*
 * Base adapter that keeps a list of items and at most one selected position, and leaves subclasses
 * to create holders and bind each item with its selected flag. Clicks are wired at bind time. In
 * single-select mode a click moves the selection and rebinds everything, and then any listener
 * receives the position and view.
 */
package apm.rio.photomaster.widget.recyclerview.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带选中状态的列表适配器：选择模式 1 为单选，点中一项即选中它并通知监听。
 */
public abstract class AbsRecycleAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public static final int SELECT_MODE_SINGLE = 1;

    protected List<T> data = new ArrayList<>();
    private int selectMode;
    /**
     * NO_POSITION (-1) means nothing is selected; no real position matches it, so every item binds
     * as unselected.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    private OnItemSelectedListener onItemSelectedListener;

    public interface OnItemSelectedListener {
        void onItemSelected(int position, View view);
    }

    public void setData(List<T> data) {
        // The given list is kept by reference, and selectedPosition is left as it was, so after
        // new data the same index stays selected even if it now holds a different item.
        this.data = data;
        notifyDataSetChanged();
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /**
     * Deselecting clears the selection only when position is the selected one: with 2 selected,
     * selectItem(3, false) leaves 2 selected but still rebinds everything.
     */
    public void selectItem(int position, boolean selected) {
        if (selected) {
            selectedPosition = position;
        } else if (selectedPosition == position) {
            selectedPosition = RecyclerView.NO_POSITION;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list passed to setData counts as zero items.
        return data == null ? 0 : data.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindItem(holder, data.get(position), position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            // Reads the holder's live adapter position at click time rather than the bound one, so
            // rows that have shifted report correctly; -1 means the holder is no longer in the
            // adapter, and the click is ignored.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (selectMode == SELECT_MODE_SINGLE) {
                selectItem(pos, true);
            }
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(pos, v);
            }
        });
    }

    protected abstract void onBindItem(VH holder, T item, boolean selected);
}
