/*
 * Shows a bottom sheet of actions for a single case. generateCaseActionsMenu turns the case state
 * and the instance's handover setting into a list of icon, title and type entries. onViewCreated
 * hands that list to the adapter together with the caller's listener and a click listener that
 * dismisses the sheet. The case and listener come only from the three-argument constructor and are
 * not kept in arguments, so the no-argument constructor leaves them null.
 */
package io.lorrevex.onetalk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import io.lorrevex.LorreVex.Model.TAPAttachmentModel;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.adapter.CaseActionsBottomSheetAdapter;
import io.lorrevex.onetalk.helper.DataManager;
import io.lorrevex.onetalk.listener.ItemListInterface;
import io.lorrevex.onetalk.model.CaseModel;

import java.util.ArrayList;
import java.util.List;

public final class CaseActionsBottomSheetFragment extends BottomSheetDialogFragment {
  private String instanceKey = "";
  private RecyclerView recyclerView;
  private ItemListInterface listener;
  private CaseModel caseModel;

  /**
   * Created in both constructors; the adapter receives it, and when it fires the sheet is
   * dismissed.
   */
  private final View.OnClickListener onClickListener;

  /**
   * With this constructor caseModel is null and instanceKey is empty, so the menu holds only the
   * mark-as-junk entry.
   */
  public CaseActionsBottomSheetFragment() {
    super();
    this.onClickListener = view -> dismiss();
  }

  public CaseActionsBottomSheetFragment(final String instanceKey,
                                        final CaseModel caseModel,
                                        final ItemListInterface listener) {
    super();

    onClickListener = view -> dismiss();

    this.instanceKey = instanceKey;
    this.caseModel = caseModel;
    this.listener = listener;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.tap_bottom_sheet_recycler,
      container,
      false);
    return v;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    recyclerView = view.findViewById(R.id.recyclerView);

    List<TAPAttachmentModel> data = generateCaseActionsMenu();
    if (recyclerView != null) {
      CaseActionsBottomSheetAdapter caseActionsBottomSheetAdapter = new CaseActionsBottomSheetAdapter(data, listener, onClickListener);
      recyclerView.setAdapter(caseActionsBottomSheetAdapter);
    }
    if (recyclerView != null) {
      recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
        RecyclerView.VERTICAL,
        false));
    }
    if (recyclerView != null) {
      recyclerView.setHasFixedSize(true);
    }
  }

  @Override
  public void show(@NonNull final FragmentManager manager,
                   @Nullable final String tag) {
    // Showing after the host's state is saved throws IllegalStateException; it is printed and the
    // sheet is not shown.
    try {
      super.show(manager, tag);
    } catch (final IllegalStateException e) {
      e.printStackTrace();
    }
  }

  @NonNull
  private List<TAPAttachmentModel> generateCaseActionsMenu() {
    List<Integer> iconList = new ArrayList<>();
    List<Integer> titleList = new ArrayList<>();
    List<Integer> typeList = new ArrayList<>();
    // Action types: 0 = resolve, 1 = junk toggle, 2 = handover
    if (caseModel != null && !caseModel.isClosed()) {
      iconList.add(R.drawable.ic_resolved);
      titleList.add(R.string.mark_as_resolved);
      typeList.add(0);
    }
    // The junk entry is always present; its icon and title flip with isJunk, and a null case
    // counts as not junk.
    iconList.add(caseModel != null && caseModel.isJunk() ? R.drawable.tap_ic_trash_red : R.drawable.ic_warning);
    titleList.add(caseModel != null && caseModel.isJunk() ? R.string.mark_as_not_junk : R.string.mark_as_junk);
    typeList.add(1);

    // Boolean.TRUE.equals treats a null setting as false.
    if (Boolean.TRUE.equals(DataManager.getInstance().getAllowHandoverCase(instanceKey))) {
      boolean isCaseClosed = caseModel == null || caseModel.isClosed();
      if (!isCaseClosed) {
        iconList.add(R.drawable.ic_refresh);
        titleList.add(R.string.handover_case);
        typeList.add(2);
      }
    }

    List<TAPAttachmentModel> data = new ArrayList<>();
    // The three lists grow in step, so index i in each describes one entry. For example, an open,
    // non-junk case with handover allowed gives resolve (0), mark as junk (1) and handover (2),
    // while a closed junk case gives only mark as not junk (1).
    for (int i = 0; i < iconList.size(); i++) {
      data.add(new TAPAttachmentModel(iconList.get(i), titleList.get(i), typeList.get(i)));
    }
    return data;
  }
}
