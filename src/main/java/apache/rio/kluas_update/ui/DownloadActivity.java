/*
 * Shows an update screen and gets a new APK onto the device. initData reads the version,
 * description, download URL, checksum and a disguise flag from the launching intent. Once the base
 * class reports that the requested permissions are granted, checkExistingApk either reuses a
 * cached APK whose MD5 matches or downloads a fresh one. installApk then hands the file to the
 * installer or, in disguise mode, asks the user to switch back to the default mode. Denied
 * permissions, download errors, checksum mismatches and failed installs each finish the activity.
 */
package apache.rio.kluas_update.ui;

import common.lib.update.callback.DownloadCallback;
import app.kit.update.api.ApiClient;
import app.kit.update.util.ActivityUtil;
import app.kit.update.util.ApkUtils;
import app.util.DialogUtils;
import app.util.Logger;
import app.dialog2.DialogFactory;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import apache.rio.kluas_update.R;
import apache.rio.kluas_base.base.BaseActivity;

import java.io.File;
import java.util.List;

public class DownloadActivity extends BaseActivity {

    public TextView tvProgress ;

    public TextView tvVersion ;

    public TextView tvDescription ;

    public ProgressBar progressBar ;
    public TextView tvNotify ;

    /**
     * Set to this activity in initView and used for the cache directories, the installer call and
     * the dialog.
     */
    public Context context ;

    /**
     * When true, a verified APK is not installed; the icon-switch dialog is shown instead.
     */
    public boolean disguise ;

    /**
     * Filled from the intent extras in initData; md5 is the checksum that a cached or downloaded
     * APK must match before it is installed.
     */
    public String md5,appUrl,fileName,markets ;

    public static final String TAG = DownloadActivity.class.getSimpleName() ;

    @Override
    public void initView(Bundle bundle) {
        tvNotify = findViewById(R.id.it_notify);
        tvProgress = findViewById(R.id.it_progress) ;
        tvVersion = findViewById(R.id.it_verison);
        tvDescription = findViewById(R.id.it_dec);

        progressBar = findViewById(R.id.it_progressbar);


        context = this ;
        tvNotify.setText("正在检查应用更新...");


        // The maximum is 100, so the progress value from the download callback maps directly to a
        // percentage. The bar stays hidden until the first progress update arrives.
        progressBar.setMax(100);
        progressBar.setProgress(0);


        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void initListener() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_download;
    }

    @Override
    public void initData() {
        Intent it = getIntent();
        if (it != null) {
            Bundle bd = it.getExtras();
            if (bd != null) {
                String version = bd.getString("Version");
                String description = bd.getString("Description");
                String url = bd.getString("AppUrl");
                md5 = bd.getString("md5");
                markets = bd.getString("markets");
                tvVersion.setText(version);
                tvDescription.setText(description);
                appUrl = url;
                // fileName keeps the leading slash: for an appUrl ending in /dl/app.apk it becomes
                // "/app.apk".
                fileName = appUrl.substring(url.lastIndexOf("/"));

                // Defaults to false when the extra is absent, so the APK goes straight to the
                // system installer.
                disguise = bd.getBoolean("disguise", false);
            }
        }
    }

    @Override
    public String[] getPermissions() {
        // The base class requests these permissions. onPermissionsGranted starts the
        // check-and-download flow and onPermissionsDenied closes the screen, so no download starts
        // without them.
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    }

    @Override
    public void onPermissionsDenied(List<String> list) {
        super.onPermissionsDenied(list);
        finish();
    }

    @Override
    public void onPermissionsGranted() {
        super.onPermissionsGranted();
        checkExistingApk();
    }

