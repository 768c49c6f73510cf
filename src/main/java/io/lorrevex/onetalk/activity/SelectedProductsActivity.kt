/*
 * Shows the products passed in by the caller in a two-column grid, lets the user change which ones
 * are selected, and returns the result to the calling activity. start packs the instance key,
 * selected IDs and products into the intent, and onCreate unpacks them in initData before initView
 * builds the list, so that order matters. selectedProductIDs is the shared state: the adapter
 * reports changes through onProductSelected, and both the select/deselect button and the send flow
 * read it. Back returns only the IDs with RESULT_CANCELED, while a confirmed send returns the
 * matching product objects with RESULT_OK.
 */
package io.lorrevex.onetalk.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import io.lorrevex.LorreVex.Helper.TAPVerticalDecoration
import io.lorrevex.onetalk.R
import io.lorrevex.onetalk.adapter.ProductListAdapter
import io.lorrevex.onetalk.dialog.ConfirmationDialog
import io.lorrevex.onetalk.dialog.InfoDialog
import io.lorrevex.onetalk.helper.Constants
import io.lorrevex.onetalk.helper.Utils
import io.lorrevex.onetalk.listener.ProductListInterface
import io.lorrevex.onetalk.model.SalesTalkProductModel

import kotlinx.android.synthetic.main.activity_selected_products.*

import kotlin.math.roundToInt

class SelectedProductsActivity : AppCompatActivity() {

    companion object {
        /**
         * The extra keys written here must match the ones read in initData.
         */
        fun start(
            activity: Activity,
            instanceKey: String,
            selectedProductIDs: ArrayList<String>,
            selectedProducts: ArrayList<SalesTalkProductModel>
        ) {
            val intent = Intent(activity, SelectedProductsActivity::class.java).apply {
                putExtra("kExtrasInstanceKey", instanceKey)
                putStringArrayListExtra("kExtrasProductIDs", selectedProductIDs)
                putParcelableArrayListExtra("kExtrasProducts", selectedProducts)
            }
            activity.startActivityForResult(intent, Constants.RequestCode.PRODUCT_LIST)
            activity.overridePendingTransition(R.anim.tap_slide_left, R.anim.tap_stay)
        }
    }

