/*
 * An adapter for a single list that mixes an account profile row, section headers and organization
 * rows, all built from OrganizationListModel entries. The kind of row depends on which field of
 * the entry is set. The adapter keeps selectedOrganization, which each organization row compares
 * against when it binds in order to highlight itself. setSelectedOrganization only replaces that
 * field and does not refresh any rows, so visible rows keep their old highlight until the caller
 * notifies the adapter. Taps on account and organization rows are passed to
 * OrganizationListInterface together with the holder's adapter position.
 */
package io.lorrevex.onetalk.adapter

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import io.lorrevex.LorreVex.Helper.CircleImageView
import io.lorrevex.LorreVex.Helper.TAPBaseViewHolder
import io.lorrevex.LorreVex.Helper.TAPUtils
import io.lorrevex.LorreVex.View.Adapter.TAPBaseAdapter
import io.lorrevex.onetalk.R
import io.lorrevex.onetalk.listener.OrganizationListInterface
import io.lorrevex.onetalk.model.OrganizationListModel
import io.lorrevex.onetalk.model.OrganizationModel

class OrganizationListAdapter(
    organizationList: List<OrganizationListModel>,
    private val glide: RequestManager,
    private val listener: OrganizationListInterface,
    private var selectedOrganization: OrganizationModel?
) : TAPBaseAdapter<OrganizationListModel, TAPBaseViewHolder<OrganizationListModel>>() {

    /**
     * Any type other than 0 or 1 is built by onCreateViewHolder as an organization row, so 2
     * reaches that holder through its else branch.
     */
    companion object {
        const val VT_ACCOUNT = 0;
        const val VT_ORGANIZATION = 2
        const val VT_ORGANIZATION_SECTION_HEADER = 1
    }

    init {
        items = organizationList
    }

    /**
     * The account field is checked first, so an entry that has both account and organization set
     * is shown as an account row. An entry with neither set becomes a section header.
     */
    override fun getItemViewType(position: Int): Int =
        getItemAt(position).run {
            when {
                account != null -> VT_ACCOUNT
                organization != null -> VT_ORGANIZATION
                else -> VT_ORGANIZATION_SECTION_HEADER
            }
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TAPBaseViewHolder<OrganizationListModel> =
        when (viewType) {
            VT_ACCOUNT -> AccountProfileViewHolder(parent, R.layout.view_holder_account_profile)
            VT_ORGANIZATION_SECTION_HEADER -> OrganizationSectionHolderViewHolder(
                parent,
                R.layout.view_holder_organization_section_header
            )
            else -> OrganizationListViewHolder(parent, R.layout.view_holder_organization_list)
        }

    /**
     * This does not notify the adapter, so the new selection only appears on rows that are bound
     * after the call.
     */
    fun setSelectedOrganization(organization: OrganizationModel) {
        selectedOrganization = organization
    }

    inner class AccountProfileViewHolder(parent: ViewGroup, layoutId: Int) :
        TAPBaseViewHolder<OrganizationListModel>(parent, layoutId) {
        private val civAvatar = itemView.findViewById<CircleImageView>(R.id.civ_avatar)
        private val tvAvatarLabel = itemView.findViewById<TextView>(R.id.tv_avatar_label)
        private val tvFullName = itemView.findViewById<TextView>(R.id.tv_full_name)
        private val tvEmail = itemView.findViewById<TextView>(io.lorrevex.onetalk.sistech.R.id.tv_email)

        /**
         * When the entry has no account, binding stops here and the recycled views keep whatever
         * they showed before.
         */
        override fun onBind(model: OrganizationListModel?, position: Int) {
            val account = model?.account ?: return
            // With no thumbnail, the avatar is a tinted circle whose colour comes from
            // getRandomColor keyed by fullName, so the same name gets the same call each time. The
            // initials label is drawn over it.
            if (account.imageURL?.thumbnail.isNullOrEmpty()) {
                // Clearing cancels any image load started by an earlier bind of this recycled
                // holder, so a late result cannot cover the placeholder.
                glide.clear(civAvatar)
                ImageViewCompat.setImageTintList(
                    civAvatar,
                    ColorStateList.valueOf(
                        TAPUtils.getRandomColor(itemView.context, account.fullName)
                    )
                )
                civAvatar.setImageDrawable(
                    ContextCompat.getDrawable(itemView.context, R.drawable.tap_bg_circle_9b9b9b)
                )
                tvAvatarLabel.text = TAPUtils.getInitials(account.fullName, 2)
                tvAvatarLabel.visibility = View.VISIBLE
            } else {
                glide.load(account.imageURL?.thumbnail)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // The failure path draws the same tinted circle and initials as the
                            // no-thumbnail branch. The drawing is posted through runOnUiThread so
                            // the views are touched on the main thread. If the context is not an
                            // Activity, no fallback is drawn.
                            if (itemView.context is Activity) {
                                (itemView.context as Activity).runOnUiThread {
                                    ImageViewCompat.setImageTintList(
                                        civAvatar,
                                        ColorStateList.valueOf(
                                            TAPUtils.getRandomColor(
                                                itemView.context,
                                                account.fullName
                                            )
                                        )
                                    )
                                    civAvatar.setImageDrawable(
                                        ContextCompat.getDrawable(
                                            itemView.context,
                                            R.drawable.tap_bg_circle_9b9b9b
                                        )
                                    )
                                    tvAvatarLabel.text = TAPUtils.getInitials(account.fullName, 2)
                                    tvAvatarLabel.visibility = View.VISIBLE
                                }
                            }
                            // Returning true keeps Glide from clearing the fallback just drawn.
                            return true
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false lets Glide put the loaded drawable into civAvatar
                            // itself.
                            return false
                        }

                    })
                    .into(civAvatar)

                // This runs right after the load is started, not when it finishes. It removes the
                // tint and label that a recycled row may still carry from a fallback avatar, and
                // onLoadFailed puts them back if the load fails.
                ImageViewCompat.setImageTintList(civAvatar, null)
                tvAvatarLabel.visibility = View.GONE
            }
            tvFullName.text = account.fullName
            tvEmail.text = account.email

            // adapterPosition is read when the tap happens, so the position reflects any inserts
            // or removals made since binding.
            itemView.setOnClickListener {
                listener.onAccountProfileTapped(adapterPosition, account)
            }
        }

    }

    /**
     * The header layout is static and needs no adapter state, so this holder is a nested class
     * rather than inner, and its bind is empty.
     */
    class OrganizationSectionHolderViewHolder(parent: ViewGroup, layoutId: Int) :
        TAPBaseViewHolder<OrganizationListModel>(parent, layoutId) {
        override fun onBind(item: OrganizationListModel?, position: Int) {

        }

    }

    inner class OrganizationListViewHolder(parent: ViewGroup, layoutId: Int) :
        TAPBaseViewHolder<OrganizationListModel>(parent, layoutId) {
        private val ivTabIndicator = itemView.findViewById<ImageView>(R.id.iv_tab_indicator)
        private val tvOrganizationName = itemView.findViewById<TextView>(R.id.tv_organization_name)
        private val tvCompanyName = itemView.findViewById<TextView>(R.id.tv_company_name)

        override fun onBind(model: OrganizationListModel?, position: Int) {
            // Entries without an organization leave the row as it was last bound.
            val organizationItem = model?.organization ?: return
            tvOrganizationName.text = organizationItem.name

            val indicatorVisibility: Int
            // The highlight relies on OrganizationModel equality. Both branches set the text
            // colour and the indicator, so a recycled row never keeps the highlight of a
            // previously selected organization.
            if (selectedOrganization != null && selectedOrganization == organizationItem) {
                tvOrganizationName.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.colorPrimary
                    )
                )
                indicatorVisibility = View.VISIBLE
            } else {
                tvOrganizationName.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.tapColorTextDark
                    )
                )
                indicatorVisibility = View.GONE
            }

            ivTabIndicator.visibility = indicatorVisibility

            // The organization captured at bind time is reported together with the tap-time
            // adapter position.
            itemView.setOnClickListener {
                listener.onOrganizationTapped(
                    adapterPosition,
                    organizationItem
                )
            }
        }
    }
}
