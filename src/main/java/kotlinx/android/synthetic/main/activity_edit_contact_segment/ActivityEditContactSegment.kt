/*
 * Gives Activity typed shortcuts to the contact-segment layout's views. Each is looked up afresh
 * by findViewById and forced non-null with !!, so a missing id throws NullPointerException.
 */
package kotlinx.android.synthetic.main.activity_edit_contact_segment

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import io.lorrevex.onetalk.R

inline val Activity.v_dismiss: View get() = findViewById<View>(R.id.v_dismiss)!!
inline val Activity.cl_bottom_sheet_container: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cl_bottom_sheet_container)!!
inline val Activity.iv_button_close: ImageView get() = findViewById<ImageView>(R.id.iv_button_close)!!
/**
 * et_search and iv_button_clear_search share ids and types with the product list package's
 * properties.
 */
inline val Activity.et_search: EditText get() = findViewById<EditText>(R.id.et_search)!!
inline val Activity.iv_button_clear_search: ImageView get() = findViewById<ImageView>(R.id.iv_button_clear_search)!!
inline val Activity.rv_edit_contact_segment: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_edit_contact_segment)!!
inline val Activity.ll_button_save_changes: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_button_save_changes)!!
