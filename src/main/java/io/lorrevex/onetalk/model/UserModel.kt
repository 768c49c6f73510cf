/*
 * Carries one contact's profile, case counters, block flag and timestamps. Jackson fills each
 * backing field from the JSON key named on it, and the Parcelable methods carry the whole object
 * between Android components. writeToParcel writes all 36 fields in constructor order, and
 * CREATOR.createFromParcel reads them back in that same order and passes them to the constructor
 * by position. The writes and reads are tied together only by position. Adding, removing or moving
 * a field therefore means making the same change at the same place in the constructor, the writes
 * and the reads.
 */
package io.lorrevex.onetalk.model

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty as u

/**
 * A contact (end user) of the organization. Every field is nullable and defaults to null, so
 * UserModel() is an empty row for the lists that use one as a header or placeholder.
 */
data class UserModel(
    @field:u("userID") var userID: String? = null,
    @field:u("fullName") var fullName: String? = null,
    @field:u("alias") var alias: String? = null,
    @field:u("email") var email: String? = null,
    @field:u("photoURL") var photoURL: String? = null,
    @field:u("companyName") var companyName: String? = null,
    @field:u("jobTitle") var jobTitle: String? = null,
    @field:u("agentRemark") var agentRemark: String? = null,
    @field:u("userTags") var userTags: ArrayList<String>? = null,
    @field:u("countryCode") var countryCode: String? = null,
    @field:u("city") var city: String? = null,
    @field:u("address") var address: String? = null,
    @field:u("bio") var bio: String? = null,
    @field:u("phone") var phone: String? = null,
    @field:u("maskedPhone") var maskedPhone: String? = null,
    @field:u("gender") var gender: String? = null,
    @field:u("birthDate") var birthDate: String? = null,
    @field:u("medium") var medium: String? = null,
    @field:u("mediumUserID") var mediumUserID: String? = null,
    @field:u("mediumUsername") var mediumUsername: String? = null,
    @field:u("mediumChannelID") var mediumChannelID: Int? = null,
    @field:u("mediumChannelName") var mediumChannelName: String? = null,
    @field:u("lorreVexUserID") var lorreVexUserID: String? = null,
    @field:u("source") var source: String? = null,
    @field:u("lastCaseID") var lastCaseID: Int? = null,
    @field:u("lastCaseTime") var lastCaseTime: Long? = null,
    @field:u("totalCases") var totalCases: Int? = null,
    @field:u("totalOpenCases") var totalOpenCases: Int? = null,
    @field:u("isBlocked") var isBlocked: Boolean? = null,
    @field:u("blockedTime") var blockedTime: Long? = null,
    @field:u("createdByAgentAccountID") var createdByAgentAccountID: Int? = null,
    @field:u("createdByAgentFullName") var createdByAgentFullName: String? = null,
    @field:u("lastActiveTime") var lastActiveTime: Long? = null,
    @field:u("createdTime") var createdTime: Long? = null,
    @field:u("updatedTime") var updatedTime: Long? = null,
    @field:u("deletedTime") var deletedTime: Long? = null
) : Parcelable {

    // Returns 0, which declares that the parcel holds no file descriptors.
    override fun describeContents() = 0

    /**
     * Strings and the tag list carry null themselves; numbers and flags go through writeValue,
     * which also keeps null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each write here must match the read at the same position in createFromParcel. A parcel
        // carries no field names, so one mismatch shifts every later field.
        parcel.writeString(userID)
        parcel.writeString(fullName)
        parcel.writeString(alias)
        parcel.writeString(email)
        parcel.writeString(photoURL)
        parcel.writeString(companyName)
        parcel.writeString(jobTitle)
        parcel.writeString(agentRemark)
        // A null list is written as a negative length, and createStringArrayList turns that back
        // into null. An absent tag list therefore stays distinct from an empty one.
        parcel.writeStringList(userTags)
        parcel.writeString(countryCode)
        parcel.writeString(city)
        parcel.writeString(address)
        parcel.writeString(bio)
        parcel.writeString(phone)
        parcel.writeString(maskedPhone)
        parcel.writeString(gender)
        parcel.writeString(birthDate)
        parcel.writeString(medium)
        parcel.writeString(mediumUserID)
        parcel.writeString(mediumUsername)
        // This is the first non-string field. From here on, Int, Long and Boolean values are
        // written with a type tag, so the matching read must use readValue and a cast, not
        // readString.
        parcel.writeValue(mediumChannelID)
        parcel.writeString(mediumChannelName)
        parcel.writeString(lorreVexUserID)
        parcel.writeString(source)
        parcel.writeValue(lastCaseID)
        parcel.writeValue(lastCaseTime)
        parcel.writeValue(totalCases)
        parcel.writeValue(totalOpenCases)
        // Through writeValue, a null isBlocked comes back as null, not false, so "not known"
        // survives the trip apart from "not blocked".
        parcel.writeValue(isBlocked)
        parcel.writeValue(blockedTime)
        parcel.writeValue(createdByAgentAccountID)
        // A plain string sits between tagged values here, so the read at this position is
        // readString again.
        parcel.writeString(createdByAgentFullName)
        parcel.writeValue(lastActiveTime)
        parcel.writeValue(createdTime)
        parcel.writeValue(updatedTime)
        parcel.writeValue(deletedTime)
    }

    // It is named CREATOR so that Java sees the static CREATOR field the Parcelable contract
    // requires, which Parcel looks up to rebuild instances.
    companion object CREATOR : Parcelable.Creator<UserModel> {
        /**
         * Each readValue returns the boxed value behind its tag, cast to the field's nullable
         * type. For example, totalCases written as 3 reads back as Int 3, and a null Long reads
         * back as null. A read out of step with the writes puts values into the wrong fields or
         * fails at a cast.
         */
        override fun createFromParcel(parcel: Parcel): UserModel = UserModel(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.createStringArrayList(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as Int?,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as Int?,
            parcel.readValue(Long::class.java.classLoader) as Long?,
            parcel.readValue(Int::class.java.classLoader) as Int?,
            parcel.readValue(Int::class.java.classLoader) as Int?,
            parcel.readValue(Boolean::class.java.classLoader) as Boolean?,
            parcel.readValue(Long::class.java.classLoader) as Long?,
            parcel.readValue(Int::class.java.classLoader) as Int?,
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as Long?,
            parcel.readValue(Long::class.java.classLoader) as Long?,
            parcel.readValue(Long::class.java.classLoader) as Long?,
            parcel.readValue(Long::class.java.classLoader) as Long?
        )

        /**
         * Creates a typed array of the requested size with every slot null, for Parcel to fill
         * when it reads arrays of this type.
         */
        override fun newArray(size: Int): Array<UserModel?> = arrayOfNulls(size)
    }
}
