/*
 * Shows a paged, searchable, sortable grid of sales-talk products for one instance key, and lets
 * the user pick products and hand them back to the screen that opened it. Every reload flows
 * through getProductList: it resets the grid, sends the shared productListFilter through
 * DataManager, then fills the adapter, page bar and counters or shows an empty or error state.
 * Search, sort, category tabs, page chevrons and pull-to-refresh all change that filter and then
 * call getProductList. onResume reloads the status, categories and products unless the user is
 * coming back from a screen this activity opened; isViewingOtherPage marks that case. Results from
 * child screens return through onActivityResult, which patches single products, syncs the
 * selection or forwards the picked products and finishes.
 */
package io.lorrevex.onetalk.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.lorrevex.LorreVex.API.View.TAPDefaultDataView
import io.lorrevex.LorreVex.Helper.TAPUtils
import io.lorrevex.LorreVex.Helper.TAPVerticalDecoration
import io.lorrevex.LorreVex.Model.TAPErrorModel
import io.lorrevex.onetalk.R
import io.lorrevex.onetalk.fragment.ItemPickerBottomSheetFragment
import io.lorrevex.onetalk.helper.Constants
import io.lorrevex.onetalk.helper.DataManager
import io.lorrevex.onetalk.helper.Utils
import io.lorrevex.onetalk.listener.ItemListInterface
import io.lorrevex.onetalk.listener.ProductHeaderTabInterface
import io.lorrevex.onetalk.listener.ProductListInterface
import io.lorrevex.onetalk.model.CategoryModel
import io.lorrevex.onetalk.model.SalesTalkProductModel
import io.lorrevex.onetalk.model.SortModel
import io.lorrevex.onetalk.model.request.GetSalesTalkProductListRequest
import io.lorrevex.onetalk.model.response.GetSalesTalkCategoryListResponse
import io.lorrevex.onetalk.model.response.GetSalesTalkProductListResponse
import io.lorrevex.onetalk.model.response.GetSalesTalkStatusResponse
import kotlinx.android.synthetic.main.activity_product_list.*
import kotlin.math.roundToInt

class ProductListActivity : AppCompatActivity() {

    /**
     * Taken from the launch intent in initData and passed to every DataManager call and every
     * child screen.
     */
    private lateinit var instanceKey: String
    /**
     * Holds the page number, page size, search text, category and sort field. Every handler
     * changes it in place, and each getProductList call sends the current state.
     */
    private lateinit var productListFilter: GetSalesTalkProductListRequest
    /**
     * Total product count from the last successful response. It is reset to 0 when the page bar is
     * hidden, and it drives the page count and the range text.
     */
    private var totalItems = 0
    private lateinit var sortItems: ArrayList<SortModel>
    private lateinit var categories: ArrayList<CategoryModel>
    private lateinit var headerTabsAdapter: io.lorrevex.onetalk.adapter.ProductHeaderTabsAdapter
    /**
     * Products of the current page only. A successful response replaces it, so indices passed to
     * the details screen are positions within this page.
     */
    private lateinit var filteredProducts: ArrayList<SalesTalkProductModel>
    private lateinit var productListAdapter: io.lorrevex.onetalk.adapter.ProductListAdapter
    /**
     * IDs of the products the user has ticked. onProductSelected replaces it with the list the
     * adapter passes back, and the list spans all pages.
     */
    private lateinit var selectedProductIDs: ArrayList<String>
    /**
     * Models of the ticked products keyed by product ID. It survives page changes, which replace
     * filteredProducts, and keeps insertion order for the selected-products screen.
     */
    private lateinit var selectedProducts: LinkedHashMap<String, SalesTalkProductModel>
    /**
     * Set just before another screen is opened. While it is set, further screens are not launched,
     * and the next onResume clears it instead of reloading.
     */
    private var isViewingOtherPage = false

