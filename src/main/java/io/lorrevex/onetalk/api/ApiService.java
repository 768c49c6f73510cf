/*
 * Declares the backend calls as Retrofit methods that return RxJava 1 Observables wrapping a
 * TAPBaseResponse envelope, with bodies written to JSON by the Jackson converter. ApiConnection
 * hands out a proxy of this interface: calling a method reads the current base URL and builds the
 * request, but nothing is sent until the returned Observable is subscribed. Through that proxy the
 * requests use the client that adds the stored bearer token and turns error statuses into 200, so
 * failures from the server usually arrive as envelopes rather than errors. A few calls, such as
 * getCountryList and logout, send no Organization header.
 */
package io.lorrevex.onetalk.api;

import io.lorrevex.LorreVex.Model.ResponseModel.TAPBaseResponse;
import io.lorrevex.LorreVex.Model.ResponseModel.TAPCommonResponse;
import io.lorrevex.onetalk.model.CaseModel;
import io.lorrevex.onetalk.model.request.CaseRemarksRequest;
import io.lorrevex.onetalk.model.request.ChangePasswordRequest;
import io.lorrevex.onetalk.model.request.ChannelIDRequest;
import io.lorrevex.onetalk.model.request.CheckWhatsAppStatusRequest;
import io.lorrevex.onetalk.model.request.ClockInRequest;
import io.lorrevex.onetalk.model.request.CloseCaseRequest;
import io.lorrevex.onetalk.model.request.CloseMultipleCasesRequest;
import io.lorrevex.onetalk.model.request.ContactWithPhoneRequest;
import io.lorrevex.onetalk.model.request.CreateCaseLabelRequest;
import io.lorrevex.onetalk.model.request.CreateUserSegmentRequest;
import io.lorrevex.onetalk.model.request.EditUserDetailsRequest;
import io.lorrevex.onetalk.model.request.EmailRequest;
import io.lorrevex.onetalk.model.request.GetAgentListRequest;
import io.lorrevex.onetalk.model.request.GetBroadcastDetailsRequest;
import io.lorrevex.onetalk.model.request.GetCaseLabelListRequest;
import io.lorrevex.onetalk.model.request.GetCaseListRequest;
import io.lorrevex.onetalk.model.request.GetSalesTalkProductListRequest;
import io.lorrevex.onetalk.model.request.GetUserCaseHistoryRequest;
import io.lorrevex.onetalk.model.request.GetUserSegmentListRequest;
import io.lorrevex.onetalk.model.request.GetWABATemplateDetailRequest;
import io.lorrevex.onetalk.model.request.HandoverCaseRequest;
import io.lorrevex.onetalk.model.request.IdRequest;
import io.lorrevex.onetalk.model.request.IdStringRequest;
import io.lorrevex.onetalk.model.request.ReplyWABAWithTemplateMessageRequest;
import io.lorrevex.onetalk.model.request.SendMessageRequest;
import io.lorrevex.onetalk.model.request.SendWABATemplateMessageRequest;
import io.lorrevex.onetalk.model.request.SendWhatsAppMessageRequest;
import io.lorrevex.onetalk.model.request.SetAliasRequest;
import io.lorrevex.onetalk.model.request.SetUserSegmentsRequest;
import io.lorrevex.onetalk.model.request.UpdateCaseTopicRequest;
import io.lorrevex.onetalk.model.request.UpdateJunkStatusRequest;
import io.lorrevex.onetalk.model.request.UpdateMultipleJunkStatusRequest;
import io.lorrevex.onetalk.model.request.UserIDRequest;
import io.lorrevex.onetalk.model.request.UserRemarksRequest;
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
import io.lorrevex.onetalk.model.response.QuickReplyResponse;
import io.lorrevex.onetalk.model.response.RequestAccessTokenResponse;
import io.lorrevex.onetalk.model.response.RequestTicketResponse;
import io.lorrevex.onetalk.model.response.ResendVerificationEmailResponse;
import io.lorrevex.onetalk.model.response.SendMessageResponse;
import io.lorrevex.onetalk.model.response.UpdateMultipleJunkStatusResponse;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The backend's calls: each one is a POST to the method's own name under ApiManager's base URL.
 * The organization value ApiManager builds as "%s-%s" travels in the Organization header.
 */
