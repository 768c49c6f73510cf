/*
 * Shows case labels as chips tinted with each label's own color and reports a tapped label to a
 * CaseDetailListener through onNewLabelAdded. The key passed to the constructor is stored and
 * exposed through getKey, but binding never reads it.
 */
package io.lorrevex.onetalk.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.chip.Chip;

import io.lorrevex.LorreVex.Helper.TAPBaseViewHolder;
import io.lorrevex.LorreVex.View.Adapter.TAPBaseAdapter;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.listener.CaseDetailListener;
import io.lorrevex.onetalk.model.caselabel.CaseLabelModel;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class LabelAdapter extends TAPBaseAdapter<CaseLabelModel, TAPBaseViewHolder<CaseLabelModel>> {

    private final String key;
    private final CaseDetailListener listener;

    public LabelAdapter(String key,
                        List<CaseLabelModel> caseLabelModels,
                        CaseDetailListener listener) {
        this.key = key;
        this.listener = listener;
        setItems(caseLabelModels);
    }

    public String getKey() {
        return key;
    }

    public CaseDetailListener getListener() {
        return listener;
    }

    @NotNull
    @Override
    public TAPBaseViewHolder<CaseLabelModel> onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        return new SearchResultLabelVH(parent, R.layout.view_holder_label_list);
    }

    public final class SearchResultLabelVH extends TAPBaseViewHolder<CaseLabelModel> {

        private Chip cLabel;
        private ConstraintLayout clContainer;


        public SearchResultLabelVH(@NonNull ViewGroup group, int viewType) {
            super(group, viewType);

            cLabel = itemView.findViewById(R.id.c_label);
            // The container id is looked up through io.lorrevex.onetalk.sistech.R, not this
            // module's R.
            clContainer = itemView.findViewById(io.lorrevex.onetalk.sistech.R.id.cl_container);
        }

        @Override
        public void onBind(CaseLabelModel item, int position) {
            cLabel.setText(item.getName());
            // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException for anything else, so the label's background color string
            // must use one of these forms; valueOf applies that one color to every chip state.
            cLabel.setChipBackgroundColor(ColorStateList.valueOf(Color.parseColor(item.getBackgroundColor())));

            // The click listener goes on the row container rather than the chip, and it passes the
            // whole label model on to the listener.
            clContainer.setOnClickListener(v -> getListener().onNewLabelAdded(item));
        }
    }
}
