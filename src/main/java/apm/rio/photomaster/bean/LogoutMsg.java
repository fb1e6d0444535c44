package apm.rio.photomaster.bean;

/**
 * 已退出登录或注销账号的消息（EventBus）。
 */
public class LogoutMsg {
}
