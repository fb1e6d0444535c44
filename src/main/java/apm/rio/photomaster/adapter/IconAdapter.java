/*
 * Shows IconEntry rows, each a name and an image loaded by resource id, and reports a tapped row's
 * position to an OnIconSelectedListener. The icon list is kept by reference, and a null list
 * yields no rows.
 */
package apm.rio.photomaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apm.rio.photomaster.R;
import apm.rio.photomaster.bean.IconEntry;

import java.util.ArrayList;

public class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconViewHolder> {

    public static final String TAG = "IconAdapter";

    public Context context;

    public ArrayList<IconEntry> icons;

    public LayoutInflater layoutInflater;

    public OnIconSelectedListener listener;


    public IconAdapter(Context context, ArrayList<IconEntry> icons) {
        this.context = context;
        this.icons = icons;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Static accessor used by the click handler to read the listener at tap time, so a listener
     * set after binding still receives taps.
     */
    public static OnIconSelectedListener getListener(IconAdapter iconAdapter) {
        return iconAdapter.listener;
    }


    @Override
    public int getItemCount() {
        return icons == null ? 0 : icons.size();
    }

    @Override
    public void onBindViewHolder(IconViewHolder holder, int position) {
        IconEntry bean = icons.get(position);
        // Both setters take resource ids, not text or drawables.
        holder.setName(bean.getNameResId());
        holder.setIcon(bean.getIconResId());
        // A new click handler is attached on every bind, and the position it reports is the one
        // captured at this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redraws every row first, then tells the listener which position was tapped.
                notifyDataSetChanged();
                if (getListener(IconAdapter.this) != null){
                    getListener(IconAdapter.this).onIconSelected(position);
                }
            }
        });
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_icon, parent, false);
        return new IconViewHolder(view);
    }

    public void setOnIconSelectedListener(OnIconSelectedListener listener) {
        this.listener = listener;
    }


    public interface OnIconSelectedListener {
        void onIconSelected(int position);
    }

    public static class IconViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public ImageView iconView;

        public IconViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            iconView = itemView.findViewById(R.id.iv_icon);
        }

        public void setIcon(int iconResId) {
            this.iconView.setImageResource(iconResId);
        }

        public void setName(int nameResId) {
            this.nameView.setText(nameResId);
        }

    }
}
