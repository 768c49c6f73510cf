// Stand-in for the chat SDK's TAPBaseViewHolder: a RecyclerView row inflated from a layout id that remembers its bound item.
package io.lorrevex.LorreVex.Helper;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class TAPBaseViewHolder<T> extends RecyclerView.ViewHolder {

    private T item;

    protected TAPBaseViewHolder(ViewGroup parent, int itemLayoutId) {
        super(LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false));
    }

    public abstract void onBind(T item, int position);

    /**
     * Called by TAPBaseAdapter: keeps the item for getItem() and binds it.
     */
    public final void bindItem(T item, int position) {
        this.item = item;
        onBind(item, position);
    }

    public T getItem() {
        return item;
    }
}
