/*
 * Wires the indicator and the pager to each other in the constructor, and fills both from one
 * TabIndicatorAdapter in setAdapter. A tab click moves the pager without animation. The pager's
 * page-selected event, not the click itself, marks the tab current, records the index and reports
 * the old and new positions to the listener. The listener hears only page changes that happen
 * after it is set.
 */
package apm.rio.photomaster.widget.tab.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Joins a FixedIndicatorView to a ViewPager: the adapter gives each tab's view and page fragment;
 * a tap on a tab turns the page, a page change selects the tab and tells the OnTabChangeListener.
 */
public class TabIndicatorHelper {

    public interface OnTabChangeListener {
        void onTabChanged(int prePosition, int currentItem);
    }

    public abstract static class TabIndicatorAdapter {
        private final FragmentManager fragmentManager;

        public TabIndicatorAdapter(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);
    }

    private final FixedIndicatorView indicatorView;
    private final ViewPager viewPager;
    private OnTabChangeListener onTabChangeListener;
    /**
     * Last selected page, kept so onTabChanged can report the previous position; setAdapter resets
     * it from the pager.
     */
    private int currentItem = 0;

    public TabIndicatorHelper(FixedIndicatorView indicatorView, ViewPager viewPager) {
        this.indicatorView = indicatorView;
        this.viewPager = viewPager;
        // Passing false switches pages without the smooth-scroll animation.
        indicatorView.setOnItemSelectListener(position -> viewPager.setCurrentItem(position, false));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The old value is read before it is overwritten, so moving from tab 0 to tab 2
                // reports (0, 2).
                int pre = currentItem;
                currentItem = position;
                indicatorView.setCurrentItem(position);
                if (onTabChangeListener != null) {
                    onTabChangeListener.onTabChanged(pre, position);
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    public void setAdapter(final TabIndicatorAdapter adapter) {
        View[] tabs = new View[adapter.getCount()];
        for (int i = 0; i < tabs.length; i++) {
            // Tab views are built once per adapter with no view to reuse, in order, so tab i
            // matches page i.
            tabs[i] = adapter.getViewForTab(i, null, indicatorView);
        }
        indicatorView.setTabs(tabs);
        // Fragments come from the adapter's own manager, and the page count is read from the
        // adapter again, so pages and the tabs built above stay the same in number.
        viewPager.setAdapter(new FragmentPagerAdapter(adapter.fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return adapter.getFragmentForPage(position);
            }

            @Override
            public int getCount() {
                return adapter.getCount();
            }
        });
        // The indicator is synced straight from the pager here, and the listener is not told about
        // this initial tab.
        currentItem = viewPager.getCurrentItem();
        indicatorView.setCurrentItem(currentItem);
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.onTabChangeListener = listener;
    }
}
