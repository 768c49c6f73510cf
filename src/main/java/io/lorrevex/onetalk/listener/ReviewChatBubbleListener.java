/*
 * Chat bubble callback for a tap on a message's review button; it is abstract, so implementers
 * must supply it.
 */
package io.lorrevex.onetalk.listener;

import android.content.Context;

import io.lorrevex.LorreVex.Interface.LorreVexBaseCustomInterface;
import io.lorrevex.LorreVex.Model.TAPMessageModel;

public interface ReviewChatBubbleListener extends LorreVexBaseCustomInterface {
    void onReviewButtonTapped(Context context, TAPMessageModel message);
}
