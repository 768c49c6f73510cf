/*
 * Receives updated mine and unassigned case counts; both defaults ignore them.
 */
package io.lorrevex.onetalk.listener;

public interface CaseCountInterface {
    default void onMineCountUpdate(int inProgressCount) {}
    default void onUnassignedCountUpdate(int newCount) {}
}
