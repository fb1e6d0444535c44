/*
 * Shows a fixed contact screen with two actions wired in initListener: the back icon closes the
 * activity, and the contact button passes this activity to ServiceUtils.openService. initView and
 * initData stay empty, so all shown content comes from the layout.
 */
package apm.rio.photomaster.ui;

import android.os.Bundle;

import apm.rio.photomaster.R;
import apm.rio.photomaster.base.RootNoPermissionActivity;

import app.kit.third.qq.ServiceUtils;

/**
 * 联系客服：显示客服联系方式，点击按钮打开 QQ 客服
 */
public class CustomerServiceActivity extends RootNoPermissionActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_customer_service;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_contact_service).setOnClickListener(v -> ServiceUtils.openService(this));
    }
}
