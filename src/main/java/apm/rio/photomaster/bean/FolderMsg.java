package apm.rio.photomaster.bean;

/**
 * A new album's name from the Home tab's +, for tab pos (0 photos, 1 videos).
 */
public class FolderMsg {
    /**
     * Final fields, so a posted message cannot change afterwards.
     */
    private final int pos;
    private final String name;

    public FolderMsg(int pos, String name) {
        this.pos = pos;
        this.name = name;
    }

    public int getPos() {
        return pos;
    }

    public String getName() {
        return name;
    }
}
