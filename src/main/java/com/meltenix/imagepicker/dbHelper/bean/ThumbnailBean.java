/*
 * Describes one media item that can be passed between screens as a Parcelable and is compared by
 * path alone. The parcel constructor reads the seven fields in exactly the order writeToParcel
 * writes them, so the two must change together. equals and hashCode use only path, so two beans
 * with different selection or temp state still count as the same item in lists and sets.
 */
package com.meltenix.imagepicker.dbHelper.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo or video: path is the original (gallery) path, type its MIME type; for a vault item
 * (sourceType 1) tempPath is its decrypted copy.
 */
public class ThumbnailBean implements Parcelable {
    private String path;
    /**
     * Null until setTempPath is called or a parcel fills it.
     */
    private String tempPath;
    private String type;
    /**
     * Milliseconds when built by ImagePickerActivity, which scales MediaStore's seconds by 1000.
     */
    private long date;
    /**
     * 0 unless set through setSourceType or read from a parcel.
     */
    private int sourceType;
    private boolean checked;
    private boolean autoPlay;

    public ThumbnailBean(String path, String type, long date) {
        this.path = path;
        this.type = type;
        this.date = date;
    }

    protected ThumbnailBean(Parcel in) {
        path = in.readString();
        tempPath = in.readString();
        type = in.readString();
        date = in.readLong();
        sourceType = in.readInt();
        // Booleans travel as one byte each, and any nonzero byte reads back as true.
        checked = in.readByte() != 0;
        autoPlay = in.readByte() != 0;
    }

    public static final Creator<ThumbnailBean> CREATOR = new Creator<ThumbnailBean>() {
        @Override
        public ThumbnailBean createFromParcel(Parcel in) {
            return new ThumbnailBean(in);
        }

        @Override
        public ThumbnailBean[] newArray(int size) {
            return new ThumbnailBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(tempPath);
        dest.writeString(type);
        dest.writeLong(date);
        dest.writeInt(sourceType);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeByte((byte) (autoPlay ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPath() {
        return path;
    }

    public String getTempPath() {
        return tempPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public String getType() {
        return type;
    }

    public long getDate() {
        return date;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isGif() {
        // The match ignores case, so image/GIF also counts, and a null type gives false.
        return "image/gif".equalsIgnoreCase(type);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ThumbnailBean)) {
            return false;
        }
        String other = ((ThumbnailBean) o).path;
        // Two beans with null paths are equal, and hashCode returns 0 for them to match.
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
