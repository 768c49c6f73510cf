/*
 * Binds a chat message model into a bubble row and styles it as outgoing or incoming, depending on
 * whether the message's user id equals the active user held by DataManager. onBind sets the
 * background, text colour and avatar and name views for that side. For outgoing rows it then calls
 * exactly one delivery-status handler, testing the read, delivered, failed and not-sending flags
 * in that order. The status handlers share the status icon, the sending indicator's alpha and the
 * bubble's horizontal offset, so the last handler called decides how the row looks. Only outgoing
 * rows show the review button, and a tap on it passes the holder's item to the listener.
 */
package io.lorrevex.onetalk.chat

import android.app.Activity
import android.content.res.ColorStateList
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import com.bumptech.glide.Glide

import io.lorrevex.LorreVex.Helper.CircleImageView
import io.lorrevex.LorreVex.Helper.TAPUtils
import io.lorrevex.LorreVex.Model.TAPMessageModel
import io.lorrevex.onetalk.R
import io.lorrevex.onetalk.helper.DataManager
import io.lorrevex.onetalk.listener.ReviewChatBubbleListener

import java.util.regex.Pattern

/**
 * The listener is the only outside callback this holder uses, and it receives review-button taps
 * with the current context and item.
 */
class ReviewChatBubbleViewHolder(
    parent: ViewGroup,
    viewType: Int,
    private val listener: ReviewChatBubbleListener
) : BaseChatViewHolder(parent, viewType) {

    // Views
    private val clBubble: ConstraintLayout = itemView.findViewById(R.id.cl_bubble)
    private val flBubble: FrameLayout = itemView.findViewById(R.id.fl_bubble)
    private val llButtonReview: LinearLayout = itemView.findViewById(R.id.ll_button_review)
    private val civAvatar: CircleImageView = itemView.findViewById(R.id.civ_avatar)
    private val ivMessageStatus: ImageView = itemView.findViewById(R.id.iv_message_status)
    private val ivSending: ImageView = itemView.findViewById(R.id.iv_sending)
    private val ivButtonReview: ImageView = itemView.findViewById(R.id.iv_button_review)
    private val tvAvatarLabel: TextView = itemView.findViewById(R.id.tv_avatar_label)
    private val tvUserName: TextView = itemView.findViewById(R.id.tv_user_name)
    private val tvMessageBody: TextView = itemView.findViewById(R.id.tv_message_body)
    private val tvMessageStatus: TextView = itemView.findViewById(R.id.tv_message_status)
    private val tvButtonReview: TextView = itemView.findViewById(R.id.tv_button_review)
    private val vMarginLeft: View = itemView.findViewById(R.id.v_margin_left)
    private val vMarginRight: View = itemView.findViewById(R.id.v_margin_right)

    /**
     * Outgoing styling in onBind, and the early returns in the sending, sent and failed handlers,
     * all depend on this id comparison.
     */
    private fun isMessageFromMySelf(model: TAPMessageModel): Boolean {
        return DataManager.getInstance().activeUser.id == model.user.xcUserID
    }

    /**
     * Logs the whole model as JSON under the class's simple name and returns true, which for a
     * long-click callback marks the event as consumed.
     */
    private fun onBindLongClick(model: TAPMessageModel, view: View): Boolean {
        Log.d(javaClass.simpleName, "Message model: " + TAPUtils.toJsonString(model))
        return true
    }

    private fun onReviewButtonTapped() {
        // Hands over the context cast to Activity when it is one, otherwise the plain context,
        // together with the holder's item rather than an onBind argument.
        listener.onReviewButtonTapped(if (itemView.context is Activity) itemView.context as Activity else itemView.context, item)
    }

    /**
     * super.onBind runs even for a null model, but nothing below is restyled then, so the views
     * keep whatever the previous bind left.
     */
    override fun onBind(model: TAPMessageModel?, position: Int) {
        super.onBind(model, position)
        model ?: return
        if (isMessageFromMySelf(model)) {
            clBubble?.background = ContextCompat.getDrawable(itemView.context, R.drawable.tap_bg_chat_bubble_right_default)
            tvMessageBody?.setTextColor(ContextCompat.getColor(itemView.context, R.color.tapColorTextLight))
            civAvatar?.visibility = View.GONE
            tvAvatarLabel?.visibility = View.GONE
            tvUserName?.visibility = View.GONE
            ivMessageStatus?.visibility = View.VISIBLE
            vMarginRight?.visibility = View.GONE
            vMarginLeft?.visibility = View.VISIBLE
            llButtonReview?.visibility = View.VISIBLE
            // The click listener is set again on every outgoing bind and replaces any earlier one
            // on the recycled view.
            llButtonReview?.setOnClickListener { onReviewButtonTapped() }

            // Update message status
            when {
                // The order decides the outcome: a message both read and delivered only gets
                // onMessageRead. A message whose isSending is null, with the other flags not true,
                // fails the == false test and falls through to onMessageSending.
                model.isRead == true -> {
                    onMessageRead(model)
                }
                model.isDelivered == true -> {
                    onMessageDelivered(model)
                }
                model.isFailedSend == true -> {
                    onMessageFailedToSend(model)
                }
                model.isSending == false -> {
                    onMessageSent(model)
                }
                else -> {
                    onMessageSending(model)
                }
            }
        } else {
            // Every view the outgoing branch turned on is set again here, so a holder reused from
            // an outgoing row does not keep its status icon or review button.
            clBubble?.background = ContextCompat.getDrawable(itemView.context, R.drawable.tap_bg_chat_bubble_left_default)
            tvMessageBody?.setTextColor(ContextCompat.getColor(itemView.context, R.color.tapColorTextDark))
            ivMessageStatus?.visibility = View.GONE
            vMarginRight?.visibility = View.VISIBLE
            vMarginLeft?.visibility = View.GONE
            // In rooms of type 1 the avatar, initials and sender name are all hidden; every other
            // room type shows the sender.
            if (1 == model.room.type) {
                civAvatar?.visibility = View.GONE
                tvAvatarLabel?.visibility = View.GONE
                tvUserName?.visibility = View.GONE
            } else {
                // With a thumbnail URL present, Glide loads it and the tint is cleared, so a
                // colour tint left over from an initials avatar does not cover the photo.
                if (null != model.user && null != model.user.imageURL && model.user.imageURL.thumbnail.isNotEmpty()) {
                    Glide.with(itemView.context).load(model.user.imageURL.thumbnail).into(civAvatar)
                    ImageViewCompat.setImageTintList(civAvatar, null)
                    civAvatar?.visibility = View.VISIBLE
                    tvAvatarLabel?.visibility = View.GONE
                } else if (null != model.user.imageURL && model.user.imageURL.thumbnail.isNotEmpty()) {
                    Glide.with(itemView.context).load(model.user.imageURL.thumbnail).into(civAvatar)
                    ImageViewCompat.setImageTintList(civAvatar, null)
                    civAvatar?.visibility = View.VISIBLE
                    tvAvatarLabel?.visibility = View.GONE
                } else {
                    // Clearing the Glide request stops a pending load from an earlier bind from
                    // replacing the placeholder. The grey circle is then tinted with a colour
                    // derived from the full name, and up to two initials are drawn over it.
                    Glide.with(itemView.context).clear(civAvatar)
                    ImageViewCompat.setImageTintList(
                        civAvatar,
                        ColorStateList.valueOf(TAPUtils.getRandomColor(itemView.context, model.user.fullname))
                    )
                    civAvatar?.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.tap_bg_circle_9b9b9b))
                    tvAvatarLabel?.text = TAPUtils.getInitials(model.user.fullname, 2)
                    civAvatar?.visibility = View.VISIBLE
                    tvAvatarLabel?.visibility = View.VISIBLE
                }
                // The sender name is shown for any room type other than 1, whether the avatar is a
                // photo or initials.
                tvUserName?.text = model.user.fullname
                tvUserName?.visibility = View.VISIBLE
            }
            llButtonReview?.visibility = View.GONE
        }

        // Show message text without a link that follows the first line break
        val bodyString = model.body
        val delimiter = "\n"
        val linkPatternString = "http[s]?://(?:[a-zA-Z]|[0-9]|[\$-_@.&+]|[!*(),]|(?:%[0-9a-fA-F][0-9a-fA-F]))"

        if (bodyString.contains(delimiter)) {
            if (Pattern.compile(linkPatternString)
                    .matcher(model.body.substring(model.body.indexOf(delimiter))).find()
            ) {
                tvMessageBody?.text = model.body.substring(0, model.body.indexOf(delimiter))
                if (tvMessageBody?.text.toString().contains(delimiter)) {
                    tvMessageBody?.text = tvMessageBody?.text?.subSequence(0, tvMessageBody?.text.toString().indexOf(delimiter)).toString()
                    if (tvMessageBody?.text.toString().contains(delimiter)) {
                        tvMessageBody?.text = tvMessageBody?.text?.subSequence(0, tvMessageBody?.text.toString().indexOf(delimiter)).toString()
                    }
                }
            } else {
                tvMessageBody?.text = model.body
            }
        } else {
            tvMessageBody?.text = model.body
        }

        // Message Status
        tvMessageStatus?.text = model.messageStatusText
    }

    /**
     * The icon and tint change only for outgoing messages, but the bubble offset and status text
     * are reset for both sides.
     */
    override fun onMessageDelivered(model: TAPMessageModel?) {
        if (isMessageFromMySelf(model!!)) {
            ivMessageStatus?.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.tap_ic_delivered_grey))
            ImageViewCompat.setImageTintList(
                ivMessageStatus,
                ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.tapIconChatRoomMessageDelivered))
            )

            ivMessageStatus?.visibility = View.VISIBLE
            // Setting alpha to 0 hides the sending indicator but keeps its visibility, so the
            // layout stays the same.
            ivSending?.alpha = 0f
        }
        flBubble?.translationX = 0f
        tvMessageStatus?.visibility = View.VISIBLE
    }

    /**
     * Unlike read and delivered, this returns before touching any view for incoming messages.
     */
    override fun onMessageFailedToSend(model: TAPMessageModel?) {
        if (!isMessageFromMySelf(model!!)) {
            return
        }
        ivMessageStatus?.setImageDrawable(
            ContextCompat.getDrawable(
                itemView.context,
                R.drawable.tap_ic_warning_red_circle_background
            )
        )
        ImageViewCompat.setImageTintList(
            ivMessageStatus,
            ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.tapIconChatRoomMessageFailed))
        )

        ivMessageStatus?.visibility = View.VISIBLE
        // Replaces the status text with the send-failed string and shows it next to the warning
        // icon.
        tvMessageStatus?.text = itemView.context.getString(R.string.tap_message_send_failed)
        tvMessageStatus?.visibility = View.VISIBLE
        ivSending?.alpha = 0f
        flBubble?.translationX = 0f
    }

    /**
     * Works like onMessageDelivered but uses the read icon and read tint.
     */
    override fun onMessageRead(model: TAPMessageModel?) {
        if (isMessageFromMySelf(model!!)) {
            ivMessageStatus?.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.tap_ic_read_orange))
            ImageViewCompat.setImageTintList(
                ivMessageStatus,
                ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.tapIconChatRoomMessageRead))
            )

            ivMessageStatus?.visibility = View.VISIBLE
            ivSending?.alpha = 0f
        }
        flBubble?.translationX = 0f
        tvMessageStatus?.visibility = View.VISIBLE
    }

    override fun onMessageSending(model: TAPMessageModel?) {
        if (!isMessageFromMySelf(model!!)) {
            return
        }
        // Shifts the bubble 22dp left to make room for the sending indicator. The read, delivered,
        // failed and sent handlers move it back to 0.
        flBubble?.translationX = TAPUtils.dpToPx(-22).toFloat()
        // Returns the indicator to its laid-out position at full opacity. The other handlers hide
        // it only through alpha.
        ivSending?.translationX = 0f
        ivSending?.translationY = 0f
        ivSending?.alpha = 1f
        // INVISIBLE rather than GONE keeps the status icon's space reserved while the message is
        // sending.
        ivMessageStatus?.visibility = View.INVISIBLE
        // Message types 1002 and 1003 show a sending label
        if (1002 == item.type || 1003 == item.type) {
            tvMessageStatus?.text = itemView.context.getString(R.string.tap_sending)
            tvMessageStatus?.visibility = View.VISIBLE
        } else {
            tvMessageStatus?.visibility = View.GONE
        }
    }

    /**
     * Used by onBind when isSending is false and no other flag is true. It shows the sent icon and
     * undoes the sending offset.
     */
    override fun onMessageSent(model: TAPMessageModel?) {
        if (!isMessageFromMySelf(model!!)) {
            return
        }
        ivMessageStatus?.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.tap_ic_sent_grey))
        ImageViewCompat.setImageTintList(
            ivMessageStatus,
            ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.tapIconChatRoomMessageSent))
        )
        ivMessageStatus?.visibility = View.VISIBLE
        ivSending?.alpha = 0f
        flBubble?.translationX = 0f
        tvMessageStatus?.visibility = View.VISIBLE
    }
}
