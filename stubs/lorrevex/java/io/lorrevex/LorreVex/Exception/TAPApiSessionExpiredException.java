// Stand-in for the chat SDK's TAPApiSessionExpiredException: a call met a 401, so the session must be refreshed.
package io.lorrevex.LorreVex.Exception;

public class TAPApiSessionExpiredException extends Exception {

    public TAPApiSessionExpiredException(String message) {
        super(message);
    }
}
