/*
 * Gives Activity typed shortcuts to the product details layout's views. Each read runs
 * findViewById again and throws NullPointerException through !! when the id is missing.
 */
package kotlinx.android.synthetic.main.activity_product_details

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import io.lorrevex.onetalk.R

/**
 * iv_button_back and tv_title share ids with the product list properties. iv_button_back also
 * shares its id with the selected products package, so any of those imports finds the same view.
 */
inline val Activity.iv_button_back: ImageView get() = findViewById<ImageView>(R.id.iv_button_back)!!
inline val Activity.tv_title: TextView get() = findViewById<TextView>(R.id.tv_title)!!
inline val Activity.iv_product_image: ImageView get() = findViewById<ImageView>(R.id.iv_product_image)!!
inline val Activity.tv_price: TextView get() = findViewById<TextView>(R.id.tv_price)!!
inline val Activity.ll_description: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_description)!!
inline val Activity.tv_description: TextView get() = findViewById<TextView>(R.id.tv_description)!!
inline val Activity.tv_read_more: TextView get() = findViewById<TextView>(R.id.tv_read_more)!!
inline val Activity.tv_stock: TextView get() = findViewById<TextView>(R.id.tv_stock)!!
inline val Activity.tv_category: TextView get() = findViewById<TextView>(R.id.tv_category)!!
inline val Activity.tv_product_url: TextView get() = findViewById<TextView>(R.id.tv_product_url)!!
inline val Activity.ll_copy_product_url: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_copy_product_url)!!
