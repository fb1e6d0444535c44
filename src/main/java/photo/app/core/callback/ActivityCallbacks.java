package photo.app.core.callback;

/**
 * What a preview screen shows while it works on the current item.
 */
public interface ActivityCallbacks {
    void showLoading();

    void hideLoading();

    void showDeleteDialog();

    void hideDeleteDialog();
}
