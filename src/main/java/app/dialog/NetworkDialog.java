/*
 * Builds a dialog whose body is inflated from one layout. The Builder creates the dialog, inflates
 * the layout and finds the title text and confirm button; the setters fill them in, and build()
 * wires the button and returns the dialog. setButton must be called before build(), because the
 * handler that build() installs reads the listener that setButton stores.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import apache.rio.kluas_base.R;

public class NetworkDialog extends Dialog {
    public NetworkDialog(@NonNull Context context) {
        super(context);
    }

    public NetworkDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        public NetworkDialog dialog;

        public View contentView;
        public View.OnClickListener clickListener;
        public TextView titleView;
        public Button confirmButton;
        public CompoundButton.OnCheckedChangeListener checkedListener;


        public Builder(Context context) {
            // The AppCompat dialog theme is fixed here rather than taken from the caller.
            this.dialog = new NetworkDialog(context, R.style.Theme_AppCompat_Dialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is inflated with no parent, so its root gets its size from the parameters
            // passed on the next line rather than from a container.
            this.contentView = inflater.inflate(R.layout.network_dialog_lyt, null, false);
            this.dialog.addContentView(contentView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            titleView = contentView.findViewById(R.id.dialog_title);
            confirmButton = contentView.findViewById(R.id.dialog_button);
        }

        public Builder setTitle(@NonNull String title) {
            titleView.setText(title);
            // The title becomes visible only when one is set; otherwise it keeps the visibility
            // the layout gives it.
            titleView.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setButton(@NonNull String content, final View.OnClickListener listener) {
            confirmButton.setText(content);
            this.clickListener = listener;
            return this;
        }


        public NetworkDialog build() {
            // The button dismisses the dialog first and then passes the click to the listener
            // stored by setButton.
            confirmButton.setOnClickListener(v -> {
                dialog.dismiss();
                clickListener.onClick(v);
            });
            dialog.setContentView(contentView);
            dialog.setCancelable(true);
            // Back can cancel the dialog, but a tap outside it cannot.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
