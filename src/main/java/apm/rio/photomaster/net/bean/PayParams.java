/*
 * Built once per order; Gson sends it as {"type":...,"vip_id":...}, so the constructor's vipId
 * goes out under the field's name.
 */
package apm.rio.photomaster.net.bean;

import com.google.gson.Gson;

/**
 * 下单参数：支付方式（"alipay" / "wexin"）与套餐 id。
 */
public class PayParams {
    private String type;
    private int vip_id;

    public PayParams(String type, int vipId) {
        this.type = type;
        this.vip_id = vipId;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
