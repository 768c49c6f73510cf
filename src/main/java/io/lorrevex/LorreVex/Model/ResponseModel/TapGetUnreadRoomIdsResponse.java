/*
 * Holds the unread room IDs that Jackson reads from the "unreadRoomIDs" JSON key, through a plain
 * getter and setter.
 */
package io.lorrevex.LorreVex.Model.ResponseModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class TapGetUnreadRoomIdsResponse {

    /**
     * Stays null when the key is absent; the accessors pass the list reference on as is.
     */
    @JsonProperty("unreadRoomIDs")
    @JsonIgnoreProperties(value = {"mutedRoomIDs", "unmutedRoomIDs", "pinnedRoomIDs", "unpinnedRoomIDs", "clearedRoomIDs", "blockedUserIDs"})
    private List<String> unreadRoomIDs;

    public List<String> getUnreadRoomIDs() {
        return unreadRoomIDs;
    }

    public void setUnreadRoomIDs(List<String> unreadRoomIDs) {
        this.unreadRoomIDs = unreadRoomIDs;
    }
}
