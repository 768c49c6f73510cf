/*
 * Shows a selectable list of channels: items of type 1 draw loading placeholders, and all others
 * draw a channel row with name, icon, checkmark and separator. The selected index lives in the
 * adapter. Changing it rebinds every row, so only the matching row shows its checkmark. Tapping a
 * row hands its model to the ChannelInterface callback.
 */
package io.lorrevex.onetalk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import io.lorrevex.LorreVex.Helper.TAPBaseViewHolder;
import io.lorrevex.LorreVex.View.Adapter.TAPBaseAdapter;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.model.ChannelModel;

import java.util.List;

public class ChannelAdapter extends TAPBaseAdapter<ChannelModel, TAPBaseViewHolder<ChannelModel>> {
  private ChannelInterface listener;
  
  /**
   * -1 matches no position, so no checkmark shows until setSelectedIndex is called.
   */
  private int selectedIndex = -1;
  
  public ChannelAdapter(List<ChannelModel> adapterItems, ChannelInterface listener) {
    setItems(adapterItems);
    this.listener = listener;
  }
  
  /**
   * A null type counts as 0, an ordinary channel row.
   */
  public int getItemViewType(int position) {
    if (((ChannelModel)getItems().get(position)).getType() != null)
      return ((ChannelModel)getItems().get(position)).getType(); 
    return 0;
  }
  
  public TAPBaseViewHolder<ChannelModel> onCreateViewHolder(ViewGroup parent, int viewType) {
    // Only view type 1 gets the shimmer layout; 0 and any other value get a channel row.
    if (viewType != 1)
      return new ContactListViewHolder(parent, R.layout.view_holder_channel); 
    return new ShimmerViewHolder(parent, R.layout.view_holder_channel_shimmer);
  }
  
  public void setSelectedIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;
    notifyDataSetChanged();
  }
  
  class ShimmerViewHolder extends TAPBaseViewHolder<ChannelModel> {
    ShimmerViewHolder(ViewGroup parent, int layout) {
      super(parent, layout);
    }
    
    /**
     * Placeholder rows show a static layout and take no data.
     */
    public void onBind(ChannelModel item, int position) {}
  }
  
  class ContactListViewHolder extends TAPBaseViewHolder<ChannelModel> {
    /**
     * Field initializers run after the super constructor, so itemView is already set when these
     * lookups run.
     */
    TextView tvChannelName = (TextView)this.itemView.findViewById(io.lorrevex.onetalk.sistech.R.id.tv_channel_name);
    
    ImageView ivChannelIcon = (ImageView)this.itemView.findViewById(io.lorrevex.onetalk.sistech.R.id.iv_channel_icon);
    
    ImageView ivChecklist = (ImageView)this.itemView.findViewById(R.id.iv_checklist);
    
    View vSeparator = this.itemView.findViewById(R.id.v_separator);
    
    ConstraintLayout clContainer = (ConstraintLayout)this.itemView.findViewById(io.lorrevex.onetalk.sistech.R.id.cl_container);
    
    ContactListViewHolder(ViewGroup parent, int layout) {
      super(parent, layout);
    }
    
    public void onBind(final ChannelModel item, int position) {
      this.tvChannelName.setText(item.getAccountName());
      // Falls back to the default icon when the model has no icon resource.
      if (item.getIconRes() != null) {
        this.ivChannelIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this.itemView.getContext(), item.getIconRes()));
      } else {
        this.ivChannelIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this.itemView.getContext(), R.drawable.ic_channel_default));
      } 
      if (ChannelAdapter.this.selectedIndex == getBindingAdapterPosition()) {
        this.ivChecklist.setVisibility(View.VISIBLE);
      } else {
        this.ivChecklist.setVisibility(View.INVISIBLE);
      } 
      // INVISIBLE rather than GONE hides the last row's separator while keeping its space in the
      // layout.
      if (getBindingAdapterPosition() >= ChannelAdapter.this.getItemCount() - 1) {
        this.vSeparator.setVisibility(View.INVISIBLE);
      } else {
        this.vSeparator.setVisibility(View.VISIBLE);
      } 
      // The click does not move the checkmark; the receiver must call setSelectedIndex for that.
      this.clContainer.setOnClickListener(view -> ChannelAdapter.this.listener.onClick(item));
    }
  }
  
  public static interface ChannelInterface {
    void onClick(ChannelModel model);
  }
}
