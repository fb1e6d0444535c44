// Stand-in for the advert library com.thl.thl_advertlibrary (a private ad wrapper, not served):
// plain local adverts and configuration, never calls AdvertConfig.GENERAL_HOST_BUSS.
package com.thl.thl_advertlibrary.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

/** A plain dialog telling that adverts are closed. */
public class ClosedAdvertDialog extends Dialog {

    public ClosedAdvertDialog(Activity activity) {
        super(activity);
        TextView text = new TextView(activity);
        text.setText("广告已关闭");
        text.setPadding(48, 48, 48, 48);
        setContentView(text);
    }
}
