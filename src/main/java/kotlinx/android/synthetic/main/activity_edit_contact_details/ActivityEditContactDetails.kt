/*
 * Gives Activity typed shortcuts to the contact-details layout's views. Each read repeats
 * findViewById and casts to the declared type, and it throws NullPointerException through !! when
 * the view is missing.
 */
package kotlinx.android.synthetic.main.activity_edit_contact_details

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import io.lorrevex.onetalk.R

/**
 * v_dismiss, cl_bottom_sheet_container and ll_button_save_changes also exist in the contact
 * segment package with the same ids and types, so either import reaches the same view.
 */
inline val Activity.v_dismiss: View get() = findViewById<View>(R.id.v_dismiss)!!
inline val Activity.cl_container: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cl_container)!!
inline val Activity.cl_bottom_sheet_container: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cl_bottom_sheet_container)!!
inline val Activity.iv_close_button: ImageView get() = findViewById<ImageView>(R.id.iv_close_button)!!
/**
 * A ScrollView accepts only one direct child, so anything that scrolls must sit inside one
 * container.
 */
inline val Activity.sv_content: ScrollView get() = findViewById<ScrollView>(R.id.sv_content)!!
inline val Activity.v_header_separator: View get() = findViewById<View>(R.id.v_header_separator)!!
inline val Activity.et_full_name: EditText get() = findViewById<EditText>(R.id.et_full_name)!!
inline val Activity.et_alias: EditText get() = findViewById<EditText>(R.id.et_alias)!!
inline val Activity.et_company: EditText get() = findViewById<EditText>(R.id.et_company)!!
inline val Activity.et_job: EditText get() = findViewById<EditText>(R.id.et_job)!!
/**
 * R.id.et_email is also the login package's et_email, with the same EditText type.
 */
inline val Activity.et_email: EditText get() = findViewById<EditText>(R.id.et_email)!!
inline val Activity.et_phone_number: EditText get() = findViewById<EditText>(R.id.et_phone_number)!!
inline val Activity.tv_phone_number: TextView get() = findViewById<TextView>(R.id.tv_phone_number)!!
inline val Activity.ll_button_save_changes: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_button_save_changes)!!
inline val Activity.iv_button_save_changes: ImageView get() = findViewById<ImageView>(R.id.iv_button_save_changes)!!
inline val Activity.tv_button_save_changes: TextView get() = findViewById<TextView>(R.id.tv_button_save_changes)!!
/**
 * cl_custom_snackbar and cl_snackbar_container have separate ids, so they resolve to two different
 * views.
 */
inline val Activity.cl_custom_snackbar: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cl_custom_snackbar)!!
inline val Activity.cl_snackbar_container: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cl_snackbar_container)!!
inline val Activity.iv_snackbar_icon: ImageView get() = findViewById<ImageView>(R.id.iv_snackbar_icon)!!
inline val Activity.tv_snackbar_text: TextView get() = findViewById<TextView>(R.id.tv_snackbar_text)!!
