/*
 * Lists case actions in a bottom sheet, each row showing an icon and a title taken from resource
 * ids on the attachment model. A tap first reports the item's id to the optional
 * ItemListInterface. It then calls the required View.OnClickListener with the row view. A
 * separator is drawn under every row except the last.
 */
package io.lorrevex.onetalk.adapter;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.ImageViewCompat;

import io.lorrevex.LorreVex.Helper.TAPBaseViewHolder;
import io.lorrevex.LorreVex.Model.TAPAttachmentModel;
import io.lorrevex.LorreVex.View.Adapter.TAPBaseAdapter;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.listener.ItemListInterface;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CaseActionsBottomSheetAdapter extends TAPBaseAdapter<TAPAttachmentModel, TAPBaseViewHolder<TAPAttachmentModel>> {
  /**
   * May be null; clicks then skip the selection callback but still reach onClickListener.
   */
  private final ItemListInterface listener;

  private final View.OnClickListener onClickListener;

  public CaseActionsBottomSheetAdapter(List<? extends TAPAttachmentModel> list, ItemListInterface listener, View.OnClickListener onClickListener) {
    super();
    Intrinsics.checkNotNullParameter(onClickListener, "onClickListener");
    this.listener = listener;
    this.onClickListener = onClickListener;
    // The raw List cast lets a list of any TAPAttachmentModel subtype be stored as the adapter's
    // item list.
    setItems((List) list);
  }

  public TAPBaseViewHolder<TAPAttachmentModel> onCreateViewHolder(ViewGroup parent, int viewType) {
    Intrinsics.checkNotNullParameter(parent, "parent");
    return new AttachmentVH(parent, R.layout.tap_cell_attachment_menu);
  }

  public final class AttachmentVH extends TAPBaseViewHolder<TAPAttachmentModel> {
    private final ImageView ivAttachIcon;

    private final TextView tvAttachTitle;

    private final View vAttachMenuSeparator;

    public AttachmentVH(ViewGroup parent, int viewType) {
      super(parent, viewType);
      Intrinsics.checkNotNullParameter(CaseActionsBottomSheetAdapter.this, "this$0");
      this.ivAttachIcon = (ImageView)this.itemView.findViewById(R.id.iv_attach_icon);
      this.tvAttachTitle = (TextView)this.itemView.findViewById(R.id.tv_attach_title);
      this.vAttachMenuSeparator = this.itemView.findViewById(R.id.v_attach_menu_separator);
    }

    /**
     * The selection callback runs before the general click listener, so the choice is already
     * reported when the listener fires.
     */
    private final void onAttachmentClicked(TAPAttachmentModel item) {
      ItemListInterface ili = CaseActionsBottomSheetAdapter.this.listener;
      if (ili != null)
        ili.onItemSelected(item.getId());
      CaseActionsBottomSheetAdapter.this.onClickListener.onClick(this.itemView);
    }

    public void onBind(TAPAttachmentModel item, int position) {
      if (item == null)
        return;
      // Icon and title are resource ids, resolved against the row's resources on each bind.
      this.ivAttachIcon.setImageDrawable(ResourcesCompat.getDrawable(this.itemView.getResources(), item.getIcon(), null));
      this.tvAttachTitle.setText(this.itemView.getResources().getText(item.getTitleIds()));
      // Every row gets the same icon tint, whatever colours its drawable has.
      ImageViewCompat.setImageTintList(this.ivAttachIcon, ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(this.itemView.getContext(), R.color.tapColorPrimaryIcon)));
      View view;
      int n;
      // 8 and 0 are View.GONE and View.VISIBLE. The separator is removed under the last row and
      // shown under every other one; with four actions, only position 3 has none.
      if (CaseActionsBottomSheetAdapter.this.getItemCount() - 1 == position) {
        view = this.vAttachMenuSeparator;
        n = 8;
      } else {
        view = this.vAttachMenuSeparator;
        n = 0;
      }
      view.setVisibility(n);
      // Set on each bind, replacing the listener left from the item the recycled row showed
      // before.
      this.itemView.setOnClickListener(clicked -> onAttachmentClicked(item));
    }
  }
}
