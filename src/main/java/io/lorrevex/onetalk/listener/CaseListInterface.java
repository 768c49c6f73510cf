/*
 * Callbacks from a case list: selecting a case along with the selected case IDs, tapping a header
 * with its chevron view, resetting filters and reloading. All four default to no-ops.
 */
package io.lorrevex.onetalk.listener;

import android.widget.ImageView;

import io.lorrevex.onetalk.model.CaseListModel;

import java.util.ArrayList;

public interface CaseListInterface {
    default void onCaseSelected(int position, CaseListModel caseData, ArrayList<Integer> selectedCaseIDs) {}
    default void onHeaderTapped(int position, CaseListModel headerData, ImageView ivChevron) {}
    default void onResetFilterButtonTapped(int position, CaseListModel data) {}
    default void onReloadButtonTapped(int position, CaseListModel caseData) {}
}
