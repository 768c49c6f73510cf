/*
 * Holds the chat application's startup and the shared, per-organization state its screens read and
 * write. On launch it starts a LorreVex instance for each saved organization whose key ID, key
 * secret and API URL are stored, switches off many TapUI features and attaches one chat listener
 * per organization. That listener takes each outgoing message and, based on the cached case for
 * the message's room, sends it through LorreVex itself, through a WhatsApp, WhatsApp template or
 * Twitter request, or through the generic case API. Caches of cases, latest room messages,
 * conversation drafts and pending file captions are static maps keyed first by organization ID.
 */
package io.lorrevex.onetalk.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.orhanobut.hawk.Hawk;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDexApplication;

import io.lorrevex.LorreVex.API.View.TAPDefaultDataView;
import io.lorrevex.LorreVex.Data.Message.TAPMessageEntity;
import io.lorrevex.LorreVex.Helper.TAPTimeFormatter;
import io.lorrevex.LorreVex.Helper.TAPUtils;
import io.lorrevex.LorreVex.Helper.LorreVex;
import io.lorrevex.LorreVex.Listener.TAPChatListener;
import io.lorrevex.LorreVex.Listener.TAPDatabaseListener;
import io.lorrevex.LorreVex.Listener.TapListener;
import io.lorrevex.LorreVex.Listener.TapUICustomKeyboardListener;
import io.lorrevex.LorreVex.Manager.TAPChatManager;
import io.lorrevex.LorreVex.Manager.TAPDataManager;
import io.lorrevex.LorreVex.Manager.TAPNetworkStateManager;
import io.lorrevex.LorreVex.Manager.TapUI;
import io.lorrevex.LorreVex.Model.ResponseModel.TAPCommonResponse;
import io.lorrevex.LorreVex.Model.TAPErrorModel;
import io.lorrevex.LorreVex.Model.TAPMessageModel;
import io.lorrevex.LorreVex.Model.TAPReplyToModel;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.activity.MainActivity;
import io.lorrevex.onetalk.activity.OrganizationListActivity;
import io.lorrevex.onetalk.api.ApiManager;
import io.lorrevex.onetalk.helper.Constants;
import io.lorrevex.onetalk.helper.DataManager;
import io.lorrevex.onetalk.helper.OneTalkNotificationManager;
import io.lorrevex.onetalk.helper.Utils;
import io.lorrevex.onetalk.listener.ReviewChatBubbleListener;
import io.lorrevex.onetalk.listener.SystemMessageListener;
import io.lorrevex.onetalk.model.AgentModel;
import io.lorrevex.onetalk.model.CaseModel;
import io.lorrevex.onetalk.model.ClockStatusModel;
import io.lorrevex.onetalk.model.ConversationModel;
import io.lorrevex.onetalk.model.OrganizationModel;
import io.lorrevex.onetalk.model.response.CaseModelResponse;
import io.lorrevex.onetalk.model.response.GeneralCaseResponse;
import io.lorrevex.onetalk.model.response.GetAgentDetailResponse;
import io.lorrevex.onetalk.model.response.GetCaseDetailResponse;
import io.lorrevex.onetalk.model.response.SendMessageResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Application subclass whose static fields and Companion methods can be called from anywhere in
 * the app once onCreate has stored the instance.
 */
public final class OneTalkApplication extends MultiDexApplication {

    /**
     * Set in onCreate and read by getContext, the send error paths and the notification callback;
     * it is null until onCreate has run.
     */
    static OneTalkApplication application;

    public static final Companion Companion = new Companion(null);

