/*
 * Holds one channel record that Jackson maps from JSON, using the keys named in the aliased
 * JsonProperty annotation u, and that Android can pass between components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in the same order. Nullable
 * numbers and booleans go out as a presence int (0 for null, 1 for present) followed by the value,
 * strings go straight through writeString and readString, and topics go out as a flag, a count and
 * then each element. Any added, removed or reordered constructor parameter needs the same change
 * in both methods, or every later field is read from the wrong position.
 */
package io.lorrevex.onetalk.model

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty as u

/**
 * Every parameter defaults to null, so Kotlin also emits a no-argument JVM constructor, and a
 * property whose key is absent from the input keeps its null default.
 */
data class ChannelModel (
    @u("id") var id: Int? = null,
    @u("stringID") var stringID: String? = null,
    @u("accountName") var accountName: String? = null,
    @u("phone") var phone: String? = null,
    @u("topicID") var topicID: Int? = null,
    @u("topicName") var topicName: String? = null,
    @u("showFAQ") var showFAQ: Boolean? = null,
    @u("channelStatus") var channelStatus: String? = null,
    @u("channelStatusText") var channelStatusText: String? = null,
    @u("mauLimit") var mauLimit: Int? = null,
    @u("contractMonths") var contractMonths: Int? = null,
    @u("isEnabled") var isEnabled: Boolean? = null,
    @u("isSuspended") var isSuspended: Boolean? = null,
    @u("suspendedTime") var suspendedTime: Long? = null,
    @u("suspendedReason") var suspendedReason: String? = null,
    @u("firstPaymentTime") var firstPaymentTime: Long? = null,
    @u("lastPaymentTime") var lastPaymentTime: Long? = null,
    @u("nextPaymentTime") var nextPaymentTime: Long? = null,
    @u("createdTime") var createdTime: Long? = null,
    @u("updatedTime") var updatedTime: Long? = null,
    @u("deletedTime") var deletedTime: Long? = null,
    @u("isChannelLinkEnabled") var isChannelLinkEnabled: Boolean? = null,
    @u("topics") var topics: ArrayList<TopicModel>? = null,
    @u("type") var type: Int? = null,
    @u("iconRes") var iconRes: Int? = null
): Parcelable {
    companion object {
        @JvmField final val CREATOR = object : Parcelable.Creator<ChannelModel> {
            // Each nullable value is preceded by a presence flag (0 = null)
            override fun createFromParcel(parcel: Parcel) : ChannelModel = ChannelModel(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else {
                    // The list is rebuilt from the count written by writeToParcel. Three written
                    // topics are read as an int 3 followed by exactly three readParcelable calls,
                    // which resolve TopicModel through ChannelModel's class loader.
                    val topicSize = parcel.readInt()
                    val tempTopics = ArrayList<TopicModel?>(topicSize)
                    for (i in 0 until topicSize) {
                        tempTopics.add(parcel.readParcelable<TopicModel>(ChannelModel::class.java.classLoader))
                    }
                    tempTopics as ArrayList<TopicModel>
                },
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
            // newArray follows the Parcelable.Creator contract and returns an array of the
            // requested size with every slot null.
            override fun newArray(size: Int): Array<ChannelModel?> = arrayOfNulls(size)
        }
    }

    /**
     * Returning 0 declares that the written data holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each nullable non-string field is written as a flag and then its value. For example, id = 7
     * writes 1 and then 7, while a null id writes only 0. On a 0 flag the reader skips the value
     * read, which keeps both sides aligned.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            if (id == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(id!!)
            }
            writeString(stringID)
            writeString(accountName)
            writeString(phone)
            if (topicID == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(topicID!!)
            }
            writeString(topicName)
            // A Boolean takes up to two ints. Null writes 0, false writes 1 then 0, and true
            // writes 1 then 1. The reader's readInt() != 0 turns the second int back into the
            // value.
            if (showFAQ == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (showFAQ!!) 1 else 0)
            }
            writeString(channelStatus)
            writeString(channelStatusText)
            if (mauLimit == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(mauLimit!!)
            }
            if (contractMonths == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(contractMonths!!)
            }
            if (isEnabled == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (isEnabled!!) 1 else 0)
            }
            if (isSuspended == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (isSuspended!!) 1 else 0)
            }
            // The presence flag is always an int, even here, while the value itself is a long.
            // createFromParcel matches this by pairing readInt with readLong.
            if (suspendedTime == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(suspendedTime!!)
            }
            writeString(suspendedReason)
            if (firstPaymentTime == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(firstPaymentTime!!)
            }
            if (lastPaymentTime == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(lastPaymentTime!!)
            }
            if (nextPaymentTime == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(nextPaymentTime!!)
            }
            if (createdTime == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(createdTime!!)
            }
            if (updatedTime == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(updatedTime!!)
            }
            if (deletedTime == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(deletedTime!!)
            }

            if (isChannelLinkEnabled == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (isChannelLinkEnabled!!) 1 else 0)
            }
            if (topics == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The size is written before the elements so the reader knows how many
                // readParcelable calls to make. The caller's flags are passed through to each
                // nested topic.
                writeInt(topics!!.size)
                for (topic in topics!!) {
                    writeParcelable(topic, flags)
                }
            }

            // The fields type and iconRes are written last, and they must stay in the same order
            // as the final two reads in createFromParcel.
            if (type == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(type!!)
            }
            if (iconRes == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(iconRes!!)
            }
        }
    }
}
