// Stand-in for the chat SDK's TAPGetRoomListResponse: the new and updated messages of the user's rooms, as raw (encrypted) message maps.
package io.lorrevex.LorreVex.Model.ResponseModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TAPGetRoomListResponse {

    @JsonProperty("messages")
    private List<HashMap<String, Object>> messages;

    public TAPGetRoomListResponse() {
    }

    public TAPGetRoomListResponse(List<HashMap<String, Object>> messages) {
        this.messages = new ArrayList<>(messages);
    }

    public List<HashMap<String, Object>> getMessages() {
        return messages;
    }
}
