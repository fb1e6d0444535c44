/*
 * Hosts two swipeable tabs, photos and videos, by linking an indicator strip and a ViewPager
 * through a TabIndicatorHelper whose adapter supplies both the tab labels and the page fragments.
 * A tab-change listener keeps currentTab in step with the selected page. The add button opens an
 * input dialog seeded with an album name not yet used in the current tab's directory, and
 * confirming it posts a FolderMsg on the default EventBus. initListener uses tabHelper, which
 * initView creates, so initView must run first.
 */
package apm.rio.photomaster.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.util.DialogUtils;

import apache.rio.kluas_base.base.App;
import apache.rio.kluas_base.base.BaseFragment;

import apm.rio.photomaster.R;
import apm.rio.photomaster.bean.FolderMsg;
import app.dialog2.DialogFactory;
import apm.rio.photomaster.widget.tab.view.indicator.FixedIndicatorView;
import apm.rio.photomaster.widget.tab.view.indicator.TabIndicatorHelper;
import apm.rio.photomaster.widget.tab.view.indicator.scrollbar.IndicatorScrollBar;
import apm.rio.photomaster.widget.tab.view.indicator.transition.IndicatorStyleBuilder;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.util.AppDirs;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class HomeFragment extends BaseFragment {
    public static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * The three view fields are filled in by ButterKnife.bind in bindView and set back to null by
     * unbindView.
     */
    @BindView(R.id.home_indicator)
    public FixedIndicatorView homeIndicator;
    @BindView(R.id.home_viewPager)
    public ViewPager homeViewPager;
    @BindView(R.id.iv_add)
    public ImageView ivAdd;
    public Unbinder unbinder;
    public LayoutInflater inflater;
    public Context context;
    public TabIndicatorHelper tabHelper;
    /**
     * 0 means the photo tab and 1 the video tab, matching the adapter's array order. It chooses
     * the directory in generateAlbumName and is sent in FolderMsg.
     */
    public int currentTab = 0;
    public Activity activity;
    /**
     * Base name for new albums, to which a counter is appended when a folder with this name
     * already exists.
     */
    public final String defaultAlbumName = "新相册";

    @Override
    public void bindView(View view) {
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void initListener() {
//        初始切换监听
        tabHelper.setOnTabChangeListener(new TabIndicatorHelper.OnTabChangeListener() {
            @Override
            public void onTabChanged(int prePosition, int currentItem) {
                Log.e(TAG, "preItem : " + prePosition + " ; currentItem :" + currentItem);
                currentTab = currentItem;
            }
        });
    }

    @Override
    public void unbindView() {
        unbinder.unbind();
    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView(View view) {
        context = getContext();
        activity = getActivity();
//        /tab_indicator
        IndicatorScrollBar scrollBar = new IndicatorScrollBar(context.getApplicationContext(),
                Color.parseColor("#00BCC7"), DialogUtils.dpToPx(context, 3.0F));
        scrollBar.setWidth(DialogUtils.dpToPx(context, 42.0F));
        homeIndicator.setScrollBar(scrollBar);
//        setTabStyle
        homeIndicator.setOnTransitionListener(new IndicatorStyleBuilder().setColor(Color.parseColor("#00BCC7"), Color.parseColor("#C6C6C6")).
                setSize(20.0F, 17.0F));
        // Two pages are kept alive on each side of the current one, so with only two tabs neither
        // page fragment is destroyed while swiping.
        homeViewPager.setOffscreenPageLimit(2);
        tabHelper = new TabIndicatorHelper(homeIndicator, homeViewPager);
        // This inflater is used by TabAdapter.getViewForTab. It is assigned before setAdapter so it
        // is already set when tab views are built.
        inflater = LayoutInflater.from(context.getApplicationContext());
        tabHelper.setAdapter(new TabAdapter(getChildFragmentManager()));
    }

    //set adapter btw components homeIndicator and homeViewPager
    public class TabAdapter extends TabIndicatorHelper.TabIndicatorAdapter {
        /**
         * Indexed by the same position as fragments. getCount uses fragments.length, so titles
         * must have at least that many entries or getViewForTab throws.
         */
        public String[] titles = new String[]{"照片", "视频"};

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup parent) {
//            layoutinflater
            TextView textView;
            // A recycled convertView is reused as is. The root of home_top_bar must be a TextView,
            // because the next line casts it.
            if (convertView == null) convertView = HomeFragment.this.inflater.inflate(R.layout.home_top_bar, parent, false);
            textView = (TextView) convertView;
            textView.setText(titles[position]);
            return convertView;
        }

        /**
         * These fragment instances are created once per adapter, and getFragmentForPage returns the same
         * instance each time.
         */
        public Fragment[] fragments = new Fragment[]{
                new PicFragment(),
                new VideoFragment()
        };

        public TabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // A position outside 0..1 throws ArrayIndexOutOfBoundsException.
            return fragments[position];
        }

    }

    /**
     * 添加新建目录
     */
    @OnClick(R.id.iv_add)
    public void onViewClicked() {
        String title = getResources().getString(R.string.add_album_new);
        showAddAlbumDialog(title);
    }

    /**
     * Returns the first free name by probing the file system. If the base folder is missing, the
     * base name comes back at once. Otherwise suffixes 1, 2, ... are tried in turn. For example,
     * if 新相册 and 新相册1 exist but 新相册2 does not, the loop checks 1, then 2, stops, and returns 新相册2.
     * Only the video tab (1) uses videoDir, and every other value uses picDir for the first check.
     */
    private String generateAlbumName(){
        File rootFile = new File(AppDirs.picDir+ File.separator+defaultAlbumName);
        if(1 == currentTab){
            rootFile = new File(AppDirs.videoDir+ File.separator+defaultAlbumName);
        }
        if(!rootFile.exists()){
           return defaultAlbumName;
        }
        int i = 1;
        while (rootFile.exists()){
            if(1 == currentTab){
                rootFile = new File(AppDirs.videoDir+ File.separator+defaultAlbumName+i);
            }else if(0 == currentTab) {
                rootFile = new File(AppDirs.picDir+ File.separator+defaultAlbumName+i);
            }
            i++;
        }
        // getName yields only the last path segment, such as 新相册2, not the full path.
        String newName = rootFile.getName();
        Log.d(TAG,"newName "+newName);
        return newName;
    }
    /**
     * 显示创建目录的对话框
     *
     * @param title 标题
     */
    private void showAddAlbumDialog(String title) {
        // The free name is computed once, when the dialog opens, and is not checked again on
        // confirm.
        String defaultName = generateAlbumName();
        DialogFactory.DialogParams dialogParams = new DialogFactory.DialogParams()
                .setTitle(title)
                .setMessage(defaultName)
                .setShowContent(false)
                .setShowInput(true)
                .setPositiveText(App.context.getString(R.string.dialog_default_positive_text))
                .setNegativeText(App.context.getString(R.string.dialog_default_negative_text));
        AlertDialog editDialog = DialogFactory.getInstance().createEditDialog(context, dialogParams,
                new DialogFactory.InputListener() {
                    @Override
                    public void onConfirm(AlertDialog dialog, String inputText) {
                        // The user's input text, not defaultName, is posted, together with the tab
                        // index. This method does no empty or duplicate check on it.
                        EventBus.getDefault().post(new FolderMsg(currentTab,inputText));
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
        editDialog.show();
        // The size is applied after show(), once the dialog's window exists.
        DialogUtils.setDialogSize(editDialog, 300, 203);
    }
}
