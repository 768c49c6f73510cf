/*
 * Lets the user fill in a message template's header, body, footer and button parameters, shows a
 * live preview, uploads media for media parameters, and sends the template either as a reply to an
 * existing case or, after a recipient status check, as a new message. onCreate loads intent
 * extras, then builds one ParameterAdapter per non-empty section; its callbacks store values in a
 * name-to-value map and call updateMessagePreview, which re-renders the preview and re-checks the
 * confirm button. Picked media passes through onActivityResult, a background size check and an
 * upload started on the main thread. Failures appear in a snackbar that hides itself.
 */
package io.lorrevex.onetalk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import io.lorrevex.LorreVex.API.View.TAPDefaultDataView;
import io.lorrevex.LorreVex.Helper.TAPFileUtils;
import io.lorrevex.LorreVex.Helper.TAPRoundedCornerImageView;
import io.lorrevex.LorreVex.Helper.TAPTimeFormatter;
import io.lorrevex.LorreVex.Helper.TAPUtils;
import io.lorrevex.LorreVex.Manager.TAPFileUploadManager;
import io.lorrevex.LorreVex.Manager.TAPNetworkStateManager;
import io.lorrevex.LorreVex.Manager.TapCoreChatRoomManager;
import io.lorrevex.LorreVex.Manager.TapCoreMessageManager;
import io.lorrevex.LorreVex.Model.ResponseModel.TAPCommonResponse;
import io.lorrevex.LorreVex.Model.TAPErrorModel;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.adapter.ParameterAdapter;
import io.lorrevex.onetalk.application.OneTalkApplication;
import io.lorrevex.onetalk.dialog.ConfirmationDialog;
import io.lorrevex.onetalk.dialog.InfoDialog;
import io.lorrevex.onetalk.dialog.LoadingDialog;
import io.lorrevex.onetalk.helper.Constants;
import io.lorrevex.onetalk.helper.DataManager;
import io.lorrevex.onetalk.helper.Utils;
import io.lorrevex.onetalk.listener.KeyboardObserverInterface;
import io.lorrevex.onetalk.listener.ParameterInterface;
import io.lorrevex.onetalk.model.CaseModel;
import io.lorrevex.onetalk.model.ChannelModel;
import io.lorrevex.onetalk.model.LanguageModel;
import io.lorrevex.onetalk.model.MessageTemplateModel;
import io.lorrevex.onetalk.model.PhoneNumberModel;
import io.lorrevex.onetalk.model.RequestParameterListModel;
import io.lorrevex.onetalk.model.RequestParameterModel;
import io.lorrevex.onetalk.model.ResponseParameterListModel;
import io.lorrevex.onetalk.model.ResponseParameterModel;
import io.lorrevex.onetalk.model.TemplateButtonModel;
import io.lorrevex.onetalk.model.TopicModel;
import io.lorrevex.onetalk.model.UserModel;
import io.lorrevex.onetalk.model.response.CheckWhatsAppStatusResponse;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * The helpers here read views by ID from activity_preview_message, so they may only run after
 * onCreate has set the content view. The worker thread in checkSizeAndUploadMedia can reach
 * showErrorState and setSelectedUriAndUploadMedia, and both wrap their work in runOnUiThread,
 * because Android views may only be changed on the main thread.
 */
public final class PreviewMessageActivity extends AppCompatActivity {

    /**
     * Holds start, the launcher that packs the intent extras that initData reads back under the
     * same keys.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Topics assigned to the active agent for this instance, loaded in initData. findTopic calls
     * checkNotNull on this list, so a null list from DataManager makes the open-case check in
     * confirmAndSendMessage throw.
     */
    private List<? extends TopicModel> agentTopics;
    /**
     * Body parameter values keyed by parameter name. initRecyclerView creates the map and seeds
     * each declared name with "", so a field counts as missing until the user types into it. The
     * adapter callback overwrites the entry on each change, and confirmAndSendMessage turns every
     * entry into a RequestParameterModel. A HashMap iterates in hash order, not template order,
     * and two parameters with the same name share one entry. The header, footer and button maps
     * follow the same rules.
     */
    HashMap<String, String> bodyParameters;
    /**
     * Stays null when the template's body has no parameters, because initRecyclerView builds an
     * adapter only for a non-empty section. getPendingMediaPickerAdapter and updateMessagePreview
     * test the field for null before using it. The other three adapter fields behave the same way.
     */
    ParameterAdapter bodyParametersAdapter;
    HashMap<String, String> buttonParameters;
    ParameterAdapter buttonParametersAdapter;
    /**
     * Read by updateMessagePreview as the preview source for an image or video header whose header
     * text is empty. When it is null, the preview gets "" and shows the placeholder.
     */
    Uri draftMediaUri;
    String draftMediaUrl;
    /**
     * Plain-text copy of the rendered header, body and footer joined by newlines, rebuilt on each
     * updateMessagePreview call.
     */
    String draftMessageText;
    Integer draftMessageType;
    HashMap<String, String> footerParameters;
    ParameterAdapter footerParametersAdapter;
    HashMap<String, String> headerParameters;
    ParameterAdapter headerParametersAdapter;
    /**
     * Key passed to every DataManager and manager getInstance call. initData sets it from the
     * kExtrasInstanceKey extra, or to "" when the extra is absent, so it is assigned before any
     * later method reads it.
     */
    String instanceKey;
    /**
     * Replaced with a new builder each time confirmAndSendMessage runs. The request callbacks show
     * it in startLoading and dismiss it on errors, on blocked or refused sends, and on reply
     * success.
     */
    LoadingDialog.Builder loadingDialog;
    /**
     * Bound to the main looper so the delayed hide posted by showErrorState runs on the UI thread.
     * Clearing all of its callbacks cancels any earlier pending hide.
     */
    private final Handler errorStateHandler = new Handler(Looper.getMainLooper());
    /**
     * The template parameter whose upload button was tapped. openMediaPicker sets it before a
     * picker opens so the result can be routed to the adapter row that owns it. onActivityResult
     * and onRequestPermissionsResult reset it to null when the pick is cancelled or permission is
     * refused.
     */
    ResponseParameterModel pendingMediaPickerParameter;
    /**
     * Case from the kExtrasCaseDetail extra. When it is non-null, confirmAndSendMessage skips the
     * recipient status check and replies to this case instead of sending a new message.
     */
    private CaseModel replyToCase;
    ChannelModel selectedChannel;
    LanguageModel selectedLanguage;
    MessageTemplateModel selectedMessageTemplate;
    PhoneNumberModel selectedPhoneNumber;
    UserModel selectedRecipient;
    TopicModel selectedTopic;

    /**
     * Called once from onCreate after the views exist. The container lookup must find the view, or
     * checkNotNullExpressionValue throws.
     */
    private final void addKeyboardObserver() {
        ConstraintLayout activityContainer = findViewById(R.id.cl_activity_container);
        Intrinsics.checkNotNullExpressionValue(activityContainer, "cl_activity_container");
        Utils.addKeyboardObserver(activityContainer, new KeyboardObserverInterface() {
            @Override
            public void onKeyboardClosed() {
                KeyboardObserverInterface.super.onKeyboardClosed();
            }

            // Scrolls the content by half the keyboard height so the field being edited moves up;
            // with an 800 px keyboard the ScrollView scrolls down 400 px. Closing the keyboard
            // only runs the interface's default method, so the earlier scroll is not undone.
            @Override
            public void onKeyboardOpened(int keyboardHeight) {
                ((ScrollView) PreviewMessageActivity.this.findViewById(R.id.sv_content)).smoothScrollBy(0, keyboardHeight / 2);
            }
        });
    }

