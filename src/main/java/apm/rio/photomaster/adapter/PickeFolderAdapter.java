/*
 * Lists folders by name only and reports a tapped row's adapter position through
 * OnPickFolderClickListener. Each holder copies the listener when created, so the listener must be
 * set before rows first appear. setFolders only swaps the list, while updateFolders also redraws.
 */
package apm.rio.photomaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apm.rio.photomaster.R;

import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;

import java.util.List;

public class PickeFolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_PICK = 2;

    public LayoutInflater layoutInflater;

    public OnPickFolderClickListener listener;

    public void setOnPickFolderClickListener(OnPickFolderClickListener listener) {
        // Holders copy the listener in onCreateViewHolder, so rows that already exist keep the
        // previous one.
        this.listener = listener;
    }


    /**
     * 数据集
     */
    public List<ImageFolder> folders;

    public PickeFolderAdapter(Context context) {
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * setter
     */

    public void setFolders(List<ImageFolder> folders) {
        // Does not notify RecyclerView; updateFolders both swaps the list and redraws.
        this.folders = folders;
    }


    @Override
    public int getItemCount() {
        // No rows until a folder list has been set.
        return folders == null ? 0 : folders.size();
    }

    /**
     * The cast holds because onCreateViewHolder only builds PickFolderViewHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((PickFolderViewHolder) holder).bindFolder(folders.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PickFolderViewHolder(layoutInflater.inflate(R.layout.item_pick_folder, parent, false), listener);
    }

    public static class PickFolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final OnPickFolderClickListener clickListener;
        public ImageView thumbView;
        public TextView nameView;

        public PickFolderViewHolder(View view, OnPickFolderClickListener clickListener) {
            super(view);
            this.clickListener = clickListener;
            thumbView = view.findViewById(R.id.it_iv_icon);
            nameView = view.findViewById(R.id.it_tv_name);

            // Only the whole row is clickable, and the listener receives that row view.
            view.setOnClickListener(this);

        }

        public void bindFolder(ImageFolder folder) {
            // Binds only the folder name.
            nameView.setText(folder.getName());
        }

        public void bindCount(ImageFolder folder) {
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition may be NO_POSITION (-1) during layout changes and is passed on as
            // is.
            if (clickListener != null) {
                clickListener.onItemClick(v, this.getAdapterPosition());
            }
        }
    }

    public void updateFolders(List<ImageFolder> folders) {
        // Replaces the list and redraws every row.
        this.folders = folders;
        super.notifyDataSetChanged();
    }


    public interface OnPickFolderClickListener {
        /**
         * adapterPosition indexes into the folders list.
         */
        void onItemClick(View view, int adapterPosition);
    }
}
