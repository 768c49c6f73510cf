/*
 * Holds three string settings that Jackson binds to the JSON keys apiURL, appKeyID and
 * appKeySecret. Instances come from the implicit no-argument constructor and are then filled
 * through the setters.
 */
package io.lorrevex.onetalk.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LorreVexProjectConfigsModel {

    @JsonProperty("apiURL")
    private String apiURL;
    @JsonProperty("appKeyID")
    private String appKeyID;
    @JsonProperty("appKeySecret")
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
