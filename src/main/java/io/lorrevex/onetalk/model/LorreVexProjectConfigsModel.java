package io.lorrevex.onetalk.model;

import e.b.a.a.u;

/**
 * Holds an API base URL and an app key pair. It is not Parcelable, so it cannot be put into an
 * Intent or Bundle as it stands.
 */
public class LorreVexProjectConfigsModel {

    @u("apiURL")
    private String apiURL;
    @u("appKeyID")
    private String appKeyID;
    @u("appKeySecret")
    private String appKeySecret;

    public String getApiURL() {
        return apiURL;
    }

    public String getAppKeyID() {
        return appKeyID;
    }

    public String getAppKeySecret() {
        return appKeySecret;
    }

    public void setApiURL(String apiURL) {
        this.apiURL = apiURL;
    }

    public void setAppKeyID(String appKeyID) {
        this.appKeyID = appKeyID;
    }

    public void setAppKeySecret(String appKeySecret) {
        this.appKeySecret = appKeySecret;
    }
}
