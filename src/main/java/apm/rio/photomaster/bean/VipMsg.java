package apm.rio.photomaster.bean;

/**
 * 打开 VIP 页的消息（EventBus）。
 */
public class VipMsg {
}
