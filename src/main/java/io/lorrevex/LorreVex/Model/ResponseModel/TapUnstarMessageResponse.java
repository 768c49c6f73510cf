/*
 * Holds the unstarred message IDs Jackson reads from the "unstarredMessageIDs" JSON key; null when
 * the key is absent, and returned as stored by the getter.
 */
package io.lorrevex.LorreVex.Model.ResponseModel;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class TapUnstarMessageResponse {

    @JsonProperty("unstarredMessageIDs")
    private List<String> unstarredMessageIDs;

    public List<String> getUnstarredMessageIDs() {
        return unstarredMessageIDs;
    }

    public void setUnstarredMessageIDs(List<String> unstarredMessageIDs) {
        this.unstarredMessageIDs = unstarredMessageIDs;
    }
}