public interface ApiService {

    /**
     * Sends no Organization header; apart from the body, the bearer token added by the client is
     * the only value that goes with it.
     */
    @POST("changePassword")
    Observable<TAPBaseResponse<TAPCommonResponse>> changePassword(@Body ChangePasswordRequest request);

    /**
     * Shares its request and response types with checkWhatsAppStatus below, so a caller can switch
     * between the two by changing only the method called.
     */
    @POST("checkWABAAPIStatus")
    Observable<TAPBaseResponse<CheckWhatsAppStatusResponse>> checkWABAAPIStatus(@Header("Organization") String organization, @Body CheckWhatsAppStatusRequest request);

    @POST("checkWhatsAppStatus")
    Observable<TAPBaseResponse<CheckWhatsAppStatusResponse>> checkWhatsAppStatus(@Header("Organization") String organization, @Body CheckWhatsAppStatusRequest request);

    /**
     * The only clock call with a body; clockOut, pauseClock and resumeClock send the header alone,
     * and all four return ClockStatusResponse.
     */
    @POST("clockIn")
    Observable<TAPBaseResponse<ClockStatusResponse>> clockIn(@Header("Organization") String organization, @Body ClockInRequest request);

    @POST("clockOut")
    Observable<TAPBaseResponse<ClockStatusResponse>> clockOut(@Header("Organization") String organization);

    @POST("closeCase")
    Observable<TAPBaseResponse<TAPCommonResponse>> closeCase(@Header("Organization") String organization, @Body CloseCaseRequest request);

    /**
     * Returns its own CloseMultipleCasesResponse, while the single-case closeCase above returns
     * only the common response.
     */
    @POST("closeMultipleCases")
    Observable<TAPBaseResponse<CloseMultipleCasesResponse>> closeMultipleCases(@Header("Organization") String organization, @Body CloseMultipleCasesRequest request);

    @POST("createCaseLabel")
    Observable<TAPBaseResponse<CreateLabelResponse>> createCaseLabel(@Header("Organization") String organization, @Body CreateCaseLabelRequest request);

    @POST("createUserSegment")
    Observable<TAPBaseResponse<CreateUserSegmentResponse>> createUserSegment(@Header("Organization") String organization, @Body CreateUserSegmentRequest request);

    @POST("editUserDetails")
    Observable<TAPBaseResponse<GeneralUserResponse>> editUserDetails(@Header("Organization") String organization, @Body EditUserDetailsRequest request);

    @POST("getActiveAndAuthenticatedChannelList")
    Observable<TAPBaseResponse<ActiveAuthenticatedChannelResponse>> getActiveAndAuthenticatedChannelList(@Header("Organization") String organization);

    @POST("getAgentDetailAndStatus")
    Observable<TAPBaseResponse<GetAgentDetailResponse>> getAgentDetailAndStatus(@Header("Organization") String organization);

    @POST("getAgentList")
    Observable<TAPBaseResponse<GetAgentListResponse>> getAgentList(@Header("Organization") String organization, @Body GetAgentListRequest request);

    /**
     * Returns the same AuthenticatedChannelResponse type as getWABAChannelList, so one handler can
     * read either reply.
     */
    @POST("getAuthenticatedWhatsAppChannel")
    Observable<TAPBaseResponse<AuthenticatedChannelResponse>> getAuthenticatedWhatsAppChannel(@Header("Organization") String organization);

    @POST("getBroadcastDetails")
    Observable<TAPBaseResponse<GetBroadcastDetailsResponse>> getBroadcastDetails(@Header("Organization") String organization, @Body GetBroadcastDetailsRequest request);