    // Returns false while any template parameter is still empty
    final boolean checkAndShowConfirmButtonAvailability() {
        // hasEmptyValue turns true at the first empty value, and each later section is skipped once it is set.
        boolean hasEmptyValue = false;
        // The Intrinsics call throws UninitializedPropertyAccessException, so this method must not
        // run before initRecyclerView has created the four maps. Each section below repeats the
        // same guard.
        HashMap<String, String> headerValues = this.headerParameters;
        if (headerValues == null) {
            Intrinsics.throwUninitializedPropertyAccessException("headerParameters");
            headerValues = null;
        }
        // An empty map means the section has no parameters and is skipped. A non-empty map passes
        // only when none of its values is null or "".
        if (!headerValues.isEmpty()) {
            HashMap<String, String> scannedHeaderValues = this.headerParameters;
            if (scannedHeaderValues == null) {
                Intrinsics.throwUninitializedPropertyAccessException("headerParameters");
                scannedHeaderValues = null;
            }
            for (Map.Entry<String, String> entry : scannedHeaderValues.entrySet()) {
                String value = entry.getValue();
                if (value == null || value.length() == 0) {
                    hasEmptyValue = true;
                    break;
                }
            }
        }
        if (!hasEmptyValue) {
            HashMap<String, String> bodyValues = this.bodyParameters;
            if (bodyValues == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bodyParameters");
                bodyValues = null;
            }
            if (!bodyValues.isEmpty() && !hasEmptyValue) {
                HashMap<String, String> scannedBodyValues = this.bodyParameters;
                if (scannedBodyValues == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("bodyParameters");
                    scannedBodyValues = null;
                }
                for (Map.Entry<String, String> entry : scannedBodyValues.entrySet()) {
                    String value = entry.getValue();
                    if (value == null || value.length() == 0) {
                        hasEmptyValue = true;
                        break;
                    }
                }
            }
        }
        if (!hasEmptyValue) {
            HashMap<String, String> footerValues = this.footerParameters;
            if (footerValues == null) {
                Intrinsics.throwUninitializedPropertyAccessException("footerParameters");
                footerValues = null;
            }
            if (!footerValues.isEmpty() && !hasEmptyValue) {
                HashMap<String, String> scannedFooterValues = this.footerParameters;
                if (scannedFooterValues == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("footerParameters");
                    scannedFooterValues = null;
                }
                for (Map.Entry<String, String> entry : scannedFooterValues.entrySet()) {
                    String value = entry.getValue();
                    if (value == null || value.length() == 0) {
                        hasEmptyValue = true;
                        break;
                    }
                }
            }
        }
        if (!hasEmptyValue) {
            HashMap<String, String> buttonValues = this.buttonParameters;
            if (buttonValues == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttonParameters");
                buttonValues = null;
            }
            if (!buttonValues.isEmpty() && !hasEmptyValue) {
                HashMap<String, String> scannedButtonValues = this.buttonParameters;
                if (scannedButtonValues == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("buttonParameters");
                    scannedButtonValues = null;
                }
                for (Map.Entry<String, String> entry : scannedButtonValues.entrySet()) {
                    String value = entry.getValue();
                    if (value == null || value.length() == 0) {
                        hasEmptyValue = true;
                        break;
                    }
                }
            }
        }
        // Second stage: if the template declares no parameters in any of the four sections, the
        // button is styled active and true is returned without looking at the maps. Each
        // checkNotNull throws when selectedLanguage, its parameter list or one section list is
        // null, so the language must carry all four lists.
        LanguageModel languageModel = this.selectedLanguage;
        ResponseParameterListModel parameters;
        Collection<ResponseParameterModel> header = (languageModel == null || (parameters = languageModel.getParameters()) == null) ? null : parameters.getHeader();
        Intrinsics.checkNotNull(header);
        if (header.isEmpty()) {
            LanguageModel languageModel2 = this.selectedLanguage;
            ResponseParameterListModel parameters2;
            Collection<ResponseParameterModel> body = (languageModel2 == null || (parameters2 = languageModel2.getParameters()) == null) ? null : parameters2.getBody();
            Intrinsics.checkNotNull(body);
            if (body.isEmpty()) {
                LanguageModel languageModel3 = this.selectedLanguage;
                ResponseParameterListModel parameters3;
                Collection<ResponseParameterModel> footer = (languageModel3 == null || (parameters3 = languageModel3.getParameters()) == null) ? null : parameters3.getFooter();
                Intrinsics.checkNotNull(footer);
                if (footer.isEmpty()) {
                    LanguageModel languageModel4 = this.selectedLanguage;
                    ResponseParameterListModel parameters4;
                    Collection<ResponseParameterModel> buttons = (languageModel4 == null || (parameters4 = languageModel4.getParameters()) == null) ? null : parameters4.getButtons();
                    Intrinsics.checkNotNull(buttons);
                    if (buttons.isEmpty()) {
                        LinearLayout confirmButton = (LinearLayout) findViewById(R.id.ll_button_confirm);
                        Context context = this;
                        confirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.tap_bg_button_active_ripple));
                        ImageViewCompat.setImageTintList((ImageView) findViewById(R.id.iv_button_confirm), ColorStateList.valueOf(ContextCompat.getColor(context, R.color.tapWhite)));
                        ((TextView) findViewById(R.id.tv_button_confirm)).setTextColor(ContextCompat.getColor(context, R.color.tapColorTextLight));
                        return true;
                    }
                }
            }
        }
        // Worked case: header {"name": "Ana"} and body {"code": ""} make the body scan set
        // hasEmptyValue. The footer and button scans are then skipped, and the method returns
        // false. With every value filled, the button gets the active ripple background, white icon
        // tint and light text, and true is returned.
        if (!hasEmptyValue) {
            LinearLayout confirmButton = (LinearLayout) findViewById(R.id.ll_button_confirm);
            Context context = this;
            confirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.tap_bg_button_active_ripple));
            ImageViewCompat.setImageTintList((ImageView) findViewById(R.id.iv_button_confirm), ColorStateList.valueOf(ContextCompat.getColor(context, R.color.tapWhite)));
            ((TextView) findViewById(R.id.tv_button_confirm)).setTextColor(ContextCompat.getColor(context, R.color.tapColorTextLight));
            return true;
        }
        // Returning false changes no styling here, so the button keeps whatever look it had.
        // onConfirmButtonClicked uses the false result to show the missing-parameters dialog.
        return false;
    }

    private final void checkSizeAndUploadMedia(final Uri selectedUri) {
        ParameterAdapter pendingMediaPickerAdapter;
        // Stops in two cases: a null URI, which onActivityResult passes when the picker returned
        // no data, and a URI the pending parameter's adapter already holds. Picking the same file
        // twice therefore does not upload it again.
        if (selectedUri == null || Intrinsics.areEqual((pendingMediaPickerAdapter = getPendingMediaPickerAdapter()) == null ? null : pendingMediaPickerAdapter.getMediaUri(this.pendingMediaPickerParameter), selectedUri)) {
            return;
        }
        // The parameter type decides both the MIME check and the size limit. Only image and video
        // parameters get a MIME check; a document parameter accepts any MIME type and is checked
        // only for size.
        ResponseParameterModel pendingParameter = this.pendingMediaPickerParameter;
        final String parameterType = pendingParameter == null ? null : pendingParameter.getType();
        // The check is a case-sensitive substring test on the MIME type. "image/png" passes, and
        // "video/mp4" is rejected with the invalid-format snackbar before any bytes are read.
        if (Intrinsics.areEqual(parameterType, "image")) {
            String mimeType = TAPFileUtils.getMimeTypeFromUri(this, selectedUri);
            Intrinsics.checkNotNullExpressionValue(mimeType, "getMimeTypeFromUri(this, uri)");
            if (!StringsKt.contains(mimeType, "image", false)) {
                String errorMessage = getString(R.string.error_invalid_file_format);
                Intrinsics.checkNotNullExpressionValue(errorMessage, "getString(R.string.error_invalid_file_format)");
                showErrorState(errorMessage);
                return;
            }
        }
        // Same test for video parameters: "video/mp4" passes and "image/jpeg" is rejected.
        if (Intrinsics.areEqual(parameterType, "video")) {
            String mimeType = TAPFileUtils.getMimeTypeFromUri(this, selectedUri);
            Intrinsics.checkNotNullExpressionValue(mimeType, "getMimeTypeFromUri(this, uri)");
            if (!StringsKt.contains(mimeType, "video", false)) {
                String errorMessage = getString(R.string.error_invalid_file_format);
                Intrinsics.checkNotNullExpressionValue(errorMessage, "getString(R.string.error_invalid_file_format)");
                showErrorState(errorMessage);
                return;
            }
        }
        // Counting the size reads the whole stream, so it runs on a plain worker thread rather
        // than the UI thread. Every visible effect goes through showErrorState or
        // setSelectedUriAndUploadMedia, and both post to the main thread.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                try {
                    InputStream inputStream = PreviewMessageActivity.this.getContentResolver().openInputStream(selectedUri);
                    // openInputStream may return null. In that case the size check is skipped and
                    // the file goes straight to setSelectedUriAndUploadMedia.
                    if (inputStream != null) {
                        // The size is counted by reading the whole stream on this worker thread.
                        long fileSize = Utils.countStreamBytes(inputStream);
                        // Videos are limited to 16 MB and documents to 100 MB
                        long typeLimit = 104857600;
                        // Read again on this worker thread; initData assigned it long before any
                        // picker could return.
                        String instanceKey = PreviewMessageActivity.this.instanceKey;
                        if (instanceKey == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("instanceKey");
                            instanceKey = null;
                        }
                        // checkNotNullExpressionValue throws if the upload manager reports no
                        // limit. That lands in the catch below and shows the unexpected-error
                        // message.
                        Number maxFileUploadSize = TAPFileUploadManager.getInstance(instanceKey).getMaxFileUploadSize();
                        Intrinsics.checkNotNullExpressionValue(maxFileUploadSize, "getInstance(instanceKey).maxFileUploadSize");
                        // Rejects the file when it is larger than the server limit, larger than
                        // 16777216 bytes for a video, or larger than 104857600 bytes for a
                        // document. For example, under a 25 MB server limit a 20,000,000-byte
                        // video fails the video rule, while a 90 MB document fails only if the
                        // server limit is lower than its size.
                        if (fileSize > maxFileUploadSize.longValue() || (Intrinsics.areEqual(parameterType, "video") && fileSize > 16777216) || (Intrinsics.areEqual(parameterType, "document") && fileSize > 104857600)) {
                            // Picks the limit named in the message: the video limit for videos,
                            // the document limit (typeLimit's starting value) for documents, and
                            // the server limit for every other type, such as an oversized image.
                            if (Intrinsics.areEqual(parameterType, "video")) {
                                typeLimit = 16777216;
                            } else if (!Intrinsics.areEqual(parameterType, "document")) {
                                Number serverLimit = TAPFileUploadManager.getInstance(PreviewMessageActivity.this.instanceKey).getMaxFileUploadSize();
                                Intrinsics.checkNotNullExpressionValue(serverLimit, "getInstance(instanceKey).maxFileUploadSize");
                                typeLimit = serverLimit.longValue();
                            }
                            // The resource text has one placeholder for the size, filled from
                            // formatArgs below.
                            String formatText = PreviewMessageActivity.this.getString(R.string.format_selected_file_exceeds_s_upload_limit);
                            Intrinsics.checkNotNullExpressionValue(formatText, "getString(R.string.forma…e_exceeds_s_upload_limit)");
                            Object[] formatArgs = new Object[1];
                            Number serverLimit = TAPFileUploadManager.getInstance(PreviewMessageActivity.this.instanceKey).getMaxFileUploadSize();
                            Intrinsics.checkNotNullExpressionValue(serverLimit, "getInstance(instanceKey).maxFileUploadSize");
                            // The message states the smaller of the server limit and typeLimit.
                            // Example: with a 10 MB server limit, a 12 MB video fails the server
                            // rule, typeLimit becomes 16 MB, and min gives 10 MB, which
                            // TAPUtils.getStringSizeLengthFile formats for the text.
                            formatArgs[0] = TAPUtils.getStringSizeLengthFile(Math.min(serverLimit.longValue(), typeLimit));
                            String message = String.format(formatText, Arrays.copyOf(formatArgs, 1));
                            Intrinsics.checkNotNullExpressionValue(message, "format(format, *args)");
                            PreviewMessageActivity.this.showErrorState(message);
                        } else {
                            // The file is within every limit, so the URI goes to the main thread
                            // to be attached and uploaded.
                            PreviewMessageActivity.this.setSelectedUriAndUploadMedia(selectedUri);
                        }
                        // The stream is closed only on this path. An exception earlier in the try
                        // skips the close and goes to the catch.
                        inputStream.close();
                        return;
                    }
                    PreviewMessageActivity.this.setSelectedUriAndUploadMedia(selectedUri);
                } catch (Exception e) {
                    e.printStackTrace();
                    PreviewMessageActivity.this.showErrorState(PreviewMessageActivity.this.getString(R.string.error_unexpected));
                }
            }
        }).start();
    }

    /**
     * Turns the four value maps into one RequestParameterListModel and sends it along one of two
     * paths chosen by replyToCase. Its one call site, onSendConfirmed, is reached only after
     * checkAndShowConfirmButtonAvailability has returned true and the user confirmed.
     */
    private final void confirmAndSendMessage() {
        ArrayList<RequestParameterModel> headerList = new ArrayList<>();
        ArrayList<RequestParameterModel> bodyList = new ArrayList<>();
        ArrayList<RequestParameterModel> footerList = new ArrayList<>();
        ArrayList<RequestParameterModel> buttonList = new ArrayList<>();
        HashMap<String, String> headerValues = this.headerParameters;
        if (headerValues == null) {
            Intrinsics.throwUninitializedPropertyAccessException("headerParameters");
            headerValues = null;
        }
        // Each entry becomes RequestParameterModel(name, value). Every section's list is built
        // even when it is empty, so the request carries four lists.
        for (Map.Entry<String, String> entry : headerValues.entrySet()) {
            headerList.add(new RequestParameterModel(entry.getKey(), entry.getValue()));
        }
        HashMap<String, String> bodyValues = this.bodyParameters;
        if (bodyValues == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bodyParameters");
            bodyValues = null;
        }
        for (Map.Entry<String, String> entry : bodyValues.entrySet()) {
            bodyList.add(new RequestParameterModel(entry.getKey(), entry.getValue()));
        }
        HashMap<String, String> footerValues = this.footerParameters;
        if (footerValues == null) {
            Intrinsics.throwUninitializedPropertyAccessException("footerParameters");
            footerValues = null;
        }
        for (Map.Entry<String, String> entry : footerValues.entrySet()) {
            footerList.add(new RequestParameterModel(entry.getKey(), entry.getValue()));
        }
        HashMap<String, String> buttonValues = this.buttonParameters;
        if (buttonValues == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonParameters");
            buttonValues = null;
        }
        for (Map.Entry<String, String> entry : buttonValues.entrySet()) {
            buttonList.add(new RequestParameterModel(entry.getKey(), entry.getValue()));
        }
        // Built once and captured by the callbacks below. Later edits to the maps do not change
        // what this send uses, because the lists were already copied out of them.
        final RequestParameterListModel requestParameterListModel = new RequestParameterListModel(headerList, bodyList, footerList, buttonList);
        // A new loading dialog replaces the previous one on each send. It appears only when the
        // DataManager call invokes startLoading.
        LoadingDialog.Builder newLoadingDialog = new LoadingDialog.Builder(this).setTitle(getString(R.string.tap_loading));
        Intrinsics.checkNotNullExpressionValue(newLoadingDialog, "Builder(this@PreviewMess…ng(R.string.tap_loading))");
        this.loadingDialog = newLoadingDialog;
        // With no case to reply to, the recipient is checked first. The template then goes out as
        // a new message, or is routed to the open case's chat room.
        if (this.replyToCase == null) {
            DataManager dataManager = DataManager.getInstance();
            String instanceKey = this.instanceKey;
            if (instanceKey == null) {
                Intrinsics.throwUninitializedPropertyAccessException("instanceKey");
                instanceKey = null;
            }
            UserModel userModel = this.selectedRecipient;
            // The new-message path needs a recipient and a channel. Companion.start accepts both
            // as null, and checkNotNull throws here if either is missing.
            Intrinsics.checkNotNull(userModel);
            String phone = userModel.getPhone();
            ChannelModel channelModel = this.selectedChannel;
            Intrinsics.checkNotNull(channelModel);
            dataManager.checkWABAAPIStatus(instanceKey, phone, channelModel.getId(), new TAPDefaultDataView<CheckWhatsAppStatusResponse>() {
                @Override
                public void startLoading() {
                    LoadingDialog.Builder dialog = PreviewMessageActivity.this.loadingDialog;
                    if (dialog == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("loadingDialog");
                        dialog = null;
                    }
                    dialog.show();
                }

                // Reduces a structured error to its message, or to null, and reuses the string
                // handler below.
                @Override
                public void onError(TAPErrorModel error) {
                    onError(error == null ? null : error.getMessage());
                }

                @Override
                public void onError(String error) {
                    LoadingDialog.Builder dialog = PreviewMessageActivity.this.loadingDialog;
                    if (dialog == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("loadingDialog");
                        dialog = null;
                    }
                    dialog.dismiss();
                    String instanceKey = PreviewMessageActivity.this.instanceKey;
                    if (instanceKey == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("instanceKey");
                        instanceKey = null;
                    }
                    // With no network connection, the fixed no-internet text is shown instead of
                    // the server's message. Otherwise a null error becomes the generic
                    // unexpected-error text. Both use white text on the dark background, unlike
                    // the one-argument showErrorState.
                    if (!TAPNetworkStateManager.getInstance(instanceKey).hasNetworkConnection(PreviewMessageActivity.this)) {
                        PreviewMessageActivity activity = PreviewMessageActivity.this;
                        String errorMessage = activity.getString(R.string.error_no_internet_connection);
                        Intrinsics.checkNotNullExpressionValue(errorMessage, "getString(R.string.error_no_internet_connection)");
                        activity.showErrorState(errorMessage, R.color.tapWhite, R.drawable.bg_error_info_black);
                        return;
                    }
                    PreviewMessageActivity activity = PreviewMessageActivity.this;
                    if (error == null) {
                        error = activity.getString(R.string.error_unexpected);
                        Intrinsics.checkNotNullExpressionValue(error, "getString(R.string.error_unexpected)");
                    }
                    activity.showErrorState(error, R.color.tapWhite, R.drawable.bg_error_info_black);
                }

                @Override
                public void onSuccess(CheckWhatsAppStatusResponse response) {
                    boolean assignedToOtherAgent;
                    // A null response is treated as an unknown failure and reported through the
                    // error path.
                    if (response == null) {
                        onError((String) null);
                        return;
                    }
                    // The response must carry an openCase object even when there is no open case.
                    // A case with id 0 or topic ID 0 counts as no open case; for example, id 0
                    // with topic 5 gives hasOpenCase false.
                    CaseModel openCase = response.getOpenCase();
                    Intrinsics.checkNotNull(openCase);
                    boolean hasOpenCase = openCase.getId() != 0 && openCase.getTopicID() != 0;
                    // True when the case's topic is among the agent's assigned topics. It is
                    // computed even without an open case but is only used together with
                    // hasOpenCase.
                    boolean inAssignedTopic = PreviewMessageActivity.this.findTopic(openCase.getTopicID());
                    // Whether the open case belongs to another agent
                    if (openCase.getAgentAccountID() != 0) {
                        int agentAccountID = openCase.getAgentAccountID();
                        String instanceKey = PreviewMessageActivity.this.instanceKey;
                        if (instanceKey == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("instanceKey");
                            instanceKey = null;
                        }
                        Integer activeAgentId = DataManager.getInstance().getActiveAgent(instanceKey).getId();
                        // The case counts as held by someone else when its agent differs from the
                        // active agent, or when the active agent has no id. An agent account ID of
                        // 0 counts as unassigned.
                        assignedToOtherAgent = activeAgentId == null || agentAccountID != activeAgentId.intValue();
                    } else {
                        assignedToOtherAgent = false;
                    }
                    // An open case in a topic the agent is not assigned to blocks the send
                    // outright. The dialog names the case's agent when another agent holds it;
                    // otherwise it shows the plain outside-topic text.
                    if (hasOpenCase && !inAssignedTopic) {
                        LoadingDialog.Builder dialog = PreviewMessageActivity.this.loadingDialog;
                        if (dialog == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("loadingDialog");
                            dialog = null;
                        }
                        dialog.dismiss();
                        InfoDialog.Builder infoDialog;
                        if (assignedToOtherAgent) {
                            String formatText = PreviewMessageActivity.this.getString(R.string.outside_of_assigned_topic_and_assigned_to_another_agent);
                            Intrinsics.checkNotNullExpressionValue(formatText, "getString(R.string.outsi…ssigned_to_another_agent)");
                            // String.format with an empty argument array still interprets %
                            // sequences in the resource text, so a literal percent sign there must
                            // be written as %%.
                            String message = String.format(formatText, Arrays.copyOf(new Object[0], 0));
                            Intrinsics.checkNotNullExpressionValue(message, "format(format, *args)");
                            infoDialog = new InfoDialog.Builder(PreviewMessageActivity.this).setTitle(PreviewMessageActivity.this.getString(R.string.info_not_assigned_to_topic)).setLargeTitleDrawableRes(R.drawable.ic_alert_triangle).setMessage(message).setButtonText(PreviewMessageActivity.this.getString(R.string.dismiss)).setUserInfo(openCase.getAgentFullName(), "", "");
                        } else {
                            infoDialog = new InfoDialog.Builder(PreviewMessageActivity.this).setTitle(PreviewMessageActivity.this.getString(R.string.info_not_assigned_to_topic)).setLargeTitleDrawableRes(R.drawable.ic_alert_triangle).setMessage(PreviewMessageActivity.this.getString(R.string.outside_of_assigned_topic)).setButtonText(PreviewMessageActivity.this.getString(R.string.dismiss));
                        }
                        infoDialog.show();
                        return;
                    }
                    // An open case held by another agent blocks the send only when the others tab
                    // is hidden for this instance.
                    if (hasOpenCase && assignedToOtherAgent) {
                        DataManager manager = DataManager.getInstance();
                        String instanceKey = PreviewMessageActivity.this.instanceKey;
                        if (instanceKey == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("instanceKey");
                            instanceKey = null;
                        }
                        if (!manager.getShowOthersTab(instanceKey)) {
                            LoadingDialog.Builder dialog = PreviewMessageActivity.this.loadingDialog;
                            if (dialog == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("loadingDialog");
                                dialog = null;
                            }
                            dialog.dismiss();
                            String formatText = PreviewMessageActivity.this.getString(R.string.assigned_to_another_agent_and_other_tabs_hidden);
                            Intrinsics.checkNotNullExpressionValue(formatText, "getString(R.string.assig…nt_and_other_tabs_hidden)");
                            String message = String.format(formatText, Arrays.copyOf(new Object[0], 0));
                            Intrinsics.checkNotNullExpressionValue(message, "format(format, *args)");
                            new InfoDialog.Builder(PreviewMessageActivity.this).setTitle(PreviewMessageActivity.this.getString(R.string.info_not_allowed_to_send_message)).setLargeTitleDrawableRes(R.drawable.ic_alert_triangle).setMessage(message).setButtonText(PreviewMessageActivity.this.getString(R.string.dismiss)).show();
                            return;
                        }
                    }
                    // canSendMessage becomes true only for a valid number. If the server also says
                    // canSend is not true, the send still goes ahead in two cases: the case's
                    // agent ID equals the active user's numeric id, or the case is open, held by
                    // another agent and the others tab is shown. Otherwise it is refused. Example:
                    // canSend false, case agent 12 and user id "12" keep it true.
                    Boolean isValidNumber = response.isValidNumber();
                    Boolean trueValue = Boolean.TRUE;
                    boolean canSendMessage = false;
                    if (Intrinsics.areEqual(isValidNumber, trueValue)) {
                        canSendMessage = true;
                        if (!Intrinsics.areEqual(response.getCanSend(), trueValue)) {
                            int agentAccountID = openCase.getAgentAccountID();
                            String activeUserId = DataManager.getInstance().getActiveUser().getId();
                            Intrinsics.checkNotNullExpressionValue(activeUserId, "getInstance().activeUser.id");
                            // toIntOrNull yields null for a non-numeric id such as "abc". A null
                            // never matches, so the check falls through to the open-case rule.
                            Integer activeUserNumber = StringsKt.toIntOrNull(activeUserId);
                            if (activeUserNumber == null || agentAccountID != activeUserNumber.intValue()) {
                                if (!hasOpenCase || !assignedToOtherAgent) {
                                    canSendMessage = false;
                                } else {
                                    DataManager manager = DataManager.getInstance();
                                    String instanceKey = PreviewMessageActivity.this.instanceKey;
                                    if (instanceKey == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("instanceKey");
                                        instanceKey = null;
                                    }
                                    Boolean showOthersTab = manager.getShowOthersTab(instanceKey);
                                    Intrinsics.checkNotNullExpressionValue(showOthersTab, "getInstance().getShowOthersTab(instanceKey)");
                                    if (!showOthersTab.booleanValue()) {
                                        canSendMessage = false;
                                    }
                                }
                            }
                        }
                    }
                    if (canSendMessage) {
                        // Without a chat room the template is sent as a new message
                        if (openCase.getLorreVexXCRoomID().length() == 0) {
                            DataManager manager = DataManager.getInstance();
                            String instanceKey = PreviewMessageActivity.this.instanceKey;
                            if (instanceKey == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("instanceKey");
                                instanceKey = null;
                            }
                            ChannelModel channel = PreviewMessageActivity.this.selectedChannel;
                            Intrinsics.checkNotNull(channel);
                            Integer channelId = channel.getId();
                            Intrinsics.checkNotNull(channelId);
                            int channelIdValue = channelId.intValue();
                            PhoneNumberModel phoneNumber = PreviewMessageActivity.this.selectedPhoneNumber;
                            String phoneNumberId;
                            // The phone number is optional, and with none selected the request
                            // carries "" as its ID. Channel, topic, recipient, template and
                            // language are required, and each checkNotNull throws if one is
                            // missing.
                            if (phoneNumber == null || (phoneNumberId = phoneNumber.getId()) == null) {
                                phoneNumberId = "";
                            }
                            TopicModel topicModel = PreviewMessageActivity.this.selectedTopic;
                            Intrinsics.checkNotNull(topicModel);
                            Integer topicId = topicModel.getId();
                            Intrinsics.checkNotNull(topicId);
                            UserModel recipient = PreviewMessageActivity.this.selectedRecipient;
                            Intrinsics.checkNotNull(recipient);
                            String recipientPhone = recipient.getPhone();
                            MessageTemplateModel messageTemplateModel = PreviewMessageActivity.this.selectedMessageTemplate;
                            Intrinsics.checkNotNull(messageTemplateModel);
                            Integer templateId = messageTemplateModel.getId();
                            Intrinsics.checkNotNull(templateId);
                            int templateIdValue = templateId.intValue();
                            LanguageModel languageModel = PreviewMessageActivity.this.selectedLanguage;
                            Intrinsics.checkNotNull(languageModel);
                            // TAPUtils.generateRandomString(32) is called on every send, so two
                            // sends produce two different values. The loading dialog is not
                            // dismissed here; the outcome is handled by CaseCreatedDataView.
                            manager.sendWABATemplateMessage(instanceKey, channelIdValue, phoneNumberId, topicId, recipientPhone, templateIdValue, languageModel.getLanguageCode(), requestParameterListModel, TAPUtils.generateRandomString(32), new CaseCreatedDataView(PreviewMessageActivity.this));
                            return;
                        }
                        // For an open case with a room ID, the room is fetched by that ID. The
                        // parameters and the status response are handed to
                        // TemplateSendRoomListener, and the loading dialog is not dismissed on
                        // this path.
                        TapCoreChatRoomManager tapCoreChatRoomManager = TapCoreChatRoomManager.getInstance(PreviewMessageActivity.this.instanceKey);
                        String lorreVexXCRoomID = response.getOpenCase().getLorreVexXCRoomID();
                        final PreviewMessageActivity activity = PreviewMessageActivity.this;
                        final RequestParameterListModel parametersToSend = requestParameterListModel;
                        tapCoreChatRoomManager.getChatRoomByXcRoomID(lorreVexXCRoomID, new TemplateSendRoomListener(activity, parametersToSend, response));
                        return;
                    }
                    // The send was refused: the dialog closes, and the snackbar distinguishes an
                    // invalid number from a recipient that cannot be messaged.
                    LoadingDialog.Builder dialog = PreviewMessageActivity.this.loadingDialog;
                    if (dialog == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("loadingDialog");
                        dialog = null;
                    }
                    dialog.dismiss();
                    Boolean isValidNumber2 = response.isValidNumber();
                    Intrinsics.checkNotNull(isValidNumber2);
                    // isValidNumber must be non-null here; checkNotNull throws otherwise.
                    if (!isValidNumber2.booleanValue()) {
                        PreviewMessageActivity activity = PreviewMessageActivity.this;
                        String errorMessage = activity.getString(R.string.phone_number_is_not_valid);
                        Intrinsics.checkNotNullExpressionValue(errorMessage, "getString(R.string.phone_number_is_not_valid)");
                        activity.showErrorState(errorMessage);
                        return;
                    }
                    PreviewMessageActivity activity = PreviewMessageActivity.this;
                    String errorMessage = activity.getString(R.string.unable_to_send_message_to_selected_recipient);
                    Intrinsics.checkNotNullExpressionValue(errorMessage, "getString(R.string.unable_to_send_message_to_selected_recipient)");
                    activity.showErrorState(errorMessage);
                }
            });
            return;
        }
        // Reply path: it needs replyToCase, the template and the language. It sends the case ID
        // and created time together with the template ID, language code and parameters.
        DataManager dataManager = DataManager.getInstance();
        String instanceKey = this.instanceKey;
        if (instanceKey == null) {
            Intrinsics.throwUninitializedPropertyAccessException("instanceKey");
            instanceKey = null;
        }
        CaseModel caseModel = this.replyToCase;
        Intrinsics.checkNotNull(caseModel);
        int caseId = caseModel.getId();
        CaseModel caseModel2 = this.replyToCase;
        Intrinsics.checkNotNull(caseModel2);
        long createdTime = caseModel2.getCreatedTime();
        MessageTemplateModel messageTemplateModel = this.selectedMessageTemplate;
        Intrinsics.checkNotNull(messageTemplateModel);
        Integer templateId = messageTemplateModel.getId();
        Intrinsics.checkNotNull(templateId);
        int templateIdValue = templateId.intValue();
        LanguageModel languageModel = this.selectedLanguage;
        Intrinsics.checkNotNull(languageModel);
        // Uses the same loading and error handling as the status-check path, including the
        // no-internet check in onError.
        dataManager.replyWABAWithTemplateMessage(instanceKey, caseId, createdTime, templateIdValue, languageModel.getLanguageCode(), requestParameterListModel, TAPUtils.generateRandomString(32), new TAPDefaultDataView<TAPCommonResponse>() {
            @Override
            public void startLoading() {
                LoadingDialog.Builder dialog = PreviewMessageActivity.this.loadingDialog;
                if (dialog == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loadingDialog");
                    dialog = null;
                }
                dialog.show();
            }

            @Override
            public void onError(TAPErrorModel error) {
                onError(error == null ? null : error.getMessage());
            }

            @Override
            public void onSuccess(TAPCommonResponse response) {
                // Success requires a non-null response whose success field equals true. A null
                // response or a false success goes to the failure branch.
                boolean succeeded = response == null ? false : Intrinsics.areEqual((Object) response.getSuccess(), (Object) true);
                String keyOrMessage = null;
                if (succeeded) {
                    LoadingDialog.Builder dialog = PreviewMessageActivity.this.loadingDialog;
                    if (dialog == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("loadingDialog");
                        dialog = null;
                    }
                    dialog.dismiss();
                    // On success the activity sets RESULT_OK with kExtrasIsReplyingWABA set to
                    // true, so the caller that started this screen for a result can tell a reply
                    // was sent, and then finishes.
                    Intent intent = new Intent();
                    intent.putExtra("kExtrasIsReplyingWABA", true);
                    PreviewMessageActivity.this.setResult(RESULT_OK, intent);
                    PreviewMessageActivity.this.finish();
                    OneTalkApplication.Companion companion = OneTalkApplication.Companion;
                    String instanceKey = PreviewMessageActivity.this.instanceKey;
                    if (instanceKey == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("instanceKey");
                    } else {
                        keyOrMessage = instanceKey;
                    }
                    // Runs after finish and passes the stored instanceKey and the case that was
                    // replied to.
                    companion.checkAndUpdateFirstResponseTime(keyOrMessage, PreviewMessageActivity.this.replyToCase);
                    return;
                }
                // A failed response passes its own message to onError, or null when there was no
                // response. onError turns null into the generic text unless the network is down.
                if (response != null) {
                    keyOrMessage = response.getMessage();
                }
                onError(keyOrMessage);
            }

            @Override
            public void onError(String error) {
                LoadingDialog.Builder dialog = PreviewMessageActivity.this.loadingDialog;
                if (dialog == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loadingDialog");
                    dialog = null;
                }
                dialog.dismiss();
                String instanceKey = PreviewMessageActivity.this.instanceKey;
                if (instanceKey == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("instanceKey");
                    instanceKey = null;
                }
                if (!TAPNetworkStateManager.getInstance(instanceKey).hasNetworkConnection(PreviewMessageActivity.this)) {
                    PreviewMessageActivity activity = PreviewMessageActivity.this;
                    String errorMessage = activity.getString(R.string.error_no_internet_connection);
                    Intrinsics.checkNotNullExpressionValue(errorMessage, "getString(R.string.error_no_internet_connection)");
                    activity.showErrorState(errorMessage, R.color.tapWhite, R.drawable.bg_error_info_black);
                    return;
                }
                PreviewMessageActivity activity = PreviewMessageActivity.this;
                if (error == null) {
                    error = activity.getString(R.string.error_unexpected);
                    Intrinsics.checkNotNullExpressionValue(error, "getString(R.string.error_unexpected)");
                }
                activity.showErrorState(error, R.color.tapWhite, R.drawable.bg_error_info_black);
            }
        });
    }

    /**
     * Linear scan over the assigned topics. Intrinsics.areEqual treats a null topicId as equal
     * only to a null topic id. Example: topics with ids 3 and 7 and topicId 7 return true.
     */
    private final boolean findTopic(Integer topicId) {
        List<? extends TopicModel> topics = this.agentTopics;
        Intrinsics.checkNotNull(topics);
        for (TopicModel topic : topics) {
            if (Intrinsics.areEqual(topicId, topic.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds which section owns pendingMediaPickerParameter by checking the header, body, footer
     * and button adapters in that order. It returns the first adapter whose items contain the
     * parameter, compared by equals. It returns null when no adapter's items contain it, and
     * callers skip the adapter update in that case.
     */
    final ParameterAdapter getPendingMediaPickerAdapter() {
        if (this.headerParametersAdapter != null) {
            ParameterAdapter headerAdapter = this.headerParametersAdapter;
            if (headerAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("headerParametersAdapter");
                headerAdapter = null;
            }
            if (headerAdapter.getItems().contains(this.pendingMediaPickerParameter)) {
                ParameterAdapter foundAdapter = this.headerParametersAdapter;
                if (foundAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("headerParametersAdapter");
                    return null;
                }
                return foundAdapter;
            }
        }
        if (this.bodyParametersAdapter != null) {
            ParameterAdapter bodyAdapter = this.bodyParametersAdapter;
            if (bodyAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bodyParametersAdapter");
                bodyAdapter = null;
            }
            if (bodyAdapter.getItems().contains(this.pendingMediaPickerParameter)) {
                ParameterAdapter foundAdapter = this.bodyParametersAdapter;
                if (foundAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("bodyParametersAdapter");
                    return null;
                }
                return foundAdapter;
            }
        }
        if (this.footerParametersAdapter != null) {
            ParameterAdapter footerAdapter = this.footerParametersAdapter;
            if (footerAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("footerParametersAdapter");
                footerAdapter = null;
            }
            if (footerAdapter.getItems().contains(this.pendingMediaPickerParameter)) {
                ParameterAdapter foundAdapter = this.footerParametersAdapter;
                if (foundAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("footerParametersAdapter");
                    return null;
                }
                return foundAdapter;
            }
        }
        if (this.buttonParametersAdapter != null) {
            ParameterAdapter buttonAdapter = this.buttonParametersAdapter;
            if (buttonAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttonParametersAdapter");
                buttonAdapter = null;
            }
            if (buttonAdapter.getItems().contains(this.pendingMediaPickerParameter)) {
                ParameterAdapter foundAdapter = this.buttonParametersAdapter;
                if (foundAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("buttonParametersAdapter");
                    return null;
                }
                return foundAdapter;
            }
            return null;
        }
        return null;
    }

    /**
     * Runs through runOnUiThread, so any thread may call it. It also removes the snackbar's click
     * listener until the next showErrorState sets a new one.
     */
    private final void hideErrorState() {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                ((ConstraintLayout) PreviewMessageActivity.this.findViewById(R.id.cl_snackbar_container)).setOnClickListener(null);
                ((ConstraintLayout) PreviewMessageActivity.this.findViewById(R.id.cl_custom_snackbar)).setVisibility(View.GONE);
            }
        });
    }

    private final void hideKeyboard() {
        TAPUtils.dismissKeyboard(this);
    }

    /**
     * Must run first in onCreate, because initView, initRecyclerView and every later call read
     * instanceKey and selectedLanguage. A missing parcelable extra leaves its field null.
     */
    private final void initData() {
        String instanceKeyExtra = getIntent().getStringExtra("kExtrasInstanceKey");
        if (instanceKeyExtra == null) {
            instanceKeyExtra = "";
        }
        this.instanceKey = instanceKeyExtra;
        this.selectedChannel = (ChannelModel) getIntent().getParcelableExtra("kExtrasChannel");
        this.selectedPhoneNumber = (PhoneNumberModel) getIntent().getParcelableExtra("kExtrasPhone");
        this.selectedRecipient = (UserModel) getIntent().getParcelableExtra("kExtrasContact");
        this.selectedTopic = (TopicModel) getIntent().getParcelableExtra("kExtrasTopic");
        this.selectedMessageTemplate = (MessageTemplateModel) getIntent().getParcelableExtra("kExtrasTemplate");
        this.selectedLanguage = (LanguageModel) getIntent().getParcelableExtra("kExtrasLanguage");
        this.replyToCase = (CaseModel) getIntent().getParcelableExtra("kExtrasCaseDetail");
        DataManager dataManager = DataManager.getInstance();
        String instanceKey = this.instanceKey;
        if (instanceKey == null) {
            Intrinsics.throwUninitializedPropertyAccessException("instanceKey");
            instanceKey = null;
        }
        // Loaded after instanceKey is assigned, since the topic list is fetched per instance.
        this.agentTopics = dataManager.getAssignedTopicList(instanceKey);
    }

    /**
     * Creates the four value maps first, because updateMessagePreview and
     * checkAndShowConfirmButtonAvailability throw while they are missing. For each section with
     * parameters, it seeds the map with "" per name, attaches a vertical ParameterAdapter and
     * writes the count. A section without parameters is hidden and its adapter stays null.
     */
    private final void initRecyclerView() {
        this.headerParameters = new HashMap<>();
        this.bodyParameters = new HashMap<>();
        this.footerParameters = new HashMap<>();
        this.buttonParameters = new HashMap<>();
        LanguageModel languageModel = this.selectedLanguage;
        ArrayList<ResponseParameterModel> buttonsToCount = null;
        ResponseParameterListModel parameters;
        // checkNotNull throws when selectedLanguage or its parameter list is null, so the language
        // extra must carry all four parameter lists.
        ArrayList<ResponseParameterModel> header = (languageModel == null || (parameters = languageModel.getParameters()) == null) ? null : parameters.getHeader();
        Intrinsics.checkNotNull(header);
        if (!header.isEmpty()) {
            LanguageModel languageModel2 = this.selectedLanguage;
            ResponseParameterListModel parameters2;
            ArrayList<ResponseParameterModel> headerToSeed = (languageModel2 == null || (parameters2 = languageModel2.getParameters()) == null) ? null : parameters2.getHeader();
            Intrinsics.checkNotNull(headerToSeed);
            // Every parameter needs a name; a null name makes checkNotNull throw.
            for (ResponseParameterModel parameter : headerToSeed) {
                HashMap<String, String> headerValues = this.headerParameters;
                if (headerValues == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("headerParameters");
                    headerValues = null;
                }
                String name = parameter.getName();
                Intrinsics.checkNotNull(name);
                headerValues.put(name, "");
            }
            LanguageModel languageModel3 = this.selectedLanguage;
            ResponseParameterListModel parameters3;
            ArrayList<ResponseParameterModel> headerForAdapter = (languageModel3 == null || (parameters3 = languageModel3.getParameters()) == null) ? null : parameters3.getHeader();
            Intrinsics.checkNotNull(headerForAdapter);
            this.headerParametersAdapter = new ParameterAdapter(headerForAdapter, new ParameterInterface() {
                @Override
                public void onValueChanged(int viewType, String parameterName, String value) {
                    Intrinsics.checkNotNullParameter(parameterName, "parameterName");
                    Intrinsics.checkNotNullParameter(value, "value");
                    HashMap<String, String> headerValues = PreviewMessageActivity.this.headerParameters;
                    if (headerValues == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("headerParameters");
                        headerValues = null;
                    }
                    headerValues.put(parameterName, value);
                    PreviewMessageActivity.this.updateMessagePreview();
                }

                @Override
                public void onUploadButtonTapped(int viewType, ResponseParameterModel parameter) {
                    Intrinsics.checkNotNullParameter(parameter, "parameter");
                    PreviewMessageActivity.this.openMediaPicker(parameter);
                }

                @Override
                public void onContainerTapped() {
                    PreviewMessageActivity.this.hideKeyboard();
                }
            });
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_header_parameters);
            boolean reverseLayout = false;
            // Orientation 1 is LinearLayoutManager.VERTICAL, and false keeps the normal item
            // order.
            recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, reverseLayout));
            RecyclerView recyclerView2 = (RecyclerView) findViewById(R.id.rv_header_parameters);
            ParameterAdapter headerAdapter = this.headerParametersAdapter;
            if (headerAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("headerParametersAdapter");
                headerAdapter = null;
            }
            recyclerView2.setAdapter(headerAdapter);
            TextView countLabel = (TextView) findViewById(R.id.tv_header_parameters_count);
            // Shows the number of parameters in the section, for example "(2)" for two header
            // parameters.
            String countText = String.format("(%d)", Arrays.copyOf(new Object[]{Integer.valueOf(headerForAdapter.size())}, 1));
            Intrinsics.checkNotNullExpressionValue(countText, "format(format, *args)");
            countLabel.setText(countText);
        } else {
            ((ConstraintLayout) findViewById(R.id.cl_header_parameters)).setVisibility(View.GONE);
        }
        LanguageModel languageModel4 = this.selectedLanguage;
        ResponseParameterListModel parameters4;
        ArrayList<ResponseParameterModel> body = (languageModel4 == null || (parameters4 = languageModel4.getParameters()) == null) ? null : parameters4.getBody();
        Intrinsics.checkNotNull(body);
        if (!body.isEmpty()) {
            LanguageModel languageModel5 = this.selectedLanguage;
            ResponseParameterListModel parameters5;
            ArrayList<ResponseParameterModel> bodyToSeed = (languageModel5 == null || (parameters5 = languageModel5.getParameters()) == null) ? null : parameters5.getBody();
            Intrinsics.checkNotNull(bodyToSeed);
            for (ResponseParameterModel parameter : bodyToSeed) {
                HashMap<String, String> bodyValues = this.bodyParameters;
                if (bodyValues == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("bodyParameters");
                    bodyValues = null;
                }
                String name = parameter.getName();
                Intrinsics.checkNotNull(name);
                bodyValues.put(name, "");
            }
            LanguageModel languageModel6 = this.selectedLanguage;
            ResponseParameterListModel parameters6;
            ArrayList<ResponseParameterModel> bodyForAdapter = (languageModel6 == null || (parameters6 = languageModel6.getParameters()) == null) ? null : parameters6.getBody();
            Intrinsics.checkNotNull(bodyForAdapter);
            this.bodyParametersAdapter = new ParameterAdapter(bodyForAdapter, new ParameterInterface() {
                @Override
                public void onValueChanged(int viewType, String parameterName, String value) {
                    Intrinsics.checkNotNullParameter(parameterName, "parameterName");
                    Intrinsics.checkNotNullParameter(value, "value");
                    HashMap<String, String> bodyValues = PreviewMessageActivity.this.bodyParameters;
                    if (bodyValues == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("bodyParameters");
                        bodyValues = null;
                    }
                    bodyValues.put(parameterName, value);
                    PreviewMessageActivity.this.updateMessagePreview();
                }

                @Override
                public void onUploadButtonTapped(int viewType, ResponseParameterModel parameter) {
                    Intrinsics.checkNotNullParameter(parameter, "parameter");
                    PreviewMessageActivity.this.openMediaPicker(parameter);
                }

                @Override
                public void onContainerTapped() {
                    PreviewMessageActivity.this.hideKeyboard();
                }
            });
            RecyclerView recyclerView3 = (RecyclerView) findViewById(R.id.rv_body_parameters);
            Context context = this;
            boolean reverseLayout = false;
            recyclerView3.setLayoutManager(new LinearLayoutManager(context, 1, reverseLayout));
            RecyclerView recyclerView4 = (RecyclerView) findViewById(R.id.rv_body_parameters);
            ParameterAdapter bodyAdapter = this.bodyParametersAdapter;
            if (bodyAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bodyParametersAdapter");
                bodyAdapter = null;
            }
            recyclerView4.setAdapter(bodyAdapter);
            TextView countLabel = (TextView) findViewById(R.id.tv_body_parameters_count);
            Object[] formatArgs = new Object[1];
            LanguageModel languageModel7 = this.selectedLanguage;
            ResponseParameterListModel parameters7;
            ArrayList<ResponseParameterModel> bodyToCount = (languageModel7 == null || (parameters7 = languageModel7.getParameters()) == null) ? null : parameters7.getBody();
            Intrinsics.checkNotNull(bodyToCount);
            formatArgs[0] = Integer.valueOf(bodyToCount.size());
            String countText = String.format("(%d)", Arrays.copyOf(formatArgs, 1));
            Intrinsics.checkNotNullExpressionValue(countText, "format(format, *args)");
            countLabel.setText(countText);
        } else {
            ((ConstraintLayout) findViewById(R.id.cl_body_parameters)).setVisibility(View.GONE);
        }
        LanguageModel languageModel8 = this.selectedLanguage;
        ResponseParameterListModel parameters8;
        ArrayList<ResponseParameterModel> footer = (languageModel8 == null || (parameters8 = languageModel8.getParameters()) == null) ? null : parameters8.getFooter();
        Intrinsics.checkNotNull(footer);
        if (!footer.isEmpty()) {
            LanguageModel languageModel9 = this.selectedLanguage;
            ResponseParameterListModel parameters9;
            ArrayList<ResponseParameterModel> footerToSeed = (languageModel9 == null || (parameters9 = languageModel9.getParameters()) == null) ? null : parameters9.getFooter();
            Intrinsics.checkNotNull(footerToSeed);
            for (ResponseParameterModel parameter : footerToSeed) {
                HashMap<String, String> footerValues = this.footerParameters;
                if (footerValues == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("footerParameters");
                    footerValues = null;
                }
                String name = parameter.getName();
                Intrinsics.checkNotNull(name);
                footerValues.put(name, "");
            }
            LanguageModel languageModel10 = this.selectedLanguage;
            ResponseParameterListModel parameters10;
            ArrayList<ResponseParameterModel> footerForAdapter = (languageModel10 == null || (parameters10 = languageModel10.getParameters()) == null) ? null : parameters10.getFooter();
            Intrinsics.checkNotNull(footerForAdapter);
            this.footerParametersAdapter = new ParameterAdapter(footerForAdapter, new ParameterInterface() {
                @Override
                public void onValueChanged(int viewType, String parameterName, String value) {
                    Intrinsics.checkNotNullParameter(parameterName, "parameterName");
                    Intrinsics.checkNotNullParameter(value, "value");
                    HashMap<String, String> footerValues = PreviewMessageActivity.this.footerParameters;
                    if (footerValues == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("footerParameters");
                        footerValues = null;
                    }
                    footerValues.put(parameterName, value);
                    PreviewMessageActivity.this.updateMessagePreview();
                }

                @Override
                public void onUploadButtonTapped(int viewType, ResponseParameterModel parameter) {
                    Intrinsics.checkNotNullParameter(parameter, "parameter");
                    PreviewMessageActivity.this.openMediaPicker(parameter);
                }

                @Override
                public void onContainerTapped() {
                    PreviewMessageActivity.this.hideKeyboard();
                }
            });
            RecyclerView recyclerView5 = (RecyclerView) findViewById(R.id.rv_footer_parameters);
            Context context = this;
            boolean reverseLayout = false;
            recyclerView5.setLayoutManager(new LinearLayoutManager(context, 1, reverseLayout));
            RecyclerView recyclerView6 = (RecyclerView) findViewById(R.id.rv_footer_parameters);
            ParameterAdapter footerAdapter = this.footerParametersAdapter;
            if (footerAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("footerParametersAdapter");
                footerAdapter = null;
            }
            recyclerView6.setAdapter(footerAdapter);
            TextView countLabel = (TextView) findViewById(R.id.tv_footer_parameters_count);
            Object[] formatArgs = new Object[1];
            LanguageModel languageModel11 = this.selectedLanguage;
            ResponseParameterListModel parameters11;
            ArrayList<ResponseParameterModel> footerToCount = (languageModel11 == null || (parameters11 = languageModel11.getParameters()) == null) ? null : parameters11.getFooter();
            Intrinsics.checkNotNull(footerToCount);
            formatArgs[0] = Integer.valueOf(footerToCount.size());
            String countText = String.format("(%d)", Arrays.copyOf(formatArgs, 1));
            Intrinsics.checkNotNullExpressionValue(countText, "format(format, *args)");
            countLabel.setText(countText);
        } else {
            ((ConstraintLayout) findViewById(R.id.cl_footer_parameters)).setVisibility(View.GONE);
        }
        LanguageModel languageModel12 = this.selectedLanguage;
        ResponseParameterListModel parameters12;
        ArrayList<ResponseParameterModel> buttons = (languageModel12 == null || (parameters12 = languageModel12.getParameters()) == null) ? null : parameters12.getButtons();
        Intrinsics.checkNotNull(buttons);
        if (!buttons.isEmpty()) {
            LanguageModel languageModel13 = this.selectedLanguage;
            ResponseParameterListModel parameters13;
            ArrayList<ResponseParameterModel> buttonsToSeed = (languageModel13 == null || (parameters13 = languageModel13.getParameters()) == null) ? null : parameters13.getButtons();
            Intrinsics.checkNotNull(buttonsToSeed);
            for (ResponseParameterModel parameter : buttonsToSeed) {
                HashMap<String, String> buttonValues = this.buttonParameters;
                if (buttonValues == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("buttonParameters");
                    buttonValues = null;
                }
                String name = parameter.getName();
                Intrinsics.checkNotNull(name);
                buttonValues.put(name, "");
            }
            LanguageModel languageModel14 = this.selectedLanguage;
            ResponseParameterListModel parameters14;
            ArrayList<ResponseParameterModel> buttonsForAdapter = (languageModel14 == null || (parameters14 = languageModel14.getParameters()) == null) ? null : parameters14.getButtons();
            Intrinsics.checkNotNull(buttonsForAdapter);
            this.buttonParametersAdapter = new ParameterAdapter(buttonsForAdapter, new ParameterInterface() {
                @Override
                public void onValueChanged(int viewType, String parameterName, String value) {
                    Intrinsics.checkNotNullParameter(parameterName, "parameterName");
                    Intrinsics.checkNotNullParameter(value, "value");
                    HashMap<String, String> buttonValues = PreviewMessageActivity.this.buttonParameters;
                    if (buttonValues == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("buttonParameters");
                        buttonValues = null;
                    }
                    buttonValues.put(parameterName, value);
                    PreviewMessageActivity.this.updateMessagePreview();
                }

                @Override
                public void onUploadButtonTapped(int viewType, ResponseParameterModel parameter) {
                    Intrinsics.checkNotNullParameter(parameter, "parameter");
                    PreviewMessageActivity.this.openMediaPicker(parameter);
                }

                @Override
                public void onContainerTapped() {
                    PreviewMessageActivity.this.hideKeyboard();
                }
            });
            RecyclerView recyclerView7 = (RecyclerView) findViewById(R.id.rv_button_parameters);
            Context context = this;
            boolean reverseLayout = false;
            recyclerView7.setLayoutManager(new LinearLayoutManager(context, 1, reverseLayout));
            RecyclerView recyclerView8 = (RecyclerView) findViewById(R.id.rv_button_parameters);
            ParameterAdapter buttonAdapter = this.buttonParametersAdapter;
            if (buttonAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttonParametersAdapter");
                buttonAdapter = null;
            }
            recyclerView8.setAdapter(buttonAdapter);
            TextView countLabel = (TextView) findViewById(R.id.tv_button_parameters_count);
            Object[] formatArgs = new Object[1];
            LanguageModel languageModel15 = this.selectedLanguage;
            ResponseParameterListModel parameters15;
            if (languageModel15 != null && (parameters15 = languageModel15.getParameters()) != null) {
                buttonsToCount = parameters15.getButtons();
            }
            Intrinsics.checkNotNull(buttonsToCount);
            formatArgs[0] = Integer.valueOf(buttonsToCount.size());
            String countText = String.format("(%d)", Arrays.copyOf(formatArgs, 1));
            Intrinsics.checkNotNullExpressionValue(countText, "format(format, *args)");
            countLabel.setText(countText);
        } else {
            ((ConstraintLayout) findViewById(R.id.cl_button_parameters)).setVisibility(View.GONE);
        }
        // Renders the first preview with every placeholder still unfilled. It must come after the
        // maps and adapters above exist.
        updateMessagePreview();
    }

    /**
     * Called from onCreate after initData, so selectedLanguage is already known when empty preview
     * sections are hidden.
     */
    private final void initView() {
        Window window = getWindow();
        Intrinsics.checkNotNullExpressionValue(window, "window");
        Utils.setTransparentStatusBar(window);
        // Portrait is forced on every version except API 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ((ConstraintLayout) findViewById(R.id.cl_container)).setTranslationY(Utils.convertDpToPx(32.0f, this));
        // OnScrollChangeListener exists only from API 23, so on older versions the header
        // separator keeps its layout visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((ScrollView) findViewById(R.id.sv_content)).setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    PreviewMessageActivity.onContentScrollChanged(PreviewMessageActivity.this, view, scrollX, scrollY, oldScrollX, oldScrollY);
                }
            });
        }
        // Preview text views whose named text is null or empty start hidden. updateMessagePreview
        // later sets their visibility again.
        LanguageModel languageModel = this.selectedLanguage;
        if ((languageModel == null ? null : languageModel.getHeaderTextNamed()) == null || languageModel.getHeaderTextNamed().length() == 0) {
            ((TextView) findViewById(R.id.tv_message_preview_header)).setVisibility(View.GONE);
        }
        LanguageModel languageModel2 = this.selectedLanguage;
        if ((languageModel2 == null ? null : languageModel2.getBodyTextNamed()) == null || languageModel2.getBodyTextNamed().length() == 0) {
            ((TextView) findViewById(R.id.tv_message_preview_body)).setVisibility(View.GONE);
        }
        LanguageModel languageModel3 = this.selectedLanguage;
        if ((languageModel3 == null ? null : languageModel3.getFooterTextNamed()) == null || languageModel3.getFooterTextNamed().length() == 0) {
            ((TextView) findViewById(R.id.tv_message_preview_footer)).setVisibility(View.GONE);
        }
        ((ConstraintLayout) findViewById(R.id.cl_container)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PreviewMessageActivity.onContainerClicked(PreviewMessageActivity.this, view);
            }
        });
        ((ConstraintLayout) findViewById(R.id.cl_bottom_sheet_container)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PreviewMessageActivity.onBottomSheetContainerClicked(PreviewMessageActivity.this, view);
            }
        });
        // The dim area and the close icon both leave through onBackPressed, so they get the same
        // slide-out animation as the back key.
        findViewById(R.id.v_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PreviewMessageActivity.onDismissAreaClicked(PreviewMessageActivity.this, view);
            }
        });
        ((ImageView) findViewById(R.id.iv_close_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PreviewMessageActivity.onCloseButtonClicked(PreviewMessageActivity.this, view);
            }
        });
        ((LinearLayout) findViewById(R.id.ll_button_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PreviewMessageActivity.onConfirmButtonTapped(PreviewMessageActivity.this, view);
            }
        });
    }

    // Shows the header separator once the content is scrolled
    private static final void onContentScrollChanged(PreviewMessageActivity activity, View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Reads the ScrollView's own scrollY rather than the callback arguments. A value of 0
        // means the top, where the separator is hidden.
        if (((ScrollView) activity.findViewById(R.id.sv_content)).getScrollY() > 0) {
            activity.findViewById(R.id.v_header_separator).setVisibility(View.VISIBLE);
        } else {
            activity.findViewById(R.id.v_header_separator).setVisibility(View.GONE);
        }
    }

    private static final void onContainerClicked(PreviewMessageActivity activity, View view) {
        activity.hideKeyboard();
    }

    private static final void onBottomSheetContainerClicked(PreviewMessageActivity activity, View view) {
        activity.hideKeyboard();
    }

    private static final void onDismissAreaClicked(PreviewMessageActivity activity, View view) {
        activity.onBackPressed();
    }

    private static final void onCloseButtonClicked(PreviewMessageActivity activity, View view) {
        activity.onBackPressed();
    }

    /**
     * Validation and the confirmation dialog live in onConfirmButtonClicked; the tap itself sends
     * nothing.
     */
    private static final void onConfirmButtonTapped(PreviewMessageActivity activity, View view) {
        activity.onConfirmButtonClicked();
    }

    /**
     * Switches the preview from the media box to the document box. It touches views directly
     * without runOnUiThread, so callers must be on the main thread, as updateMessagePreview and
     * the adapter callbacks that reach it are.
     */
    private final void loadDocumentPreview(String documentName) {
        ((ConstraintLayout) findViewById(R.id.cl_media_preview)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.ll_document_preview)).setVisibility(View.VISIBLE);
        // A null or empty name shows the your-document-goes-here text, which is also what
        // updateMessagePreview gets when it passes "".
        if (documentName == null || documentName.length() == 0) {
            ((TextView) findViewById(R.id.tv_document_name)).setText(getString(R.string.your_document_goes_here));
        } else {
            ((TextView) findViewById(R.id.tv_document_name)).setText(documentName);
        }
    }

    /**
     * Posted with runOnUiThread. mediaUrl is either the template's header text or the string form
     * of a picked URI, and a null or empty value shows the placeholder.
     */
    private final void loadMediaPreview(final String mediaType, final String mediaUrl) {
        Log.e(">>>>>>>>>>>>>", Intrinsics.stringPlus("loadMediaPreview: ", mediaUrl));
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                PreviewMessageActivity activity = PreviewMessageActivity.this;
                Intrinsics.checkNotNullParameter(mediaType, "mediaType");
                ((ConstraintLayout) activity.findViewById(R.id.cl_media_preview)).setVisibility(View.VISIBLE);
                ((LinearLayout) activity.findViewById(R.id.ll_document_preview)).setVisibility(View.GONE);
                // Any type other than video, image included, gets the image icon.
                int iconRes = Intrinsics.areEqual(mediaType, "video") ? R.drawable.tap_ic_video_orange_outline : R.drawable.ic_fi_image;
                ((ImageView) activity.findViewById(R.id.iv_media_icon)).setImageDrawable(ContextCompat.getDrawable(activity, iconRes));
                // A non-empty URL is loaded into the rounded preview by Glide, with
                // MediaPreviewLoadListener attached.
                if (!(mediaUrl == null || mediaUrl.length() == 0)) {
                    Log.e(">>>>>>>>>>>>>", "loadMediaPreview glide start: ");
                    ((TAPRoundedCornerImageView) activity.findViewById(R.id.rciv_media_preview)).setVisibility(View.VISIBLE);
                    Glide.with(activity).load(mediaUrl).listener(new MediaPreviewLoadListener(activity)).into((TAPRoundedCornerImageView) activity.findViewById(R.id.rciv_media_preview));
                    return;
                }
                // For an empty URL, clearing the Glide request cancels any earlier load so an old
                // image cannot appear later. The placeholder then replaces the image view.
                Log.e(">>>>>>>>>>>>>", "updateMessagePreview: show empty");
                RequestManager requestManager = Glide.with(activity);
                requestManager.clear((TAPRoundedCornerImageView) activity.findViewById(R.id.rciv_media_preview));
                ((TAPRoundedCornerImageView) activity.findViewById(R.id.rciv_media_preview)).setVisibility(View.GONE);
                activity.findViewById(R.id.v_media_preview_placeholder).setVisibility(View.VISIBLE);
            }
        });
    }

    // Replaces {{name}} placeholders with entered values and loads the first media preview found
    private final Pair<String, Boolean> mapParameterValuesAndLoadMediaPreview(ParameterAdapter adapter, HashMap<String, String> parameters, String text, boolean isMediaHeader) {
        // mappedText starts as the section's template text. Media parameters never change the
        // text.
        String mappedText = text;
        // Because the flag starts from the caller's value, a preview already placed by the header
        // format or an earlier section blocks every later one. Only the first media parameter
        // across all sections is shown.
        boolean mediaPreviewPlaced = isMediaHeader;
        for (ResponseParameterModel parameter : adapter.getItems()) {
            // Image and video parameters load their picked URI, or the placeholder when nothing
            // has been picked yet.
            if (Intrinsics.areEqual(parameter.getType(), "image") || Intrinsics.areEqual(parameter.getType(), "video")) {
                if (!mediaPreviewPlaced) {
                    String type = parameter.getType();
                    Intrinsics.checkNotNull(type);
                    Uri mediaUri = adapter.getMediaUri(parameter);
                    loadMediaPreview(type, mediaUri == null ? null : mediaUri.toString());
                    mediaPreviewPlaced = true;
                }
            } else if (Intrinsics.areEqual(parameter.getType(), "document")) {
                if (!mediaPreviewPlaced) {
                    Uri documentUri = adapter.getMediaUri(parameter);
                    String fileName;
                    if (documentUri == null || (fileName = TAPFileUtils.getFileName(this, documentUri)) == null) {
                        fileName = "";
                    }
                    loadDocumentPreview(fileName);
                    mediaPreviewPlaced = true;
                }
            } else if (!(mappedText == null || mappedText.length() == 0)) {
                CharSequence enteredValue = parameters.get(parameter.getName());
                if (!(enteredValue == null || enteredValue.length() == 0)) {
                    String value = parameters.get(parameter.getName());
                    Intrinsics.checkNotNull(value);
                    mappedText = StringsKt.replace(mappedText, "{{" + parameter.getName() + "}}", value, false);
                }
            }
            // A null template text becomes "" after the first item, so the returned text is
            // non-null whenever the adapter has at least one item.
            if (mappedText == null) {
                mappedText = "";
            }
        }
        Intrinsics.checkNotNull(mappedText);
        return new Pair<>(mappedText, Boolean.valueOf(mediaPreviewPlaced));
    }

    /**
     * Runs the same check that styles the button. Incomplete values get an info dialog; complete
     * ones get a confirmation dialog whose send button leads to confirmAndSendMessage.
     */
    private final void onConfirmButtonClicked() {
        if (!checkAndShowConfirmButtonAvailability()) {
            new InfoDialog.Builder(this).setTitle(getString(R.string.field_required)).setTitleDrawableRes(R.drawable.ic_alert_triangle).setTitleColorRes(R.color.tapBlack19).setMessage(getString(R.string.please_fill_in_missing_parameters)).setButtonText(getString(R.string.dismiss)).show();
            return;
        }
        new ConfirmationDialog.Builder(this).setTitle(getString(R.string.confirm_send_template_title)).setMessage(getString(R.string.confirm_send_template_description)).setLeftButtonText(getString(R.string.tap_cancel)).setRightButtonText(getString(R.string.tap_send_message)).setRightButtonDrawableRes(R.drawable.ic_send).setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PreviewMessageActivity.onSendConfirmed(PreviewMessageActivity.this, view);
            }
        }).show();
    }

    private static final void onSendConfirmed(PreviewMessageActivity activity, View view) {
        activity.confirmAndSendMessage();
    }

    private final void openDocumentPicker() {
        TAPUtils.requestPermissionAndOpenMediaPicker(this, Constants.RequestCode.DOCUMENT_PICKER, new String[]{"*/*"}, false);
    }

    private final void openImagePicker() {
        TAPUtils.requestPermissionAndOpenMediaPicker(this, Constants.RequestCode.IMAGE_PICKER, new String[]{"image/*"}, false);
    }

    /**
     * The keyboard is dismissed and the parameter recorded before any picker opens. The result
     * arrives later in onActivityResult and is routed by this field.
     */
    private final void openMediaPicker(ResponseParameterModel pendingMediaPickerParameter) {
        hideKeyboard();
        this.pendingMediaPickerParameter = pendingMediaPickerParameter;
        // Exactly one picker opens for an image, video or document parameter. For any other type
        // the parameter is recorded but no picker opens.
        if (Intrinsics.areEqual(pendingMediaPickerParameter.getType(), "image")) {
            openImagePicker();
        }
        if (Intrinsics.areEqual(pendingMediaPickerParameter.getType(), "video")) {
            openVideoPicker();
        } else if (Intrinsics.areEqual(pendingMediaPickerParameter.getType(), "document")) {
            openDocumentPicker();
        }
    }

    private final void openVideoPicker() {
        TAPUtils.requestPermissionAndOpenMediaPicker(this, Constants.RequestCode.VIDEO_PICKER, new String[]{"video/*"}, false);
    }

    /**
     * Phone, URL and copy-code OTP buttons get their matching icon. Any other subtype hides the
     * icon view.
     */
    private final void setCallToActionButtonIcon(TemplateButtonModel button, ImageView imageView) {
        int iconRes;
        if (Intrinsics.areEqual(button.getSubType(), "phone_number")) {
            iconRes = R.drawable.ic_whatsapp_phone;
        } else if (Intrinsics.areEqual(button.getSubType(), "url")) {
            iconRes = R.drawable.ic_whatsapp_url;
        } else if (Intrinsics.areEqual(button.getSubType(), "otp") && Intrinsics.areEqual(button.getOtpType(), "copy_code")) {
            iconRes = R.drawable.ic_whatsapp_copy;
        } else {
            // Hiding the icon leaves the text untouched, so other subtypes show only their label.
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setImageDrawable(ContextCompat.getDrawable(this, iconRes));
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the main thread. It stores the URI in the owning adapter, re-renders the preview so
     * the local file shows at once, re-checks the confirm button, and then starts the upload that
     * matches the parameter's type. An unknown type, or a null pending parameter, gets no upload.
     */
    private final void setSelectedUriAndUploadMedia(final Uri selectedUri) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                PreviewMessageActivity activity = PreviewMessageActivity.this;
                Intrinsics.checkNotNullParameter(selectedUri, "selectedUri");
                // Null when no adapter holds the pending parameter; the preview refresh and the
                // upload still run.
                ParameterAdapter pendingMediaPickerAdapter = activity.getPendingMediaPickerAdapter();
                if (pendingMediaPickerAdapter != null) {
                    pendingMediaPickerAdapter.setMediaUri(activity.pendingMediaPickerParameter, selectedUri);
                }
                activity.updateMessagePreview();
                activity.checkAndShowConfirmButtonAvailability();
                // MediaUploadListener is given the activity and the local URI of this upload.
                MediaUploadListener fileUploadListener = new MediaUploadListener(activity, selectedUri);
                String instanceKey = null;
                ResponseParameterModel parameter = activity.pendingMediaPickerParameter;
                if (Intrinsics.areEqual(parameter == null ? null : parameter.getType(), "image")) {
                    String storedKey = activity.instanceKey;
                    if (storedKey == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("instanceKey");
                    } else {
                        instanceKey = storedKey;
                    }
                    // Each type uses its own TapCoreMessageManager upload call with the same
                    // listener.
                    TapCoreMessageManager.getInstance(instanceKey).uploadImage(activity, selectedUri, fileUploadListener);
                    return;
                }
                ResponseParameterModel parameter2 = activity.pendingMediaPickerParameter;
                if (Intrinsics.areEqual(parameter2 == null ? null : parameter2.getType(), "video")) {
                    String storedKey = activity.instanceKey;
                    if (storedKey == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("instanceKey");
                    } else {
                        instanceKey = storedKey;
                    }
                    TapCoreMessageManager.getInstance(instanceKey).uploadVideo(activity, selectedUri, fileUploadListener);
                    return;
                }
                ResponseParameterModel parameter3 = activity.pendingMediaPickerParameter;
                if (Intrinsics.areEqual(parameter3 == null ? null : parameter3.getType(), "document")) {
                    String storedKey = activity.instanceKey;
                    if (storedKey == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("instanceKey");
                    } else {
                        instanceKey = storedKey;
                    }
                    TapCoreMessageManager.getInstance(instanceKey).uploadFile(activity, selectedUri, fileUploadListener);
                }
            }
        });
    }

    /**
     * Default styling: red text and icon on a light bordered background.
     */
    final void showErrorState(String errorMessage) {
        showErrorState(errorMessage, R.color.tapWatermelonRed, R.drawable.bg_error_info_light_border);
    }

    /**
     * Any thread may call this, because the work is posted with runOnUiThread. colorRes tints both
     * the icon and the text, and backgroundRes becomes the container's drawable.
     */
    final void showErrorState(final String errorMessage, final int colorRes, final int backgroundRes) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                PreviewMessageActivity activity = PreviewMessageActivity.this;
                Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
                ((ImageView) activity.findViewById(R.id.iv_snackbar_icon)).setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_info));
                ImageViewCompat.setImageTintList((ImageView) activity.findViewById(R.id.iv_snackbar_icon), ContextCompat.getColorStateList(activity, colorRes));
                ((TextView) activity.findViewById(R.id.tv_snackbar_text)).setText(errorMessage);
                ((TextView) activity.findViewById(R.id.tv_snackbar_text)).setTextColor(ContextCompat.getColor(activity, colorRes));
                ((ConstraintLayout) activity.findViewById(R.id.cl_snackbar_container)).setBackground(ContextCompat.getDrawable(activity, backgroundRes));
                ((ConstraintLayout) activity.findViewById(R.id.cl_snackbar_container)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        PreviewMessageActivity.this.hideErrorState();
                    }
                });
                ((ConstraintLayout) activity.findViewById(R.id.cl_custom_snackbar)).setVisibility(View.VISIBLE);
                // Each message hides itself after 3000 ms, i.e. 3 s, and replaces the pending hide
                // of an earlier one. Tapping the snackbar hides it sooner.
                errorStateHandler.removeCallbacksAndMessages(null);
                errorStateHandler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        PreviewMessageActivity.this.hideErrorState();
                    }
                }, 3000L);
            }
        });
    }

    /**
     * Central renderer, called after every value change, after each media selection and at the end
     * of initRecyclerView. It places the header media preview, substitutes parameter values
     * section by section, stores draftMessageText, styles the text views, draws the template
     * buttons and re-checks the confirm button.
     */
    final void updateMessagePreview() {
        LanguageModel languageModel = this.selectedLanguage;
        String headerTextNamed = languageModel == null ? null : languageModel.getHeaderTextNamed();
        LanguageModel languageModel2 = this.selectedLanguage;
        String bodyTextNamed = languageModel2 == null ? null : languageModel2.getBodyTextNamed();
        LanguageModel languageModel3 = this.selectedLanguage;
        String footerTextNamed = languageModel3 == null ? null : languageModel3.getFooterTextNamed();
        LanguageModel languageModel4 = this.selectedLanguage;
        // Only an image format sets this flag; video is checked just below.
        boolean isImageHeader = Intrinsics.areEqual(languageModel4 == null ? null : languageModel4.getHeaderFormat(), "image");
        String fallbackMediaUrl = "";
        boolean mediaPreviewPlaced = false;
        LanguageModel languageModel5 = this.selectedLanguage;
        String headerFormat = languageModel5 == null ? null : languageModel5.getHeaderFormat();
        // For an image or video header, a non-empty header text is passed as the media URL;
        // otherwise draftMediaUri is used, or "" for the placeholder. mediaPreviewPlaced then
        // becomes true, so media parameters cannot replace the header preview.
        if (isImageHeader || Intrinsics.areEqual(headerFormat, "video")) {
            Intrinsics.checkNotNull(headerFormat);
            if (!(headerTextNamed == null || headerTextNamed.length() == 0)) {
                loadMediaPreview(headerFormat, headerTextNamed);
            } else {
                Uri uri = this.draftMediaUri;
                String uriString;
                if (uri != null && (uriString = uri.toString()) != null) {
                    fallbackMediaUrl = uriString;
                }
                loadMediaPreview(headerFormat, fallbackMediaUrl);
            }
            mediaPreviewPlaced = true;
        } else if (Intrinsics.areEqual(headerFormat, "document") && !(headerTextNamed == null || headerTextNamed.length() == 0)) {
            loadDocumentPreview("");
            mediaPreviewPlaced = true;
        }
        // Sections are mapped in header, body, footer order with the flag passed along, so the
        // first unplaced media parameter in that order wins. Button parameters have no text to
        // fill and are not mapped here.
        if (this.headerParametersAdapter != null) {
            ParameterAdapter headerAdapter = this.headerParametersAdapter;
            if (headerAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("headerParametersAdapter");
                headerAdapter = null;
            }
            HashMap<String, String> headerValues = this.headerParameters;
            if (headerValues == null) {
                Intrinsics.throwUninitializedPropertyAccessException("headerParameters");
                headerValues = null;
            }
            Pair<String, Boolean> headerResult = mapParameterValuesAndLoadMediaPreview(headerAdapter, headerValues, headerTextNamed, mediaPreviewPlaced);
            headerTextNamed = headerResult.getFirst();
            mediaPreviewPlaced = headerResult.getSecond().booleanValue();
        }
        if (this.bodyParametersAdapter != null) {
            ParameterAdapter bodyAdapter = this.bodyParametersAdapter;
            if (bodyAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bodyParametersAdapter");
                bodyAdapter = null;
            }
            HashMap<String, String> bodyValues = this.bodyParameters;
            if (bodyValues == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bodyParameters");
                bodyValues = null;
            }
            Pair<String, Boolean> bodyResult = mapParameterValuesAndLoadMediaPreview(bodyAdapter, bodyValues, bodyTextNamed, mediaPreviewPlaced);
            bodyTextNamed = bodyResult.getFirst();
            mediaPreviewPlaced = bodyResult.getSecond().booleanValue();
        }
        if (this.footerParametersAdapter != null) {
            ParameterAdapter footerAdapter = this.footerParametersAdapter;
            if (footerAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("footerParametersAdapter");
                footerAdapter = null;
            }
            HashMap<String, String> footerValues = this.footerParameters;
            if (footerValues == null) {
                Intrinsics.throwUninitializedPropertyAccessException("footerParameters");
                footerValues = null;
            }
            // The footer's returned flag is not needed, because no later section follows.
            footerTextNamed = mapParameterValuesAndLoadMediaPreview(footerAdapter, footerValues, footerTextNamed, mediaPreviewPlaced).getFirst();
        }
        // Builds the plain draft: the header only for text formats, then the body and footer, each
        // preceded by "\n" when an earlier text is non-empty. Example: header "Order 42", body
        // "Thanks" and an empty footer give "Order 42\nThanks".
        StringBuilder draftText = new StringBuilder();
        if (!(headerTextNamed == null || headerTextNamed.length() == 0)) {
            LanguageModel languageModel7 = this.selectedLanguage;
            if (!Intrinsics.areEqual(languageModel7 == null ? null : languageModel7.getHeaderFormat(), "image")) {
                LanguageModel languageModel8 = this.selectedLanguage;
                if (!Intrinsics.areEqual(languageModel8 == null ? null : languageModel8.getHeaderFormat(), "video")) {
                    LanguageModel languageModel9 = this.selectedLanguage;
                    if (!Intrinsics.areEqual(languageModel9 == null ? null : languageModel9.getHeaderFormat(), "document")) {
                        draftText.append(headerTextNamed);
                    }
                }
            }
        }
        if (!(bodyTextNamed == null || bodyTextNamed.length() == 0)) {
            if (!(headerTextNamed == null || headerTextNamed.length() == 0)) {
                draftText.append("\n");
            }
            draftText.append(bodyTextNamed);
        }
        if (!(footerTextNamed == null || footerTextNamed.length() == 0)) {
            if (!(headerTextNamed == null || headerTextNamed.length() == 0) || !(bodyTextNamed == null || bodyTextNamed.length() == 0)) {
                draftText.append("\n");
            }
            draftText.append(footerTextNamed);
        }
        this.draftMessageText = draftText.toString();
        // Utils.formatWhatsAppStyle turns the substituted texts into styled text for the preview
        // views.
        CharSequence styledHeader = Utils.formatWhatsAppStyle(new SpannableStringBuilder(headerTextNamed));
        CharSequence styledBody = Utils.formatWhatsAppStyle(new SpannableStringBuilder(bodyTextNamed));
        CharSequence styledFooter = Utils.formatWhatsAppStyle(new SpannableStringBuilder(footerTextNamed));
        // The header text view is shown only for a non-empty text header. Image, video and
        // document headers are drawn by the media or document box instead.
        boolean hasHeaderText = styledHeader.length() > 0;
        LanguageModel languageModel10 = this.selectedLanguage;
        if (!hasHeaderText || Intrinsics.areEqual(languageModel10 == null ? null : languageModel10.getHeaderFormat(), "image") || Intrinsics.areEqual(languageModel10 == null ? null : languageModel10.getHeaderFormat(), "video") || Intrinsics.areEqual(languageModel10 == null ? null : languageModel10.getHeaderFormat(), "document")) {
            ((TextView) findViewById(R.id.tv_message_preview_header)).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.tv_message_preview_header)).setText(styledHeader);
            ((TextView) findViewById(R.id.tv_message_preview_header)).setVisibility(View.VISIBLE);
        }
        if (styledBody.length() > 0) {
            ((TextView) findViewById(R.id.tv_message_preview_body)).setText(styledBody);
            ((TextView) findViewById(R.id.tv_message_preview_body)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) findViewById(R.id.tv_message_preview_body)).setVisibility(View.GONE);
        }
        if (styledFooter.length() > 0) {
            ((TextView) findViewById(R.id.tv_message_preview_footer)).setText(styledFooter);
            ((TextView) findViewById(R.id.tv_message_preview_footer)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) findViewById(R.id.tv_message_preview_footer)).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_Message_preview_timestamp)).setText(TAPTimeFormatter.formatTime(System.currentTimeMillis(), "HH:mm"));
        // Buttons come from the language's button list. An empty or missing list hides the button
        // container, and the bubble's timestamp above is the current time as HH:mm, such as 14:05.
        LanguageModel languageModel11 = this.selectedLanguage;
        Collection<TemplateButtonModel> buttons = languageModel11 == null ? null : languageModel11.getButtons();
        if (!(buttons == null || buttons.isEmpty())) {
            // Quick-reply layout: a single quick-reply button fills the full-width slot and
            // returns early, so this branch calls checkAndShowConfirmButtonAvailability itself.
            if (Intrinsics.areEqual(languageModel11.getButtonType(), "quick_reply")) {
                // A single quick reply button uses the full-width button
                if (languageModel11.getButtons().size() == 1 && Intrinsics.areEqual(languageModel11.getButtons().get(0).getSubType(), "quick_reply")) {
                    ((ConstraintLayout) findViewById(R.id.cl_message_preview_button)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_message_preview_button_text)).setText(languageModel11.getButtons().get(0).getText());
                    ((ConstraintLayout) findViewById(R.id.cl_message_preview_button_container)).setVisibility(View.VISIBLE);
                    checkAndShowConfirmButtonAvailability();
                    return;
                }
                // Otherwise quick replies fill up to three slots in order: left, right, then full
                // width. Two quick replies fill left and right, a fourth is ignored, and buttons
                // of another subtype are skipped without using a slot.
                ConstraintLayout[] slotLayouts = new ConstraintLayout[3];
                ConstraintLayout cl_message_preview_button_left = (ConstraintLayout) findViewById(R.id.cl_message_preview_button_left);
                Intrinsics.checkNotNullExpressionValue(cl_message_preview_button_left, "cl_message_preview_button_left");
                slotLayouts[0] = cl_message_preview_button_left;
                ConstraintLayout cl_message_preview_button_right = (ConstraintLayout) findViewById(R.id.cl_message_preview_button_right);
                Intrinsics.checkNotNullExpressionValue(cl_message_preview_button_right, "cl_message_preview_button_right");
                slotLayouts[1] = cl_message_preview_button_right;
                ConstraintLayout cl_message_preview_button = (ConstraintLayout) findViewById(R.id.cl_message_preview_button);
                Intrinsics.checkNotNullExpressionValue(cl_message_preview_button, "cl_message_preview_button");
                slotLayouts[2] = cl_message_preview_button;
                ArrayList<ConstraintLayout> slots = CollectionsKt.arrayListOf(slotLayouts);
                TextView[] slotTextViews = new TextView[3];
                TextView tv_message_preview_button_left_text = (TextView) findViewById(R.id.tv_message_preview_button_left_text);
                Intrinsics.checkNotNullExpressionValue(tv_message_preview_button_left_text, "tv_message_preview_button_left_text");
                slotTextViews[0] = tv_message_preview_button_left_text;
                TextView tv_message_preview_button_right_text = (TextView) findViewById(R.id.tv_message_preview_button_right_text);
                Intrinsics.checkNotNullExpressionValue(tv_message_preview_button_right_text, "tv_message_preview_button_right_text");
                slotTextViews[1] = tv_message_preview_button_right_text;
                TextView tv_message_preview_button_text = (TextView) findViewById(R.id.tv_message_preview_button_text);
                Intrinsics.checkNotNullExpressionValue(tv_message_preview_button_text, "tv_message_preview_button_text");
                slotTextViews[2] = tv_message_preview_button_text;
                ArrayList<TextView> slotTexts = CollectionsKt.arrayListOf(slotTextViews);
                LanguageModel languageModel12 = this.selectedLanguage;
                if (languageModel12 != null) {
                    Iterable<TemplateButtonModel> templateButtons = languageModel12.getButtons();
                    if (templateButtons != null) {
                        int slotIndex = 0;
                        for (TemplateButtonModel button : templateButtons) {
                            if (Intrinsics.areEqual(button.getSubType(), "quick_reply") && slotIndex < slots.size()) {
                                slots.get(slotIndex).setVisibility(View.VISIBLE);
                                slotTexts.get(slotIndex).setText(button.getText());
                                slotIndex++;
                            }
                        }
                        Unit unit = Unit.INSTANCE;
                    }
                }
                ((ConstraintLayout) findViewById(R.id.cl_message_preview_button_container)).setVisibility(View.VISIBLE);
            } else if (Intrinsics.areEqual(languageModel11.getButtonType(), "call_to_action")) {
                // Call-to-action layout: the first button goes in the top full-width slot, with
                // the icon for its subtype.
                ArrayList<TemplateButtonModel> callToActionButtons = languageModel11.getButtons();
                Intrinsics.checkNotNull(callToActionButtons);
                TemplateButtonModel firstButton = callToActionButtons.get(0);
                Intrinsics.checkNotNullExpressionValue(firstButton, "selectedLanguage?.buttons!![0]");
                TemplateButtonModel buttonModel = firstButton;
                ((ConstraintLayout) findViewById(R.id.cl_message_preview_button)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_message_preview_button_text)).setText(buttonModel.getText());
                ImageView iv_message_preview_button_icon = (ImageView) findViewById(R.id.iv_message_preview_button_icon);
                Intrinsics.checkNotNullExpressionValue(iv_message_preview_button_icon, "iv_message_preview_button_icon");
                setCallToActionButtonIcon(buttonModel, iv_message_preview_button_icon);
                // With exactly two buttons, the second is added as a bottom button and the top one
                // gets a background for the upper half. With three or more, only the first is
                // drawn. Any other button type leaves the container's visibility unchanged.
                if (languageModel11.getButtons().size() == 2) {
                    ArrayList<TemplateButtonModel> bottomSlotButtons = languageModel11.getButtons();
                    Intrinsics.checkNotNull(bottomSlotButtons);
                    TemplateButtonModel secondButton = bottomSlotButtons.get(1);
                    Intrinsics.checkNotNullExpressionValue(secondButton, "selectedLanguage?.buttons!![1]");
                    TemplateButtonModel bottomButtonModel = secondButton;
                    ((ConstraintLayout) findViewById(R.id.cl_message_preview_button_bottom)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_message_preview_button_bottom_text)).setText(bottomButtonModel.getText());
                    ImageView iv_message_preview_button_bottom_icon = (ImageView) findViewById(R.id.iv_message_preview_button_bottom_icon);
                    Intrinsics.checkNotNullExpressionValue(iv_message_preview_button_bottom_icon, "iv_message_preview_button_bottom_icon");
                    setCallToActionButtonIcon(bottomButtonModel, iv_message_preview_button_bottom_icon);
                    ((ConstraintLayout) findViewById(R.id.cl_message_preview_button)).setBackground(ContextCompat.getDrawable(this, R.drawable.bg_whatsapp_button_top));
                }
                ((ConstraintLayout) findViewById(R.id.cl_message_preview_button_container)).setVisibility(View.VISIBLE);
            }
        } else {
            ((ConstraintLayout) findViewById(R.id.cl_message_preview_button_container)).setVisibility(View.GONE);
        }
        // Final re-check after every render, except the single quick-reply return above.
        checkAndShowConfirmButtonAvailability();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For a successful image, video or document pick, the returned URI, possibly null, goes to
        // checkSizeAndUploadMedia, which ignores null. Any other result clears the pending
        // parameter.
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = null;
        // Only the three picker request codes are handled.
        if (resultCode == RESULT_OK && (requestCode == Constants.RequestCode.IMAGE_PICKER || requestCode == Constants.RequestCode.VIDEO_PICKER || requestCode == Constants.RequestCode.DOCUMENT_PICKER)) {
            if (data != null) {
                uri = data.getData();
            }
            checkSizeAndUploadMedia(uri);
            return;
        }
        // Reached for cancelled picks and for any other request code, so a later result cannot
        // target the old parameter.
        this.pendingMediaPickerParameter = null;
    }

    @Override
    public void onBackPressed() {
        // Adds the slide-out animation after the default back handling.
        super.onBackPressed();
        overridePendingTransition(R.anim.tap_stay, R.anim.tap_slide_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initData fills the fields that initView and initRecyclerView read, and
        // initRecyclerView creates the maps that updateMessagePreview needs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_message);
        initData();
        initView();
        initRecyclerView();
        addKeyboardObserver();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. A grant reopens the picker for the same request
        // code.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case Constants.RequestCode.IMAGE_PICKER:
                    openImagePicker();
                    return;
                case Constants.RequestCode.VIDEO_PICKER:
                    openVideoPicker();
                    return;
                case Constants.RequestCode.DOCUMENT_PICKER:
                    openDocumentPicker();
                    return;
                default:
                    break;
            }
        }
        // A refused permission, or an unknown request code, drops the pending parameter.
        this.pendingMediaPickerParameter = null;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Starts this screen for a result under PREVIEW_MESSAGE, with a slide-in animation.
         * instanceKey, template and language must be non-null. Channel, phone number, recipient
         * and topic may be null, but the new-message path requires channel, recipient and topic. A
         * null replyToCase selects the new-message path.
         */
        public final void start(Activity activity, String instanceKey, ChannelModel selectedChannel, PhoneNumberModel selectedPhoneNumber, UserModel selectedRecipient, TopicModel selectedTopic, MessageTemplateModel selectedMessageTemplate, LanguageModel selectedLanguage, CaseModel replyToCase) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(instanceKey, "instanceKey");
            Intrinsics.checkNotNullParameter(selectedMessageTemplate, "selectedMessageTemplate");
            Intrinsics.checkNotNullParameter(selectedLanguage, "selectedLanguage");
            // The extra keys here must match the ones initData reads, or the fields stay null.
            Intent intent = new Intent(activity, PreviewMessageActivity.class);
            intent.putExtra("kExtrasInstanceKey", instanceKey);
            intent.putExtra("kExtrasChannel", selectedChannel);
            intent.putExtra("kExtrasPhone", selectedPhoneNumber);
            intent.putExtra("kExtrasContact", selectedRecipient);
            intent.putExtra("kExtrasTopic", selectedTopic);
            intent.putExtra("kExtrasTemplate", selectedMessageTemplate);
            intent.putExtra("kExtrasLanguage", selectedLanguage);
            intent.putExtra("kExtrasCaseDetail", replyToCase);
            // The caller gets the outcome in its onActivityResult; after a successful reply the
            // intent carries kExtrasIsReplyingWABA set to true.
            activity.startActivityForResult(intent, Constants.RequestCode.PREVIEW_MESSAGE);
            activity.overridePendingTransition(R.anim.tap_slide_left, R.anim.tap_stay);
        }
    }
}
