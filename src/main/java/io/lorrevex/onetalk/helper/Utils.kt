/*
 * Groups stateless helpers for the chat app: formatting of phone numbers, times, sizes and prices;
 * WhatsApp-style markup turned into spans; building cases from chat messages and testing them
 * against a filter; channel lookups; and small window, permission, socket and stream tasks. The
 * object has no fields, so no state is shared between calls and callers may use the methods in any
 * order. Only the socket helper and the case filter reach outside their arguments, into the
 * LorreVex managers and DataManager. The @JvmStatic marks let Java code call each method as a
 * static member of Utils.
 */
package io.lorrevex.onetalk.helper

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.core.app.ActivityCompat

import io.lorrevex.LorreVex.Helper.TAPUtils
import io.lorrevex.LorreVex.Helper.LorreVex
import io.lorrevex.LorreVex.Listener.TapCommonListener
import io.lorrevex.LorreVex.Manager.TAPConnectionManager
import io.lorrevex.LorreVex.Manager.TAPNetworkStateManager
import io.lorrevex.LorreVex.Model.TAPMessageModel
import io.lorrevex.onetalk.R
import io.lorrevex.onetalk.listener.KeyboardObserverInterface
import io.lorrevex.onetalk.model.CaseModel
import io.lorrevex.onetalk.model.PriceModel
import io.lorrevex.onetalk.model.request.GetCaseListRequest
import io.lorrevex.onetalk.model.response.QuickReplyItem

import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

object Utils {

