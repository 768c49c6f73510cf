/*
 * Gives any Activity typed shortcuts to views. Each property runs findViewById with its id on
 * every read and casts to the declared type. Through !!, it throws NullPointerException when the
 * current content view has no such id. Nothing is cached, so reading a property inside a loop
 * repeats the search.
 */
package kotlinx.android.synthetic.main.activity_add_label

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import io.lorrevex.onetalk.R

/**
 * R.id.tv_title is shared with the product screens' tv_title properties. Whichever is imported,
 * the lookup returns the first view with that id in the hierarchy.
 */
inline val Activity.tv_title: TextView get() = findViewById<TextView>(R.id.tv_title)!!
inline val Activity.fl_flexbox: ViewGroup get() = findViewById<ViewGroup>(R.id.fl_flexbox)!!
inline val Activity.et_search_create_label: EditText get() = findViewById<EditText>(R.id.et_search_create_label)!!
inline val Activity.fl_button_clear_filter: FrameLayout get() = findViewById<FrameLayout>(R.id.fl_button_clear_filter)!!
inline val Activity.pb_progress: ProgressBar get() = findViewById<ProgressBar>(R.id.pb_progress)!!
inline val Activity.rv_search_results: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_search_results)!!
inline val Activity.cl_create: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cl_create)!!
inline val Activity.v_create_new: View get() = findViewById<View>(R.id.v_create_new)!!
inline val Activity.tv_label: TextView get() = findViewById<TextView>(R.id.tv_label)!!
inline val Activity.ll_button_save_changes: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_button_save_changes)!!
inline val Activity.tv_button_save_changes: TextView get() = findViewById<TextView>(R.id.tv_button_save_changes)!!
inline val Activity.iv_button_save_changes: ImageView get() = findViewById<ImageView>(R.id.iv_button_save_changes)!!
