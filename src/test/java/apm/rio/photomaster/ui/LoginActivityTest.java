/*
 * Tests phone login with an SMS code, a fixed test number, WeChat and QQ login, and skipping.
 * setUp starts BackendServer, grants permissions, clears any stored login and builds a screen.
 * Every screen built by start is kept in started and destroyed in tearDown. Login replies arrive
 * off the main thread, so tests poll with await until prefs show a login. assertOpenedMain checks
 * that the next started activity is MainActivity in singleTask mode and that the login screen is
 * finishing.
 */
package apm.rio.photomaster.ui;

import static android.os.Looper.getMainLooper;
import static apm.rio.photomaster.AccountTesting.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apache.rio.kluas_base.bean.LoginBean;
import app.stub.backend.BackendServer;
import app.util.AppPrefs;
import cn.smssdk.SMSSDK;

/** Phone, WeChat and QQ login, skip. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Holds the first screen and the second one the QQ test builds, so tearDown destroys both.
     */
    private final List<ActivityController<LoginActivity>> started = new ArrayList<>();
    /**
     * The current screen; nextStarted reads started intents from this one, so it must be
     * reassigned when a new screen is built.
     */
    private LoginActivity activity;

    @Before
    public void setUp() {
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE", "android.permission.VIBRATE");
        // Each test starts signed out, whatever an earlier test stored.
        AppPrefs.clearLoginInfo();
        activity = start();
    }

    private LoginActivity start() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        started.add(controller);
        return controller.get();
    }

    @After
    public void tearDown() {
        for (ActivityController<LoginActivity> controller : started) {
            controller.destroy();
        }
    }

    private void click(android.view.View v) {
        v.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private Intent nextStarted() {
        // getNextStartedActivity consumes the intent, so a second call returns the following one
        // or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertOpenedMain() {
        Intent intent = nextStarted();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // a login started inside the app brings the one main screen back, not a second one
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                activity.getPackageManager().resolveActivity(intent, 0).activityInfo.launchMode);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void phoneLoginWithTheSmsCode() {
        activity.alEtPhone.setText("13912345678");
        click(activity.alBtnCode);
        // A valid number starts a countdown shown on the button, beginning at 60s, and disables
        // the button meanwhile.
        assertEquals("60s", activity.alBtnCode.getText().toString());
        assertFalse(activity.alBtnCode.isEnabled());
        // a second request (another handler was registered per request before) must log in once
        click(activity.alBtnCode);
        // Reads the code that SMSSDK recorded as sent to country code 86 and this number.
        String code = SMSSDK.getSentCode("86", "13912345678");

        // Picks a code that surely differs from the sent one: "1111" if the sent code is "0000",
        // otherwise "0000".
        activity.alEtPsw.setText(code.equals("0000") ? "1111" : "0000");
        click(activity.alBtnLogin);
        // A wrong code ends in a toast and no stored login.
        await(() -> "登录异常，请换其他方式登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppPrefs.isLoggedIn());

        activity.alEtPsw.setText(code);
        click(activity.alBtnLogin);
        await(AppPrefs::isLoggedIn);
        LoginBean saved = AppPrefs.getLoginInfo();
        assertEquals("13912345678", saved.getMobile());
        // A login from the backend carries a non-empty token, and a new phone account is not VIP.
        assertFalse(saved.getToken().isEmpty());
        assertFalse(saved.getIsVip());
        assertOpenedMain();
        // give a second handler's login the time to arrive: there must be none
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
        }
        assertNull(nextStarted());
    }

    @Test
    public void phoneAndCodeAreChecked() {
        click(activity.alBtnLogin);
        // With an empty phone field the login button sets an error on that field and sends
        // nothing.
        assertEquals("手机号不可为空", activity.alEtPhone.getError().toString());
        activity.alEtPhone.setText("12345678901");
        click(activity.alBtnLogin);
        // Eleven digits starting with 12 fail the number check.
        assertEquals("请输入正确的手机号", activity.alEtPhone.getError().toString());
        click(activity.alBtnCode);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // A bad number leaves the code button untouched, with no countdown.
        assertEquals("获取验证码", activity.alBtnCode.getText().toString());
        activity.alEtPhone.setText("13912345678");
        click(activity.alBtnLogin);
        // A valid number with no code sets an error on the code field.
        assertEquals("验证码不可为空", activity.alEtPsw.getError().toString());
        assertNull(nextStarted());
    }

    @Test
    public void testNumberLogsInWithoutSms() {
        activity.alEtPhone.setText("13800000000");
        // This fixed number and code pair logs in without requesting an SMS code first.
        activity.alEtPsw.setText("1823");
        click(activity.alBtnLogin);
        await(AppPrefs::isLoggedIn);
        assertEquals("13800000000", AppPrefs.getLoginInfo().getMobile());
        assertOpenedMain();
    }

    @Test
    public void weChatLogin() {
        click(activity.itImgWx);
        await(AppPrefs::isLoggedIn);
        assertEquals("微信用户", AppPrefs.getLoginInfo().getNickname());
        assertEquals("微信登录成功", ShadowToast.getTextOfLatestToast());
        assertOpenedMain();
    }

    @Test
    public void qqLoginIsAnotherAccountThanWeChat() {
        click(activity.itImgQq);
        await(AppPrefs::isLoggedIn);
        LoginBean qq = AppPrefs.getLoginInfo();
        assertEquals("QQ用户", qq.getNickname());
        assertOpenedMain();

        // Clears the QQ login and builds a new screen; activity is reassigned, so assertions now
        // read from the second screen.
        AppPrefs.clearLoginInfo();
        activity = start();
        click(activity.itImgWx);
        await(AppPrefs::isLoggedIn);
        // The two providers produce two accounts with different uids.
        assertNotEquals(qq.getUid(), AppPrefs.getLoginInfo().getUid());
    }

    @Test
    public void skipOpensMain() {
        click(activity.itTvJump);
        assertOpenedMain();
        // Skipping opens the main screen without storing a login.
        assertFalse(AppPrefs.isLoggedIn());
    }
}
