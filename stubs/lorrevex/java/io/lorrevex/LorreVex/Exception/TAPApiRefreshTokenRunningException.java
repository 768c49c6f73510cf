// Stand-in for the chat SDK's TAPApiRefreshTokenRunningException: a call met a 401 while the access token is being refreshed.
package io.lorrevex.LorreVex.Exception;

public class TAPApiRefreshTokenRunningException extends Exception {

    public TAPApiRefreshTokenRunningException() {
        super("Refresh token is running.");
    }
}
