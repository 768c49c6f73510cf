/*
 * Handles the access-token refresh result for OrganizationListActivity. On success it stores the
 * new tokens, expiries and account, marks the API as logged in, and then reruns the step that got
 * the 401. On any failure it opens the login screen instead.
 */
package io.lorrevex.onetalk.activity;

import io.lorrevex.LorreVex.API.View.TAPDefaultDataView;
import io.lorrevex.LorreVex.Model.TAPErrorModel;
import io.lorrevex.onetalk.api.ApiManager;
import io.lorrevex.onetalk.helper.DataManager;
import io.lorrevex.onetalk.model.response.RequestAccessTokenResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RefreshAccessTokenDataView extends TAPDefaultDataView<RequestAccessTokenResponse> {

    final Function0<Unit> function;
    final OrganizationListActivity activity;

    RefreshAccessTokenDataView(Function0<Unit> function, OrganizationListActivity activity) {
        this.function = function;
        this.activity = activity;
    }

    @Override
    public void onSuccess(RequestAccessTokenResponse response) {
        // Tokens are saved before the retry so that the rerun request uses the new access token; a
        // null response stores nulls in every field.
        DataManager.getInstance().saveAccessToken(null != response ? response.getAccessToken() : null);
        DataManager.getInstance().saveAccessTokenExpiry(null != response ? response.getAccessTokenExpiry() : null);
        DataManager.getInstance().saveRefreshToken(null != response ? response.getRefreshToken() : null);
        DataManager.getInstance().saveRefreshTokenExpiry(null != response ? response.getRefreshTokenExpiry() : null);
        DataManager.getInstance().saveActiveUser(null != response ? response.getAccount() : null);

        // The logged-out flag is reset before the retried step runs, so that step sees the
        // logged-in state.
        ApiManager.getInstance().setLoggedOut(false);
        function.invoke();
    }

    @Override
    public void onError(TAPErrorModel error) {
        // A model error is reduced to its message and follows the string path.
        onError(null != error ? error.getMessage() : null);
    }

    /**
     * Any failure, whatever its message, opens LoginActivity with the flag true; the pending step
     * is never rerun.
     */
    @Override
    public void onError(String errorMessage) {
        // Refresh access token failed, go back to login page
        LoginActivity.Companion.start(activity, true);
    }
}
