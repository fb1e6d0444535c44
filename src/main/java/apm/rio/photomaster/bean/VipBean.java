/*
 * Read-only plan entry filled by Gson. Prices stay strings as they are received, so formatting is
 * left to the caller, and toString renders the fields as JSON.
 */
package apm.rio.photomaster.bean;

import com.google.gson.Gson;

/**
 * VIP 套餐。
 */
public class VipBean {
    private int id;
    private String title;
    private String price;
    private String oriPrice;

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

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
