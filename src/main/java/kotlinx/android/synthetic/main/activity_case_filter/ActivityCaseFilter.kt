/*
 * Gives Activity typed shortcuts to the case filter layout's views. Every read walks the view
 * hierarchy with findViewById and casts to the declared type. Through !!, it throws
 * NullPointerException when the id is absent, so these may only be read after the layout is set.
 */
package kotlinx.android.synthetic.main.activity_case_filter

import android.app.Activity
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.google.android.material.chip.ChipGroup
import io.lorrevex.onetalk.R

/**
 * Has the same id and type as the close button property in the contact segment package, so either
 * import finds the same view.
 */
inline val Activity.iv_button_close: ImageView get() = findViewById<ImageView>(R.id.iv_button_close)!!
inline val Activity.tv_topic: TextView get() = findViewById<TextView>(R.id.tv_topic)!!
inline val Activity.iv_chevron_topic: ImageView get() = findViewById<ImageView>(R.id.iv_chevron_topic)!!
/**
 * A ConstraintLayout Group: setting its visibility applies to every view it references, so those
 * views show and hide together.
 */
inline val Activity.g_agent: Group get() = findViewById<Group>(R.id.g_agent)!!
inline val Activity.tv_agent: TextView get() = findViewById<TextView>(R.id.tv_agent)!!
inline val Activity.iv_chevron_agent: ImageView get() = findViewById<ImageView>(R.id.iv_chevron_agent)!!
inline val Activity.pb_agent_loading: ProgressBar get() = findViewById<ProgressBar>(R.id.pb_agent_loading)!!
inline val Activity.g_junk_status: Group get() = findViewById<Group>(R.id.g_junk_status)!!
/**
 * Checking one RadioButton inside this RadioGroup unchecks the others in it, so at most one of its
 * buttons is checked at a time.
 */
inline val Activity.rg_case_type: RadioGroup get() = findViewById<RadioGroup>(R.id.rg_case_type)!!
inline val Activity.rb_case_type_all: RadioButton get() = findViewById<RadioButton>(R.id.rb_case_type_all)!!
inline val Activity.rb_case_type_junk: RadioButton get() = findViewById<RadioButton>(R.id.rb_case_type_junk)!!
inline val Activity.rb_case_type_not_junk: RadioButton get() = findViewById<RadioButton>(R.id.rb_case_type_not_junk)!!
inline val Activity.cl_case_labels: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cl_case_labels)!!
/**
 * A ChipGroup lays its chips out in wrapping rows.
 */
inline val Activity.cg_case_labels: ChipGroup get() = findViewById<ChipGroup>(R.id.cg_case_labels)!!
inline val Activity.tv_case_labels: TextView get() = findViewById<TextView>(R.id.tv_case_labels)!!
/**
 * Ten channel CheckBoxes follow, one id each. A CheckBox keeps its own checked state, so any
 * combination can be on at once.
 */
inline val Activity.cb_channel_live_chat: CheckBox get() = findViewById<CheckBox>(R.id.cb_channel_live_chat)!!
inline val Activity.cb_channel_whatsapp_sme: CheckBox get() = findViewById<CheckBox>(R.id.cb_channel_whatsapp_sme)!!
inline val Activity.cb_channel_whatsapp: CheckBox get() = findViewById<CheckBox>(R.id.cb_channel_whatsapp)!!
inline val Activity.cb_channel_instagram: CheckBox get() = findViewById<CheckBox>(R.id.cb_channel_instagram)!!
inline val Activity.cb_channel_telegram: CheckBox get() = findViewById<CheckBox>(R.id.cb_channel_telegram)!!
inline val Activity.cb_channel_facebook_messenger: CheckBox get() = findViewById<CheckBox>(R.id.cb_channel_facebook_messenger)!!
inline val Activity.cb_channel_twitter_dm: CheckBox get() = findViewById<CheckBox>(R.id.cb_channel_twitter_dm)!!
inline val Activity.cb_channel_google_business_messages: CheckBox get() = findViewById<CheckBox>(R.id.cb_channel_google_business_messages)!!
inline val Activity.cb_channel_google_business_profile: CheckBox get() = findViewById<CheckBox>(R.id.cb_channel_google_business_profile)!!
inline val Activity.cb_channel_tokopedia: CheckBox get() = findViewById<CheckBox>(R.id.cb_channel_tokopedia)!!
inline val Activity.tv_button_clear_filter: TextView get() = findViewById<TextView>(R.id.tv_button_clear_filter)!!
inline val Activity.tv_button_update_filter: TextView get() = findViewById<TextView>(R.id.tv_button_update_filter)!!
