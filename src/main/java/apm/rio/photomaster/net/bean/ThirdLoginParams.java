/*
 * Request body for a third-party login, filled through setters and serialized by Gson under the
 * field names. String fields that are never set are left out of the JSON, because Gson skips nulls
 * by default.
 */
package apm.rio.photomaster.net.bean;

import com.google.gson.Gson;

/**
 * 微信 / QQ 登录的请求参数（type 为 "wx" 或 "qq"）。
 */
public class ThirdLoginParams {
    private String type;
    private String openid;
    private String nickname;
    private String avatar;
    private String device_id;
    /**
     * A primitive, so it is always sent, as 0 if it is never set.
     */
    private int device_type;

    public void setType(String type) {
        this.type = type;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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