    /**
     * Organization ID to a map from LorreVex room ID (the case's getLorreVexXCRoomID) to that room's
     * case. The chat listener looks cases up here by the message room's xcRoomID, so both keys
     * must be the same room ID.
     */
    static HashMap<String, HashMap<String, CaseModel>> caseMap = new HashMap<>();
    /**
     * Organization ID to a map from room xcRoomID to the latest message known for that room;
     * filled from the local room list in initLorreVexInstance and updated through updateMessage.
     */
    private static HashMap<String, HashMap<String, TAPMessageModel>> messageMap = new HashMap<>();
    /**
     * Organization ID to a map from room xcRoomID to a conversation draft. A draft that carries an
     * organization ID makes the next outgoing message in that room take the WhatsApp or WhatsApp
     * template route, and the draft is then removed.
     */
    private static final HashMap<String, HashMap<String, ConversationModel>> conversationDraftMap = new HashMap<>();
    private static HashMap<String, TapUICustomKeyboardListener> customKeyboardListenerMap = new HashMap<>();
    /**
     * One chat listener per organization, created lazily by getChatListener and reused so the same
     * object can be removed and added again.
     */
    static HashMap<String, TAPChatListener> chatListenerMap = new HashMap<>();
    /**
     * Organization ID to a map from the local ID of a file's separately sent caption message to
     * the local ID of the file message it belongs to.
     */
    private static HashMap<String, HashMap<String, String>> pendingCaptionMessageMap = new HashMap<>();
    public static final SystemMessageListener systemMessageListener = new SystemMessageListener() {
        @Override
        public void onClick(Context context, TAPMessageModel message) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(message, "message");
        }
    };
    public static final ReviewChatBubbleListener reviewChatBubbleListener = new ReviewChatBubbleListener() {
        @Override
        public void onReviewButtonTapped(Context context, TAPMessageModel message) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(message, "message");
        }
    };

    /**
     * Static shortcut for Java callers; it delegates to the Companion, so the same onCreate
     * precondition applies.
     */
    public static final Context getContext() {
        return Companion.getContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;

        // Hawk storage is set up before anything else in onCreate, ahead of the organization
        // lookup on the next lines.
        Hawk.init(this).build();
        ApiManager.setApiBaseUrl("https://support-api.example/api/v1/");

        // Starts one LorreVex instance per stored organization; organizations without a stored key
        // ID, key secret or API URL are skipped inside initLorreVexInstance.
        if (DataManager.getInstance().getOrganizations().size() > 0) {
            for (OrganizationModel organization : DataManager.getInstance().getOrganizations()) {
                Companion.initLorreVexInstance(organization.getId());
            }
        }
    }

    /**
     * Holds all of the logic. Every method works on the class's static maps, so results are shared
     * between every caller in the process.
     */
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Returns this organization's chat listener, creating and caching it on first use. The
         * listener captures organizationId, so each organization's messages always route with
         * their own TAPChatManager, TAPNetworkStateManager and cache entries.
         */
        private final TAPChatListener getChatListener(final String organizationId) {
            if (!OneTalkApplication.chatListenerMap.containsKey(organizationId)) {
                OneTalkApplication.chatListenerMap.put(organizationId, new TAPChatListener() {
                    @Override
                    public void onSendMessagePending(TAPMessageModel message) {
                        // A message with no room has no case to route by; it drops to the plain
                        // LorreVex send in the else branch at the end.
                        if ((message == null ? null : message.getRoom()) != null) {

                            // Looks up the cached case for the message's room; a missing
                            // organization map or a missing room entry both give a null case,
                            // which triggers the case-detail fetch further down.
                            HashMap<String, CaseModel> cases = OneTalkApplication.caseMap.get(organizationId);
                            CaseModel caseModel = cases == null ? null : cases.get(message.getRoom().getXcRoomID());
                            // For the "launcher" medium the message goes out through LorreVex's own
                            // send and no OneTalk API is called. caseModel cannot be null here,
                            // since a null medium does not match "launcher".
                            if (Intrinsics.areEqual(caseModel == null ? null : caseModel.getMedium(), "launcher")) {
                                TAPChatManager.getInstance(organizationId).sendMessage(message);

                                Companion.checkAndUpdateFirstResponseTime(organizationId, caseModel);
                            } else {
                                if (caseModel != null) {
                                    // Every API route below needs a connection; when it is missing
                                    // the message is handed to handleSendMessageError with the
                                    // no-internet text and no request is made.
                                    if (TAPNetworkStateManager.getInstance(organizationId).hasNetworkConnection(OneTalkApplication.application)) {
                                        String body;
                                        String stringMessageType = Utils.getStringMessageType(message.getType());
                                        HashMap<String, Object> data = message.getData();
                                        Object captionData = data == null ? null : data.get("caption");
                                        String captionString = captionData == null ? null : captionData.toString();
                                        // The caption from the message data, or "" when there is
                                        // no data or no caption, so the length checks in the
                                        // callbacks never meet null.
                                        final String captionText = captionString == null ? "" : captionString;
                                        // For these type codes the body sent to the API is a media
                                        // URL from Utils.getMediaUrlForBody rather than the
                                        // message text. An empty URL ends the send with an error
                                        // before the message is marked waiting or any request is
                                        // made.
                                        if (message.getType() == 1002 || message.getType() == 1003 || message.getType() == 1004
                                                || message.getType() == Constants.MessageType.TYPE_BROADCAST_IMAGE_MESSAGE || message.getType() == Constants.MessageType.TYPE_BROADCAST_VIDEO_MESSAGE
                                                || message.getType() == Constants.MessageType.TYPE_BROADCAST_FILE_MESSAGE || message.getType() == Constants.MessageType.TYPE_WABA_TEMPLATE_IMAGE_MESSAGE
                                                || message.getType() == Constants.MessageType.TYPE_WABA_TEMPLATE_VIDEO_MESSAGE || message.getType() == Constants.MessageType.TYPE_WABA_TEMPLATE_FILE_MESSAGE) {
                                            body = Utils.getMediaUrlForBody(message);
                                            if (body.length() == 0) {
                                                Companion.handleSendMessageError(organizationId, message, Companion.getContext().getString(R.string.error_unable_to_find_url_for_message));
                                                return;
                                            }
                                        } else {
                                            body = message.getBody();
                                            Intrinsics.checkNotNullExpressionValue(body, "message.body");
                                        }
                                        // Registered as waiting only once a body is known, so the
                                        // early return for a missing media URL leaves nothing
                                        // waiting.
                                        TAPChatManager.getInstance(organizationId).putWaitingForResponseMessage(message);
                                        ConversationModel savedConversation = Companion.getConversationDraft(organizationId, message.getRoom().getXcRoomID());
                                        // A saved draft that has an organization ID selects the
                                        // draft routes. After the WhatsApp or template call is
                                        // started, the draft is removed whatever the medium, so
                                        // later messages in the room use the case routes.
                                        if ((savedConversation == null ? null : savedConversation.getOrganizationId()) != null) {
                                            // WhatsApp send built from the draft's phone, channel
                                            // and topic. When getFileNameFromMessage gives null,
                                            // the message body is sent as the name.
                                            if (Intrinsics.areEqual(caseModel.getMedium(), "whatsapp")) {
                                                DataManager dataManager = DataManager.getInstance();
                                                String orgId = organizationId;
                                                String fileName = Companion.getFileNameFromMessage(message);
                                                String fileNameOrBody = fileName == null ? message.getBody() : fileName;
                                                // For files the caption is left out of this request
                                                // and sent afterward as its own text message in
                                                // onSuccess.
                                                String messageCaption = Intrinsics.areEqual(stringMessageType, "file") ? "" : captionText;
                                                String phone = savedConversation.getPhone();
                                                Integer channelID = savedConversation.getChannelID();
                                                Integer topicID = savedConversation.getTopicID();
                                                String messageLocalID = message.getLocalID();
                                                dataManager.sendWhatsAppConversationMessage(orgId, fileNameOrBody, stringMessageType, phone, messageCaption, body, channelID, topicID, messageLocalID, new TAPDefaultDataView<GeneralCaseResponse>() {
                                                    @Override
                                                    public void onError(TAPErrorModel error) {
                                                        // Error text fallback: the server's message, else
                                                        // the general error string, else "". It then passes
                                                        // to the String overload so all errors end in
                                                        // handleSendMessageError.
                                                        String errorMessage = error == null ? null : error.getMessage();
                                                        if (errorMessage == null) {
                                                            errorMessage = OneTalkApplication.application == null ? null : OneTalkApplication.application.getString(R.string.tap_error_message_general);
                                                            if (errorMessage == null) {
                                                                errorMessage = "";
                                                            }
                                                        }
                                                        onError(errorMessage);
                                                    }

                                                    @Override
                                                    public void onError(String errorMessage) {
                                                        Companion.handleSendMessageError(organizationId, message, errorMessage);
                                                    }

                                                    @Override
                                                    public void onSuccess(GeneralCaseResponse response) {
                                                        Companion.handleSendMessageSuccess(organizationId, message);
                                                        // Runs only after the file request succeeded, and
                                                        // only when the file had a non-empty caption; a
                                                        // plain text message never creates a caption
                                                        // request.
                                                        if ((captionText.length() > 0 ? 1 : 0) != 0 && Intrinsics.areEqual(stringMessageType, "file")) {
                                                            // The caption of a file is sent as a separate text message
                                                            String captionLocalID = TAPUtils.generateRandomString(32);
                                                            // Stores captionLocalID to the file's local ID
                                                            // before the caption request starts, so the link
                                                            // already exists whenever a reply for that local ID
                                                            // is handled. For example, a caption sent with a
                                                            // random 32-character ID maps back to the file's
                                                            // localID.
                                                            Map pendingCaptionMap = Companion.getPendingCaptionMap(organizationId);
                                                            Intrinsics.checkNotNullExpressionValue(captionLocalID, "captionLocalID");
                                                            String localID = message.getLocalID();
                                                            Intrinsics.checkNotNullExpressionValue(localID, "message.localID");
                                                            pendingCaptionMap.put(captionLocalID, localID);
                                                            // Caption request: type "text", caption text as
                                                            // body, empty name and caption fields, same phone,
                                                            // channel and topic from the draft captured above.
                                                            DataManager.getInstance().sendWhatsAppConversationMessage(organizationId, "", "text", savedConversation.getPhone(), "", captionText, savedConversation.getChannelID(), savedConversation.getTopicID(), captionLocalID, new TAPDefaultDataView<GeneralCaseResponse>() {
                                                            });
                                                        }
                                                        Companion.checkAndUpdateFirstResponseTime(organizationId, caseModel);
                                                    }
                                                });
                                            } else if (Intrinsics.areEqual(caseModel.getMedium(), "whatsappba")) {
                                                DataManager dataManager = DataManager.getInstance();
                                                String orgId = organizationId;
                                                Integer channelID = savedConversation.getChannelID();
                                                int channelIDValue = channelID == null ? 0 : channelID.intValue();
                                                String phoneNumberID = savedConversation.getPhoneNumberID();
                                                String phoneNumberIDValue = phoneNumberID == null ? "" : phoneNumberID;
                                                Integer topicID = savedConversation.getTopicID();
                                                int topicIDValue = topicID == null ? 0 : topicID.intValue();
                                                String phone = savedConversation.getPhone();
                                                Integer templateID = savedConversation.getTemplateID();
                                                // Only the message's local ID ties this request to
                                                // the chat message; its body and caption are not
                                                // sent on this route.
                                                dataManager.sendWABATemplateMessage(orgId, channelIDValue, phoneNumberIDValue, topicIDValue, phone, templateID != null ? templateID.intValue() : 0, savedConversation.getLanguageCode(), savedConversation.getParameters(), message.getLocalID(), new TAPDefaultDataView<GeneralCaseResponse>() {
                                                    @Override
                                                    public void onError(TAPErrorModel error) {
                                                        String errorMessage = error == null ? null : error.getMessage();
                                                        if (errorMessage == null) {
                                                            errorMessage = OneTalkApplication.application == null ? null : OneTalkApplication.application.getString(R.string.tap_error_message_general);
                                                            if (errorMessage == null) {
                                                                errorMessage = "";
                                                            }
                                                        }
                                                        onError(errorMessage);
                                                    }

                                                    @Override
                                                    public void onError(String errorMessage) {
                                                        Companion.handleSendMessageError(organizationId, message, errorMessage);
                                                    }

                                                    @Override
                                                    public void onSuccess(GeneralCaseResponse response) {
                                                        // On success the first response time is recorded for
                                                        // the case, as in the twitter and generic routes.
                                                        Companion.handleSendMessageSuccess(organizationId, message);
                                                        Companion.checkAndUpdateFirstResponseTime(organizationId, caseModel);
                                                    }
                                                });
                                            }
                                            // Removal happens as soon as the request is started,
                                            // not when it finishes. The callbacks still hold
                                            // savedConversation, so the later caption send does
                                            // not depend on the map entry.
                                            Companion companion = Companion;
                                            String orgId = organizationId;
                                            String xcRoomID = message.getRoom().getXcRoomID();
                                            Intrinsics.checkNotNullExpressionValue(xcRoomID, "message.room!!.xcRoomID");
                                            companion.removeConversationDraft(orgId, xcRoomID);
                                        } else if (Intrinsics.areEqual(caseModel.getMedium(), "twitter")) {
                                            TAPChatManager.getInstance(organizationId).sendMessage(message);
                                            DataManager.getInstance().sendTwitterMessage(caseModel.getUserID(), body, new TAPDefaultDataView<TAPCommonResponse>() {
                                                @Override
                                                public void onError(TAPErrorModel error) {
                                                    // Same error text fallback as in the other routes.
                                                    String errorMessage = error == null ? null : error.getMessage();
                                                    if (errorMessage == null) {
                                                        errorMessage = OneTalkApplication.application == null ? null : OneTalkApplication.application.getString(R.string.tap_error_message_general);
                                                        if (errorMessage == null) {
                                                            errorMessage = "";
                                                        }
                                                    }
                                                    onError(errorMessage);
                                                }

                                                @Override
                                                public void onError(String errorMessage) {
                                                    Companion.handleSendMessageError(organizationId, message, errorMessage);
                                                }

                                                @Override
                                                public void onSuccess(TAPCommonResponse response) {
                                                    Companion.handleSendMessageSuccess(organizationId, message);
                                                    Companion.checkAndUpdateFirstResponseTime(organizationId, caseModel);
                                                }
                                            });
                                        } else {
                                            // Generic case route, used when no draft applies and
                                            // the medium is none of the above. It sends the case
                                            // ID and creation time, the message local ID, the body
                                            // (text or media URL), the type string, a file name or
                                            // the body, and the caption.
                                            DataManager dataManager = DataManager.getInstance();
                                            String orgId = organizationId;
                                            Integer id = caseModel.getId();
                                            Long createdTime = caseModel.getCreatedTime();
                                            String messageLocalID = message.getLocalID();
                                            String fileName = Companion.getFileNameFromMessage(message);
                                            String fileNameOrBody = fileName == null ? message.getBody() : fileName;
                                            String messageCaption = Intrinsics.areEqual(stringMessageType, "file") ? "" : captionText;
                                            TAPReplyToModel replyTo = message.getReplyTo();
                                            // A reply is sent by the replied message's local ID;
                                            // null when the message replies to nothing.
                                            dataManager.sendMessage(orgId, id, createdTime, messageLocalID, body, stringMessageType, fileNameOrBody, messageCaption, replyTo == null ? null : replyTo.getLocalID(), new TAPDefaultDataView<SendMessageResponse>() {
                                                @Override
                                                public void onError(TAPErrorModel error) {
                                                    // Same error text fallback as in the other routes.
                                                    String errorMessage = error == null ? null : error.getMessage();
                                                    if (errorMessage == null) {
                                                        errorMessage = OneTalkApplication.application == null ? null : OneTalkApplication.application.getString(R.string.tap_error_message_general);
                                                        if (errorMessage == null) {
                                                            errorMessage = "";
                                                        }
                                                    }
                                                    onError(errorMessage);
                                                }

                                                @Override
                                                public void onError(String errorMessage) {
                                                    Companion.handleSendMessageError(organizationId, message, errorMessage);
                                                }

                                                @Override
                                                public void onSuccess(SendMessageResponse response) {
                                                    // A delivered request is not enough; the response's
                                                    // success flag decides. A null response or flag is
                                                    // handled like false.
                                                    Companion.handleSendMessageSuccess(organizationId, message);
                                                    Boolean success = response == null ? null : response.getSuccess();
                                                    if (success == null ? false : Intrinsics.areEqual(success, true)) {
                                                        // File caption follow-up as in the WhatsApp route,
                                                        // but through sendMessage with the case's ID and
                                                        // creation time, and an empty name, caption and
                                                        // reply ID.
                                                        if ((captionText.length() > 0 ? 1 : 0) != 0 && Intrinsics.areEqual(stringMessageType, "file")) {
                                                            // The caption of a file is sent as a separate text message
                                                            String captionLocalID = TAPUtils.generateRandomString(32);
                                                            Map pendingCaptionMap = Companion.getPendingCaptionMap(organizationId);
                                                            Intrinsics.checkNotNullExpressionValue(captionLocalID, "captionLocalID");
                                                            String localID = message.getLocalID();
                                                            Intrinsics.checkNotNullExpressionValue(localID, "message.localID");
                                                            pendingCaptionMap.put(captionLocalID, localID);
                                                            DataManager.getInstance().sendMessage(organizationId, caseModel.getId(), caseModel.getCreatedTime(), captionLocalID, captionText, "text", "", "", "", new TAPDefaultDataView<SendMessageResponse>() {
                                                            });
                                                        }
                                                        // The return skips the failure handling below, which
                                                        // runs only when the success flag is not true.
                                                        Companion.checkAndUpdateFirstResponseTime(organizationId, caseModel);
                                                        return;
                                                    }
                                                    // Rejected send: the message is stored as not
                                                    // sending and failed, and saved to the local
                                                    // database through TAPMessageEntity so the failed
                                                    // state remains when the chat is loaded again.
                                                    message.setIsSending(false);
                                                    message.setIsFailedSend(true);
                                                    TAPDataManager.getInstance(organizationId).insertToDatabase(TAPMessageEntity.fromMessageModel(message));
                                                    CharSequence blockingReason = response == null ? null : response.getReason();
                                                    // The failure Intent is built only when the response
                                                    // gives a non-empty reason, carrying the message,
                                                    // the response message and that reason. A rejection
                                                    // with no reason only marks and saves the message.
                                                    boolean isFailedBlocking = blockingReason != null && blockingReason.length() > 0;
                                                    if (isFailedBlocking && OneTalkApplication.application != null) {
                                                        Intent intent = new Intent("kBroadcastActionSendMessageFailure");
                                                        intent.putExtra("kExtrasMessageModel", message);
                                                        intent.putExtra("kExtrasBlockingMessage", response.getMessage());
                                                        intent.putExtra("kExtrasBlockingReason", response.getReason());
                                                        LocalBroadcastManager.getInstance(OneTalkApplication.application).sendBroadcast(intent);
                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        // Starts from "" so the error handler always gets a
                                        // non-null string, even if the application instance is
                                        // missing.
                                        String errorMessage = "";
                                        String noConnectionMessage = OneTalkApplication.application == null ? null : OneTalkApplication.application.getString(R.string.error_no_internet_connection);
                                        if (noConnectionMessage != null) {
                                            errorMessage = noConnectionMessage;
                                        }
                                        Companion.handleSendMessageError(organizationId, message, errorMessage);
                                    }
                                } else {
                                    // Case is not cached yet: fetch its details, then retry sending
                                    String caseID = kotlin.text.StringsKt.replace(message.getRoom().getXcRoomID(), "case:", "", false);
                                    // The case ID is taken from the room's xcRoomID with the
                                    // "case:" part taken out.
                                    Intrinsics.checkNotNullExpressionValue(caseID, "message.room.xcRoomID.replace(\"case:\", \"\")");
                                    // Integer.valueOf throws NumberFormatException if what is left
                                    // is not a whole number, so the room ID of an uncached case
                                    // must reduce to a plain number.
                                    DataManager.getInstance().getCaseDetails(organizationId, Integer.valueOf(caseID).intValue(), new TAPDefaultDataView<GetCaseDetailResponse>() {
                                        @Override
                                        public void onError(TAPErrorModel error) {
                                            // Same error text fallback as in the other routes.
                                            String errorMessage = error == null ? null : error.getMessage();
                                            if (errorMessage == null) {
                                                errorMessage = OneTalkApplication.application == null ? null : OneTalkApplication.application.getString(R.string.tap_error_message_general);
                                                if (errorMessage == null) {
                                                    errorMessage = "";
                                                }
                                            }
                                            onError(errorMessage);
                                        }

                                        @Override
                                        public void onError(String errorMessage) {
                                            Companion.handleSendMessageError(organizationId, message, errorMessage);
                                        }

                                        @Override
                                        public void onSuccess(GetCaseDetailResponse response) {
                                            // On success the fetched case is cached under its room
                                            // ID, and the message is passed again to this
                                            // organization's listener. The room now has a case, so
                                            // the second pass takes one of the send routes. A
                                            // response without case detail gives no retry and no
                                            // error.
                                            if (response != null) {
                                                CaseModel caseDetail = response.getCaseDetail();
                                                if (caseDetail != null) {
                                                    Companion.updateCaseDetail(organizationId, caseDetail);
                                                    // Looked up from chatListenerMap rather than using
                                                    // this, though for this organization the map holds
                                                    // this same listener.
                                                    TAPChatListener listener = (TAPChatListener) OneTalkApplication.chatListenerMap.get(organizationId);
                                                    if (listener != null) {
                                                        listener.onSendMessagePending(message);
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        } else {
                            TAPChatManager.getInstance(organizationId).sendMessage(message);
                        }
                    }
                });
            }

            // The map entry exists at this point, because it was either already there or just put.
            TAPChatListener chatListener = OneTalkApplication.chatListenerMap.get(organizationId);
            Intrinsics.checkNotNull(chatListener);
            Intrinsics.checkNotNullExpressionValue(chatListener, "chatListenerMap[organizationId]!!");
            return chatListener;
        }

        public static /* synthetic */ void getContext$annotations() {
        }

        /**
         * Returns the live draft map for the organization, creating an empty one first, so callers
         * never get null and their writes change the shared state.
         */
        private final HashMap<String, ConversationModel> getConversationMap(String organizationId) {
            if (OneTalkApplication.conversationDraftMap.get(organizationId) == null) {
                OneTalkApplication.conversationDraftMap.put(organizationId, new HashMap<>());
            }
            HashMap<String, ConversationModel> drafts = OneTalkApplication.conversationDraftMap.get(organizationId);
            Intrinsics.checkNotNull(drafts);
            Intrinsics.checkNotNullExpressionValue(drafts, "conversationDraftMap[organizationId]!!");
            return drafts;
        }

        /**
         * Name sent with a message, in priority order: the "fileName" data entry, then the
         * creation time formatted as "yyyyMMdd_HHmmssSSS" plus "." and an extension from
         * "mediaType", then the formatted creation time alone. A "fileName" value that is not a
         * String throws ClassCastException at the cast.
         */
        final String getFileNameFromMessage(TAPMessageModel message) {
            if (message.getData() != null) {
                HashMap<String, Object> data = message.getData();
                Intrinsics.checkNotNull(data);
                if (data.get("fileName") != null) {
                    HashMap<String, Object> data2 = message.getData();
                    Intrinsics.checkNotNull(data2);
                    return (String) data2.get("fileName");
                }
            }
            if (message.getData() != null) {
                HashMap<String, Object> data3 = message.getData();
                Intrinsics.checkNotNull(data3);
                if (data3.get("mediaType") != null) {
                    HashMap<String, Object> data4 = message.getData();
                    Intrinsics.checkNotNull(data4);
                    String mediaType = (String) data4.get("mediaType");
                    if (mediaType == null) {
                        mediaType = "";
                    } else {
                        // The extension is the substring starting one past the position of "/" in
                        // the media type, so a "type/subtype" value yields its subtype.
                        String substring = mediaType.substring(kotlin.text.StringsKt.indexOf((CharSequence) mediaType, "/", 0, false) + 1);
                        Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String).substring(startIndex)");
                        mediaType = substring;
                    }
                    Number created = message.getCreated();
                    Intrinsics.checkNotNullExpressionValue(created, "message.created");
                    // For example, a message with mediaType "image/png" gets its creation time in
                    // the yyyyMMdd_HHmmssSSS pattern followed by ".png".
                    return TAPTimeFormatter.formatTime((long) created.longValue(), "yyyyMMdd_HHmmssSSS") + '.' + mediaType;
                }
            }
            // Used when the message has no data map or neither key; message.getCreated() must be
            // non-null here and above.
            Number created2 = message.getCreated();
            Intrinsics.checkNotNullExpressionValue(created2, "message.created");
            return TAPTimeFormatter.formatTime((long) created2.longValue(), "yyyyMMdd_HHmmssSSS");
        }

        /**
         * Common end of every failed send: the message goes back to TAPChatManager as pending, and
         * an Intent with the failure action carries the message and the error text as its blocking
         * message. A null message is ignored, and with no application instance nothing is
         * delivered.
         */
        final void handleSendMessageError(String organizationId, TAPMessageModel message, String errorMessage) {
            if (message != null) {
                TAPChatManager.getInstance(organizationId).putPendingMessage(message);
                Intent intent = new Intent("kBroadcastActionSendMessageFailure");
                intent.putExtra("kExtrasMessageModel", message);
                intent.putExtra("kExtrasBlockingMessage", errorMessage);
                OneTalkApplication application = OneTalkApplication.application;
                Intrinsics.checkNotNull(application);
                LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
            }
        }

        final void handleSendMessageSuccess(String organizationID, TAPMessageModel message) {
        }

        /**
         * Records the first agent reply on a case only once: a firstResponseTime of 0 or less
         * means none is recorded yet. It stamps the current time and the active agent's ID and
         * name, stores the case in the cache, then reports it to the server. A null case does
         * nothing.
         */
        public final void checkAndUpdateFirstResponseTime(String organizationId, CaseModel caseData) {
            Intrinsics.checkNotNullParameter(organizationId, "organizationId");

            if (caseData != null && caseData.getFirstResponseTime() <= 0) {
                // The active agent must be saved for this organization; getId() and getName() are
                // called on the result with no null check.
                AgentModel activeAgent = DataManager.getInstance().getActiveAgent(organizationId);
                // Set on the same object held in caseMap, so a second message in the case sees a
                // positive time and does not report again, even before the server replies.
                caseData.setFirstResponseTime(System.currentTimeMillis());
                Number id = activeAgent.getId();
                Intrinsics.checkNotNullExpressionValue(id, "activeAgent.id");
                caseData.setFirstResponseAgentAccountID(id.intValue());
                String name = activeAgent.getName();
                Intrinsics.checkNotNullExpressionValue(name, "activeAgent.name");
                caseData.setFirstResponseAgentFullName(name);

                updateCaseDetail(organizationId, caseData);

                // Reports the first response for the case by its ID; the result is not used here.
                DataManager.getInstance().setFirstResponse(organizationId, caseData.getId(), new TAPDefaultDataView<CaseModelResponse>() {
                });
            }
        }

        /**
         * Logging out: clears the stored LorreVex data of every instance by its organization key,
         * then deletes the app's preferences and sets the API manager's logged-out flag.
         */
        public final void clearAllData() {

            Map instances = LorreVex.getLorreVexInstances();
            Intrinsics.checkNotNullExpressionValue(instances, "getLorreVexInstances()");

            // The map's keys are the organization IDs each instance was created with in
            // initLorreVexInstance.
            for (Map.Entry element : (Set<Map.Entry>) instances.entrySet()) {
                LorreVex.clearAllLorreVexData((String) element.getKey());
            }

            DataManager.getInstance().deleteAllPreference();
            ApiManager.getInstance().setLoggedOut(true);
        }

        /**
         * Fetches the agent's details and clock status for an organization, passing the
         * organization's stored creation time, and saves the agent, assigned topics, clock-in
         * time, clock state and pause duration per organization.
         */
        public final void getActiveAgentDetails(String organizationId) {
            Intrinsics.checkNotNullParameter(organizationId, "organizationId");

            DataManager.getInstance().getAgentDetailAndStatus(organizationId, DataManager.getInstance().getOrganizationCreatedTime(organizationId), new TAPDefaultDataView<GetAgentDetailResponse>() {
                @Override
                public void onSuccess(GetAgentDetailResponse response, String orgId) {

                    // The orgId given to the callback is the key used for saving; a null response
                    // saves nulls for the agent, topics, clock-in time and clock state.
                    DataManager.getInstance().saveActiveAgent(orgId, response == null ? null : response.getAgent());
                    DataManager.getInstance().saveAssignedTopicList(orgId, response == null ? null : response.getTopics());
                    DataManager.getInstance().saveClockInTime(orgId, response == null ? null : response.getClock() == null ? null : response.getClock().getClockInTime());
                    DataManager.getInstance().saveClockInState(orgId, response == null ? null : response.getClock() == null ? null : response.getClock().getClockState());

                    ClockStatusModel clock = response == null ? null : response.getClock();
                    // A pause is only worked out when both clock-in time and clock-in duration are
                    // present and non-zero; otherwise the stored pause is reset to 0.
                    if (clock != null && clock.getClockInTime() != null && clock.getClockInDuration() != null
                            && clock.getClockInTime() != 0L && clock.getClockInDuration() != 0L) {
                        // Pause in milliseconds is the time since clock-in minus the clocked-in
                        // duration, which is treated as seconds. For example, clock-in 1,000,000
                        // ms ago with a duration of 600 gives 1,000,000 − 600,000 = 400,000 ms.
                        DataManager.getInstance().saveClockInPauseDuration(orgId,
                                (System.currentTimeMillis() - clock.getClockInTime()) -
                                        (clock.getClockInDuration() * 1000));
                    } else {
                        DataManager.getInstance().saveClockInPauseDuration(orgId, 0L);
                    }
                }
            });
        }

        /**
         * Returns the live case map for the organization, creating an empty one on first use;
         * changes made to it by callers, such as updateCaseDetail, go straight into the shared
         * cache.
         */
        public final HashMap<String, CaseModel> getCaseMap(String organizationId) {
            Intrinsics.checkNotNullParameter(organizationId, "organizationId");

            if (OneTalkApplication.caseMap.get(organizationId) == null) {
                OneTalkApplication.caseMap.put(organizationId, new HashMap<>());
            }

            HashMap<String, CaseModel> cases = OneTalkApplication.caseMap.get(organizationId);
            Intrinsics.checkNotNull(cases);
            Intrinsics.checkNotNullExpressionValue(cases, "caseMap[organizationId]!!");

            return cases;
        }

        /**
         * Needs the instance stored in onCreate; calling earlier has no application to read from.
         */
        public final Context getContext() {
            Application application = OneTalkApplication.application;
            Intrinsics.checkNotNull(application);
            Context applicationContext = application.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "application!!.applicationContext");

            return applicationContext;
        }

        /**
         * Returns the draft saved for the room, or null when none exists or it was already used by
         * a send.
         */
        public final ConversationModel getConversationDraft(String organizationId, String xcRoomID) {
            Intrinsics.checkNotNullParameter(organizationId, "organizationId");
            Intrinsics.checkNotNullParameter(xcRoomID, "xcRoomID");

            return (ConversationModel) getConversationMap(organizationId).get(xcRoomID);
        }

        /**
         * Same lazy, never-null pattern as getCaseMap, keyed by room xcRoomID.
         */
        public final HashMap<String, TAPMessageModel> getMessageMap(String organizationId) {
            Intrinsics.checkNotNullParameter(organizationId, "organizationId");

            if (OneTalkApplication.messageMap.get(organizationId) == null) {
                OneTalkApplication.messageMap.put(organizationId, new HashMap<>());
            }

            HashMap<String, TAPMessageModel> messages = OneTalkApplication.messageMap.get(organizationId);
            Intrinsics.checkNotNull(messages);
            Intrinsics.checkNotNullExpressionValue(messages, "messageMap[organizationId]!!");

            return messages;
        }

        /**
         * Live map of caption local ID to file local ID for the organization; the chat listener
         * writes to it when it sends a file's caption separately.
         */
        public final HashMap<String, String> getPendingCaptionMap(String organizationId) {
            Intrinsics.checkNotNullParameter(organizationId, "organizationId");

            if (OneTalkApplication.pendingCaptionMessageMap.get(organizationId) == null) {
                OneTalkApplication.pendingCaptionMessageMap.put(organizationId, new HashMap<>());
            }

            HashMap<String, String> captions = OneTalkApplication.pendingCaptionMessageMap.get(organizationId);
            Intrinsics.checkNotNull(captions);
            Intrinsics.checkNotNullExpressionValue(captions, "pendingCaptionMessageMap[organizationId]!!");

            return captions;
        }

        /**
         * Sets up one organization's LorreVex instance from its stored credentials, tunes TapUI,
         * attaches this class's chat listener and loads the room list into messageMap. Must run
         * before any chat for that organization is used.
         */
        public final void initLorreVexInstance(String organizationId) {
            // A null organization ID or any missing credential or URL returns without creating an
            // instance, so that organization gets no listener or UI settings either.
            if (organizationId == null || DataManager.getInstance().getLorreVexAppKeyID(organizationId) == null ||
                    DataManager.getInstance().getLorreVexAppKeySecret(organizationId) == null || DataManager.getInstance().getLorreVexApiUrl(organizationId) == null) {
                return;
            }

            LorreVex.initNewInstance(organizationId, getContext(), DataManager.getInstance().getLorreVexAppKeyID(organizationId), DataManager.getInstance().getLorreVexAppKeySecret(organizationId),
                    R.mipmap.ic_launcher, getContext().getString(R.string.app_name), DataManager.getInstance().getLorreVexApiUrl(organizationId),
                    LorreVex.LorreVexImplementationType.LorreVexImplementationTypeCombine, new TapListener() {
                        @Override
                        public void onNotificationReceived(TAPMessageModel message) {
                            // Incoming message notifications for this organization are built by
                            // OneTalkNotificationManager.
                            OneTalkNotificationManager.sendNotification(application, message);
                        }

                        @Override
                        public void onLorreVexRefreshTokenExpired() {
                            // When the refresh token has expired, the organization list screen is
                            // opened with true as its flag.
                            OrganizationListActivity.Companion.start(OneTalkApplication.Companion.getContext(), true);
                        }
                    });

            // Socket mode is set per organization.
            LorreVex.setLorreVexSocketConnectionMode(organizationId, LorreVex.LorreVexSocketConnectionMode.CONNECT_IF_NEEDED);

            // Takes no organization ID, so every call sets the same value for all instances.
            LorreVex.setGroupNotificationPendingIntentClass(MainActivity.class);
            // Captions are capped at 1000 characters for this organization.
            LorreVex.setMaxCaptionLength(organizationId, 1000);

            // These features are switched off in this organization's TapUI: read status, mentions,
            // delete, edit, location, voice notes, star, pin, saved messages, report, block,
            // message info and scheduled messages.
            TapUI.getInstance(organizationId).setReadStatusVisible(false);
            TapUI.getInstance(organizationId).setMentionUsernameEnabled(false);
            TapUI.getInstance(organizationId).setDeleteMessageMenuEnabled(false);
            TapUI.getInstance(organizationId).setEditMessageMenuEnabled(false);
            TapUI.getInstance(organizationId).setLocationAttachmentEnabled(false);
            TapUI.getInstance(organizationId).setSendVoiceNoteMenuEnabled(false);
            TapUI.getInstance(organizationId).setStarMessageMenuEnabled(false);
            TapUI.getInstance(organizationId).setPinMessageMenuEnabled(false);
            TapUI.getInstance(organizationId).setSavedMessagesMenuEnabled(false);
            TapUI.getInstance(organizationId).setReportMessageMenuEnabled(false);
            TapUI.getInstance(organizationId).setBlockUserMenuEnabled(false);
            TapUI.getInstance(organizationId).setMessageInfoMenuEnabled(false);
            TapUI.getInstance(organizationId).setScheduledMessageFeatureEnabled(false);

            // Gives the 30xx type codes the same long-press menus as text, image, video and file
            // messages.
            TapUI.getInstance(organizationId).setLongPressMenuForMessageType(Constants.MessageType.TYPE_BROADCAST_TEXT_MESSAGE,
                    TapUI.LongPressMenuType.TYPE_TEXT_MESSAGE);
            TapUI.getInstance(organizationId).setLongPressMenuForMessageType(Constants.MessageType.TYPE_BROADCAST_IMAGE_MESSAGE,
                    TapUI.LongPressMenuType.TYPE_IMAGE_MESSAGE);
            TapUI.getInstance(organizationId).setLongPressMenuForMessageType(Constants.MessageType.TYPE_BROADCAST_VIDEO_MESSAGE,
                    TapUI.LongPressMenuType.TYPE_VIDEO_MESSAGE);
            TapUI.getInstance(organizationId).setLongPressMenuForMessageType(Constants.MessageType.TYPE_BROADCAST_FILE_MESSAGE,
                    TapUI.LongPressMenuType.TYPE_FILE_MESSAGE);
            TapUI.getInstance(organizationId).setLongPressMenuForMessageType(Constants.MessageType.TYPE_WABA_TEMPLATE_TEXT_MESSAGE,
                    TapUI.LongPressMenuType.TYPE_TEXT_MESSAGE);
            TapUI.getInstance(organizationId).setLongPressMenuForMessageType(Constants.MessageType.TYPE_WABA_TEMPLATE_IMAGE_MESSAGE,
                    TapUI.LongPressMenuType.TYPE_IMAGE_MESSAGE);
            TapUI.getInstance(organizationId).setLongPressMenuForMessageType(Constants.MessageType.TYPE_WABA_TEMPLATE_VIDEO_MESSAGE,
                    TapUI.LongPressMenuType.TYPE_VIDEO_MESSAGE);
            TapUI.getInstance(organizationId).setLongPressMenuForMessageType(Constants.MessageType.TYPE_WABA_TEMPLATE_FILE_MESSAGE,
                    TapUI.LongPressMenuType.TYPE_FILE_MESSAGE);

            // Sending is disabled on the chat manager and the listener below is attached, so the
            // listener's onSendMessagePending chooses how each outgoing message is sent.
            TAPChatManager.getInstance(organizationId).setSendMessageDisabled(true);
            // Because getChatListener always returns the same cached object, removing it before
            // adding keeps it registered only once when this method runs again for the same
            // organization.
            TAPChatManager.getInstance(organizationId).removeChatListener(getChatListener(organizationId));
            TAPChatManager.getInstance(organizationId).addChatListener(getChatListener(organizationId));

            // Loads the room list from the local database and stores each room's message through
            // updateMessage, so messageMap starts with one entry per room.
            TAPDataManager.getInstance(organizationId).getRoomList(true, new TAPDatabaseListener<TAPMessageEntity>() {
                @Override
                public void onSelectFinished(List<TAPMessageEntity> entities) {
                    // A null result leaves messageMap unchanged.
                    if (entities == null) {
                        return;
                    }

                    for (TAPMessageEntity entity : entities) {
                        TAPMessageModel message = TAPMessageModel.fromMessageEntity(entity);
                        updateMessage(organizationId, message);
                    }
                }
            });
        }

        /**
         * Called by the chat listener right after a draft-based send starts; removing a room with
         * no draft does nothing.
         */
        public final void removeConversationDraft(String organizationId, String xcRoomID) {
            Intrinsics.checkNotNullParameter(organizationId, "organizationId");
            Intrinsics.checkNotNullParameter(xcRoomID, "xcRoomID");

            getConversationMap(organizationId).remove(xcRoomID);
        }

        /**
         * Saves or replaces the draft for the conversation's room; a conversation without a room
         * model is ignored, since the room ID is the key.
         */
        public final void saveConversationDraft(String organizationId, ConversationModel conversation) {
            Intrinsics.checkNotNullParameter(organizationId, "organizationId");
            Intrinsics.checkNotNullParameter(conversation, "conversation");

            if (conversation.getRoomModel() == null) {
                return;
            }

            Map conversationMap = getConversationMap(organizationId);
            String xcRoomID = conversation.getRoomModel().getXcRoomID();
            Intrinsics.checkNotNullExpressionValue(xcRoomID, "conversation.roomModel.xcRoomID");

            conversationMap.put(xcRoomID, conversation);
        }

        /**
         * Adds or replaces a case under its LorreVex room ID, which is the key the chat listener
         * looks up by.
         */
        public final void updateCaseDetail(String organizationId, CaseModel caseDetail) {
            Intrinsics.checkNotNullParameter(organizationId, "organizationId");
            Intrinsics.checkNotNullParameter(caseDetail, "caseDetail");

            getCaseMap(organizationId).put(caseDetail.getLorreVexXCRoomID(), caseDetail);
        }

        /**
         * Replaces the organization's whole case map with the given map object itself, so later
         * changes by the caller to that map are seen here.
         */
        public final void updateCaseMap(String organizationId, HashMap<String, CaseModel> caseMap) {
            Intrinsics.checkNotNullParameter(organizationId, "organizationId");
            Intrinsics.checkNotNullParameter(caseMap, "caseMap");

            OneTalkApplication.caseMap.put(organizationId, caseMap);
        }

        /**
         * Keeps only the newest message per room: a later call for the same room overwrites the
         * entry. A message with no room throws NullPointerException.
         */
        public final void updateMessage(String organizationId, TAPMessageModel message) {
            Intrinsics.checkNotNullParameter(organizationId, "organizationId");
            Intrinsics.checkNotNullParameter(message, "message");

            Map messageMap = getMessageMap(organizationId);
            String xcRoomID = message.getRoom().getXcRoomID();
            Intrinsics.checkNotNullExpressionValue(xcRoomID, "message.room.xcRoomID");

            messageMap.put(xcRoomID, message);
        }

        /**
         * Replaces the organization's whole message map with the given map object itself, which
         * becomes the live map that getMessageMap returns.
         */
        public final void updateMessageMap(String organizationId, HashMap<String, TAPMessageModel> messageMap) {
            Intrinsics.checkNotNullParameter(organizationId, "organizationId");
            Intrinsics.checkNotNullParameter(messageMap, "messageMap");

            OneTalkApplication.messageMap.put(organizationId, messageMap);
        }
    }
}
