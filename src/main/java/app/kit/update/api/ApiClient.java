/*
 * uploadLog and checkUpdate send their params as a JSON POST body through post, while download
 * streams a file to disk with percent steps. Both paths get their timeouts from open and
 * disconnect in finally, and they hand results back through the single main-looper Handler.
 */
package app.kit.update.api;

import android.os.Handler;
import android.os.Looper;

import apache.rio.kluas_base.base.App;
import apache.rio.kluas_update.bean.AppBean;
import apache.rio.kluas_update.bean.DataModel;
import apache.rio.kluas_update.bean.LogBean;

import apm.rio.photomaster.R;

import app.kit.update.net.ApiCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import common.lib.update.callback.DownloadCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the update/log server at R.string.api_base_url + "update/...": requests run on a
 * worker thread, every answer, progress step and error is delivered on the main thread.
 */
public class ApiClient {

    private static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * A cached pool makes a new thread whenever all are busy, so parallel requests are not queued
     * behind each other.
     */
    private static final ExecutorService IO = Executors.newCachedThreadPool();
    /**
     * Applied separately to connecting and to each blocking read, so a slow download can take
     * longer than 15 s overall.
     */
    private static final int TIMEOUT_MS = 15000;

    /** Sends one encrypted log entry (params "code", "stringEntity"). */
    public static void uploadLog(HashMap<String, String> params, ApiCallback<LogBean<Object>> callback) {
        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds a
        // LogBean<Object> rather than a raw LogBean.
        post("update/uploadLog", params, new TypeToken<LogBean<Object>>() {}.getType(), callback);
    }

    /** Asks for the newest version of the app (params "appname", "channel"). */
    public static void checkUpdate(HashMap<String, String> params, ApiCallback<DataModel<AppBean>> callback) {
        post("update/checkUpdate", params, new TypeToken<DataModel<AppBean>>() {}.getType(), callback);
    }

    /** Downloads url into dir under the url's file name. */
    public static void download(String url, String dir, DownloadCallback callback) {
        IO.execute(() -> {
            // The name is everything after the last slash; a url with no slash uses its whole text
            // as the name.
            File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
            HttpURLConnection connection = null;
            try {
                connection = open(url);
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code);
                }
                // getContentLength is -1 when the server sends no length. Progress is then -1,
                // which never rises above last, so no progress callback is posted.
                long total = connection.getContentLength();
                new File(dir).mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int last = -1;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // For a 20000-byte file, a first read of 8192 bytes gives 8192*100/20000 =
                        // 40. A step is posted only when the whole percent grows.
                        int progress = total > 0 ? (int) (done * 100 / total) : -1;
                        if (progress > last) {
                            last = progress;
                            MAIN.post(() -> callback.onProgress(progress));
                        }
                    }
                }
                MAIN.post(() -> callback.onSuccess(file.getPath()));
            } catch (IOException e) {
                // The partial file is removed, so a failed download leaves nothing under that
                // name; the error reaches the callback as text.
                file.delete();
                MAIN.post(() -> callback.onError(e.toString()));
            } finally {
                if (connection != null) connection.disconnect();
            }
        });
    }

    private static <T> void post(String path, HashMap<String, String> params, Type type, ApiCallback<T> callback) {
        String url = App.context.getString(R.string.api_base_url) + path;
        IO.execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = open(url);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    // The params map becomes a flat JSON object in UTF-8, e.g.
                    // {"appname":"x","channel":"y"}.
                    out.write(GSON.toJson(params).getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code);
                }
                // The whole body is read and parsed into the requested type. Gson gives null for
                // an empty body, which is turned into an error below.
                T answer = GSON.fromJson(read(connection.getInputStream()), type);
                if (answer == null) {
                    throw new IOException("empty answer");
                }
                MAIN.post(() -> callback.onNext(answer));
            } catch (Exception e) {
                MAIN.post(() -> callback.onError(e));
            } finally {
                if (connection != null) connection.disconnect();
            }
        });
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }

    private static String read(InputStream in) throws IOException {
        // The try closes the response stream once the body is read. Bytes are collected first, so
        // a multibyte UTF-8 character split between reads still decodes correctly.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
