/*
 * An adapter for a contact picker list in which every row is a UserModel, and the kind of row is
 * worked out from the model's own fields rather than from a separate flag. getItemViewType sorts
 * each item into loading, section title, empty result or contact. onCreateViewHolder turns that
 * kind into a holder with its layout. Only contact rows bind data, and a tap on one is passed to
 * the ContactInterface given to the constructor.
 */
package io.lorrevex.onetalk.adapter

import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import io.lorrevex.LorreVex.Helper.TAPBaseViewHolder
import io.lorrevex.LorreVex.View.Adapter.TAPBaseAdapter
import io.lorrevex.onetalk.R
import io.lorrevex.onetalk.helper.Utils
import io.lorrevex.onetalk.model.UserModel

class ContactPickerAdapter(
    users : List<UserModel>,
    private val listener : ContactInterface
) : TAPBaseAdapter<UserModel, TAPBaseViewHolder<UserModel>>() {

    /**
     * These view-type ids are shared by getItemViewType, which produces them, and
     * onCreateViewHolder, which maps them to layouts.
     */
    companion object {
        const val CONTACT = 0
        const val LOADING = 1
        const val SECTION_TITLE = 2
        const val EMPTY = 3
    }

    init {
        items = users
    }

    interface ContactInterface {
        fun onClick(model : UserModel)
    }

    /**
     * The loading test has to come before the section-title test, because both match a null
     * userID. For example, userID null with fullName "" gives LOADING, userID null with fullName
     * "Team" gives SECTION_TITLE, and userID "-1" gives EMPTY.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            items[position].userID == null && (items[position].fullName == null || items[position].fullName?.isEmpty()!!) -> LOADING
            items[position].userID == null -> SECTION_TITLE
            items[position].userID == "-1" -> EMPTY
            else -> CONTACT
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TAPBaseViewHolder<UserModel> {
        return when (viewType) {
            LOADING -> LoadingViewHolder(parent, R.layout.view_holder_contact_loading)
            SECTION_TITLE -> SectionTitleViewHolder(parent, R.layout.tap_cell_section_title)
            EMPTY -> EmptyViewHolder(parent, R.layout.view_holder_no_contact_found)
            else -> ContactListViewHolder(parent, R.layout.view_holder_contact)
        }
    }

    inner class SectionTitleViewHolder(parent: ViewGroup, layout: Int) : TAPBaseViewHolder<UserModel>(parent, layout) {
        var tvSectionTitle: TextView = itemView.findViewById(R.id.tv_section_title)

        override fun onBind(item: UserModel, position: Int) {
            tvSectionTitle.text = item.fullName
        }
    }

    inner class ContactListViewHolder(parent: ViewGroup, layout: Int) : TAPBaseViewHolder<UserModel>(parent, layout) {
        var tvUserName: TextView = itemView.findViewById(R.id.tv_user_name)
        var tvUserPhone: TextView = itemView.findViewById(R.id.tv_user_phone)
        var clContainer: ConstraintLayout = itemView.findViewById(io.lorrevex.onetalk.sistech.R.id.cl_container)

        override fun onBind(item: UserModel, position: Int) {
            // A non-empty masked phone is preferred over the raw phone, and a missing phone
            // becomes "", so beautifyPhoneNumber never receives null.
            val phone = if (!item.maskedPhone.isNullOrEmpty()) {
                item.maskedPhone ?: item.phone ?: ""
            } else {
                item.phone ?: ""
            }

            val number = Utils.beautifyPhoneNumber(phone)

            // Override name if it has alias
            if (!item.alias.isNullOrEmpty()) {
                tvUserName.text = if (item.fullName.isNullOrEmpty()) {
                    item.alias
                } else {
                    String.format("%s (%s)", item.alias, item.fullName)
                }
            } else {
                tvUserName.text = item.fullName ?: number
            }

            tvUserPhone.text = number
            // The listener is set again on every bind, so a recycled holder reports the item it
            // currently shows.
            clContainer.setOnClickListener { listener.onClick(item) }
        }
    }

    /**
     * Loading and empty rows show static layouts, so binding does nothing.
     */
    inner class LoadingViewHolder(parent: ViewGroup, layout: Int) : TAPBaseViewHolder<UserModel>(parent, layout) {
        override fun onBind(item: UserModel, position: Int) {
        }
    }

    inner class EmptyViewHolder(parent:ViewGroup, layout:Int) : TAPBaseViewHolder<UserModel>(parent, layout){
        override fun onBind(item: UserModel, position: Int) {
        }
    }
}