    companion object {
        /**
         * Opens the screen for a result with the PRODUCT_LIST request code, so the products it
         * returns reach the caller's onActivityResult. The slide-in animation is paired with the
         * one in onBackPressed.
         */
        fun start(activity: Activity, instanceKey: String) {
            val intent = Intent(activity, ProductListActivity::class.java)
            intent.putExtra("kExtrasInstanceKey", instanceKey)
            activity.startActivityForResult(intent, Constants.RequestCode.PRODUCT_LIST)
            activity.overridePendingTransition(R.anim.tap_slide_left, R.anim.tap_stay)
        }
    }

    private val searchTextWatcher = object : TextWatcher {
        // Only an emptied field triggers a search, which restores the unfiltered list. Typed text
        // just switches the field to its active style and waits for the search button or the
        // keyboard action. Clearing an already empty query does not refetch, because startSearch
        // returns early when the text matches the filter.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (null == s || s.isEmpty()) {
                iv_button_clear_search.visibility = View.GONE
                et_search.background = ContextCompat.getDrawable(this@ProductListActivity, R.drawable.bg_search_field_inactive)
                iv_button_search.background = ContextCompat.getDrawable(this@ProductListActivity, R.drawable.bg_search_button_inactive)
                ImageViewCompat.setImageTintList(iv_button_search, ContextCompat.getColorStateList(this@ProductListActivity, R.color.tapColorTextDark))
                startSearch()
            } else {
                iv_button_clear_search.visibility = View.VISIBLE
                et_search.background = ContextCompat.getDrawable(this@ProductListActivity, R.drawable.bg_search_field_active)
                iv_button_search.background = ContextCompat.getDrawable(this@ProductListActivity, R.drawable.bg_search_button_active_ripple)
                ImageViewCompat.setImageTintList(iv_button_search, ContextCompat.getColorStateList(this@ProductListActivity, R.color.tapWhite))
            }
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * Empties the current page and hands the adapter a fresh empty list, then shows the spinner,
     * which also hides any empty state.
     */
    private fun clearFilteredProductsAndShowLoading() {
        filteredProducts.clear()
        productListAdapter.setItems(ArrayList())
        showProductListLoading()
    }

    private fun clearSearchTextField() {
        et_search.setText("")
    }

    /**
     * Replaces the categories and tab items only when the response has at least one category.
     * Otherwise the current tabs, initially the single "All" entry, stay in place.
     */
    private fun getCategoryList() {
        DataManager.getInstance().getSalesTalkCategoryList(instanceKey, object : TAPDefaultDataView<GetSalesTalkCategoryListResponse>() {
            override fun onSuccess(response: GetSalesTalkCategoryListResponse?) {
                response?.items?.let {
                    if (it.isNotEmpty()) {
                        categories = it
                        headerTabsAdapter.setItems(categories)
                        updateHeaderTabButtons()
                    }
                }
            }

            override fun onError(error: TAPErrorModel?) {
                // Forwards to the string overload below, which does nothing more for category
                // errors.
                onError(error?.message ?: getString(R.string.tap_error_message_general))
            }

            override fun onError(errorMessage: String?) {}
        })
    }

