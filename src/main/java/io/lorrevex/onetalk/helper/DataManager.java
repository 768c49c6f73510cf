/*
 * Serves as the single entry point for two jobs: sending server requests through the ApiManager
 * singleton, and reading and writing local state through Hawk. Each request method wraps the
 * caller's TAPDefaultDataView in a new TAPDefaultSubscriber. Most organization-scoped requests
 * also look up that organization's stored created time and send it as a string, which ties the
 * network half to the storage half: saveOrganizations has to run before those requests, or the
 * lookup stores 0 and sends "0". Stored data takes three forms: single keys, keys built from a
 * fixed prefix plus an organization id, and shared HashMaps keyed by organization, case or app
 * key, which are read, changed and written back whole. deleteAllPreference clears most of this
 * state, and the one mutable field besides the singleton keeps the latest case label subscriber so
 * that request can be cancelled.
 */
package io.lorrevex.onetalk.helper;

import android.content.Context;

import com.orhanobut.hawk.Hawk;

import io.lorrevex.LorreVex.API.Subscriber.TAPDefaultSubscriber;
import io.lorrevex.LorreVex.API.View.TAPDefaultDataView;
import io.lorrevex.LorreVex.Helper.TAPAutoStartPermission;
import io.lorrevex.LorreVex.Model.ResponseModel.TAPBaseResponse;
import io.lorrevex.LorreVex.Model.ResponseModel.TAPCommonResponse;
import io.lorrevex.onetalk.api.ApiManager;
import io.lorrevex.onetalk.model.AccountModel;
import io.lorrevex.onetalk.model.AgentModel;
import io.lorrevex.onetalk.model.CaseModel;
import io.lorrevex.onetalk.model.NeedReplyIndicatorConfigsModel;
import io.lorrevex.onetalk.model.OrganizationModel;
import io.lorrevex.onetalk.model.RequestParameterListModel;
import io.lorrevex.onetalk.model.TopicModel;
import io.lorrevex.onetalk.model.caselabel.CaseLabelModel;
import io.lorrevex.onetalk.model.request.GetCaseListRequest;
import io.lorrevex.onetalk.model.request.GetSalesTalkProductListRequest;
import io.lorrevex.onetalk.model.request.GetUserCaseHistoryRequest;
import io.lorrevex.onetalk.model.request.UpdateJunkStatusRequest;
import io.lorrevex.onetalk.model.response.ActiveAuthenticatedChannelResponse;
import io.lorrevex.onetalk.model.response.AuthenticatedChannelResponse;
import io.lorrevex.onetalk.model.response.CaseModelResponse;
import io.lorrevex.onetalk.model.response.CheckWhatsAppStatusResponse;
import io.lorrevex.onetalk.model.response.ClockStatusResponse;
import io.lorrevex.onetalk.model.response.CloseMultipleCasesResponse;
import io.lorrevex.onetalk.model.response.ContactWithPhoneResponse;
import io.lorrevex.onetalk.model.response.CountryListResponse;
import io.lorrevex.onetalk.model.response.CreateLabelResponse;
import io.lorrevex.onetalk.model.response.CreateUserSegmentResponse;
import io.lorrevex.onetalk.model.response.GeneralCaseResponse;
import io.lorrevex.onetalk.model.response.GeneralUserResponse;
import io.lorrevex.onetalk.model.response.GetAgentDetailResponse;
import io.lorrevex.onetalk.model.response.GetAgentListResponse;
import io.lorrevex.onetalk.model.response.GetBroadcastDetailsResponse;
import io.lorrevex.onetalk.model.response.GetCaseDetailResponse;
import io.lorrevex.onetalk.model.response.GetCaseLabelListResponse;
import io.lorrevex.onetalk.model.response.GetCaseListResponse;
import io.lorrevex.onetalk.model.response.GetCaseLogResponse;
import io.lorrevex.onetalk.model.response.GetCurrentBalanceResponse;
import io.lorrevex.onetalk.model.response.GetOrganizationListResponse;
import io.lorrevex.onetalk.model.response.GetPriceListResponse;
import io.lorrevex.onetalk.model.response.GetProjectConfigsResponse;
import io.lorrevex.onetalk.model.response.GetSalesTalkCategoryListResponse;
import io.lorrevex.onetalk.model.response.GetSalesTalkProductDetailsResponse;
import io.lorrevex.onetalk.model.response.GetSalesTalkProductListResponse;
import io.lorrevex.onetalk.model.response.GetSalesTalkStatusResponse;
import io.lorrevex.onetalk.model.response.GetTopicDetailResponse;
import io.lorrevex.onetalk.model.response.GetTopicListResponse;
import io.lorrevex.onetalk.model.response.GetUserBroadcastHistoryResponse;
import io.lorrevex.onetalk.model.response.GetUserSegmentListResponse;
import io.lorrevex.onetalk.model.response.GetWABAPhoneNumbersResponse;
import io.lorrevex.onetalk.model.response.GetWABATemplateDetailResponse;
import io.lorrevex.onetalk.model.response.GetWABATemplateListResponse;
import io.lorrevex.onetalk.model.response.QuickReplyItem;
import io.lorrevex.onetalk.model.response.QuickReplyResponse;
import io.lorrevex.onetalk.model.response.RequestAccessTokenResponse;
import io.lorrevex.onetalk.model.response.RequestTicketResponse;
import io.lorrevex.onetalk.model.response.ResendVerificationEmailResponse;
import io.lorrevex.onetalk.model.response.SendMessageResponse;
import io.lorrevex.onetalk.model.response.UpdateMultipleJunkStatusResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Persistent data lives in Hawk rather than in fields, and the methods below reach themselves
 * through getInstance(), which returns this same object once it exists.
 */
public class DataManager {
    private static final String TAG = DataManager.class.getSimpleName();
    /**
     * Created lazily by getInstance on first use and not replaced afterwards.
     */
    private static DataManager instance;
    /**
     * Replaced by every getCaseLabelList call, so cancelGetLabel can reach only the most recent
     * label request. It stays null until the first such call.
     */
    private TAPDefaultSubscriber<TAPBaseResponse<GetCaseLabelListResponse>,
            TAPDefaultDataView<GetCaseLabelListResponse>, GetCaseLabelListResponse> labelListSubscriber;
    
    public static DataManager getInstance() {
        // The first call creates the object, and every later call returns that same instance.
        if (null == instance) {
            instance = new DataManager();
        }
        return instance;
    }
    
    //<editor-fold desc="Manage Cases">
    public void getAgentDetailAndStatus(String email, Long organizationCreatedTime, TAPDefaultDataView<GetAgentDetailResponse> view) {
        // Here the created time comes from the caller, not from storage, and it is converted with
        // toString. A null organizationCreatedTime therefore throws NullPointerException before
        // any request starts. The email is handed to the subscriber together with the view.
        ApiManager.getInstance().getAgentDetailAndStatus(email, organizationCreatedTime.toString(), new TAPDefaultSubscriber<>(view, email));
    }
    
