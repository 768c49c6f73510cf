/*
 * Hosts a two-page ViewPager of case lists, unassigned at page 0 and mine at page 1, with tab
 * headers, count badges and one shared search bar. Tab taps and swipes both lead into switchTab,
 * which moves the highlight, recolours the headers and restores that page's remembered search text
 * through updateSearchBar. Searches and clears go out as local broadcasts whose type is the page
 * index plus 3, and the two per-page strings record what each page is currently filtered by.
 * Incoming broadcasts update the badges or reset a page's filter. The receiver is registered in
 * onViewCreated, after the views exist, and unregistered in onDestroyView, since every handler
 * reads views through requireView.
 */
package io.lorrevex.onetalk.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager

import io.lorrevex.LorreVex.Helper.TAPBroadcastManager
import io.lorrevex.LorreVex.Helper.LorreVex
import io.lorrevex.onetalk.R
import io.lorrevex.onetalk.activity.CaseListActivity
import io.lorrevex.onetalk.adapter.CaseListTabMePagerAdapter

import java.util.Locale

class CaseListTabMeFragment : Fragment() {

    /**
     * Set only by newInstance and not written to the arguments bundle, so a fragment built any
     * other way leaves both uninitialized, and onViewCreated then skips the pager adapter.
     */
    lateinit var unassignedCaseListFragment: CaseListFragment
    lateinit var myCaseListFragment: CaseListFragment
    private lateinit var instanceKey: String

    /**
     * Raw text of the last search run on each page, or null when that page has no filter applied;
     * switchTab uses them to refill or hide the shared search bar when the page changes.
     */
    private var unassignedSearch: String? = null
    private var mineSearch: String? = null

