/*
 * Builds the app's AlertDialogs from inflated layouts, one factory method per dialog kind, reached
 * through a lazily created shared instance. Each method inflates a layout, finds its views, fills
 * them from arguments or a DialogParams, wires clicks to a nested listener interface and returns
 * the dialog unshown, so the caller calls show() and decides when to dismiss. Listener methods
 * receive the dialog itself, which is how callers close it: apart from the input dialogs' close
 * icon and the message dialog's builder buttons, no click handler here dismisses anything.
 * DialogParams carries texts and visibility flags, with defaults read from App.context string
 * resources.
 */
package app.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import apache.rio.kluas_base.base.App;

import apm.rio.photomaster.R;
import apm.rio.photomaster.bean.NoteBean;

import app.core.common.util.DateFormatter;
import tools.ui.common.util.InputUtils;

import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;

import app.util.ToastUtils;

import java.lang.ref.WeakReference;

/**
 * 类描述：dialog工厂类
 * <p>使用懒汉式单例
 */
public class DialogFactory {


    /**
     * Shared instance, set on the first getInstance call and never reset by this class; the
     * factory keeps no other state, so every method can be called on it from any screen.
     */
    public static DialogFactory instance;

    /**
     * Double-checked creation: the unlocked check skips the lock once the instance exists, and the
     * check inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static DialogFactory getInstance() {
        if (instance == null) {
            synchronized (DialogFactory.class) {
                if (instance == null) {
                    instance = new DialogFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Menu pinned to the bottom of the screen for one folder: rename, set thumbnail, delete and
     * cancel each call the matching listener method with this dialog and the folder. No entry
     * closes the dialog itself, so listener must be non-null and handle dismissal.
     */
    public AlertDialog createFolderDialog(Context context, ImageFolder folder, FolderActionListener listener) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_folder_item, null);
        TextView id_tv_rename = rootView.findViewById(R.id.id_tv_rename);
        TextView id_tv_thumb = rootView.findViewById(R.id.id_tv_thumb);
        TextView id_tv_delete = rootView.findViewById(R.id.id_tv_delete);
        TextView id_tv_cancle = rootView.findViewById(R.id.id_tv_cancle);
        // create() builds the dialog and its window at once, which is why getWindow() below can be
        // styled before the caller shows it.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(rootView);
        // Each lambda captures the same dialog and folder, so the listener always gets back the
        // exact instance it was built for.
        id_tv_rename.setOnClickListener(v -> listener.onRename(dialog, folder));
        id_tv_thumb.setOnClickListener(v -> listener.onSetThumbnail(dialog, folder));
        id_tv_delete.setOnClickListener(v -> listener.onDelete(dialog, folder));
        id_tv_cancle.setOnClickListener(v -> listener.onCancel(dialog));
        Window window = dialog.getWindow();
        if (null != window) {
            // A transparent window background lets the inflated layout's own background show
            // instead of the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActivityStyle);
            // The width and height edits are made on the window's attribute object and are applied
            // when it is passed back through setAttributes below; MATCH_PARENT spreads the menu
            // across the screen width while WRAP_CONTENT keeps its height to the content.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // ADJUST_RESIZE makes the window resize rather than be covered if a keyboard opens
            // while the dialog is up.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            window.setAttributes(layoutParams);
        }
        return dialog;
    }

    /**
     * Callbacks for the folder menu; each receives the dialog so the implementation can dismiss it
     * after acting.
     */
    public interface FolderActionListener {
        void onDelete(AlertDialog dialog, ImageFolder folder);

        void onRename(AlertDialog dialog, ImageFolder folder);

        void onSetThumbnail(AlertDialog dialog, ImageFolder folder);

        void onCancel(AlertDialog dialog);
    }


    /**
     * Same construction as createFolderDialog, but centered and with no cancel entry, so apart
     * from the three actions it closes only through the dialog's default cancel behaviour.
     */
    public AlertDialog createAlbumDialog(Context context, ImageFolder folder, AlbumActionListener listener) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_album_item, null);
        TextView id_tv_rename = rootView.findViewById(R.id.id_tv_rename);
        TextView id_tv_delete = rootView.findViewById(R.id.id_tv_delete);
        TextView id_tv_thumbnail = rootView.findViewById(R.id.id_tv_thumbnail);
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(rootView);
        id_tv_rename.setOnClickListener(v -> listener.onRename(dialog, folder));
        id_tv_thumbnail.setOnClickListener(v -> listener.onSetThumbnail(dialog, folder));
        id_tv_delete.setOnClickListener(v -> listener.onDelete(dialog, folder));
        Window window = dialog.getWindow();
        if (null != window) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.ActivityStyle);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            window.setAttributes(layoutParams);
        }
        return dialog;
    }

    public interface AlbumActionListener {
        void onDelete(AlertDialog dialog, ImageFolder folder);

        void onRename(AlertDialog dialog, ImageFolder folder);

        void onSetThumbnail(AlertDialog dialog, ImageFolder folder);
    }

    /**
     * Two-item menu for a note; rename and delete pass the bean through unchanged, and the window
     * gets the same transparent, full-width, centered setup as the album menu.
     */
    public AlertDialog createNoteActionDialog(Context context, NoteBean bean, NoteActionListener listener) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_note_item, null);
        TextView id_tv_rename = rootView.findViewById(R.id.id_tv_rename);
        TextView id_tv_delete = rootView.findViewById(R.id.id_tv_delete);
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(rootView);
        id_tv_rename.setOnClickListener(v -> listener.onRenameNote(dialog, bean));
        id_tv_delete.setOnClickListener(v -> listener.onDeleteNote(dialog, bean));
        Window window = dialog.getWindow();
        if (null != window) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.ActivityStyle);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            window.setAttributes(layoutParams);
        }
        return dialog;
    }

    public interface NoteActionListener {
        void onDeleteNote(AlertDialog dialog, NoteBean bean);

        void onRenameNote(AlertDialog dialog, NoteBean bean);
    }

    /**
     * Only gravity is changed here, so this dialog keeps the theme's default background and width;
     * the image tap calls onConfirm and the delete icon onCancel, and neither closes the dialog.
     */
    public AlertDialog createKefuDialog(Context context, KefuListener listener) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_kefu_lyt, null);
        ImageView ivDel = rootView.findViewById(R.id.iv_del);
        ImageView iv_kefu = rootView.findViewById(R.id.iv_kefu);
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(rootView);
        iv_kefu.setOnClickListener(v -> listener.onConfirm(dialog));
        ivDel.setOnClickListener(v -> listener.onCancel(dialog));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        return dialog;
    }

    public interface KefuListener {
        void onCancel(AlertDialog dialog);

        void onConfirm(AlertDialog dialog);
    }

    /**
     * 创建分享对话框
     *
     * @param context
     * @return
     */
    public AlertDialog createShareDialog(Context context, ShareListener listener) {
        // Each of the three icons maps to one ShareListener method with this dialog; as in the
        // other icon dialogs only the gravity is adjusted.
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_share_lyt, null);
        ImageView iv_wx = rootView.findViewById(R.id.share_wx);
        ImageView iv_pyq = rootView.findViewById(R.id.share_pyq);
        ImageView iv_qq = rootView.findViewById(R.id.share_qq);
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(rootView);
        // onClose is never called from this dialog.
        iv_wx.setOnClickListener(v -> listener.onShareWx(dialog));
        iv_pyq.setOnClickListener(v -> listener.onShareMoments(dialog));
        iv_qq.setOnClickListener(v -> listener.onShareQq(dialog));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        return dialog;
    }

    /**
     * 创建支付对话框
     *
     * @param context
     * @param price
     * @param listener
     * @return
     */
    public AlertDialog createPayDialog(Context context, String price, PayListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pay_lyt, null);
        TextView tv_pay = view.findViewById(R.id.dialog_pay);
        // The price becomes the pay button's own label, so the same TextView is both the amount
        // display and the trigger for onPay.
        tv_pay.setText(price);
        RelativeLayout rela_wx = view.findViewById(R.id.wx_rela);
        CheckBox cb_wx = view.findViewById(R.id.cb_wx);
        CheckBox cb_ali = view.findViewById(R.id.cb_ali);
        RelativeLayout rela_ali = view.findViewById(R.id.ali_rela);
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(view);
        // The two row handlers make the checkboxes act as a radio pair: tapping the row of an
        // unchecked option checks it and unchecks the other, and tapping the row of the checked
        // one does nothing. For example, with cb_ali checked, a tap on rela_wx reads
        // checked=false, sets cb_wx to true and cb_ali to false.
        rela_wx.setOnClickListener(v -> {
            boolean checked = cb_wx.isChecked();
            if (checked) {
                return;
            }
            cb_wx.setChecked(!checked);
            cb_ali.setChecked(checked);
        });
        rela_ali.setOnClickListener(v -> {
            boolean checked = cb_ali.isChecked();
            if (checked) {
                return;
            }
            cb_ali.setChecked(!checked);
            cb_wx.setChecked(checked);
        });
        // Both flags are read at tap time and handed on; if neither row was tapped and neither box
        // started checked, both are false, so onPay must handle that case. The dialog stays open.
        tv_pay.setOnClickListener(v -> {
            boolean isWxPay = cb_wx.isChecked();
            boolean isAliPay = cb_ali.isChecked();
            Log.d("tellmewhy", "isWxPay :" + isWxPay);
            Log.d("tellmewhy", "isAliPay :" + isAliPay);
            listener.onPay(dialog, isWxPay, isAliPay);

        });
        Window window = dialog.getWindow();
        // Pinned to the bottom, keeping the theme's default background and width.
        window.setGravity(Gravity.BOTTOM);
        return dialog;
    }

    /*** 对话框参数 */
    public static class DialogParams {
        /**
         * Every default is looked up from App.context when a DialogParams is constructed, so
         * App.context must already be set; the setters return this so calls chain, as in new
         * DialogParams().setTitle(t).setShowInput(true).
         */
        public String title = App.context.getString(R.string.dialog_default_title); //标题
        public String message = App.context.getString(R.string.dialog_default_message); //消息
        public String positiveText = App.context.getString(R.string.dialog_default_positive_text); //确定文本
        public String negativeText = App.context.getString(R.string.dialog_default_negative_text); //取消文本
        /**
         * Decides whether the input dialogs show their EditText and ask for the keyboard when
         * shown.
         */
        public boolean showInput = false;

        /**
         * When false the sure, notify and choose dialogs hide their message view; when true that
         * view keeps its layout visibility.
         */
        public boolean showContent = true;
        /**
         * Prefills the field in createInputDialog and createSimpleEditDialog; createEditDialog
         * prefills from message instead.
         */
        public String inputText = ""; //输入文本

        public String getMessage() {
            return message;
        }

        public String getInputText() {
            return inputText;
        }

        public String getPositiveText() {
            return positiveText;
        }

        /**
         * Static form of isShowInput used by the show listeners; it reads the primitive field, so
         * it returns a plain boolean.
         */
        public static boolean isInputEnabled(DialogParams params) {
            return params.showInput;
        }

        public DialogParams setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Boxed return of a primitive field, so the value is never null; the dialogs unbox it in
         * their negation checks.
         */
        public Boolean isShowContent() {
            return showContent;
        }

        /**
         * The Boolean overloads unbox their argument into the primitive field, so passing null
         * throws NullPointerException; a literal true or false resolves to the boolean overload
         * without boxing.
         */
        public DialogParams setShowContent(Boolean showContent) {
            this.showContent = showContent;
            return this;
        }

        public Boolean isShowInput() {
            return showInput;
        }

        public String getTitle() {
            return title;
        }

        public DialogParams setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getNegativeText() {
            return negativeText;
        }

        public DialogParams setInputText(String inputText) {
            this.inputText = inputText;
            return this;
        }

        public DialogParams setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public DialogParams setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public DialogParams setShowContent(boolean showContent) {
            this.showContent = showContent;
            return this;
        }

        public DialogParams setShowInput(boolean showInput) {
            this.showInput = showInput;
            return this;
        }

        public DialogParams setShowInput(Boolean showInput) {
            this.showInput = showInput;
            return this;
        }

    }

    /**
     * 快捷创建loading dialog
     *
     * @param context
     * @param msg
     * @return
     */
    public AlertDialog createLoadingDialog(Context context, String msg, boolean cancelable) {
        // 加载布局
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_load_item, null);
        // No listener or window styling: the message is the only content, and cancelable false
        // keeps the back key from closing the dialog, leaving dismissal to the caller.
        TextView tvMessage = rootView.findViewById(R.id.dialog_progress_tv_message);
        // 为每个dialog设置显示文本
        tvMessage.setText(msg);

        return new AlertDialog.Builder(context)
                .setView(rootView)
                .setCancelable(cancelable)
                .create();
    }

    /**
     * 创建输入提示对话框
     *
     * @param context passed in
     * @param params  参数
     * @return dialog
     */
    public AlertDialog createInputDialog(Context context, DialogParams params, InputListener listener) {
        // 加载布局
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_item, null);
        // The title, confirm text and optional input field come from params. With input shown, an
        // empty inputText leaves the field as inflated with the cursor at 0, while a text such as
        // "abc" is filled in with the cursor after it at 3.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(rootView);
        TextView tv_title = rootView.findViewById(R.id.title);
        ImageView ivDel = rootView.findViewById(R.id.iv_del);
        TextView btnOk = rootView.findViewById(R.id.btn_ok);
        EditText eTxt = rootView.findViewById(R.id.id_edit_text);

        // Defaults hide the input field, since showInput starts false.
        if (params == null) {
            params = new DialogParams();
        }
        tv_title.setText(params.getTitle());
        btnOk.setText(params.getPositiveText());

        if (params.isShowInput()) {
            eTxt.setVisibility(View.VISIBLE);
            // Its length is read even when empty, so inputText must be non-null while input is
            // shown.
            String inputText = params.getInputText();
            if (!TextUtils.isEmpty(inputText)) {
                eTxt.setText(inputText);
            }
            eTxt.setSelection(inputText.length() == 0 ? 0 : inputText.length());
        } else {
            eTxt.setVisibility(View.GONE);
        }

        // The close icon reports onCancel and then dismisses, but only when a listener exists;
        // with a null listener the icon does nothing.
        ivDel.setOnClickListener((v) -> {
            if (listener != null) {
                listener.onCancel(dialog);
                dialog.dismiss();
            }
        });
        // Confirm passes the field's current text untrimmed and leaves the dialog open, so
        // onConfirm decides whether to dismiss, for example after validating the text.
        btnOk.setOnClickListener((v) -> {
            if (listener != null)
                listener.onConfirm(dialog, eTxt.getText().toString());
        });

        // The back key still cancels, which closes the dialog without calling listener.onCancel,
        // while taps outside are ignored.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        // Copied into an effectively final local because params was reassigned above and a lambda
        // cannot capture a reassigned variable.
        DialogParams finalParams = params;
        // The keyboard request waits for the show callback, when the field sits in a visible
        // window; it asks App.context's input method service with SHOW_IMPLICIT and runs only when
        // input is enabled.
        dialog.setOnShowListener(dialogInterface -> {
            if (DialogParams.isInputEnabled(finalParams)) {
                InputMethodManager imm = (InputMethodManager) App.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(eTxt, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        return dialog;
    }


    /**
     * 创建输入提示对话框
     *
     * @param context passed in
     * @param params  参数
     * @return dialog
     */
    public AlertDialog createEditDialog(Context context, DialogParams params, InputListener listener) {
        // 加载布局
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_item, null);
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(rootView);
        TextView tv_title = rootView.findViewById(R.id.title);
        ImageView id_del = rootView.findViewById(R.id.iv_del);
        TextView btnOk = rootView.findViewById(R.id.btn_ok);
        EditText eTxt = rootView.findViewById(R.id.id_edit_text);

        // A null params falls back to the default texts with input hidden, as in the input dialog.
        if (params == null) {
            params = new DialogParams();
        }
        // Unlike createInputDialog this prefills from message, which defaults to the
        // dialog_default_message string, not from inputText.
        String msg = params.getMessage();
        tv_title.setText(params.getTitle());
        btnOk.setText(params.getPositiveText());

        if (params.isShowInput()) {
            eTxt.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(msg)) {
                eTxt.setText(msg);
            } else {
                // With an empty message the field's inflated text is trimmed and written back, so
                // surrounding spaces are dropped; for example " x " becomes "x" and the cursor
                // lands at 1.
                msg = eTxt.getText().toString().trim();
                eTxt.setText(msg);
            }
            eTxt.setSelection(msg.length() == 0 ? 0 : msg.length());
        } else {
            eTxt.setVisibility(View.GONE);
        }
        // Same close and confirm handling as createInputDialog: close dismisses only with a
        // listener, confirm never dismisses.
        id_del.setOnClickListener((v) -> {
            if (listener != null) {
                listener.onCancel(dialog);
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener((v) -> {
            if (listener != null)
                listener.onConfirm(dialog, eTxt.getText().toString());
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        DialogParams finalParams = params;
        dialog.setOnShowListener(dialogInterface -> {
            if (DialogParams.isInputEnabled(finalParams)) {
                InputMethodManager imm = (InputMethodManager) App.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(eTxt, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        return dialog;
    }


    /**
     * 创建输入提示对话框
     *
     * @param context passed in
     * @param params  参数
     * @return dialog
     */
    public AlertDialog createSimpleEditDialog(Context context, DialogParams params, InputListener listener) {
        // 加载布局
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_item_1, null);
        // Same steps as createInputDialog with a layout whose close icon is not wired, so onCancel
        // is never called and the back key closes the dialog without telling the listener.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(rootView);
        TextView tv_title = rootView.findViewById(R.id.title);
        TextView btnOk = rootView.findViewById(R.id.btn_ok);
        EditText eTxt = rootView.findViewById(R.id.id_edit_text);

        if (params == null) {
            params = new DialogParams();
        }
        tv_title.setText(params.getTitle());
        btnOk.setText(params.getPositiveText());

        if (params.isShowInput()) {
            eTxt.setVisibility(View.VISIBLE);
            String msg = params.getInputText();
            // Unlike createInputDialog, the text is set even when empty, replacing any text the
            // layout gave the field; msg must be non-null for the length read.
            eTxt.setText(msg);
            eTxt.setSelection(msg.length() == 0 ? 0 : msg.length());
        } else {
            eTxt.setVisibility(View.GONE);
        }
        btnOk.setOnClickListener((v) -> {
            if (listener != null)
                listener.onConfirm(dialog, eTxt.getText().toString());
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        DialogParams finalParams = params;
        dialog.setOnShowListener(dialogInterface -> {
            if (DialogParams.isInputEnabled(finalParams)) {
                InputMethodManager imm = (InputMethodManager) App.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(eTxt, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        return dialog;
    }

    /**
     * Shared by the three input dialogs; onCancel is reached only from a close icon, which
     * createSimpleEditDialog does not wire.
     */
    public interface InputListener {
        void onConfirm(AlertDialog dialog, String input);

        void onCancel(AlertDialog dialog);
    }

    /**
     * 创建确保确认对话框
     *
     * @param context
     * @param params
     * @param listener
     * @return
     */
    public AlertDialog createSureDialog(Context context, DialogParams params, SureListener listener) {
        // 加载布局
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_sure_lyt_1, null);
        // params and listener are used without null checks, so both must be non-null.
        TextView tv_title = rootView.findViewById(R.id.dialog_title);
        TextView tv_content = rootView.findViewById(R.id.dialog_content);
        ImageView ivDel = rootView.findViewById(R.id.iv_del);
        TextView btnOk = rootView.findViewById(R.id.btn_ok);

        tv_title.setText(params.getTitle());
        tv_content.setText(params.getMessage());
        btnOk.setText(params.getPositiveText());
        // Hiding is one-way here: with showContent true the content view keeps its layout
        // visibility.
        if (!params.isShowContent()) {
            tv_content.setVisibility(View.GONE);
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .create();
        dialog.setView(rootView);
        // The close icon calls onClose and the button onConfirm; neither dismisses the dialog.
        ivDel.setOnClickListener(v -> listener.onClose(dialog));
        btnOk.setOnClickListener(v -> listener.onConfirm(dialog));
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        return dialog;
    }

    public interface SureListener {
        void onClose(AlertDialog dialog);

        void onConfirm(AlertDialog dialog);
    }

    /**
     * 创建通知对话框
     *
     * @param context
     * @param params
     * @param listener
     * @return
     */
    public AlertDialog createNotifyDialog(Context context, DialogParams params, NotifyListener listener) {
        // 加载布局
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_notifys_lyt, null);
        // No title view is filled; the message and positive text come from params, and a null
        // listener leaves both buttons inert.
        TextView tv_content = rootView.findViewById(R.id.dialog_content);
        TextView btnOk = rootView.findViewById(R.id.btn_ok);
        TextView btnCancel = rootView.findViewById(R.id.btn_cancel);

        tv_content.setText(params.getMessage());
        btnOk.setText(params.getPositiveText());
        if (!params.isShowContent()) {
            tv_content.setVisibility(View.GONE);
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .create();
        dialog.setView(rootView);
        btnOk.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm(dialog);
            }
        });

        btnCancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel(dialog);
            }
        });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        return dialog;
    }

    public interface NotifyListener {
        void onCancel(AlertDialog dialog);

        void onConfirm(AlertDialog dialog);
    }

    /**
     * 创建笔记对话框
     *
     * @param context
     * @param listener
     * @return
     */
    public AlertDialog createNoteDialog(Context context, NoteListener listener) {
        // 加载布局
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_note_lyt, null);
        // New-note form with title and content fields, a time label, and confirm and close
        // controls; neither control dismisses the dialog.
        ImageView ivDel = rootView.findViewById(R.id.iv_del);
        EditText tv_title = rootView.findViewById(R.id.tv_title);
        EditText tv_content = rootView.findViewById(R.id.tv_content);
        TextView btnOk = rootView.findViewById(R.id.btn_ok);


        // Taken once when the dialog is built, not when confirm is tapped, so a dialog left open
        // for ten minutes still reports its build time to onCreateNote.
        long timeStamp = System.currentTimeMillis();
        TextView tv_time = rootView.findViewById(R.id.tv_time);
        // The label reads the clock again and shows it to the minute, so it matches timeStamp
        // unless the two reads straddle a minute boundary.
        tv_time.setText(DateFormatter.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));

        AlertDialog dialog = new AlertDialog.Builder(context)
                .create();
        dialog.setView(rootView);
        btnOk.setOnClickListener(v -> {
            // Both fields are trimmed before the check, so whitespace-only input counts as empty;
            // for example title " " with content "hi" shows the toast and returns, keeping the
            // dialog open. The check runs even with a null listener.
            String titleTxt = tv_title.getText().toString().trim();
            String contentTxt = tv_content.getText().toString().trim();
            if (TextUtils.isEmpty(titleTxt) || TextUtils.isEmpty(contentTxt)) {
                ToastUtils.showShortToast("标题或内容不能为空");
                return;
            }
            if (listener != null) {
                listener.onCreateNote(dialog, titleTxt, contentTxt, timeStamp);
            }
        });

        ivDel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel(dialog);
            }
        });

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        return dialog;
    }

    /**
     * onCreateNote only ever receives trimmed, non-empty title and content.
     */
    public interface NoteListener {
        void onCreateNote(AlertDialog dialog, String title, String content, long timeStamp);

        void onCancel(AlertDialog dialog);
    }

    /**
     * 创建选择对话框
     *
     * @param context
     * @param params
     * @param listener
     * @return
     */
    public AlertDialog createChooseDialog(Context context, DialogParams params, ChooseListener listener) {
        // 加载布局
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_choose_lyt, null);
        // params and listener are used without null checks, so both must be non-null.
        TextView tv_title = rootView.findViewById(R.id.dialog_title);
        TextView tv_content = rootView.findViewById(R.id.dialog_content);
        ImageView ivDel = rootView.findViewById(R.id.iv_del);
        TextView btnLeft = rootView.findViewById(R.id.btn_left);

        tv_title.setText(params.getTitle());
        tv_content.setText(params.getMessage());
        // Only one action button is wired: the close icon calls onCloseClick and the button
        // onLeftClick.
        btnLeft.setText(params.getPositiveText());
        if (!params.isShowContent()) {
            tv_content.setVisibility(View.GONE);
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .create();
        dialog.setView(rootView);
        ivDel.setOnClickListener(v -> listener.onCloseClick(dialog));
        btnLeft.setOnClickListener(v -> listener.onLeftClick(dialog));
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        return dialog;
    }

    public interface ChooseListener {
        void onLeftClick(AlertDialog dialog);

        void onCloseClick(AlertDialog dialog);
    }



    /*** icon Dialog */
    public interface IconListener {
        void onClose(AlertDialog dialog);

        void onConfirm(AlertDialog dialog);
    }

    /**
     * 创建带图标的对话框
     *
     * @param context
     * @param msg
     * @param listener
     * @return
     */
    public AlertDialog createIconDialog(Context context, String msg, IconListener listener) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_icon_lyt, null);
        // An empty or null msg keeps whatever text the layout gave tv_msg.
        TextView tv_ok = rootView.findViewById(R.id.btn_ok);
        TextView tv_msg = rootView.findViewById(R.id.tv_msg);
        if (!TextUtils.isEmpty(msg)) {
            tv_msg.setText(msg);
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .create();
        dialog.setView(rootView);

        // Only onConfirm is ever called from this dialog; nothing here triggers onClose.
        tv_ok.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm(dialog);
            }
        });
        // Same transparent, full-width, centered window setup as the album and note menus.
        Window window = dialog.getWindow();
        if (null != window) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.ActivityStyle);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            window.setAttributes(layoutParams);
        }
        return dialog;
    }


    /**
     * 创建隐私政策对话框
     *
     * @param context
     * @return
     */
    public AlertDialog createPolicyDialog(Context context, @NonNull PolicyListener listener) {
        // The consent text is assembled from four spans around the app name, with the two
        // bracketed titles as red, non-underlined tap targets.
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_policy_lyt, null);
        TextView tv_ok = rootView.findViewById(R.id.tv_ok);
        TextView dialogDesc = rootView.findViewById(R.id.dialog_desc);
        TextView tvBrowser = rootView.findViewById(R.id.tv_browser);

        //获取配置字符串
        String appName = context.getResources().getString(R.string.app_name);
        //初始化span对象
        SpannableString span1 = new SpannableString("欢迎使用" + appName + "!" + appName + "非常重视您的隐私和个人信息保护。在您使用前，请认真阅读");
        SpannableString span2 = new SpannableString("《用户协议》");
        SpannableString span3 = new SpannableString("《隐私政策》");
        SpannableString span4 = new SpannableString("，您阅读及同意全部条款后方可开始使用本软件。");
        // The span covers span2 from 0 to its length; EXCLUSIVE_EXCLUSIVE keeps text added later
        // at either edge out of the clickable area.
        span2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // The no-argument methods are for the link taps. The dialog ones are for the
                // buttons.
                listener.onUserPrivacyClick();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super applies the default link colour and underline first, so the two calls
                // after it must come afterwards to override them.
                super.updateDrawState(ds);
                ds.setColor(Color.RED);
                ds.setUnderlineText(false);
            }
        }, 0, span2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        span3.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                listener.onPrivacyClick();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.RED);
                ds.setUnderlineText(false);
            }
        }, 0, span3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //将各段span依次追加到文本中
        dialogDesc.append(span1);
        // append keeps the spans and adds each piece after any text the layout already gave
        // dialogDesc, giving span1, span2, the joining character, span3, span4 in that order.
        dialogDesc.append(span2);
        dialogDesc.append("和");
        dialogDesc.append(span3);
        dialogDesc.append(span4);
        //如果想要响应点击。这必须设置
        dialogDesc.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(rootView);
        // onAgree is the agree action and onCancel the browse action.
        // Neither dismisses the dialog here.
        tv_ok.setOnClickListener(l -> listener.onAgree(dialog));
        tvBrowser.setOnClickListener(l -> listener.onCancel(dialog));
        Window window = dialog.getWindow();
        // Centered, keeping the theme's default background and width.
        window.setGravity(Gravity.CENTER);
        return dialog;
    }

    /**
     * onAgree and onCancel come from the buttons and carry the dialog; the two no-argument methods
     * come from the link taps, so closing the dialog has to happen in the button callbacks.
     */
    public interface PolicyListener {
        void onAgree(AlertDialog dialog);

        void onCancel(AlertDialog dialog);

        void onUserPrivacyClick();

        void onPrivacyClick();
    }

    public interface ShareListener {
        void onClose(AlertDialog dialog);

        void onShareQq(AlertDialog dialog);

        void onShareWx(AlertDialog dialog);

        void onShareMoments(AlertDialog dialog);
    }

    public interface PayListener {
        void onPay(AlertDialog dialog, boolean isWxPay, boolean isAliPay);
    }

    /**
     * Uses the builder's own message and buttons, which AlertDialog dismisses after either click;
     * the positive click is forwarded with the DialogInterface and the button id, so
     * positiveListener must be non-null.
     */
    public AlertDialog createMessageDialog(Context context, String msg, final DialogInterface.OnClickListener positiveListener) {
        return new AlertDialog.Builder(context)
                .setMessage(msg)
                .setNegativeButton("取消", (di, i) -> di.dismiss())
                .setPositiveButton("确定", (di, i) -> positiveListener.onClick(di, i))
                .create();
    }


    /**
     * 创建专辑提示对话框
     *
     * @param context
     * @param msg
     * @param listener
     * @return
     */
    public AlertDialog createAlbumNotifyDialog(Context context, String msg, AlbumNotifyListener listener) {
        // The confirm button reports the checkbox state at tap time, so the caller learns the
        // confirmation and the box choice in one call.
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_album_notify, null);
        TextView dialog_msg = rootView.findViewById(R.id.dialog_msg);
        TextView dialog_ok = rootView.findViewById(R.id.dialog_ok);
        CheckBox dialog_cb = rootView.findViewById(R.id.dialog_cb);

        dialog_msg.setText(msg);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .create();
        dialog.setView(rootView);
        dialog_ok.setOnClickListener(v -> listener.onConfirm(dialog, dialog_cb.isChecked()));
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // Back key cancels without calling the listener, while taps outside are ignored.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        String positiveTxt = "我知道了";
        // The confirm button reaches InputUtils.startCountDown with its label through a
        // WeakReference, which does not keep the button alive if the dialog goes away first; the
        // call is made at build time, before the caller shows the dialog.
        InputUtils.startCountDown(new WeakReference<>(dialog_ok), positiveTxt, 4, 1);
        return dialog;
    }

    public interface AlbumNotifyListener {
        void onConfirm(AlertDialog dialog, boolean isSelected);
    }



    /**
     * 创建专辑删除提示对话框
     *
     * @param context
     * @param msg
     * @param listener
     * @return
     */
    public AlertDialog createAlbumDeleteDialog(Context context, String msg, AlbumDeleteListener listener) {
        // Like createAlbumNotifyDialog plus a cancel button that also reports the checkbox, so the
        // box choice reaches the caller whichever button is tapped; listener must be non-null.
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_album_delete_notify, null);
        TextView dialog_msg = rootView.findViewById(R.id.dialog_msg);
        TextView dialog_ok = rootView.findViewById(R.id.dialog_ok);
        TextView dialog_cancle = rootView.findViewById(R.id.dialog_button_cancle);
        CheckBox dialog_cb = rootView.findViewById(R.id.dialog_cb);

        dialog_msg.setText(msg);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .create();
        dialog.setView(rootView);
        dialog_ok.setOnClickListener(v -> listener.onConfirm(dialog, dialog_cb.isChecked()));
        dialog_cancle.setOnClickListener(v -> listener.onCancel(dialog, dialog_cb.isChecked()));
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        String positiveTxt = "我知道了";
        InputUtils.startCountDown(new WeakReference<>(dialog_ok), positiveTxt, 4, 1);
        return dialog;
    }

    public interface AlbumDeleteListener {
        void onConfirm(AlertDialog dialog, boolean isSelected);
        void onCancel(AlertDialog dialog, boolean isSelected);
    }

}
