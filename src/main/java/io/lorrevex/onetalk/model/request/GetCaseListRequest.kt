/*
 * Holds the filters and paging for a case list query, sent as JSON under the annotated keys and
 * passed between Android components as a Parcel. writeToParcel and the CREATOR walk the fields in
 * the same order: each nullable int is preceded by a presence flag, and the label list by its
 * size. The date strings become epoch milliseconds on demand, and isFilterEmpty reports whether
 * any narrowing filter is set.
 */
package io.lorrevex.onetalk.model.request

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty as u

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

data class GetCaseListRequest(
    @u("topicID") var topicID: Int? = 0,
    @u("agentAccountID") var agentAccountID: Int? = 0,
    @u("assignmentStatus") var assignmentStatus: String? = "",
    @u("mediums") var mediums: ArrayList<String> = ArrayList(),
    @u("labelIDs") var labelIDs: ArrayList<Int> = ArrayList(),
    @u("search") var search: String? = "",
    @u("startDate") var startDate: String? = "",
    @u("endDate") var endDate: String? = "",
    @u("junkStatus") var junkStatus: String? = "",
    @u("lastID") var lastID: Int? = 0,
    @u("sortBy") var sortBy: String? = "",
    @u("pageSize") var pageSize: Int? = 50,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GetCaseListRequest> = object : Parcelable.Creator<GetCaseListRequest> {
            // Each nullable int is read as a flag and, only when the flag is non-zero, a value. A
            // null topicID occupies the single int 0, while a topicID of 0 occupies 1 followed by
            // 0.
            override fun createFromParcel(parcel: Parcel) = GetCaseListRequest(
                topicID = if (parcel.readInt() == 0) null else parcel.readInt(),
                agentAccountID = if (parcel.readInt() == 0) null else parcel.readInt(),
                assignmentStatus = parcel.readString(),
                mediums = parcel.createStringArrayList()!!,
                labelIDs = parcel.readInt().let { size -> ArrayList<Int>(size).apply { repeat(size) { add(parcel.readInt()) } } },
                search = parcel.readString(),
                startDate = parcel.readString(),
                endDate = parcel.readString(),
                junkStatus = parcel.readString(),
                lastID = if (parcel.readInt() == 0) null else parcel.readInt(),
                sortBy = parcel.readString(),
                pageSize = if (parcel.readInt() == 0) null else parcel.readInt(),
            )

            override fun newArray(size: Int) = arrayOfNulls<GetCaseListRequest>(size)
        }
    }

    /**
     * Sets only the assignment status; the topic and agent stay 0, and every other field keeps its
     * default, including pageSize 50.
     */
    constructor(assignmentStatus: String?) : this(
        topicID = 0,
        agentAccountID = 0,
        assignmentStatus = assignmentStatus,
    )

    /**
     * A null, empty or unparseable startDate all yield 0, so callers cannot tell a missing date
     * from a bad one.
     */
    val startDateTimestamp: Long get() {
        if (startDate == null) return 0L
        return getDateTimestamp(startDate!!)
    }

    val endDateTimestamp: Long get() {
        if (endDate == null) return 0L
        return getDateTimestamp(endDate!!)
    }

    /**
     * Parses yyyy-MM-dd with the default locale and returns midnight of that day in the default
     * time zone, as epoch milliseconds.
     */
    private fun getDateTimestamp(dateString: String): Long {
        val calendar = Calendar.getInstance()
        if (dateString.isEmpty()) {
            return 0L
        } else {
            try {
                calendar.time = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    .parse(dateString)
                return calendar.timeInMillis
            } catch (e: Exception) {
                return 0L
            }
        }
    }

    /**
     * Compares with == against 0 and "", so a null topicID, agentAccountID, search or date counts
     * as a set filter. assignmentStatus, lastID, sortBy and pageSize are not checked.
     */
    fun isFilterEmpty(): Boolean {
        return topicID == 0
            && agentAccountID == 0
            && search == ""
            && startDate == ""
            && endDate == ""
            && junkStatus == ""
            && mediums.isEmpty()
            && labelIDs.isEmpty()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Null is written as the single int 0, and a value as 1 followed by the value; lastID and
        // pageSize use the same layout.
        if (topicID == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(topicID!!)
        }
        if (agentAccountID == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(agentAccountID!!)
        }
        dest.writeString(assignmentStatus)
        // mediums is never null, so the list that createStringArrayList reads back is non-null, as
        // its assertion requires.
        dest.writeStringList(mediums)
        // The count goes first so the reader knows how many ints follow; three labels take four
        // ints.
        dest.writeInt(labelIDs.size)
        labelIDs.forEach {
            dest.writeInt(it)
        }
        dest.writeString(search)
        dest.writeString(startDate)
        dest.writeString(endDate)
        dest.writeString(junkStatus)
        if (lastID == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(lastID!!)
        }
        dest.writeString(sortBy)
        // A null pageSize stays null after reading back rather than returning to the default 50.
        if (pageSize == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(pageSize!!)
        }
    }
}
