/*
 * Inflates the subclass layout in onCreateView and then calls the four setup hooks in a fixed
 * order, all on the new view before it is returned. unbindView runs each time the view is torn
 * down, so the setup hooks can run again later for a new view while the fragment lives on.
 */
package apache.rio.kluas_base.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base fragment: onCreateView inflates getLayoutId(), then runs bindView, initView, initData and
 * initListener; onDestroyView runs unbindView.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set here and again in onCreateView; it stays null until the fragment is attached.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        // attachToRoot is false because the fragment manager adds the returned view itself; the
        // container only supplies layout parameters.
        View view = inflater.inflate(getLayoutId(), container, false);
        bindView(view);
        initView(view);
        initData();
        initListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbindView();
    }

    public abstract int getLayoutId();

    public void bindView(View view) {
    }

    public void initView(View view) {
    }

    public void initData() {
    }

    public void initListener() {
    }

    public void unbindView() {
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
