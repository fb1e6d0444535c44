/*
 * Plain data holder that Gson maps to and from JSON through its field names; the getters and
 * setters only read and write those fields.
 */
package apache.rio.kluas_base.bean;

import com.google.gson.Gson;

/**
 * 登录用户信息，以 JSON 形式存于 "login_info"；新建的对象 uid 为 0、token 为空（未登录）。
 */
public class LoginBean {
    private int uid;
    /**
     * Gson fills objects through the no-argument constructor, so these empty-string defaults
     * survive for keys missing from the JSON, while an explicit JSON null still sets null.
     */
    private String mobile = "";
    private String nickname = "";
    private String avatar = "";
    private String token = "";
    private boolean isVip;
    private String vipExpireDate = "";
    private String vipExpireText = "";

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Gson works on the field, so the JSON key is isVip whatever this getter is called.
     */
    public boolean getIsVip() {
        return isVip;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public String getVipExpireDate() {
        return vipExpireDate;
    }

    public void setVipExpireDate(String vipExpireDate) {
        this.vipExpireDate = vipExpireDate;
    }

    public String getVipExpireText() {
        return vipExpireText;
    }

    public void setVipExpireText(String vipExpireText) {
        this.vipExpireText = vipExpireText;
    }

    @Override
    public String toString() {
        // Serializes every field; a new object gives, for example,
        // {"uid":0,"mobile":"",...,"isVip":false,...}.
        return new Gson().toJson(this);
    }
}
