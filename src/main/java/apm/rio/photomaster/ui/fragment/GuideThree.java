/*
 * Supplies the third onboarding page by inflating fragment_guide_three, and keeps no state and
 * sets no listeners.
 */
package apm.rio.photomaster.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import apm.rio.photomaster.R;

public class GuideThree extends Fragment {




    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // With a null root, the top-level layout_* attributes of the inflated layout are not
        // applied.
        View view = inflater.inflate(R.layout.fragment_guide_three, null);


        return view;

    }


}
