/*
 * Shows one product passed in through intent extras, refreshes it from the server each time the
 * screen resumes, and on back hands the refreshed product and its list position back to the
 * caller. The companion start method writes the same three extra keys that initData reads and
 * onBackPressed writes back. initData must run before initView, because updateProductDetails reads
 * the product field. A successful fetch replaces that field and redraws through the same update
 * method.
 */
package io.lorrevex.onetalk.activity

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide

import io.lorrevex.LorreVex.API.View.TAPDefaultDataView
import io.lorrevex.onetalk.R
import io.lorrevex.onetalk.helper.Constants
import io.lorrevex.onetalk.helper.DataManager
import io.lorrevex.onetalk.helper.Utils
import io.lorrevex.onetalk.model.SalesTalkProductModel
import io.lorrevex.onetalk.model.response.GetSalesTalkProductDetailsResponse
import kotlinx.android.synthetic.main.activity_product_details.*

class ProductDetailsActivity : AppCompatActivity() {

    private lateinit var instanceKey: String
    private var product: SalesTalkProductModel? = null
    // Stays -1 when the caller passed no index; it is only echoed back in the result.
    private var index: Int = -1
    // Set only after a fetch succeeds, so backing out earlier returns no result and the caller
    // keeps its old copy.
    private var isFetchProductDetailsSuccess = false;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_details)
        initData()
        initView()
    }

    override fun onResume() {
        super.onResume()
        getProductDetails()
    }

    override fun onBackPressed() {
        // setResult has to run before super.onBackPressed, which finishes the activity and sends
        // the result.
        if (isFetchProductDetailsSuccess) {
            val intent = Intent()
            intent.putExtra("kExtrasProducts", product)
            intent.putExtra("kExtrasIndex", index)
            setResult(Activity.RESULT_OK, intent)
        }
        super.onBackPressed()
        overridePendingTransition(R.anim.tap_stay, R.anim.tap_slide_right)
    }

    private fun initData() {
        instanceKey = intent.getStringExtra("kExtrasInstanceKey") ?: ""
        index = intent.getIntExtra("kExtrasIndex", -1)
        product = intent.getParcelableExtra("kExtrasProducts")
        // A missing product closes the screen, but onCreate still goes on to initView, which then
        // draws the default title and hides the empty rows.
        if (product == null) {
            onBackPressed()
        }
    }

    private fun initView() {
        updateProductDetails()
        iv_button_back.setOnClickListener { onBackPressed() }
    }

    private fun getProductDetails() {
        // Skipped for a null or empty ID. The !! below relies on this check having passed, which
        // needs a non-null product.
        if (!product?.productID.isNullOrEmpty()) {
            DataManager.getInstance().getSalesTalkProductDetails(instanceKey, product!!.productID, object : TAPDefaultDataView<GetSalesTalkProductDetailsResponse>() {
                override fun onSuccess(response: GetSalesTalkProductDetailsResponse?) {
                    // The reply can arrive after the activity is destroyed; returning here keeps
                    // it from touching dead views.
                    if (isDestroyed) return
                    // A null response or item leaves both the old product and the success flag
                    // unchanged.
                    response?.item?.let {
                        product = it
                        updateProductDetails()
                        isFetchProductDetailsSuccess = true
                    }
                }
            })
        }
    }

    private fun updateProductDetails() {
        tv_title.text = product?.name ?: getString(R.string.product_details)
        Glide.with(this).load(product?.imageURL).into(iv_product_image)
        // Only the first price entry is shown, and an empty string from Utils hides the price row.
        val priceString = Utils.getPriceString(product?.prices?.firstOrNull())
        if (priceString.isNotEmpty()) {
            tv_price.text = priceString
            tv_price.visibility = View.VISIBLE
        } else {
            tv_price.text = ""
            tv_price.visibility = View.GONE
        }

        if (!product?.description.isNullOrEmpty()) {
            tv_description.text = product?.description
            tv_description.maxLines = 4
            tv_read_more.text = getString(R.string.read_more)
            // Show "read more" only when the laid-out text is truncated
            tv_description.post {
                // The post defers this until layout, so the layout holds only the text that fits
                // four lines. Any cut makes it differ from the full description, compared ignoring
                // case.
                val layoutText = tv_description.layout.text.toString()
                if (!layoutText.equals(product?.description, true)) {
                    tv_read_more.visibility = View.VISIBLE
                    ll_description.setOnClickListener { toggleShowMore() }
                } else {
                    tv_read_more.visibility = View.GONE
                    ll_description.setOnClickListener(null)
                }
            }
        } else {
            tv_description.text = ""
            tv_read_more.visibility = View.GONE
            ll_description.setOnClickListener(null)
        }
        // A null stock or category sets null text, which blanks the field.
        tv_stock.text = product?.stock?.toString()
        tv_category.text = product?.category?.name
        tv_product_url.text = product?.productURL
        if (!product?.productURL.isNullOrEmpty()) {
            ll_copy_product_url.visibility = View.VISIBLE
            ll_copy_product_url.setOnClickListener { copyProductUrl() }
        } else {
            ll_copy_product_url.visibility = View.GONE
            ll_copy_product_url.setOnClickListener(null)
        }
    }

    private fun copyProductUrl() {
        if (!product?.productURL.isNullOrEmpty()) {
            (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(
                ClipData.newPlainText(product?.productURL, product?.productURL))
            Toast.makeText(this, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show()
        }
    }

    private fun toggleShowMore() {
        tv_description.post {
            // A maxLines of Int.MAX_VALUE marks the expanded state. For example, collapsed at 4 it
            // expands to unlimited with "read less", and the next tap returns it to 4.
            if (tv_description.maxLines < Int.MAX_VALUE) {
                tv_description.maxLines = Int.MAX_VALUE
                tv_read_more.text = getString(R.string.read_less)
            } else {
                tv_description.maxLines = 4
                tv_read_more.text = getString(R.string.read_more)
            }
        }
    }

    companion object {

        fun start(
            activity: Activity,
            instanceKey: String,
            product: SalesTalkProductModel,
            index: Int
        ) {
            // The result comes back to the caller's onActivityResult under the PRODUCT_DETAILS
            // request code.
            activity.startActivityForResult(Intent(activity, ProductDetailsActivity::class.java)
                .apply {
                    putExtra("kExtrasInstanceKey", instanceKey)
                    putExtra("kExtrasProducts", product)
                    putExtra("kExtrasIndex", index)
                }, Constants.RequestCode.PRODUCT_DETAILS)
            // The slide-left entry pairs with the slide-right exit in onBackPressed.
            activity.overridePendingTransition(R.anim.tap_slide_left, R.anim.tap_stay)
        }
    }
}
