/*
 * Receives the server result of sending the first WhatsApp message. A successful response may
 * trigger a second send for a file caption, then a room lookup handled by
 * WhatsAppChatRoomListener, then a first-response-time update for the case. Failures and
 * unsuccessful responses share one error path that hides loading and shows a banner.
 */
package io.lorrevex.onetalk.activity

import io.lorrevex.LorreVex.API.View.TAPDefaultDataView
import io.lorrevex.LorreVex.Helper.TAPUtils
import io.lorrevex.LorreVex.Manager.TAPNetworkStateManager
import io.lorrevex.LorreVex.Manager.TapCoreChatRoomManager
import io.lorrevex.LorreVex.Model.TAPErrorModel
import io.lorrevex.onetalk.R
import io.lorrevex.onetalk.application.OneTalkApplication
import io.lorrevex.onetalk.helper.DataManager
import io.lorrevex.onetalk.model.response.GeneralCaseResponse

// Handles the result of sending a WhatsApp conversation message
class WhatsAppSendCallback(
        private val caption: String?,
        private val messageType: String?,
        private val activity: StartNewConversationActivity
) : TAPDefaultDataView<GeneralCaseResponse>() {

    override fun onError(error: TAPErrorModel?) {
        // A null error model reaches the string handler as null, which shows the generic fallback.
        onError(error?.message)
    }

    override fun onError(errorMessage: String?) {
        activity.hideLoading()
        // The network check comes first, so offline the server message is ignored.
        if (!TAPNetworkStateManager.getInstance(activity.instanceKey).hasNetworkConnection(activity)) {
            // No network connection
            activity.showErrorState(
                    activity.getString(R.string.error_no_internet_connection),
                    R.color.tapWhite,
                    R.drawable.bg_error_info_black
            )
        } else {
            activity.showErrorState(
                    errorMessage ?: activity.getString(R.string.error_unexpected),
                    R.color.tapWhite,
                    R.drawable.bg_error_info_black
            )
        }
    }

    override fun onSuccess(response: GeneralCaseResponse?) {
        // A null response or a false success flag is routed to onError with the response's
        // message.
        if (response?.success == true) {

            // Send the caption of a file message as a separate text message
            if (!caption.isNullOrEmpty() && messageType == "file") {
                DataManager.getInstance().sendWhatsAppConversationMessage(
                        activity.instanceKey,
                        "",
                        "text",
                        activity.selectedRecipient!!.phone,
                        "",
                        caption,
                        activity.selectedChannel!!.id,
                        activity.selectedTopic!!.id,
                        TAPUtils.generateRandomString(32),
                        GeneralCaseEmptyCallback()
                )
            }

            TapCoreChatRoomManager.getInstance(activity.instanceKey).getChatRoomByXcRoomID(
                    response.case!!.lorreVexXCRoomID,
                    WhatsAppChatRoomListener(activity, response))

            OneTalkApplication.Companion!!.checkAndUpdateFirstResponseTime(
                activity.instanceKey,
                response.case
            )
        } else {
            onError(response?.message)
        }
    }
}
