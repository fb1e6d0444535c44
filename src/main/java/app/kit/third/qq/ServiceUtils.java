package app.kit.third.qq;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import apm.rio.photomaster.R;

import app.util.ToastUtils;

import core.lib.third.qq.QQLoginListener;

/**
 * QQ helpers: the customer-service contact (opened through the address in the resources).
 */
public class ServiceUtils {

    /**
     * The address is read from R.string.service_contact_uri on each call.
     */
    public static void openContactService(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.service_contact_uri)));
        // Needed when context is not an activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortToast(context.getString(R.string.service_contact_missing));
        }
    }

    /**
     * Same as openContactService.
     */
    public static void openService(Context context) {
        openContactService(context);
    }

    /** QQ login through the QQ SDK stand-in (stubs/app/kit/third/qq/QqClient). */
    public static void login(Activity activity, QQLoginListener listener) {
        QqClient.login(activity, listener);
    }

    /** QQ share through the QQ SDK stand-in (stubs/app/kit/third/qq/QqClient). */
    public static void shareToQq(Activity activity, QqShareListener listener, Bundle params) {
        QqClient.share(activity, listener, params);
    }
}
