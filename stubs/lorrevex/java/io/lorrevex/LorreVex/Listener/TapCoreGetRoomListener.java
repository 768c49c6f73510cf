// Stand-in for the chat SDK's TapCoreGetRoomListener: the result of a chat room lookup.
package io.lorrevex.LorreVex.Listener;

import io.lorrevex.LorreVex.Model.TAPRoomModel;

public abstract class TapCoreGetRoomListener {

    public void onSuccess(TAPRoomModel room) {
    }

    public void onError(String errorCode, String errorMessage) {
    }
}
