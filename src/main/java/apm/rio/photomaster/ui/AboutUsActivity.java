/*
 * Fills two text views from AppInfo in initView and closes the screen when the back icon is
 * tapped. It asks for no permissions and loads no data.
 */
package apm.rio.photomaster.ui;

import android.os.Bundle;
import android.widget.TextView;

import apm.rio.photomaster.R;
import apm.rio.photomaster.base.RootNoPermissionActivity;

import app.util.AppInfo;

/**
 * 关于我们：应用名称与版本
 */
public class AboutUsActivity extends RootNoPermissionActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_app_name)).setText(AppInfo.getAppName());
        ((TextView) findViewById(R.id.tv_version)).setText("版本 " + AppInfo.getVersionName());
    }

    /**
     * Overridden as empty; nothing is loaded beyond what initView shows.
     */
    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
