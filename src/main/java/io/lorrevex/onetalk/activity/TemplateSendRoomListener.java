/*
 * Finishes sending a template message once the target chat room has been fetched. It builds a
 * conversation draft from the template, recipient and media the preview screen has collected,
 * saves it, and opens the chat for the open case from the WhatsApp status response. If the room
 * lookup fails, it only dismisses the loading dialog and shows an error banner, so the preview
 * stays open. The parameters and the status response are captured at construction; everything else
 * is read from the activity when onSuccess runs.
 */
package io.lorrevex.onetalk.activity;

import android.app.Activity;
import android.content.Intent;

import io.lorrevex.LorreVex.Helper.TAPFileUtils;
import io.lorrevex.LorreVex.Listener.TapCoreGetRoomListener;
import io.lorrevex.LorreVex.Manager.TAPNetworkStateManager;
import io.lorrevex.LorreVex.Model.TAPRoomModel;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.application.OneTalkApplication;
import io.lorrevex.onetalk.helper.Constants;
import io.lorrevex.onetalk.model.ConversationModel;
import io.lorrevex.onetalk.model.RequestParameterListModel;
import io.lorrevex.onetalk.model.response.CheckWhatsAppStatusResponse;

import java.util.Objects;

public final class TemplateSendRoomListener extends TapCoreGetRoomListener {
    final PreviewMessageActivity previewActivity;
    /**
     * The filled template parameters, passed unchanged into the saved draft.
     */
    final RequestParameterListModel parameters;
    /**
     * Supplies the open case that the chat screen is started with.
     */
    final CheckWhatsAppStatusResponse response;

    TemplateSendRoomListener(PreviewMessageActivity previewActivity, RequestParameterListModel parameters, CheckWhatsAppStatusResponse response) {
        this.previewActivity = previewActivity;
        this.parameters = parameters;
        this.response = response;
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        previewActivity.loadingDialog.dismiss();
        // The message is chosen the same way as for case creation: the server message or the
        // generic text when there is a connection, and the no-internet text when there is none.
        if (TAPNetworkStateManager.getInstance(previewActivity.instanceKey).hasNetworkConnection(previewActivity)) {
            errorMessage = errorMessage != null ? errorMessage : previewActivity.getString(R.string.error_unexpected);
        } else {
            errorMessage = previewActivity.getString(R.string.error_no_internet_connection);
        }
        previewActivity.showErrorState(errorMessage, R.color.tapWhite, R.drawable.bg_error_info_black);
    }

    @Override
    public void onSuccess(TAPRoomModel room) {
        // Use the template header media as the draft media and pick the matching message type
        if (!(previewActivity.selectedLanguage == null || previewActivity.selectedLanguage.getHeaderTextNamed() == null || previewActivity.selectedLanguage.getHeaderTextNamed().isEmpty())) {
            // Reached only when a selected language has a non-empty named header; that header
            // value replaces any URL set by an earlier media upload.
            previewActivity.draftMediaUrl = previewActivity.selectedLanguage != null ? previewActivity.selectedLanguage.getHeaderTextNamed() : null;
            // For example, header format "document" gives the file template type; any other format
            // leaves draftMessageType as it was.
            if (Objects.equals(previewActivity.selectedLanguage != null ? previewActivity.selectedLanguage.getHeaderFormat() : null, "image")) {
                previewActivity.draftMessageType = Constants.MessageType.TYPE_WABA_TEMPLATE_IMAGE_MESSAGE;
            } else if (Objects.equals(previewActivity.selectedLanguage != null ? previewActivity.selectedLanguage.getHeaderFormat() : null, "video")) {
                previewActivity.draftMessageType = Constants.MessageType.TYPE_WABA_TEMPLATE_VIDEO_MESSAGE;
            } else if (Objects.equals(previewActivity.selectedLanguage != null ? previewActivity.selectedLanguage.getHeaderFormat() : null, "document")) {
                previewActivity.draftMessageType = Constants.MessageType.TYPE_WABA_TEMPLATE_FILE_MESSAGE;
            }
        }
        // The selected channel, topic, recipient, template and language are dereferenced without
        // checks, so they must all be set first. The file name is derived only when a local uri
        // exists, and a missing phone number id falls back to an empty string.
        ConversationModel templateDraft = new ConversationModel(
                previewActivity.instanceKey,
                previewActivity.selectedChannel.getId(),
                previewActivity.selectedTopic.getId(),
                previewActivity.selectedRecipient.getPhone(),
                room,
                previewActivity.draftMessageText,
                previewActivity.draftMediaUri,
                previewActivity.draftMediaUrl,
                previewActivity.draftMediaUri != null ?
                        TAPFileUtils.getFileName(previewActivity, previewActivity.draftMediaUri) : null,
                previewActivity.draftMessageType,
                null,
                previewActivity.selectedPhoneNumber != null && previewActivity.selectedPhoneNumber.getId() != null ?
                        previewActivity.selectedPhoneNumber.getId() : "",
                Integer.valueOf(previewActivity.selectedMessageTemplate.getId()),
                previewActivity.selectedLanguage.getLanguageCode(),
                parameters);
        // The draft is saved under the same instance key before the chat is opened and this screen
        // finishes.
        OneTalkApplication.Companion.saveConversationDraft(previewActivity.instanceKey, templateDraft);
        previewActivity.loadingDialog.dismiss();
        // Opens the chat with the open case taken from the status response.
        ChatActivity.start(previewActivity, previewActivity.instanceKey, room, response.getOpenCase());
        // RESULT_OK tells the caller that the send flow completed.
        previewActivity.setResult(Activity.RESULT_OK, new Intent());
        previewActivity.finish();
    }
}
