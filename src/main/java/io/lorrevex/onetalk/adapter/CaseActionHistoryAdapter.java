/*
 * Renders a vertical timeline of case log entries: each row shows the entry's created time,
 * formatted as day/month/year hours:minutes, and its text, with a circle marker and dashed
 * connector lines above and below. The adapter supplies the list and creates one view holder type.
 * The holder styles its marker and connectors from its adapter position and the list size.
 */
package io.lorrevex.onetalk.adapter;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import io.lorrevex.LorreVex.Helper.TAPBaseViewHolder;
import io.lorrevex.LorreVex.Helper.TAPTimeFormatter;
import io.lorrevex.LorreVex.View.Adapter.TAPBaseAdapter;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.model.CaseLogModel;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CaseActionHistoryAdapter extends TAPBaseAdapter<CaseLogModel, TAPBaseViewHolder<CaseLogModel>> {
  public CaseActionHistoryAdapter(List<CaseLogModel> list) {
    super();
    Intrinsics.checkNotNullParameter(list, "itemList");
    setItems(list);
  }

  public TAPBaseViewHolder<CaseLogModel> onCreateViewHolder(ViewGroup parent, int viewType) {
    Intrinsics.checkNotNullParameter(parent, "parent");
    return new CaseActionViewHolder(parent, R.layout.view_holder_case_action_history);
  }

  /**
   * Holds the row's views, looked up once in the constructor so that binding only sets text, tint
   * and visibility.
   */
  public final class CaseActionViewHolder extends TAPBaseViewHolder<CaseLogModel> {
    private final ImageView ivCircle;

    private final ImageView ivDashedLineBottom;

    private final ImageView ivDashedLineTop;

    private final TextView tvEvent;

    private final TextView tvTimestamp;

    public CaseActionViewHolder(ViewGroup parent, int viewType) {
      super(parent, viewType);
      Intrinsics.checkNotNullParameter(CaseActionHistoryAdapter.this, "this$0");
      Intrinsics.checkNotNullParameter(parent, "parent");
      this.ivCircle = (ImageView)this.itemView.findViewById(R.id.iv_circle);
      this.ivDashedLineTop = (ImageView)this.itemView.findViewById(R.id.iv_dashed_line_top);
      this.ivDashedLineBottom = (ImageView)this.itemView.findViewById(R.id.iv_dashed_line_bottom);
      this.tvTimestamp = (TextView)this.itemView.findViewById(R.id.tv_timestamp);
      this.tvEvent = (TextView)this.itemView.findViewById(R.id.tv_event);
    }

    /**
     * Rows are recycled, so the branches reset the marker and both connectors on every bind. For
     * three entries, row 0 hides the top line and shows the bottom, row 1 shows both, and row 2
     * shows the top and hides the bottom. The first row gets the primary colour at full opacity;
     * later rows get a faded grey circle at 0.2 alpha.
     */
    public void onBind(CaseLogModel item, int position) {
      if (item == null)
        return;
      this.tvTimestamp.setText(TAPTimeFormatter.formatTime(item.getCreatedTime(), "dd/MM/yyyy HH:mm"));
      this.tvEvent.setText(item.getText());
      if (getBindingAdapterPosition() == 0) {
        ImageViewCompat.setImageTintList(this.ivCircle, ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(this.itemView.getContext(), R.color.colorPrimary)));
        this.ivCircle.setAlpha(1.0F);
        this.ivDashedLineTop.setVisibility(View.GONE);
      } else {
        ImageViewCompat.setImageTintList(this.ivCircle, ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(this.itemView.getContext(), R.color.black19)));
        this.ivCircle.setAlpha(0.2F);
        this.ivDashedLineTop.setVisibility(View.VISIBLE);
        // The last row ends the timeline, so its bottom line is hidden and the method returns
        // before the unconditional show below.
        if (getBindingAdapterPosition() >= CaseActionHistoryAdapter.this.getItems().size() - 1) {
          this.ivDashedLineBottom.setVisibility(View.GONE);
          return;
        }
      }
      this.ivDashedLineBottom.setVisibility(View.VISIBLE);
    }
  }
}
