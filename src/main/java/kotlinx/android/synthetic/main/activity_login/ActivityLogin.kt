/*
 * Gives Activity typed shortcuts to the login layout's views. Each read calls findViewById again
 * and casts to the declared type. It throws NullPointerException through !! if the id is absent
 * from the current layout.
 */
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import io.lorrevex.onetalk.R

inline val Activity.sv_login: ScrollView get() = findViewById<ScrollView>(R.id.sv_login)!!
/**
 * cl_container is shared with the contact details package under the same id and type.
 */
inline val Activity.cl_container: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cl_container)!!
inline val Activity.tv_label_welcome_back: TextView get() = findViewById<TextView>(R.id.tv_label_welcome_back)!!
/**
 * Has the same id and type as the contact details package's et_email.
 */
inline val Activity.et_email: EditText get() = findViewById<EditText>(R.id.et_email)!!
inline val Activity.cl_email_error: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cl_email_error)!!
inline val Activity.tv_label_email_error: TextView get() = findViewById<TextView>(R.id.tv_label_email_error)!!
/**
 * A Group: its visibility applies to every view it references, so the views it groups can be
 * hidden and shown as one.
 */
inline val Activity.g_password: Group get() = findViewById<Group>(R.id.g_password)!!
inline val Activity.et_password: EditText get() = findViewById<EditText>(R.id.et_password)!!
inline val Activity.cl_password_error: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cl_password_error)!!
inline val Activity.tv_label_password_error: TextView get() = findViewById<TextView>(R.id.tv_label_password_error)!!
inline val Activity.tv_label_forgot_password: TextView get() = findViewById<TextView>(R.id.tv_label_forgot_password)!!
inline val Activity.cl_button_log_in: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cl_button_log_in)!!
inline val Activity.tv_button_log_in: TextView get() = findViewById<TextView>(R.id.tv_button_log_in)!!
/**
 * The log-in button's ConstraintLayout, TextView and ProgressBar have three separate ids, so the
 * text and the spinner's visibility are set on separate views.
 */
inline val Activity.pb_button_log_in: ProgressBar get() = findViewById<ProgressBar>(R.id.pb_button_log_in)!!
inline val Activity.ll_back_to_log_in: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_back_to_log_in)!!
inline val Activity.iv_back_to_log_in: ImageView get() = findViewById<ImageView>(R.id.iv_back_to_log_in)!!
inline val Activity.tv_back_to_log_in: TextView get() = findViewById<TextView>(R.id.tv_back_to_log_in)!!
inline val Activity.tv_label_sign_up: TextView get() = findViewById<TextView>(R.id.tv_label_sign_up)!!
