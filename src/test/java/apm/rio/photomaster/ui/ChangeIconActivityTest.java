/*
 * Robolectric tests of the launcher-icon switching screen, which offers eight icon and name
 * choices. login writes a LoginBean string with a VIP flag into prefs under "login_info". open
 * builds the activity and lays out its list so rows exist. pick clicks one row and drains the main
 * looper. aliasState reads the PackageManager enabled setting of one IconAlias component. A
 * non-VIP pick leads through a dialog to a VipMsg on the default EventBus, which this test object
 * collects. A VIP pick enables one alias and disables the others, and switchIcon(ctx, 0) goes back
 * to alias 0 and clears the disguise.
 */
package apm.rio.photomaster.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import apache.rio.kluas_base.bean.LoginBean;
import apm.rio.photomaster.R;
import apm.rio.photomaster.bean.VipMsg;
import app.kit.update.util.ActivityUtil;
import app.util.AppPrefs;

/** Switching the launcher icon and name (VIP only). */
@RunWith(RobolectricTestRunner.class)
public class ChangeIconActivityTest {

    private Application app;
    /**
     * Filled only by onVip while this object is registered. JUnit makes a new instance for each
     * test, so the list starts empty in each one.
     */
    private final List<VipMsg> vipMsgs = new ArrayList<>();

    /**
     * EventBus finds this method through the annotation; it must stay public and take VipMsg for
     * posts of that type to reach it.
     */
    @Subscribe
    public void onVip(VipMsg msg) {
        vipMsgs.add(msg);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The screen reads its VIP decision from the account stored under this key, so login must run
     * before open.
     */
    private void login(boolean vip) {
        LoginBean bean = new LoginBean();
        bean.setUid(5);
        bean.setIsVip(vip);
        AppPrefs.putValue(app, "login_info", bean.toString());
    }

    private ChangeIconActivity open() {
        ChangeIconActivity screen = Robolectric.buildActivity(ChangeIconActivity.class).setup().get();
        // Without a measure and layout pass the RecyclerView binds no children, and
        // findViewHolderForAdapterPosition in pick would return null.
        screen.rvData.measure(0, 0);
        screen.rvData.layout(0, 0, 1080, 1920);
        return screen;
    }

    private void pick(ChangeIconActivity screen, int index) {
        screen.rvData.findViewHolderForAdapterPosition(index).itemView.performClick();
        // Runs anything the click handler posted to the main thread, such as showing a dialog,
        // before the caller looks for it.
        shadowOf(getMainLooper()).idle();
    }

    private int aliasState(int index) {
        return app.getPackageManager().getComponentEnabledSetting(
                new ComponentName(app, "apm.rio.photomaster.IconAlias" + index));
    }

    @Test
    public void aNonVipGetsTheVipDialogWhichPostsVipMsg() {
        login(false);
        ChangeIconActivity screen = open();
        assertEquals(8, screen.rvData.getAdapter().getItemCount());
        // Registered only around the clicks; the finally block unregisters even on failure, so
        // later tests never post to this stale instance.
        EventBus.getDefault().register(this);
        try {
            pick(screen, 3);
            // The dialog shown for a non-VIP pick; its OK button posts the VipMsg and finishes the
            // screen.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
            shadowOf(getMainLooper()).idle();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, vipMsgs.size());
        assertTrue(screen.isFinishing());
        // A refused pick records no disguise, so the stored value stays at its default of 0.
        assertEquals(0, (int) AppPrefs.getValue(app, "is_disguise", 0));
    }

    @Test
    public void aVipSwitchesToTheChosenAliasAndBackToZeroEndsTheDisguise() {
        login(true);
        ChangeIconActivity screen = open();
        TextView name = screen.rvData.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.tv_name);
        assertEquals(app.getString(R.string.app_name_4), name.getText().toString());

        // Index 0 is the icon already in use, so picking it only shows a toast and changes
        // nothing.
        pick(screen, 0);
        assertEquals("已处于当前选择图标状态，请选择其他图标", ShadowToast.getTextOfLatestToast());

        pick(screen, 4);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_ok).performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, aliasState(4));
        // Only these three other aliases are checked; together with the check on alias 4 this
        // shows the switch turned the old icon off.
        for (int i : new int[]{0, 1, 7}) {
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, aliasState(i));
        }
        assertTrue(AppPrefs.isDisguised());

        // the update dialog and the download screen call only switchIcon(ctx, 0)
        ActivityUtil.switchIcon(app, 0);
        // switchIcon with index 0 restores alias 0 and turns alias 4 off again, which ends the
        // disguise.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, aliasState(0));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, aliasState(4));
        assertFalse(AppPrefs.isDisguised());
    }
}
