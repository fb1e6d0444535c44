/*
 * Converts between dp and pixels using the display density, and sizes, places and styles
 * AlertDialog windows. Each window helper takes the dialog's window, gives it a transparent
 * background and sets its gravity. It then converts the dp sizes it receives to pixels with the
 * application density and writes the changed layout attributes back with setAttributes. All window
 * helpers except setDialogAtLocation also set the ActivityStyle window animation.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import apache.rio.kluas_base.R;
import apache.rio.kluas_base.base.App;

public class DialogUtils {
    public static final String TAG = "DialogUtils";

    public static int dpToPx(Context context,float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, plus 0.5 is 28.
        return (int) (dp * scale + 0.5f);
    }
    public static int pxToDp(Context context,float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction: 100 px at density 2.75 is about 36.4, plus 0.5 is
        // 36.9, truncated to 36.
        return (int) (px / scale + 0.5f);
    }

    /**
     * Uses the application's resources, so the density comes from App.context and not from any activity.
     */
    public static int dpToPx(float dp) {
        final float scale = App.context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }



    public static int pxToDp(float px) {
        final float scale = App.context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    public static void setDialogWidth(AlertDialog dialog, int dialogWidth) {
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.ActivityStyle);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);// 此处可以设置dialog显示的位置为居中
        // The width argument is in dp, so 300 at density 2 gives a 600 px window, while the height
        // follows the content.
        lp.width = dpToPx(dialogWidth); // width
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // height
        // Changes to lp take effect only once they are written back here.
        window.setAttributes(lp);
    }

    public static void setDialogSize(AlertDialog dialog, int dialogWidth,int dialogHeight) {
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.ActivityStyle);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);// 此处可以设置dialog显示的位置为居中
        lp.width = dpToPx(dialogWidth); // width
        lp.height = dpToPx(dialogHeight); // height

        window.setAttributes(lp);
    }
    public static void setDialogSizeAndGravity(AlertDialog dialog, int dialogWidth,int dialogHeight,int gravity) {
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.ActivityStyle);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(gravity);// 此处可以设置dialog显示的位置
        lp.width = dpToPx(dialogWidth); // width
        lp.height = dpToPx(dialogHeight); // height

        window.setAttributes(lp);
    }

    public static void setDialogGravitySize(int gravity, AlertDialog dialog, int dialogWidth) {
        Window w = dialog.getWindow();
        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        w.setWindowAnimations(R.style.ActivityStyle);
        WindowManager.LayoutParams lp = w.getAttributes();
        w.setGravity(gravity);// 此处可以设置dialog显示的位置
        lp.width = dpToPx(dialogWidth); // width
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // height

        w.setAttributes(lp);
    }
    public static void setDialogAtLocation(AlertDialog dialog, int dialogWidth, int dialogHeight, int[] location) {
        Window w = dialog.getWindow();
        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        w.setGravity(Gravity.LEFT| Gravity.TOP);// 此处可以设置dialog显示的位置
        WindowManager.LayoutParams lp = w.getAttributes();
        // location holds a pixel position, with x in location[0] and y in location[1]; the dialog
        // is placed 76 dp to the left of it and 8 dp below it.
        int x = location[0]- dpToPx(76);
        int y = location[1]+ dpToPx(8);
        Log.d(TAG,"location :x ="+x +" , y= "+y);
        // If the shift leaves x at 0 or below, x becomes the dialog width plus 4 dp. For example,
        // at density 2 with location {100, 50} and width 120, x = 100 - 152 = -52, so x becomes
        // 248, and y is 50 + 16 = 66.
        if (x <= 0){
            x = dpToPx(dialogWidth +4);
        }
        // y falls back to the unshifted location[1] when the shifted value is not positive.
        if ( y <=0){
            y = location[1];
        }
        // With the LEFT|TOP gravity set above, lp.x and lp.y are offsets from the top-left corner.
        lp.x = x; // x位置
        lp.y = y; // y位置
        lp.width = dpToPx(dialogWidth); // width
        lp.height = dpToPx(dialogHeight); // height
        w.setAttributes(lp);
    }

}
