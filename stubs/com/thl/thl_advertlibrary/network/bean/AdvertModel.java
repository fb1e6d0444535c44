// Stand-in for the advert library com.thl.thl_advertlibrary (a private ad wrapper, not served):
// plain local adverts and configuration, never calls AdvertConfig.GENERAL_HOST_BUSS.
package com.thl.thl_advertlibrary.network.bean;

public class AdvertModel {
    private String advert_type;
    private String advert_title;
    private String advert_param_0;
    private String advert_param_1;

    public AdvertModel(String advert_type, String advert_title, String advert_param_0, String advert_param_1) {
        this.advert_type = advert_type;
        this.advert_title = advert_title;
        this.advert_param_0 = advert_param_0;
        this.advert_param_1 = advert_param_1;
    }

    public String getAdvert_type() {
        return advert_type;
    }

    public String getAdvert_title() {
        return advert_title;
    }

    public String getAdvert_param_0() {
        return advert_param_0;
    }

    public String getAdvert_param_1() {
        return advert_param_1;
    }
}
