/*
 * Tests of the main screen: tabs, the VIP event, the back key, the launch counter with its daily
 * log, and the update offers read from BackendServer. setUp starts the server, grants permissions
 * and sets is_disguise to 1. tearDown clears the offer held by UpdateHandler. Update tests use
 * secondLaunch: set an offer, launch and finish once, then launch again. offer builds the JSON
 * with a version code plus isUpdate and isOut flags. Requests run on worker threads, so tests wait
 * with settle or AccountTesting.await.
 */
package apm.rio.photomaster.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import apache.rio.kluas_update.ui.DownloadActivity;
import apm.rio.photomaster.AccountTesting;
import apm.rio.photomaster.R;
import apm.rio.photomaster.bean.VipMsg;
import app.stub.backend.BackendServer;
import app.stub.backend.UpdateHandler;
import app.util.AppInfo;
import app.util.AppPrefs;

/**
 * On the main screen: tabs, VIP event, back key, launch counter and daily log,
 * and the update rules of MainActivity.checkUpdate against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BackendServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.VIBRATE);
        // no password overlay over the screen: entered as from the calculator
        AppPrefs.putValue(app, "is_disguise", 1);
    }

    @After
    public void tearDown() {
        // The offer is held statically in UpdateHandler, so clearing it keeps one test's offer out
        // of the next.
        UpdateHandler.setLatest(null);
    }

    private MainActivity launch() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what the screen posted during setup, such as selecting the first tab.
        shadowOf(getMainLooper()).idle();
        return a;
    }

    /** Lets the backend answer (the screen's requests run on worker threads). */
    private static void settle() {
        // Eighty rounds of idling plus a 10 ms sleep give worker threads at least 800 ms to answer
        // and post back.
        for (int i = 0; i < 80; i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure instead of being ignored.
                throw new AssertionError(e);
            }
        }
    }

    /** A second launch: the first one loaded the advert library's config. */
    private MainActivity secondLaunch(String latest) {
        UpdateHandler.setLatest(latest);
        // The first launch is finished at once; only the second launch is checked for the offer.
        launch().finish();
        return launch();
    }

    private static String offer(int versionCode, String isUpdate, String isOut) {
        // For example offer(2, "1", "0") gives versionCode 2 with isUpdate "1" and isOut "0", and
        // the apk name later appears at the end of the download URL.
        return "{\"versionCode\":" + versionCode + ",\"version\":\"9.0\",\"description\":\"新版本\","
                + "\"isUpdate\":\"" + isUpdate + "\",\"isOut\":\"" + isOut + "\","
                + "\"marketPackages\":\"com.example.market\",\"apk\":\"photomaster-9.0.apk\"}";
    }

    @Test
    public void fourTabsAndTheVipEventSwitchesToVip() {
        MainActivity a = launch();
        // Four tabs, the second labelled as the notes tab, and the first selected on launch.
        assertEquals(4, a.tabIndicator.getChildCount());
        assertEquals("私密笔记", ((TextView) a.tabIndicator.getChildAt(1)).getText().toString());
        assertTrue(a.tabIndicator.getChildAt(0).isSelected());

        a.tabIndicator.getChildAt(3).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(3, a.tabViewPager.getCurrentItem());
        assertTrue(a.tabIndicator.getChildAt(3).isSelected());
        assertFalse(a.tabIndicator.getChildAt(0).isSelected());

        // A posted VipMsg moves the pager to tab 2 and selects that tab, here starting from tab 3.
        EventBus.getDefault().post(new VipMsg());
        shadowOf(getMainLooper()).idle();
        assertEquals(2, a.tabViewPager.getCurrentItem());
        assertTrue(a.tabIndicator.getChildAt(2).isSelected());
    }

    @Test
    public void backGoesToTheHomeScreenOrQuitsAsSet() {
        MainActivity a = launch();
        a.onBackPressed();
        // By default back starts the home screen and keeps this activity alive.
        Intent home = shadowOf(a).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(a.isFinishing());

        // With exit_on_back set to true, back finishes the activity instead.
        AppPrefs.putValue(app, "exit_on_back", true);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void launchesAreCountedAndTheDailyLogGoesOutEncryptedFromTheSecondLaunch() {
        // Taken as a baseline, so uploads made before this test do not affect the counts.
        int before = UpdateHandler.uploadedLogs().size();
        launch().finish();
        settle();
        // The first launch counts 1 and uploads no log.
        assertEquals(1, AppPrefs.getValue(app, "LAUNCH_NUM", 0));
        assertEquals(before, UpdateHandler.uploadedLogs().size());

        launch();
        // The second launch uploads exactly one log entry.
        AccountTesting.await(() -> UpdateHandler.uploadedLogs().size() == before + 1);
        assertEquals(2, AppPrefs.getValue(app, "LAUNCH_NUM", 0));
        List<String> logs = UpdateHandler.uploadedLogs();
        JsonObject entry = JsonParser.parseString(logs.get(logs.size() - 1)).getAsJsonObject();
        // The entry's num field is the launch count written as a string, here "2".
        assertEquals("2", entry.get("num").getAsString());
        assertEquals("official", entry.get("channel").getAsString());
        assertEquals(AppInfo.getVersionName(), entry.get("version").getAsString());
    }

    @Test
    public void forcedUpdateOpensTheDownloadPage() {
        MainActivity a = secondLaunch(offer(2, "1", "0"));
        // The update check answers on a worker thread, so the test polls until any activity has
        // been started.
        AccountTesting.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent download = shadowOf(a).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
        // The download URL ends with the apk name from the offer under /update/apk/.
        assertTrue(download.getStringExtra("AppUrl").endsWith("/update/apk/photomaster-9.0.apk"));
        // The md5 extra is checked only for its 32-character length.
        assertEquals(32, download.getStringExtra("md5").length());
    }

    @Test
    public void optionalUpdateAsksFirst() {
        MainActivity a = secondLaunch(offer(2, "0", "0"));
        AccountTesting.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        // An optional offer starts nothing until the dialog is answered.
        assertNull(shadowOf(a).peekNextStartedActivity());
        // btn_left accepts the offer and opens the download page.
        ask.findViewById(R.id.btn_left).performClick();
        assertEquals(DownloadActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void marketUpdateOpensTheStoreOrWhileDisguisedAsksToSwitchTheIconBack() {
        // With no disguise, accepting a market offer opens the store page for this package.
        AppPrefs.putValue(app, "is_disguise", 0);
        MainActivity a = secondLaunch(offer(2, "2", "0"));
        AccountTesting.await(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        // The market intent is read from the application's shadow rather than the activity's.
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());

        // The market offer stays set; clearing the shown dialogs lets await see only the dialog
        // from the new launch.
        AppPrefs.putValue(app, "is_disguise", 3);
        ShadowDialog.reset();
        a = launch();
        AccountTesting.await(() -> ShadowDialog.getLatestDialog() != null);
        // While disguised, this dialog's OK button switches the icon back, which clears the
        // disguise.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertFalse(AppPrefs.isDisguised());
    }

    @Test
    public void noOfferForTheSameVersionOrAWithdrawnOne() {
        // An offer with the installed version code is not a newer version, so no dialog appears
        // and nothing starts.
        MainActivity a = secondLaunch(offer(AppInfo.getVersionCode(), "1", "0"));
        settle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(a).peekNextStartedActivity());

        // A newer version with isOut set to "1" is withdrawn and is also ignored.
        UpdateHandler.setLatest(offer(5, "1", "1"));
        a = launch();
        settle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(a).peekNextStartedActivity());
    }
}
