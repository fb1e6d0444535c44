/*
 * Stand-in for the QQ user info answered after a QQ login.
 */
package apache.rio.kluas_third.qq.bean;

import com.google.gson.Gson;

public class QQUserInfo {
    private String nickname;
    private String figureurl_qq_1;

    public QQUserInfo(String nickname, String figureurl_qq_1) {
        this.nickname = nickname;
        this.figureurl_qq_1 = figureurl_qq_1;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFigureurl_qq_1() {
        return figureurl_qq_1;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
