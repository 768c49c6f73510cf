/*
 * Handles the room lookup made when a new conversation is started. On failure it hides loading and
 * shows an error banner. On success it builds a ConversationModel draft, saves it, and then either
 * opens ChatActivity or just closes the screen. The draft comes either from a message being
 * forwarded, whose text and type are rewritten in place first, or from the typed text and any
 * selected media. The listener reads and changes fields of the owning
 * StartNewConversationActivity, so its channel, topic and recipient must be set before the lookup
 * returns.
 */
package io.lorrevex.onetalk.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import io.lorrevex.LorreVex.Helper.TAPFileUtils
import io.lorrevex.LorreVex.Listener.TapCoreGetRoomListener
import io.lorrevex.LorreVex.Manager.TAPNetworkStateManager
import io.lorrevex.LorreVex.Model.TAPRoomModel
import io.lorrevex.onetalk.R
import io.lorrevex.onetalk.application.OneTalkApplication
import io.lorrevex.onetalk.helper.Constants
import io.lorrevex.onetalk.helper.Utils
import io.lorrevex.onetalk.model.ConversationModel
import io.lorrevex.onetalk.model.response.CheckWhatsAppStatusResponse

class StartConversationRoomListener(
        private val activity: StartNewConversationActivity,
        private val response: CheckWhatsAppStatusResponse
) : TapCoreGetRoomListener() {
    override fun onError(errorCode: String?, errorMessage: String?) {
        activity.hideLoading()
        activity.showErrorState(
                if (TAPNetworkStateManager.getInstance(activity.instanceKey).hasNetworkConnection(activity)) {
                    errorMessage ?: activity.getString(R.string.error_unexpected)
                } else {
                    activity.getString(R.string.error_no_internet_connection)
                },
                R.color.tapWhite,
                R.drawable.bg_error_info_black
        )
    }

    override fun onSuccess(room: TAPRoomModel) {
        activity.checkAndSaveForwardedMediaUri(room.roomID)

        val conversationModel: ConversationModel =
            if (activity.messageToForward != null) {
                // The same text is used for the caption or body and as the draft's message.
                val sendMessage = activity.getUpdatedForwardMessageText()
                // These types keep the forwarded text as caption, others as body
                if (activity.messageToForward?.type in listOf(
                        1002,
                        1003,
                        1004,
                        Constants.MessageType.TYPE_BROADCAST_IMAGE_MESSAGE,
                        Constants.MessageType.TYPE_BROADCAST_VIDEO_MESSAGE,
                        Constants.MessageType.TYPE_BROADCAST_FILE_MESSAGE,
                        Constants.MessageType.TYPE_WABA_TEMPLATE_IMAGE_MESSAGE,
                        Constants.MessageType.TYPE_WABA_TEMPLATE_VIDEO_MESSAGE,
                        Constants.MessageType.TYPE_WABA_TEMPLATE_FILE_MESSAGE)) {
                    // For the listed types the text goes into the data map under "caption". If
                    // data is null, nothing is stored.
                    activity.messageToForward?.data?.put("caption", sendMessage)
                } else {
                    // Every other type has its body replaced by the text.
                    activity.messageToForward?.body = sendMessage
                }
                // Map the forwarded message type to its base type
                when (activity.messageToForward?.type) {
                    Constants.MessageType.TYPE_BROADCAST_TEXT_MESSAGE, Constants.MessageType.TYPE_WABA_TEMPLATE_TEXT_MESSAGE -> activity.messageToForward?.type = 1001
                    Constants.MessageType.TYPE_BROADCAST_IMAGE_MESSAGE, Constants.MessageType.TYPE_WABA_TEMPLATE_IMAGE_MESSAGE -> activity.messageToForward?.type = 1002
                    Constants.MessageType.TYPE_BROADCAST_VIDEO_MESSAGE, Constants.MessageType.TYPE_WABA_TEMPLATE_VIDEO_MESSAGE -> activity.messageToForward?.type = 1003
                    Constants.MessageType.TYPE_BROADCAST_FILE_MESSAGE, Constants.MessageType.TYPE_WABA_TEMPLATE_FILE_MESSAGE -> activity.messageToForward?.type = 1004
                }

                // Throws if selectedChannel, selectedTopic or selectedRecipient is null. No local
                // Uri is passed; the media URL is derived from the forwarded message, and the file
                // name is read from its data map.
                ConversationModel(
                    activity.instanceKey, activity.selectedChannel!!.id,
                    activity.selectedTopic!!.id, activity.selectedRecipient!!.phone,
                    room, sendMessage, null,
                    Utils.getMediaUrlForBody(activity.messageToForward),
                    activity.messageToForward!!.data?.get("fileName") as String?,
                    activity.messageToForward!!.type, activity.messageToForward
                )

            } else {
                // A picked media Uri is copied into a temporary cached file and passed as a file
                // Uri. Without a selection, the draft carries no Uri.
                val uri: Uri? = if (activity.selectedUri != null) {
                    Uri.fromFile(
                        TAPFileUtils.createTemporaryCachedFile(
                            activity,
                            activity.selectedUri
                        )
                    )
                } else {
                    null
                }
                ConversationModel(
                    activity.instanceKey,
                    activity.selectedChannel!!.id,
                    activity.selectedTopic!!.id,
                    activity.selectedRecipient!!.phone,
                    room,
                    activity.findViewById<EditText>(R.id.et_message).text.toString(),
                    uri ?: activity.selectedUri,
                    null,
                    null,
                    activity.selectedMediaMessageType
                )
            }
        // The draft is saved for this instance before the screen is left.
        OneTalkApplication.Companion!!.saveConversationDraft(activity.instanceKey, conversationModel)

        activity.hideLoading()

        // Forwarding into the room the message came from ends with RESULT_CANCELED and no chat is
        // opened. For example, a message from room A that resolves to room A closes the screen,
        // while room B opens ChatActivity with the response's openCase and RESULT_OK.
        if (activity.messageToForward != null && activity.messageToForward?.room?.roomID == room.roomID) {
            activity.setResult(Activity.RESULT_CANCELED, Intent())
            activity.dismissActivity()
        } else {
            ChatActivity.start(activity, activity.instanceKey, room, response.openCase)
            activity.setResult(Activity.RESULT_OK, Intent())
            activity.dismissActivity()
        }
    }
}
