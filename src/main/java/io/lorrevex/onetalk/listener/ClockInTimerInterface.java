/*
 * Notified when the clock-in timer resumes; the default does nothing.
 */
package io.lorrevex.onetalk.listener;

public interface ClockInTimerInterface {
    default void onTimerResumed() {}
}
