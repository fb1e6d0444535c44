/*
 * Runs a fixed chain of overridable hooks in onCreate and ends with a runtime-permission check
 * whose outcome is one of two callbacks. checkPermissions() asks only for the permissions not yet
 * held and sets a pending flag. onRequestPermissionsResult clears that flag and sorts the answer
 * into granted or denied. The remaining methods are navigation helpers built on startActivity.
 */
package apache.rio.kluas_base.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity: onCreate runs beforeInit, setContentView(getLayoutId()), bindView, initView,
 * initData, initListener, then checks getPermissions() and reports onPermissionsGranted or
 * onPermissionsDenied.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Tags this class's own request, so results that carry other request codes pass through
     * untouched.
     */
    private static final int REQUEST_PERMISSIONS = 1001;

    public BaseActivity activity;
    /**
     * True from the moment of the request until its result arrives; it blocks a second,
     * overlapping request.
     */
    private boolean permissionRequestPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        beforeInit();
        // The content is set before bindView so that bindView and the hooks after it can find
        // views.
        setContentView(getLayoutId());
        bindView();
        initView(savedInstanceState);
        initData();
        initListener();
        // Runs last so the permission callbacks can use the views and data already set up.
        checkPermissions();
    }

    public abstract int getLayoutId();

    public void beforeInit() {
    }

    public void bindView() {
    }

    public void initView(Bundle savedInstanceState) {
    }

    public void initData() {
    }

    public void initListener() {
    }

    /** Permissions the screen needs; none by default. */
    public String[] getPermissions() {
        return new String[0];
    }

    public void onPermissionsGranted() {
    }

    public void onPermissionsDenied(List<String> denied) {
    }

    /** Asks for the permissions not yet granted; a request already under way is not repeated. */
    public void checkPermissions() {
        if (permissionRequestPending) {
            return;
        }
        List<String> missing = new ArrayList<>();
        String[] permissions = getPermissions();
        // A null array is treated like an empty one, so nothing is missing.
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        // Example: CAMERA and RECORD_AUDIO are listed and CAMERA is already held, so missing holds
        // only RECORD_AUDIO and only that is requested; with both held, onPermissionsGranted runs
        // at once.
        if (missing.isEmpty()) {
            onPermissionsGranted();
        } else {
            permissionRequestPending = true;
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Calls super first so that AppCompat can pass results on to fragments.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        permissionRequestPending = false;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching entry in grantResults counts as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            onPermissionsGranted();
        } else {
            onPermissionsDenied(denied);
        }
    }

    /** Lets the content draw under a translucent status bar. */
    public void initStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public void openActivity(Class<?> cls) {
        // A null bundle means the intent carries no extras.
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void openActivityAndFinish(Class<?> cls) {
        openActivity(cls);
        // Finishing after starting removes this screen from the back stack.
        finish();
    }

    /** Closes every activity of the app's task. */
    public void exitApp() {
        finishAffinity();
    }

    /** Sends the app to the background by showing the home screen. */
    public void backToDesktop() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // Launches the home screen in its own task; the app's activities stay alive behind it.
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
    }
}
