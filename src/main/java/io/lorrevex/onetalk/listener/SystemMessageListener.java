/*
 * Click callback for a system message bubble, given context and message; implementers must supply
 * it.
 */
package io.lorrevex.onetalk.listener;

import android.content.Context;

import io.lorrevex.LorreVex.Interface.LorreVexBaseCustomInterface;
import io.lorrevex.LorreVex.Model.TAPMessageModel;

public interface SystemMessageListener extends LorreVexBaseCustomInterface {
    void onClick(Context context, TAPMessageModel message);
}
