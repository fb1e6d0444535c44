package apache.rio.kluas_update.bean;

/**
 * The newest app version offered by the update server. isUpdate: "1" update at once, "0" ask,
 * "2" through the market; isOut "1" withdraws the offer; marketPackages is a comma-separated list
 * of app-store packages.
 */
public class AppBean {
    /**
     * The only numeric field. The flags below are strings and compare against "0", "1" and "2".
     */
    private int versionCode;
    private String version;
    private String versionTime;
    private String description;
    private String appUrl;
    private String md5;
    private String isUpdate;
    private String isOut;
    private String marketPackages;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionTime() {
        return versionTime;
    }

    public String getDescription() {
        return description;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getMd5() {
        return md5;
    }

    public String getIsUpdate() {
        return isUpdate;
    }

    public String getIsOut() {
        return isOut;
    }

    public String getMarketPackages() {
        return marketPackages;
    }

    @Override
    public String toString() {
        // Leaves out description, md5, versionTime and marketPackages.
        return "AppBean{versionCode=" + versionCode + ", version='" + version + "', isUpdate='" + isUpdate
                + "', isOut='" + isOut + "', appUrl='" + appUrl + "'}";
    }
}
