package apm.rio.photomaster.bean;

/**
 * 用户信息（会员状态）已更新的消息（EventBus）。
 */
public class UserMsg {
}
