package apm.rio.photomaster.bean;

/**
 * One launcher icon choice: its index (the stored is_disguise value), icon and name resources.
 */
public class IconEntry {

    /**
     * Public and mutable. The getters cover only the two resource ids.
     */
    public int index;
    public int iconResId;
    public int nameResId;

    public IconEntry(int index, int iconResId, int nameResId) {
        this.index = index;
        this.iconResId = iconResId;
        this.nameResId = nameResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getNameResId() {
        return nameResId;
    }
}
