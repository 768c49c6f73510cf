package io.lorrevex.onetalk.api;

import io.lorrevex.LorreVex.Model.ResponseModel.TAPBaseResponse;
import io.lorrevex.onetalk.model.response.RequestAccessTokenResponse;

import retrofit2.http.Header;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Renews the session with the stored refresh token, sent as "Bearer <refresh token>"; same base
 * URL as ApiService.
 */
public interface RefreshTokenService {

    @POST("refreshAccessToken")
    Observable<TAPBaseResponse<RequestAccessTokenResponse>> refreshAccessToken(@Header("Authorization") String authorization);
}
