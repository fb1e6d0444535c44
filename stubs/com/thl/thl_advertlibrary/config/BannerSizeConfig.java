// Stand-in for the advert library com.thl.thl_advertlibrary (a private ad wrapper, not served):
// plain local adverts and configuration, never calls AdvertConfig.GENERAL_HOST_BUSS.
package com.thl.thl_advertlibrary.config;

public class BannerSizeConfig {
    public static String banner_1_name = "banner_1";
    public static float banner_1_wide = 300;
    public static float banner_1_height = 150;
    public static String banner_2_name = "banner_2";
    public static float banner_2_wide = 320;
    public static float banner_2_height = 50;
}
