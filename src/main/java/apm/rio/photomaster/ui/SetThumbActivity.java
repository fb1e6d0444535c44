/*
 * Lets the user pick a cover item for one folder. The launching Intent supplies the folder path,
 * its name and a video flag; AlbumLoader fills a list that a three-column grid shows through
 * AlbumDecoderAdapter. Tapping an item stores its encoded path in CacheHelper under the encoded
 * folder path, then closes the screen after a short delay. The thumbnails list is one instance
 * shared by the adapter and the loader callback, which clears and refills it in place.
 */
package apm.rio.photomaster.ui;

import app.util.Logger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apm.rio.photomaster.R;
import apm.rio.photomaster.base.BasePwdActivity;

import app.dialog2.DialogFactory;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltenix.imagepicker.adapter.album.AlbumDecoderAdapter;
import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;

import app.crypt.core.AlbumLoader;
import app.crypt.core.PathUtils;
import app.util.StringUtils;
import app.util.CacheHelper;

import java.util.ArrayList;
import java.util.List;

public class SetThumbActivity extends BasePwdActivity {

    public static final String TAG = SetThumbActivity.class.getSimpleName();
    @BindView(R.id.status_bar)
    public FrameLayout statusBar;
    @BindView(R.id.as_iv_bask)
    public ImageView asIvBask;
    @BindView(R.id.it_tv_dir)
    public TextView itTvDir;
    @BindView(R.id.it_rv_album)
    public RecyclerView itRvAlbum;
    @BindView(R.id.empty_root)
    public LinearLayout emptyRoot;
    @BindView(R.id.top_bar)
    public LinearLayout topBar;
    @BindView(R.id.rl_bottom_bar)
    public RelativeLayout rlBottomBar;
    @BindView(R.id.tv_notify)
    public TextView tvNotify;
    @BindView(R.id.iv_icon)
    public ImageView ivIcon;
    @BindView(R.id.tv_name)
    public TextView tvName;
    public Context context;
    public AlbumDecoderAdapter adapter;
    /**
     * Handed to the adapter once, then refilled in place, so the adapter and the click handler
     * index the same items.
     */
    public ArrayList<ThumbnailBean> thumbnails;
    public String folderPath;
    public String folderName;
    /**
     * Passed to the adapter and used to choose the notice text.
     */
    public boolean isVideo;
    public AlertDialog loadingDialog;
    public List<EncryptBean> encryptList = new ArrayList<>();
    public ArrayList<EncryptBean> encryptedItems = new ArrayList<>();

    /**
     * Builds an empty grid before any data loads; it dereferences the bound RecyclerView, so it
     * only works once binding has run.
     */
    private void initView() {
        context = this;
        thumbnails = new ArrayList<>();
        itRvAlbum.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new AlbumDecoderAdapter(this);
        adapter.setThumbnails(thumbnails);
        itRvAlbum.setAdapter(adapter);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_set_thumb;
    }

    @Override
    public void initView(Bundle bundle) {
        initStatusBar();
        initView();

        // The dialog is never shown during the first load started in initData.
        loadingDialog = DialogFactory.getInstance().createLoadingDialog(this,
                getResources().getString(R.string.import_resource), false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound here, and bindView binds them a second time. Both run before any view
        // field is used in initView.
        ButterKnife.bind(this);
    }

    /**
     * Binds the annotated fields again, after onCreate has already bound them.
     */
    @Override
    public void bindView() {
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            folderPath = intent.getStringExtra("select_folder");
            folderName = intent.getStringExtra("select_name");
            isVideo = intent.getBooleanExtra("select_video", false);
        }
        // With no folder name, loading is skipped, and the grid stays empty with the layout's own
        // notice and empty-view state.
        if (TextUtils.isEmpty(folderName)) {
            return;
        }
        itTvDir.setText(folderName);
        Logger.debug(TAG, "name =" + folderName);
        Logger.debug(TAG, "folder =" + folderPath);
        // The loader's callback, not this method, decides whether the empty view is shown.
        loadThumbnails(folderPath);
        // Re-attaches the same adapter and list with the video flag applied.
        adapter.setThumbnails(thumbnails);
        adapter.setVideo(isVideo);
        itRvAlbum.setAdapter(adapter);
        // A notice tells the user to tap a video or a photo below to set the cover, chosen by
        // isVideo.
        tvNotify.setText(isVideo?"用户须知：点击下面的视频即可完成封面设置":"用户须知：点击下面的照片即可完成封面设置");
    }

    @Override
    public void initListener() {
        adapter.setViewHolderClickListener((holder, position) -> {
            // position indexes the shared thumbnails list, the same one the adapter shows.
            ThumbnailBean bean = thumbnails.get(position);
            // The cover is stored under the encoded folder path as the key, with the encoded
            // item path as the value. Readers must use the same conversion.
            CacheHelper.putString(PathUtils.encodeName(folderPath), StringUtils.encode(bean.getPath()));
            Log.d(TAG, "thumb :" + bean.getTempPath());
            // The screen closes 200 ms after the tap, on a Handler tied to the calling thread's
            // looper.
            new Handler().postDelayed(() -> finish(), 200);
        });
    }

    /**
     * ButterKnife's generated binding routes back-icon clicks here.
     */
    @OnClick(R.id.as_iv_bask)
    public void onViewClicked() {
        finish();
    }

    /**
     * 加载文件夹中的资源
     */
    private void loadThumbnails(String folderPath) {
        // The callback empties the list first, so a null folder leaves it empty; an empty result
        // shows emptyRoot, and any item hides it.
        AlbumLoader.loadFolder(context, folder -> {
            thumbnails.clear();
            if (folder != null) {
                thumbnails.addAll(folder.getData());
            }

            if (thumbnails.size() == 0) {
                emptyRoot.setVisibility(View.VISIBLE);
            } else {
                emptyRoot.setVisibility(View.GONE);
            }
            adapter.setThumbnails(thumbnails);
        }, folderPath);
    }

}
