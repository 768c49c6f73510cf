/*
 * Handles the result of a case-creation request made from the preview screen. On failure it closes
 * the loading dialog and shows an error banner. On success it looks up the chat room for the new
 * case, opens it when found, and closes the preview with RESULT_OK. Every path reads and drives
 * state held on the PreviewMessageActivity passed in.
 */
package io.lorrevex.onetalk.activity;

import android.app.Activity;
import android.content.Intent;

import io.lorrevex.LorreVex.API.View.TAPDefaultDataView;
import io.lorrevex.LorreVex.Listener.TapCoreGetRoomListener;
import io.lorrevex.LorreVex.Manager.TAPNetworkStateManager;
import io.lorrevex.LorreVex.Manager.TapCoreChatRoomManager;
import io.lorrevex.LorreVex.Model.TAPErrorModel;
import io.lorrevex.LorreVex.Model.TAPRoomModel;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.application.OneTalkApplication;
import io.lorrevex.onetalk.model.response.GeneralCaseResponse;

public final class CaseCreatedDataView extends TAPDefaultDataView<GeneralCaseResponse> {
    /**
     * The owning screen; its loadingDialog, instanceKey and error banner are used by every
     * callback.
     */
    final PreviewMessageActivity previewActivity;

    CaseCreatedDataView(PreviewMessageActivity previewActivity) {
        this.previewActivity = previewActivity;
    }

    @Override
    public void onError(TAPErrorModel error) {
        // Reduces the error model to its message so both error overloads share one display path; a
        // null model becomes a null message, which the string overload replaces with the generic
        // text.
        onError(error != null ? error.getMessage() : null);
    }

    @Override
    public void onError(String errorMessage) {
        previewActivity.loadingDialog.dismiss();
        // The connection check picks the text: with a network the server message is shown, or the
        // unexpected-error string if it is null; without one the no-internet string is used
        // whatever the message was.
        if (TAPNetworkStateManager.getInstance(previewActivity.instanceKey).hasNetworkConnection(previewActivity)) {
            previewActivity.showErrorState(errorMessage != null ? errorMessage : previewActivity.getString(R.string.error_unexpected), R.color.tapWhite, R.drawable.bg_error_info_black);
        } else {
            previewActivity.showErrorState(previewActivity.getString(R.string.error_no_internet_connection), R.color.tapWhite, R.drawable.bg_error_info_black);
        }
    }

    @Override
    public void onSuccess(GeneralCaseResponse response) {
        // The room lookup is asynchronous, and both of its callbacks dismiss the dialog and finish
        // with RESULT_OK, so a failed lookup still ends the screen as a success, only without
        // opening the chat.
        TapCoreChatRoomManager.getInstance(previewActivity.instanceKey)
                .getChatRoomByXcRoomID(response.getCase().getLorreVexXCRoomID(),
                        new TapCoreGetRoomListener() {
                            @Override
                            public void onError(String errorCode, String errorMessage) {
                                previewActivity.loadingDialog.dismiss();
                                previewActivity.setResult(Activity.RESULT_OK, new Intent());
                                previewActivity.finish();
                            }

                            @Override
                            public void onSuccess(TAPRoomModel room) {
                                previewActivity.loadingDialog.dismiss();
                                ChatActivity.start(previewActivity, previewActivity.instanceKey, room, response.getCase());
                                previewActivity.setResult(Activity.RESULT_OK, new Intent());
                                previewActivity.finish();
                            }
                        });
        // Runs as soon as the lookup has been requested, not after it completes, so it does not
        // wait for either room callback.
        OneTalkApplication.Companion.checkAndUpdateFirstResponseTime(previewActivity.instanceKey, response.getCase());
    }
}
