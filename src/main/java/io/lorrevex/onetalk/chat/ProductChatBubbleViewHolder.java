/*
 * Binds a chat message that carries product data into a bubble, and shows that message's delivery
 * state. onBind picks outgoing or incoming styling by checking whether the sender is the active
 * user. It then calls exactly one status callback and fills the name, price, image and
 * view-product button from the message's data map. The status callbacks share two pieces of view
 * state: the bubble's horizontal offset and the sending icon's alpha. Sending, sent and failed act
 * only on the user's own messages, while delivered and read reset the offset for any message. Taps
 * on the product image and on the button go to the listener given at construction.
 */
package io.lorrevex.onetalk.chat;

import android.content.res.ColorStateList;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.bumptech.glide.Glide;

import io.lorrevex.LorreVex.Helper.CircleImageView;
import io.lorrevex.LorreVex.Helper.TAPUtils;
import io.lorrevex.LorreVex.Model.TAPMessageModel;
import io.lorrevex.LorreVex.Model.TAPUserModel;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.helper.DataManager;
import io.lorrevex.onetalk.listener.ProductChatBubbleListener;

import java.util.Objects;

public final class ProductChatBubbleViewHolder extends BaseChatViewHolder {
    private final ConstraintLayout clBubble;
    private final FrameLayout flBubble;
    private final LinearLayout llButtonViewProduct;
    private final CircleImageView civAvatar;
    private final ImageView ivProductImage;
    private final ImageView ivSending;
    private final TextView tvAvatarLabel;
    private final TextView tvProductPrice;
    private final TextView tvMessageBody;
    private final TextView tvMessageStatus;
    private final TextView tvUserName;
    private final View vMarginLeft;
    private final View vMarginRight;
    /**
     * Every click lambda below calls this without a null check, so it must be non-null for product
     * taps to work.
     */
    private final ProductChatBubbleListener listener;

    public ProductChatBubbleViewHolder(ViewGroup parent, int viewType, ProductChatBubbleListener listener) {
        super(parent, viewType);
        this.listener = listener;

        clBubble = itemView.findViewById(R.id.cl_bubble);
        flBubble = itemView.findViewById(R.id.fl_bubble);
        llButtonViewProduct = itemView.findViewById(R.id.ll_button_view_product);
        civAvatar = itemView.findViewById(R.id.civ_avatar);
        ivProductImage = itemView.findViewById(io.lorrevex.onetalk.sistech.R.id.iv_product_image);
        ivSending = itemView.findViewById(R.id.iv_sending);
        tvAvatarLabel = itemView.findViewById(R.id.tv_avatar_label);
        tvUserName = itemView.findViewById(R.id.tv_user_name);
        tvMessageBody = itemView.findViewById(R.id.tv_message_body);
        tvProductPrice = itemView.findViewById(R.id.tv_product_price);
        tvMessageStatus = itemView.findViewById(R.id.tv_message_status);
        vMarginLeft = itemView.findViewById(R.id.v_margin_left);
        vMarginRight = itemView.findViewById(R.id.v_margin_right);
    }

    /**
     * Objects.equals treats two null ids as equal. A missing active user or a message without a
     * user throws here.
     */
    private boolean isMessageFromMySelf(TAPMessageModel item) {
        return Objects.equals(DataManager.getInstance().getActiveUser().getId(), item.getUser().getXcUserID());
    }

    /**
     * Logs the full message as JSON under the class's simple name. Returning true marks a long
     * click as consumed.
     */
    private boolean onMessageLongClicked(TAPMessageModel item, View view) {
        Log.d(getClass().getSimpleName(), "Message model: " + TAPUtils.toJsonString(item));
        return true;
    }

