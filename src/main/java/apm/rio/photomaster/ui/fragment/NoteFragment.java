/*
 * Shows the signed-in user's notes, stored with LitePal, newest first, and lets the user create,
 * rename and delete them through dialogs. initView builds the adapter over the shared notes list
 * and registers on EventBus. initData and each later change call refreshNotes, which rereads the
 * database and swaps between the list and the empty view. Save, delete and rename all write to the
 * database first and then call refreshNotes, so the list is rebuilt from storage rather than
 * patched in memory. Creating a note needs a login, and users without VIP are capped by a note
 * count taken from the database.
 */
package apm.rio.photomaster.ui.fragment;

import app.util.AppPrefs;
import app.util.DialogUtils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apache.rio.kluas_base.base.App;
import apache.rio.kluas_base.base.BaseFragment;

import apm.rio.photomaster.R;
import apm.rio.photomaster.adapter.NoteAdapter;
import apm.rio.photomaster.bean.LogoutMsg;
import apm.rio.photomaster.bean.NoteBean;
import apm.rio.photomaster.bean.VipMsg;
import apm.rio.photomaster.ui.LoginActivity;
import apm.rio.photomaster.ui.NoteDetailActivity;

import app.dialog2.DialogFactory;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public class NoteFragment extends BaseFragment implements DialogFactory.NoteActionListener {

    public static final String TAG = NoteFragment.class.getSimpleName();
    @BindView(R.id.iv_add)
    public ImageView ivAdd;
    @BindView(R.id.it_toolbar)
    public LinearLayout itToolbar;
    @BindView(R.id.rv_note)
    public RecyclerView rvNote;

    @BindView(R.id.iv_icon)
    public ImageView ivIcon;
    @BindView(R.id.tv_name)
    public TextView tvName;
    @BindView(R.id.empty_root)
    public LinearLayout emptyRoot;
    /**
     * Holds the ButterKnife binding made in bindView; unbindView releases it, and a second unbind
     * throws IllegalStateException.
     */
    public Unbinder unbinder;


    public Context context;
    /**
     * The same list instance is handed to the adapter, and refreshNotes clears and refills it in
     * place, so it must not be reassigned once the adapter exists.
     */
    public ArrayList<NoteBean> notes;
    public NoteAdapter adapter;

    /**
     * These static helpers forward to the private mutators; the dialog listeners below reach them
     * through NoteFragment.this.
     */
    public static void openActivityFor(NoteFragment fragment, Class activityClass) {
        fragment.openActivity(activityClass);
    }

    public static void deleteNoteFor(NoteFragment fragment, NoteBean noteBean) {
        fragment.deleteNote(noteBean);
    }

    public static void createNoteFor(NoteFragment fragment, String title, String msg, long time) {
        fragment.saveNewNote(title, msg, time);
    }

    public static void renameNoteFor(NoteFragment fragment, NoteBean noteBean, String newname) {
        fragment.renameNote(noteBean, newname);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_note;
    }

    @Override
    public void initView(View view) {
        context = getContext();
        notes = new ArrayList<>();
        // rvNote is a ButterKnife-bound field, so bindView must already have run when this
        // executes.
        rvNote.setLayoutManager(new LinearLayoutManager(context));
        adapter = new NoteAdapter(notes, context);
        rvNote.setAdapter(adapter);
        // Paired with unregister in onDestroyView; EventBus throws if the same subscriber is
        // registered twice without unregistering in between.
        EventBus.getDefault().register(this);
    }

    @Override
    public void bindView(View view) {
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void initData() {
        // The prompt text is set once here, because setEmptyState only toggles visibility.
        tvName.setText("暂无笔记，点击右上角添\n加按钮去创建笔记吧～");
        refreshNotes();
    }

    @Override
    public void initListener() {
        // A tap opens the detail screen with the note's title, content and time under the keys
        // "title", "msg" and "time".
        adapter.setOnNoteSelectedListener((note) -> {
            Bundle bundle = new Bundle();
            bundle.putString("title", note.getTitle());
            bundle.putString("msg", note.getContent());
            bundle.putLong("time", note.getTime());
            openActivity(NoteDetailActivity.class, bundle);
        });

        // The "more" menu is placed from the icon's on-screen position, so the location must
        // be read while the view is still attached.
        adapter.setOnNoteClickListener((note, view) -> {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            showNoteMenu(location, note);
        });
    }

    @Override
    public void unbindView() {
        unbinder.unbind();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery keeps refreshNotes on the UI thread. After a logout the stored user id
     * changes, so the reload either shows that id's notes or the empty view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveLogoutMsg(LogoutMsg msg) {
        Log.d(TAG, "onReceiveLogoutMsg ");
        refreshNotes();
    }

    /**
     * Clearing first means an empty result leaves nothing behind. In the empty branch the adapter
     * is not notified; the RecyclerView is hidden by setEmptyState instead.
     */
    private void refreshNotes() {
        notes.clear();
        String userId = AppPrefs.getUserId();
        // A stored id equal to the text "null" in any letter case counts as logged out, and the
        // empty view is shown whatever the query returns.
        boolean loggedOut = "null".equalsIgnoreCase(userId);
        ArrayList<NoteBean> all = queryNotes(userId);
        if (loggedOut || all == null || all.size() == 0) {
            setEmptyState(true);
        } else {
            setEmptyState(false);
            notes.addAll(all);
            adapter.notifyDataSetChanged();
        }
    }

    @OnClick({R.id.iv_add})
    public void onViewClicked() {
        addNote();
    }

    private void setEmptyState(boolean isEmpty) {
        emptyRoot.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        rvNote.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * A user who is not logged in gets the login prompt. A logged-in non-VIP user with 5 stored
     * notes gets the VIP prompt (5 >= 5), while one with 4 notes can create another. VIP users
     * skip the count.
     */
    private void addNote() {
        if (!isLoggedIn()) {
            showLoginDialog();
        } else if (!isVip()) {
            // 非VIP用户最多保存5条笔记
            int count = countUserNotes(AppPrefs.getUserId());
            if (count >= 5) {
                showVipDialog();
            } else {
                showCreateNoteDialog();
            }
        } else {
            showCreateNoteDialog();
        }
    }

    private boolean isLoggedIn() {
        return AppPrefs.isLoggedIn();
    }

    private boolean isVip() {
        return AppPrefs.isVip();
    }

    /**
     * Counts rows whose user column equals the given value; addNote passes the current user id.
     */
    private int countUserNotes(String token) {
        return LitePal.where("user = ?", token).count(NoteBean.class);
    }


    /**
     * The width is set after show(), the order every dialog in this class follows. Confirming
     * saves the note before the dialog closes.
     */
    private void showCreateNoteDialog() {
        AlertDialog dialog = DialogFactory.getInstance().createNoteDialog(context, new DialogFactory.NoteListener() {
            @Override
            public void onCreateNote(AlertDialog alertDialog, String title, String msg, long time) {
                createNoteFor(NoteFragment.this, title, msg, time);
                alertDialog.dismiss();
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        DialogUtils.setDialogWidth(dialog, 300);
    }

    private void showLoginDialog() {
        DialogFactory.DialogParams params = new DialogFactory.DialogParams();
        params.setTitle("温馨提示");
        params.setMessage("为了确保您的VIP权益，请登录账号后再体验");
        params.setShowContent(true);
        params.setPositiveText("立即登录");

        AlertDialog dialog = DialogFactory.getInstance().createNotifyDialog(context, params, new DialogFactory.NotifyListener() {
            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(AlertDialog dialog) {
                // Confirming opens the login screen; the note list reloads later through the
                // LogoutMsg path or another refresh.
                openActivityFor(NoteFragment.this, LoginActivity.class);
                dialog.dismiss();
            }
        });
        dialog.show();
        DialogUtils.setDialogSize(dialog, 300, 230);
    }


    private void showVipDialog() {
        DialogFactory.DialogParams params = new DialogFactory.DialogParams();
        params.setTitle("温馨提示");
        params.setMessage("非VIP用户最多体验5次私密记事本，是否立即开通VIP?");
        params.setShowContent(true);
        params.setPositiveText("立即开通");

        AlertDialog dialog = DialogFactory.getInstance().createNotifyDialog(activity, params, new DialogFactory.NotifyListener() {
            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(AlertDialog dialog) {
                // Confirming only posts a VipMsg, so whatever follows is up to the subscribers of
                // that event.
                EventBus.getDefault().post(new VipMsg());
                dialog.dismiss();
            }
        });
        dialog.show();
        DialogUtils.setDialogWidth(dialog, 300);
    }


    /**
     * Passing this as the NoteActionListener routes the menu's rename and delete choices back to
     * onRenameNote and onDeleteNote. The menu is placed at the tapped icon's screen location with
     * size arguments 116 and 126.
     */
    private void showNoteMenu(int[] location, NoteBean note) {
        AlertDialog dialog = DialogFactory.getInstance().createNoteActionDialog(activity, note, this);
        dialog.show();
        DialogUtils.setDialogAtLocation(dialog, 116, 126, location);
    }

    @Override
    public void onRenameNote(AlertDialog dialog, NoteBean note) {
        dialog.dismiss();
        showRenameDialog(note);
    }

    /**
     * The input is prefilled with the current title. Empty text or text containing "/" shows a
     * toast and returns before dismiss, so the dialog stays open for another try. For example,
     * "a/b" is rejected and "ab" is saved.
     */
    private void showRenameDialog(NoteBean noteBean) {
        DialogFactory.DialogParams params = new DialogFactory.DialogParams()
                .setTitle("重命名笔记")
                .setInputText(noteBean.getTitle())
                .setShowInput(true)
                .setPositiveText(App.context.getString(R.string.dialog_default_positive_text))
                .setNegativeText(App.context.getString(R.string.dialog_default_negative_text));

        AlertDialog dialog = DialogFactory.getInstance().createInputDialog(context, params, new DialogFactory.InputListener() {
            @Override
            public void onConfirm(AlertDialog dialog, String text) {
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.showShortToast("笔记名称不能为空");
                    return;
                }
                if (text.contains("/")) {
                    ToastUtils.showShortToast("笔记名称不能包含/符号");
                    return;
                }
                renameNoteFor(NoteFragment.this, noteBean, text);
                dialog.dismiss();
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        DialogUtils.setDialogWidth(dialog, 300);
    }

    @Override
    public void onDeleteNote(AlertDialog dialog, NoteBean note) {
        dialog.dismiss();
        confirmDelete(note);
    }

    /**
     * Only onConfirm deletes; cancelling leaves the database untouched.
     */
    private void confirmDelete(NoteBean noteBean) {
        DialogFactory.DialogParams params = new DialogFactory.DialogParams();
        params.setTitle("温馨提示");
        params.setMessage("请确认是否删除该笔记");
        params.setShowContent(true);
        params.setPositiveText("确认删除");

        AlertDialog dialog = DialogFactory.getInstance().createNotifyDialog(activity, params, new DialogFactory.NotifyListener() {
            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(AlertDialog dialog) {
                deleteNoteFor(NoteFragment.this, noteBean);
                dialog.dismiss();
            }
        });
        dialog.show();
        DialogUtils.setDialogWidth(dialog, 300);
    }


    /**
     * The new row is stamped with the current user id so that queryNotes and countUserNotes find
     * it; the time comes from the create dialog.
     */
    private void saveNewNote(String title, String msg, long time) {
        String userId = AppPrefs.getUserId();
        NoteBean newNote = new NoteBean(userId, title, msg, time);
        newNote.save();
        refreshNotes();
    }

    private void deleteNote(NoteBean noteBean) {
        noteBean.delete();
        refreshNotes();
    }

    /**
     * Sorting by time descending puts the newest note first in the list.
     */
    private ArrayList<NoteBean> queryNotes(String userId) {
        return (ArrayList<NoteBean>) LitePal.where("user = ?", userId)
                .order("time desc").find(NoteBean.class);
    }

    /**
     * Only the title changes; save() on this already stored bean writes the new title back before
     * the list is reloaded.
     */
    private void renameNote(NoteBean noteBean, String newname) {
        noteBean.setTitle(newname);
        noteBean.save();
        refreshNotes();
    }
}