    /**
     * path is the target directory, not a file path; onSuccess receives the full path of the saved
     * APK.
     */
    private void downloadApk(String path) {
        // 开始下载文件
        ApiClient.download(appUrl, path, new DownloadCallback() {
            @Override
            public void onSuccess(String apkFile) {
                // 文件下载完成，校验后安装APK文件
                Log.d(TAG, "download success !");
                tvProgress.setText("下载完成!");
                // On a mismatch the activity just finishes. On the next run, checkExistingApk
                // finds that the file fails the MD5 check and deletes it before downloading again.
                boolean correct = ApkUtils.checkPathMd5(apkFile, md5);
                if (correct) {
                    installApk(apkFile);
                } else {
                    finish();
                }

            }

            @Override
            public void onError(String error) {
                //下载失败
                Log.e(TAG, "download error :" + error);
                Log.d(TAG, "download error,url :" + appUrl);
                finish();
            }

            @Override
            public void onProgress(int progress) {
                // 更新下载进度条
                runOnUiThread(() -> {
                    tvProgress.setText(progress + "%");
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                });
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }

    /**
     * Builds the path of the cached APK from the cache directory and the last URL segment. With
     * cache dir /c and a URL ending in /dl/app.apk, the path is /c/app.apk. A file there that
     * matches md5 is installed without a download; otherwise the file is deleted and the APK is
     * downloaded into /c.
     */
    private void checkExistingApk() {
        String filePath, currDir;
        File file;
        // The external cache is preferred; getExternalCacheDir can return null, and then the
        // internal cache directory is used.
        if (context.getExternalCacheDir() == null) {
            currDir = context.getCacheDir().getPath();
        } else {
            currDir = context.getExternalCacheDir().getPath();
        }
        filePath = currDir + appUrl.substring(appUrl.lastIndexOf("/"));
        file = new File(filePath);
        Log.d(TAG, " file path :" + filePath);
        Log.d(TAG, " file dir :" + currDir);
        Log.d(TAG, " file md5 :" + md5);
        if (file.exists() && ApkUtils.checkFileMd5(file, md5)) {
            Log.d(TAG, "go tryInstallAPk");
            installApk(filePath);
        } else {
            if (file.exists()) {
                file.delete();
            }
            downloadApk(currDir);
        }
    }


    /**
     * Set once the installer has accepted the file. onResume then closes this screen when the user
     * returns, and resets the flag.
     */
    public boolean pendingFinish = false;

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume() called");
        if (pendingFinish) {
            this.finish();
            pendingFinish = false;
        }
    }

    /**
     * In disguise mode the APK stays in the cache uninstalled and only the dialog is shown.
     */
    private void installApk(String path) {
        if (disguise) {
            showDisguiseDialog();
        } else {
            // A true result keeps the activity open until its next onResume, which finishes it
            // through pendingFinish.
            if (ApkUtils.install(context, path)) {
                pendingFinish = true;
            } else {
                Log.e(TAG,"install failed !");
                finish();
            }
        }
    }


    /**
     * Starts whatever activity handles the given action, in a new task with CLEAR_TOP. If no
     * activity handles it, the exception is only printed, and this screen finishes in either case.
     */
    public void launchAction(String action) {
        Logger.debug(TAG,"this pkg ;"+getPackageName());
        Intent mIntent = new Intent(action);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            startActivity(mIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        finish();
    }

    private void showDisguiseDialog() {
        DialogFactory.DialogParams builder = new DialogFactory.DialogParams();
        builder.setTitle("提示");
        builder.setMessage("当前处于更改图标模式下，为了确保App正常更新，需要以下两步:\n" +
                "1、先切换到默认模式\n" +
                "2、退出应用后重新进入应用即可完成升级");
        builder.setPositiveText("确认切换");
        AlertDialog dialog = DialogFactory.getInstance().createNotifyDialog(context, builder, new DialogFactory.NotifyListener() {
            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(AlertDialog dialog) {
                // Calls ActivityUtil.switchIcon with 0 and then dismisses. Neither button installs
                // the APK or finishes this activity.
                ActivityUtil.switchIcon(context, 0);
                dialog.dismiss();
            }


        });
        dialog.show();
        DialogUtils.setDialogSize(dialog, 260, 300);
    }
}
