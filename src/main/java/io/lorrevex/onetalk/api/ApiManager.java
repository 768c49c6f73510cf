/*
 * Funnels every call this app makes to its backend, and to the Integromat webhooks, through one
 * singleton so that all responses share the same threading and session handling. Each public
 * method builds a request object and formats the authorization value as token and orgKey joined by
 * a hyphen. It then gets an Observable from ApiService, RefreshTokenService or IntegromatService and
 * passes it, with the caller's Subscriber, to execute or one of its variants. execute routes each response
 * through validateResponse, which turns a 401 into a session exception while the user is logged
 * in. It routes failures through validateException, which starts refreshToken, takes the
 * one-second wait branch while a refresh runs, or passes the error on. Two flags on the singleton,
 * isLoggedOut and isRefreshTokenRunning, carry that state between calls, so setLoggedOut(false)
 * must run after login before any refresh can start.
 */
package io.lorrevex.onetalk.api;

import android.util.Base64;
import android.util.Log;

import io.lorrevex.LorreVex.Exception.TAPApiRefreshTokenRunningException;
import io.lorrevex.LorreVex.Exception.TAPApiSessionExpiredException;
import io.lorrevex.LorreVex.Exception.TAPAuthException;
import io.lorrevex.LorreVex.Model.ResponseModel.TAPBaseResponse;
import io.lorrevex.LorreVex.Model.ResponseModel.TAPCommonResponse;
import io.lorrevex.onetalk.activity.LoginActivity;
import io.lorrevex.onetalk.application.OneTalkApplication;
import io.lorrevex.onetalk.helper.DataManager;
import io.lorrevex.onetalk.model.CaseModel;
import io.lorrevex.onetalk.model.RequestParameterListModel;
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
import io.lorrevex.onetalk.model.request.IntegromatSendMessageRequest;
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

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

/**
 * Holds one set of service clients and the two session flags; the constructor is private, so every
 * caller reaches it through getInstance and shares the same state.
 */
public class ApiManager {

    /**
     * Log tag for the 401 traces in validateResponse; it is the simple class name, ApiManager.
     */
    private static final String TAG = ApiManager.class.getSimpleName();
    /**
     * Created on the first getInstance call; getInstance is the only place it is assigned, so the
     * flags below persist for as long as the class stays loaded.
     */
    private static ApiManager instance = null;
    /**
     * Static and independent of the singleton: setApiBaseUrl may run before getInstance, and this
     * class only stores and returns the value.
     */
    private static String apiBaseUrl;
    /**
     * Static like apiBaseUrl; this class only stores and returns it, through setSocketBaseUrl and
     * getSocketBaseUrl.
     */
    private static String socketBaseUrl;
    /**
     * Taken once from ApiConnection in the constructor; every endpoint except the token refresh
     * and the three Integromat sends goes through it.
     */
    private ApiService apiService;
    /**
     * Used only by refreshAccessToken and refreshToken, which send the stored refresh token as a
     * Bearer value.
     */
    private RefreshTokenService refreshTokenService;
    /**
     * Used only by the Messenger, Telegram and Twitter send methods, none of which send the
     * token-orgKey header.
     */
    private IntegromatService integromatService;
    /**
     * Built once by createIOMainThreadScheduler and reused for every call; declared without type
     * arguments so applyIOMainThreadSchedulers can hand it out as any Transformer<T, T>.
     */
    private Observable.Transformer ioToMainThreadSchedulerTransformer;
    /**
     * Starts true, so until setLoggedOut(false) is called validateResponse passes 401 responses
     * through unchanged and validateException never starts a refresh.
     */
    private boolean isLoggedOut = true;
    /**
     * Set true by refreshToken, and cleared only in validateResponse when a later 200 arrives
     * through execute; while true, a 401 becomes a refresh-running exception and validateException
     * takes its wait branch instead of starting a second refresh.
     */
    private boolean isRefreshTokenRunning = false;

    /**
     * Reads the three service clients from ApiConnection's instance once; the references stay
     * fixed for the life of this singleton.
     */
    private ApiManager() {
        ApiConnection apiConnection = ApiConnection.getInstance();
        apiService = apiConnection.getApiService();
        refreshTokenService = apiConnection.getRefreshTokenService();
        integromatService = apiConnection.getIntegromatService();
        // Created here rather than per call, so every request applies the same transformer object.
        ioToMainThreadSchedulerTransformer = createIOMainThreadScheduler();
    }

    /**
     * Returns the shared transformer under the caller's type; the unchecked conversion holds
     * because its lambda only passes schedulers along and never touches the items.
     */
    private <T> Observable.Transformer<T, T> applyIOMainThreadSchedulers() {
        return ioToMainThreadSchedulerTransformer;
    }

    /**
     * Adds a tenth of the file size to a base of 60000. For a file size of 2,000,000 the result is
     * 60000 + 200000 = 260000. Integer division drops the remainder, so a size under 10 adds
     * nothing, and a negative size would bring the result below the base.
     */
    private long calculateTimeOutTimeWithFileSize(long fileSize) {
        return 60000L + (fileSize / 10L);
    }