    /**
     * IdRequest is also the body of getCaseLog, getTopicDetails, setFirstResponse and one of the
     * takeCaseAsAgent overloads.
     */
    @POST("getCaseDetails")
    Observable<TAPBaseResponse<GetCaseDetailResponse>> getCaseDetails(@Header("Organization") String organization, @Body IdRequest request);

    @POST("getCaseLabelList")
    Observable<TAPBaseResponse<GetCaseLabelListResponse>> getCaseLabelList(@Header("Organization") String organization, @Body GetCaseLabelListRequest request);

    /**
     * getClosedCaseList and getOpenCaseList take the same request and return the same
     * GetCaseListResponse; getUserCaseHistory returns that type too but takes its own request.
     */
    @POST("getCaseList")
    Observable<TAPBaseResponse<GetCaseListResponse>> getCaseList(@Header("Organization") String organization, @Body GetCaseListRequest request);

    @POST("getCaseLog")
    Observable<TAPBaseResponse<GetCaseLogResponse>> getCaseLog(@Header("Organization") String organization, @Body IdRequest request);

    @POST("getClosedCaseList")
    Observable<TAPBaseResponse<GetCaseListResponse>> getClosedCaseList(@Header("Organization") String organization, @Body GetCaseListRequest request);

    @POST("getContactWithPhone")
    Observable<TAPBaseResponse<ContactWithPhoneResponse>> getContactWithPhone(@Header("Organization") String organization, @Body ContactWithPhoneRequest request);

    /**
     * Sends neither an Organization header nor a body; only the bearer token added by the client
     * goes with the request.
     */
    @POST("getCountryList")
    Observable<TAPBaseResponse<CountryListResponse>> getCountryList();

    @POST("getCurrentBalance")
    Observable<TAPBaseResponse<GetCurrentBalanceResponse>> getCurrentBalance(@Header("Organization") String organization);

    @POST("getOpenCaseList")
    Observable<TAPBaseResponse<GetCaseListResponse>> getOpenCaseList(@Header("Organization") String organization, @Body GetCaseListRequest request);

    @Deprecated
    @POST("getOpenCaseListOld")
    Observable<TAPBaseResponse<GetCaseListResponse>> getOpenCaseListOld(@Header("Organization") String organization, @Body GetCaseListRequest request);

    /**
     * Like getCountryList, it takes no parameters, so the request carries no Organization header.
     */
    @POST("getOrganizationList")
    Observable<TAPBaseResponse<GetOrganizationListResponse>> getOrganizationList();

    @POST("getPriceList")
    Observable<TAPBaseResponse<GetPriceListResponse>> getPriceList(@Header("Organization") String organization);

    @POST("getProjectConfigs")
    Observable<TAPBaseResponse<GetProjectConfigsResponse>> getProjectConfigs(@Header("Organization") String organization);

    @POST("getQuickReplyList")
    Observable<TAPBaseResponse<QuickReplyResponse>> getQuickReplyList(@Header("Organization") String organization);

    @POST("getSalesTalkCategoryList")
    Observable<TAPBaseResponse<GetSalesTalkCategoryListResponse>> getSalesTalkCategoryList(@Header("Organization") String organization);

    /**
     * Looks a product up with an IdStringRequest, not the IdRequest that the case and topic
     * lookups use.
     */
    @POST("getSalesTalkProductDetails")
    Observable<TAPBaseResponse<GetSalesTalkProductDetailsResponse>> getSalesTalkProductDetails(@Header("Organization") String organization, @Body IdStringRequest request);

    @POST("getSalesTalkProductList")
    Observable<TAPBaseResponse<GetSalesTalkProductListResponse>> getSalesTalkProductList(@Header("Organization") String organization, @Body GetSalesTalkProductListRequest request);

    @POST("getSalesTalkStatus")
    Observable<TAPBaseResponse<GetSalesTalkStatusResponse>> getSalesTalkStatus(@Header("Organization") String organization);

