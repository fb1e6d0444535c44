/*
 * Builds a themed dialog from an inflated layout with a title and one action button. The builder
 * caches both views in its constructor, and its setters fill them and store the click listener.
 * build() wires the button and returns the dialog for the caller to show.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import apm.rio.photomaster.R;

public class MessageDialog extends Dialog{

	public MessageDialog(@NonNull Context context) {
		super(context);
	}

	public MessageDialog(@NonNull Context context, int themeResId) {
		super(context, themeResId);
	}

	public static class MessageDialogBuilder{
		public MessageDialog dialog;
		public View contentView;
		public TextView titleView;
		public Button actionButton;

		public View.OnClickListener clickListener;

		public MessageDialogBuilder(Context context) {
			dialog = new MessageDialog(context, R.style.Theme_AppCompat_Dialog);
			contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
					inflate(apm.rio.photomaster.R.layout.dialog_vip_lyt, null, false);
			dialog.addContentView(contentView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			titleView = contentView.findViewById(apm.rio.photomaster.R.id.dialog_title);
			actionButton = contentView.findViewById(R.id.dialog_button);
		}

		public MessageDialogBuilder setTitle(@NonNull String title) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
			return this;
		}

		public MessageDialogBuilder setButton(@NonNull String text, View.OnClickListener listener) {
			actionButton.setText(text);
			this.clickListener = listener;
			return this;
		}

		public MessageDialog build() {
			// Dismisses first, then calls the stored listener with no null check, so setButton
			// must have supplied one before the button is tapped.
			actionButton.setOnClickListener(v -> {
				dialog.dismiss();
				clickListener.onClick(v);
			});
			dialog.setContentView(contentView);
			// The back key cancels it; outside touches do not.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}
	}
}
