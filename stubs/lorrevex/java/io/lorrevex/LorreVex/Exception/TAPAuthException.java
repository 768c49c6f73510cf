// Stand-in for the chat SDK's TAPAuthException: signing in or renewing the session failed.
package io.lorrevex.LorreVex.Exception;

public class TAPAuthException extends RuntimeException {

    public TAPAuthException(String message) {
        super(message);
    }
}
