/*
 * Builds a themed dialog from an inflated layout that shows an icon, a title and one action
 * button. An IconDialogBuilder inflates the layout and caches its views in the constructor. Its
 * chained setters fill in the icon, title and button text and store the click listener, and
 * build() attaches a button handler and returns the dialog unshown.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import apm.rio.photomaster.R;

public class IconDialog extends Dialog{

	public IconDialog(@NonNull Context context) {
		super(context);
	}

	public IconDialog(@NonNull Context context, int themeResId) {
		super(context, themeResId);
	}

	public static class IconDialogBuilder{
		public IconDialog dialog;
		public View contentView;

		public ImageView iconView;
		public TextView titleView;
		public Button actionButton;

		public View.OnClickListener clickListener;

		public IconDialogBuilder(Context context){
			dialog = new IconDialog(context, R.style.Theme_AppCompat_Dialog);

			LayoutInflater inflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(apm.rio.photomaster.R.layout.dialog_diy_lyt, null, false);
			dialog.addContentView(contentView, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			iconView = contentView.findViewById(apm.rio.photomaster.R.id.dialog_icon);
			titleView = contentView.findViewById(apm.rio.photomaster.R.id.dialog_title);
			actionButton = contentView.findViewById(R.id.dialog_button);
		}

		/**
		 * Either icon setter replaces whatever image the view showed before.
		 */
		public IconDialogBuilder setIconResource(int resId) {
			iconView.setImageResource(resId);
			return this;
		}

		public IconDialogBuilder setIconBitmap(Bitmap bitmap) {
			iconView.setImageBitmap(bitmap);
			return this;
		}

		public IconDialogBuilder setTitle(@NonNull String title) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
			return this;
		}

		public IconDialogBuilder setButton(@NonNull String text, View.OnClickListener listener) {
			actionButton.setText(text);
			this.clickListener = listener;
			return this;
		}

		public IconDialog build() {
			// The handler dismisses the dialog and then calls clickListener with no null check. It
			// therefore relies on setButton having stored a listener before the button is pressed;
			// the field is read at click time.
			actionButton.setOnClickListener(v -> {
				dialog.dismiss();
				clickListener.onClick(v);
			});
			dialog.setContentView(contentView);
			// The back key cancels the dialog, but touching outside it does not.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}
	}
}
