/*
 * Collects feedback text and hands it to an email app. submit trims the input and rejects blank
 * text with an inline field error. Otherwise it sends an ACTION_SENDTO mailto intent with a
 * subject and body, and finishes only once some activity has accepted it.
 */
package apm.rio.photomaster.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import apm.rio.photomaster.R;
import apm.rio.photomaster.base.RootNoPermissionActivity;

import app.util.ToastUtils;

/**
 * 意见反馈：内容不可为空，交给邮件应用发到客服邮箱
 */
public class SuggestionActivity extends RootNoPermissionActivity {
    private EditText etSuggestion;

    @Override
    public int getLayoutId() {
        return R.layout.activity_suggestion;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        etSuggestion = findViewById(R.id.et_suggestion);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String text = etSuggestion.getText().toString().trim();
        // Because of the trim, whitespace-only input counts as empty, so "   " shows the field
        // error and nothing is sent.
        if (TextUtils.isEmpty(text)) {
            etSuggestion.setError("请输入您的意见或建议");
            return;
        }
        // ACTION_SENDTO with a mailto URI limits the handlers to email apps; the recipient comes
        // from the support_email string resource.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " 意见反馈");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            startActivity(intent);
            finish();
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortToast("没有可用的邮件应用");
        }
    }
}
