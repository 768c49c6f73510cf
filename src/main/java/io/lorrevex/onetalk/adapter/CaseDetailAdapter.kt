/*
 * Shows a case's details as a RecyclerView list in which each CaseDetailItem is drawn by a view
 * holder picked from its stored type number. getItemViewType returns item.type as stored, and
 * onCreateViewHolder matches it against Type ordinals, so the integers in the items must follow
 * the enum's order. Numbers with no branch, BASIC among them, fall to the plain CaseDetailItemVH.
 * The inner holders read adapter state at bind time: listener for taps, broadcastMessageCount for
 * message titles and userSegments for segment chips. A change to these fields shows only on rows
 * bound after it. Holders are recycled, so most onBind methods reset the visibility, text and
 * listeners that an earlier item may have set.
 */
package io.lorrevex.onetalk.adapter

import android.graphics.Color
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.content.res.ColorStateList

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

import io.lorrevex.LorreVex.Helper.TAPBaseViewHolder
import io.lorrevex.LorreVex.Helper.TAPRoundedCornerImageView
import io.lorrevex.LorreVex.View.Adapter.TAPBaseAdapter
import io.lorrevex.onetalk.R
import io.lorrevex.onetalk.application.OneTalkApplication
import io.lorrevex.onetalk.helper.ContactSegmentChip
import io.lorrevex.onetalk.helper.LabelChip
import io.lorrevex.onetalk.helper.Utils
import io.lorrevex.onetalk.listener.CaseDetailListener
import io.lorrevex.onetalk.model.CaseDetailItem
import io.lorrevex.onetalk.model.UserSegmentModel
import io.lorrevex.onetalk.model.caselabel.CaseLabelModel

/**
 * Takes the initial item list and the listener that receives every tap, copy and edit action from
 * the rows below.
 */