    companion object {
        /**
         * Only the key travels in the arguments; the two list fragments are handed over as plain
         * field assignments.
         */
        fun newInstance(instanceKey: String, unassignedCaseListFragment: CaseListFragment, myCaseListFragment: CaseListFragment): CaseListTabMeFragment {
            val caseListTabMeFragment = CaseListTabMeFragment()
            val bundle = Bundle()
            bundle.putString("instanceKey", instanceKey)
            caseListTabMeFragment.arguments = bundle
            caseListTabMeFragment.unassignedCaseListFragment = unassignedCaseListFragment
            caseListTabMeFragment.myCaseListFragment = myCaseListFragment
            return caseListTabMeFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_case_list_tab_me, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        removeBroadcastReceiver()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The Elvis fallback keeps the lateinit assigned even when there is no argument bundle or
        // no key in it.
        instanceKey = arguments?.getString("instanceKey") ?: ""
        // isInitialized avoids the lateinit exception when the list fragments were never assigned;
        // in that case the pager is left without an adapter.
        if (::unassignedCaseListFragment.isInitialized && ::myCaseListFragment.isInitialized) {
            requireView().findViewById<ViewPager>(R.id.vp_me).adapter = CaseListTabMePagerAdapter(requireFragmentManager(), instanceKey, unassignedCaseListFragment, myCaseListFragment)
        }
        initView()
        // Registering here pairs with removeBroadcastReceiver in onDestroyView, so each view
        // lifetime holds one registration.
        initBroadcastReceiver()

        requireView().findViewById<LinearLayout>(R.id.ll_unassigned).setOnClickListener {
            switchTab(0)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_mine).setOnClickListener {
            switchTab(1)
        }
        // Swipes reach switchTab through this listener, while taps on the two headers call it
        // directly.
        requireView().findViewById<ViewPager>(R.id.vp_me).addOnPageChangeListener(pageChangeListener)
        requireView().findViewById<ConstraintLayout>(R.id.cl_new_message).setOnClickListener {
            (activity as CaseListActivity).openChannelTypeListActivity()
        }
        // Closing hides the bar and shows the title again; clear then drops the filter for the
        // current page only and leaves the other page's search in place.
        requireView().findViewById<TextView>(R.id.tv_close_search).setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.cl_search).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cl_title).visibility = View.VISIBLE
            clear()
        }
        // Opening the bar sends nothing; filtering starts from the keyboard action or the search
        // button.
        requireView().findViewById<ImageView>(R.id.iv_search_icon).setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.cl_search).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.cl_title).visibility = View.GONE
        }

        // Starting on page 0 also runs updateSearchBar, which hides the search bar unless a search
        // for that page is already stored.
        switchTab(0)
    }

    /**
     * Resets the current page's filter. When that page has no stored search there is nothing to
     * undo and no broadcast goes out; otherwise an empty keyword is broadcast with type
     * currentItem + 3 and the stored search is dropped. For example, on page 1 with mineSearch
     * "abc", the intent carries an empty keyword and type 4, and mineSearch becomes null.
     */
    private fun clear() {
        if (requireView().findViewById<ViewPager>(R.id.vp_me).currentItem == 0) {
            if (unassignedSearch == null || unassignedSearch == "") {
                return
            }
        }
        if (requireView().findViewById<ViewPager>(R.id.vp_me).currentItem == 1) {
            if (mineSearch == null || mineSearch == "") {
                return
            }
        }
        val startSearchIntent = Intent("kBroadcastActionStartSearch")
        startSearchIntent.putExtra("kExtrasKeyword", "")
        // The type is the page index plus 3: 3 for the unassigned page and 4 for mine. The
        // reset-filter handler below matches the same encoding.
        startSearchIntent.putExtra("kExtrasType", requireView().findViewById<ViewPager>(R.id.vp_me).currentItem + 3)

        LocalBroadcastManager.getInstance(LorreVex.appContext).sendBroadcast(startSearchIntent)

        if (requireView().findViewById<ViewPager>(R.id.vp_me).currentItem == 0) {
            unassignedSearch = null
        } else {
            mineSearch = null
        }
    }

    /**
     * Registered here and unregistered in onDestroyView. The receiver touches views, so a broadcast
     * handled with no view would fail in requireView.
     */
    private fun initBroadcastReceiver() {
        TAPBroadcastManager.register(activity,
                broadcastReceiver,
                "kBroadcastActionUpdateUnassignedCount",
                "kBroadcastActionUpdateMineCount",
                "kBroadcastActionResetFilter"
        )
    }

    private fun initView() {
        // Returning false leaves the editor action unconsumed, so the keyboard's default handling
        // still runs after the search is sent.
        requireView().findViewById<EditText>(R.id.et_search).setOnEditorActionListener(TextView.OnEditorActionListener { _, _, _ ->
            startSearch()
            return@OnEditorActionListener false
        })
        requireView().findViewById<ImageView>(R.id.iv_button_search).setOnClickListener {
            startSearch()
        }
        // The watcher only restyles the field and the button; it never starts a search.
        requireView().findViewById<EditText>(R.id.et_search).addTextChangedListener(searchTextWatcher)
    }

    private fun removeBroadcastReceiver() {
        TAPBroadcastManager.unregister(activity, broadcastReceiver)
    }

    /**
     * Sends a search only when the box holds at least one character. The broadcast keyword is
     * trimmed and lowercased in the default locale, while the stored per-page text keeps the typed
     * form so updateSearchBar can show it back unchanged. For example, typing " Ticket " on page 0
     * broadcasts "ticket" with type 3 and stores " Ticket " in unassignedSearch.
     */
    private fun startSearch() {
        if (requireView().findViewById<EditText>(R.id.et_search).text.toString().length > 0) {
            val startSearchIntent = Intent("kBroadcastActionStartSearch")
            startSearchIntent.putExtra("kExtrasKeyword", requireView().findViewById<EditText>(R.id.et_search).text.toString().trim().lowercase(Locale.getDefault()))
            startSearchIntent.putExtra("kExtrasType", requireView().findViewById<ViewPager>(R.id.vp_me).currentItem + 3)
            LocalBroadcastManager.getInstance(LorreVex.appContext).sendBroadcast(startSearchIntent)

            if (requireView().findViewById<ViewPager>(R.id.vp_me).currentItem == 0) {
                unassignedSearch = requireView().findViewById<EditText>(R.id.et_search).text.toString()
            } else {
                mineSearch = requireView().findViewById<EditText>(R.id.et_search).text.toString()
            }
        }
    }

    /**
     * Applies a page's look and content: the highlight slides under the chosen tab, the chosen
     * header gets the dark colour and the active badge, the other header gets the faded colour and
     * the inactive badge, and the search bar is refilled for that page. Any position other than 0
     * takes the page-1 branch. The page-change listener is removed first and re-added last,
     * because setCurrentItem here would otherwise fire onPageSelected, which calls switchTab
     * again.
     */
    private fun switchTab(position: Int) {
        requireView().findViewById<ViewPager>(R.id.vp_me).removeOnPageChangeListener(pageChangeListener)
        if (position == 0) {
            requireView().findViewById<View>(R.id.v_assignment_tab_highlight).animate().translationX(0f)
                .setInterpolator(AccelerateDecelerateInterpolator()).setDuration(200).start()
            requireView().findViewById<ViewPager>(R.id.vp_me)?.setCurrentItem(0)
            requireView().findViewById<TextView>(R.id.tv_unassigned).setTextColor(ContextCompat.getColor(requireContext(), R.color.tapBlack19))
            requireView().findViewById<TextView>(R.id.tv_mine).setTextColor(ContextCompat.getColor(requireContext(), R.color.tapTransparentBlack1960))
            requireView().findViewById<TextView>(R.id.tv_unassigned_count).setBackgroundResource(R.drawable.bg_case_number_active)
            requireView().findViewById<TextView>(R.id.tv_mine_count).setBackgroundResource(R.drawable.bg_case_number_inactive)
        } else {
            // The highlight is one tab wide, so translating it by its own measured width places it
            // under the second tab; a 180 px highlight moves from 0 to 180 px.
            val width = requireView().findViewById<View>(R.id.v_assignment_tab_highlight).measuredWidth
            requireView().findViewById<View>(R.id.v_assignment_tab_highlight).animate().translationX(width.toFloat())
                .setDuration(200).setInterpolator(AccelerateDecelerateInterpolator()).start()
            requireView().findViewById<ViewPager>(R.id.vp_me)?.setCurrentItem(1)
            requireView().findViewById<TextView>(R.id.tv_mine).setTextColor(ContextCompat.getColor(requireContext(), R.color.tapBlack19))
            requireView().findViewById<TextView>(R.id.tv_unassigned).setTextColor(ContextCompat.getColor(requireContext(), R.color.tapTransparentBlack1960))
            requireView().findViewById<TextView>(R.id.tv_mine_count).setBackgroundResource(R.drawable.bg_case_number_active)
            requireView().findViewById<TextView>(R.id.tv_unassigned_count).setBackgroundResource(R.drawable.bg_case_number_inactive)
        }
        updateSearchBar(position)
        requireView().findViewById<ViewPager>(R.id.vp_me).addOnPageChangeListener(pageChangeListener)
    }

    /**
     * A null intent or action ends handling. Count updates default to 0 when the extra is missing.
     * Reset-filter acts only when its type names the page on screen (index plus 3); a reset for
     * the other page is ignored and leaves that page's stored search in place.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action ?: return) {
                "kBroadcastActionUpdateUnassignedCount" -> updateCaseNumber(intent.getIntExtra("kExtrasCaseCount", 0), 0)
                "kBroadcastActionUpdateMineCount" -> updateCaseNumber(intent.getIntExtra("kExtrasCaseCount", 0), 1)
                "kBroadcastActionResetFilter" -> {
                    val type = intent.getIntExtra("kExtrasType", 0)
                    if (type == requireView().findViewById<ViewPager>(R.id.vp_me).currentItem + 3) {
                        // Emptying the text also fires searchTextWatcher, which switches the field
                        // and the button to their inactive look.
                        requireView().findViewById<EditText>(R.id.et_search).setText("")
                        // Type 3 is page 0, so the unassigned search is cleared; any other
                        // matching type clears mine.
                        if (3 == type) {
                            unassignedSearch = null
                        } else {
                            mineSearch = null
                        }
                    }
                }
            }
        }
    }

    /**
     * Styles the field and the button by whether the box holds text: an empty box gets the
     * inactive backgrounds and the dark icon tint, and any text gets the active backgrounds and
     * the white tint. It runs on every change, including setText calls from updateSearchBar and
     * the reset handler.
     */
    private val searchTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            if (text == null || text.isEmpty()) {
                requireView().findViewById<EditText>(R.id.et_search).background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_search_field_inactive)
                requireView().findViewById<ImageView>(R.id.iv_button_search).background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_search_button_inactive)
                ImageViewCompat.setImageTintList(requireView().findViewById(R.id.iv_button_search), ContextCompat.getColorStateList(requireContext(), R.color.tapColorTextDark))
            } else {
                requireView().findViewById<EditText>(R.id.et_search).background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_search_field_active)
                requireView().findViewById<ImageView>(R.id.iv_button_search).background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_search_button_active_ripple)
                ImageViewCompat.setImageTintList(requireView().findViewById(R.id.iv_button_search), ContextCompat.getColorStateList(requireContext(), R.color.tapWhite))
            }
        }

        override fun afterTextChanged(text: Editable?) {
        }
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        // Fires on swipes; switchTab detaches this listener while it sets the page itself, so its
        // own page change does not re-enter here.
        override fun onPageSelected(position: Int) {
            switchTab(position)
        }

        override fun onPageScrollStateChanged(state: Int) {

        }

    }

    /**
     * Shows the badge and writes the count into it; type 0 is the unassigned badge, 1 is mine, and
     * any other type changes nothing.
     */
    private fun updateCaseNumber(caseCount: Int, type: Int) {
        when (type) {
            0 -> {
                requireView().findViewById<TextView>(R.id.tv_unassigned_count).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_unassigned_count).text = caseCount.toString()
            }
            1 -> {
                requireView().findViewById<TextView>(R.id.tv_mine_count).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_mine_count).text = caseCount.toString()
            }
        }
    }

    /**
     * Restores the shared search bar for a page. With no stored search, the text is emptied and
     * the title is shown instead of the bar, and the early return skips the last two lines. With a
     * stored search, the text is put back and the bar is shown over the title. Setting the text
     * does not rerun the search, since the watcher only restyles.
     */
    private fun updateSearchBar(position: Int) {
        if (position == 0) {
            if (unassignedSearch == null) {
                requireView().findViewById<EditText>(R.id.et_search).setText("")
                requireView().findViewById<ConstraintLayout>(R.id.cl_search).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.cl_title).visibility = View.VISIBLE

                return
            } else {
                requireView().findViewById<EditText>(R.id.et_search).setText(unassignedSearch)
            }
        } else {
            if (mineSearch == null) {
                requireView().findViewById<EditText>(R.id.et_search).setText("")
                requireView().findViewById<ConstraintLayout>(R.id.cl_search).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.cl_title).visibility = View.VISIBLE

                return
            } else {
                requireView().findViewById<EditText>(R.id.et_search).setText(mineSearch)
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.cl_search).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.cl_title).visibility = View.GONE
    }
}
