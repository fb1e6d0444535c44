/*
 * Shows notes with title, date and content, keeping them in the list held by BaseAdapter. Tapping
 * a row reports the note to OnNoteSelectedListener; tapping its more icon reports the note and the
 * icon, as an anchor, to OnNoteClickListener. None of the list edit methods notify RecyclerView,
 * so callers call a notify method after changing notes.
 */
package apm.rio.photomaster.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apm.rio.photomaster.R;
import apm.rio.photomaster.bean.NoteBean;

import app.core.common.util.DateFormatter;

import java.util.ArrayList;
import java.util.List;

public class NoteAdapter extends BaseAdapter<NoteBean, NoteAdapter.NoteViewHolder> {

    /**
     * TAG
     */
    public static final  String TAG = "NoteAdapter";

    public OnNoteClickListener clickListener;

    public OnNoteSelectedListener selectedListener;

    /**
     * A null list appends nothing; items must already be non-null, as given to the constructor.
     */
    public void appendNotes(List<NoteBean> notes) {
        if (notes == null){
            notes = new ArrayList<>();
        }
        items.addAll(notes);
    }

    /**
     * 设置笔记数据集
     * @param notes
     */
    public void setNotes(List<NoteBean> notes){
        // Clears and refills the existing list instead of swapping the reference, so the list
        // passed to the constructor changes too.
        items.clear();
        if (notes == null){
            notes = new ArrayList<>();
        }
        items.addAll(notes);
    }

    public int getNoteCount() {
        // Returns 0 for a null list.
        return items == null ? 0 : items.size();
    }


    public void setOnNoteClickListener(OnNoteClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnNoteSelectedListener(OnNoteSelectedListener listener) {
        this.selectedListener = listener;
    }

    public OnNoteSelectedListener getSelectedListener() {
        return selectedListener;
    }

    public NoteAdapter(List<NoteBean> noteList, Context context) {
        super(noteList, context);
    }

    public OnNoteClickListener getClickListener() {
        return clickListener;
    }

    @NonNull
    @Override
    public NoteViewHolder createViewHolder(@NonNull ViewGroup parent) {
        // Inflates with the parent's context, so the row takes on the parent's theme.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note, parent, false);
        return new NoteViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull NoteViewHolder holder, int position) {
        NoteBean note = items.get(position);
        holder.getTitleView().setText(note.getTitle());
        // DateFormatter renders the note time as year-month-day.
        holder.getTimeView().setText(DateFormatter.format(note.getTime(), "yyyy-MM-dd"));
        holder.getContentView().setText(note.getContent());

        // The selected listener field is read at tap time, so it can be set after rows are bound.
        holder.itemView.setOnClickListener(v -> {
            if (selectedListener != null) selectedListener.onNoteSelected(note);
        });

        // The click listener is passed by value at bind time, so rows bound before
        // setOnNoteClickListener keep the old one until they are rebound.
        holder.bindListener(clickListener, note);
    }

    public void clearNotes() {
        // Empties the shared list in place and leaves the redraw to the caller.
        items.clear();
    }


    public interface OnNoteClickListener {
        void onNoteClick(NoteBean note, View anchor);
    }

    public interface OnNoteSelectedListener {
        void onNoteSelected(NoteBean note);
    }

    /**
     * Declared as an inner class, so each holder keeps a reference to its adapter.
     */
    public class NoteViewHolder extends RecyclerView.ViewHolder {

        public TextView contentView;
        public TextView titleView;
        public TextView timeView;
        public ImageView moreView;

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getTimeView() {
            return timeView;
        }

        public TextView getContentView() {
            return contentView;
        }

        @SuppressLint("ClickableViewAccessibility")
        public NoteViewHolder(View itemView) {
            super(itemView);
            this.contentView = itemView.findViewById(R.id.tv_content);
            this.titleView = itemView.findViewById(R.id.tv_title);
            this.timeView = itemView.findViewById(R.id.tv_time);
            this.moreView = itemView.findViewById(R.id.iv_more);
        }


        /**
         * Replaces the more icon's handler on every bind, so a recycled row reports the note it
         * now shows.
         */
        public void bindListener(OnNoteClickListener listener, NoteBean note) {
            moreView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onNoteClick(note, v);
                }
            });
        }
    }
}
