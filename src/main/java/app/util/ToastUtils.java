package app.util;

import android.widget.Toast;

import apache.rio.kluas_base.base.App;

public class ToastUtils {

    /**
     * Uses the application context from App.context, so it does not hold a reference to any activity.
     */
    public static void showShortToast(String s){
        Toast.makeText(App.context,s,Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String s){
        Toast.makeText(App.context,s,Toast.LENGTH_LONG).show();
    }

}
