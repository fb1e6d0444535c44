/*
 * Each public method pairs a server path with a response type and hands both to call(), together
 * with the observer. call() builds the URL, reads the saved token, turns the parameters into JSON
 * and defers a blocking POST. Network failures, non-200 statuses and parse errors reach onError; a
 * parsed response goes to onNext whatever its code field says.
 */
package apm.rio.photomaster.net.api;

import android.text.TextUtils;

import apache.rio.kluas_base.base.App;
import apache.rio.kluas_base.bean.LoginBean;
import apache.rio.kluas_third.qq.bean.ShareBean;
import apache.rio.kluas_third.wx.bean.WxPayBean;

import apm.rio.photomaster.R;
import apm.rio.photomaster.bean.AliPayBean;
import apm.rio.photomaster.bean.BaseModel;
import apm.rio.photomaster.bean.LogoutBean;
import apm.rio.photomaster.bean.VipProductsBean;
import apm.rio.photomaster.net.bean.LoginParams;
import apm.rio.photomaster.net.bean.PayParams;
import apm.rio.photomaster.net.bean.ThirdLoginParams;
import apm.rio.photomaster.net.callback.ApiObserver;

import app.util.AppPrefs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 账号与会员后台接口。请求在 io 线程发出，应答在主线程交给 ApiObserver；
 * 每个请求都带上已保存的 token（请求头 "token"）。
 */
public class LoginApi {
    /**
     * One Gson instance for all calls; Gson keeps no per-call state, so concurrent io threads can
     * share it.
     */
    private static final Gson GSON = new Gson();

    public static void login(LoginParams params, ApiObserver<BaseModel<LoginBean>> observer) {
        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds a BaseModel
        // whose data is a LoginBean rather than a map.
        call("api/user/login", params, new TypeToken<BaseModel<LoginBean>>() {}.getType(), observer);
    }

    public static void thirdLogin(ThirdLoginParams params, ApiObserver<BaseModel<LoginBean>> observer) {
        call("api/user/third_login", params, new TypeToken<BaseModel<LoginBean>>() {}.getType(), observer);
    }

    public static void fetchLoginInfo(ApiObserver<BaseModel<LoginBean>> observer) {
        call("api/user/info", null, new TypeToken<BaseModel<LoginBean>>() {}.getType(), observer);
    }

    public static void getVipProducts(ApiObserver<BaseModel<VipProductsBean>> observer) {
        call("api/vip/products", null, new TypeToken<BaseModel<VipProductsBean>>() {}.getType(), observer);
    }

    public static void wxPay(PayParams params, ApiObserver<BaseModel<WxPayBean>> observer) {
        call("api/pay/wx", params, new TypeToken<BaseModel<WxPayBean>>() {}.getType(), observer);
    }

    public static void aliPay(PayParams params, ApiObserver<BaseModel<AliPayBean>> observer) {
        call("api/pay/ali", params, new TypeToken<BaseModel<AliPayBean>>() {}.getType(), observer);
    }

    public static void getShareInfo(ApiObserver<BaseModel<ShareBean>> observer) {
        call("api/share/info", null, new TypeToken<BaseModel<ShareBean>>() {}.getType(), observer);
    }

    public static void logout(ApiObserver<LogoutBean> observer) {
        // LogoutBean fixes its type argument, so a plain class is enough here.
        call("api/user/logout", null, LogoutBean.class, observer);
    }

    public static void destroyAccount(ApiObserver<LogoutBean> observer) {
        call("api/user/destroy", null, LogoutBean.class, observer);
    }

    private static <T> void call(String path, Object params, Type type, ApiObserver<T> observer) {
        // Plain concatenation: the paths have no leading slash, so the base string must end in '/'
        // to form a valid URL.
        final String url = App.context.getString(R.string.api_base_url) + path;
        final String token = AppPrefs.getToken();
        // A call without parameters still sends an empty JSON object rather than an empty body.
        final String body = params == null ? "{}" : GSON.toJson(params);
        // fromCallable defers the request until subscribe, and any exception from post() or Gson
        // becomes onError. An empty body parses to null, which RxJava also reports as an error.
        Observable.fromCallable(() -> GSON.<T>fromJson(post(url, token, body), type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Blocking, so it must run off the main thread. It returns the body decoded as UTF-8, or
     * throws IOException on a connect or read failure and on any status other than 200.
     */
    private static String post(String url, String token, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The header is left out entirely when no token is saved.
            if (!TextUtils.isEmpty(token)) {
                conn.setRequestProperty("token", token);
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = conn.getResponseCode();
            // Any other status, including other 2xx codes, becomes an exception instead of a
            // parsed body.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                // Copies the stream in 4 KB chunks until read returns -1.
                while ((n = in.read(b)) != -1) {
                    buf.write(b, 0, n);
                }
                return new String(buf.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on every path, including the status exception, so the connection is always
            // released.
            conn.disconnect();
        }
    }
}
