/*
 * Classifies MIME types by case-insensitive prefix or by exact match through one shared instance;
 * null gives false in all three checks.
 */
package app.util;

/**
 * Tells the kind of an item from its MIME type.
 */
public class MediaTypeHelper {
    private static final MediaTypeHelper instance = new MediaTypeHelper();

    public static MediaTypeHelper getInstance() {
        return instance;
    }

    public boolean isImage(String type) {
        return type != null && type.toLowerCase().startsWith("image/");
    }

    public boolean isGif(String type) {
        // A GIF also passes isImage, so check isGif first when the two must be told apart.
        return "image/gif".equalsIgnoreCase(type);
    }

    public boolean isVideo(String type) {
        return type != null && type.toLowerCase().startsWith("video/");
    }
}