    /**
     * hidePage is passed as true when the filter changes (search, sort, category): the page bar
     * hides and totalItems resets until the new total arrives. forceClear false, used by
     * pull-to-refresh, keeps the current products on screen while reloading, unless there are
     * none.
     */
    private fun getProductList(hidePage: Boolean = false, forceClear: Boolean = true) {
        if (forceClear) {
            clearFilteredProductsAndShowLoading()
        } else if (filteredProducts.isEmpty()) {
            clearFilteredProductsAndShowLoading()
        }
        if (hidePage) {
            cl_page.visibility = View.GONE
            totalItems = 0
        } else {
            // With the page bar kept, the range text and chevrons show the new page number at
            // once, computed with the previous totalItems.
            updateProductNumberText()
            updatePageTextAndButtons()
        }
        DataManager.getInstance().getSalesTalkProductList(instanceKey, productListFilter, object : TAPDefaultDataView<GetSalesTalkProductListResponse>() {
            override fun onSuccess(response: GetSalesTalkProductListResponse?) {
                hideProductListLoading()
                // An empty response neither re-shows the page bar nor updates totalItems. It picks
                // an empty-state message depending on whether a search text is active, and that
                // message has no icon.
                if (!response?.items.isNullOrEmpty()) {
                    filteredProducts = response!!.items!!
                    productListAdapter.setItems(filteredProducts)
                    totalItems = response.totalItems ?: 0
                    updateProductNumberText()
                    updatePageTextAndButtons()
                    cl_page.visibility = View.VISIBLE
                    cl_product_actions.visibility = View.VISIBLE
                } else {
                    if (productListFilter.search.isEmpty()) {
                        showEmptyState(getString(R.string.oops), getString(R.string.product_empty_description), false)
                    } else {
                        showEmptyState(getString(R.string.no_results_were_found), String.format(getString(R.string.format_product_search_empty_description), productListFilter.search), false)
                    }
                }
            }

            override fun onError(error: TAPErrorModel?) {
                val statusCode = error?.code
                if (statusCode != null) {
                    // Any error code containing the character "5" anywhere opens the connect
                    // screen in its error mode, and the loading-error message is shown behind it.
                    if (statusCode.contains("5")) {
                        if (!isViewingOtherPage) {
                            isViewingOtherPage = true
                            ConnectSalesTalkActivity.Companion!!.start(this@ProductListActivity, true)
                        }
                    }
                }
                // Every product-list error, including those that open the connect screen, ends in
                // the string overload, which shows the loading-error state with its icon.
                onError(error?.message ?: getString(R.string.tap_error_message_general))
            }

            override fun onError(errorMessage: String?) {
                hideProductListLoading()
                showEmptyState(getString(R.string.loading_error), getString(R.string.product_loading_error_description), true)
            }
        })
    }

    /**
     * The status loading overlay only goes away when the status is neither "not_connected" nor
     * "error", or when the request fails. In the two listed states the connect screen opens
     * instead, normally or in its error mode, and the overlay stays behind it.
     */
    private fun getSalesTalkStatus() {
        DataManager.getInstance().getSalesTalkStatus(instanceKey, object : TAPDefaultDataView<GetSalesTalkStatusResponse>() {
            override fun onSuccess(response: GetSalesTalkStatusResponse?) {
                if (response?.status == "not_connected") {
                    if (!isViewingOtherPage) {
                        isViewingOtherPage = true
                        ConnectSalesTalkActivity.Companion!!.start(this@ProductListActivity)
                    }
                } else if (response?.status == "error") {
                    if (!isViewingOtherPage) {
                        isViewingOtherPage = true
                        ConnectSalesTalkActivity.Companion!!.start(this@ProductListActivity, true)
                    }
                } else {
                    hideSalesTalkStatusLoading()
                }
            }

            override fun onError(error: TAPErrorModel?) {
                onError(error?.message ?: getString(R.string.tap_error_message_general))
            }

            override fun onError(errorMessage: String?) {
                hideSalesTalkStatusLoading()
            }

            private fun hideSalesTalkStatusLoading() {
                fl_salestalk_status_loading.visibility = View.GONE
                tv_title.visibility = View.VISIBLE
                ll_header.visibility = View.VISIBLE
            }
        })
    }

    private fun hideEmptyState() {
        cl_empty_state.visibility = View.GONE
    }

    private fun hideProductListLoading() {
        rv_product_list.visibility = View.VISIBLE
        pb_product_list_loading.visibility = View.GONE
        srl_refresh_product_list.isRefreshing = false
    }

    /**
     * Categories start with one "All" entry with an empty ID, so the tab row has an item before
     * the category request returns, and updateHeaderTabButtons hides the arrows while only that
     * entry exists.
     */
    private fun initData() {
        instanceKey = intent.getStringExtra("kExtrasInstanceKey") ?: ""
        productListFilter = GetSalesTalkProductListRequest()
        categories = ArrayList()
        categories.add(CategoryModel("", "All"))
        filteredProducts = ArrayList()
        selectedProductIDs = ArrayList()
        selectedProducts = LinkedHashMap()
        initSort()
    }

