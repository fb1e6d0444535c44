/*
 * Immutable value for one VIP plan: id, title, current price and original price. Prices are stored
 * as text, and ZhifuBrandAdapter prefixes them with the yuan sign when showing them.
 */
package apm.rio.photomaster.ui.vip.pay.bean;

/**
 * 套餐格子里的一项。
 */
public class VipProduct {
    private final int id;
    private final String title;
    private final String price;
    private final String oriPrice;

    public VipProduct(int id, String title, String price, String oriPrice) {
        this.id = id;
        this.title = title;
        this.price = price;
        this.oriPrice = oriPrice;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getOriPrice() {
        return oriPrice;
    }
}
