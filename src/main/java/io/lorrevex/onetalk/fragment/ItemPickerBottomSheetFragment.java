/*
 * Shows a titled single-choice list of strings in a bottom sheet and reports the tapped index to
 * the caller. Constructors store the title, items, preselected index, callback and a phone-number
 * display flag, and onViewCreated hands these to an ItemPickerAdapter. Taps travel from the
 * adapter through innerListener, which forwards the index to the caller's listener and then
 * dismisses the sheet, so any selection closes it.
 */
package io.lorrevex.onetalk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.adapter.ItemPickerAdapter;
import io.lorrevex.onetalk.listener.ItemListInterface;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ItemPickerBottomSheetFragment extends BottomSheetDialogFragment {

    private String title;
    private ArrayList<String> itemList;
    private Integer selectedIndex;
    /**
     * Final and set only through constructors; the no-arg path used on framework re-creation gets
     * a listener that defers to the interface default.
     */
    private final ItemListInterface listener;
    private ItemPickerAdapter adapter;
    private boolean beautifyPhoneNumber;

    public ItemPickerBottomSheetFragment() {
        this("", new ArrayList<>(), -1, new ItemListInterface() {
            @Override
            public void onItemSelected(int index) {
                ItemListInterface.super.onItemSelected(index);
            }
        }, false);
    }

    public ItemPickerBottomSheetFragment(String title, ArrayList<String> itemList, Integer selectedIndex, ItemListInterface listener, boolean beautifyPhoneNumber) {
        this.title = title;
        this.itemList = itemList;
        this.selectedIndex = selectedIndex;
        this.listener = listener;
        this.beautifyPhoneNumber = beautifyPhoneNumber;
    }

    public ItemPickerBottomSheetFragment(String title, ArrayList<String> itemList, Integer selectedIndex, ItemListInterface listener) {
        this(title, itemList, selectedIndex, listener, false);
    }

    // Default-argument constructor: beautifyPhoneNumber defaults to false when bit 0x10 is set
    public ItemPickerBottomSheetFragment(String title, ArrayList<String> itemList, Integer selectedIndex, ItemListInterface listener, boolean beautifyPhoneNumber, int mask, DefaultConstructorMarker marker) {
        // With mask 0x10 and beautifyPhoneNumber true, false is passed on; with mask 0 the given
        // flag is kept. Other mask bits and the marker are ignored.
        this(title, itemList, selectedIndex, listener, (mask & 0x10) != 0 ? false : beautifyPhoneNumber);
    }

    /**
     * Forwards the index first and then closes, so the caller receives the selection before the
     * sheet goes away.
     */
    private final ItemListInterface innerListener = new ItemListInterface() {
        @Override
        public void onItemSelected(int index) {
            listener.onItemSelected(index);
            dismiss();
        }
    };

    private void initView() {
        ((TextView) getView().findViewById(R.id.tv_title)).setText(title);
        // A null selectedIndex becomes -1, the same value the no-arg constructor passes.
        adapter = new ItemPickerAdapter(itemList, selectedIndex == null ? -1 : selectedIndex, innerListener, beautifyPhoneNumber);
        ((RecyclerView) getView().findViewById(R.id.rv_topic_list)).setAdapter(adapter);
        ((RecyclerView) getView().findViewById(R.id.rv_topic_list)).setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false) {
            // An IndexOutOfBoundsException during child layout is printed and swallowed instead of
            // propagating.
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
        ((ImageView) getView().findViewById(R.id.iv_button_close)).setOnClickListener(v -> dismiss());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_item_picker, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.TransparentBottomSheetDialogTheme);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView dereferences getView(), which is non-null only after onCreateView has returned.
        initView();
    }

}
