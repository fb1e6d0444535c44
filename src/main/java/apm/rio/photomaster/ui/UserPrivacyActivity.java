package apm.rio.photomaster.ui;

import android.os.Bundle;
import android.widget.ImageView;

import apm.rio.photomaster.R;
import apm.rio.photomaster.base.BasePwdActivity;

public class UserPrivacyActivity extends BasePwdActivity {

    public final static String TAG = UserPrivacyActivity.class.getSimpleName();

    @Override
    public void initView(Bundle savedInstanceState) {
        initStatusBar();
        // The close button is looked up here and its click handler is attached only in
        // initListener, so this lookup has to run first.
        ivBack = findViewById(R.id.as_iv_bask);
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(v -> finish());
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_privacy;
    }

    @Override
    public void bindView() {

    }

    public ImageView ivBack;

}