    @POST("getTopicDetails")
    Observable<TAPBaseResponse<GetTopicDetailResponse>> getTopicDetails(@Header("Organization") String organization, @Body IdRequest request);

    @POST("getTopicList")
    Observable<TAPBaseResponse<GetTopicListResponse>> getTopicList(@Header("Organization") String organization);

    @POST("getUserBroadcastHistory")
    Observable<TAPBaseResponse<GetUserBroadcastHistoryResponse>> getUserBroadcastHistory(@Header("Organization") String organization, @Body UserIDRequest request);

    @POST("getUserCaseHistory")
    Observable<TAPBaseResponse<GetCaseListResponse>> getUserCaseHistory(@Header("Organization") String organization, @Body GetUserCaseHistoryRequest request);

    @POST("getUserSegmentList")
    Observable<TAPBaseResponse<GetUserSegmentListResponse>> getUserSegmentList(@Header("Organization") String organization, @Body GetUserSegmentListRequest request);

    @POST("getWABAChannelList")
    Observable<TAPBaseResponse<AuthenticatedChannelResponse>> getWABAChannelList(@Header("Organization") String organization);

    /**
     * getWABAPhoneNumbers and getWABATemplateList both take a ChannelIDRequest, so one request
     * object can serve both calls.
     */
    @POST("getWABAPhoneNumbers")
    Observable<TAPBaseResponse<GetWABAPhoneNumbersResponse>> getWABAPhoneNumbers(@Header("Organization") String organization, @Body ChannelIDRequest request);

    @POST("getWABATemplateDetails")
    Observable<TAPBaseResponse<GetWABATemplateDetailResponse>> getWABATemplateDetails(@Header("Organization") String organization, @Body GetWABATemplateDetailRequest request);

    @POST("getWABATemplateList")
    Observable<TAPBaseResponse<GetWABATemplateListResponse>> getWABATemplateList(@Header("Organization") String organization, @Body ChannelIDRequest request);

    /**
     * Returns GetCaseDetailResponse, as getCaseDetails, takeCaseAsAgent and updateJunkStatus do,
     * so their replies can be handled the same way.
     */
    @POST("handoverCase")
    Observable<TAPBaseResponse<GetCaseDetailResponse>> handoverCase(@Header("Organization") String organization, @Body HandoverCaseRequest request);

    /**
     * Carries no Organization header and no body; the bearer token added by the client is the only
     * credential sent.
     */
    @POST("logout")
    Observable<TAPBaseResponse<TAPCommonResponse>> logout();

    @POST("pauseClock")
    Observable<TAPBaseResponse<ClockStatusResponse>> pauseClock(@Header("Organization") String organization);

    /**
     * Sends a whole CaseModel as the body, written out field by field by the Jackson converter;
     * updateCaseLabels below does the same.
     */
    @POST("removeCaseLabel")
    Observable<TAPBaseResponse<TAPCommonResponse>> removeCaseLabel(@Header("Organization") String organization, @Body CaseModel request);

    @POST("replyWABAWithTemplateMessage")
    Observable<TAPBaseResponse<TAPCommonResponse>> replyWABAWithTemplateMessage(@Header("Organization") String organization, @Body ReplyWABAWithTemplateMessageRequest request);

    /**
     * Because this call sets Authorization itself, ApiConnection's client leaves the header as
     * given instead of adding the stored access token.
     */
    @POST("requestAccessToken")
    Observable<TAPBaseResponse<RequestAccessTokenResponse>> requestAccessToken(@Header("Authorization") String authorization);

    @POST("requestLorreVexAuthTicket")
    Observable<TAPBaseResponse<RequestTicketResponse>> requestLorreVexAuthTicket(@Header("Organization") String organization);

    /**
     * resetPassword below takes the same EmailRequest and returns the same response type; neither
     * sends the Organization header.
     */
    @POST("resendVerificationEmail")
    Observable<TAPBaseResponse<ResendVerificationEmailResponse>> resendVerificationEmail(@Body EmailRequest request);

