/*
 * Wraps one private SharedPreferences file, named by PREFS_NAME, behind typed static accessors.
 * putValue and getValue choose the store or load call from the runtime type of the value or
 * default. Every write goes through EditorCompat, which calls apply() when the editor has it and
 * otherwise falls back to commit(). The feature getters and setters for background state,
 * password, encode count and login data all build on these two methods. Login data is one JSON
 * string under KEY_LOGIN_INFO, reparsed with Gson on every read.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import apache.rio.kluas_base.base.App;
import apache.rio.kluas_base.bean.LoginBean;

import com.google.gson.Gson;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class AppPrefs {
    public static final String TAG = "AppPrefs";

    public static final String PREFS_NAME = "secretphoto";
    public static final String KEY_LAUNCH_NUM = "LAUNCH_NUM";
    public static final String KEY_ADV_LAUNCH_NUM = "ADV_LAUNCH_NUM";
    public static final String KEY_VERSION_NAME = "version_name";
    public static final String KEY_IS_FIRST = "is_first";
    public static final String KEY_SHOW_POLICY = "show_policy";
    public static final String KEY_SHOW_PWD_NOTIFY = "show_pwd_notify";
    public static final String KEY_IS_DISGUISE = "is_disguise";
    public static final String KEY_IS_PWD_SET = "is_pwd_set";

    //登录相关
    public static final String KEY_TOKEN = "token";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_LOGIN_INFO = "login_info";

    public static final String KEY_SHARE_INFO = "share_info";

    //提示dialog
    public static final String KEY_DIALOG_EXPORT = "dialog_export";
    public static final String KEY_DIALOG_DELETE = "dialog_delete";
    public static final String KEY_DIALOG_DISGUISE = "dialog_disguise";
    public static final String KEY_IS_FROM_BACKGROUND = "is_from_background";
    public static final String KEY_IS_SHOW_PWD = "is_show_pwd";

    public static final String KEY_JMXC_MM = "jmxc_mm";
    public static final String KEY_ENCODE_NUM = "encode_num";
    public static final String KEY_JMXC_YZM = "jmxc_yzm";


    /**
     * Types other than String, Integer, Boolean, Float and Long are stored as their toString()
     * text, so they read back as a String, not as the original object.
     */
    public static void putValue(Context context, String key, Object obj) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (obj instanceof String) {
            editor.putString(key, (String) obj);
        } else if (obj instanceof Integer) {
            editor.putInt(key, (Integer) obj);
        } else if (obj instanceof Boolean) {
            editor.putBoolean(key, (Boolean) obj);
        } else if (obj instanceof Float) {
            editor.putFloat(key, (Float) obj);
        } else if (obj instanceof Long) {
            editor.putLong(key, (Long) obj);
        } else {
            editor.putString(key, obj.toString());
        }
        EditorCompat.applyEditor(editor);
    }

    /**
     * The default's runtime type chooses the typed getter, so callers must pass a default of the
     * stored type. A default of any other type, null included, returns null without reading. A
     * stored type that differs from the default's type makes SharedPreferences throw
     * ClassCastException.
     */
    public static Object getValue(Context context, String key, Object dft) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Object o = null;
        if (dft instanceof String) {
            o = sp.getString(key, (String) dft);
        } else if (dft instanceof Integer) {
            o = sp.getInt(key, (Integer) dft);
        } else if (dft instanceof Boolean) {
            o = sp.getBoolean(key, (Boolean) dft);
        } else if (dft instanceof Float) {
            o = sp.getFloat(key, (Float) dft);
        } else if (dft instanceof Long) {
            o = sp.getLong(key, (Long) dft);
        }
        return o;
    }


    public static class EditorCompat {

        /**
         * Looked up once, when EditorCompat is first loaded; it is null when Editor has no public
         * apply() method.
         */
        public static final Method APPLY_METHOD = findApplyMethod();

        public static Method findApplyMethod() {
            try {
                Class cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                return null;
            }
        }

        /**
         * apply() updates memory at once and saves to disk in the background, while commit() saves
         * synchronously. Any reflection failure falls through to commit(), so the edit is still
         * submitted.
         */
        public static void applyEditor(SharedPreferences.Editor editor) {
            try {
                if (APPLY_METHOD != null) {
                    APPLY_METHOD.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException ignored) {
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            }
            editor.commit();
        }
    }

    public static void removeKey(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        EditorCompat.applyEditor(editor);
    }

    public static Map<String, ?> getAllValues(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns every key in this file, including the login record and password entries, each
        // with the type it was stored as.
        return sp.getAll();
    }

    public static void clearAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        EditorCompat.applyEditor(editor);
    }

    public static boolean containsKey(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }



    /**
     * Sets the from-background flag and then the show-password flag to the same value, as two
     * separate writes.
     */
    public static void setBackgroundState(Context context, boolean value){
        setFromBackground(context,value);
        setShowPwd(context,value);
    }
    public static void setFromBackground(Context context, boolean value){
        putValue(context.getApplicationContext(),KEY_IS_FROM_BACKGROUND,value);
    }
    public static boolean isFromBackground(Context context){
        return (boolean) getValue(context.getApplicationContext(),KEY_IS_FROM_BACKGROUND,false);
    }
    public static void setShowPwd(Context context, boolean value){
        putValue(context.getApplicationContext(),KEY_IS_SHOW_PWD,value);
    }
    public static boolean isShowPwd(Context context){
        return (boolean) getValue(context.getApplicationContext(),KEY_IS_SHOW_PWD,false);
    }

    /**
     * The numeric uid becomes text by concatenation, so uid 42 gives "42".
     */
    public static String getUserId(){
        LoginBean rsp = getLoginInfo();
        return rsp.getUid()+"";
    }

    public static String getAccountName(){
        LoginBean rsp = getLoginInfo();
        // The mobile number is preferred over the nickname. A value that is empty, or is the
        // literal text null in any case, is skipped: mobile "NULL" with nickname "guest" gives
        // "guest", and neither present gives null.
        if (!TextUtils.isEmpty(rsp.getMobile()) && !"null".equalsIgnoreCase(rsp.getMobile())){
            return rsp.getMobile();
        }else if (!TextUtils.isEmpty(rsp.getNickname()) && !"null".equalsIgnoreCase(rsp.getNickname())){
            return rsp.getNickname();
        }
        return null;
    }

    public static String getVipExpireDate(){
        return getLoginInfo().getVipExpireDate();
    }

    public static String getToken(){
        LoginBean rsp = getLoginInfo();
        return rsp.getToken();
    }

    public static LoginBean getLoginInfo(){
        // When nothing is stored, the default is a fresh LoginBean's toString() text, which is
        // then parsed as JSON, so that text must be valid LoginBean JSON for a bean to come back.
        String loginInfo = (String) getValue(App.context,KEY_LOGIN_INFO,new LoginBean().toString());
        Gson gson = new Gson();
        return gson.fromJson(loginInfo,LoginBean.class);
    }

    public static void saveLoginInfo(LoginBean rsp){
        Log.d(TAG,"login info: uid="+rsp.getUid());
        // Merges into the stored record instead of replacing it. Only the uid, mobile, nickname,
        // avatar, token and the three VIP fields are copied from rsp; any other field keeps its
        // stored value.
        String loginInfo = (String) getValue(App.context,KEY_LOGIN_INFO,new LoginBean().toString());
        Gson gson = new Gson();
        LoginBean old_rsp = gson.fromJson(loginInfo,LoginBean.class);
        old_rsp.setUid(rsp.getUid());
        old_rsp.setMobile(rsp.getMobile());
        old_rsp.setNickname(rsp.getNickname());
        old_rsp.setAvatar(rsp.getAvatar());
        old_rsp.setToken(rsp.getToken());

        old_rsp.setIsVip(rsp.getIsVip());
        old_rsp.setVipExpireDate(rsp.getVipExpireDate());
        old_rsp.setVipExpireText(rsp.getVipExpireText());

        // Written back as toString() text, which getLoginInfo later parses with Gson.
        putValue(App.context,KEY_LOGIN_INFO,old_rsp.toString());
        Logger.log(TAG,"uid="+old_rsp.getUid());
    }


    public static void clearLoginInfo(){
        // Resets the record to a fresh LoginBean rather than removing the key, so getLoginInfo
        // still finds text to parse afterwards.
        putValue(App.context,KEY_LOGIN_INFO,new LoginBean().toString());
    }

    public static boolean isLoggedIn(){
        LoginBean rsp =  getLoginInfo();
        if (rsp.getUid() != 0) {
            return true;
        }
        // reported as logged in only when a uid is stored
        return false;
    }

    public static String getAvatar(){
        LoginBean rsp = getLoginInfo();
        return rsp.getAvatar();
    }

    public static boolean isVip(){
        return getLoginInfo().getIsVip();
    }

    public static boolean isDisguised(){
        // The disguise flag is read with an Integer default of 0, so it must be stored as an int;
        // any non-zero value counts as disguised, for example 2 gives true.
        return ((Integer) getValue(App.context,KEY_IS_DISGUISE,0)).intValue() !=  0;
    }

    /** Whether the vault was opened from the calculator (MainActivity stores it on every launch). */
    public static void saveFromCalculator(Context context, boolean value){
        putValue(context.getApplicationContext(),"from_calculator",value);
    }

    /** Whether back on the main screen quits the app instead of going to the home screen; off by default. */
    public static boolean isExitOnBack(){
        return (boolean) getValue(App.context,"exit_on_back",false);
    }




    public static void setPassword(Context context, String password){
        putValue(context.getApplicationContext(),KEY_JMXC_MM,password);
    }

    public static String getPassword(Context context){
        // Returns an empty string, not null, when no password is stored.
        return (String) getValue(context.getApplicationContext(),KEY_JMXC_MM,"");
    }

    public static void incrementEncodeNum(){
        // A missing key reads as 0, so the first call stores 1; otherwise the count rises by one,
        // for example 4 becomes 5.
        int encodeNum = (int) getValue(App.context,KEY_ENCODE_NUM,0);
        putValue(App.context,KEY_ENCODE_NUM,++encodeNum);
    }

    public static void decrementEncodeNum(){
        int encodeNum = (int) getValue(App.context,KEY_ENCODE_NUM,0);
        // The count never goes below 0: 3 becomes 2, while 1, 0 or a negative stored value all
        // become 0.
        if (encodeNum >1){
            putValue(App.context,KEY_ENCODE_NUM,--encodeNum);
        }else {
            putValue(App.context,KEY_ENCODE_NUM,0);
        }

    }

    public static int getEncodeNum(){
        return (int) getValue(App.context,KEY_ENCODE_NUM,0);
    }

    public static void setVerifyCodeEnabled(Context context,boolean enable){
        // The switch defaults to off: isVerifyCodeEnabled returns false until true is stored here.
        putValue(context.getApplicationContext(),KEY_JMXC_YZM,enable);
    }

    public static boolean isVerifyCodeEnabled(Context context){
        return (boolean) getValue(context.getApplicationContext(),KEY_JMXC_YZM,false);
    }
}
