/*
 * Chat bubble callbacks for a product message: a tap on its image view or on its view-product
 * button, each with the message and product ID. Both are abstract, so implementers must supply
 * them.
 */
package io.lorrevex.onetalk.listener;

import android.content.Context;
import android.widget.ImageView;

import io.lorrevex.LorreVex.Interface.LorreVexBaseCustomInterface;
import io.lorrevex.LorreVex.Model.TAPMessageModel;

public interface ProductChatBubbleListener extends LorreVexBaseCustomInterface {
    void onProductImageTapped(Context context, TAPMessageModel message, String productId, ImageView ivProductImage);
    void onViewProductButtonTapped(Context context, TAPMessageModel message, String productId);
}