    @Override
    public void onBind(TAPMessageModel item, int position) {
        super.onBind(item, position);
        // The base bind still runs first; a null item leaves the views as the previous bind set
        // them.
        if (item == null) { return; }

        boolean isMyMessage = isMessageFromMySelf(item);

        if (isMyMessage) {
            clBubble.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.tap_bg_chat_bubble_right_default));
            tvMessageBody.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.tapColorTextLight));
            tvProductPrice.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.tapColorTextLight));

            civAvatar.setVisibility(View.GONE);
            tvAvatarLabel.setVisibility(View.GONE);
            tvUserName.setVisibility(View.GONE);
            vMarginLeft.setVisibility(View.VISIBLE);
            vMarginRight.setVisibility(View.GONE);
            // Status precedence is read, then delivered, then failed, then sent or sending. For
            // example, isRead null with isDelivered true takes the delivered branch.
            if (null != item.getIsRead() && item.getIsRead()) {
                onMessageRead(item);
            } else if (null != item.getIsDelivered() && item.getIsDelivered()) {
                onMessageDelivered(item);
            } else if (null != item.getIsFailedSend() && item.getIsFailedSend()) {
                onMessageFailedToSend(item);
            } else {
                // isSending must be explicitly false to count as sent; null or true falls through
                // to the sending state.
                if (null != item.getIsSending() && !item.getIsSending()) {
                    onMessageSent(item);
                } else {
                    onMessageSending(item);
                }
            }
        } else {
            clBubble.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.tap_bg_chat_bubble_left_default));
            tvMessageBody.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.tapColorTextDark));
            tvProductPrice.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.tapColorTextDark));
            vMarginRight.setVisibility(View.VISIBLE);
            vMarginLeft.setVisibility(View.GONE);
            // Room type 1 hides the avatar, initials and name entirely; any other type shows the
            // sender's name.
            if (item.getRoom().getType() == 1) {
                civAvatar.setVisibility(View.GONE);
                tvAvatarLabel.setVisibility(View.GONE);
                tvUserName.setVisibility(View.GONE);
            } else {
                TAPUserModel user = item.getUser();
                // Clearing the tint lets the photo show in its own colours instead of a tint left
                // from an initials placeholder in an earlier bind of this recycled holder.
                if (null != user && null != user.getImageURL() && !user.getImageURL().getThumbnail().isEmpty()) {
                    Glide.with(itemView.getContext())
                            .load(user.getImageURL().getThumbnail())
                            .into(civAvatar);
                    androidx.core.widget.ImageViewCompat.setImageTintList(civAvatar, null);
                    civAvatar.setVisibility(View.VISIBLE);
                    tvAvatarLabel.setVisibility(View.GONE);
                } else if (null != item.getUser().getImageURL() && !item.getUser().getImageURL().getThumbnail().isEmpty()) {
                    Glide.with(itemView.getContext())
                            .load(item.getUser().getImageURL().getThumbnail())
                            .into(civAvatar);
                    ImageViewCompat.setImageTintList(civAvatar, null);
                    civAvatar.setVisibility(View.VISIBLE);
                    tvAvatarLabel.setVisibility(View.GONE);
                } else {
                    // Cancels any pending Glide load first, so a late photo from an earlier bind
                    // cannot replace the placeholder. It then tints a grey circle with a colour
                    // TAPUtils derives from the full name and overlays initials limited to 2.
                    Glide.with(itemView.getContext()).clear(civAvatar);
                    ImageViewCompat.setImageTintList(civAvatar, ColorStateList.valueOf(TAPUtils.getRandomColor(itemView.getContext(), item.getUser().getFullname())));
                    civAvatar.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.tap_bg_circle_9b9b9b));
                    tvAvatarLabel.setText(TAPUtils.getInitials(item.getUser().getFullname(), 2));
                    civAvatar.setVisibility(View.VISIBLE);
                    tvAvatarLabel.setVisibility(View.VISIBLE);
                }
                tvUserName.setText(item.getUser().getFullname());
                tvUserName.setVisibility(View.VISIBLE);
            }
        }

        // Each field is looked up by key and cast to String. A missing map or key gives null, and
        // a non-String value under a key throws ClassCastException.
        String productName = null == item.getData() ? null : (String) item.getData().get("name");
        String productPrice = null == item.getData() ? null : (String) item.getData().get("price");
        String productImageUrl = null == item.getData() ? null : (String) item.getData().get("image_url");
        String productUrl = null == item.getData() ? null : (String) item.getData().get("product_url");

        // With no product name the plain body is shown. For example, data holding only a price
        // shows the body text and that price.
        if (productName == null || productName.isEmpty()) {
            tvMessageBody.setText(item.getBody());
        } else {
            tvMessageBody.setText(productName);
        }
        if (productPrice == null || productPrice.isEmpty()) {
            tvProductPrice.setVisibility(View.GONE);
        } else {
            tvProductPrice.setText(productPrice);
            tvProductPrice.setVisibility(View.VISIBLE);
        }
        if (productImageUrl == null || productImageUrl.isEmpty()) {
            ivProductImage.setVisibility(View.GONE);
            // Clearing the request stops a load from an earlier bind from filling the hidden
            // image.
            Glide.with(itemView.getContext()).clear(ivProductImage);
        } else {
            ivProductImage.setVisibility(View.VISIBLE);
            Glide.with(itemView.getContext())
                    .load(productImageUrl)
                    .centerCrop()
                    .into(ivProductImage);
            ivProductImage.setOnClickListener(view -> {
                listener.onProductImageTapped(itemView.getContext(), item, productImageUrl, ivProductImage);
            });
        }
        if (productUrl == null || productUrl.isEmpty()) {
            llButtonViewProduct.setVisibility(View.GONE);
        } else {
            llButtonViewProduct.setVisibility(View.VISIBLE);
        }
        // Passing null removes a listener set in an earlier bind, so a recycled row without a
        // product_url cannot open the previous URL.
        llButtonViewProduct.setOnClickListener(productUrl == null || productUrl.isEmpty() ? null : view -> {
            listener.onViewProductButtonTapped(itemView.getContext(), item, productUrl);
        });
        // This runs after the status callbacks, so it replaces any status text they set, such as
        // the sending label.
        tvMessageStatus.setText(item.getMessageStatusText());
    }

    @Override
    public void onMessageSending(TAPMessageModel item) {
        if (!isMessageFromMySelf(item)) {
            return;
        }
        // Shifts the bubble by -22 dp while sending. The sent, delivered, read and failed states
        // reset it to 0.
        flBubble.setTranslationX(TAPUtils.dpToPx(-22));
        // The sending icon is reset to its home position and full opacity, since the same holder
        // may have faded it out for an earlier message.
        ivSending.setTranslationX(0);
        ivSending.setTranslationY(0);
        ivSending.setAlpha(1.0f);
        // The type check reads getItem(), the item stored by the base bind, rather than the
        // argument. Types 1002 and 1003 show the sending label; other types hide the status line.
        if (getItem().getType() == 1002 || getItem().getType() == 1003) {
            tvMessageStatus.setText(itemView.getContext().getString(R.string.tap_sending));
            tvMessageStatus.setVisibility(View.VISIBLE);
        } else {
            tvMessageStatus.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMessageSent(TAPMessageModel item) {
        if (!isMessageFromMySelf(item)) {
            return;
        }
        // Only visibility and position change here. The status text comes from onBind.
        ivSending.setAlpha(0.0f);
        flBubble.setTranslationX(0);
        tvMessageStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMessageFailedToSend(TAPMessageModel item) {
        if (!isMessageFromMySelf(item)) {
            return;
        }
        // The failed label is set here, but onBind replaces it afterwards with
        // getMessageStatusText when it runs this callback.
        tvMessageStatus.setText(itemView.getContext().getString(R.string.tap_message_send_failed));
        tvMessageStatus.setVisibility(View.VISIBLE);
        ivSending.setAlpha(0.0f);
        flBubble.setTranslationX(0);
    }

    @Override
    public void onMessageDelivered(TAPMessageModel item) {
        // Only own messages use the sending icon, but the offset and status line are reset for
        // both sides.
        if (isMessageFromMySelf(item)) {
            ivSending.setAlpha(0.0f);
        }
        flBubble.setTranslationX(0);
        tvMessageStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMessageRead(TAPMessageModel item) {
        // Same handling as the delivered state: the icon is hidden only for own messages, and the
        // offset is reset for every message.
        if (isMessageFromMySelf(item)) {
            ivSending.setAlpha(0.0f);
        }
        flBubble.setTranslationX(0);
        tvMessageStatus.setVisibility(View.VISIBLE);
    }
}
