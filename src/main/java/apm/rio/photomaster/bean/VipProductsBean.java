/*
 * Wraps the plan list that Gson reads from the "list" key; it is null if that key is absent.
 */
package apm.rio.photomaster.bean;

import java.util.List;

/**
 * VIP 套餐列表。
 */
public class VipProductsBean {
    private List<VipBean> list;

    public List<VipBean> getList() {
        return list;
    }
}
