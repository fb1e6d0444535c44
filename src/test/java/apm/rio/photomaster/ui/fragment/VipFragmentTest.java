/*
 * Robolectric tests for VipFragment in a bare AppCompatActivity, backed by the stub backend that
 * setUp starts after clearing any stored login. WxPayHelper and AliPayHelper each have a
 * setAnswerPaid switch that decides whether a payment is answered as paid. tearDown resets both
 * switches so a paid answer cannot carry over into another test. show waits for the plans to load
 * and lays out the grid so plan rows are bound. buy drives the pay dialog through to the dialog
 * that shows the result.
 */
package apm.rio.photomaster.ui.fragment;

import static android.os.Looper.getMainLooper;
import static apm.rio.photomaster.AccountTesting.await;
import static apm.rio.photomaster.AccountTesting.login;
import static apm.rio.photomaster.AccountTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import apache.rio.kluas_third.alipay.AliPayHelper;
import apache.rio.kluas_third.alipay.event.AliPayEvent;
import apache.rio.kluas_third.wx.pay.WxPayHelper;
import apm.rio.photomaster.R;
import apm.rio.photomaster.bean.UserMsg;
import apm.rio.photomaster.ui.LoginActivity;
import app.stub.backend.BackendServer;
import app.util.AppPrefs;

/** The plans grid, the member state, buying VIP. */
@RunWith(RobolectricTestRunner.class)
public class VipFragmentTest {

    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity host;

    @Before
    public void setUp() {
        BackendServer.start();
        AppPrefs.clearLoginInfo();
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
        // The answer switches are set through static calls, so they stay set across tests unless
        // they are put back here.
        WxPayHelper.setAnswerPaid(false);
        AliPayHelper.setAnswerPaid(false);
    }

    private VipFragment show() {
        VipFragment fragment = new VipFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView rv = fragment.itLytRecyclerView;
        // The plans come from the backend asynchronously; the three-column grid is expected to
        // hold exactly three.
        await(() -> rv.getAdapter().getItemCount() == 3);
        // The AT_MOST height lets the grid take its content height, and layout then uses that
        // measured height so every plan row is bound.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return fragment;
    }

    private View plan(VipFragment f, int position) {
        // Throws if the row at that position is not bound, which is why show and the first test
        // lay the list out.
        return f.itLytRecyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private void click(View v) {
        v.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Opens the pay dialog, picks a way to pay and pays; returns the dialog shown afterwards. */
    private Dialog buy(VipFragment f, int payRow) {
        click(f.dialogPay);
        Dialog pay = ShadowDialog.getLatestDialog();
        click(pay.findViewById(payRow));
        click(pay.findViewById(R.id.dialog_pay));
        // Waits until a dialog other than the pay dialog is showing, meaning the payment answer
        // has replaced it with a result dialog.
        await(() -> ShadowDialog.getLatestDialog() != pay && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void plansFillAThreeColumnGridWithTheLastPreselected() {
        login("13700000001");
        VipFragment f = show();
        assertEquals(3, ((GridLayoutManager) f.itLytRecyclerView.getLayoutManager()).getSpanCount());
        // On load, the last plan (index 2) is preselected.
        assertTrue(plan(f, 2).isSelected());

        click(plan(f, 0));
        // The list is laid out again after the click so the rows are rebound with the new
        // selection.
        f.itLytRecyclerView.layout(0, 0, 1080, f.itLytRecyclerView.getMeasuredHeight());
        assertTrue(plan(f, 0).isSelected());
        assertFalse(plan(f, 2).isSelected());
        click(f.dialogPay);
        // The pay button's text shows the price of the plan now selected, index 0.
        assertEquals("立即支付¥18元", text(ShadowDialog.getLatestDialog(), R.id.dialog_pay));
    }

    @Test
    public void loggedOutSeesNoMembershipAndIsSentToLogin() {
        VipFragment f = show();
        // Logged out, the header asks for login and the description says the user is not a member.
        assertEquals("点击头像登录", f.tvName.getText().toString());
        assertEquals("您还不是会员！加入我们成为VIP", f.tvDesc.getText().toString());
        click(f.ivHeader);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        click(f.dialogPay);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("为了确保您的VIP权益，请登录账号后再体验", text(dialog, R.id.dialog_content));
        click(dialog.findViewById(R.id.btn_ok));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weChatPayAnsweredUnpaidLeavesVipOff() {
        login("13700000002");
        VipFragment f = show();
        // No paid answer was set, so the WeChat payment is answered as unpaid and the result
        // dialog reports failure.
        Dialog after = buy(f, R.id.wx_rela);
        assertEquals(host.getString(R.string.pay_failed), text(after, R.id.dialog_content));
        assertFalse(AppPrefs.isVip());
        assertEquals("您还不是会员！加入我们成为VIP", f.tvDesc.getText().toString());
    }

    /**
     * Registered only in the test that needs it, and keeps the last UserMsg it receives.
     */
    public static class UserCatcher {
        public UserMsg msg;

        @Subscribe
        public void onUser(UserMsg msg) {
            this.msg = msg;
        }
    }

    @Test
    public void leavingBeforeThePaidAccountArrives() {
        login("13700000004");
        VipFragment f = show();
        UserCatcher catcher = new UserCatcher();
        EventBus.getDefault().register(catcher);
        // An AliPayEvent is posted directly with the map named paid, without going through the pay
        // dialog.
        Map<String, String> paid = new HashMap<>();
        paid.put("resultStatus", "9000");
        EventBus.getDefault().post(new AliPayEvent(paid));
        // The fragment is removed right after the answer is posted, before the account refresh it
        // starts can finish.
        host.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        // A UserMsg still arrives after removal, and the stored login survives the fragment going
        // away.
        await(() -> catcher.msg != null);
        EventBus.getDefault().unregister(catcher);
        assertTrue(AppPrefs.isLoggedIn());
    }

    @Test
    public void alipayAnsweredPaidMakesTheAccountVip() {
        // Set before show so the Alipay payment made by buy is answered as paid.
        AliPayHelper.setAnswerPaid(true);
        login("13700000003");
        VipFragment f = show();
        Dialog after = buy(f, R.id.ali_rela);
        assertEquals(host.getString(R.string.pay_success), text(after, R.id.dialog_content));
        assertTrue(AppPrefs.isVip());
        // the preselected plan is the last one: a year
        String date = LocalDate.now().plusDays(366).toString();
        assertEquals(date, AppPrefs.getVipExpireDate());
        // The description places a space before the closing parenthesis.
        assertEquals("您已经是会员(" + date + " )", f.tvDesc.getText().toString());
    }
}
