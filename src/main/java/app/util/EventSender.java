package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import apache.rio.kluas_base.base.App;

import com.google.gson.Gson;
import com.meltenix.imagepicker.dbHelper.bean.LocalThumbnailBean;

/**
 * Keeps each vault item's record (original path, date, type) under its md5 name; a null record
 * removes it. AlbumLoader reads the records back, as the album markers are empty files.
 */
public class EventSender {
    private static final String NAME = "vault_records";

    private static SharedPreferences prefs(Context context) {
        // The application context holds no activity alive; a null context falls back to
        // App.context.
        Context app = context != null ? context.getApplicationContext() : App.context;
        return app.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void send(Context context, String name, Object payload) {
        if (payload == null) {
            // commit writes before returning, so the record is already gone or saved when a worker
            // task moves on.
            prefs(context).edit().remove(name).commit();
        } else {
            prefs(context).edit().putString(name, new Gson().toJson(payload)).commit();
        }
    }

    public static LocalThumbnailBean get(Context context, String name) {
        String json = prefs(context).getString(name, null);
        return json == null ? null : new Gson().fromJson(json, LocalThumbnailBean.class);
    }
}
