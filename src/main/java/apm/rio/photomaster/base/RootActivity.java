package apm.rio.photomaster.base;

import apache.rio.kluas_base.base.BaseActivity;

/**
 * Root of the app's screens that ask for permissions through getPermissions().
 */
public abstract class RootActivity extends BaseActivity {
}