    /**
     * Registers a global layout listener that runs on every layout pass and is never removed, so
     * the listener can receive repeated onKeyboardOpened or onKeyboardClosed calls with nothing
     * changed in between; callers that care must ignore repeats.
     */
    @JvmStatic
    fun addKeyboardObserver(containerLayout: View, listener: KeyboardObserverInterface) {
        containerLayout.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            containerLayout.getWindowVisibleDisplayFrame(r)
            val screenHeight = containerLayout.rootView.height

            // The keypad height is the part of the root view below the visible window frame.
            // Example: a root height of 2000 px with the frame bottom at 1200 gives 800, above the
            // 300 px threshold, so onKeyboardOpened(800) is called.
            val keypadHeight = screenHeight - r.bottom
            if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                listener.onKeyboardOpened(keypadHeight)
            } else {
                // Keyboard is hidden
                listener.onKeyboardClosed()
            }
        }
    }

    /**
     * Splits a phone number into space-separated digit groups, with an optional leading plus sign.
     * Inputs starting with "+62" or "62" get "62 " before the grouped rest; any other input is
     * grouped whole with only the prefix added. Null or empty input returns "", and any exception
     * returns the input unchanged.
     */
    @JvmStatic
    fun beautifyPhoneNumber(phoneNumber: String?, addPlusPrefix: Boolean = true): String {
        try {
            phoneNumber ?: return ""
            if (phoneNumber.isEmpty()) {
                return ""
            }
            val countryCode: String
            var code = ""
            val prefix = if (addPlusPrefix) "+" else ""

            // The when picks a format string and, as a side effect, sets code (the trimmed digits
            // after any country code) and countryCode, which the let block reads.
            return when {
                phoneNumber.startsWith("+62") -> {
                    code = phoneNumber.substring(3).trim()
                    countryCode = "+62"
                    "%s62 %s"
                }
                phoneNumber.startsWith("62") -> {
                    code = phoneNumber.substring(2).trim()
                    countryCode = "+62"
                    "%s62 %s"
                }
                else -> {
                    code = phoneNumber.trim()
                    countryCode = ""
                    "%s%s"
                }
            }.let {
                // Any character in code other than a digit or the letter X, including inner spaces
                // or dashes, returns the input as given. Codes shorter than 6 skip grouping, so
                // "12345" gives "+12345".
                val numberRegex = "[^0-9X]"
                val pattern = Pattern.compile(numberRegex)
                val matcher = pattern.matcher(code)
                if (matcher.find()) {
                    // invalid format
                    return phoneNumber
                } else if (code.length < 6) {
                    // Short numbers without a country code keep their original form
                    return String.format(it, prefix, if (countryCode.isEmpty()) phoneNumber else code)
                }

                // Groups are cut from the right end: the first (4 - length % 4) cuts take 3 digits
                // and later ones take 4, and no space goes at index 0. Example: "+6281234567890"
                // gives an 11-digit code, so a 3-digit cut at 8 and then a 4-digit cut at 4
                // produce "8123 4567 890".
                val codeBuilder = StringBuilder(code)
                val zeroPlaces = code.length % 4
                var countryCodeMultiplier = if (zeroPlaces > 0) 4 - zeroPlaces else 0

                var index = code.length
                while (index > 0) {
                    index -= if (countryCodeMultiplier > 0) 3 else 4
                    if (index > 0) {
                        codeBuilder.insert(index, " ")
                    }
                    countryCodeMultiplier--
                }

                // The traced example returns "+62 8123 4567 890", or "62 8123 4567 890" when
                // addPlusPrefix is false.
                return String.format(it, prefix, codeBuilder.toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return phoneNumber ?: ""
        }
    }

    /**
     * Waits 3000 ms on the main thread, then connects the LorreVex socket for this instance only
     * if it is not CONNECTED, a context was given and the network manager reports a connection. A
     * null context skips the attempt. The listener overrides nothing, so the outcome of connect is
     * not observed here.
     */
    @JvmStatic
    fun checkAndConnectLorreVexSocket(instanceKey: String, context: Context?) {
        Handler(Looper.getMainLooper()).postDelayed({
            if (TAPConnectionManager.getInstance(instanceKey)
                    .connectionStatus != TAPConnectionManager.ConnectionStatus.CONNECTED
            ) {
                context?.let { ctx ->
                    if (TAPNetworkStateManager.getInstance(instanceKey).hasNetworkConnection(ctx)) {
                        LorreVex.connect(instanceKey, object:
                            TapCommonListener() {

                        })
                    }
                }
            }
        }, 3000)
    }

    /**
     * On API 33 and above, asks for POST_NOTIFICATIONS when it is not yet granted; older versions
     * do nothing. The answer reaches the activity's permission callback with request code 0.
     */
    @JvmStatic
    fun checkAndRequestNotificationPermission(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val notificationPermission = Manifest.permission.POST_NOTIFICATIONS
            if (!TAPUtils.hasPermissions(activity, notificationPermission)) {
                val permissions = arrayOf(notificationPermission)
                ActivityCompat.requestPermissions(activity, permissions, 0)
            }
        }
    }

    /**
     * Parses the string as epoch milliseconds and formats it with the given pattern. The English
     * locale fixes month and day names, while the time zone stays the device default. A
     * non-numeric string throws NumberFormatException.
     */
    @JvmStatic
    fun convertDate(dateInMilliseconds: String, format: String): String {
        return SimpleDateFormat(format, Locale.ENGLISH).format(Date(dateInMilliseconds.toLong()))
    }

    /**
     * Scales by densityDpi / 160, the baseline density. Example: 8 dp on a 480 dpi screen gives 24
     * px. A null context falls back to the system resources.
     */
    @JvmStatic
    fun convertDpToPx(dp: Float, context: Context?): Float {
        val density =
            (context?.resources ?: Resources.getSystem()).displayMetrics.densityDpi.toFloat()
        return dp * (density / DisplayMetrics.DENSITY_DEFAULT)
    }

    /**
     * Every TimeUnit call reads the value as milliseconds, and hours are not wrapped at 24.
     * Example: 3725000 gives "01:02:05", and 90000000 gives "25:00:00".
     */
    @JvmStatic
    fun convertToColonSeparatedFormat(timeInSec: Long): String {
        return String.format("%02d:%02d:%02d",
            TimeUnit.MILLISECONDS.toHours(timeInSec),
            TimeUnit.MILLISECONDS.toMinutes(timeInSec) -
                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInSec)),
            TimeUnit.MILLISECONDS.toSeconds(timeInSec) -
                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInSec))
        )
    }

    /**
     * Also reads milliseconds. It starts from the largest nonzero unit and subtracts whole larger
     * units to get each remainder. Example: 90061000 gives "1d 1h 1m 1s", 61000 gives "1m 1s", and
     * anything under 1000 gives "0s".
     */
    @JvmStatic
    fun convertToDHMSFormat(timeInSec: Long): String {
        val days = TimeUnit.MILLISECONDS.toDays(timeInSec)
        val hours = TimeUnit.MILLISECONDS.toHours(timeInSec)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(timeInSec)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(timeInSec)

        return when {
            days > 0 -> String.format("%dd %dh %dm %ds",
                days,
                hours - TimeUnit.DAYS.toHours(days),
                minutes - TimeUnit.HOURS.toMinutes(hours),
                seconds - TimeUnit.MINUTES.toSeconds(minutes))
            hours > 0 -> String.format("%dh %dm %ds",
                hours,
                minutes - TimeUnit.HOURS.toMinutes(hours),
                seconds - TimeUnit.MINUTES.toSeconds(minutes))
            minutes > 0 -> String.format("%dm %ds",
                minutes,
                seconds - TimeUnit.MINUTES.toSeconds(minutes))
            else -> String.format("%ds", seconds)
        }
    }

    /**
     * Keeps items whose shortcut contains the query, ignoring case, in their original order. Items
     * with a null shortcut never match, and an empty query matches every item that has a shortcut.
     */
    @JvmStatic
    fun filter(items: List<QuickReplyItem>, query: String): List<QuickReplyItem> {
        val filteredList = ArrayList<QuickReplyItem>()

        items.forEach { item ->
            item.shortcut?.let {
                if (it.contains(query, ignoreCase = true)) {
                    filteredList.add(item)
                }
            }
        }

        return filteredList
    }

    /**
     * Turns *bold*, _italic_, ~strike~ and ```mono``` markers into spans on the given builder,
     * which is changed in place and also returned. The first pass records span ranges and the
     * marker positions to delete. The second pass drops styles that touch a monospace block, and
     * the last pass deletes the markers.
     */
    @JvmStatic
    fun formatWhatsAppStyle(text: SpannableStringBuilder): SpannableStringBuilder {
        // Text with no marker character and no triple backquote is returned at once, untouched.
        val conditions = !text.contains('*') && !text.contains('_') &&
                !text.contains('~') && !text.contains("```")
        if (conditions) {
            return text
        }

        // Each start index holds the position of the open marker of its kind, or -1 when none is
        // open. The end indices hold the last accepted closing marker.
        var asteriskStartIndex = -1
        var asteriskEndIndex = -1
        var underlineStartIndex = -1
        var underlineEndIndex = -1
        var strokeStartIndex = -1
        var strokeEndIndex = -1
        var tripleBackquoteStartIndex = -1
        var tripleBackquoteEndIndex = -1
        // characterStyleList and the two asterisk index lists are parallel: entry n of each
        // describes one bold, italic or strikethrough span, whatever marker produced it.
        val characterStyleList = ArrayList<Any>()
        // Ranges of the monospace blocks
        val startIndexList = ArrayList<Int>()
        val endIndexList = ArrayList<Int>()

        // Ranges of the bold, italic and strikethrough spans in characterStyleList
        val asteriskStartIndexList = ArrayList<Int>()
        val asteriskEndIndexList = ArrayList<Int>()
        // Marker positions are kept as original indices, because no text is removed until the scan
        // ends.
        val removedIndexList = ArrayList<Int>()

        var i = 0
        while (i < text.length) {
            var applied: Boolean

            // A closing asterisk is accepted only when at least one character lies between the
            // markers, the next character is not a letter or digit (or the text ends), and the
            // enclosed text has no newline and no unclosed "{{". Example: in "hi *bold* x", the
            // markers at 3 and 8 give a bold range from 3 to 8.
            if (text[i] == '*') {
                if (asteriskStartIndex == -1) {
                    asteriskStartIndex = i
                    i++
                    continue
                } else {
                    applied = true
                    if (i - asteriskStartIndex > 1) {
                        if (i < text.length - 1) {
                            if (!text[i + 1].isLetterOrDigit()) {
                                asteriskEndIndex = i
                                if (text.subSequence(asteriskStartIndex, asteriskEndIndex).toString().contains("\n")
                                    || isEndIndexInsideVariable(text.subSequence(asteriskStartIndex, asteriskEndIndex).toString())) {
                                    applied = false
                                }
                            } else {
                                applied = false
                            }
                        } else {
                            asteriskEndIndex = i
                            if (text.subSequence(asteriskStartIndex, asteriskEndIndex).toString()
                                    .contains("\n")
                                || isEndIndexInsideVariable(text.subSequence(asteriskStartIndex, asteriskEndIndex).toString())) {
                                applied = false
                            }
                        }
                    } else {
                        applied = false
                    }

                    if (applied) {
                        characterStyleList.add(StyleSpan(Typeface.BOLD))
                        asteriskStartIndexList.add(asteriskStartIndex)
                        asteriskEndIndexList.add(asteriskEndIndex)
                        removedIndexList.add(asteriskStartIndex)
                        removedIndexList.add(asteriskEndIndex)

                        asteriskStartIndex = -1
                        i++
                        continue
                    } else if (!isEndIndexInsideVariable(text.subSequence(asteriskStartIndex, i).toString())) {
                        asteriskStartIndex = i
                        i++
                        continue
                    }
                }
            } else if (text[i] == '_') {
                if (underlineStartIndex == -1) {
                    underlineStartIndex = i
                    i++
                    continue
                } else {
                    applied = true
                    if (i - underlineStartIndex > 1) {
                        if (i < text.length - 1) {
                            if (!text[i + 1].isLetterOrDigit()) {
                                underlineEndIndex = i
                                if (text.subSequence(underlineStartIndex, underlineEndIndex).toString().contains("\n")
                                    || isEndIndexInsideVariable(text.subSequence(underlineStartIndex, underlineEndIndex).toString())) {
                                    applied = false
                                }
                            } else {
                                applied = false
                            }
                        } else {
                            underlineEndIndex = i
                            if (text.subSequence(underlineStartIndex, underlineEndIndex).toString()
                                    .contains("\n")
                                || isEndIndexInsideVariable(text.subSequence(underlineStartIndex, underlineEndIndex).toString())) {
                                applied = false
                            }
                        }
                    } else {
                        applied = false
                    }

                    if (applied) {
                        characterStyleList.add(StyleSpan(Typeface.ITALIC))
                        asteriskStartIndexList.add(underlineStartIndex)
                        asteriskEndIndexList.add(underlineEndIndex)
                        removedIndexList.add(underlineStartIndex)
                        removedIndexList.add(underlineEndIndex)

                        underlineStartIndex = -1
                        i++
                        continue
                    } else if (!isEndIndexInsideVariable(text.subSequence(underlineStartIndex, i).toString())) {
                        underlineStartIndex = i
                        i++
                        continue
                    }
                }
            } else if (text[i] == '~') {
                if (strokeStartIndex == -1) {
                    strokeStartIndex = i
                    i++
                    continue
                } else {
                    applied = true
                    if (i - strokeStartIndex > 1) {
                        if (i < text.length - 1) {
                            if (!text[i + 1].isLetterOrDigit()) {
                                strokeEndIndex = i

                                if (text.subSequence(strokeStartIndex, strokeEndIndex).toString().contains("\n")
                                    || isEndIndexInsideVariable(text.subSequence(strokeStartIndex, strokeEndIndex).toString())) {
                                    applied = false
                                }
                            } else {
                                applied = false
                            }
                        } else {
                            strokeEndIndex = i
                            if (text.subSequence(strokeStartIndex, strokeEndIndex).toString()
                                    .contains("\n")
                                || isEndIndexInsideVariable(text.subSequence(strokeStartIndex, strokeEndIndex).toString())) {
                                applied = false
                            }
                        }
                    } else {
                        applied = false
                    }

                    if (applied) {
                        characterStyleList.add(StrikethroughSpan())
                        asteriskStartIndexList.add(strokeStartIndex)
                        asteriskEndIndexList.add(strokeEndIndex)
                        removedIndexList.add(strokeStartIndex)
                        removedIndexList.add(strokeEndIndex)

                        strokeStartIndex = -1
                        i++
                        continue
                    } else if (!isEndIndexInsideVariable(text.subSequence(strokeStartIndex, i).toString())) {
                        strokeStartIndex = i
                        i++
                        continue
                    }
                }
            } else if (i > 1 && text.subSequence(i - 2, i + 1).toString() == "```") {
                if (tripleBackquoteStartIndex == -1) {
                    tripleBackquoteStartIndex = i
                    i++
                    continue
                } else {
                    applied = true
                    // More than 3 apart means at least one character lies between the markers.
                    // Unlike the other styles, newlines and "{{" are allowed inside.
                    if (i - tripleBackquoteStartIndex > 3) {
                        if (i < text.length - 1) {
                            if (!text[i + 1].isLetterOrDigit()) {
                                tripleBackquoteEndIndex = i
                            } else {
                                applied = false
                            }
                        } else {
                            tripleBackquoteEndIndex = i
                        }
                    } else {
                        applied = false
                    }

                    if (applied) {
                        // Add MonospaceSpan if API level >= 28
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            // Set at once, and only on API 28+, where TypefaceSpan takes a
                            // Typeface; older versions still lose the markers but show plain text.
                            // The range starts at the opener's last backquote and stops before the
                            // closer's last one, so after deletion it covers just the content.
                            text.setSpan(TypefaceSpan(Typeface.MONOSPACE), tripleBackquoteStartIndex, tripleBackquoteEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }

                        startIndexList.add(tripleBackquoteStartIndex)
                        endIndexList.add(tripleBackquoteEndIndex)

                        // Queues all six backquotes for deletion: the recorded index of each
                        // marker and the two positions before it.
                        removedIndexList.add(tripleBackquoteStartIndex - 2)
                        removedIndexList.add(tripleBackquoteStartIndex - 1)
                        removedIndexList.add(tripleBackquoteStartIndex)
                        removedIndexList.add(tripleBackquoteEndIndex - 2)
                        removedIndexList.add(tripleBackquoteEndIndex - 1)
                        removedIndexList.add(tripleBackquoteEndIndex)

                        tripleBackquoteStartIndex = -1
                        i++
                        continue
                    } else {
                        tripleBackquoteStartIndex = i
                        i++
                        continue
                    }
                }
            }
            i++
        }

        var appliedStyle = false
        // Overlap is tested by containment in both directions over inclusive ranges, so sharing a
        // single endpoint counts.
        characterStyleList.forEachIndexed { index, style ->
            appliedStyle = false
            // Skip styles that overlap a monospace block and keep their markers
            for (i in startIndexList.indices) {
                if (asteriskStartIndexList[index] in startIndexList[i]..endIndexList[i]
                    || asteriskEndIndexList[index] in startIndexList[i]..endIndexList[i]
                    || startIndexList[i] in asteriskStartIndexList[index]..asteriskEndIndexList[index]
                    || endIndexList[i] in asteriskStartIndexList[index]..asteriskEndIndexList[index]) {
                    appliedStyle = true
                    // With an Int value, remove drops the first matching element rather than a
                    // position. The markers of a skipped style stay in the text as plain
                    // characters.
                    removedIndexList.remove(asteriskStartIndexList[index])
                    removedIndexList.remove(asteriskEndIndexList[index])
                }
            }

            if (!appliedStyle) {
                // The span starts on the opening marker and ends before the closing one. Once the
                // markers are deleted, the builder shrinks it to cover only the enclosed text.
                text.setSpan(style, asteriskStartIndexList[index], asteriskEndIndexList[index], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        // Remove unused text in removedIndexList
        var counter = 0
        // Sorting makes each earlier deletion shift later positions left by exactly one, and
        // counter subtracts the deletions already made. Example: positions 3 and 8 are deleted at
        // 3 and then at 7, giving "hi bold x".
        removedIndexList.sort()
        removedIndexList.forEach {
            val index = it - counter
            text.replace(index, index + 1, "")
            counter++
        }

        return text
    }

    /**
     * True when the text opens a "{{" without a closing "}}". Example: "{{user" gives true, "{{a}}
     * b" gives false. The formatter then treats a marker as lying inside a template variable.
     */
    @JvmStatic
    private fun isEndIndexInsideVariable(string: String): Boolean {
        return string.contains("{{") && !string.contains("}}")
    }

    /**
     * Builds a case only when the message data has all seven keys and the parsed model has a
     * nonzero id, a non-empty stringID, userID and lorreVexXCRoomID, and a medium. topicID and
     * agentAccountID need only be present. Missing data, a failed check or an exception from
     * CaseModel gives null.
     */
    @JvmStatic
    fun getCaseDataFromMessage(message: TAPMessageModel): CaseModel? {
        message.data?.let {
            if (it.containsKey("id") && it.containsKey("stringID") &&
                it.containsKey("userID") && it.containsKey("lorreVexXCRoomID") &&
                it.containsKey("medium") && it.containsKey("topicID") && it.containsKey("agentAccountID")) {

                try {
                    val caseModel = CaseModel(it)
                    if (caseModel.id != 0 && !caseModel.stringID.isNullOrEmpty() &&
                        !caseModel.userID.isNullOrEmpty() && !caseModel.lorreVexXCRoomID.isNullOrEmpty() &&
                        caseModel.medium != null) {
                        return caseModel
                    }
                }
                catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        return null
    }

    /**
     * Maps a medium key to its drawable by exact, case-sensitive match, with the default icon for
     * unknown keys. It uses the same twelve keys as getChannelName, so a new medium belongs in
     * both.
     */
    @JvmStatic
    fun getChannelIconRes(medium: String): Int {
        return when (medium) {
            "whatsapp" -> R.drawable.ic_channel_whatsapp_sme
            "whatsappba" -> R.drawable.ic_channel_whatsapp_ba
            "line" -> R.drawable.ic_channel_line
            "telegram" -> R.drawable.ic_channel_telegram
            "facebook" -> R.drawable.ic_channel_messenger
            "instagram" -> R.drawable.ic_channel_instagram
            "tokopedia" -> R.drawable.ic_channel_tokopedia
            "linkedin" -> R.drawable.ic_channel_linkedin
            "google_business" -> R.drawable.ic_channel_google
            "gb_profile" -> R.drawable.ic_channel_google_my_business
            "twitter" -> R.drawable.ic_channel_twitter
            "launcher" -> R.drawable.ic_channel_lorrevex
            else -> R.drawable.ic_channel_default
        }
    }

    /**
     * Unknown medium keys give an empty string, so callers must handle a blank name.
     */
    @JvmStatic
    fun getChannelName(medium: String): String {
        return when (medium) {
            "whatsapp" -> "WhatsApp SME"
            "whatsappba" -> "WhatsApp Business API"
            "line" -> "Line"
            "telegram" -> "Telegram"
            "facebook" -> "Facebook Messenger"
            "instagram" -> "Instagram"
            "tokopedia" -> "Tokopedia"
            "linkedin" -> "LinkedIn"
            "google_business" -> "Google Business Messages"
            "gb_profile" -> "Google Business Profile"
            "twitter" -> "Twitter"
            "launcher" -> "LorreVex.io"
            else -> ""
        }
    }

    /**
     * IDR prices use "Rp" and dot grouping: 1500000 becomes "Rp 1.500.000". Other currencies put
     * the code before the grouped number, as in "USD 1,500" under an English default locale, which
     * also supplies the %,d separator. A price without a currency prints bare digits, and a
     * missing model or price gives "".
     */
    @JvmStatic
    fun getPriceString(priceModel: PriceModel?): String {
        return if (priceModel != null && priceModel.unitPrice != null &&
            !priceModel.currency.isNullOrEmpty()) {
            if (priceModel.currency == "IDR") {
                String.format("Rp %,d", priceModel.unitPrice).replace(",", ".")
            } else {
                String.format("%s %,d", priceModel.currency, priceModel.unitPrice)
            }
        } else if (priceModel != null && priceModel.unitPrice != null) {
            priceModel.unitPrice.toString()
        } else {
            ""
        }
    }

    /**
     * Tests a single case against the case list filter on the device, returning false at the first
     * group that fails. The DataManager topic lookup runs last, after the cheaper field checks
     * pass.
     */
    @JvmStatic
    fun isCaseIncludedInFilter(instanceKey: String, caseModel: CaseModel, filter: GetCaseListRequest): Boolean {
        // A zero topicID or agentAccountID in the filter puts no limit on that field.
        if (filter.topicID == 0) {
            // filter all topics
        } else if (caseModel.topicID != filter.topicID) {
            return false
        }
        if (filter.agentAccountID == 0) {
            //filter all agent
        } else if (caseModel.agentAccountID != filter.agentAccountID) {
            return false
        }

        // Each filter group is checked
        if (!filter.junkStatus.isNullOrEmpty()) {
            if (filter.junkStatus == "not_junk" && caseModel.isJunk) {
                return false
            } else if (filter.junkStatus == "junk" && !caseModel.isJunk) {
                return false
            }
        }
        // Dates apply only to cases with a positive closedTime. The compared time is createdTime
        // when sortBy is "created_time" and closedTime otherwise. With only a start date, the
        // window ends 86400000 after startDateTimestamp. Open cases pass whatever the dates.
        if (caseModel.closedTime > 0 && (!filter.startDate.isNullOrEmpty() || !filter.endDate.isNullOrEmpty())) {
            val createdTime = if (filter.sortBy == "created_time") {
                caseModel.createdTime
            } else {
                caseModel.closedTime
            }
            if (!filter.startDate.isNullOrEmpty() && createdTime < filter.startDateTimestamp) {
                return false
            } else if (!filter.endDate.isNullOrEmpty() && createdTime > filter.endDateTimestamp) {
                return false
            } else if (!filter.startDate.isNullOrEmpty() && filter.endDate.isNullOrEmpty() && createdTime > filter.startDateTimestamp + 86400000) {
                return false
            }
        }
        // The case medium must appear in the list; a null or empty list allows every medium.
        if (!filter.mediums.isNullOrEmpty()) {
            if (!filter.mediums!!.contains(caseModel.medium)) {
                return false
            }
        }
        // A case passes the label filter only if it has labels and each of them is among the
        // filter's labels. One label outside the filter excludes the case.
        if (!filter.labelIDs.isNullOrEmpty()) {
            if (caseModel.labelIDs.isNullOrEmpty()) {
                return false
            } else if (!filter.labelIDs!!.containsAll(caseModel.labelIDs!!)) {
                return false
            }
        }

        // A case with a topic must also match one of the topics assigned for this instance; topic
        // 0 always passes.
        if (caseModel.topicID != 0) {
            val topicList = DataManager.getInstance().getAssignedTopicList(instanceKey)
            return topicList.any { it.id == caseModel.topicID }
        } else {
            return true
        }
    }

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for the window to paint statusBarColor. Both
     * steps need API 21 and do nothing below it.
     */
    @JvmStatic
    fun setTransparentStatusBar(window: Window) {
        // Add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // Finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT;
        }
    }

    /**
     * Reads the stream to its end, as available() may count fewer bytes than the file holds.
     */
    @JvmStatic
    fun countStreamBytes(stream: InputStream): Long {
        // Reads in 8192-byte chunks until read returns -1. The stream is left open with nothing
        // left to read, so the caller closes it and needs a fresh stream to get the content.
        val buffer = ByteArray(8192)
        var total = 0L
        var read = stream.read(buffer)
        while (read != -1) {
            total += read
            read = stream.read(buffer)
        }
        return total
    }

    /**
     * Maps a message type to a media kind; every unlisted type gives "text".
     */
    @JvmStatic
    fun getStringMessageType(messageType: Int): String {
        return when (messageType) {
            1002, Constants.MessageType.TYPE_BROADCAST_IMAGE_MESSAGE, Constants.MessageType.TYPE_WABA_TEMPLATE_IMAGE_MESSAGE -> "image"
            1003, Constants.MessageType.TYPE_BROADCAST_VIDEO_MESSAGE, Constants.MessageType.TYPE_WABA_TEMPLATE_VIDEO_MESSAGE -> "video"
            1004, Constants.MessageType.TYPE_BROADCAST_FILE_MESSAGE, Constants.MessageType.TYPE_WABA_TEMPLATE_FILE_MESSAGE -> "file"
            else -> "text"
        }
    }

    /**
     * Picks one of 13 fixed "#RRGGBB" strings at random, so repeated calls can return the same
     * color. The format suits Color.parseColor.
     */
    @JvmStatic
    fun getRandomLabelBackgroundColor(): String {
        return listOf(
            "#E02D2D",
            "#E5057E",
            "#CC1FCF",
            "#9B30EF",
            "#6C2FEC",
            "#4131F5",
            "#056DFF",
            "#008496",
            "#00873F",
            "#458500",
            "#857700",
            "#A16B00",
            "#CC4B14",
        ).random()
    }

    /**
     * Returns the first non-empty value among the "url", "fileURL" and "imageURL" keys, or "" when
     * the message, its data or all three values are missing. A non-String value under any of these
     * keys makes the cast throw ClassCastException.
     */
    @JvmStatic
    fun getMediaUrlForBody(message: TAPMessageModel?): String{
        var url = message?.data?.get("url") as String? ?: ""
        if(url.isEmpty()){
            url = message?.data?.get("fileURL") as String? ?: ""
        }
        if(url.isEmpty()){
            url = message?.data?.get("imageURL") as String? ?: ""
        }
        return url
    }
}
