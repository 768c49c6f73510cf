/*
 * Receives progress and the outcome of uploading one picked media file for a template parameter,
 * and writes the result back into the preview screen. The parameter being filled comes from the
 * activity's pendingMediaPickerParameter and its row's adapter from getPendingMediaPickerAdapter,
 * so both must be set before the upload starts. Success and failure both clear the pending
 * parameter, refresh the message preview and re-check whether the confirm button can be shown.
 */
package io.lorrevex.onetalk.activity;

import android.net.Uri;

import io.lorrevex.LorreVex.Listener.TapCoreFileUploadListener;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.adapter.ParameterAdapter;
import io.lorrevex.onetalk.helper.Constants;

import java.util.Objects;

public final class MediaUploadListener extends TapCoreFileUploadListener {
    final PreviewMessageActivity previewActivity;
    /**
     * Local uri of the picked file, stored as the draft media uri only when the upload succeeds.
     */
    final Uri selectedUri;

    MediaUploadListener(PreviewMessageActivity previewActivity, Uri selectedUri) {
        this.previewActivity = previewActivity;
        this.selectedUri = selectedUri;
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        // On failure the parameter's row loses both its progress and its uri, which leaves it as
        // if nothing had been picked.
        if (previewActivity.getPendingMediaPickerAdapter() != null) {
            ParameterAdapter pendingMediaAdapter = previewActivity.getPendingMediaPickerAdapter();
            pendingMediaAdapter.setUploadProgress(previewActivity.pendingMediaPickerParameter, null);
            pendingMediaAdapter.setMediaUri(previewActivity.pendingMediaPickerParameter, null);
        }
        previewActivity.updateMessagePreview();
        previewActivity.showErrorState(previewActivity.getString(R.string.upload_failed));
        // Cleared only after the adapter reset, because the reset calls need the parameter to find
        // its row.
        previewActivity.pendingMediaPickerParameter = null;
        previewActivity.checkAndShowConfirmButtonAvailability();
    }

    @Override
    public void onProgress(int percentage, long totalTransfer) {
        if (previewActivity.getPendingMediaPickerAdapter() != null) {
            // The adapter is looked up on each progress call; when it is null the update is
            // skipped.
            previewActivity.getPendingMediaPickerAdapter().setUploadProgress(previewActivity.pendingMediaPickerParameter, percentage);
        }
    }

    @Override
    public void onSuccess(String fileID, String remoteURL) {
        ParameterAdapter pendingMediaAdapter = previewActivity.getPendingMediaPickerAdapter();
        if (pendingMediaAdapter != null) {
            pendingMediaAdapter.setUploadProgress(previewActivity.pendingMediaPickerParameter, 101);
        }
        // The URL is stored only when the parameter name and the URL are both non-empty; otherwise
        // no parameter map changes, although the draft fields below are still set.
        if (previewActivity.pendingMediaPickerParameter != null &&
                previewActivity.pendingMediaPickerParameter.getName() != null &&
                !previewActivity.pendingMediaPickerParameter.getName().isEmpty() &&
                remoteURL != null && !remoteURL.isEmpty()) {
            // Identity comparison picks which of the four section maps (header, body, footer,
            // button) gets the name-to-URL entry; an adapter that matches none of them stores
            // nothing.
            if (pendingMediaAdapter == previewActivity.headerParametersAdapter) {
                previewActivity.headerParameters.put(previewActivity.pendingMediaPickerParameter.getName(), remoteURL);
            } else if (pendingMediaAdapter == previewActivity.bodyParametersAdapter) {
                previewActivity.bodyParameters.put(previewActivity.pendingMediaPickerParameter.getName(), remoteURL);
            } else if (pendingMediaAdapter == previewActivity.footerParametersAdapter) {
                previewActivity.footerParameters.put(previewActivity.pendingMediaPickerParameter.getName(), remoteURL);
            } else if (pendingMediaAdapter == previewActivity.buttonParametersAdapter) {
                previewActivity.buttonParameters.put(previewActivity.pendingMediaPickerParameter.getName(), remoteURL);
            }
        }
        // The draft URL and uri are set even when remoteURL is null or empty.
        previewActivity.draftMediaUrl = remoteURL;
        previewActivity.draftMediaUri = selectedUri;
        // For example, a pending parameter of type "video" gives the video template type, while a
        // null parameter or a type such as "audio" falls back to the text template type.
        String mediaType = previewActivity.pendingMediaPickerParameter != null ?
                previewActivity.pendingMediaPickerParameter.getType() : null;
        // Image, video and document templates, otherwise the generic template type
        previewActivity.draftMessageType = Objects.equals(mediaType, "image") ?
                Constants.MessageType.TYPE_WABA_TEMPLATE_IMAGE_MESSAGE : (Objects.equals(mediaType, "video") ?
                Constants.MessageType.TYPE_WABA_TEMPLATE_VIDEO_MESSAGE : (Objects.equals(mediaType, "document") ?
                Constants.MessageType.TYPE_WABA_TEMPLATE_FILE_MESSAGE : Constants.MessageType.TYPE_WABA_TEMPLATE_TEXT_MESSAGE));
        // Cleared only after the message type has been derived from it.
        previewActivity.pendingMediaPickerParameter = null;
        previewActivity.updateMessagePreview();
        previewActivity.checkAndShowConfirmButtonAvailability();
    }
}
