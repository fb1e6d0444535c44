/*
 * Stand-in for the share library's share content (from the backend's share info); stored as the
 * JSON of toString().
 */
package apache.rio.kluas_third.qq.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

public class ShareBean {
    private String title = "";
    private String description = "";
    private String url = "";
    private String icon = "";

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(title) && TextUtils.isEmpty(url);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
