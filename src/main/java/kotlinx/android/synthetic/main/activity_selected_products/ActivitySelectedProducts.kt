/*
 * Gives Activity typed shortcuts to the selected products layout's views. Each is found anew by
 * findViewById and forced non-null with !!.
 */
package kotlinx.android.synthetic.main.activity_selected_products

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import io.lorrevex.onetalk.R

inline val Activity.iv_button_back: ImageView get() = findViewById<ImageView>(R.id.iv_button_back)!!
/**
 * Shares its id and type with the product list package's rv_product_list.
 */
inline val Activity.rv_product_list: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_product_list)!!
inline val Activity.tv_button_deselect_all: TextView get() = findViewById<TextView>(R.id.tv_button_deselect_all)!!
inline val Activity.cl_button_send_products_container: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cl_button_send_products_container)!!
