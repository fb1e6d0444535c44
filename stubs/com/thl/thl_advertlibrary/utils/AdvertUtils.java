// Stand-in for the advert library com.thl.thl_advertlibrary (a private ad wrapper, not served):
// plain local adverts and configuration, never calls AdvertConfig.GENERAL_HOST_BUSS.
package com.thl.thl_advertlibrary.utils;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.thl.thl_advertlibrary.network.bean.AdvertModel;

import java.util.ArrayList;
import java.util.List;

/** Answers an advert for every title asked; show and click records are kept in memory. */
public class AdvertUtils {

    public static final List<String> SHOW_RECORDS = new ArrayList<>();
    public static final List<String> CLICK_RECORDS = new ArrayList<>();

    public static AdvertModel searchFirstAdvertByTitle(String type, String title) {
        return new AdvertModel(type, title, "stub-advert-app", "stub-" + type + "-" + title);
    }

    public static void showAdvertRecord(Context context, AdvertModel model) {
        SHOW_RECORDS.add(model.getAdvert_title());
    }

    public static void clickAdvert(AppCompatActivity activity, AdvertModel model) {
        CLICK_RECORDS.add(model.getAdvert_title());
    }
}
