/*
 * Receives the new case list request when filters change; default ignores it.
 */
package io.lorrevex.onetalk.listener;

import io.lorrevex.onetalk.model.request.GetCaseListRequest;

public interface CaseFilterInterface {
    default void onUpdateFilter(GetCaseListRequest caseListFilter) {}
}
