/*
 * Shows the privacy layout with a back image that finishes the activity. initView looks up
 * as_iv_bask with findViewById, and initListener attaches the click, so initView must run first or
 * baskImage is still null.
 */
package apm.rio.photomaster.ui;

import android.os.Bundle;
import android.widget.ImageView;

import apm.rio.photomaster.R;
import apm.rio.photomaster.base.BasePwdActivity;

public class PrivacyActivity extends BasePwdActivity {
    public static final String TAG = PrivacyActivity.class.getSimpleName();
    public ImageView baskImage;

    @Override public int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override public void initData() {

    }

    @Override public void initListener() {


        baskImage.setOnClickListener(pv -> {
            finish();
        });
    }

    @Override public void bindView() {

    }

    @Override public void initView(Bundle savedInstanceState) {
        initStatusBar();
        baskImage = findViewById(R.id.as_iv_bask);
    }
}
