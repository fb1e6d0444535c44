/*
 * Stand-in for the QQ SDK (login and share), used by ServiceUtils.login / shareToQq. No QQ app
 * here: login answers with a stand-in QQ identity and share reports success, each on the main
 * thread after the call returns (as QQ would when the user comes back).
 */
package app.kit.third.qq;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import apache.rio.kluas_third.qq.bean.QQUserInfo;

import core.lib.third.qq.QQLoginListener;

public class QqClient {
    public static final String STUB_OPENID = "qq-stub-openid";

    public static void login(Activity activity, QQLoginListener listener) {
        Log.d("QqClient(stub)", "login");
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onLoginSuccess(new QQUserInfo("QQ用户", ""), STUB_OPENID));
    }

    public static void share(Activity activity, QqShareListener listener, Bundle params) {
        Log.d("QqClient(stub)", "share " + params.getString("title") + " " + params.getString("targetUrl"));
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess("QQ分享成功"));
    }
}
