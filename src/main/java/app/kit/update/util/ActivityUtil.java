package app.kit.update.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import app.util.AppPrefs;

/**
 * Launcher icon switch: the manifest declares one activity-alias per icon (IconAlias0..7, all
 * pointing at the splash); the chosen one is enabled and the others disabled.
 */
public class ActivityUtil {

    private static final int ICON_COUNT = 8;

    public static void switchIcon(Context context, int index) {
        PackageManager pm = context.getPackageManager();
        // Every alias is set, so exactly one stays enabled. An index outside 0..7 disables them
        // all.
        for (int i = 0; i < ICON_COUNT; i++) {
            ComponentName alias = new ComponentName(context, context.getPackageName() + ".IconAlias" + i);
            int state = (i == index) ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            // DONT_KILL_APP keeps the running process alive while the launcher updates.
            pm.setComponentEnabledSetting(alias, state, PackageManager.DONT_KILL_APP);
        }
        // any icon but the default one is the calculator disguise
        AppPrefs.putValue(context, AppPrefs.KEY_IS_DISGUISE, index);
    }
}
