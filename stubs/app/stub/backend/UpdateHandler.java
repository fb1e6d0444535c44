// Stand-in for the app's update and log server (not available here): served on 127.0.0.1 by BackendServer.
package app.stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the update/log server, on "/update/" of BackendServer:
 * POST checkUpdate answers the newest version from update_app.json beside this class (appUrl and
 * md5 filled in for the APK served here); POST uploadLog decrypts "stringEntity" (AES/ECB/PKCS5,
 * the app's 16-character key, Base64) and keeps the entries in memory; GET apk/NAME serves a small
 * stand-in APK whose MD5 is the one announced.
 */
public class UpdateHandler implements HttpHandler {

    private static final Gson GSON = new Gson();
    private static final String LOG_KEY = "REPLACE_WITH_KEY";
    private static final List<String> LOGS = new ArrayList<>();
    /** Replaces update_app.json while set (tests); null goes back to the file. */
    private static String latestOverride;

    public static synchronized List<String> uploadedLogs() {
        return new ArrayList<>(LOGS);
    }

    public static synchronized void setLatest(String json) {
        latestOverride = json;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/update/apk/")) {
                send(ex, HttpURLConnection.HTTP_OK, "application/vnd.android.package-archive", apk(path.substring("/update/apk/".length())));
                return;
            }
            String body = BackendServer.read(ex.getRequestBody());
            JsonObject req = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            Map<String, Object> answer;
            switch (path) {
                case "/update/checkUpdate":
                    answer = answer(200, "ok", latest(ex));
                    break;
                case "/update/uploadLog":
                    answer = uploadLog(req);
                    break;
                default:
                    answer = answer(404, "接口不存在", null);
            }
            send(ex, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8",
                    GSON.toJson(answer(400, "请求有误", null)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject latest(HttpExchange ex) {
        String json;
        synchronized (UpdateHandler.class) {
            json = latestOverride;
        }
        if (json == null) {
            try (InputStream in = UpdateHandler.class.getResourceAsStream("update_app.json")) {
                json = BackendServer.read(in);
            } catch (IOException | NullPointerException e) {
                throw new IllegalStateException("update_app.json missing", e);
            }
        }
        JsonObject app = JsonParser.parseString(json).getAsJsonObject();
        if (app.has("apk")) {
            String name = app.remove("apk").getAsString();
            app.addProperty("appUrl", "http://" + ex.getRequestHeaders().getFirst("Host") + "/update/apk/" + name);
            app.addProperty("md5", md5(apk(name)));
        }
        return app;
    }

    private static Map<String, Object> uploadLog(JsonObject req) {
        String entity = req.has("stringEntity") ? req.get("stringEntity").getAsString() : "";
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(LOG_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            String plain = new String(cipher.doFinal(Base64.getDecoder().decode(entity)), StandardCharsets.UTF_8);
            synchronized (UpdateHandler.class) {
                LOGS.add(plain);
            }
            return answer(200, "ok", null);
        } catch (Exception e) {
            return answer(400, "日志无法解密", null);
        }
    }

    /** The stand-in APK: a few kilobytes of fixed bytes, named after the version. */
    private static byte[] apk(String name) {
        // These bytes are not a ZIP archive, as a real APK is, so Android's package installer
        // would not accept them; only the MD5 matches what checkUpdate announces.
        byte[] line = ("stand-in apk " + name + "\n").getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < 1024; i++) {
            out.write(line, 0, line.length);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> answer(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
