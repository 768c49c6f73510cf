/*
 * Callbacks from a case detail view: copying or selecting an item, editing a field, tapping a
 * removable label, starting to add labels and adding one. Every method defaults to a no-op, so
 * implementers override only what they use.
 */
package io.lorrevex.onetalk.listener;

import io.lorrevex.onetalk.model.CaseDetailItem;
import io.lorrevex.onetalk.model.caselabel.CaseLabelModel;

import java.util.List;

public interface CaseDetailListener {
    default void onCopySelected(CaseDetailItem item) {}
    default void onCaseDetailItemSelected(CaseDetailItem item) {}
    default void onEditButtonTapped(String field) {}
    default void onDeletableLabelTapped(CaseLabelModel labels) {}
    default void onAddLabelButtonTapped(String key, List<CaseLabelModel> caseLabels) {}
    default void onNewLabelAdded(CaseLabelModel label) {}
}
