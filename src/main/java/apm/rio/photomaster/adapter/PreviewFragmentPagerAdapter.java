/*
 * Pages through thumbnails with one PreviewFragment per position on a FragmentStatePagerAdapter.
 * Fragments are created empty and get their thumbnail in instantiateItem, both when first created
 * and when restored from saved state. The last container seen is kept so getFragment can look a
 * page up later.
 */
package apm.rio.photomaster.adapter;

import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import apm.rio.photomaster.ui.fragment.PreviewFragment;

import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;

import java.util.ArrayList;

public class PreviewFragmentPagerAdapter extends FragmentStatePagerAdapter {

    public ViewGroup container;

    public PreviewFragmentPagerAdapter(@NonNull FragmentManager fm, ArrayList<ThumbnailBean> data) {
        super(fm);
        this.thumbnails = data;
    }

    public PreviewFragment getFragment(int position){
        // Returns null until the pager has instantiated at least one page, since the container is
        // only learned in instantiateItem.
        if(container == null){
            return null;
        }
        // instantiateItem returns the fragment already held for this position, or else builds one
        // through getItem.
        return  instantiateItem(container, position);
    }

    @Override
    public int getCount() {
        return thumbnails == null ? 0 : thumbnails.size();
    }

    public ArrayList<ThumbnailBean> thumbnails;

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Created without arguments; instantiateItem supplies the thumbnail.
        return new PreviewFragment();
    }

    @NonNull
    @Override
    public PreviewFragment instantiateItem(@NonNull ViewGroup container, int position) {
        // Remembered so getFragment can reach pages outside this call.
        this.container = container;
        PreviewFragment fragment = (PreviewFragment) super.instantiateItem(container, position);
        if (fragment instanceof PreviewFragment) {
            ArrayList<ThumbnailBean> thumbnailBeans = this.thumbnails;
            // A null thumbnail list leaves the fragment without data.
            if(thumbnailBeans != null)
                for (int i = 0; i < thumbnailBeans.size(); i++) {
                    fragment.setThumbnail(thumbnailBeans.get(position));
                }
        }
        Log.d("PreviewPagerAdapter", "currentFragment position = " + position);
        return fragment;
    }
}
