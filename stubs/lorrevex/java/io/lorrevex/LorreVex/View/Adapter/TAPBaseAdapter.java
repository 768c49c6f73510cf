// Stand-in for the chat SDK's TAPBaseAdapter: a RecyclerView adapter over a list of items that notifies on each change, except removeItemAt.
package io.lorrevex.LorreVex.View.Adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import io.lorrevex.LorreVex.Helper.TAPBaseViewHolder;

public abstract class TAPBaseAdapter<T, VH extends TAPBaseViewHolder<T>> extends RecyclerView.Adapter<VH> {

    private List<T> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bindItem(getItemAt(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        setItems(items, true);
    }

    public void setItems(List<T> items, boolean notifyChange) {
        this.items = items;
        if (notifyChange) {
            notifyDataSetChanged();
        }
    }

    public T getItemAt(int position) {
        return items.get(position);
    }

    public void addItem(T item) {
        addItem(item, true);
    }

    public void addItem(T item, boolean notifyChange) {
        items.add(item);
        if (notifyChange) {
            notifyItemInserted(items.size() - 1);
        }
    }

    public void addItem(List<T> newItems, boolean notifyChange) {
        int start = items.size();
        items.addAll(newItems);
        if (notifyChange) {
            notifyItemRangeInserted(start, newItems.size());
        }
    }

    public void removeItem(T item) {
        int position = items.indexOf(item);
        if (position >= 0) {
            removeItemAt(position);
            notifyItemRemoved(position);
        }
    }

    // The caller notifies the removal.
    public void removeItemAt(int position) {
        items.remove(position);
    }
}
