/*
 * Hosts a four-page first-run guide in a ViewPager. initView builds the page fragments once into a
 * fixed array and serves them through a FragmentPagerAdapter, so the page count and order come
 * only from that array.
 */
package apm.rio.photomaster.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import apm.rio.photomaster.R;
import apm.rio.photomaster.base.RootNoPermissionActivity;
import apm.rio.photomaster.ui.fragment.GuideEnd;
import apm.rio.photomaster.ui.fragment.GuideOne;
import apm.rio.photomaster.ui.fragment.GuideThree;
import apm.rio.photomaster.ui.fragment.GuideTwo;

/**
 * First-run guide: pages GuideOne, GuideTwo, GuideThree and GuideEnd; GuideEnd's button leaves it.
 */
public class GuideActivity extends RootNoPermissionActivity {

    public ViewPager guideViewPager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void initView(Bundle savedInstanceState) {
        initStatusBar();
        // These instances are built once per initView, and getItem returns them by index, so
        // adding or reordering a guide page means editing only this array.
        final Fragment[] pages = {new GuideOne(), new GuideTwo(), new GuideThree(), new GuideEnd()};
        guideViewPager = findViewById(R.id.guide_viewpager);
        // The FragmentPagerAdapter constructor that takes only a FragmentManager is deprecated,
        // which is why initView carries the suppression.
        guideViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
    }
}