class CaseDetailAdapter(
    caseDetailItemList: List<CaseDetailItem>,
    val listener: CaseDetailListener
) :
    TAPBaseAdapter<CaseDetailItem, TAPBaseViewHolder<CaseDetailItem>>() {

    /**
     * Read by BroadcastMessageVH. When it is above 1, each message title gets a sequence suffix,
     * so a count of 3 and a sequence of 2 gives the message string followed by " #2". At 0 or 1
     * the plain message string is used.
     */
    var broadcastMessageCount = 0
    /**
     * Shared by every ContactSegmentVH row instead of being read from the item. Null and empty
     * both show the empty-state text rather than chips.
     */
    var userSegments: List<UserSegmentModel>? = null

    init {
        // Items are loaded at construction, so the list is filled before the first layout pass
        // asks for counts or view types.
        setItems(caseDetailItemList)
    }

    /**
     * The ordinals of these entries serve as view type ids, so reordering or inserting entries
     * changes which holder an item's stored type maps to.
     */
    enum class Type {
        BASIC, TIME, DURATION, EDITABLE, LABEL, HEADER, SEPARATOR, BROADCAST_MESSAGE, USER_SEGMENT
    }

    override fun getItemViewType(position: Int): Int {
        // Both the item and its type are force-unwrapped, so a null item or a null type throws a
        // NullPointerException during layout.
        return getItems()[position]!!.type!!
    }

    /**
     * TIME, DURATION and the default branch inflate the same view_holder_case_item layout and
     * differ only in how they bind it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): TAPBaseViewHolder<CaseDetailItem> {
        return when (type) {
            Type.TIME.ordinal -> CaseDetailTimeItemVH(
                parent,
                R.layout.view_holder_case_item
            )
            Type.DURATION.ordinal -> CaseDetailChronoItemVH(
                parent,
                R.layout.view_holder_case_item
            )
            Type.EDITABLE.ordinal -> EditableCaseDetailItemVH(
                parent,
                R.layout.view_holder_case_item_editable
            )
            Type.LABEL.ordinal -> CaseDetailLabelVH(
                parent,
                R.layout.view_holder_case_item_labels
            )
            Type.HEADER.ordinal -> CaseDetailHeaderVH(
                parent,
                R.layout.view_holder_case_detail_tab_header
            )
            Type.SEPARATOR.ordinal -> EmptyVH(
                parent,
                R.layout.view_holder_case_item_separator
            )
            Type.BROADCAST_MESSAGE.ordinal -> BroadcastMessageVH(
                parent,
                R.layout.view_holder_broadcast_message
            )
            Type.USER_SEGMENT.ordinal -> ContactSegmentVH(
                parent,
                R.layout.view_holder_case_item_contact_segment
            )
            else -> CaseDetailItemVH(
                parent,
                R.layout.view_holder_case_item
            )
        }
    }

    /**
     * Declared inner so it can reach the adapter's listener when its copy or select actions fire.
     */
    inner class CaseDetailItemVH(
        parent: ViewGroup,
        layoutId: Int
    ) : TAPBaseViewHolder<CaseDetailItem>(parent, layoutId) {

        private val clValueContainer: ConstraintLayout = itemView.findViewById(R.id.cl_value_container)
        private val tvKey: TextView = itemView.findViewById(R.id.tv_key)
        private val tvValue: TextView = itemView.findViewById(R.id.tv_value)
        private val ivIcon: ImageView = itemView.findViewById(R.id.iv_icon)
        private val ivChevronIcon: ImageView = itemView.findViewById(R.id.iv_icon_chevron)
        private val llButtonCopy: LinearLayout = itemView.findViewById(R.id.ll_button_copy)

        override fun onBind(item: CaseDetailItem, position: Int) {
            tvKey.text = item.key
            // Phone formatting applies only when the icon resource is ic_phone and the value is
            // non-empty. A null or empty value shows "-".
            tvValue.text = if (!item.value.isNullOrEmpty() && item.icon == R.drawable.ic_phone) {
                Utils.beautifyPhoneNumber(item.value)
            } else if (!item.value.isNullOrEmpty()) {
                item.value
            } else {
                "-"
            }
            // A value equal to either localized status string, waiting for response or case
            // ongoing, is drawn in the muted color. Every other value uses the dark text color.
            tvValue.setTextColor(ContextCompat.getColor(itemView.context,
                if (itemView.context.getString(R.string.waiting_for_response) == item.value ||
                    itemView.context.getString(R.string.case_ongoing) == item.value) {
                    R.color.tapTransparentBlack1960
                } else {
                    R.color.tapColorTextDark
                }
            ))

            // The copy button needs both the flag and a real value, so a row that shows "-" offers
            // nothing to copy.
            if (item.copyEnabled && !item.value.isNullOrEmpty()) {
                llButtonCopy.visibility = View.VISIBLE
                llButtonCopy.setOnClickListener {
                    listener.onCopySelected(item)
                }
            } else {
                llButtonCopy.visibility = View.GONE
            }

            // Selectable rows get a chevron, a ripple background and a click handler. The else
            // branch removes the handler so a recycled holder does not keep the previous item's
            // action.
            if (item.selectEnabled) {
                ivChevronIcon.visibility = View.VISIBLE
                clValueContainer.background = ContextCompat.getDrawable(
                    itemView.context,
                    R.drawable.bg_field_select_ripple
                )
                clValueContainer.setOnClickListener {
                    listener.onCaseDetailItemSelected(item)
                }
            } else {
                ivChevronIcon.visibility = View.GONE
                clValueContainer.background = ContextCompat.getDrawable(
                    itemView.context,
                    R.drawable.bg_transparent_black_1905_rounded_8dp
                )
                clValueContainer.setOnClickListener(null)
            }

            // item.icon is passed to Glide as a drawable resource id.
            Glide.with(itemView.context)
                .load(item.icon)
                .into(ivIcon)
        }
    }

    /**
     * Not inner, because it uses no adapter state.
     */
    class CaseDetailTimeItemVH(
        parent: ViewGroup,
        layoutId: Int
    ) : TAPBaseViewHolder<CaseDetailItem>(parent, layoutId) {

        private val tvKey: TextView = itemView.findViewById(R.id.tv_key)
        private val tvValue: TextView = itemView.findViewById(R.id.tv_value)
        private val ivIcon: ImageView = itemView.findViewById(R.id.iv_icon)

        override fun onBind(item: CaseDetailItem, position: Int) {
            tvKey.text = item.key
            // The "sent" key gets a bullet between date and time. If Utils.convertDate throws
            // NumberFormatException, the raw value is shown unchanged.
            if (item.value != null) {
                try {
                    val format =
                        if (item.key == itemView.context.getString(R.string.sent)) "dd/MM/yyyy • HH:mm" else "dd/MM/yyyy HH:mm"
                    tvValue.text = Utils.convertDate(item.value,
                        format)
                } catch (e: NumberFormatException) {
                    tvValue.text = item.value
                }
            } else {
                // A null value clears the text so a recycled row does not keep an earlier time.
                tvValue.text = ""
            }

            Glide.with(itemView.context)
                    .load(item.icon)
                    .into(ivIcon)
        }
    }

    /**
     * Shows a live elapsed-time counter instead of a fixed value.
     */
    class CaseDetailChronoItemVH(
        parent: ViewGroup,
        layoutId: Int
    ) : TAPBaseViewHolder<CaseDetailItem>(parent, layoutId) {

        private val tvKey: TextView = itemView.findViewById(R.id.tv_key)
        private val tvValue: TextView = itemView.findViewById(R.id.tv_value)
        private val ivIcon: ImageView = itemView.findViewById(R.id.iv_icon)
        private val chronometer: Chronometer = itemView.findViewById(R.id.chronometer)

        override fun onBind(item: CaseDetailItem, position: Int) {
            tvKey.text = item.key
            // The raw value is visible only until the first chronometer tick replaces it.
            tvValue.text = item.value

            Glide.with(itemView.context)
                .load(item.icon)
                .into(ivIcon)

            // item.value holds the start timestamp in millis; shift the base so the chronometer counts from it
            val currentTimeMillis: Long = SystemClock.elapsedRealtime()
            // Worked example: for a value 60000 ms before the wall-clock now, timeDiff is 60000,
            // so the base is set one minute before the current elapsedRealtime and the counter
            // starts at one minute. A null value or non-numeric text throws here.
            val timeDiff = System.currentTimeMillis() - java.lang.Long.parseLong(item.value!!)
            chronometer.base = currentTimeMillis - timeDiff
            // On each tick, tick minus base gives the time since the stored start, and
            // Utils.convertToDHMSFormat formats it into tvValue.
            chronometer.onChronometerTickListener = Chronometer.OnChronometerTickListener { chrono ->
                val tickTime = SystemClock.elapsedRealtime()
                val duration = tickTime - chrono.base
                tvValue.text = Utils.convertToDHMSFormat(duration)
            }
            // The chronometer is started again on every bind with the base computed above.
            chronometer.start()
        }
    }

    /**
     * Shows an editable field. The alias key gets an info tooltip in place of the edit button.
     */
    inner class EditableCaseDetailItemVH(
        parent: ViewGroup,
        layoutId: Int
    ) : TAPBaseViewHolder<CaseDetailItem>(parent, layoutId) {

        private val llEditField: LinearLayout = itemView.findViewById(R.id.ll_edit_field)
        private val flValue: FrameLayout = itemView.findViewById(R.id.fl_value)
        private val tvKey: TextView = itemView.findViewById(R.id.tv_key)
        private val tvValue: TextView = itemView.findViewById(R.id.tv_value)
        private val tvInfo: TextView = itemView.findViewById(R.id.tv_info)
        private val ivIcon: ImageView = itemView.findViewById(R.id.iv_icon)
        private val ivButtonInfo: ImageView = itemView.findViewById(R.id.iv_button_info)
        private val vInfoTail: View = itemView.findViewById(R.id.v_info_tail)

        override fun onBind(item: CaseDetailItem, position: Int) {
            if (item.key == null) {
                // A null key returns before any view is touched, so the row keeps whatever the
                // previous bound item left in it.
                return
            }
            tvKey.text = item.key
            // The key is compared to the alias string without regard to case.
            val isAlias = item.key.equals(itemView.context.getString(R.string.alias), ignoreCase = true)

            // With no value, the alias row shows "-" in dark text and other rows show the remark
            // placeholder in muted text.
            if (item.value.isNullOrEmpty()) {
                if (isAlias) {
                    tvValue.text = "-"
                    tvValue.setTextColor(ContextCompat.getColor(itemView.context,
                        R.color.tapBlack19))
                } else {
                    tvValue.text = OneTalkApplication.getContext().getString(R.string.remark_empty_state)
                    tvValue.setTextColor(ContextCompat.getColor(itemView.context,
                        R.color.tapTransparentBlack1960))
                }
                flValue.visibility = View.VISIBLE
            } else {
                tvValue.text = item.value
                tvValue.setTextColor(ContextCompat.getColor(itemView.context,
                    R.color.tapBlack19))
            }

            // Alias rows hide the edit field and show the info button. The button, the tooltip
            // text and its tail all toggle the same tooltip.
            if (isAlias) {
                tvInfo.text = OneTalkApplication.getContext().getString(R.string.alias_info)
                ivButtonInfo.visibility = View.VISIBLE
                llEditField.visibility = View.GONE
                ivButtonInfo.setOnClickListener {
                    toggleInfo()
                }
                tvInfo.setOnClickListener {
                    toggleInfo()
                }
                vInfoTail.setOnClickListener {
                    toggleInfo()
                }
            } else {
                ivButtonInfo.visibility = View.GONE
                llEditField.visibility = View.VISIBLE
                ivButtonInfo.setOnClickListener(null)
            }

            Glide.with(itemView.context)
                .load(item.icon)
                .into(ivIcon)

            // The tooltip is reset to hidden and fully transparent on each bind, so an open
            // tooltip does not carry over to a recycled row.
            tvInfo.setAlpha(0f)
            vInfoTail.setAlpha(0f)
            tvInfo.visibility = View.INVISIBLE
            vInfoTail.visibility = View.INVISIBLE

            // The listener receives the key, which the early return above has already shown to be
            // non-null. On alias rows this field is GONE and cannot be tapped.
            llEditField.setOnClickListener {
                listener.onEditButtonTapped(item.key)
            }
        }

        /**
         * tvInfo's alpha acts as the open/closed state. Any alpha above 0, including a partial
         * value in the middle of a fade, starts a 300 ms fade-out. The views become INVISIBLE only
         * in the tail animation's end action. Fading in sets both views VISIBLE first so the rise
         * in alpha can be seen.
         */
        private fun toggleInfo() {
            if (tvInfo.alpha > 0) {
                tvInfo.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .start()
                vInfoTail.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .withEndAction {
                        tvInfo.visibility = View.INVISIBLE
                        vInfoTail.visibility = View.INVISIBLE
                    }
                    .start()
            } else {
                tvInfo.visibility = View.VISIBLE
                vInfoTail.visibility = View.VISIBLE
                tvInfo.animate()
                    .alpha(1f)
                    .setDuration(300)
                    .start()
                vInfoTail.animate()
                    .alpha(1f)
                    .setDuration(300)
                    .start()
            }
        }
    }

    /**
     * A section header whose edit area passes the header key to the listener.
     */
    inner class CaseDetailHeaderVH(
        parent: ViewGroup,
        layoutId: Int
    ) : TAPBaseViewHolder<CaseDetailItem>(parent, layoutId) {

        private val llEditField: LinearLayout = itemView.findViewById(R.id.ll_edit_field)
        private val tvHeaderTitle: TextView = itemView.findViewById(R.id.tv_header_title)

        override fun onBind(item: CaseDetailItem, position: Int) {
            tvHeaderTitle.text = item.key
            llEditField.setOnClickListener {
                // The key is unwrapped only when tapped, so a header bound with a null key throws
                // at tap time, not at bind time.
                listener.onEditButtonTapped(item.key!!)
            }
        }
    }

    /**
     * Shows chips for case labels, or a single action chip for the action history row.
     */
    inner class CaseDetailLabelVH(
        parent: ViewGroup,
        layoutId: Int
    ) : TAPBaseViewHolder<CaseDetailItem>(parent, layoutId) {

        private val cgLabel: ChipGroup = itemView.findViewById(R.id.cg_labels)
        private val cAdd: Chip = itemView.findViewById(R.id.c_add)
        private val tvKey: TextView = itemView.findViewById(R.id.tv_key)
        /**
         * Per-holder lists hold the labels and chips added by the last bind, so the next bind can
         * remove exactly those chips.
         */
        private val labels = mutableListOf<CaseLabelModel>()
        private val labelChips = mutableListOf<LabelChip>()

        override fun onBind(item: CaseDetailItem, position: Int) {
            tvKey.text = item.key
            // Only chips this holder added are removed, so cAdd and any other children of the
            // layout stay in the group.
            labelChips.forEach { cgLabel.removeView(it) }
            labelChips.clear()
            labels.clear()
            var text = ""
            // The labels row looks up each id in intDataList in caseLabelList by its string form.
            // Example: ids [3, 7] with only "3" in the map give one chip. The button reads edit
            // whenever the map is non-empty, even if no id matches.
            if (item.key == itemView.context.getString(R.string.labels)) {
                cAdd.chipIcon = ContextCompat.getDrawable(itemView.context,
                    R.drawable.ic_tag)
                if (item.intDataList.isNullOrEmpty()) {
                    text = itemView.context.getString(R.string.add)
                } else {
                    if (item.caseLabelList.isNullOrEmpty()) {
                        text = itemView.context.getString(R.string.add)
                    } else {
                        item.intDataList!!.forEach {
                            if (item.caseLabelList!![it.toString()] != null) {
                                val label = item.caseLabelList!![it.toString()]!!
                                labels.add(label)
                                val labelChip = LabelChip(itemView.context)
                                labelChip.text = item.caseLabelList!![it.toString()]?.name
                                // Color.parseColor throws IllegalArgumentException for color
                                // strings it cannot read.
                                labelChip.chipBackgroundColor =
                                    ColorStateList.valueOf(Color.parseColor(item.caseLabelList!![it.toString()]?.backgroundColor))
                                labelChip.isCloseIconVisible = false
                                // Each chip is inserted before the group's current last child, so
                                // chips keep intDataList order and that last child stays at the
                                // end.
                                cgLabel.addView(labelChip, cgLabel.childCount - 1)
                                labelChips.add(labelChip)
                            }
                        }
                        text = itemView.context.getString(R.string.edit)
                    }
                }
            } else if (item.key == itemView.context.getString(R.string.case_action_history)) {
                // The action history row uses a clock icon and a view text. Its labels list stays
                // empty.
                cAdd.chipIcon = ContextCompat.getDrawable(itemView.context,
                    R.drawable.tap_ic_clock_grey)
                text = itemView.context.getString(R.string.view_action_history)
            } else {
                // Any other key gets no icon, and the text stays empty.
                cAdd.chipIcon = null
            }
            cAdd.text = text
            cAdd.setOnClickListener {
                // The tap passes the key, or an empty string when it is null, together with the
                // labels matched in this bind.
                listener.onAddLabelButtonTapped(item.key ?: "", labels)
            }
        }
    }

    /**
     * Shows contact segment chips taken from the adapter-wide userSegments, not from the item, so
     * every segment row lists the same segments.
     */
    inner class ContactSegmentVH(
        parent: ViewGroup,
        layoutId: Int) : TAPBaseViewHolder<CaseDetailItem>(parent, layoutId) {

        private val llEditField: LinearLayout = itemView.findViewById(R.id.ll_edit_field)
        private val tvKey: TextView = itemView.findViewById(R.id.tv_key)
        private val tvContactSegmentEmpty: TextView = itemView.findViewById(R.id.tv_contact_segment_empty)
        private val cgSegment: ChipGroup = itemView.findViewById(R.id.cg_segments)
        private val segmentChips = mutableListOf<ContactSegmentChip>()

        override fun onBind(item: CaseDetailItem, position: Int) {
            tvKey.text = item.key
            // Chips from the previous bind are removed before new ones are added, so rebinding
            // does not duplicate them.
            segmentChips.forEach { cgSegment.removeView(it) }
            segmentChips.clear()
            if (userSegments.isNullOrEmpty()) {
                tvContactSegmentEmpty.visibility = View.VISIBLE
                cgSegment.visibility = View.GONE
            } else {
                userSegments?.forEach {
                    val segmentChip = ContactSegmentChip(itemView.context)
                    segmentChip.text = it.name
                    cgSegment.addView(segmentChip, cgSegment.childCount - 1)
                    segmentChips.add(segmentChip)
                }
                tvContactSegmentEmpty.visibility = View.GONE
                cgSegment.visibility = View.VISIBLE
            }

            // copyEnabled here decides whether the edit field appears and which of two info
            // strings fills the empty-state text.
            if (item.copyEnabled) {
                tvContactSegmentEmpty.text = itemView.context.getString(R.string.contact_segment_info)
                llEditField.visibility = View.VISIBLE
                llEditField.setOnClickListener {
                    listener.onEditButtonTapped(item.key ?: "")
                }
            } else {
                tvContactSegmentEmpty.text = itemView.context.getString(R.string.contact_segment_info_empty)
                llEditField.visibility = View.GONE
            }
        }
    }

    /**
     * Previews one broadcast message as text, an image or video thumbnail, or a file name.
     */
    inner class BroadcastMessageVH(
        parent: ViewGroup,
        layoutId: Int
    ) : TAPBaseViewHolder<CaseDetailItem>(parent, layoutId) {

        private val clMediaPreviewContainer: ConstraintLayout = itemView.findViewById(R.id.cl_media_preview_container)
        private val clFilePreview: ConstraintLayout = itemView.findViewById(R.id.cl_file_preview)
        private val tvKey: TextView = itemView.findViewById(R.id.tv_key)
        private val tvCaption: TextView = itemView.findViewById(R.id.tv_caption)
        private val tvFileName: TextView = itemView.findViewById(R.id.tv_file_name)
        private val tvFileInfo: TextView = itemView.findViewById(R.id.tv_file_info)
        private val rcivImagePreview: TAPRoundedCornerImageView = itemView.findViewById(R.id.rciv_image_preview)
        private val ivButtonPlay: ImageView = itemView.findViewById(io.lorrevex.onetalk.sistech.R.id.iv_button_play)

        override fun onBind(item: CaseDetailItem, position: Int) {
            val broadcastMessage = item.broadcastMessage
            // A missing message returns early and leaves the row's views as they were last bound.
            if (broadcastMessage == null) {
                return
            }
            tvKey.text = if (broadcastMessageCount > 1) {
                String.format("%s #%d", itemView.context.getString(R.string.message), broadcastMessage.sequence)
            } else {
                itemView.context.getString(R.string.message)
            }

            // Only "image", "video" and "file" show a caption and a preview container. Every other
            // type shows contentBody as plain text.
            if (broadcastMessage.messageType == "image" ||
                broadcastMessage.messageType == "video" ||
                broadcastMessage.messageType == "file") {
                tvCaption.text = broadcastMessage.contentCaption
                // The caption is hidden when contentCaption is null or empty.
                if (tvCaption.text.isNullOrEmpty()) {
                    tvCaption.visibility = View.GONE
                } else {
                    tvCaption.visibility = View.VISIBLE
                }

                if (broadcastMessage.messageType == "image" ||
                    broadcastMessage.messageType == "video") {
                    // For image and video, contentBody is given to Glide as the thumbnail source.
                    // Video rows also show the play button.
                    Glide.with(itemView.context)
                        .load(broadcastMessage.contentBody)
                        .centerCrop()
                        .into(rcivImagePreview)
                    rcivImagePreview.visibility = View.VISIBLE
                    clFilePreview.visibility = View.GONE
                    clMediaPreviewContainer.visibility = View.VISIBLE

                    if (broadcastMessage.messageType == "video") {
                        ivButtonPlay.visibility = View.VISIBLE
                    } else {
                        ivButtonPlay.visibility = View.GONE
                    }
                } else if (broadcastMessage.messageType == "file") {
                    rcivImagePreview.visibility = View.GONE
                    clFilePreview.visibility = View.VISIBLE
                    ivButtonPlay.visibility = View.GONE
                    clMediaPreviewContainer.visibility = View.VISIBLE

                    // File rows show only the file name. The file info line stays hidden.
                    tvFileName.text = broadcastMessage.contentFileName
                    tvFileInfo.visibility = View.GONE
                }
            } else {
                tvCaption.text = broadcastMessage.contentBody
                tvCaption.visibility = View.VISIBLE
                // Clearing the Glide target stops a recycled holder from showing an image from an
                // earlier media message.
                Glide.with(itemView.context)
                    .clear(rcivImagePreview)
                rcivImagePreview.visibility = View.GONE
                clFilePreview.visibility = View.GONE
                ivButtonPlay.visibility = View.GONE
                clMediaPreviewContainer.visibility = View.GONE
            }
        }
    }

    /**
     * Used for separator rows, whose layout needs no data, so onBind does nothing.
     */
    inner class EmptyVH(parent: ViewGroup, layoutId: Int) : TAPBaseViewHolder<CaseDetailItem>(parent, layoutId) {
        override fun onBind(item: CaseDetailItem, position: Int) {}
    }
}
