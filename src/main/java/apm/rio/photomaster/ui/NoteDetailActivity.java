/*
 * Shows one note from the launching intent's extras: its title, message and time stamp. initData
 * fills the bound text views. The back icon's click, wired in NoteDetailActivity_ViewBinding,
 * finishes the activity.
 */
package apm.rio.photomaster.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import apm.rio.photomaster.R;
import apm.rio.photomaster.base.BasePwdActivity;

import app.core.common.util.DateFormatter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class NoteDetailActivity extends BasePwdActivity {
    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.tv_time)
    public TextView tvTime;
    @BindView(R.id.tv_msg)
    public TextView tvMsg;

    @Override
    public int getLayoutId() {
        return R.layout.activity_note_detail;
    }

    /**
     * Expects the extras title, msg and time. A missing time reads as 0 from getLong and is
     * formatted as yyyy-MM-dd HH:mm like any other millisecond value.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            String title = bundle.getString("title");
            String msg = bundle.getString("msg");
            long time = bundle.getLong("time");
            tvTitle.setText(title);
            tvMsg.setText(msg);
            tvTime.setText(DateFormatter.format(time, "yyyy-MM-dd HH:mm"));
        }
    }

    @Override
    public void initListener() {
    }

    @Override
    public void bindView() {
        ButterKnife.bind(this);
    }

    /**
     * The views are bound before this runs; the base class calls initData and initListener next.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Bound to iv_back by the view binding; finishing returns to whatever screen opened the note.
     */
    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