    public void getOpenCaseList(String activeOrganizationId, GetCaseListRequest request, TAPDefaultDataView<GetCaseListResponse> view) {
        // Most request methods below follow this pattern. They read the created time for
        // activeOrganizationId through getOrganizationCreatedTime and send it as a decimal string,
        // so a stored 1700000000000 becomes "1700000000000". An id missing from the map gets 0
        // stored and "0" sent. The result or error reaches the view through the new subscriber.
        ApiManager.getInstance().getOpenCaseList(
                activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), request, new TAPDefaultSubscriber<>(view));
    }
    
    public void getClosedCaseList(String activeOrganizationId, GetCaseListRequest request, TAPDefaultDataView<GetCaseListResponse> view) {
        // Same lookup and forwarding as getOpenCaseList. Only the ApiManager endpoint differs, and
        // the GetCaseListRequest is passed through unchanged.
        ApiManager.getInstance().getClosedCaseList(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), request, new TAPDefaultSubscriber<>(view));
    }
    
    public void getCaseList(String activeOrganizationId, GetCaseListRequest request, TAPDefaultDataView<GetCaseListResponse> view) {
        // Shares the request and response types with the open and closed variants above. The
        // caller's GetCaseListRequest decides what the server filters on.
        ApiManager.getInstance().getCaseList(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), request, new TAPDefaultSubscriber<>(view));
    }

    public void getUserCaseHistory(String activeOrganizationId, GetUserCaseHistoryRequest request, TAPDefaultDataView<GetCaseListResponse> view) {
        // Reports through the same GetCaseListResponse view type as the case list calls, but sends
        // a GetUserCaseHistoryRequest as the request body.
        ApiManager.getInstance().getUserCaseHistory(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), request, new TAPDefaultSubscriber<>(view));
    }

    public void getOpenCaseListOld(String activeOrganizationId, String query, TAPDefaultDataView<GetCaseListResponse> view) {
        // Takes the search as a plain query string instead of a GetCaseListRequest. It is
        // otherwise forwarded the same way as the request-based list calls.
        ApiManager.getInstance().getOpenCaseListOld(
                activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), query, new TAPDefaultSubscriber<>(view));
    }
    
    public void takeCaseAsAgent(String activeOrganizationId, Integer caseId, TAPDefaultDataView<GetCaseDetailResponse> view) {
        // The subscriber wraps the view, so the case detail returned for the taken case is
        // delivered to the GetCaseDetailResponse view.
        ApiManager.getInstance().takeCaseAsAgent(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), caseId, new TAPDefaultSubscriber(view));
    }
    
    public void takeCaseAsAgent(String activeOrganizationId, Integer caseId, Integer withSLA, TAPDefaultDataView<GetCaseDetailResponse> view) {
        // Same as the overload above but also forwards withSLA. This method passes the value along
        // without reading it.
        ApiManager.getInstance().takeCaseAsAgent(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), caseId, withSLA, new TAPDefaultSubscriber(view));
    }
    
    public void getCaseDetails(String activeOrganizationId, Integer caseId, TAPDefaultDataView<GetCaseDetailResponse> view) {
        // The caseId is forwarded as given. A null Integer is passed to ApiManager rather than
        // rejected here.
        ApiManager.getInstance().getCaseDetails(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), caseId, new TAPDefaultSubscriber<>(view));
    }
    
    public void getCaseLog(String activeOrganizationId, Integer caseId, TAPDefaultDataView<GetCaseLogResponse> view) {
        // Returns the case's log through its own response type, separate from getCaseDetails.
        ApiManager.getInstance().getCaseLog(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), caseId, new TAPDefaultSubscriber<>(view));
    }
    
    public void clockIn(String activeOrganizationId, boolean isResume, TAPDefaultDataView<ClockStatusResponse> view) {
        // isResume is forwarded untouched. The clock request methods only send requests and change
        // no stored clock state; callers record results through saveClockInState, saveClockInTime
        // and saveClockInPauseDuration.
        ApiManager.getInstance().clockIn(activeOrganizationId,
                DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), isResume, new TAPDefaultSubscriber<>(view));
    }

    public void clockOut(String activeOrganizationId, TAPDefaultDataView<ClockStatusResponse> view) {
        // Like clockIn, this sends the request only. The stored clock-in time and pause duration
        // for this organization stay as they were until a caller saves new values.
        ApiManager.getInstance().clockOut(activeOrganizationId,
                DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), new TAPDefaultSubscriber<>(view));
    }

    public void pauseClock(String activeOrganizationId, TAPDefaultDataView<ClockStatusResponse> view) {
        // Pausing records nothing locally. Any pause length a caller tracks has to be saved
        // through saveClockInPauseDuration.
        ApiManager.getInstance().pauseClock(activeOrganizationId,
                DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), new TAPDefaultSubscriber<>(view));
    }

    public void resumeClock(String activeOrganizationId, TAPDefaultDataView<ClockStatusResponse> view) {
        // Counterpart of pauseClock. It is a separate endpoint from clockIn with isResume set, and
        // both exist side by side here.
        ApiManager.getInstance().resumeClock(activeOrganizationId,
                DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), new TAPDefaultSubscriber<>(view));
    }

    public void setUserSegments(String activeOrganizationId, String userId, List<Long> segmentIds, TAPDefaultDataView<TAPCommonResponse> view) {
        // The full segmentIds list is forwarded in one request, and the server receives exactly
        // the ids given.
        ApiManager.getInstance().setUserSegments(
                activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), userId, segmentIds, new TAPDefaultSubscriber<>(view));
    }
    
    public void closeCase(String activeOrganizationId, Integer caseId, boolean isResolved, TAPDefaultDataView<TAPCommonResponse> view) {
        // Closes one case. isResolved is sent as given.
        ApiManager.getInstance().closeCase(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), caseId, isResolved, new TAPDefaultSubscriber<>(view));
    }
    
    public void closeMultipleCases(String activeOrganizationId, ArrayList<Integer> caseIds, boolean isResolved, TAPDefaultDataView<CloseMultipleCasesResponse> view) {
        // Batch form of closeCase. The whole caseIds list and one isResolved flag go in a single
        // request, and the per-case outcome comes back in CloseMultipleCasesResponse.
        ApiManager.getInstance().closeMultipleCases(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), caseIds, isResolved, new TAPDefaultSubscriber<>(view));
    }
    
    public void sendMessage(String activeOrganizationId, Integer caseId, Long sendingTime, String type, String content, String fileData, String thumbnail, String mimeType, String isForwarded, TAPDefaultDataView<SendMessageResponse> view) {
        // The arguments are forwarded in the order received, after the organization id and created
        // time. sendingTime stays a Long and is not converted to a string, unlike the created
        // time. isForwarded is passed as a string, not a boolean.
        ApiManager.getInstance().sendMessage(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), caseId, sendingTime, type, content, fileData, thumbnail, mimeType, isForwarded, new TAPDefaultSubscriber<>(view));
    }
    
    public void setCaseRemarks(String activeOrganizationId, String caseId, String remark, TAPDefaultDataView<TAPCommonResponse> view) {
        // Takes caseId as a String, while most case methods here take an Integer.
        ApiManager.getInstance().setCaseRemarks(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), caseId, remark, new TAPDefaultSubscriber<>(view));
    }

    public void setUserRemarks(String activeOrganizationId, String userId, String remark, TAPDefaultDataView<TAPCommonResponse> view) {
        // Sets the remark on the user rather than the case. Both remark methods use the same
        // forwarding pattern.
        ApiManager.getInstance().setUserRemarks(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), userId, remark, new TAPDefaultSubscriber<>(view));
    }

    public void setAlias(String activeOrganizationId, String userId, String alias, TAPDefaultDataView<TAPCommonResponse> view) {
        // The alias is sent by itself. editUserDetails can also send an alias along with the other
        // user fields.
        ApiManager.getInstance().setAlias(activeOrganizationId,DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), userId, alias, new TAPDefaultSubscriber<>(view));
    }
    
    public void getContactWithPhone(String activeOrganizationId, String phone, int countryId, TAPDefaultDataView<ContactWithPhoneResponse> view) {
        // countryId is a primitive int, so a country must always be given. The phone string is
        // forwarded without formatting.
        ApiManager.getInstance().getContactWithPhone(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), phone, countryId, new TAPDefaultSubscriber<>(view));
    }

    public void checkWhatsAppStatus(String activeOrganizationId, String phone, Integer templateId, TAPDefaultDataView<CheckWhatsAppStatusResponse> view) {
        // Same parameters and response type as checkWABAAPIStatus below; only the ApiManager
        // endpoint differs. templateId may be passed as null.
        ApiManager.getInstance().checkWhatsAppStatus(activeOrganizationId,DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), phone, templateId, new TAPDefaultSubscriber<>(view));
    }

    public void checkWABAAPIStatus(String activeOrganizationId, String phone, Integer templateId, TAPDefaultDataView<CheckWhatsAppStatusResponse> view) {
        // Shares CheckWhatsAppStatusResponse with checkWhatsAppStatus, so one view type can handle
        // either check.
        ApiManager.getInstance().checkWABAAPIStatus(activeOrganizationId,DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), phone, templateId, new TAPDefaultSubscriber<>(view));
    }

    public void sendWhatsAppConversationMessage(String activeOrganizationId, String phone, String filename, String mimeType, String content, String caption, Integer caseId, Integer agentId, String isForwarded, TAPDefaultDataView<GeneralCaseResponse> view) {
        // caseId and agentId are Integers and forwarded as given. filename, mimeType, content and
        // caption are all sent along for ApiManager to combine.
        ApiManager.getInstance().sendWhatsAppConversationMessage(activeOrganizationId,DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), phone, filename, mimeType, content, caption, caseId, agentId, isForwarded, new TAPDefaultSubscriber<>(view));
    }

    public void sendWABATemplateMessage(String activeOrganizationId, int type, String phone, Integer topicId, String name, int templateId, String language, RequestParameterListModel requestParameterList, String mimeType, TAPDefaultDataView<GeneralCaseResponse> view) {
        // type and templateId are primitives and always present, while topicId is an Integer. The
        // RequestParameterListModel is forwarded unchanged as the template parameters.
        ApiManager.getInstance().sendWABATemplateMessage(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), type, phone, topicId, name, templateId, language, requestParameterList, mimeType, new TAPDefaultSubscriber<>(view));
    }


    public void editUserDetails(String activeOrganizationId, String userId, String name, String email, String phoneNumber, String phoneNumberCountryCode, String remarks, String alias, TAPDefaultDataView<GeneralUserResponse> view) {
        // Every editable field is sent in one call, including remarks and alias. This is separate
        // from the single-field setUserRemarks and setAlias methods.
        ApiManager.getInstance().editUserDetails(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), userId, name, email, phoneNumber, phoneNumberCountryCode, remarks, alias, new TAPDefaultSubscriber<>(view));
    }

    public void getCountryList(TAPDefaultDataView<CountryListResponse> view) {
        // Takes no organization id and needs no created-time lookup.
        ApiManager.getInstance().getCountryList(new TAPDefaultSubscriber<>(view));
    }


    public void getBroadcastDetails(String activeOrganizationId, long broadcastId, TAPDefaultDataView<GetBroadcastDetailsResponse> view) {
        // Convenience overload that asks for page 1 with status 0. For example,
        // getBroadcastDetails(org, 5, view) becomes getBroadcastDetails(org, 5, 1, 0, view).
        getBroadcastDetails(activeOrganizationId, broadcastId, 1, 0, view);
    }

    public void getBroadcastDetails(String activeOrganizationId, long broadcastId, int page, int status, TAPDefaultDataView<GetBroadcastDetailsResponse> view) {
        // page and status are forwarded unchanged. No range check happens here.
        ApiManager.getInstance().getBroadcastDetails(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), broadcastId, page, status, new TAPDefaultSubscriber<>(view));
    }

    public void getUserBroadcastHistory(String activeOrganizationId, String email, TAPDefaultDataView<GetUserBroadcastHistoryResponse> view) {
        // Looks the history up by email, not by user id.
        ApiManager.getInstance().getUserBroadcastHistory(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), email, new TAPDefaultSubscriber<>(view));
    }

    public void sendMessengerMessage(String activeOrganizationId, String caseId, TAPDefaultDataView<TAPCommonResponse> view) {
        // Like the Telegram and Twitter variants below, this sends only the organization id and
        // case id. The organization created time is not looked up.
        ApiManager.getInstance().sendMessengerMessage(activeOrganizationId, caseId, new TAPDefaultSubscriber<>(view));
    }

    public void sendTelegramMessage(String activeOrganizationId, String caseId, TAPDefaultDataView<TAPCommonResponse> view) {
        // No created-time lookup, same as sendMessengerMessage.
        ApiManager.getInstance().sendTelegramMessage(activeOrganizationId, caseId, new TAPDefaultSubscriber<>(view));
    }

    public void sendTwitterMessage(String activeOrganizationId, String caseId, TAPDefaultDataView<TAPCommonResponse> view) {
        // No created-time lookup, same as the other two channel send methods.
        ApiManager.getInstance().sendTwitterMessage(activeOrganizationId, caseId, new TAPDefaultSubscriber<>(view));
    }

    public void changePassword(String oldPassword, String newPassword, TAPDefaultDataView<TAPCommonResponse> view) {
        // Sends neither an organization id nor a created time, and both passwords are forwarded as
        // given.
        ApiManager.getInstance().changePassword(oldPassword, newPassword, new TAPDefaultSubscriber<>(view));
    }

    public void getTopicDetails(String activeOrganizationId, Integer id, TAPDefaultDataView<GetTopicDetailResponse> view) {
        // The topic id is an Integer and forwarded as given.
        ApiManager.getInstance().getTopicDetails(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), id, new TAPDefaultSubscriber<>(view));
    }

    public void updateCaseTopic(String activeOrganizationId, CaseModel caseModel, int id, TAPDefaultDataView<GeneralCaseResponse> view) {
        // Sends the whole CaseModel together with the new topic id. The updated case comes back
        // through GeneralCaseResponse.
        ApiManager.getInstance().updateCaseTopic(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), caseModel, id, new TAPDefaultSubscriber<>(view));
    }

    public void getSalesTalkCategoryList(String activeOrganizationId, TAPDefaultDataView<GetSalesTalkCategoryListResponse> view) {
        // Needs only the organization context.
        ApiManager.getInstance().getSalesTalkCategoryList(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), new TAPDefaultSubscriber<>(view));
    }

    public void getSalesTalkProductList(String activeOrganizationId, GetSalesTalkProductListRequest request, TAPDefaultDataView<GetSalesTalkProductListResponse> view) {
        // Filtering and paging live in the GetSalesTalkProductListRequest, which is passed through
        // unchanged.
        ApiManager.getInstance().getSalesTalkProductList(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), request, new TAPDefaultSubscriber<>(view));
    }

    public void getSalesTalkProductDetails(String activeOrganizationId, String id, TAPDefaultDataView<GetSalesTalkProductDetailsResponse> view) {
        // Product id is a String here, unlike the Integer ids used for cases and topics.
        ApiManager.getInstance().getSalesTalkProductDetails(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), id, new TAPDefaultSubscriber<>(view));
    }

    public void getSalesTalkStatus(String activeOrganizationId, TAPDefaultDataView<GetSalesTalkStatusResponse> view) {
        // Reports the sales talk status for the active organization.
        ApiManager.getInstance().getSalesTalkStatus(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), new TAPDefaultSubscriber<>(view));
    }

    public void setFirstResponse(String activeOrganizationId, int id, TAPDefaultDataView<CaseModelResponse> view) {
        // The int id is forwarded as given, and the updated case comes back as CaseModelResponse.
        ApiManager.getInstance().setFirstResponse(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), id, new TAPDefaultSubscriber<>(view));
    }

    public void getCurrentBalance(String activeOrganizationId, TAPDefaultDataView<GetCurrentBalanceResponse> view) {
        // Fetches the balance for one organization. Nothing from the response is stored.
        ApiManager.getInstance().getCurrentBalance(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), new TAPDefaultSubscriber<>(view));
    }
    
    public void handoverCase(String activeOrganizationId, Integer caseId, Integer agentId, Integer topicId, TAPDefaultDataView<GetCaseDetailResponse> view) {
        // caseId, agentId and topicId are Integers and forwarded as given. The resulting case
        // detail goes to the view.
        ApiManager.getInstance().handoverCase(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), caseId, agentId, topicId, new TAPDefaultSubscriber<>(view));
    }
    
    public void updateJunkStatus(String activeOrganizationId, Integer caseId, Long messageId, boolean isJunk, TAPDefaultDataView<GetCaseDetailResponse> view) {
        // Marks a single message of a case. messageId is a Long, and isJunk sets the new state.
        ApiManager.getInstance().updateJunkStatus(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), caseId, messageId, isJunk, new TAPDefaultSubscriber<>(view));
    }
    
    public void updateMultipleJunkStatus(String activeOrganizationId, ArrayList<UpdateJunkStatusRequest> requestList, boolean isGlobal, boolean isJunk, TAPDefaultDataView<UpdateMultipleJunkStatusResponse> view) {
        // Batch form of updateJunkStatus. isGlobal and isJunk apply to the whole requestList,
        // which is forwarded in one request.
        ApiManager.getInstance().updateMultipleJunkStatus(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), requestList, isGlobal, isJunk, new TAPDefaultSubscriber<>(view));
    }
    
    public void replyWABAWithTemplateMessage(String activeOrganizationId, int caseId, long topicId, int type, String fileName, RequestParameterListModel requestParameterList, String phone, TAPDefaultDataView<TAPCommonResponse> view) {
        // topicId is a long here, while sendWABATemplateMessage takes an Integer topic id.
        // fileName and the parameter list are forwarded unchanged.
        ApiManager.getInstance().replyWABAWithTemplateMessage(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), caseId, topicId, type, fileName, requestParameterList, phone, new TAPDefaultSubscriber<>(view));
    }
    //</editor-fold>
    
    //<editor-fold desc="Case Labels">
    public void getCaseLabelList(String activeOrganizationId, String keyword, TAPDefaultDataView<GetCaseLabelListResponse> view) {
        // The new subscriber is assigned to labelListSubscriber inside the argument list, so the
        // field already holds it when ApiManager receives it and cancelGetLabel can reach the
        // request at once.
        ApiManager.getInstance().getCaseLabelList(activeOrganizationId,
                DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(),
                keyword, labelListSubscriber = new TAPDefaultSubscriber<>(view));
    }
    
    public void cancelGetLabel() {
        // Guards the case where no label request has been made yet.
        if (null != labelListSubscriber) {
            // Unsubscribes only the latest label request. Any earlier request whose subscriber was
            // overwritten can no longer be cancelled here.
            labelListSubscriber.unsubscribe();
        }
    }
    
    public void createCaseLabel(String activeOrganizationId, String name, String hex, TAPDefaultDataView<CreateLabelResponse> view) {
        // hex is the label colour string and is forwarded without validation.
        ApiManager.getInstance().createCaseLabel(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), name, hex, new TAPDefaultSubscriber<>(view));
    }

    public void createUserSegment(String activeOrganizationId, String name, TAPDefaultDataView<CreateUserSegmentResponse> view) {
        // Only a name is sent. The created segment comes back in CreateUserSegmentResponse.
        ApiManager.getInstance().createUserSegment(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), name, new TAPDefaultSubscriber<>(view));
    }

    public void getWABAPhoneNumbers(String activeOrganizationId, int page, TAPDefaultDataView<GetWABAPhoneNumbersResponse> view) {
        // page is forwarded as given, with no paging logic here.
        ApiManager.getInstance().getWABAPhoneNumbers(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), page, new TAPDefaultSubscriber<>(view));
    }

    public void getWABATemplateList(String activeOrganizationId, int pageSize, TAPDefaultDataView<GetWABATemplateListResponse> view) {
        // pageSize is forwarded as given, with no page index argument.
        ApiManager.getInstance().getWABATemplateList(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), pageSize, new TAPDefaultSubscriber<>(view));
    }

    public void getWABATemplateDetails(String activeOrganizationId, int templateId, int setId, TAPDefaultDataView<GetWABATemplateDetailResponse> view) {
        // Both templateId and setId are forwarded, and the detail response depends on the pair.
        ApiManager.getInstance().getWABATemplateDetails(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), templateId, setId, new TAPDefaultSubscriber<>(view));
    }

    public void getAuthenticatedWhatsAppChannel(String activeOrganizationId, TAPDefaultDataView<AuthenticatedChannelResponse> view) {
        // Shares AuthenticatedChannelResponse with getWABAChannelList, so one view type can serve
        // both.
        ApiManager.getInstance().getAuthenticatedWhatsAppChannel(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), new TAPDefaultSubscriber<>(view));
    }

    public void getWABAChannelList(String activeOrganizationId, TAPDefaultDataView<AuthenticatedChannelResponse> view) {
        // Same response type as getAuthenticatedWhatsAppChannel, different endpoint.
        ApiManager.getInstance().getWABAChannelList(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), new TAPDefaultSubscriber<>(view));
    }

    public void getActiveAndAuthenticatedChannelList(String activeOrganizationId, TAPDefaultDataView<ActiveAuthenticatedChannelResponse> view) {
        // Uses its own response type rather than AuthenticatedChannelResponse.
        ApiManager.getInstance().getActiveAndAuthenticatedChannelList(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), new TAPDefaultSubscriber<>(view));
    }

    public void removeCaseLabel(String activeOrganizationId, int labelId, ArrayList<Integer> roomIds, TAPDefaultDataView<TAPCommonResponse> view) {
        // Removes one label from every room id in roomIds in a single request.
        ApiManager.getInstance().removeCaseLabel(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(),
                labelId, roomIds, new TAPDefaultSubscriber<>(view));
    }
    
    public void updateCaseLabels(String activeOrganizationId, int labelId, ArrayList<Integer> roomIds, TAPDefaultDataView<TAPCommonResponse> view) {
        // Same arguments as removeCaseLabel but applies the label to the listed rooms.
        ApiManager.getInstance().updateCaseLabels(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(),
                labelId, roomIds, new TAPDefaultSubscriber<>(view));
    }
    //</editor-fold>

    //<editor-fold desc="Organizations">
    public void getOrganizationList(TAPDefaultDataView<GetOrganizationListResponse> view) {
        // Needs no organization context. The result is not stored here; saveOrganizations does
        // that, and it also fills the created-time map the other requests use.
        ApiManager.getInstance().getOrganizationList(new TAPDefaultSubscriber<>(view));
    }

    public void getProjectConfigs(String organizationId, Long createdTime, TAPDefaultDataView<GetProjectConfigsResponse> view) {
        // The created time comes from the caller, so this works before saveOrganizations has run.
        // A null createdTime throws NullPointerException at toString, and organizationId is also
        // handed to the subscriber.
        ApiManager.getInstance().getProjectConfigs(organizationId, createdTime.toString(), new TAPDefaultSubscriber<>(view, organizationId));
    }
    //</editor-fold>

    //<editor-fold desc="Users">
    public void getPriceList(String organizationId, TAPDefaultDataView<GetPriceListResponse> view) {
        // Uses the same stored created-time lookup as the activeOrganizationId methods, just with
        // a different parameter name.
        ApiManager.getInstance().getPriceList(organizationId, DataManager.getInstance().getOrganizationCreatedTime(organizationId).toString(), new TAPDefaultSubscriber<>(view));
    }

    public void getAgentList(String activeOrganizationId, int status, TAPDefaultDataView<GetAgentListResponse> view) {
        // status is forwarded as an int. The fetched agents are not saved here; callers use
        // saveAgentList to cache them.
        ApiManager.getInstance().getAgentList(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), status, new TAPDefaultSubscriber<>(view));
    }

    public void getQuickReplyList(String activeOrganizationId, TAPDefaultDataView<QuickReplyResponse> view) {
        // Network counterpart of getQuickReplyList(String), which only reads the cache. A fetched
        // list persists only if a caller passes it to saveQuickReplyList.
        ApiManager.getInstance().getQuickReplyList(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), new TAPDefaultSubscriber<>(view));
    }

    public void getTopicList(String activeOrganizationId, TAPDefaultDataView<GetTopicListResponse> view) {
        // Network counterpart of getTopicList(String), which reads only cached topics. Results are
        // cached through saveTopicList.
        ApiManager.getInstance().getTopicList(activeOrganizationId, DataManager.getInstance().getOrganizationCreatedTime(activeOrganizationId).toString(), new TAPDefaultSubscriber<>(view));
    }
    //</editor-fold>
    
    //<editor-fold desc="Authentication">
    public void requestAccessToken(String email, String password, TAPDefaultDataView<RequestAccessTokenResponse> view) {
        // Sends the credentials without touching storage. Callers persist the returned tokens with
        // saveAccessToken, saveRefreshToken and the expiry savers.
        ApiManager.getInstance().requestAccessToken(email, password, new TAPDefaultSubscriber<>(view));
    }

    public void logout(TAPDefaultDataView<TAPCommonResponse> view) {
        // Sends the logout request only. Stored tokens and per-organization data stay until
        // deleteAllPreference or the individual remove methods run.
        ApiManager.getInstance().logout(new TAPDefaultSubscriber<>(view));
    }
    
    public void refreshAccessToken(TAPDefaultDataView<RequestAccessTokenResponse> view) {
        // Takes no token argument, and this class reads no stored token before making the call.
        ApiManager.getInstance().refreshAccessToken(new TAPDefaultSubscriber<>(view));
    }
    
    public void requestLorreVexAuthTicket(String organizationId, Long organizationCreatedTime, TAPDefaultDataView<RequestTicketResponse> view) {
        // The created time is supplied by the caller and converted with toString, so it must not
        // be null. The returned ticket is stored only if a caller calls saveAuthTicket.
        ApiManager.getInstance().requestLorreVexAuthTicket(organizationId, organizationCreatedTime.toString(), new TAPDefaultSubscriber<>(view, organizationId));
    }

    public void resendVerificationEmail(String email, TAPDefaultDataView<ResendVerificationEmailResponse> view) {
        // Needs only the email address.
        ApiManager.getInstance().resendVerificationEmail(email, new TAPDefaultSubscriber<>(view));
    }

    public void resetPassword(String email, TAPDefaultDataView<ResendVerificationEmailResponse> view) {
        // Reuses ResendVerificationEmailResponse as its response type.
        ApiManager.getInstance().resetPassword(email, new TAPDefaultSubscriber<>(view));
    }
    //</editor-fold>
    
    //<editor-fold desc="User Segment">
    public void getUserSegmentList(String organizationId, String query, int segmentId, int page, TAPDefaultDataView<GetUserSegmentListResponse> view) {
        // query, segmentId and page are forwarded unchanged. The created time is looked up for
        // organizationId like the other organization-scoped calls.
        ApiManager.getInstance().getUserSegmentList(organizationId, DataManager.getInstance().getOrganizationCreatedTime(organizationId).toString(), query, segmentId, page, new TAPDefaultSubscriber<>(view));
    }
    //</editor-fold>
    
    //<editor-fold desc="Preference Manager">
    public void deleteAllPreference() {
        // Order matters. The topic, agent, quick reply and case label removals loop over
        // getOrganizations() to build their prefix-plus-id keys, so they must run before
        // removeOrganizations. Running them later would find an empty list and leave every
        // per-organization key in place.
        removeAuthTicket();
        removeAccessToken();
        removeRefreshToken();
        removeActiveUser();
        removeActiveAgents();
        removeTopicLists();
        removeAgentLists();
        removeQuickReplyLists();
        removeCaseLabels();
        removeClockInState();
        removeClockInTimes();
        removeClockInPauseDurations();
        removeLorreVexApiUrl();
        removeLorreVexAppKeyID();
        removeLorreVexAppKeySecret();
        removeLorreVexAuthTicket();
        removeActiveUserHasExistingCase();
        removeOrganizations();
        removeOrganizationCreatedTimes();
        removeShowOthersTab();
        removeShowResolvedTab();
        removeAllowReplyOnAway();
        removeAllowHandoverCase();
        // Clears the sort keys for tab indexes 0 through 3 only, that is "kCaseListSort0" to
        // "kCaseListSort3". A sort saved under any other index is left in storage.
        for (int i = 0; i < 4; i++) {
            removeCaseListSortType(i);
        }
    }

    //<editor-fold desc="Access Token">
    public Boolean checkAccessTokenAvailable() {
        // True when the key is present, whatever value it holds. Expiry is not considered;
        // getAccessTokenExpiry has to be checked separately.
        return checkPreferenceKeyAvailable("kAccessToken");
    }

    public String getAccessToken() {
        // Returns an empty string instead of null when no token was saved, because of
        // getStringPreference's default.
        return getStringPreference("kAccessToken");
    }

    public long getAccessTokenExpiry() {
        // Returns 0 when no expiry was ever saved. The Long from storage is unboxed to the
        // primitive return.
        return getLongTimestampPreference("kAccessTokenExpiry");
    }

    public void saveAccessToken(String accessToken) {
        saveStringPreference("kAccessToken", accessToken);
    }

    public void saveAccessTokenExpiry(Long expiry) {
        // The expiry lives under its own key, and removeAccessToken does not delete it.
        saveLongTimestampPreference("kAccessTokenExpiry", expiry);
    }

    public void removeAccessToken() {
        // Deletes only the token. The separate expiry key stays.
        removePreference("kAccessToken");
    }
    //</editor-fold>

    //<editor-fold desc="Refresh Token">
    public Boolean checkRefreshTokenAvailable() {
        // Presence check only, like checkAccessTokenAvailable.
        return checkPreferenceKeyAvailable("kRefreshToken");
    }

    public String getRefreshToken() {
        // Empty string when absent.
        return getStringPreference("kRefreshToken");
    }

    public void saveRefreshToken(String accessToken) {
        saveStringPreference("kRefreshToken", accessToken);
    }

    public void saveRefreshTokenExpiry(Long expiry) {
        // Stored under its own key, which removeRefreshToken leaves untouched.
        saveLongTimestampPreference("kRefreshTokenExpiry", expiry);
    }

    public void removeRefreshToken() {
        removePreference("kRefreshToken");
    }
    //</editor-fold>

    //<editor-fold desc="Active User">
    public boolean checkActiveUserExists() {
        // Requires both that the key exists and that it reads back as non-null, so a key holding
        // null counts as no active user.
        return checkPreferenceKeyAvailable("kActiveUser") && getActiveUser() != null;
    }

    public AccountModel getActiveUser() {
        // Null when nothing is stored.
        return Hawk.get("kActiveUser", null);
    }

    public void saveActiveUser(AccountModel activeUser) {
        // The whole AccountModel is stored under one key, replacing any earlier user.
        Hawk.put("kActiveUser", activeUser);
    }

    public void removeActiveUser() {
        removePreference("kActiveUser");
    }
    //</editor-fold>

    //<editor-fold desc="Topic Lists >
    public List<TopicModel> getTopicList(String activeOrganizationId) {
        // The key joins the prefix with the organization id, e.g. "kTopicLists" + "12" gives
        // "kTopicLists12". An empty ArrayList comes back when nothing was saved for that
        // organization.
        return Hawk.get("kTopicLists" + activeOrganizationId, new ArrayList<>());
    }

    public void saveTopicList(String activeOrganizationId, List<TopicModel> topicLists) {
        // Replaces that organization's whole cached list.
        Hawk.put("kTopicLists" + activeOrganizationId, topicLists);
    }

    public void removeTopicLists() {
        // Only organizations in the saved list at call time are cleared. Keys for an organization
        // no longer in that list stay. Each pass also deletes the assigned-topic key for the same
        // id.
        for (OrganizationModel organization: DataManager.getInstance().getOrganizations()) {
            removePreference("kTopicLists" + organization.getId());
            // Assigned topic lists have no remove method of their own and are cleared here
            // together with the plain topic lists.
            removePreference("kAgentTopicLists" + organization.getId());
        }
    }
    //</editor-fold>

    //<editor-fold desc="Agent Topic Lists >
    public List<TopicModel> getAssignedTopicList(String activeOrganizationId) {
        // Separate key prefix from getTopicList, so the full topic list and the agent's assigned
        // topics are cached independently. Empty list when absent.
        return Hawk.get("kAgentTopicLists" + activeOrganizationId, new ArrayList<>());
    }

    public void saveAssignedTopicList(String activeOrganizationId, List<TopicModel> topicLists) {
        Hawk.put("kAgentTopicLists" + activeOrganizationId, topicLists);
    }
    //</editor-fold>

    //<editor-fold desc="User Tags">
    public List<String> getUserTags(String activeOrganizationId) {
        // Per-organization key such as "kUserTags12". Empty list when nothing was saved.
        return Hawk.get("kUserTags" + activeOrganizationId, new ArrayList<>());
    }

    public void saveUserTags(String activeOrganizationId, List<String> userTags) {
        Hawk.put("kUserTags" + activeOrganizationId, userTags);
    }

    public void removeUserTags() {
        // Like the other per-organization removals, this reaches only ids present in the saved
        // organization list.
        for (OrganizationModel organization: DataManager.getInstance().getOrganizations()) {
            removePreference("kUserTags" + organization.getId());
        }
    }
    //</editor-fold>

    //<editor-fold desc="Active User Case">
    public boolean activeUserHasExistingCase() {
        // getBooleanPreference already defaults to false when the key is missing. The null check
        // also turns a stored null into false, so the primitive return never unboxes null.
        Boolean caseExists = getBooleanPreference("kCaseExists");
        return null != caseExists ? caseExists : false;
    }

    public void saveActiveUserHasExistingCase(boolean exists) {
        // A single key shared by all organizations, not split per organization.
        saveBooleanPreference("kCaseExists", exists);
    }

    public void removeActiveUserHasExistingCase() {
        removePreference("kCaseExists");
    }
    //</editor-fold>

    //<editor-fold desc="Agent Lists">
    public List<AgentModel> getAgentList(String activeOrganizationId) {
        // Cached copy only, e.g. key "kAgentLists12". Empty list when never saved.
        return Hawk.get("kAgentLists" + activeOrganizationId, new ArrayList<>());
    }

    public void saveAgentList(String activeOrganizationId, List<AgentModel> agentList) {
        Hawk.put("kAgentLists" + activeOrganizationId, agentList);
    }

    public void removeAgentLists() {
        for (OrganizationModel organization: DataManager.getInstance().getOrganizations()) {
            // Removes the cached agent list for each saved organization only.
            removePreference("kAgentLists" + organization.getId());
        }
    }
    //</editor-fold>

    //<editor-fold desc="Quick Reply Lists">
    public List<QuickReplyItem> getQuickReplyList(String activeOrganizationId) {
        // Cached copy only. Empty list when never saved.
        return Hawk.get("kQuickReplyLists" + activeOrganizationId, new ArrayList<>());
    }

    public void saveQuickReplyList(String activeOrganizationId, List<QuickReplyItem> quickReplyItemList) {
        Hawk.put("kQuickReplyLists" + activeOrganizationId, quickReplyItemList);
    }

    public void removeQuickReplyLists() {
        for (OrganizationModel organization: DataManager.getInstance().getOrganizations()) {
            // Removes quick reply keys for each organization still in the saved list.
            removePreference("kQuickReplyLists" + organization.getId());
        }
    }
    //</editor-fold>

    //<editor-fold desc="Active Organization">
    public String getActiveOrganizationId() {
        // Null until setActiveOrganizationId runs. checkAndRequestAutoStartPermission tests for
        // this before using the id.
        return Hawk.get("kActiveOrganizationId", null);
    }

    public void setActiveOrganizationId(String activeOrganizationId) {
        // Not among the keys deleteAllPreference removes.
        Hawk.put("kActiveOrganizationId", activeOrganizationId);
    }
    //</editor-fold>

    //<editor-fold desc="Active Agents">
    public AgentModel getActiveAgent(String activeOrganizationId) {
        // Null when no agent was saved for this organization, since HashMap.get returns null for a
        // missing key.
        return getActiveAgents().get(activeOrganizationId);
    }

    public HashMap<String, AgentModel> getActiveAgents() {
        // All organizations share one map under "kActiveAgents". A new empty HashMap comes back
        // when nothing is stored.
        return Hawk.get("kActiveAgents", new HashMap<>());
    }

    public void saveActiveAgent(String activeOrganizationId, AgentModel activeAgent) {
        // Read-modify-write: the whole map is loaded, one entry is set, and the map is stored back
        // under the same key, so saving one organization rewrites every organization's entry.
        HashMap<String, AgentModel> activeAgents = getActiveAgents();
        activeAgents.put(activeOrganizationId, activeAgent);
        saveActiveAgents(activeAgents);
    }

    private void saveActiveAgents(HashMap<String, AgentModel> activeAgents) {
        Hawk.put("kActiveAgents", activeAgents);
    }

    public void removeActiveAgents() {
        // Deletes the shared map, clearing active agents for every organization at once.
        removePreference("kActiveAgents");
    }
    //</editor-fold>

    //<editor-fold desc="Case Labels">
    public HashMap<String, CaseLabelModel> getCaseLabels(String activeOrganizationId) {
        // Map of labels keyed by String, stored per organization, e.g. "kSavedCaseLabels12". Empty
        // map when absent.
        return Hawk.get("kSavedCaseLabels" + activeOrganizationId, new HashMap<>());
    }

    public void saveCaseLabels(String activeOrganizationId, HashMap<String, CaseLabelModel> savedCaseLabels) {
        // Replaces the organization's whole label map, not single entries.
        Hawk.put("kSavedCaseLabels" + activeOrganizationId, savedCaseLabels);
    }

    public void removeCaseLabels() {
        for (OrganizationModel organization: DataManager.getInstance().getOrganizations()) {
            // Reaches only organizations in the saved organization list.
            removePreference("kSavedCaseLabels" + organization.getId());
        }
    }
    //</editor-fold>

    //<editor-fold desc="LorreVex Auth Ticket">
    public Boolean checkAuthTicketAvailable() {
        // Presence check on "kAuthenticationTicket". This is a different key from the one
        // removeLorreVexAuthTicket deletes.
        return checkPreferenceKeyAvailable("kAuthenticationTicket");
    }

    public String getAuthTicket() {
        // Empty string when no ticket was saved.
        return getStringPreference("kAuthenticationTicket");
    }

    public void saveAuthTicket(String authTicket) {
        saveStringPreference("kAuthenticationTicket", authTicket);
    }

    public void removeAuthTicket() {
        removePreference("kAuthenticationTicket");
    }
    //</editor-fold>

    // <editor-fold desc="Case List Sort">
    public String getCaseListSortType(int tabIndex) {
        // The tab index is appended to the key, so tab 2 reads "kCaseListSort2". Empty string when
        // that tab has no saved sort.
        return getStringPreference("kCaseListSort" + tabIndex);
    }

    public void saveCaseListSortType(int tabIndex, String sort) {
        // deleteAllPreference removes sort keys only for tab indexes 0 to 3.
        saveStringPreference("kCaseListSort" + tabIndex, sort);
    }

    public void removeCaseListSortType(int tabIndex) {
        removePreference("kCaseListSort" + tabIndex);
    }
    // </editor-fold>

    //<editor-fold desc="Clock In State">
    public String getClockInState(String organizationId) {
        // Null for an organization with no saved state.
        return getClockInStates().get(organizationId);
    }

    public void saveClockInState(String organizationId, String clockInState) {
        // Read-modify-write on the shared "kClockInState" map; the whole map is stored back after
        // the change.
        HashMap<String, String> clockInStates = getClockInStates();
        clockInStates.put(organizationId, clockInState);
        saveClockInStates(clockInStates);
    }

    private HashMap<String, String> getClockInStates() {
        return Hawk.get("kClockInState", new HashMap<>());
    }

    private void saveClockInStates(HashMap<String, String> clockInStates) {
        Hawk.put("kClockInState", clockInStates);
    }

    public void removeClockInState() {
        // Clears the state for all organizations in one delete.
        removePreference("kClockInState");
    }
    //</editor-fold>

    //<editor-fold desc="Clock In Time">
    public Long getClockInTime(String organizationId) {
        // On the first read for an organization, 0 is stored and then returned, so after this call
        // the map always has an entry for the id. For example, a new organization "7" gets {"7":
        // 0} written and 0 returned.
        if (getClockInTimes().get(organizationId) == null) {
            saveClockInTime(organizationId, 0L);
        }
        // Reads the map again so the value just saved is what gets returned.
        return getClockInTimes().get(organizationId);
    }

    public void saveClockInTime(String organizationId, Long clockInTime) {
        // Rewrites the whole shared map with the one entry changed.
        HashMap<String, Long> clockInTimes = getClockInTimes();
        clockInTimes.put(organizationId, clockInTime);
        saveClockInTimes(clockInTimes);
    }

    public HashMap<String, Long> getClockInTimes() {
        return Hawk.get("kClockInTime", new HashMap<>());
    }

    private void saveClockInTimes(HashMap<String, Long> clockInTime) {
        Hawk.put("kClockInTime", clockInTime);
    }

    public void removeClockInTimes() {
        // Removes every organization's clock-in time together.
        removePreference("kClockInTime");
    }
    //</editor-fold>

    //<editor-fold desc="Clock In Pause Duration">
    public Long getClockInPauseDuration(String organizationId) {
        // Same first-read behaviour as getClockInTime. A missing entry is stored as 0 and 0 is
        // returned.
        if (getClockInPauseDurations().get(organizationId) == null) {
            saveClockInPauseDuration(organizationId, 0L);
        }
        return getClockInPauseDurations().get(organizationId);
    }

    public void saveClockInPauseDuration(String organizationId, Long clockInPauseDuration) {
        // Read-modify-write on the shared pause duration map.
        HashMap<String, Long> clockInPauseDurations = getClockInPauseDurations();
        clockInPauseDurations.put(organizationId, clockInPauseDuration);
        saveClockInPauseDurations(clockInPauseDurations);
    }

    public HashMap<String, Long> getClockInPauseDurations() {
        return Hawk.get("kClockInPauseDuration", new HashMap<>());
    }

    private void saveClockInPauseDurations(HashMap<String, Long> clockInPauseDuration) {
        Hawk.put("kClockInPauseDuration", clockInPauseDuration);
    }

    public void removeClockInPauseDurations() {
        // Clears pause durations for all organizations.
        removePreference("kClockInPauseDuration");
    }
    //</editor-fold>

    //<editor-fold desc="Organizations">
    public List<OrganizationModel> getOrganizations() {
        // Empty list when nothing is saved. Every per-organization removal in this class iterates
        // this result.
        return Hawk.get("kOrganizations", new ArrayList<>());
    }

    public void saveOrganizations(List<OrganizationModel> organizations) {
        // Stores the list, then records each organization's created time, so later
        // organization-scoped requests send the right value instead of "0".
        Hawk.put("kOrganizations", organizations);
        for (OrganizationModel organization: organizations) {
            // Entries for organizations missing from the new list are not removed from the
            // created-time map. A null created time is stored as null, and
            // getOrganizationCreatedTime later treats it as missing and replaces it with 0.
            saveOrganizationCreatedTime(organization.getId(), organization.getCreatedTime());
        }
    }

    public void removeOrganizations() {
        // Remove the per-organization keys first; once this runs, the organization-based loops
        // find nothing to iterate.
        removePreference("kOrganizations");
    }
    //</editor-fold>

    //<editor-fold desc="Organization Created Time">
    public Long getOrganizationCreatedTime(String organizationId) {
        // Traced: if saveOrganizations stored {"12": 1700000000000}, this returns 1700000000000.
        // For an unknown id "99" it writes {"99": 0} and returns 0, which callers then send as
        // "0".
        if (getOrganizationCreatedTimes().get(organizationId) == null) {
            saveOrganizationCreatedTime(organizationId, 0L);
        }
        return getOrganizationCreatedTimes().get(organizationId);
    }

    public void saveOrganizationCreatedTime(String organizationId, Long organizationCreatedTime) {
        // Read-modify-write on the shared created-time map, also used by saveOrganizations for
        // each organization.
        HashMap<String, Long> organizations = getOrganizationCreatedTimes();
        organizations.put(organizationId, organizationCreatedTime);
        saveOrganizationCreatedTimes(organizations);
    }

    public HashMap<String, Long> getOrganizationCreatedTimes() {
        return Hawk.get("kOrganizationCreatedTime", new HashMap<>());
    }

    private void saveOrganizationCreatedTimes(HashMap<String, Long> organizations) {
        Hawk.put("kOrganizationCreatedTime", organizations);
    }

    public void removeOrganizationCreatedTimes() {
        // Deleted after removeOrganizations in deleteAllPreference. The request methods then fall
        // back to storing and sending 0.
        removePreference("kOrganizationCreatedTime");
    }
    //</editor-fold>

    //<editor-fold desc="Show Others Tab">
    public Boolean getShowOthersTab(String activeOrganizationId) {
        // Defaults to true when the organization has no entry. containsKey keeps a stored false
        // distinct from no entry.
        if (getShowOthersTabs().containsKey(activeOrganizationId)) {
            // Loads the map a second time to read the value.
            return getShowOthersTabs().get(activeOrganizationId);
        }
        return true;
    }

    private HashMap<String, Boolean> getShowOthersTabs() {
        // One shared map for all organizations, empty when absent.
        return Hawk.get("kShowOthersTab", new HashMap<>());
    }

    public void saveShowOthersTab(String activeOrganizationId, Boolean showOthersTab) {
        // Read-modify-write: the whole map is stored back with this organization's flag changed.
        HashMap<String, Boolean> stored = getShowOthersTabs();
        stored.put(activeOrganizationId, showOthersTab);
        saveShowOthersTabs(stored);
    }

    private void saveShowOthersTabs(HashMap<String, Boolean> showOthersTabs) {
        Hawk.put("kShowOthersTab", showOthersTabs);
    }

    public void removeShowOthersTab() {
        removePreference("kShowOthersTab");
    }
    //</editor-fold>

    //<editor-fold desc="Show Resolved Tab">
    public Boolean getShowResolvedTab(String activeOrganizationId) {
        // Defaults to true for organizations without a saved value, like getShowOthersTab.
        if (getShowResolvedTabs().containsKey(activeOrganizationId)) {
            return getShowResolvedTabs().get(activeOrganizationId);
        }
        return true;
    }

    private HashMap<String, Boolean> getShowResolvedTabs() {
        return Hawk.get("kShowResolvedTab", new HashMap<>());
    }

    public void saveShowResolvedTab(String activeOrganizationId, Boolean showResolvedTab) {
        // Same read-modify-write pattern as saveShowOthersTab.
        HashMap<String, Boolean> stored = getShowResolvedTabs();
        stored.put(activeOrganizationId, showResolvedTab);
        saveShowResolvedTabs(stored);
    }

    private void saveShowResolvedTabs(HashMap<String, Boolean> showResolvedTabs) {
        Hawk.put("kShowResolvedTab", showResolvedTabs);
    }

    public void removeShowResolvedTab() {
        removePreference("kShowResolvedTab");
    }
    //</editor-fold>

    //<editor-fold desc="LorreVex">
    public String getLorreVexApiUrl(String appKey) {
        // Keyed by app key, not by organization id. Null when that app key has no saved URL.
        return getLorreVexApiUrls().get(appKey);
    }

    private HashMap<String, String> getLorreVexApiUrls() {
        return Hawk.get("kLorreVexApiUrl", new HashMap<>());
    }

    public void saveLorreVexApiUrl(String appKey, String lorreVexApiUrl) {
        // Read-modify-write on the shared URL map keyed by app key.
        HashMap<String, String> lorreVexApiUrls = getLorreVexApiUrls();
        lorreVexApiUrls.put(appKey, lorreVexApiUrl);
        saveLorreVexApiUrls(lorreVexApiUrls);
    }

    private void saveLorreVexApiUrls(HashMap<String, String> lorreVexApiUrls) {
        Hawk.put("kLorreVexApiUrl", lorreVexApiUrls);
    }

    public void removeLorreVexApiUrl() {
        removePreference("kLorreVexApiUrl");
    }

    public String getLorreVexAppKeyID(String appKey) {
        // Null when the app key has no saved id.
        return getLorreVexAppKeyIDs().get(appKey);
    }

    private HashMap<String, String> getLorreVexAppKeyIDs() {
        return Hawk.get("kLorreVexAppKeyId", new HashMap<>());
    }

    public void saveLorreVexAppKeyID(String appKey, String lorreVexAppKeyID) {
        // Updates one app key's entry and stores the full map back.
        HashMap<String, String> lorreVexAppKeyIDs = getLorreVexAppKeyIDs();
        lorreVexAppKeyIDs.put(appKey, lorreVexAppKeyID);
        saveLorreVexAppKeyIDs(lorreVexAppKeyIDs);
    }

    private void saveLorreVexAppKeyIDs(HashMap<String, String> lorreVexAppKeyIDs) {
        Hawk.put("kLorreVexAppKeyId", lorreVexAppKeyIDs);
    }

    public void removeLorreVexAppKeyID() {
        removePreference("kLorreVexAppKeyId");
    }

    public String getLorreVexAppKeySecret(String appKey) {
        // Null when the app key has no saved secret.
        return getLorreVexAppKeySecrets().get(appKey);
    }

    private HashMap<String, String> getLorreVexAppKeySecrets() {
        return Hawk.get("kLorreVexAppKeySecret", new HashMap<>());
    }

    public void saveLorreVexAppKeySecret(String appKey, String lorreVexAppKeySecret) {
        // Updates one app key's entry and stores the full map back.
        HashMap<String, String> lorreVexAppKeySecrets = getLorreVexAppKeySecrets();
        lorreVexAppKeySecrets.put(appKey, lorreVexAppKeySecret);
        saveLorreVexAppKeySecrets(lorreVexAppKeySecrets);
    }

    private void saveLorreVexAppKeySecrets(HashMap<String, String> lorreVexAppKeySecrets) {
        Hawk.put("kLorreVexAppKeySecret", lorreVexAppKeySecrets);
    }

    public void removeLorreVexAppKeySecret() {
        removePreference("kLorreVexAppKeySecret");
    }

    public void removeLorreVexAuthTicket() {
        // Deletes "kLorreVexAuthenticationTicket", a different key from the
        // "kAuthenticationTicket" used by removeAuthTicket. deleteAllPreference calls both.
        removePreference("kLorreVexAuthenticationTicket");
    }
    //</editor-fold>

    //<editor-fold desc="Allow Reply On Away">
    public Boolean getAllowReplyOnAway(String activeOrganizationId) {
        // Defaults to false when the organization has no entry, while the tab flags above default
        // to true.
        if (getAllowReplyOnAway().containsKey(activeOrganizationId)) {
            return getAllowReplyOnAway().get(activeOrganizationId);
        }
        return false;
    }

    /**
     * Private no-argument overload that returns the whole map. The public one-argument method of
     * the same name returns a single flag.
     */
    private HashMap<String, Boolean> getAllowReplyOnAway() {
        return Hawk.get("kAllowReplyOnAway", new HashMap<>());
    }

    public void saveAllowReplyOnAway(String activeOrganizationId, Boolean allowReplyOnAway) {
        // Read-modify-write on the shared "kAllowReplyOnAway" map.
        HashMap<String, Boolean> stored = getAllowReplyOnAway();
        stored.put(activeOrganizationId, allowReplyOnAway);
        saveAllowReplyOnAway(stored);
    }

    private void saveAllowReplyOnAway(HashMap<String, Boolean> allowReplyOnAway) {
        Hawk.put("kAllowReplyOnAway", allowReplyOnAway);
    }

    public void removeAllowReplyOnAway() {
        removePreference("kAllowReplyOnAway");
    }
    //</editor-fold>

    //<editor-fold desc="Allow Handover Case">
    public Boolean getAllowHandoverCase(String caseId) {
        // Keyed by case id rather than organization id, and defaults to true for a case with no
        // entry.
        if (getAllowHandoverCase().containsKey(caseId)) {
            return getAllowHandoverCase().get(caseId);
        }
        return true;
    }

    private HashMap<String, Boolean> getAllowHandoverCase() {
        return Hawk.get("kAllowHandoverCase", new HashMap<>());
    }

    public void saveAllowHandoverCase(String caseId, Boolean allowHandoverCase) {
        // Adds or replaces one case's flag. Entries accumulate per case until
        // removeAllowHandoverCase deletes the whole map.
        HashMap<String, Boolean> stored = getAllowHandoverCase();
        stored.put(caseId, allowHandoverCase);
        saveAllowHandoverCase(stored);
    }

    private void saveAllowHandoverCase(HashMap<String, Boolean> allowHandoverCase) {
        Hawk.put("kAllowHandoverCase", allowHandoverCase);
    }

    public void removeAllowHandoverCase() {
        removePreference("kAllowHandoverCase");
    }
    //</editor-fold>

    //<editor-fold desc="Need Reply Indicators">
    public NeedReplyIndicatorConfigsModel getNeedReplyIndicator(String activeOrganizationId) {
        // When the organization has no entry, a new NeedReplyIndicatorConfigsModel is returned
        // without being stored, so changes to it persist only through saveNeedReplyIndicator.
        if (getNeedReplyIndicators().containsKey(activeOrganizationId)) {
            return getNeedReplyIndicators().get(activeOrganizationId);
        }
        return new NeedReplyIndicatorConfigsModel();
    }

    private HashMap<String, NeedReplyIndicatorConfigsModel> getNeedReplyIndicators() {
        return Hawk.get("kNeedReplyIndicator", new HashMap<>());
    }

    public void saveNeedReplyIndicator(String activeOrganizationId, NeedReplyIndicatorConfigsModel needReplyIndicator) {
        // Read-modify-write on the shared indicator map. deleteAllPreference does not remove this
        // key.
        HashMap<String, NeedReplyIndicatorConfigsModel> stored = getNeedReplyIndicators();
        stored.put(activeOrganizationId, needReplyIndicator);
        saveNeedReplyIndicators(stored);
    }

    private void saveNeedReplyIndicators(HashMap<String, NeedReplyIndicatorConfigsModel> needReplyIndicator) {
        Hawk.put("kNeedReplyIndicator", needReplyIndicator);
    }
    //</editor-fold>

    private Boolean checkPreferenceKeyAvailable(String keyName) {
        // Checks key presence only, not the stored value.
        return Hawk.contains(keyName);
    }

    private void saveStringPreference(String keyName, String value) {
        Hawk.put(keyName, value);
    }

    private String getStringPreference(String keyName) {
        // The empty-string default means string getters never return null for a missing key.
        return Hawk.get(keyName, "");
    }

    private Float getFloatPreference(String keyName) {
        return Hawk.get(keyName, null);
    }

    private void saveFloatPreference(String keyName, Float value) {
        Hawk.put(keyName, value);
    }

    private Long getLongTimestampPreference(String keyName) {
        // 0 is the default for a missing key, and getAccessTokenExpiry returns it as a primitive.
        return Hawk.get(keyName, 0L);
    }

    private void saveLongTimestampPreference(String keyName, Long value) {
        Hawk.put(keyName, value);
    }

    private Boolean getBooleanPreference(String keyName) {
        // Defaults to false, which makes a missing flag read as not set.
        return Hawk.get(keyName, false);
    }

    private void saveBooleanPreference(String keyName, boolean value) {
        // The primitive argument is boxed to Boolean when stored.
        Hawk.put(keyName, value);
    }

    private void removePreference(String keyName) {
        // Removes a single key. Per-organization data needs one call per key, as the removal loops
        // above do.
        Hawk.delete(keyName);
    }

    public void checkAndRequestAutoStartPermission(Context context) {
        // The request is shown only when the flag is not yet set and an active organization id
        // exists and is non-empty. The null test runs before isEmpty, so an unset id skips the
        // request instead of throwing.
        if (!getBooleanPreference("kAutoStartPermission") && null != DataManager.getInstance().getActiveOrganizationId() && !DataManager.getInstance().getActiveOrganizationId().isEmpty()) {
            TAPAutoStartPermission.getInstance().showPermissionRequest(DataManager.getInstance().getActiveOrganizationId(), context);
            // Set after the request is shown, so later calls skip it. deleteAllPreference does not
            // remove this key.
            saveBooleanPreference("kAutoStartPermission", true);
        }
    }
    //</editor-fold>
}
