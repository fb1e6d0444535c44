/*
 * Robolectric tests for the private notes tab, which start a full MainActivity, switch to tab 1
 * and find the NoteFragment among its fragments. Each test writes its own login into AppPrefs,
 * with a uid and a VIP flag, and saves NoteBean rows through LitePal; the constructor takes the
 * user id, title, content and time, in that order. The tests check both the rows bound in the
 * RecyclerView and the rows in the database. The helpers force a layout pass on the list so that
 * row view holders exist, and they idle the main looper after each click so that dialogs, toasts
 * and EventBus deliveries have happened before the test asserts.
 */
package apm.rio.photomaster.ui.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apache.rio.kluas_base.bean.LoginBean;
import apm.rio.photomaster.R;
import apm.rio.photomaster.bean.LogoutMsg;
import apm.rio.photomaster.bean.NoteBean;
import apm.rio.photomaster.ui.LoginActivity;
import apm.rio.photomaster.ui.MainActivity;
import apm.rio.photomaster.ui.NoteDetailActivity;
import app.core.common.util.DateFormatter;
import app.util.AppPrefs;

/** The private notes tab of MainActivity, its dialogs and the note detail screen. */
@RunWith(RobolectricTestRunner.class)
public class NoteFragmentTest {

    /**
     * show() replaces this with a new MainActivity each time it is called, so shadowOf(host)
     * always refers to the most recently shown screen.
     */
    private MainActivity host;

    // ---- list --------------------------------------------------------------------------------

    @Test
    public void listsTheUsersNotesNewestFirst() {
        // The note for user 8 has a time between the other two, so finding only two rows proves
        // filtering by user, not just sorting by time.
        login(7, false);
        new NoteBean("7", "旧", "a", 1000L).save();
        new NoteBean("7", "新", "b", 3000L).save();
        new NoteBean("8", "别人的", "c", 2000L).save();
        NoteFragment fragment = show();

        assertEquals(View.GONE, fragment.emptyRoot.getVisibility());
        // Only user 7's two notes are listed; the title checks then show they are ordered newest
        // first by time (3000 before 1000).
        assertEquals(2, fragment.rvNote.getAdapter().getItemCount());
        assertEquals("新", title(fragment, 0));
        assertEquals("旧", title(fragment, 1));
    }

