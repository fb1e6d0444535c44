/*
 * Robolectric tests that attach a MineFragment to a bare AppCompatActivity and drive it by clicks,
 * then check its header text, the activities it starts, its toasts, its dialogs and the EventBus
 * messages it posts. setUp starts the stub backend and clears the stored login and the share_info
 * key, so every test begins logged out. It then registers the test instance on EventBus, so any
 * VipMsg or LogoutMsg the fragment posts is collected in posted. Every click is followed by idling
 * the main looper, so posted work has run before a test asserts. Tests that need a real backend
 * session log in through AccountTesting and use await to wait for asynchronous results.
 */
package apm.rio.photomaster.ui.fragment;

import static android.os.Looper.getMainLooper;
import static apm.rio.photomaster.AccountTesting.await;
import static apm.rio.photomaster.AccountTesting.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import apache.rio.kluas_base.bean.LoginBean;
import apm.rio.photomaster.AccountTesting;
import apm.rio.photomaster.R;
import apm.rio.photomaster.bean.BaseModel;
import apm.rio.photomaster.bean.LogoutMsg;
import apm.rio.photomaster.bean.VipMsg;
import apm.rio.photomaster.net.api.LoginApi;
import apm.rio.photomaster.net.callback.ApiObserver;
import apm.rio.photomaster.ui.AboutUsActivity;
import apm.rio.photomaster.ui.ChangeIconActivity;
import apm.rio.photomaster.ui.ChangePwdActivity;
import apm.rio.photomaster.ui.CustomerServiceActivity;
import apm.rio.photomaster.ui.LoginActivity;
import apm.rio.photomaster.ui.SuggestionActivity;
import app.stub.backend.BackendServer;
import app.util.AppPrefs;

