/*
 * Reports whether an update failed or succeeded; both default to no-ops.
 */
package io.lorrevex.onetalk.listener;

public interface EditInterface {
    default void onUpdateFailed() {}
    default void onUpdateSuccess() {}
}