    @Test
    public void anotherUserSeesNoneOfTheNotesAndLogoutEmptiesTheList() {
        // The note is saved before any login, and the uid 8 screen comes up empty even though a
        // note exists.
        new NoteBean("7", "七的笔记", "a", 1000L).save();
        login(8, false);
        NoteFragment other = show();
        assertEquals(View.VISIBLE, other.emptyRoot.getVisibility());

        login(7, false);
        NoteFragment fragment = show();
        assertEquals(View.VISIBLE, fragment.rvNote.getVisibility());
        // Logout is imitated by clearing the prefs and posting LogoutMsg; idle lets the fragment
        // handle the message before the visibility checks.
        AppPrefs.clearLoginInfo();
        EventBus.getDefault().post(new LogoutMsg());
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, fragment.emptyRoot.getVisibility());
        assertEquals(View.GONE, fragment.rvNote.getVisibility());
    }

    // ---- write -------------------------------------------------------------------------------

    @Test
    public void writingANoteNeedsLogin() {
        // With no login stored, the add button opens a login prompt in place of the note dialog.
        NoteFragment fragment = show();
        click(fragment.ivAdd);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("为了确保您的VIP权益，请登录账号后再体验",
                ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        // btn_ok in the prompt leads to LoginActivity.
        click(dialog.findViewById(R.id.btn_ok));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void writesANoteWithTitleAndContentForTheUser() {
        login(7, false);
        NoteFragment fragment = show();
        Dialog dialog = openNoteDialog(fragment);
        ((EditText) dialog.findViewById(R.id.tv_title)).setText("标题");
        click(dialog.findViewById(R.id.btn_ok));
        assertEquals("标题或内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(0, LitePal.where("user = ?", "7").count(NoteBean.class));

        // Read before the save so the stored time can be bounded from below; the 60-second slack
        // allows for a stored time that is coarser than this reading.
        long before = System.currentTimeMillis();
        ((EditText) dialog.findViewById(R.id.tv_content)).setText("内容");
        click(dialog.findViewById(R.id.btn_ok));

        assertFalse(dialog.isShowing());
        List<NoteBean> saved = LitePal.where("user = ?", "7").order("time desc").find(NoteBean.class);
        assertEquals(1, saved.size());
        assertEquals("内容", saved.get(0).getContent());
        // The saved time falls between the moment before the save (less 60 s) and now, so it was
        // stamped at save time.
        assertTrue(saved.get(0).getTime() >= before - 60_000 && saved.get(0).getTime() <= System.currentTimeMillis());
        assertEquals("标题", title(fragment, 0));
    }

    @Test
    public void aNonVipUserStopsAtFiveNotesAVipDoesNot() {
        login(7, false);
        // Four existing notes, with times 0 to 3, so the limit is not yet reached and the fifth
        // attempt still gets the note dialog.
        for (int i = 0; i < 4; i++) new NoteBean("7", "n" + i, "c", i).save();
        NoteFragment fragment = show();
        Dialog fifth = openNoteDialog(fragment);
        // A title field in this dialog shows it is the note editor and not the VIP prompt.
        assertNotNull(fifth.findViewById(R.id.tv_title));
        ((EditText) fifth.findViewById(R.id.tv_title)).setText("n4");
        ((EditText) fifth.findViewById(R.id.tv_content)).setText("c");
        click(fifth.findViewById(R.id.btn_ok));

        // With five notes stored, a sixth attempt by a non-VIP user opens the VIP prompt in place
        // of the editor.
        click(fragment.ivAdd);
        Dialog vip = ShadowDialog.getLatestDialog();
        assertEquals("非VIP用户最多体验5次私密记事本，是否立即开通VIP?",
                ((TextView) vip.findViewById(R.id.dialog_content)).getText().toString());
        click(vip.findViewById(R.id.btn_ok));
        // Tab index 2 is the VIP tab.
        assertEquals(2, host.tabViewPager.getCurrentItem()); // the VipMsg took MainActivity to the VIP tab
        // Still five rows: accepting the prompt saved nothing.
        assertEquals(5, LitePal.where("user = ?", "7").count(NoteBean.class));

        // The same fragment is reused without being shown again, so the limit is checked against
        // the prefs at click time; as a VIP, uid 7 gets the editor despite having five notes.
        login(7, true);
        assertNotNull(openNoteDialog(fragment).findViewById(R.id.tv_content));
    }

    // ---- read --------------------------------------------------------------------------------

    @Test
    public void tappingARowOpensTheNote() {
        login(7, false);
        // A fixed instant keeps the expected formatted date the same from run to run.
        long time = 1_600_000_000_000L;
        new NoteBean("7", "读我", "正文", time).save();
        NoteFragment fragment = show();
        click(row(fragment, 0).itemView);

        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(NoteDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The detail screen is built from the captured intent, so it shows exactly what the row
        // handed over.
        NoteDetailActivity detail = Robolectric.buildActivity(NoteDetailActivity.class, intent).setup().get();
        assertEquals("读我", detail.tvTitle.getText().toString());
        assertEquals("正文", detail.tvMsg.getText().toString());
        // Both sides use DateFormatter with the same pattern, so the check does not depend on the
        // time zone.
        assertEquals(DateFormatter.format(time, "yyyy-MM-dd HH:mm"), detail.tvTime.getText().toString());
    }

    // ---- rename and delete -------------------------------------------------------------------

    @Test
    public void renamesRefusingEmptyOrSlashAndDeletesAfterConfirm() {
        login(7, false);
        // Times 2000 and 1000 put 原名 at row 0 and 另一条 at row 1.
        new NoteBean("7", "原名", "c", 2000L).save();
        new NoteBean("7", "另一条", "c", 1000L).save();
        NoteFragment fragment = show();

        // The row's more button opens a menu dialog offering rename and delete.
        click(row(fragment, 0).itemView.findViewById(R.id.iv_more));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.id_tv_rename));
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText input = rename.findViewById(R.id.id_edit_text);
        assertEquals(View.VISIBLE, input.getVisibility());
        assertEquals("原名", input.getText().toString());
        // An empty name and a name containing a slash are both refused, and the rename dialog
        // stays open each time.
        for (String bad : new String[]{"", "a/b"}) {
            input.setText(bad);
            click(rename.findViewById(R.id.btn_ok));
            assertTrue(rename.isShowing());
        }
        // Only the latest toast is checked, which is the one for the slash.
        assertEquals("笔记名称不能包含/符号", ShadowToast.getTextOfLatestToast());
        input.setText("新名");
        click(rename.findViewById(R.id.btn_ok));
        assertEquals("新名", title(fragment, 0));
        // The title is changed in place: exactly one row is named 新名 and user 7 still has two
        // notes, not three.
        assertEquals(1, LitePal.where("title = ?", "新名").count(NoteBean.class));
        assertEquals(2, LitePal.where("user = ?", "7").count(NoteBean.class));

        // Row 1 is 另一条, which the rename left unmoved.
        click(row(fragment, 1).itemView.findViewById(R.id.iv_more));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.id_tv_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancel closes the confirm without deleting, so the count stays at two.
        click(confirm.findViewById(R.id.btn_cancel));
        assertEquals(2, LitePal.where("user = ?", "7").count(NoteBean.class));
        click(row(fragment, 1).itemView.findViewById(R.id.iv_more));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.id_tv_delete));
        // btn_ok confirms; the row is removed from both the list and the database.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        assertEquals(1, fragment.rvNote.getAdapter().getItemCount());
        assertEquals("新名", title(fragment, 0));
        assertEquals(0, LitePal.where("title = ?", "另一条").count(NoteBean.class));
    }

    // ---- storage -----------------------------------------------------------------------------

    @Test
    public void aNoteSurvivesAnAppRestart() {
        login(7, false);
        NoteFragment fragment = show();
        Dialog dialog = openNoteDialog(fragment);
        ((EditText) dialog.findViewById(R.id.tv_title)).setText("留存");
        ((EditText) dialog.findViewById(R.id.tv_content)).setText("c");
        click(dialog.findViewById(R.id.btn_ok));

        // what the app's start does again: re-open the database named in assets/litepal.xml
        LitePal.initialize(RuntimeEnvironment.getApplication());
        assertEquals("留存", title(show(), 0));
    }

    // ---- helpers -----------------------------------------------------------------------------

    private static void login(int uid, boolean vip) {
        LoginBean bean = new LoginBean();
        bean.setUid(uid);
        bean.setToken("token" + uid);
        bean.setIsVip(vip);
        AppPrefs.saveLoginInfo(bean);
    }

    /** Starts the main screen and opens its "私密笔记" tab. */
    private NoteFragment show() {
        // Each call starts a fresh main screen, which becomes the new host.
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 1 is the notes tab; false switches to it without a smooth-scroll animation.
        host.tabViewPager.setCurrentItem(1, false);
        shadowOf(getMainLooper()).idle();
        while (shadowOf(host).getNextStartedActivity() != null) ;
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NoteFragment) return (NoteFragment) fragment;
        }
        // Reached only when the main screen has no NoteFragment attached.
        throw new AssertionError("no notes tab");
    }

    private Dialog openNoteDialog(NoteFragment fragment) {
        click(fragment.ivAdd);
        return ShadowDialog.getLatestDialog();
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Forcing a measure and layout at a fixed 1080x1920 size binds the visible rows;
     * findViewHolderForAdapterPosition returns null for a position that has no bound holder.
     */
    private static RecyclerView.ViewHolder row(NoteFragment fragment, int position) {
        RecyclerView rv = fragment.rvNote;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position);
    }

    /**
     * Reads the title TextView of a bound row and fails if that row is not bound.
     */
    private static String title(NoteFragment fragment, int position) {
        return ((TextView) row(fragment, position).itemView.findViewById(R.id.tv_title)).getText().toString();
    }
}
