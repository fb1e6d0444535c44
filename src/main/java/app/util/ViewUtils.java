package app.util;

import android.view.View;

public class ViewUtils {

    /**
     * Slides the view up into place from the given distance below it.
     */
    public static void showView(View view, int distance) {
        view.setVisibility(View.VISIBLE);
        view.setTranslationY(distance);
        // Clears a listener left by an earlier animation on this view.
        view.animate().translationY(0).setDuration(200).setListener(null).start();
    }

    /**
     * Slides the view down by the given distance, then hides it.
     */
    public static void hideView(View view, int distance) {
        // The view is hidden only when the slide ends, 200 ms later.
        view.animate().translationY(distance).setDuration(200)
                .withEndAction(() -> view.setVisibility(View.GONE)).start();
    }
}
