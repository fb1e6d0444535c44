package apm.rio.photomaster.base;

import apache.rio.kluas_base.base.BaseActivity;

/**
 * Root of the app's screens that need no runtime permissions.
 */
public abstract class RootNoPermissionActivity extends BaseActivity {

    @Override
    public String[] getPermissions() {
        // With an empty list, checkPermissions calls onPermissionsGranted directly in onCreate.
        return new String[0];
    }
}
