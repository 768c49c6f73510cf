/*
 * Shows a case's action log in a bottom sheet. The constructor stores the instance key and case ID
 * in the fragment arguments, and onCreate reads them back so a recreated sheet asks for the same
 * case. Once the view exists, the close button is wired and the log is requested through
 * DataManager. The callback toggles the loading view and, for a non-empty list, fills and shows
 * the recycler view. The callbacks check getView() because the answer can arrive after the sheet's
 * view is gone.
 */
package io.lorrevex.onetalk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import io.lorrevex.LorreVex.API.View.TAPDefaultDataView;
import io.lorrevex.LorreVex.Helper.TAPUtils;
import io.lorrevex.LorreVex.Helper.TAPVerticalDecoration;
import io.lorrevex.LorreVex.Model.TAPErrorModel;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.adapter.CaseActionHistoryAdapter;
import io.lorrevex.onetalk.helper.DataManager;
import io.lorrevex.onetalk.model.response.GetCaseLogResponse;

public final class CaseActionHistoryBottomSheetFragment extends BottomSheetDialogFragment {
  private String instanceKey;
  private int caseID;
  private CaseActionHistoryAdapter adapter;

  /**
   * A fragment recreated by the framework comes through here; onCreate reads its key and case ID
   * back from the arguments.
   */
  public CaseActionHistoryBottomSheetFragment() {
    this("", 0);
  }

  public CaseActionHistoryBottomSheetFragment(final String instanceKey, final int caseID) {
    super();
    this.instanceKey = instanceKey;
    this.caseID = caseID;
    // Saving both values as arguments is what lets onCreate restore them after the framework
    // recreates the fragment with the no-argument constructor.
    Bundle arguments = new Bundle();
    arguments.putString("instanceKey", instanceKey);
    arguments.putInt("caseID", caseID);
    setArguments(arguments);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    instanceKey = requireArguments().getString("instanceKey");
    caseID = requireArguments().getInt("caseID");
    // Style 0 is the normal dialog style; setStyle has to run here, before the dialog is built,
    // for the transparent theme to apply.
    setStyle(0, R.style.TransparentBottomSheetDialogTheme);
  }

  @Nullable
  @Override
  public View onCreateView(
    @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
    @Nullable Bundle savedInstanceState
  ) {
    return inflater.inflate(R.layout.bottom_sheet_case_action_history, container, false);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // initView needs the inflated view, and it runs before the request so the close button already
    // works while the log loads.
    initView();
    getCaseLog();
  }

  private void getCaseLog() {
    DataManager.getInstance().getCaseLog(instanceKey, caseID, new TAPDefaultDataView<GetCaseLogResponse>() {
      @Override
      public void startLoading() {
        getView().findViewById(R.id.ll_loading)
          .setVisibility(View.VISIBLE);
      }

      @Override
      public void endLoading() {
        // The sheet may have been closed while the request ran.
        if (getView() == null) {
          return;
        }
        getView().findViewById(R.id.ll_loading)
          .setVisibility(View.GONE);
      }

      @Override
      public void onError(final String errorMessage) {
        // An error only hides the loading view; endLoading carries its own null check for a sheet
        // whose view is gone.
        endLoading();
      }

      @Override
      public void onSuccess(final GetCaseLogResponse response) {
        if (getView() == null) {
          return;
        }
        // A null response, a null item list or an empty list leaves the recycler view untouched.
        if (!(response == null || response.getItems() == null || response.getItems()
          .isEmpty() )) {
          adapter = new CaseActionHistoryAdapter(response.getItems());
          ((RecyclerView) getView().findViewById(R.id.rv_case_action_history)).setAdapter(adapter);
          ((RecyclerView) getView().findViewById(R.id.rv_case_action_history)).setLayoutManager(
            new CaseActionHistoryLayoutManager(getActivity()));
          ((RecyclerView) getView().findViewById(R.id.rv_case_action_history)).addItemDecoration(
            new TAPVerticalDecoration(TAPUtils.dpToPx(16), 0, 0));
          ((RecyclerView) getView().findViewById(R.id.rv_case_action_history)).addItemDecoration(
            new TAPVerticalDecoration(0, TAPUtils.dpToPx(16), response.getItems().size() - 1));
          ((RecyclerView) getView().findViewById(R.id.rv_case_action_history)).setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void onError(final TAPErrorModel error) {
        if (getView() == null) {
          return;
        }
        String message = error == null ? null : error.getMessage();
        // A null error model or a null message falls back to the general error string before the
        // string overload runs.
        onError(message == null ? getString(R.string.tap_error_message_general) : message);
      }
    });
  }

  private void initView() {
    // Closing only dismisses the sheet; a request still running is not cancelled, and its answer
    // finds no view.
    getView().findViewById(R.id.iv_button_close)
      .setOnClickListener(view -> {
        dismiss();
      });
  }
}
