/*
 * Builds a themed dialog from an inflated layout that holds a title, a checkbox and one action
 * button. A CheckDialogBuilder is created with a Context and configured through its chained
 * setters. build() then wires the button and the checkbox to the stored listeners and returns the
 * dialog for the caller to show.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import apm.rio.photomaster.R;

public class CheckDialog extends Dialog{
	public CheckDialog(@NonNull Context context) {
		super(context);
	}

	public CheckDialog(@NonNull Context context, int themeResId) {
		super(context, themeResId);
	}

	public static class CheckDialogBuilder{
		public CheckDialog dialog;
		public View contentView;
		public CheckBox checkBox;
		public TextView titleView;
		public Button actionButton;

		public View.OnClickListener clickListener;
		public CompoundButton.OnCheckedChangeListener checkedListener;

		/**
		 * Inflates the layout with no parent and attaches it to the new dialog at full width and
		 * wrapped height. It then caches the title, checkbox and button views that the setters
		 * write to.
		 */
		public CheckDialogBuilder(Context context) {
			dialog = new CheckDialog(context, R.style.Theme_AppCompat_Dialog);
			contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
					inflate(apm.rio.photomaster.R.layout.dialog_notify_lyt, null, false);
			dialog.addContentView(contentView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			titleView = contentView.findViewById(apm.rio.photomaster.R.id.dialog_title);
			checkBox = contentView.findViewById(apm.rio.photomaster.R.id.dialog_cb);
			actionButton = contentView.findViewById(R.id.dialog_button);
		}

		public CheckDialogBuilder setTitle(@NonNull String title) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
			return this;
		}

		public CheckDialogBuilder setButton(@NonNull String text, View.OnClickListener listener) {
			actionButton.setText(text);
			this.clickListener = listener;
			return this;
		}

		public CheckDialogBuilder setCheckListener(CompoundButton.OnCheckedChangeListener listener) {
			this.checkedListener = listener;
			return this;
		}

		public CheckDialog build() {
			// The lambdas read clickListener and checkedListener only when an event fires, so
			// setters called after build() still take effect. The dialog is dismissed before the
			// click listener runs, and a null listener just dismisses.
			actionButton.setOnClickListener(v -> {
				dialog.dismiss();
				if (clickListener != null) {
					clickListener.onClick(v);
				}
			});
			checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
				if (checkedListener != null) {
					checkedListener.onCheckedChanged(buttonView, isChecked);
				}
			});
			dialog.setContentView(contentView);
			// The back key cancels the dialog, but touches outside it do not.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}

	}
}
