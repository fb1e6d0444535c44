/*
 * Generic response wrapper filled by Gson; code is checked against the two constants, and data
 * holds the typed payload.
 */
package apm.rio.photomaster.bean;

import com.google.gson.Gson;

/**
 * 后台接口的通用应答：code 200 成功，401 登录信息无效（token 过期或未知）。
 */
public class BaseModel<T> {
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_UNAUTHORIZED = 401;

    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public boolean isUnauthorized() {
        // Any other code, e.g. 500, counts as neither success nor unauthorized.
        return code == CODE_UNAUTHORIZED;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
