package io.lorrevex.onetalk.api;

import io.lorrevex.LorreVex.Model.ResponseModel.TAPBaseResponse;
import io.lorrevex.LorreVex.Model.ResponseModel.TAPCommonResponse;
import io.lorrevex.onetalk.helper.Constants;
import io.lorrevex.onetalk.model.request.IntegromatSendMessageRequest;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The Integromat webhooks that deliver agent replies to Messenger, Telegram and Twitter; each path
 * is the hook id under ApiConnection's Integromat base URL.
 */
public interface IntegromatService {

    @POST(Constants.IntegromatUrl.MESSENGER)
    Observable<TAPBaseResponse<TAPCommonResponse>> sendMessengerMessage(@Body IntegromatSendMessageRequest request);

    @POST(Constants.IntegromatUrl.TELEGRAM)
    Observable<TAPBaseResponse<TAPCommonResponse>> sendTelegramMessage(@Body IntegromatSendMessageRequest request);

    @POST(Constants.IntegromatUrl.TWITTER)
    Observable<TAPBaseResponse<TAPCommonResponse>> sendTwitterMessage(@Body IntegromatSendMessageRequest request);
}