/** The Mine tab's header and entries, sharing, log out and delete account. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /**
     * Kept so tearDown can destroy the activity that setUp created.
     */
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity host;
    /**
     * JUnit creates a new test instance for each test method, so this list starts empty in every
     * test and index 0 is the first event that test received.
     */
    private final List<Object> posted = new ArrayList<>();

    /**
     * With EventBus's default thread mode, this runs on the thread that called post, so the event
     * is in the list as soon as the posting click returns.
     */
    @Subscribe
    public void onVipMsg(VipMsg msg) {
        posted.add(msg);
    }

    @Subscribe
    public void onLogoutMsg(LogoutMsg msg) {
        posted.add(msg);
    }

    @Before
    public void setUp() {
        BackendServer.start();
        // Both pieces of stored state are cleared so a login or share info saved by an earlier
        // test cannot leak into this one.
        AppPrefs.clearLoginInfo();
        AppPrefs.removeKey(org.robolectric.RuntimeEnvironment.getApplication(), "share_info");
        // setup() takes the activity through create, start and resume, so a fragment added later
        // is attached to a resumed host.
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host = controller.get();
        // EventBus.register fails for a class that has no @Subscribe methods, so the two
        // subscriber methods above are required.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default EventBus is a process-wide singleton, so a test instance left registered
        // would keep receiving events posted by later tests.
        EventBus.getDefault().unregister(this);
        controller.destroy();
    }

    private MineFragment show() {
        MineFragment fragment = new MineFragment();
        // commitNow runs the transaction synchronously, so the fragment's views exist before idle
        // flushes any work the fragment posted to the main looper.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(getMainLooper()).idle();
        return fragment;
    }

    private void click(View v) {
        v.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private String started() {
        // Each call removes one intent from the shadow's queue of started activities; if nothing
        // was started it returns null and this line throws.
        return shadowOf(host).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Writes a session straight into AppPrefs without contacting the backend, using the fixed uid
     * 42 and token "t".
     */
    private void storeLogin(String mobile, String nickname, boolean vip, String date) {
        LoginBean bean = new LoginBean();
        bean.setUid(42);
        bean.setToken("t");
        bean.setMobile(mobile);
        bean.setNickname(nickname);
        bean.setIsVip(vip);
        bean.setVipExpireDate(date);
        AppPrefs.saveLoginInfo(bean);
    }

    @Test
    public void headerShowsTheAccountState() {
        MineFragment f = show();
        // This is the logged-out state: a prompt in place of a description and no logout entry.
        assertEquals("你还没有登录", f.tvDec.getText().toString());
        assertEquals(host.getString(R.string.me_setting_login_default), f.tvName.getText().toString());
        assertEquals(View.GONE, f.tvLogout.getVisibility());
        click(f.ivHeader);
        assertEquals(LoginActivity.class.getName(), started());

        // The prefs are changed without any lifecycle event, so onResume is called directly to
        // make the fragment read them again.
        storeLogin("13912345678", "", false, "");
        f.onResume();
        // With an empty nickname the mobile number is shown masked: 13912345678 keeps its first
        // three and last four digits and becomes 139****5678.
        assertEquals("139****5678", f.tvName.getText().toString());
        assertEquals("非会员用户", f.tvDec.getText().toString());
        assertEquals(View.GONE, f.ivHeaderVip.getVisibility());
        // Once logged in, the header no longer leads to login, so it is disabled.
        assertFalse(f.ivHeader.isEnabled());

        // A non-empty nickname is shown in place of the mobile number, and the VIP badge appears
        // when isVip is set.
        storeLogin("", "小明", true, "2099-01-01");
        f.onResume();
        assertEquals("小明", f.tvName.getText().toString());
        assertEquals("2099-01-01 到期", f.tvDec.getText().toString());
        assertEquals(View.VISIBLE, f.ivHeaderVip.getVisibility());

        // a VIP without a date gets the notice, not "null 到期"
        storeLogin("", "小明", true, null);
        f.onResume();
        assertEquals(host.getString(R.string.vip_notify_vip), f.tvDec.getText().toString());
    }

    @Test
    public void entriesOpenTheirScreensAndTheBannerNeedsLogin() {
        MineFragment f = show();
        // While logged out, the banner only shows a toast and the change-icon entry starts
        // nothing; the empty list confirms that no VipMsg was posted either.
        click(f.topBanner);
        assertEquals("请先登录账号后再体验", ShadowToast.getTextOfLatestToast());
        click(f.itemChangeicon);
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(posted.isEmpty());

        storeLogin("13912345678", "", false, "");
        click(f.topBanner);
        // When logged in, the banner posts a VipMsg for some other listener to act on; it does not
        // start an activity.
        assertTrue(posted.get(0) instanceof VipMsg);
        click(f.itemChangeicon);
        assertEquals(ChangeIconActivity.class.getName(), started());
        click(f.itemChangePw);
        assertEquals(ChangePwdActivity.class.getName(), started());
        click(f.itemFeedback);
        assertEquals(SuggestionActivity.class.getName(), started());
        click(f.itemAboutus);
        assertEquals(AboutUsActivity.class.getName(), started());
        click(f.ivKefu);
        assertEquals(CustomerServiceActivity.class.getName(), started());
    }

    @Test
    public void shareSendsTheStoredShareInfo() {
        MineFragment f = show();
        // setUp removed share_info, so the test waits until it has been written again and the
        // share dialog has something to send.
        await(() -> !"".equals(AppPrefs.getValue(host, "share_info", "")));
        click(f.ivShare);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Choosing the friends-circle target shows a confirming toast and dismisses the dialog.
        click(dialog.findViewById(R.id.share_pyq));
        assertEquals("已分享到朋友圈", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // the pay tab hears the same WeChat answer and must not take it for a payment
        VipFragment vip = new VipFragment();
        // A VipFragment is attached beside the Mine tab so it receives the same share answer.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, vip).commitNow();
        click(f.ivShare);
        Dialog second = ShadowDialog.getLatestDialog();
        click(second.findViewById(R.id.share_wx));
        assertEquals("已分享给微信好友", ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the share dialog, which shows that the VIP tab opened no
        // payment-result dialog in response.
        assertEquals(second, ShadowDialog.getLatestDialog());
    }

    @Test
    public void logoutEndsTheSessionAtTheBackend() {
        // The token of the real backend session is kept so it can be replayed after logout.
        String token = login("13600000001").getToken();
        MineFragment f = show();
        click(f.tvLogout);
        // btn_left is the button in this confirm dialog that carries on with the logout.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_left));
        // Logout calls the backend, so the test waits until the stored login has been cleared.
        await(() -> !AppPrefs.isLoggedIn());
        assertEquals(host.getString(R.string.me_setting_logout_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(posted.get(0) instanceof LogoutMsg);
        assertEquals("你还没有登录", f.tvDec.getText().toString());

        // the old token is no longer known
        LoginBean stale = new LoginBean();
        stale.setUid(1);
        stale.setToken(token);
        AppPrefs.saveLoginInfo(stale);
        AtomicReference<BaseModel<LoginBean>> answer = new AtomicReference<>();
        // Only onNext is overridden; the answer is captured in an AtomicReference because it
        // arrives on another thread.
        LoginApi.fetchLoginInfo(new ApiObserver<BaseModel<LoginBean>>() {
            @Override
            public void onNext(BaseModel<LoginBean> model) {
                answer.set(model);
            }
        });
        await(() -> answer.get() != null);
        assertTrue(answer.get().isUnauthorized());
    }

    @Test
    public void deleteAccountForgetsTheAccount() {
        // The uid of the first account, to compare against the account that is created after
        // deletion.
        int uid = login("13600000002").getUid();
        MineFragment f = show();
        click(f.ivDestory);
        // btn_left confirms the deletion in the dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_left));
        await(() -> !AppPrefs.isLoggedIn());
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        assertTrue(posted.get(0) instanceof LogoutMsg);
        // Logging in with the same number after deletion returns a different uid, so the backend
        // has created a new account.
        assertNotEquals(uid, AccountTesting.login("13600000002").getUid());
    }
}