    @POST("resetPassword")
    Observable<TAPBaseResponse<ResendVerificationEmailResponse>> resetPassword(@Body EmailRequest request);

    @POST("resumeClock")
    Observable<TAPBaseResponse<ClockStatusResponse>> resumeClock(@Header("Organization") String organization);

    /**
     * Each subscription runs its own request, so subscribing twice to one returned Observable
     * sends the message twice.
     */
    @POST("sendMessage")
    Observable<TAPBaseResponse<SendMessageResponse>> sendMessage(@Header("Organization") String organization, @Body SendMessageRequest request);

    /**
     * sendWABATemplateMessage, sendWhatsAppConversationMessage and updateCaseTopic all return
     * GeneralCaseResponse, unlike sendMessage above.
     */
    @POST("sendWABATemplateMessage")
    Observable<TAPBaseResponse<GeneralCaseResponse>> sendWABATemplateMessage(@Header("Organization") String organization, @Body SendWABATemplateMessageRequest request);

    @POST("sendWhatsAppConversationMessage")
    Observable<TAPBaseResponse<GeneralCaseResponse>> sendWhatsAppConversationMessage(@Header("Organization") String organization, @Body SendWhatsAppMessageRequest request);

    @POST("setAlias")
    Observable<TAPBaseResponse<TAPCommonResponse>> setAlias(@Header("Organization") String organization, @Body SetAliasRequest request);

    @POST("setCaseRemarks")
    Observable<TAPBaseResponse<TAPCommonResponse>> setCaseRemarks(@Header("Organization") String organization, @Body CaseRemarksRequest request);

    @POST("setFirstResponse")
    Observable<TAPBaseResponse<CaseModelResponse>> setFirstResponse(@Header("Organization") String organization, @Body IdRequest request);

    @POST("setUserRemarks")
    Observable<TAPBaseResponse<TAPCommonResponse>> setUserRemarks(@Header("Organization") String organization, @Body UserRemarksRequest request);

    @POST("setUserSegments")
    Observable<TAPBaseResponse<TAPCommonResponse>> setUserSegments(@Header("Organization") String organization, @Body SetUserSegmentsRequest request);

    /**
     * Both overloads post to the same path and differ only in body type; Java picks one from the
     * argument's static type, IdRequest or HandoverCaseRequest.
     */
    @POST("takeCaseAsAgent")
    Observable<TAPBaseResponse<GetCaseDetailResponse>> takeCaseAsAgent(@Header("Organization") String organization, @Body IdRequest request);

    /**
     * Sends the same HandoverCaseRequest body type that handoverCase uses, and returns the same
     * case detail type.
     */
    @POST("takeCaseAsAgent")
    Observable<TAPBaseResponse<GetCaseDetailResponse>> takeCaseAsAgent(@Header("Organization") String organization, @Body HandoverCaseRequest request);

    @POST("updateCaseLabels")
    Observable<TAPBaseResponse<TAPCommonResponse>> updateCaseLabels(@Header("Organization") String organization, @Body CaseModel request);

    @POST("updateCaseTopic")
    Observable<TAPBaseResponse<GeneralCaseResponse>> updateCaseTopic(@Header("Organization") String organization, @Body UpdateCaseTopicRequest request);

    /**
     * The single-case form; updateMultipleJunkStatus below takes its own request and returns its
     * own response type instead of case details.
     */
    @POST("updateJunkStatus")
    Observable<TAPBaseResponse<GetCaseDetailResponse>> updateJunkStatus(@Header("Organization") String organization, @Body UpdateJunkStatusRequest request);

    @POST("updateMultipleJunkStatus")
    Observable<TAPBaseResponse<UpdateMultipleJunkStatusResponse>> updateMultipleJunkStatus(@Header("Organization") String organization, @Body UpdateMultipleJunkStatusRequest request);
}
