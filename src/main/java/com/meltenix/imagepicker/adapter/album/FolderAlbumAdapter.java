/*
 * Lists image folders by name and highlights the selected one with white text and a selected
 * background, while the other rows use dark text. Tapping a row moves the highlight to it, rebinds
 * the list and passes that row's ImageFolder to the FolderSelectListener.
 */
package com.meltenix.imagepicker.adapter.album;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meltenix.imagepicker.R;
import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;

import java.util.ArrayList;

public class FolderAlbumAdapter extends RecyclerView.Adapter<FolderAlbumAdapter.FolderItemHolder> {
    public static final String TAG = FolderAlbumAdapter.class.getSimpleName();
    public Context context;
    public LayoutInflater inflater;
    /**
     * Defaults to 0, so the first folder is highlighted until another is picked; the value is not
     * checked against the list size.
     */
    public int selectedPosition;
    public ArrayList<ImageFolder> folders;
    public FolderSelectListener folderSelectListener;

    public FolderAlbumAdapter(Context context, ArrayList<ImageFolder> folders) {
        this.context = context;
        this.folders = folders;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return this.folders == null ? 0 : this.folders.size();
    }

    @NonNull
    @Override
    public FolderItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FolderItemHolder(inflater.inflate(R.layout.item_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final FolderItemHolder holder, int position) {
        final ImageFolder folder = folders.get(position);
        Log.e(TAG, "path :" + folder.getDir());
        holder.nameView.setText(folder.getName());
        // Text colour and background are set in both cases, so a recycled row never keeps a stale
        // highlight.
        holder.nameView.setTextColor(context.getResources().getColor(selectedPosition == position ? R.color.white : R.color.black_33));
        holder.itemView.setBackgroundResource(selectedPosition == position ? R.drawable.folder_bg_s : R.drawable.folder_bg_n);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current adapter position is used rather than the bind-time one, so the
                // highlight lands on the correct row even if items have moved. The full rebind
                // then repaints both the old and the new highlighted row.
                selectedPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
                if (folderSelectListener != null) {
                    // The folder passed is the one captured at bind time.
                    folderSelectListener.onFolderSelected(folder);
                }
            }
        });
    }

    public void setFolderSelectListener(FolderSelectListener folderSelectListener) {
        this.folderSelectListener = folderSelectListener;
    }

    public static class FolderItemHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public FolderItemHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_folder_name);
        }
    }

    public interface FolderSelectListener {
        void onFolderSelected(ImageFolder folder);
    }
}
