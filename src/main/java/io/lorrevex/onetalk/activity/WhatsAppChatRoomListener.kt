/*
 * Resolves the chat room of a newly created WhatsApp case. On success it hides loading, saves any
 * forwarded media for the room, opens ChatActivity with the response's case, returns RESULT_OK and
 * dismisses the screen.
 */
package io.lorrevex.onetalk.activity

import android.app.Activity
import android.content.Intent
import io.lorrevex.LorreVex.Listener.TapCoreGetRoomListener
import io.lorrevex.LorreVex.Model.TAPRoomModel
import io.lorrevex.onetalk.model.response.GeneralCaseResponse

class WhatsAppChatRoomListener(
        private val activity: StartNewConversationActivity,
        private val response: GeneralCaseResponse
) : TapCoreGetRoomListener() {

    override fun onError(errorCode: String?, errorMessage: String?) {
        // On failure this only triggers back navigation; no error is shown and loading is not
        // hidden here.
        activity.onBackPressed()
    }

    override fun onSuccess(room: TAPRoomModel) {
        activity.hideLoading()
        activity.checkAndSaveForwardedMediaUri(room.roomID)

        ChatActivity.start(activity, activity.instanceKey, room, response.case)
        activity.setResult(Activity.RESULT_OK, Intent())
        activity.dismissActivity()
    }
}