    /**
     * The order here is the index order of the sort picker. The second value of each entry is the
     * sort field sent through changeSortBy.
     */
    private fun initSort() {
        sortItems = ArrayList()
        sortItems.add(SortModel(getString(R.string.latest), "id"))
        sortItems.add(SortModel(getString(R.string.name), "name"))
        sortItems.add(SortModel(getString(R.string.category), "category"))
        sortItems.add(SortModel(getString(R.string.unit_price), "unitPrice"))
    }

    private fun initView() {
        // Header tabs
        rv_header_tabs.layoutManager = object : LinearLayoutManager(this, RecyclerView.HORIZONTAL, false) {
            // Any IndexOutOfBoundsException thrown while laying out the tabs is caught and its
            // stack trace printed instead of being raised.
            override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
                try {
                    super.onLayoutChildren(recycler, state)
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }
            }
        }
        headerTabsAdapter = io.lorrevex.onetalk.adapter.ProductHeaderTabsAdapter(categories, headerTabsListener)
        rv_header_tabs.adapter = headerTabsAdapter
        // Product list grid
        rv_product_list.layoutManager = object : GridLayoutManager(this, 2) {
            // Same guard as the tab row, for the two-column product grid.
            override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
                try {
                    super.onLayoutChildren(recycler, state)
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }
            }
        }
        // The adapter receives the list objects that exist at this point. Later pages are handed
        // over through setItems, because filteredProducts is reassigned on each successful load.
        productListAdapter = io.lorrevex.onetalk.adapter.ProductListAdapter(filteredProducts, selectedProductIDs, productListListener)
        rv_product_list.adapter = productListAdapter
        rv_product_list.addItemDecoration(TAPVerticalDecoration(Utils.convertDpToPx(6f,this).roundToInt(), 0, 0))
        // Disable product item change animation
        (rv_product_list.itemAnimator as androidx.recyclerview.widget.SimpleItemAnimator).supportsChangeAnimations = false
        // Sort button
        updateSortButton(getString(R.string.latest))
        // View selected products button
        updateViewSelectedProductsButton()

        iv_button_back.setOnClickListener { onBackPressed() }
        iv_button_search.setOnClickListener { startSearch() }
        iv_button_clear_search.setOnClickListener { clearSearchTextField() }
        ll_sort_by.setOnClickListener { showSortPickerBottomSheet() }
        // Returning false leaves the editor action unconsumed after the search has been started.
        et_search.setOnEditorActionListener { _: TextView?, _: Int, _: KeyEvent? ->
            startSearch()
            false
        }
        et_search.addTextChangedListener(searchTextWatcher)
        srl_refresh_product_list.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary))
        // Refresh reloads status, categories and products without hiding the page bar and without
        // clearing products already shown.
        srl_refresh_product_list.setOnRefreshListener {
            getSalesTalkStatus()
            getCategoryList()
            getProductList(false, false)
        }
    }

    private val headerTabsListener = object : ProductHeaderTabInterface {
        // Categories without an ID are ignored. The "All" entry sends its empty ID as the
        // category. A new category reloads from the page bar hidden state.
        override fun onCategorySelected(category: CategoryModel) {
            category.id?.let {
                productListFilter.changeCategory(it)
                getProductList(true)
                updateHeaderTabButtons()
            }
        }
    }

    /**
     * Index bounds are checked against the adapter's items. The listener reloads first, and then
     * the adapter's selection moves. Because of that order, the second updateHeaderTabButtons call
     * sees the new index and re-enables the arrows correctly.
     */
    private fun setSelectedHeaderIndex(newIndex: Int) {
        if (newIndex < 0 || newIndex >= headerTabsAdapter.items.size) return
        headerTabsAdapter.items[newIndex]?.let {
            headerTabsListener.onCategorySelected(it)
            headerTabsAdapter.setNewSelectedIndex(newIndex)
            updateHeaderTabButtons()
            rv_header_tabs.scrollToPosition(newIndex)
        }
    }

    private fun showEmptyState(title: String, description: String, showIcon: Boolean) {
        tv_empty_state_title.text = title
        // The description is parsed as HTML, so the format strings used by callers can carry
        // markup such as the highlighted search text.
        tv_empty_state_description.text = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(description)
        }
        if (showIcon) {
            iv_empty_state_icon.visibility = View.VISIBLE
        } else {
            iv_empty_state_icon.visibility = View.GONE
        }
        // INVISIBLE rather than GONE keeps the grid's space in the layout while the empty-state
        // view sits over it.
        rv_product_list.visibility = View.INVISIBLE
        cl_empty_state.visibility = View.VISIBLE
    }

    private fun showProductListLoading() {
        // Same visibility pattern as the empty state. Hiding the empty state here means a reload
        // never shows the spinner and an old message together.
        rv_product_list.visibility = View.INVISIBLE
        pb_product_list_loading.visibility = View.VISIBLE
        hideEmptyState()
    }

    private fun showSortPickerBottomSheet() {
        // Pre-selects the first sort entry whose field equals the filter's current sortBy. If none
        // matches, -1 is passed to the picker.
        var defaultIndex = -1
        val itemNames = ArrayList<String>()
        for (index in sortItems.indices) {
            itemNames.add(sortItems[index].sortName.toString())
            if (defaultIndex == -1 && productListFilter.sortBy == sortItems[index].sortID) {
                defaultIndex = index
            }
        }
        val bottomSheetFragment = ItemPickerBottomSheetFragment(getString(R.string.sort_by), itemNames, defaultIndex, object : ItemListInterface {
            override fun onItemSelected(itemIndex: Int) {
                // Entries with a null or empty sort field are ignored. Otherwise the filter, the
                // "Sort by" label and the list all change, and the page bar is hidden until the
                // new total arrives.
                sortItems[itemIndex]?.let {
                    it.sortID?.let { sortId ->
                        if (sortId.isNotEmpty()) {
                            productListFilter.changeSortBy(sortId)
                            updateSortButton(it.sortName ?: "")
                            getProductList(true)
                        }
                    }
                }
            }
        })
        bottomSheetFragment.show(supportFragmentManager, "")
    }

    /**
     * Running the same query twice is a no-op, so the text watcher, the search button and the
     * keyboard action can all call this without duplicate requests.
     */
    private fun startSearch() {
        val searchQuery = et_search.text.toString()
        if (searchQuery == productListFilter.search) {
            return
        }
        TAPUtils.dismissKeyboard(this)
        productListFilter.changeSearch(searchQuery)
        getProductList(true)
    }

    /**
     * With only the "All" tab, both arrows are hidden and the padding is removed. Otherwise 18dp
     * of padding on each side keeps the tabs clear of the arrows; it is applied through post, so
     * it runs after the current message. Each arrow is dimmed and loses its click listener at its
     * end of the row. For example, with 4 tabs and index 3 selected, only the left arrow stays
     * active.
     */
    private fun updateHeaderTabButtons() {
        if (categories.size <= 1) {
            cl_header_tab_arrow_left.visibility = View.GONE
            cl_header_tab_arrow_right.visibility = View.GONE
            rv_header_tabs.post {
                rv_header_tabs.setPadding(0, 0, 0, 0)
            }
            return
        }
        cl_header_tab_arrow_left.visibility = View.VISIBLE
        cl_header_tab_arrow_right.visibility = View.VISIBLE
        rv_header_tabs.post {
            rv_header_tabs.setPadding(Utils.convertDpToPx(18f, this).roundToInt(), 0, Utils.convertDpToPx(18f, this).roundToInt(), 0)
        }
        if (headerTabsAdapter.getSelectedIndex() <= 0) {
            ImageViewCompat.setImageTintList(iv_header_tab_arrow_left, ContextCompat.getColorStateList(this, R.color.black19))
            iv_header_tab_arrow_left.alpha = .6f
            cl_header_tab_arrow_left.setOnClickListener(null)
        } else {
            ImageViewCompat.setImageTintList(iv_header_tab_arrow_left, ContextCompat.getColorStateList(this, R.color.tapColorPrimaryIcon))
            iv_header_tab_arrow_left.alpha = 1f
            cl_header_tab_arrow_left.setOnClickListener { setSelectedHeaderIndex(headerTabsAdapter.getSelectedIndex() - 1) }
        }
        if (headerTabsAdapter.getSelectedIndex() >= headerTabsAdapter.items.size - 1) {
            ImageViewCompat.setImageTintList(iv_header_tab_arrow_right, ContextCompat.getColorStateList(this, R.color.black19))
            iv_header_tab_arrow_right.alpha = .6f
            cl_header_tab_arrow_right.setOnClickListener(null)
        } else {
            ImageViewCompat.setImageTintList(iv_header_tab_arrow_right, ContextCompat.getColorStateList(this, R.color.tapColorPrimaryIcon))
            iv_header_tab_arrow_right.alpha = 1f
            cl_header_tab_arrow_right.setOnClickListener { setSelectedHeaderIndex(headerTabsAdapter.getSelectedIndex() + 1) }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updatePageTextAndButtons() {
        tv_page_number.text = productListFilter.pageNumber.toString()
        // Rounds up to whole pages. With totalItems 45 and pageSize 20, (45 + 19) / 20 gives 3
        // pages. With totalItems 0 the count is 0, so the next chevron is hidden.
        val pageCount = (totalItems + productListFilter.pageSize - 1) / productListFilter.pageSize
        tv_page_count.text = " / $pageCount"
        if (productListFilter.pageNumber <= 1) {
            iv_chevron_previous_page.visibility = View.INVISIBLE
            iv_chevron_previous_page.setOnClickListener(null)
        } else {
            iv_chevron_previous_page.visibility = View.VISIBLE
            // The chevrons call getProductList with its defaults: the grid is cleared and the page
            // bar stays visible with the new page number.
            iv_chevron_previous_page.setOnClickListener {
                productListFilter.pageNumber = productListFilter.pageNumber - 1
                getProductList()
            }
        }
        if (productListFilter.pageNumber >= pageCount) {
            iv_chevron_next_page.visibility = View.INVISIBLE
            iv_chevron_next_page.setOnClickListener(null)
        } else {
            iv_chevron_next_page.visibility = View.VISIBLE
            iv_chevron_next_page.setOnClickListener {
                productListFilter.pageNumber = productListFilter.pageNumber + 1
                getProductList()
            }
        }
    }

    private fun updateProductNumberText() {
        // The range is page start to page end, capped at the total. With pageSize 20, pageNumber 3
        // and totalItems 45, the start is 41 and the end is 45 because 60 ≥ 45, giving "41-45".
        // When totalItems is 0, the end becomes 0 and the shorter format without a total is used.
        val resultRange = String.format("%d-%d", (productListFilter.pageSize * (productListFilter.pageNumber - 1)) + 1, if ((productListFilter.pageSize * productListFilter.pageNumber) >= totalItems) totalItems else (productListFilter.pageSize * productListFilter.pageNumber))
        if (totalItems > 0) {
            tv_product_number.text = String.format(getString(R.string.format_products_s_of_s), resultRange, totalItems.toString())
        } else {
            tv_product_number.text = String.format(getString(R.string.format_products_s), resultRange)
        }
    }

    private fun updateSortButton(currentSort: String) {
        tv_sort_by.text = String.format("%s: %s", getString(R.string.sort_by), currentSort)
    }

    /**
     * With nothing selected, the button shows a count of 0 in the dimmed color and has no click
     * listener. Otherwise it shows the count in the primary color and opens the selected-products
     * screen.
     */
    private fun updateViewSelectedProductsButton() {
        if (selectedProductIDs.isEmpty()) {
            tv_button_view_selected_products.text = String.format("%s (0)", getString(R.string.view_selected_products))
            tv_button_view_selected_products.setTextColor(ContextCompat.getColor(this, R.color.transparentBlack1960))
            tv_button_view_selected_products.setOnClickListener(null)
        } else {
            tv_button_view_selected_products.text = String.format("%s (%d)", getString(R.string.view_selected_products), selectedProductIDs.size)
            tv_button_view_selected_products.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
            tv_button_view_selected_products.setOnClickListener { viewSelectedProducts() }
        }
    }

    private fun viewSelectedProducts() {
        if (!isViewingOtherPage) {
            isViewingOtherPage = true
            // Passes copies of the ID list and of the stored models. The models come in the order
            // they were first selected, which is the LinkedHashMap insertion order.
            SelectedProductsActivity.start(this, instanceKey, ArrayList(selectedProductIDs), ArrayList(selectedProducts.values))
        }
    }

    private val productListListener = object : ProductListInterface {
        override fun onProductDetailsTapped(product: SalesTalkProductModel) {
            if (!isViewingOtherPage) {
                isViewingOtherPage = true
                // The index is the product's position in the current page. The details result uses
                // it to find and replace the same entry.
                ProductDetailsActivity.start(this@ProductListActivity, instanceKey, product, filteredProducts.indexOf(product))
            }
        }

        // The map is updated from the adapter's list rather than from a toggle. A product whose ID
        // is in the returned list is stored; otherwise its model is removed.
        override fun onProductSelected(product: SalesTalkProductModel, selectedProductIDs: ArrayList<String>) {
            this@ProductListActivity.selectedProductIDs = selectedProductIDs
            if (selectedProductIDs.contains(product.productID)) {
                selectedProducts.put(product.productID!!, product)
            } else {
                selectedProducts.remove(product.productID!!)
            }
            updateViewSelectedProductsButton()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_list)
        initData()
        initView()
    }

    /**
     * The first resume after onCreate loads everything. Returning from a screen this activity
     * opened only clears the flag and keeps the current data, while any other resume reloads
     * status, categories and products.
     */
    override fun onResume() {
        super.onResume()
        if (isViewingOtherPage) {
            isViewingOtherPage = false
        } else {
            getSalesTalkStatus()
            getCategoryList()
            getProductList()
        }
    }

    /**
     * Plays the slide-out animation matching the one used in start.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.tap_stay, R.anim.tap_slide_right)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A CLOSE_ACTIVITY result closes this screen too, and it is checked before the null-data
        // check, so it applies even without data.
        if (requestCode == Constants.RequestCode.CLOSE_ACTIVITY) {
            onBackPressed()
            return
        }
        if (null == data) {
            return
        }
        if (resultCode == Activity.RESULT_OK && requestCode == Constants.RequestCode.PRODUCT_DETAILS) {
            val index = data.getIntExtra("kExtrasIndex", -1)
            val product = data.getParcelableExtra<SalesTalkProductModel>("kExtrasProducts")

            // Ignores results that have no index or product, or whose index lies beyond the
            // current page.
            if (index < 0 || product == null) return
            if (filteredProducts.size <= index) return

            // Make sure the product is from the same list and not from other page
            if (filteredProducts[index].productID == product.productID) {
                filteredProducts[index] = product
                productListAdapter.notifyItemChanged(index)
            }
        }
        else if (resultCode == Activity.RESULT_CANCELED && requestCode == Constants.RequestCode.PRODUCT_LIST) {
            val selectedProductIDs = data.getStringArrayListExtra("kExtrasProductIDs") ?: ArrayList()
            this.selectedProductIDs.clear()
            this.selectedProductIDs.addAll(selectedProductIDs)
            val selectedProductsClone = LinkedHashMap(selectedProducts)
            selectedProducts.clear()
            for (productID in this.selectedProductIDs) {
                if (selectedProductsClone.containsKey(productID)) {
                    val product = selectedProductsClone[productID] ?: continue
                    selectedProducts.put(product.productID!!, product)
                }
            }
            updateViewSelectedProductsButton()
            productListAdapter.notifyDataSetChanged()
        }
        else if (resultCode == Activity.RESULT_OK && requestCode == Constants.RequestCode.PRODUCT_LIST) {
            val intentResult = Intent()
            val orderProducts = data.getParcelableArrayListExtra<SalesTalkProductModel>("kExtrasProducts")
            intentResult.putParcelableArrayListExtra("kExtrasProducts", orderProducts)
            setResult(Activity.RESULT_OK, intentResult)
            finish()
            overridePendingTransition(R.anim.tap_stay, R.anim.tap_slide_right)
        }
    }
}
