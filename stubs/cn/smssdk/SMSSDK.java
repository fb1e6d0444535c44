/*
 * Stand-in for the SMS verification code SDK (sign-in). No SMS is sent: getVerificationCode makes
 * a 4-digit code for the number and logs it; submitVerificationCode completes only for that code.
 * Handlers get afterEvent on a worker thread, as with the real SDK.
 */
package cn.smssdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final String TAG = "SMSSDK(stub)";
    private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<>();
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();

    public static void registerEventHandler(EventHandler handler) {
        HANDLERS.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        HANDLERS.remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        CODES.put(country + phone, code);
        Log.i(TAG, "verification code for +" + country + " " + phone + ": " + code);
        // The real SMS SDK sends data true for this event when the number passed smart
        // verification and needs no code. This stub always sends true, yet still completes sign-in
        // only through submitVerificationCode with the logged code.
        dispatch(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String sent = CODES.get(country + phone);
        if (sent != null && sent.equals(code)) {
            CODES.remove(country + phone);
            Map<String, Object> data = new ConcurrentHashMap<>();
            data.put("country", country);
            data.put("phone", phone);
            dispatch(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
        } else {
            dispatch(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("验证码错误"));
        }
    }

    /** The code last made for a number (what the SMS would carry); for tests. */
    public static String getSentCode(String country, String phone) {
        return CODES.get(country + phone);
    }

    private static void dispatch(int event, int result, Object data) {
        final List<EventHandler> handlers = new ArrayList<>(HANDLERS);
        new Thread(() -> {
            for (EventHandler h : handlers) {
                h.afterEvent(event, result, data);
            }
        }, "smssdk-event").start();
    }
}