    /**
     * Builds the lambda every call applies: it passes Schedulers.newThread(), which gives RxJava a
     * fresh thread per unit of work, to subscribeOn, and passes the scheduler from AndroidSchedulers.mainThread() to observeOn.
     */
    private <T> Observable.Transformer<T, T> createIOMainThreadScheduler() {
        return observable -> observable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Main path for endpoints whose body is a TAPBaseResponse. It applies the shared transformer,
     * checks each response with validateResponse using hasHeader true, which may clear
     * isRefreshTokenRunning, and hands each Throwable from the failure path to validateException
     * before subscribe delivers to the subscriber.
     */
    private <T> void execute(
            Observable<? extends T> observable,
            Subscriber<T> subscriber
    ) {
        // validateResponse is chained through flatMap ahead of the handler given to retryWhen, because the
        // session exceptions it raises are exactly the ones validateException looks for.
        observable.compose(applyIOMainThreadSchedulers())
                .flatMap(t -> (Observable<T>) validateResponse(t, true))
                .retryWhen(throwableObservable -> throwableObservable
                        .flatMap((Throwable t) -> validateException(t)))
                .subscribe(subscriber);
    }

    /**
     * Skips both validateResponse and validateException, so the response need not be a
     * TAPBaseResponse (validateResponse would cast it), and a 401 reaches the subscriber with no
     * refresh attempt.
     */
    private <T> void executeWithoutBaseResponse(
            Observable<? extends T> observable,
            Subscriber<T> subscriber
    ) {
        observable.compose(applyIOMainThreadSchedulers())
                .subscribe(subscriber);
    }

    /**
     * Same chain as execute except that hasHeader is false, so a 200 arriving through it never
     * clears isRefreshTokenRunning; a 401 while logged in is still raised as a session exception.
     */
    private <T> void executeWithoutHeaders(
            Observable<? extends T> observable,
            Subscriber<T> subscriber
    ) {
        observable.compose(applyIOMainThreadSchedulers())
                .flatMap(t -> (Observable<T>) validateResponse(t, false))
                .retryWhen(throwableObservable -> throwableObservable
                        .flatMap((Throwable t) -> validateException(t)))
                .subscribe(subscriber);
    }

    /**
     * Returns null until setApiBaseUrl has stored a value.
     */
    public static String getApiBaseUrl() {
        return apiBaseUrl;
    }

    /**
     * Creates the singleton on first use; every later call returns that same object, together with
     * its services and flags.
     */
    public static ApiManager getInstance() {
        if (null == instance) {
            instance = new ApiManager();
        }
        return instance;
    }

    /**
     * Returns null until setSocketBaseUrl has stored a value.
     */
    public static String getSocketBaseUrl() {
        return socketBaseUrl;
    }

    /**
     * Error that validateResponse returns for a 401 while a refresh is already in flight;
     * validateException answers this exception type with the one-second wait.
     */
    private Observable<Throwable> raiseApiRefreshTokenRunningException() {
        return Observable.error(new TAPApiRefreshTokenRunningException());
    }

    /**
     * Copies the server's error message into the exception, so the response passed in must have
     * getError() set, as a 401 reaching validateResponse is expected to.
     */
    private Observable<Throwable> raiseApiSessionExpiredException(TAPBaseResponse baseResponse) {
        return Observable.error(new TAPApiSessionExpiredException(baseResponse.getError().getMessage()));
    }

    /**
     * Writes the static field rather than an instance one, so it takes effect whether or not
     * getInstance has run yet.
     */
    public static void setApiBaseUrl(String apiBaseUrl) {
        ApiManager.apiBaseUrl = apiBaseUrl;
    }

    public static void setSocketBaseUrl(String socketBaseUrl) {
        ApiManager.socketBaseUrl = socketBaseUrl;
    }

    /**
     * Stores the renewed session in DataManager: both tokens, their expiries and the account.
     * Afterwards getRefreshToken returns the new token, which is what lets refreshToken tell a
     * stale 401 apart from one that really ends the session.
     */
    private void updateSession(TAPBaseResponse<RequestAccessTokenResponse> baseResponse) {
        DataManager.getInstance().saveAccessToken(baseResponse.getData().getAccessToken());
        DataManager.getInstance().saveAccessTokenExpiry(baseResponse.getData().getAccessTokenExpiry());
        DataManager.getInstance().saveRefreshToken(baseResponse.getData().getRefreshToken());
        DataManager.getInstance().saveRefreshTokenExpiry(baseResponse.getData().getRefreshTokenExpiry());
        DataManager.getInstance().saveActiveUser(baseResponse.getData().getAccount());
    }

    /**
     * Chooses what a failed call turns into, using both flags. Example: a session exception while
     * logged in with no refresh running starts refreshToken; a second request failing the same way
     * meanwhile finds the flag set and falls into the wait branch instead of starting another
     * refresh. A refresh-running exception takes the wait branch even while logged out. A session
     * exception while logged out, and any other error, goes to the last branch.
     */
    private Observable validateException(Throwable throwable) {
        if (throwable instanceof TAPApiSessionExpiredException && !isRefreshTokenRunning && !isLoggedOut) {
            // refreshToken sets isRefreshTokenRunning before it returns, which is what sends
            // failures arriving at the same time into the next branch.
            return refreshToken();
        } else if (throwable instanceof TAPApiRefreshTokenRunningException
                || (throwable instanceof TAPApiSessionExpiredException && isRefreshTokenRunning && !isLoggedOut)) {
            // Retry after a short delay while the token is being refreshed
            return Observable.just(true).delay(1000, TimeUnit.MILLISECONDS);
        } else {
            // Anything not session related is passed to Observable.error as the original throwable, the same
            // call the raise helpers use for their exceptions.
            return Observable.error(throwable);
        }
    }

    /**
     * Casts each response to TAPBaseResponse and checks its status. A 200 on a call made through
     * execute ends any refresh in progress. A 401 while logged in becomes a refresh-running
     * exception if a refresh is under way, otherwise a session-expired exception. Every other
     * status, and a 401 while logged out, is passed on as the response itself through Observable.just. A
     * response of another type throws ClassCastException here, which is why
     * executeWithoutBaseResponse skips this step.
     */
    private <T> Observable validateResponse(T response, boolean hasHeader) {
        TAPBaseResponse<?> baseResponse = (TAPBaseResponse<?>) response;
        int code = baseResponse.getStatus();

        // Any 200 through execute clears the flag, not only the response to the refresh request
        // itself.
        if (code == 200 && hasHeader && isRefreshTokenRunning) {
            isRefreshTokenRunning = false;
            Log.e("-->", "Refresh Token is not Running");
        }
        // This branch expects a 401 body to carry an error object, since both the log line and
        // raiseApiSessionExpiredException read getError().
        if (code == 401) {
            Log.e(TAG, String.format(String.format("[Err %s - %s] %s", baseResponse.getStatus()
                    , baseResponse.getError().getCode()
                    , baseResponse.getError().getMessage()), code));
            Log.e(TAG, "validateResponse: isLoggedOut " + isLoggedOut);
            // While logged out a 401 is handed to the subscriber as an ordinary response and no
            // refresh is triggered.
            if (!isLoggedOut) {
                if (isRefreshTokenRunning) {
                    Log.e(TAG, "validateResponse: raiseApiRefreshTokenRunningException");
                    return raiseApiRefreshTokenRunningException();
                } else {
                    Log.e(TAG, "validateResponse: raiseApiSessionExpiredException");
                    return raiseApiSessionExpiredException(baseResponse);
                }
            } else {
                return Observable.just(response);
            }
        } else {
            return Observable.just(response);
        }
    }

    /**
     * Sends username and password with no token header, yet still goes through execute, so a 401
     * while logged in is treated as an expired session.
     */
    public void changePassword(
            String username,
            String password,
            Subscriber<TAPBaseResponse<TAPCommonResponse>> callback
    ) {
        Observable<TAPBaseResponse<TAPCommonResponse>> changePassword = apiService.changePassword(
                new ChangePasswordRequest(username, password));
        execute(changePassword, callback);
    }

    /**
     * The authorization value joins token and orgKey with a hyphen: token abc and orgKey xyz give
     * abc-xyz. Every method below that takes both uses this same form.
     */
    public void checkWABAAPIStatus(
            String token,
            String orgKey,
            String senderPhone,
            Integer channelId,
            Subscriber<TAPBaseResponse<CheckWhatsAppStatusResponse>> callback
    ) {
        CheckWhatsAppStatusRequest request = new CheckWhatsAppStatusRequest(senderPhone, channelId);
        Observable<TAPBaseResponse<CheckWhatsAppStatusResponse>> checkWABAAPIStatusObservable =
                apiService.checkWABAAPIStatus(String.format("%s-%s", token, orgKey), request);
        execute(checkWABAAPIStatusObservable, callback);
    }

    /**
     * Builds the same CheckWhatsAppStatusRequest as checkWABAAPIStatus, with the phone number in
     * place of the sender phone, but sends it to a different ApiService endpoint.
     */
    public void checkWhatsAppStatus(
            String token,
            String orgKey,
            String phoneNumber,
            Integer channelId,
            Subscriber<TAPBaseResponse<CheckWhatsAppStatusResponse>> callback
    ) {
        Observable<TAPBaseResponse<CheckWhatsAppStatusResponse>> checkWhatsAppStatusObservable =
                apiService.checkWhatsAppStatus(
                        String.format("%s-%s", token, orgKey),
                        new CheckWhatsAppStatusRequest(phoneNumber, channelId));
        execute(checkWhatsAppStatusObservable, callback);
    }

    /**
     * Sends isOnBreak as the only body field; clockOut, pauseClock and resumeClock send no body at
     * all, only the header.
     */
    public void clockIn(
            String token,
            String orgKey,
            boolean isOnBreak,
            Subscriber<TAPBaseResponse<ClockStatusResponse>> subscriber
    ) {
        Observable<TAPBaseResponse<ClockStatusResponse>> clockIn =
                apiService.clockIn(
                        String.format("%s-%s", token, orgKey),
                        new ClockInRequest(isOnBreak));
        execute(clockIn, subscriber);
    }

    public void clockOut(
            String token,
            String orgKey,
            Subscriber<TAPBaseResponse<ClockStatusResponse>> subscriber
    ) {
        Observable<TAPBaseResponse<ClockStatusResponse>> clockOut =
                apiService.clockOut(String.format("%s-%s", token, orgKey));
        execute(clockOut, subscriber);
    }

    /**
     * Single-case form; resolved applies to just this case id.
     */
    public void closeCase(String token, String orgKey, Integer caseId, boolean resolved, Subscriber<TAPBaseResponse<TAPCommonResponse>> subscriber) {
        Observable<TAPBaseResponse<TAPCommonResponse>> closeCase =
                apiService.closeCase(String.format("%s-%s", token, orgKey), new CloseCaseRequest(caseId, resolved));
        execute(closeCase, subscriber);
    }

    /**
     * Every id in the list shares one resolved value, so closing some cases as resolved and others
     * not takes one call per group.
     */
    public void closeMultipleCases(
            String token,
            String orgKey,
            ArrayList<Integer> caseId,
            boolean resolved,
            Subscriber<TAPBaseResponse<CloseMultipleCasesResponse>> callback
    ) {
        Observable<TAPBaseResponse<CloseMultipleCasesResponse>> closeMultipleCases =
                apiService.closeMultipleCases(String.format("%s-%s", token, orgKey), new CloseMultipleCasesRequest(caseId, resolved));
        execute(closeMultipleCases, callback);
    }

    /**
     * Builds CreateCaseLabelRequest with a fixed empty string between title and color, so callers
     * cannot set that field through this method.
     */
    public void createCaseLabel(
            String token,
            String orgKey,
            String title,
            String color,
            Subscriber<TAPBaseResponse<CreateLabelResponse>> callback
    ) {
        Observable<TAPBaseResponse<CreateLabelResponse>> createCaseLabel = apiService.createCaseLabel(String.format("%s-%s", token, orgKey), new CreateCaseLabelRequest(title, "", color));
        execute(createCaseLabel, callback);
    }

    /**
     * Only the segment name is sent; the response type is CreateUserSegmentResponse rather than
     * the common response.
     */
    public void createUserSegment(
            String token,
            String orgKey,
            String name,
            Subscriber<TAPBaseResponse<CreateUserSegmentResponse>> callback
    ) {
        Observable<TAPBaseResponse<CreateUserSegmentResponse>> createUserSegment =
                apiService.createUserSegment(String.format("%s-%s", token, orgKey), new CreateUserSegmentRequest(name));
        execute(createUserSegment, callback);
    }

    /**
     * All seven fields go into one EditUserDetailsRequest in the order given, and a null argument
     * is passed into the request as it is.
     */
    public void editUserDetails(String token, String orgKey, String fullName, String email,
                                String phone, String countryCode, String city, String address, String bio,
                                Subscriber<TAPBaseResponse<GeneralUserResponse>> callback
    ) {
        Observable<TAPBaseResponse<GeneralUserResponse>> editUserDetails =
                apiService.editUserDetails(String.format("%s-%s", token, orgKey), new EditUserDetailsRequest(fullName, email, phone, countryCode, city, address, bio));
        execute(editUserDetails, callback);
    }

    /**
     * Header-only request with no body, like the agent detail, balance, price list, config, quick
     * reply, SalesTalk status and topic list calls.
     */
    public void getActiveAndAuthenticatedChannelList(
            String token,
            String orgKey,
            Subscriber<TAPBaseResponse<ActiveAuthenticatedChannelResponse>> callback
    ) {
        Observable<TAPBaseResponse<ActiveAuthenticatedChannelResponse>> getActiveAndAuthenticatedChannelList =
                apiService.getActiveAndAuthenticatedChannelList(String.format("%s-%s", token, orgKey));
        execute(getActiveAndAuthenticatedChannelList, callback);
    }

    public void getAgentDetailAndStatus(
            String token,
            String orgKey,
            Subscriber<TAPBaseResponse<GetAgentDetailResponse>> callback
    ) {
        Observable<TAPBaseResponse<GetAgentDetailResponse>> getAgentDetailAndStatus =
                apiService.getAgentDetailAndStatus(String.format("%s-%s", token, orgKey));
        execute(getAgentDetailAndStatus, callback);
    }

    /**
     * Only the page number is sent; the page size is left unset here, unlike getContactWithPhone,
     * which fixes it.
     */
    public void getAgentList(
            String token,
            String orgKey,
            int page,
            Subscriber<TAPBaseResponse<GetAgentListResponse>> callback
    ) {
        Observable<TAPBaseResponse<GetAgentListResponse>> getAgentList =
                apiService.getAgentList(String.format("%s-%s", token, orgKey), new GetAgentListRequest(page));
        execute(getAgentList, callback);
    }

    /**
     * Returns the same AuthenticatedChannelResponse type as getWABAChannelList but calls a
     * different ApiService endpoint.
     */
    public void getAuthenticatedWhatsAppChannel(
            String token,
            String orgKey,
            Subscriber<TAPBaseResponse<AuthenticatedChannelResponse>> callback) {
        Observable<TAPBaseResponse<AuthenticatedChannelResponse>> getWABAAuthenticatedChannel =
                apiService.getAuthenticatedWhatsAppChannel(String.format("%s-%s", token, orgKey));
        execute(getWABAAuthenticatedChannel, callback);
    }

    /**
     * Paged by page and limit; broadcastId is a long, while case ids elsewhere in this class are
     * Integer or int.
     */
    public void getBroadcastDetails(
            String token,
            String orgKey,
            long broadcastId,
            int page,
            int limit,
            Subscriber<TAPBaseResponse<GetBroadcastDetailsResponse>> callback
    ) {
        Observable<TAPBaseResponse<GetBroadcastDetailsResponse>> getBroadcastDetails =
                apiService.getBroadcastDetails(String.format("%s-%s", token, orgKey), new GetBroadcastDetailsRequest(broadcastId, page, limit));
        execute(getBroadcastDetails, callback);
    }

    /**
     * Wraps the case id in IdRequest, the same body used by getCaseLog, getTopicDetails,
     * setFirstResponse and the single-id takeCaseAsAgent.
     */
    public void getCaseDetails(String token, String orgKey, Integer caseId, Subscriber<TAPBaseResponse<GetCaseDetailResponse>> callback) {
        Observable<TAPBaseResponse<GetCaseDetailResponse>> getCaseDetail =
                apiService.getCaseDetails(String.format("%s-%s", token, orgKey), new IdRequest(caseId));
        execute(getCaseDetail, callback);
    }

    public void getCaseLabelList(
            String token,
            String orgKey,
            String name,
            Subscriber<TAPBaseResponse<GetCaseLabelListResponse>> callback
    ) {
        Observable<TAPBaseResponse<GetCaseLabelListResponse>> getCaseLabelList = apiService.getCaseLabelList(String.format("%s-%s", token, orgKey), new GetCaseLabelListRequest(name));
        execute(getCaseLabelList, callback);
    }

    /**
     * Sends the caller's prebuilt request as it is; getOpenCaseList and getClosedCaseList take the
     * same request type but call their own endpoints.
     */
    public void getCaseList(
            String token,
            String orgKey,
            GetCaseListRequest requestParams,
            Subscriber<TAPBaseResponse<GetCaseListResponse>> subscriber
    ) {
        Observable<TAPBaseResponse<GetCaseListResponse>> getCaseList =
                apiService.getCaseList(String.format("%s-%s", token, orgKey), requestParams);
        execute(getCaseList, subscriber);
    }

    public void getCaseLog(String token, String orgKey, Integer caseId, Subscriber<TAPBaseResponse<GetCaseLogResponse>> callback) {
        Observable<TAPBaseResponse<GetCaseLogResponse>> getCaseLog =
                apiService.getCaseLog(String.format("%s-%s", token, orgKey), new IdRequest(caseId));
        execute(getCaseLog, callback);
    }

    public void getClosedCaseList(
            String token,
            String orgKey,
            GetCaseListRequest requestParams,
            Subscriber<TAPBaseResponse<GetCaseListResponse>> subscriber
    ) {
        Observable<TAPBaseResponse<GetCaseListResponse>> getClosedCaseList =
                apiService.getClosedCaseList(String.format("%s-%s", token, orgKey), requestParams);
        execute(getClosedCaseList, subscriber);
    }

    /**
     * Page size is fixed at 50 in the request; callers choose only the phone and the page.
     */
    public void getContactWithPhone(
            String token,
            String orgKey,
            String phone,
            int page,
            Subscriber<TAPBaseResponse<ContactWithPhoneResponse>> callback
    ) {
        Observable<TAPBaseResponse<ContactWithPhoneResponse>> getContactWithPhone =
                apiService.getContactWithPhone(String.format("%s-%s", token, orgKey),
                        new ContactWithPhoneRequest(phone, page, 50));

        execute(getContactWithPhone, callback);
    }

    /**
     * No header and no body, but it still passes through execute and its 401 handling.
     */
    public void getCountryList(
            Subscriber<TAPBaseResponse<CountryListResponse>> callback
    ) {
        Observable<TAPBaseResponse<CountryListResponse>> getCountryList =
                apiService.getCountryList();
        execute(getCountryList, callback);
    }

    public void getCurrentBalance(
            String token,
            String orgKey,
            Subscriber<TAPBaseResponse<GetCurrentBalanceResponse>> callback
    ) {
        Observable<TAPBaseResponse<GetCurrentBalanceResponse>> getCurrentBalance = apiService.getCurrentBalance(String.format("%s-%s", token, orgKey));
        execute(getCurrentBalance, callback);
    }

    public void getOpenCaseList(
            String token,
            String orgKey,
            GetCaseListRequest requestParams,
            Subscriber<TAPBaseResponse<GetCaseListResponse>> subscriber
    ) {
        Observable<TAPBaseResponse<GetCaseListResponse>> getCaseList =
                apiService.getOpenCaseList(String.format("%s-%s", token, orgKey), requestParams);
        execute(getCaseList, subscriber);
    }

    /**
     * Builds the request from a keyword alone through GetCaseListRequest's one-argument
     * constructor, whereas getOpenCaseList takes a full request from the caller.
     */
    @Deprecated
    public void getOpenCaseListOld(
            String token,
            String orgKey,
            String keyword,
            Subscriber<TAPBaseResponse<GetCaseListResponse>> subscriber
    ) {
        Observable<TAPBaseResponse<GetCaseListResponse>> getCaseListOld =
                apiService.getOpenCaseListOld(String.format("%s-%s", token, orgKey), new GetCaseListRequest(keyword));
        execute(getCaseListOld, subscriber);
    }

    /**
     * Sent without the token-orgKey header, like getCountryList.
     */
    public void getOrganizationList(
            Subscriber<TAPBaseResponse<GetOrganizationListResponse>> callback
    ) {
        Observable<TAPBaseResponse<GetOrganizationListResponse>> getOrganizationList =
                apiService.getOrganizationList();
        execute(getOrganizationList, callback);
    }

    public void getPriceList(String token, String orgKey, Subscriber<TAPBaseResponse<GetPriceListResponse>> callback) {
        Observable<TAPBaseResponse<GetPriceListResponse>> getPriceList = apiService.getPriceList(String.format("%s-%s", token, orgKey));
        execute(getPriceList, callback);
    }

    public void getProjectConfigs(String token, String orgKey, Subscriber<TAPBaseResponse<GetProjectConfigsResponse>> callback) {
        Observable<TAPBaseResponse<GetProjectConfigsResponse>> projectConfigsObservable =
                apiService.getProjectConfigs(String.format("%s-%s", token, orgKey));
        execute(projectConfigsObservable, callback);
    }

    public void getQuickReplyList(String token, String orgKey, Subscriber<TAPBaseResponse<QuickReplyResponse>> callback) {
        Observable<TAPBaseResponse<QuickReplyResponse>> getQuickReplyListObservable =
                apiService.getQuickReplyList(String.format("%s-%s", token, orgKey));
        execute(getQuickReplyListObservable, callback);
    }

    public void getSalesTalkCategoryList(
            String token,
            String orgKey,
            Subscriber<TAPBaseResponse<GetSalesTalkCategoryListResponse>> callback
    ) {
        Observable<TAPBaseResponse<GetSalesTalkCategoryListResponse>> getSalesTalkCategoryListObservable =
                apiService.getSalesTalkCategoryList(String.format("%s-%s", token, orgKey));
        execute(getSalesTalkCategoryListObservable, callback);
    }

    /**
     * The product id is a String, so it goes into IdStringRequest rather than IdRequest.
     */
    public void getSalesTalkProductDetails(
            String token,
            String orgKey,
            String productId,
            Subscriber<TAPBaseResponse<GetSalesTalkProductDetailsResponse>> callback
    ) {
        Observable<TAPBaseResponse<GetSalesTalkProductDetailsResponse>> getProductDetailsObservable =
                apiService.getSalesTalkProductDetails(String.format("%s-%s", token, orgKey), new IdStringRequest(productId));
        execute(getProductDetailsObservable, callback);
    }

    /**
     * Sends the caller's prebuilt product list request unchanged.
     */
    public void getSalesTalkProductList(
            String token,
            String orgKey,
            GetSalesTalkProductListRequest requestParams,
            Subscriber<TAPBaseResponse<GetSalesTalkProductListResponse>> callback
    ) {
        Observable<TAPBaseResponse<GetSalesTalkProductListResponse>> getSalesTalkProductListObservable =
                apiService.getSalesTalkProductList(String.format("%s-%s", token, orgKey), requestParams);
        execute(getSalesTalkProductListObservable, callback);
    }

    public void getSalesTalkStatus(
            String token,
            String orgKey,
            Subscriber<TAPBaseResponse<GetSalesTalkStatusResponse>> callback
    ) {
        Observable<TAPBaseResponse<GetSalesTalkStatusResponse>> getSalesTalkStatusObservable =
                apiService.getSalesTalkStatus(String.format("%s-%s", token, orgKey));
        execute(getSalesTalkStatusObservable, callback);
    }

    public void getTopicDetails(String token, String orgKey, Integer topicId, Subscriber<TAPBaseResponse<GetTopicDetailResponse>> callback) {
        Observable<TAPBaseResponse<GetTopicDetailResponse>> getTopicDetails =
                apiService.getTopicDetails(String.format("%s-%s", token, orgKey), new IdRequest(topicId));
        execute(getTopicDetails, callback);
    }

    public void getTopicList(String token, String orgKey, Subscriber<TAPBaseResponse<GetTopicListResponse>> callback) {
        Observable<TAPBaseResponse<GetTopicListResponse>> getTopicList = apiService.getTopicList(String.format("%s-%s", token, orgKey));
        execute(getTopicList, callback);
    }

    /**
     * The user id is a String here and is wrapped in UserIDRequest.
     */
    public void getUserBroadcastHistory(
            String token,
            String orgKey,
            String userId,
            Subscriber<TAPBaseResponse<GetUserBroadcastHistoryResponse>> callback
    ) {
        Observable<TAPBaseResponse<GetUserBroadcastHistoryResponse>> getUserBroadcastHistory =
                apiService.getUserBroadcastHistory(String.format("%s-%s", token, orgKey), new UserIDRequest(userId));
        execute(getUserBroadcastHistory, callback);
    }

    /**
     * Answers with the same GetCaseListResponse type as the case list calls, so one subscriber
     * type serves both.
     */
    public void getUserCaseHistory(
            String token,
            String orgKey,
            GetUserCaseHistoryRequest requestParams,
            Subscriber<TAPBaseResponse<GetCaseListResponse>> subscriber
    ) {
        Observable<TAPBaseResponse<GetCaseListResponse>> getUserCaseHistory = apiService.getUserCaseHistory(String.format("%s-%s", token, orgKey), requestParams);
        execute(getUserCaseHistory, subscriber);
    }

    /**
     * Keyword, page and limit are all sent in one GetUserSegmentListRequest.
     */
    public void getUserSegmentList(
            String token,
            String orgKey,
            String keyword,
            int page,
            int limit,
            Subscriber<TAPBaseResponse<GetUserSegmentListResponse>> callback
    ) {
        Observable<TAPBaseResponse<GetUserSegmentListResponse>> getUserSegmentList =
                apiService.getUserSegmentList(String.format("%s-%s", token, orgKey), new GetUserSegmentListRequest(keyword, page, limit));
        execute(getUserSegmentList, callback);
    }

    public void getWABAChannelList(
            String token,
            String orgKey,
            Subscriber<TAPBaseResponse<AuthenticatedChannelResponse>> callback) {
        Observable<TAPBaseResponse<AuthenticatedChannelResponse>> getWABAChannelList =
                apiService.getWABAChannelList(String.format("%s-%s", token, orgKey));
        execute(getWABAChannelList, callback);
    }

    /**
     * Uses the same ChannelIDRequest body as getWABATemplateList.
     */
    public void getWABAPhoneNumbers(
            String token,
            String orgKey,
            int channelId,
            Subscriber<TAPBaseResponse<GetWABAPhoneNumbersResponse>> callback
    ) {
        Observable<TAPBaseResponse<GetWABAPhoneNumbersResponse>> getWABAPhoneNumbers =
                apiService.getWABAPhoneNumbers(String.format("%s-%s", token, orgKey), new ChannelIDRequest(channelId));
        execute(getWABAPhoneNumbers, callback);
    }

    /**
     * A template is identified by both channel and template id, and the two go into one request.
     */
    public void getWABATemplateDetails(
            String token,
            String orgKey,
            int channelId,
            int templateId,
            Subscriber<TAPBaseResponse<GetWABATemplateDetailResponse>> callback) {
        Observable<TAPBaseResponse<GetWABATemplateDetailResponse>> getWABATemplateDetails =
                apiService.getWABATemplateDetails(String.format("%s-%s", token, orgKey),
                        new GetWABATemplateDetailRequest(channelId, templateId)
                );
        execute(getWABATemplateDetails, callback);
    }

    public void getWABATemplateList(
            String token,
            String orgKey,
            int channelId,
            Subscriber<TAPBaseResponse<GetWABATemplateListResponse>> callback) {
        Observable<TAPBaseResponse<GetWABATemplateListResponse>> getWABATemplateList =
                apiService.getWABATemplateList(
                        String.format("%s-%s", token, orgKey),
                        new ChannelIDRequest(channelId));
        execute(getWABATemplateList, callback);
    }

    /**
     * Moves a case from fromAgentId to toAgentId; the two-id takeCaseAsAgent builds the same
     * request type with the active agent as the target.
     */
    public void handoverCase(
            String token,
            String orgKey,
            Integer caseId,
            Integer fromAgentId,
            Integer toAgentId,
            Subscriber<TAPBaseResponse<GetCaseDetailResponse>> callback
    ) {
        Observable<TAPBaseResponse<GetCaseDetailResponse>> handoverCaseObservable =
                apiService.handoverCase(String.format("%s-%s", token, orgKey), new HandoverCaseRequest(caseId, fromAgentId, toAgentId));
        execute(handoverCaseObservable, callback);
    }

    /**
     * Reports the flag that gates all refresh handling; it stays true from construction until
     * setLoggedOut(false) is called.
     */
    public boolean isLoggedOut() {
        return isLoggedOut;
    }

    /**
     * Sends no token header and does not change isLoggedOut; setLoggedOut is the only writer of
     * that flag.
     */
    public void logout(Subscriber<TAPBaseResponse<TAPCommonResponse>> callback) {
        Observable<TAPBaseResponse<TAPCommonResponse>> logout = apiService.logout();
        execute(logout, callback);
    }

    public void pauseClock(String token, String orgKey, Subscriber<TAPBaseResponse<ClockStatusResponse>> subscriber) {
        Observable<TAPBaseResponse<ClockStatusResponse>> pauseClock =
                apiService.pauseClock(String.format("%s-%s", token, orgKey));
        execute(pauseClock, subscriber);
    }

    /**
     * Sends the stored refresh token as a Bearer value but, unlike refreshToken, neither sets
     * isRefreshTokenRunning nor saves the new tokens; the callback receives the raw response.
     * Because it goes through execute, a 401 here while logged in becomes a session exception and
     * can start refreshToken.
     */
    public void refreshAccessToken(Subscriber<TAPBaseResponse<RequestAccessTokenResponse>> callback) {
        Observable<TAPBaseResponse<RequestAccessTokenResponse>> refreshAccessToken =
                refreshTokenService.refreshAccessToken("Bearer " + DataManager.getInstance().getRefreshToken());
        execute(refreshAccessToken, callback);
    }

    /**
     * Renews the session for validateExceptions's refresh branch. On a 200 the new tokens are
     * saved through updateSession. On a 401 it compares the token it started with against the one
     * now stored. If they match, no newer session exists, so all app data is cleared and
     * LoginActivity is started. If they differ, another refresh has already saved a new token, and
     * the user stays logged in. Any answer but a 200 ends the original request with its error.
     */
    public Observable<TAPBaseResponse<RequestAccessTokenResponse>> refreshToken() {
        // Captured before the request so that the 401 branch can detect whether another refresh
        // replaced the token in the meantime.
        String refreshToken = DataManager.getInstance().getRefreshToken();
        // Raised before the request goes out, so failures that arrive while it runs see the flag
        // at once.
        isRefreshTokenRunning = true;
        return refreshTokenService.refreshAccessToken(String.format("Bearer %s", DataManager.getInstance().getRefreshToken()))
                .compose(applyIOMainThreadSchedulers())
                .doOnNext((TAPBaseResponse<RequestAccessTokenResponse> baseResponse) -> {
                    Throwable throwable;
                    // The lambda given to doOnNext inspects each refresh response by status; only a 401
                    // whose token is still current leads to clearing the data.
                    if (200 == baseResponse.getStatus()) {
                        updateSession(baseResponse);
                        // Passing the response on sends the original request again.
                        return;
                    } else if (401 == baseResponse.getStatus()) {
                        if (refreshToken.equals(DataManager.getInstance().getRefreshToken())) {
                            OneTalkApplication.Companion.clearAllData();
                            LoginActivity.Companion.start(OneTalkApplication.getContext(), true);
                            // Returns without building an exception, since the session data has
                            // already been cleared and login started.
                            return;
                        } else {
                            throwable = new TAPAuthException(baseResponse.getError().getMessage());
                        }
                    } else {
                        throwable = new TAPAuthException(baseResponse.getError().getMessage());
                    }
                    // Thrown, the error ends the original request instead of retrying it.
                    throw Exceptions.propagate(throwable);
                })
                .doOnError(throwable -> {
                    isRefreshTokenRunning = false;
                });
    }

    /**
     * Sends CaseModel(caseId, labelIds) as the body, the same shape updateCaseLabels sends to its
     * own endpoint.
     */
    public void removeCaseLabel(String token, String orgKey, int caseId, ArrayList<Integer> labelIds, Subscriber<TAPBaseResponse<TAPCommonResponse>> callback) {
        Observable<TAPBaseResponse<TAPCommonResponse>> removeCaseLabel = apiService.removeCaseLabel(String.format("%s-%s", token, orgKey),
                new CaseModel(caseId, labelIds));
        execute(removeCaseLabel, callback);
    }

    /**
     * Replies inside an existing case, so it carries caseId; sendWABATemplateMessage works from a
     * recipient and template language instead and answers with GeneralCaseResponse.
     */
    public void replyWABAWithTemplateMessage(
            String token,
            String orgKey,
            int channelId,
            long caseId,
            int templateId,
            String to,
            RequestParameterListModel requestParameterList,
            String text,
            Subscriber<TAPBaseResponse<TAPCommonResponse>> callback
    ) {
        ReplyWABAWithTemplateMessageRequest sendWABAWithTemplateMessageRequest =
                new ReplyWABAWithTemplateMessageRequest(channelId, caseId, templateId, to, requestParameterList, text);
        Observable<TAPBaseResponse<TAPCommonResponse>> replyWABAWithTemplateMessage =
                apiService.replyWABAWithTemplateMessage(String.format("%s-%s", token, orgKey), sendWABAWithTemplateMessageRequest);
        execute(replyWABAWithTemplateMessage, callback);
    }

    /**
     * Builds an HTTP Basic header: clientId and clientSecret joined by a colon, so id and pw give
     * id:pw, then Base64 encoded. NO_WRAP keeps the encoded text on one line, because a line break
     * inside a header value would break the header. getBytes() uses the platform default charset,
     * which on Android is UTF-8.
     */
    public void requestAccessToken(
            String clientId,
            String clientSecret,
            Subscriber<TAPBaseResponse<RequestAccessTokenResponse>> callback
    ) {
        String credentials = clientId + ":" + clientSecret;
        String header = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        Observable<TAPBaseResponse<RequestAccessTokenResponse>> requestAccessToken = apiService.requestAccessToken(header);
        execute(requestAccessToken, callback);
    }

    /**
     * Header-only request; its RequestTicketResponse goes to the callback unchanged unless
     * validateResponse raises on a 401.
     */
    public void requestLorreVexAuthTicket(
            String token,
            String orgKey,
            Subscriber<TAPBaseResponse<RequestTicketResponse>> callback
    ) {
        Observable<TAPBaseResponse<RequestTicketResponse>> requestLorreVexAuthTicket = apiService.requestLorreVexAuthTicket(String.format("%s-%s", token, orgKey));
        execute(requestLorreVexAuthTicket, callback);
    }

    /**
     * Sends only the email, without the token header; resetPassword builds the same EmailRequest
     * and answers with the same response type.
     */
    public void resendVerificationEmail(
            String email,
            Subscriber<TAPBaseResponse<ResendVerificationEmailResponse>> callback
    ) {
        Observable<TAPBaseResponse<ResendVerificationEmailResponse>> resendVerificationEmail =
                apiService.resendVerificationEmail(new EmailRequest(email));
        execute(resendVerificationEmail, callback);
    }

    public void resetPassword(
            String email,
            Subscriber<TAPBaseResponse<ResendVerificationEmailResponse>> callback
    ) {
        Observable<TAPBaseResponse<ResendVerificationEmailResponse>> resetPassword =
                apiService.resetPassword(new EmailRequest(email));
        execute(resetPassword, callback);
    }

    /**
     * Header-only, like pauseClock and clockOut; there is no body to say which state to resume.
     */
    public void resumeClock(String token, String orgKey, Subscriber<TAPBaseResponse<ClockStatusResponse>> subscriber) {
        Observable<TAPBaseResponse<ClockStatusResponse>> resumeClock =
                apiService.resumeClock(String.format("%s-%s", token, orgKey));
        execute(resumeClock, subscriber);
    }

    /**
     * All eight values go into SendMessageRequest in the given order; createdTime is a Long, so a
     * null passes through unchanged.
     */
    public void sendMessage(
            String token,
            String orgKey,
            Integer channelId,
            Long createdTime,
            String body,
            String name,
            String number,
            String integration,
            String uid,
            String hsm,
            Subscriber<TAPBaseResponse<SendMessageResponse>> callback
    ) {
        Observable<TAPBaseResponse<SendMessageResponse>> sendMessage = apiService.sendMessage(
                String.format("%s-%s", token, orgKey),
                new SendMessageRequest(channelId, createdTime, body, name, number, integration, uid, hsm));
        execute(sendMessage, callback);
    }

    /**
     * Goes to IntegromatService instead of ApiService and carries no token header.
     * sendTelegramMessage and sendTwitterMessage build the same IntegromatSendMessageRequest for
     * their own endpoints. All three still pass through execute, so the reply has to be a
     * TAPBaseResponse.
     */
    public void sendMessengerMessage(
            String senderId,
            String messageText,
            Subscriber<TAPBaseResponse<TAPCommonResponse>> callback
    ) {
        Observable<TAPBaseResponse<TAPCommonResponse>> sendMessengerMessage =
                integromatService.sendMessengerMessage(new IntegromatSendMessageRequest(senderId, messageText));
        execute(sendMessengerMessage, callback);
    }

    public void sendTelegramMessage(
            String senderId,
            String messageText,
            Subscriber<TAPBaseResponse<TAPCommonResponse>> callback
    ) {
        Observable<TAPBaseResponse<TAPCommonResponse>> sendTelegramMessage =
                integromatService.sendTelegramMessage(new IntegromatSendMessageRequest(senderId, messageText));
        execute(sendTelegramMessage, callback);
    }

    public void sendTwitterMessage(
            String senderId,
            String messageText,
            Subscriber<TAPBaseResponse<TAPCommonResponse>> callback
    ) {
        Observable<TAPBaseResponse<TAPCommonResponse>> sendTwitterMessage =
                integromatService.sendTwitterMessage(new IntegromatSendMessageRequest(senderId, messageText));
        execute(sendTwitterMessage, callback);
    }

    /**
     * Starts a conversation from a template: the recipient, template, language id and code,
     * parameters and optional document URL all go into one request.
     */
    public void sendWABATemplateMessage(
            String token, String orgKey,
            int channelId,
            String to,
            int templateId,
            String name,
            int languageId,
            String languageCode,
            RequestParameterListModel requestParameterList,
            String mediaUrlDocument,
            Subscriber<TAPBaseResponse<GeneralCaseResponse>> callback) {
        SendWABATemplateMessageRequest sendWABATemplateMessageRequest =
                new SendWABATemplateMessageRequest(channelId, to, templateId, name, languageId, languageCode, requestParameterList, mediaUrlDocument);
        Observable<TAPBaseResponse<GeneralCaseResponse>> sendWABATemplateMessage =
                apiService.sendWABATemplateMessage(
                        String.format("%s-%s", token, orgKey),
                        sendWABATemplateMessageRequest);
        execute(sendWABATemplateMessage, callback);
    }

    /**
     * Free-form WhatsApp send; session and channelId are Integer, so either may be null in the
     * request.
     */
    public void sendWhatsAppConversationMessage(
            String token, String orgKey,
            String to,
            String text,
            String mediaUrlDocument,
            String mediaTypeDocument,
            String fileDocumentName,
            Integer session,
            Integer channelId,
            String contactRecord,
            Subscriber<TAPBaseResponse<GeneralCaseResponse>> callback
    ) {
        SendWhatsAppMessageRequest sendWhatsAppMessageRequest =
                new SendWhatsAppMessageRequest(to, text, mediaUrlDocument, mediaTypeDocument, fileDocumentName, session, channelId, contactRecord);
        Observable<TAPBaseResponse<GeneralCaseResponse>> sendWhatsAppMessage =
                apiService.sendWhatsAppConversationMessage(
                        String.format("%s-%s", token, orgKey), sendWhatsAppMessageRequest
                );
        execute(sendWhatsAppMessage, callback);
    }

    /**
     * Sends the alias as a name and value pair in SetAliasRequest.
     */
    public void setAlias(
            String token,
            String orgKey,
            String name,
            String value,
            Subscriber<TAPBaseResponse<TAPCommonResponse>> callback
    ) {
        SetAliasRequest setAliasRequest = new SetAliasRequest(name, value);
        Observable<TAPBaseResponse<TAPCommonResponse>> setAlias = apiService.setAlias(String.format("%s-%s", token, orgKey), setAliasRequest);
        execute(setAlias, callback);
    }

    /**
     * value is parsed as an int before anything is sent, so "42" becomes 42, while a non-numeric,
     * empty or null value throws NumberFormatException on the calling thread and no request is
     * made.
     */
    public void setCaseRemarks(
            String token,
            String orgKey,
            String remarks,
            String value,
            Subscriber<TAPBaseResponse<TAPCommonResponse>> callback
    ) {
        CaseRemarksRequest caseRemarksRequest = new CaseRemarksRequest(remarks, Integer.parseInt(value));
        Observable<TAPBaseResponse<TAPCommonResponse>> setCaseRemarks = apiService.setCaseRemarks(String.format("%s-%s", token, orgKey), caseRemarksRequest);
        execute(setCaseRemarks, callback);
    }

    /**
     * Uses the same IdRequest body as getCaseDetails, but answers with CaseModelResponse.
     */
    public void setFirstResponse(String token, String orgKey, int caseId, Subscriber<TAPBaseResponse<CaseModelResponse>> callback) {
        Observable<TAPBaseResponse<CaseModelResponse>> setFirstResponse = apiService.setFirstResponse(String.format("%s-%s", token, orgKey), new IdRequest(caseId));
        execute(setFirstResponse, callback);
    }

    /**
     * The only writer of isLoggedOut; false enables the refresh path in validateResponse and
     * validateException, and true turns it off.
     */
    public void setLoggedOut(boolean loggedOut) {
        isLoggedOut = loggedOut;
    }

    /**
     * Unlike setCaseRemarks, value is sent as a String without any parsing.
     */
    public void setUserRemarks(
            String token,
            String orgKey,
            String name,
            String value,
            Subscriber<TAPBaseResponse<TAPCommonResponse>> callback
    ) {
        UserRemarksRequest userRemarksRequest = new UserRemarksRequest(name, value);
        Observable<TAPBaseResponse<TAPCommonResponse>> setUserRemarks = apiService.setUserRemarks(String.format("%s-%s", token, orgKey), userRemarksRequest);
        execute(setUserRemarks, callback);
    }

    /**
     * The third request field is whether the list is empty, so an empty list sends true with no
     * ids, while a null list throws NullPointerException before any request is made.
     */
    public void setUserSegments(
            String token,
            String orgKey,
            String userId,
            List<Long> segmentId,
            Subscriber<TAPBaseResponse<TAPCommonResponse>> callback
    ) {
        Observable<TAPBaseResponse<TAPCommonResponse>> setUserSegments = apiService.setUserSegments(
                String.format("%s-%s", token, orgKey),
                new SetUserSegmentsRequest(userId, segmentId, segmentId.isEmpty()));
        execute(setUserSegments, callback);
    }

    /**
     * Single-id form sends only IdRequest; the overload below sends a HandoverCaseRequest to the
     * same ApiService method.
     */
    public void takeCaseAsAgent(String token, String orgKey, Integer caseId, Subscriber<TAPBaseResponse<GetCaseDetailResponse>> callback) {
        Observable<TAPBaseResponse<GetCaseDetailResponse>> takeCaseAsAgent =
                apiService.takeCaseAsAgent(String.format("%s-%s", token, orgKey), new IdRequest(caseId));
        execute(takeCaseAsAgent, callback);
    }

    /**
     * Builds a HandoverCaseRequest whose source is agentId and whose target is the active agent of
     * the active organization, read from DataManager at call time. If getActiveAgent returns null,
     * the getId() call throws before the request is sent.
     */
    public void takeCaseAsAgent(
            String token,
            String orgKey,
            Integer caseId,
            Integer agentId,
            Subscriber<TAPBaseResponse<GetCaseDetailResponse>> callback
    ) {
        Observable<TAPBaseResponse<GetCaseDetailResponse>> takeCaseAsAgent =
                apiService.takeCaseAsAgent(
                        String.format("%s-%s", token, orgKey),
                        new HandoverCaseRequest(caseId, agentId, DataManager.getInstance().getActiveAgent(DataManager.getInstance().getActiveOrganizationId()).getId()));
        execute(takeCaseAsAgent, callback);
    }

    /**
     * Sends the same CaseModel(caseId, labelIds) shape as removeCaseLabel, but to its own
     * endpoint.
     */
    public void updateCaseLabels(String token, String orgKey, int caseId, ArrayList<Integer> labelIds, Subscriber<TAPBaseResponse<TAPCommonResponse>> callback) {
        Observable<TAPBaseResponse<TAPCommonResponse>> updateCaseLabels = apiService.updateCaseLabels(String.format("%s-%s", token, orgKey),
                new CaseModel(caseId, labelIds));
        execute(updateCaseLabels, callback);
    }

    /**
     * Reads only the id and created time from caseModel; a null caseModel throws
     * NullPointerException before anything is sent.
     */
    public void updateCaseTopic(
            String token,
            String orgKey,
            CaseModel caseModel,
            int topicId,
            Subscriber<TAPBaseResponse<GeneralCaseResponse>> callback
    ) {
        Observable<TAPBaseResponse<GeneralCaseResponse>> updateCaseTopic =
                apiService.updateCaseTopic(String.format("%s-%s", token, orgKey),
                        new UpdateCaseTopicRequest(caseModel.getId(), caseModel.getCreatedTime(), topicId));
        execute(updateCaseTopic, callback);
    }

    /**
     * Identifies one case by id and created time and sends shouldBlock as the requested junk
     * state.
     */
    public void updateJunkStatus(
            String token,
            String orgKey,
            Integer caseId,
            Long createdTime,
            boolean shouldBlock,
            Subscriber<TAPBaseResponse<GetCaseDetailResponse>> callback
    ) {
        Observable<TAPBaseResponse<GetCaseDetailResponse>> updateJunkStatusObservable =
                apiService.updateJunkStatus(String.format("%s-%s", token, orgKey), new UpdateJunkStatusRequest(caseId, createdTime, shouldBlock));
        execute(updateJunkStatusObservable, callback);
    }

    /**
     * Each list entry is a full UpdateJunkStatusRequest, yet shouldBlock and notifyUser are also
     * sent once at the top level for the whole batch.
     */
    public void updateMultipleJunkStatus(
            String token,
            String orgKey,
            ArrayList<UpdateJunkStatusRequest> junkStatusList,
            boolean shouldBlock,
            boolean notifyUser,
            Subscriber<TAPBaseResponse<UpdateMultipleJunkStatusResponse>> callback
    ) {
        Observable<TAPBaseResponse<UpdateMultipleJunkStatusResponse>> updateMultipleJunkStatusObservable =
                apiService.updateMultipleJunkStatus(String.format("%s-%s", token, orgKey), new UpdateMultipleJunkStatusRequest(junkStatusList, shouldBlock, notifyUser));
        execute(updateMultipleJunkStatusObservable, callback);
    }
}
