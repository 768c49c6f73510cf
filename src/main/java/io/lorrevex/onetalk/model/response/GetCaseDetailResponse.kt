/*
 * Holds the JSON reply for one case's detail, which Jackson reads through the field annotations,
 * and lets it travel between Android components as a Parcelable. writeToParcel and
 * createFromParcel share one fixed layout. Every nullable object or list comes after an int flag,
 * 1 when present and 0 when null, so both methods must handle the fields in the same order. Nested
 * cases, users and segments use their own parcel methods inside that same stream.
 */
package io.lorrevex.onetalk.model.response

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty as u

import io.lorrevex.onetalk.model.CaseModel
import io.lorrevex.onetalk.model.UserModel
import io.lorrevex.onetalk.model.UserSegmentModel

data class GetCaseDetailResponse(
    @field:u("case") var caseDetail: CaseModel? = null,
    @field:u("canReply") var canReply: Boolean? = null,
    @field:u("blockingMessage") var blockingMessage: String? = null,
    @field:u("blockingReason") var blockingReason: String? = null,
    @field:u("user") var user: UserModel? = null,
    @field:u("userSegments") var userSegments: List<UserSegmentModel>? = null,
    @field:u("userCases") var userCases: List<CaseModel>? = null
): Parcelable {
    companion object CREATOR : Parcelable.Creator<GetCaseDetailResponse> {
        /**
         * Reads the fields in exactly the order writeToParcel wrote them; one skipped or extra
         * read shifts every later value.
         */
        override fun createFromParcel(parcel: Parcel): GetCaseDetailResponse =
            GetCaseDetailResponse(
                if (parcel.readInt() == 0) null else CaseModel.createFromParcel(parcel),
                parcel.readInt().let {
                    // canReply takes two ints: the presence flag, then 1 or 0. So false is written
                    // as 1,0 and reads back as false, while null writes only a single 0.
                    if (it == 0) {
                        null
                    } else {
                        parcel.readInt() != 0
                    }
                },
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else UserModel.createFromParcel(parcel),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    // The int after the flag is the element count; a count of 0 gives an empty
                    // list, not null, so the two stay distinct.
                    parcel.readInt().let {
                        val list: ArrayList<UserSegmentModel> = ArrayList()
                        for (i in 0 until it) {
                            list.add(UserSegmentModel.CREATOR.createFromParcel(parcel))
                        }
                        list
                    }
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt().let {
                        val list: ArrayList<CaseModel> = ArrayList()
                        for (i in 0 until it) {
                            list.add(CaseModel.createFromParcel(parcel))
                        }
                        list
                    }
                }
            )

        override fun newArray(size: Int): Array<GetCaseDetailResponse?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    /**
     * Mirrors createFromParcel; changing one field's encoding here needs the same change there.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (caseDetail == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            caseDetail!!.writeToParcel(parcel, flags)
        }
        if (canReply == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (canReply == true) 1 else 0)
        }
        // writeString stores null itself, so these two strings need no presence flag of their own.
        parcel.writeString(blockingMessage)
        parcel.writeString(blockingReason)
        if (user == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            user!!.writeToParcel(parcel, flags)
        }
        if (userSegments == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size goes before the elements so the reader knows how many segment records to
            // read.
            parcel.writeInt(userSegments!!.size)
            userSegments!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (userCases == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(userCases!!.size)
            userCases!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }
}
