/*
 * Generic RecyclerView adapter base that keeps a mutable item list and a context, builds holders
 * through the subclass's createViewHolder, and leaves binding to subclasses. The list reference
 * given to the constructor is kept, and addItems and clear edit it in place.
 */
package apm.rio.photomaster.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView通用适配器基类
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public List<T> items;

    public Context context;

    public BaseAdapter(List<T> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Creates a list lazily when none was given, so appending also works after a null constructor
     * argument.
     */
    public void addItems(List<T> newItems) {
        if (items == null){
            items = new ArrayList<>();
        }
        items.addAll(newItems);
    }

    public boolean isEmpty(){
        return items == null || items.size() == 0;
    }
    @Override
    public int getItemCount() {
        // Reads the list directly, so items must be non-null before the adapter is attached.
        return items.size();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder( @NonNull ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    public abstract VH createViewHolder( @NonNull ViewGroup parent);

    public void clear() {
        if (items != null) {
            items.clear();
        }
    }

}
