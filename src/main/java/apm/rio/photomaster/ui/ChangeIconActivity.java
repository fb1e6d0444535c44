/*
 * Lets the user switch the app's launcher icon to one of eight icon and name pairs. The
 * is_disguise preference stores the index of the active pair; initData builds entries from two
 * parallel arrays and preselects that index. A tap records the index and goes through applyIcon:
 * users without membership get a dialog that posts VipMsg and closes, picking the active index
 * again only shows a toast, and any other index opens a confirm dialog that switches the icon
 * through ActivityUtil and saves the index. Membership is re-read on every resume.
 */
package apm.rio.photomaster.ui;

import app.util.AppPrefs;
import app.util.DialogUtils;
import app.util.ToastUtils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apm.rio.photomaster.R;
import apm.rio.photomaster.adapter.IconAdapter;
import apm.rio.photomaster.base.BasePwdActivity;
import apm.rio.photomaster.bean.IconEntry;
import apm.rio.photomaster.bean.VipMsg;

import app.dialog2.DialogFactory;

import app.kit.update.util.ActivityUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class ChangeIconActivity extends BasePwdActivity {

    public static final String TAG = ChangeIconActivity.class.getSimpleName();
    @BindView(R.id.as_iv_bask)
    public ImageView asIvBask;
    @BindView(R.id.rv_data)
    public RecyclerView rvData;

    /**
     * True whenever the stored mode is not 0.
     */
    public boolean isDisguised = false;
    public boolean isVip = false;
    /**
     * Last index the user tapped; the confirm dialog reads it when confirmed.
     */
    public int selectedIndex = 0;

    public IconAdapter iconAdapter;
    public Context activityContext;

    public ArrayList<IconEntry> iconEntries;
    /**
     * Parallel to the icon array in initData: entry i pairs name i with icon i, and i is both the
     * IconEntry id and the value stored under is_disguise.
     */
    public int[] iconNameResIds;

    /**
     * Stored index of the active pair; the default 0 pairs app_name_0 with ic_launcher.
     */
    public int currentIconMode = 0;

    @Override
    public void bindView() {
        ButterKnife.bind(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_icon;
    }

    @Override
    public void initData() {
        // Uses activityContext, which initView sets, and casts the stored value to int, so it must
        // be kept as an Integer.
        currentIconMode = (int) AppPrefs.getValue(activityContext, "is_disguise", 0);
        selectedIndex = currentIconMode;
        iconEntries = new ArrayList<>();

        iconNameResIds = new int[]{
                R.string.app_name_0,
                R.string.app_name_1,
                R.string.app_name_2,
                R.string.app_name_3,
                R.string.app_name_4,
                R.string.app_name_5,
                R.string.app_name_6,
                R.string.app_name_7};
        // Must be at least as long as iconNameResIds, since the loop is bounded by that array's
        // length and indexes this one with the same i.
        int[] iconResIds = new int[]{
                R.mipmap.ic_launcher,
                R.mipmap.icon_phone,
                R.mipmap.icon_contact,
                R.mipmap.icon_rili,
                R.mipmap.icon_jisusnqi,
                R.mipmap.icon_luyin,
                R.mipmap.icon_camera,
                R.mipmap.icon_message};
        for (int i = 0; i < iconNameResIds.length; i++) {
            iconEntries.add(new IconEntry(i, iconResIds[i], iconNameResIds[i]));
        }
        iconAdapter = new IconAdapter(activityContext, iconEntries);
        // rvData already has its layout manager from initView.
        rvData.setAdapter(iconAdapter);

        isDisguised = (currentIconMode != 0);
    }

    @Override
    public void initListener() {
        iconAdapter.setOnIconSelectedListener((index) -> {
            Log.d(TAG, "index =" + index);
            selectedIndex = index;
            applyIcon();
        });
    }

    @OnClick(R.id.as_iv_bask)
    public void onAsIvBaskClicked() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are bound here and again in bindView.
        ButterKnife.bind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so a membership gained elsewhere applies on return.
        refreshVipState();
    }

    private void refreshVipState() {
        isVip = AppPrefs.isVip();
    }

    /**
     * Re-reads the stored mode instead of trusting the field, since a confirm may have changed it.
     * With 2 stored, tapping 2 shows a toast and tapping 5 opens the confirm dialog.
     */
    private void applyIcon() {
        if (!isVip) {
            showVipDialog();
        } else {
            currentIconMode = (int) AppPrefs.getValue(activityContext, "is_disguise", 0);
            Log.d(TAG, "mode =" + currentIconMode + ", index = " + selectedIndex);
            if (selectedIndex == currentIconMode) {
                ToastUtils.showShortToast("已处于当前选择图标状态，请选择其他图标");
                return;
            }
            showConfirmDialog(selectedIndex);
        }
    }

    /**
     * On confirm the icon is switched and the index saved, both using selectedIndex as it is at
     * confirm time.
     */
    private void showConfirmDialog(int index) {
        DialogFactory.DialogParams params = new DialogFactory.DialogParams();
        params.setTitle("提示");
        params.setMessage("确定更换选中图标为应用图标？确定更换后5秒生效！\n注：更改图标后，进入App后在计算器界面输入密码后按%确认");
        params.setShowContent(true);
        params.setPositiveText("确定更换");
        AlertDialog dialog = DialogFactory.getInstance().createNotifyDialog(activityContext, params, new DialogFactory.NotifyListener() {
            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(AlertDialog dialog) {
                //切换更换图标，并存储图标索引
                ActivityUtil.switchIcon(getContext(ChangeIconActivity.this), getSelectedIndex(ChangeIconActivity.this));
                AppPrefs.putValue(getContext(ChangeIconActivity.this), "is_disguise", getSelectedIndex(ChangeIconActivity.this));
                dialog.dismiss();
            }
        });
        dialog.show();
        DialogUtils.setDialogWidth(dialog, 300);
    }

    private void showVipDialog() {
        AlertDialog dialog = DialogFactory.getInstance().createIconDialog(activityContext, "开通会员即可享受更换图标功能～", new DialogFactory.IconListener() {
            @Override
            public void onClose(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(AlertDialog dialog) {
                // Subscribers to VipMsg receive the request; this screen then closes.
                EventBus.getDefault().post(new VipMsg());
                finish();
                dialog.dismiss();
            }
        });
        dialog.show();
        DialogUtils.setDialogWidth(dialog, 300);
    }

    /**
     * Static accessors returning the given activity's context and selected index.
     */
    public static Context getContext(ChangeIconActivity activity) {
        return activity.activityContext;
    }

    public static int getSelectedIndex(ChangeIconActivity activity) {
        return activity.selectedIndex;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Set first, because initData and the dialogs read this field.
        activityContext = this;
        initStatusBar();
        rvData.setLayoutManager(new LinearLayoutManager(this));
    }
}