    private lateinit var instanceKey: String
    /**
     * Reassigned in onProductSelected to the list the adapter reports, and cleared or refilled in
     * place by the select and deselect actions.
     */
    private lateinit var selectedProductIDs: ArrayList<String>
    private lateinit var selectedProducts: ArrayList<SalesTalkProductModel>
    private lateinit var productListAdapter: ProductListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_selected_products)
        initData()
        initView()
    }

    override fun onBackPressed() {
        val returnIntent = Intent().apply {
            putStringArrayListExtra("kExtrasProductIDs", selectedProductIDs)
        }
        // The result is RESULT_CANCELED but still carries the current ID list, so the selection
        // made here is handed back even though nothing was sent.
        setResult(RESULT_CANCELED, returnIntent)
        super.onBackPressed()
        // Runs after super.onBackPressed has finished the activity, so the exit uses the
        // slide-right animation.
        overridePendingTransition(R.anim.tap_stay, R.anim.tap_slide_right)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1008: result of the product details screen
        if (requestCode == Constants.RequestCode.PRODUCT_DETAILS &&
            resultCode == Activity.RESULT_OK &&
            data != null
        ) {
            val index = data.getIntExtra("kExtrasIndex", -1)
            val newProduct = data.getParcelableExtra<SalesTalkProductModel>("kExtrasProducts")
            // Every check must pass before anything is replaced. The default -1 from a missing
            // index is rejected, and so is an index past the end, such as 5 in a list of size 5. A
            // product whose ID differs from the one at that position is ignored, so a stale index
            // cannot overwrite a different product.
            if (index >= 0 &&
                newProduct != null &&
                selectedProducts.size > index &&
                selectedProducts[index].productID == newProduct.productID
            ) {
                selectedProducts[index] = newProduct
                // Only that one cell is rebound, and change animations are turned off in initView.
                productListAdapter.notifyItemChanged(index)
            }
        }
    }

    private fun initData() {
        // Missing extras fall back to empty values, so every lateinit field is set before initView
        // uses it.
        instanceKey = intent.getStringExtra("kExtrasInstanceKey") ?: ""
        selectedProductIDs = intent.getStringArrayListExtra("kExtrasProductIDs") ?: arrayListOf()
        selectedProducts = intent.getParcelableArrayListExtra("kExtrasProducts") ?: arrayListOf()
    }

    private fun initView() {
        rv_product_list.apply {
            // This wraps the normal grid layout pass. An IndexOutOfBoundsException thrown during
            // layout is printed instead of propagating.
            layoutManager = object : GridLayoutManager(this@SelectedProductsActivity, 2) {
                override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
                    try {
                        super.onLayoutChildren(recycler, state)
                    } catch (e: IndexOutOfBoundsException) {
                        e.printStackTrace()
                    }
                }
            }
            productListAdapter = ProductListAdapter(
                selectedProducts,
                selectedProductIDs,
                object : ProductListInterface {
                    override fun onProductDetailsTapped(product: SalesTalkProductModel) {
                        // indexOf compares with equals and gives -1 for a product not in the list.
                        // An index of -1 coming back in onActivityResult is ignored.
                        ProductDetailsActivity.start(
                            this@SelectedProductsActivity,
                            instanceKey,
                            product,
                            selectedProducts.indexOf(product)
                        )
                    }

                    override fun onProductSelected(
                        product: SalesTalkProductModel,
                        selectedProductIDs: ArrayList<String>
                    ) {
                        // The adapter's list replaces the field rather than being merged. The
                        // button label is then refreshed to the new count.
                        this@SelectedProductsActivity.selectedProductIDs = selectedProductIDs
                        updateDeselectAndSendProductsButton()
                    }
                })
            adapter = productListAdapter
            // 6dp is converted to pixels and rounded to a whole number, then passed as the first
            // decoration argument, with the other two set to 0.
            addItemDecoration(
                TAPVerticalDecoration(
                    Utils.convertDpToPx(6F, this@SelectedProductsActivity).roundToInt(),
                    0,
                    0
                )
            )
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        iv_button_back.setOnClickListener {
            onBackPressed()
        }

        cl_button_send_products_container.setOnClickListener {
            showSendSelectedProductsConfirmation()
        }

        // Sets the button's first label and click action. Without this call the button has no
        // listener until the first selection change.
        updateDeselectAndSendProductsButton()
    }

    /**
     * Rebuilds the ID list from scratch in product order, skipping products with a null productID.
     * With three products, one of which has no ID, the list ends with two entries.
     */
    private fun selectAllProducts() {
        selectedProductIDs.clear()
        for (product in selectedProducts) {
            selectedProductIDs.add(product.productID ?: continue)
        }
        productListAdapter.notifyDataSetChanged()
        updateDeselectAndSendProductsButton()
    }

    private fun deselectAllProducts() {
        selectedProductIDs.clear()
        productListAdapter.notifyDataSetChanged()
        updateDeselectAndSendProductsButton()
    }

    private fun showSendSelectedProductsConfirmation() {
        // Sending is blocked with an info dialog when nothing is selected. Otherwise the user must
        // confirm before sendSelectedProducts runs.
        if (selectedProductIDs.isEmpty()) {
            InfoDialog.Builder(this).setTitle(getString(R.string.you_have_no_selected_products))
                .setMessage(getString(R.string.no_selected_products_message))
                .setButtonText(getString(R.string.tap_ok)).show()
        } else {
            ConfirmationDialog.Builder(this)
                .setTitle(String.format("%s?", getString(R.string.send_selected_products)))
                .setMessage(getString(R.string.send_selected_products_confirmation_message))
                .setLeftButtonText(getString(R.string.tap_cancel))
                .setRightButtonText(getString(R.string.tap_send))
                .setRightButtonClickListener {
                    sendSelectedProducts()
                }.show()
        }
    }

    /**
     * Keeps the order of selectedProducts, not of selectedProductIDs, and adds each product at
     * most once. For example, products A, B and C with IDs [C, A] give [A, C].
     */
    private fun sendSelectedProducts() {
        val selectedProductList = arrayListOf<SalesTalkProductModel>()
        for (product in selectedProducts) {
            if (selectedProductIDs.contains(product.productID)) {
                selectedProductList.add(product)
            }
        }
        val returnIntent = Intent().apply {
            putParcelableArrayListExtra("kExtrasProducts", selectedProductList)
        }
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
        overridePendingTransition(R.anim.tap_stay, R.anim.tap_slide_right)
    }

    /**
     * Switches the button between two modes: with no IDs it shows select_all and selects
     * everything, otherwise it shows the deselect_all text followed by the count, such as " (3)"
     * for three IDs, and clears them. The listener is replaced on each call, so this must run
     * after every change to the list.
     */
    private fun updateDeselectAndSendProductsButton() {
        if (selectedProductIDs.isEmpty()) {
            tv_button_deselect_all.text = getString(R.string.select_all)
            tv_button_deselect_all.setOnClickListener {
                selectAllProducts()
            }
        } else {
            tv_button_deselect_all.text =
                String.format("%s (%d)", getString(R.string.deselect_all), selectedProductIDs.size)
            tv_button_deselect_all.setOnClickListener {
                deselectAllProducts()
            }
        }
    }
}
