/*
 * Shows the last onboarding page, whose button stores is_first as false through AppPrefs and then
 * leaves the guide. It opens the login screen when AppPrefs.isLoggedIn() is false and the main
 * page otherwise, then finishes the host activity.
 */
package apm.rio.photomaster.ui.fragment;

import app.util.AppPrefs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import apm.rio.photomaster.R;

import java.util.Objects;

public class GuideEnd extends Fragment {

    public TextView btnStart;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_end, null);
        btnStart = view.findViewById(R.id.id_fragment_three_guide_btn);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPrefs.putValue(Objects.requireNonNull(getActivity()),"is_first",false);
                navigateNext();
            }
        });

        return view;

    }

    private void navigateNext(){
        getActivity().getApplicationContext();
        if(!AppPrefs.isLoggedIn()){
            launchActivity(".login");
        }else{
            launchActivity(".mainpage");
        }
    }

    /**
     * The intent's action is the package name plus the suffix, so for a package name p the login
     * target is p + ".login". An activity with a matching intent filter must exist, or
     * startActivity throws ActivityNotFoundException.
     */
    private void launchActivity(String actionSuffix){
        startActivity(new Intent(getActivity().getPackageName() + actionSuffix));
        getActivity().finish();
    }
}
