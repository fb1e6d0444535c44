/*
 * Gson turns these fields into the JSON body, so the snake_case names are the keys the server
 * receives.
 */
package apm.rio.photomaster.net.bean;

import com.google.gson.Gson;

/**
 * 手机号登录的请求参数。
 */
public class LoginParams {
    private String mobile;
    private String device_id;
    /**
     * An int, so it is sent as 0 when it is never set.
     */
    private int device_type;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDevice_type(int device_type) {
        this.device_type = device_type;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
