/*
 * Gives Activity typed shortcuts to the product list layout's views. Every read walks the
 * hierarchy with findViewById, casts to the declared type and throws NullPointerException through
 * !! when the id is absent. There are 29 properties and no caching, so code that touches several
 * views often can keep them in locals instead of repeating the searches.
 */
package kotlinx.android.synthetic.main.activity_product_list

import android.app.Activity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.lorrevex.onetalk.R

/**
 * Shares its id with the back buttons of the product details and selected products packages.
 */
inline val Activity.iv_button_back: ImageView get() = findViewById<ImageView>(R.id.iv_button_back)!!
inline val Activity.fl_salestalk_status_loading: FrameLayout get() = findViewById<FrameLayout>(R.id.fl_salestalk_status_loading)!!
inline val Activity.tv_title: TextView get() = findViewById<TextView>(R.id.tv_title)!!
inline val Activity.ll_header: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_header)!!
/**
 * et_search and iv_button_clear_search use the same ids as the contact segment package.
 */
inline val Activity.et_search: EditText get() = findViewById<EditText>(R.id.et_search)!!
inline val Activity.iv_button_search: ImageView get() = findViewById<ImageView>(R.id.iv_button_search)!!
inline val Activity.iv_button_clear_search: ImageView get() = findViewById<ImageView>(R.id.iv_button_clear_search)!!
/**
 * Each arrow is a ConstraintLayout with an ImageView that has its own id, so the container and the
 * icon are looked up separately.
 */
inline val Activity.cl_header_tab_arrow_left: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cl_header_tab_arrow_left)!!
inline val Activity.iv_header_tab_arrow_left: ImageView get() = findViewById<ImageView>(R.id.iv_header_tab_arrow_left)!!
inline val Activity.rv_header_tabs: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_header_tabs)!!
inline val Activity.cl_header_tab_arrow_right: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cl_header_tab_arrow_right)!!
inline val Activity.iv_header_tab_arrow_right: ImageView get() = findViewById<ImageView>(R.id.iv_header_tab_arrow_right)!!
inline val Activity.cl_product_actions: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cl_product_actions)!!
inline val Activity.tv_product_number: TextView get() = findViewById<TextView>(R.id.tv_product_number)!!
inline val Activity.ll_sort_by: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_sort_by)!!
inline val Activity.tv_sort_by: TextView get() = findViewById<TextView>(R.id.tv_sort_by)!!
/**
 * A SwipeRefreshLayout reports a pull through its OnRefreshListener and keeps its spinner showing
 * until setRefreshing(false) is called.
 */
inline val Activity.srl_refresh_product_list: SwipeRefreshLayout get() = findViewById<SwipeRefreshLayout>(R.id.srl_refresh_product_list)!!
/**
 * Has the same id and RecyclerView type as rv_product_list in the selected products package.
 */
inline val Activity.rv_product_list: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_product_list)!!
inline val Activity.pb_product_list_loading: ProgressBar get() = findViewById<ProgressBar>(R.id.pb_product_list_loading)!!
inline val Activity.cl_empty_state: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cl_empty_state)!!
inline val Activity.iv_empty_state_icon: ImageView get() = findViewById<ImageView>(R.id.iv_empty_state_icon)!!
inline val Activity.tv_empty_state_title: TextView get() = findViewById<TextView>(R.id.tv_empty_state_title)!!
inline val Activity.tv_empty_state_description: TextView get() = findViewById<TextView>(R.id.tv_empty_state_description)!!
/**
 * cl_page and the chevrons and counts below have separate ids, and each is read through its own
 * property.
 */
inline val Activity.cl_page: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cl_page)!!
inline val Activity.iv_chevron_previous_page: ImageView get() = findViewById<ImageView>(R.id.iv_chevron_previous_page)!!
inline val Activity.tv_page_number: TextView get() = findViewById<TextView>(R.id.tv_page_number)!!
inline val Activity.tv_page_count: TextView get() = findViewById<TextView>(R.id.tv_page_count)!!
inline val Activity.iv_chevron_next_page: ImageView get() = findViewById<ImageView>(R.id.iv_chevron_next_page)!!
inline val Activity.tv_button_view_selected_products: TextView get() = findViewById<TextView>(R.id.tv_button_view_selected_products)!!
