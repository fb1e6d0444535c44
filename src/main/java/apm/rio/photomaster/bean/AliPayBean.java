/*
 * Gson fills link from the response, and toString renders the object back as JSON, e.g.
 * {"link":"x"}.
 */
package apm.rio.photomaster.bean;

import com.google.gson.Gson;

/**
 * 支付宝下单结果：link 为交给支付宝的订单串。
 */
public class AliPayBean {
    private String link;

    public String getLink() {
        return link;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
