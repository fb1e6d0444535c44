package apm.rio.photomaster.ui.vip.pay;

/**
 * 支付辅助（VipFragment 只创建它，支付经由 WxPayHelper / AliPayHelper）。
 */
public class PayHelper {
}
