/*
 * Holds the starred message IDs that Jackson reads from the "starredMessageIDs" JSON key; the
 * field stays null if the key is absent, and the getter returns the stored list as is.
 */
package io.lorrevex.LorreVex.Model.ResponseModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class TapStarMessageResponse {

    @JsonProperty("starredMessageIDs")
    @JsonIgnoreProperties("messageIDs")
    private List<String> starredMessageIDs;

    public List<String> getStarredMessageIDs() {
        return starredMessageIDs;
    }

    public void setStarredMessageIDs(List<String> starredMessageIDs) {
        this.starredMessageIDs = starredMessageIDs;
    }
}
