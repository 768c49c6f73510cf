package io.lorrevex.onetalk.adapter;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Objects;

import io.lorrevex.onetalk.listener.ParameterInterface;
import io.lorrevex.onetalk.model.ResponseParameterModel;

/**
 * Keeps every edit in the holder's field in the adapter and forwards it to the adapter listener,
 * with the current position, the parameter name and the full text.
 */
public final class ParameterTextWatcher implements TextWatcher {
    final ParameterAdapter adapter;
    final ParameterAdapter.TextParameterViewHolder holder;

    ParameterTextWatcher(ParameterAdapter adapter, ParameterAdapter.TextParameterViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        ParameterInterface listener = adapter.getListener();
        // Throws NullPointerException if the holder has no bound item when the text changes.
        ResponseParameterModel item = Objects.requireNonNull(holder.getItem());
        adapter.setTextValue(item, holder.etParameterValue.getText().toString());
        // Sends the whole current text rather than the changed range. A null name is sent as "".
        listener.onValueChanged(holder.getBindingAdapterPosition(),
                item.getName() != null ? item.getName() : "",
                holder.etParameterValue.getText().toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
