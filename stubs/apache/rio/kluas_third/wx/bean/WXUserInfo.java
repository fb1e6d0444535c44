/*
 * Stand-in for the WeChat user info answered after a WeChat login.
 */
package apache.rio.kluas_third.wx.bean;

import com.google.gson.Gson;

public class WXUserInfo {
    private String openid;
    private String unionid;
    private String nickname;
    private String headimgurl;

    public WXUserInfo(String openid, String unionid, String nickname, String headimgurl) {
        this.openid = openid;
        this.unionid = unionid;
        this.nickname = nickname;
        this.headimgurl = headimgurl;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
