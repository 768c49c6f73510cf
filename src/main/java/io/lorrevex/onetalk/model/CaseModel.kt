/*
 * CaseModel holds one support case: the user, topic, assignee, chatbot, channel, timing, flag and
 * label data, plus an optional nested LorreVexRoom. Instances are built in four ways: Jackson
 * binding through the field annotations, a constructor that reads a loosely typed map, a
 * constructor that sets only id and labels, and CREATOR, which rebuilds a case from a Parcel
 * written by writeToParcel. A Parcel carries no field names, so writeToParcel and createFromParcel
 * must handle the same fields in the same order with the same types. updateValue merges a copy
 * that is newer or equally recent into an existing instance, using updatedTime as the guard.
 * equals and hashCode are written out by hand over every property.
 */
package io.lorrevex.onetalk.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty as u

/**
 * Every primary-constructor parameter has a default, so the plain this() used by the secondary
 * constructors gives zero ids and times, empty strings, false flags, and null labelIDs and room.
 */
data class CaseModel(
    @field:u("id") var id: Int = 0,
    @field:u("stringID") var stringID: String = "",
    @field:u("userID") var userID: String = "",
    @field:u("userFullName") var userFullName: String = "",
    @field:u("userAlias") var userAlias: String = "",
    @field:u("userEmail") var userEmail: String = "",
    @field:u("userPhone") var userPhone: String = "",
    @field:u("topicID") var topicID: Int = 0,
    @field:u("topicName") var topicName: String = "",
    @field:u("assigneeType") var assigneeType: String = "",
    @field:u("chatbotID") var chatbotID: Long = 0,
    @field:u("chatbotName") var chatbotName: String = "",
    @field:u("agentAccountID") var agentAccountID: Int = 0,
    @field:u("agentFullName") var agentFullName: String = "",
    @field:u("lorreVexXCRoomID") var lorreVexXCRoomID: String = "",
    @field:u("medium") var medium: String = "",
    @field:u("mediumChannelID") var mediumChannelID: Int = 0,
    @field:u("mediumChannelName") var mediumChannelName: String = "",
    @field:u("firstMessage") var firstMessage: String = "",
    @field:u("firstResponseTime") var firstResponseTime: Long = 0,
    @field:u("firstResponseAgentAccountID") var firstResponseAgentAccountID: Int = 0,
    @field:u("firstResponseAgentFullName") var firstResponseAgentFullName: String = "",
    @field:u("isClosed") var isClosed: Boolean = false,
    @field:u("closedTime") var closedTime: Long = 0,
    @field:u("agentRemark") var agentRemark: String = "",
    @field:u("isCreatedByAgent") var isCreatedByAgent: Boolean = false,
    @field:u("creatorAgentAccountID") var creatorAgentAccountID: Int = 0,
    @field:u("firstUserReplyTime") var firstUserReplyTime: Long = 0,
    @field:u("isJunk") var isJunk: Boolean = false,
    @field:u("labelIDs") var labelIDs: ArrayList<Int>? = null,
    @field:u("counterStartTime") var counterStartTime: Long = 0,
    @field:u("createdTime") var createdTime: Long = 0,
    @field:u("updatedTime") var updatedTime: Long = 0,
    @field:u("deletedTime") var deletedTime: Long = 0,

    @field:u("lorreVexRoom") var lorreVexRoom: LorreVexRoom? = null
) : Parcelable {

    // Starts from the defaults and overwrites a field only when its key is readable. Any number
    // type is accepted for numeric keys and converted, so a Long 42L gives id 42 and a Double 12.9
    // gives 12. The whole body shares one try, so one value of the wrong type, such as id given as
    // the String "5", throws a ClassCastException. Fields read before that point keep their
    // values, every later field stays at its default, and the object is still created.
    constructor(caseDataMap: HashMap<String, Any>) : this() {
        try {
            // A missing or null key falls back to "", but a present value that is not a String
            // throws here and ends the reading early.
            stringID = caseDataMap["stringID"] as String? ?: ""
            userID = caseDataMap["userID"] as String? ?: ""
            userFullName = caseDataMap["userFullName"] as String? ?: ""
            userEmail = caseDataMap["userEmail"] as String? ?: ""
            userAlias = caseDataMap["userAlias"] as String? ?: ""
            userPhone = caseDataMap["userPhone"] as String? ?: ""
            topicName = caseDataMap["topicName"] as String? ?: ""
            agentFullName = caseDataMap["agentFullName"] as String? ?: ""
            lorreVexXCRoomID = caseDataMap["lorreVexXCRoomID"] as String? ?: ""
            medium = caseDataMap["medium"] as String? ?: ""
            assigneeType = caseDataMap["assigneeType"] as String? ?: ""
            chatbotName = caseDataMap["chatbotName"] as String? ?: ""
            // The null check is needed because casting null to the non-null Number would throw. An
            // absent key leaves the default 0.
            if (caseDataMap["mediumChannelID"] != null) {
                mediumChannelID = (caseDataMap["mediumChannelID"] as Number).toInt()
            }
            mediumChannelName = caseDataMap["mediumChannelName"] as String? ?: ""
            firstMessage = caseDataMap["firstMessage"] as String? ?: ""
            firstResponseAgentFullName = caseDataMap["firstResponseAgentFullName"] as String? ?: ""
            // isClosed and isJunk use a nullable cast with a false fallback. isCreatedByAgent
            // further down uses an explicit null check instead, and both keep false when the key
            // is missing.
            isClosed = caseDataMap["isClosed"] as Boolean? ?: false
            isJunk = caseDataMap["isJunk"] as Boolean? ?: false
            // Only an existing LorreVexRoom instance is kept; a raw map under this key, as parsed
            // message data holds it, leaves the room null and the remaining fields are still read.
            if (caseDataMap["lorreVexRoom"] != null) {
                lorreVexRoom = caseDataMap["lorreVexRoom"] as? LorreVexRoom
            }
            if (caseDataMap["id"] != null) {
                // Number.toInt keeps only the low 32 bits of a larger value, so a Long of
                // 4294967297 becomes 1.
                id = (caseDataMap["id"] as Number).toInt()
            }
            if (caseDataMap["topicID"] != null) {
                topicID = (caseDataMap["topicID"] as Number).toInt()
            }
            if (caseDataMap["agentAccountID"] != null) {
                agentAccountID = (caseDataMap["agentAccountID"] as Number).toInt()
            }
            if (caseDataMap["firstResponseAgentAccountID"] != null) {
                firstResponseAgentAccountID = (caseDataMap["firstResponseAgentAccountID"] as Number).toInt()
            }
            if (caseDataMap["firstResponseTime"] != null) {
                // Time values are read as Long. No unit conversion happens, so the number is
                // stored exactly as it appears in the map.
                firstResponseTime = (caseDataMap["firstResponseTime"] as Number).toLong()
            }
            if (caseDataMap["firstUserReplyTime"] != null) {
                firstUserReplyTime = (caseDataMap["firstUserReplyTime"] as Number).toLong()
            }
            if (caseDataMap["chatbotID"] != null) {
                chatbotID = (caseDataMap["chatbotID"] as Number).toLong()
            }
            if (caseDataMap["counterStartTime"] != null) {
                counterStartTime = (caseDataMap["counterStartTime"] as Number).toLong()
            }
            if (caseDataMap["closedTime"] != null) {
                closedTime = (caseDataMap["closedTime"] as Number).toLong()
            }
            if (caseDataMap["createdTime"] != null) {
                createdTime = (caseDataMap["createdTime"] as Number).toLong()
            }
            if (caseDataMap["updatedTime"] != null) {
                updatedTime = (caseDataMap["updatedTime"] as Number).toLong()
            }
            if (caseDataMap["deletedTime"] != null) {
                deletedTime = (caseDataMap["deletedTime"] as Number).toLong()
            }
            if (caseDataMap["isCreatedByAgent"] != null) {
                isCreatedByAgent = caseDataMap["isCreatedByAgent"] as Boolean
            }
            if (caseDataMap["creatorAgentAccountID"] != null) {
                creatorAgentAccountID = (caseDataMap["creatorAgentAccountID"] as Number).toInt()
            }
            if (caseDataMap["agentRemark"] != null) {
                // Unlike the String fields above, this is a non-null cast behind a null check; a
                // missing key still leaves "".
                agentRemark = caseDataMap["agentRemark"] as String
            }
            // Only the ArrayList type itself is checked when this runs. Generic element types are
            // erased, so the Int element type is not verified at this point. A missing key sets
            // null.
            labelIDs = caseDataMap["labelIDs"] as ArrayList<Int>?
        } catch (e: Exception) {
            // The exception is only printed and never rethrown, so callers always receive an
            // object, possibly with only part of its fields filled.
            e.printStackTrace()
        }
    }

    // Sets only id and labelIDs; every other field keeps its primary-constructor default.
    constructor(id: Int, labelIDs: ArrayList<Int>?) : this() {
        this.id = id
        this.labelIDs = labelIDs
    }

    // Each write here is matched one for one by a read in createFromParcel. Adding, removing or
    // reordering a field in only one of the two shifts every later value.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(stringID)
        parcel.writeString(userID)
        parcel.writeString(userFullName)
        parcel.writeString(userAlias)
        parcel.writeString(userEmail)
        parcel.writeString(userPhone)
        parcel.writeInt(topicID)
        parcel.writeString(topicName)
        parcel.writeString(assigneeType)
        parcel.writeLong(chatbotID)
        parcel.writeString(chatbotName)
        parcel.writeInt(agentAccountID)
        parcel.writeString(agentFullName)
        parcel.writeString(lorreVexXCRoomID)
        parcel.writeString(medium)
        parcel.writeInt(mediumChannelID)
        parcel.writeString(mediumChannelName)
        parcel.writeString(firstMessage)
        parcel.writeLong(firstResponseTime)
        parcel.writeInt(firstResponseAgentAccountID)
        parcel.writeString(firstResponseAgentFullName)
        // Booleans go out as the Int 1 or 0 and are read back with != 0.
        parcel.writeInt(if (isClosed) 1 else 0)
        parcel.writeLong(closedTime)
        parcel.writeString(agentRemark)
        parcel.writeInt(if (isCreatedByAgent) 1 else 0)
        parcel.writeInt(creatorAgentAccountID)
        parcel.writeLong(firstUserReplyTime)
        parcel.writeInt(if (isJunk) 1 else 0)
        // A presence flag comes first, so null and empty stay different. Null writes just 0, an
        // empty list writes 1, 0, and [4, 7] writes 1, 2, 4, 7.
        if (labelIDs == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The !! is needed because labelIDs is a mutable property, so Kotlin cannot smart-cast
            // it to non-null after the check.
            parcel.writeInt(labelIDs!!.size)
            for (i in labelIDs!!) {
                parcel.writeInt(i)
            }
        }
        parcel.writeLong(counterStartTime)
        parcel.writeLong(createdTime)
        parcel.writeLong(updatedTime)
        parcel.writeLong(deletedTime)
        // A null room is written as a null marker, which readParcelable turns back into null.
        parcel.writeParcelable(lorreVexRoom, flags)
    }

    // Returns 0 because no flag is reported, including the file-descriptor flag.
    override fun describeContents(): Int {
        return 0
    }

    // Compares every constructor property, in the same set that hashCode uses. Because all
    // properties are mutable, changing one after the object has been placed in a HashSet or used
    // as a HashMap key changes its equality and hash.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CaseModel) return false

        if (id != other.id) return false
        if (stringID != other.stringID) return false
        if (userID != other.userID) return false
        if (userFullName != other.userFullName) return false
        if (userAlias != other.userAlias) return false
        if (userEmail != other.userEmail) return false
        if (userPhone != other.userPhone) return false
        if (topicID != other.topicID) return false
        if (topicName != other.topicName) return false
        if (assigneeType != other.assigneeType) return false
        if (chatbotID != other.chatbotID) return false
        if (chatbotName != other.chatbotName) return false
        if (agentAccountID != other.agentAccountID) return false
        if (agentFullName != other.agentFullName) return false
        if (lorreVexXCRoomID != other.lorreVexXCRoomID) return false
        if (medium != other.medium) return false
        if (mediumChannelID != other.mediumChannelID) return false
        if (mediumChannelName != other.mediumChannelName) return false
        if (firstMessage != other.firstMessage) return false
        if (firstResponseTime != other.firstResponseTime) return false
        if (firstResponseAgentAccountID != other.firstResponseAgentAccountID) return false
        if (firstResponseAgentFullName != other.firstResponseAgentFullName) return false
        if (isClosed != other.isClosed) return false
        if (closedTime != other.closedTime) return false
        if (agentRemark != other.agentRemark) return false
        if (isCreatedByAgent != other.isCreatedByAgent) return false
        if (creatorAgentAccountID != other.creatorAgentAccountID) return false
        if (firstUserReplyTime != other.firstUserReplyTime) return false
        if (isJunk != other.isJunk) return false
        if (labelIDs != other.labelIDs) return false
        if (counterStartTime != other.counterStartTime) return false
        if (createdTime != other.createdTime) return false
        if (updatedTime != other.updatedTime) return false
        if (deletedTime != other.deletedTime) return false
        if (lorreVexRoom != other.lorreVexRoom) return false

        return true
    }

    // Each step multiplies by 31 and adds the next field's hash, with Int overflow wrapping
    // silently. Booleans count as 1 or 0 and null lists or rooms as 0. For example, with id 2 and
    // an empty stringID (hash 0), the value after the second step is 31 * 2 + 0 = 62.
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + stringID.hashCode()
        result = 31 * result + userID.hashCode()
        result = 31 * result + userFullName.hashCode()
        result = 31 * result + userAlias.hashCode()
        result = 31 * result + userEmail.hashCode()
        result = 31 * result + userPhone.hashCode()
        result = 31 * result + topicID
        result = 31 * result + topicName.hashCode()
        result = 31 * result + assigneeType.hashCode()
        result = 31 * result + chatbotID.hashCode()
        result = 31 * result + chatbotName.hashCode()
        result = 31 * result + agentAccountID
        result = 31 * result + agentFullName.hashCode()
        result = 31 * result + lorreVexXCRoomID.hashCode()
        result = 31 * result + medium.hashCode()
        result = 31 * result + mediumChannelID
        result = 31 * result + mediumChannelName.hashCode()
        result = 31 * result + firstMessage.hashCode()
        result = 31 * result + firstResponseTime.hashCode()
        result = 31 * result + firstResponseAgentAccountID
        result = 31 * result + firstResponseAgentFullName.hashCode()
        result = 31 * result + (if (isClosed) 1 else 0)
        result = 31 * result + closedTime.hashCode()
        result = 31 * result + agentRemark.hashCode()
        result = 31 * result + (if (isCreatedByAgent) 1 else 0)
        result = 31 * result + creatorAgentAccountID
        result = 31 * result + firstUserReplyTime.hashCode()
        result = 31 * result + (if (isJunk) 1 else 0)
        result = 31 * result + (labelIDs?.hashCode() ?: 0)
        result = 31 * result + counterStartTime.hashCode()
        result = 31 * result + createdTime.hashCode()
        result = 31 * result + updatedTime.hashCode()
        result = 31 * result + deletedTime.hashCode()
        result = 31 * result + (lorreVexRoom?.hashCode() ?: 0)
        return result
    }

    // Returns without any change when this copy is strictly newer. With this.updatedTime 200, an
    // update at 150 is ignored, while one at 200 or later is merged. id, stringID and userID are
    // never copied. Most other fields are overwritten even with default values, so an update built
    // from a map without agentRemark clears an existing remark to "".
    fun updateValue(updatedCaseModel: CaseModel) {
        if (updatedTime > updatedCaseModel.updatedTime) return
        userFullName = updatedCaseModel.userFullName
        userAlias = updatedCaseModel.userAlias
        userEmail = updatedCaseModel.userEmail
        userPhone = updatedCaseModel.userPhone
        topicID = updatedCaseModel.topicID
        topicName = updatedCaseModel.topicName
        assigneeType = updatedCaseModel.assigneeType
        chatbotID = updatedCaseModel.chatbotID
        chatbotName = updatedCaseModel.chatbotName
        agentAccountID = updatedCaseModel.agentAccountID
        agentFullName = updatedCaseModel.agentFullName
        // An empty incoming room ID or medium keeps the current value instead of blanking it.
        if (updatedCaseModel.lorreVexXCRoomID.isNotEmpty())
            lorreVexXCRoomID = updatedCaseModel.lorreVexXCRoomID
        if (updatedCaseModel.medium.isNotEmpty())
            medium = updatedCaseModel.medium
        mediumChannelID = updatedCaseModel.mediumChannelID
        mediumChannelName = updatedCaseModel.mediumChannelName
        firstMessage = updatedCaseModel.firstMessage
        firstResponseTime = updatedCaseModel.firstResponseTime
        firstResponseAgentAccountID = updatedCaseModel.firstResponseAgentAccountID
        firstResponseAgentFullName = updatedCaseModel.firstResponseAgentFullName
        isClosed = updatedCaseModel.isClosed
        closedTime = updatedCaseModel.closedTime
        agentRemark = updatedCaseModel.agentRemark
        isCreatedByAgent = updatedCaseModel.isCreatedByAgent
        creatorAgentAccountID = updatedCaseModel.creatorAgentAccountID
        firstUserReplyTime = updatedCaseModel.firstUserReplyTime
        isJunk = updatedCaseModel.isJunk
        // Only a non-empty list replaces the labels, so an update cannot clear them to empty or
        // null. The incoming ArrayList instance itself is assigned, so both models then share one
        // list.
        if (updatedCaseModel.labelIDs != null && updatedCaseModel.labelIDs?.isNotEmpty() == true)
            labelIDs = updatedCaseModel.labelIDs
        counterStartTime = updatedCaseModel.counterStartTime
        // A createdTime of 0 counts as unknown and keeps the existing value.
        if (updatedCaseModel.createdTime != 0L)
            createdTime = updatedCaseModel.createdTime
        // Moving updatedTime forward makes later calls with older data return at the guard above.
        updatedTime = updatedCaseModel.updatedTime
        deletedTime = updatedCaseModel.deletedTime

        // Only take over a last message that is visible and has a body
        updatedCaseModel.lorreVexRoom?.let { room ->
            if ((room.lastMessage?.get("isHidden") as Boolean?) != true && ((room.lastMessage?.get("body") as String?) ?: "").isNotEmpty()) {
                // Only lastMessage is taken over; the other room data stay as they are. If this
                // model has no room, the safe call does nothing and the incoming room is not
                // adopted. A message with isHidden true, or with a missing or empty body, is
                // skipped.
                lorreVexRoom?.lastMessage = updatedCaseModel.lorreVexRoom?.lastMessage
            }
        }
    }

    // Naming the companion object CREATOR makes Kotlin emit the static CREATOR field that
    // Android's Parcelable machinery looks up.
    companion object CREATOR : Parcelable.Creator<CaseModel> {
        override fun createFromParcel(parcel: Parcel): CaseModel {
            val id = parcel.readInt()
            // The !! relies on writeToParcel always writing these Strings as non-null. Reading a
            // parcel with a different layout can hit a null here and throw.
            val stringID = parcel.readString()!!
            val userID = parcel.readString()!!
            val userFullName = parcel.readString()!!
            val userAlias = parcel.readString()!!
            val userEmail = parcel.readString()!!
            val userPhone = parcel.readString()!!
            val topicID = parcel.readInt()
            val topicName = parcel.readString()!!
            val assigneeType = parcel.readString()!!
            val chatbotID = parcel.readLong()
            val chatbotName = parcel.readString()!!
            val agentAccountID = parcel.readInt()
            val agentFullName = parcel.readString()!!
            val lorreVexXCRoomID = parcel.readString()!!
            val medium = parcel.readString()!!
            val mediumChannelID = parcel.readInt()
            val mediumChannelName = parcel.readString()!!
            val firstMessage = parcel.readString()!!
            val firstResponseTime = parcel.readLong()
            val firstResponseAgentAccountID = parcel.readInt()
            val firstResponseAgentFullName = parcel.readString()!!
            val isClosed = parcel.readInt() != 0
            val closedTime = parcel.readLong()
            val agentRemark = parcel.readString()!!
            val isCreatedByAgent = parcel.readInt() != 0
            val creatorAgentAccountID = parcel.readInt()
            val firstUserReplyTime = parcel.readLong()
            val isJunk = parcel.readInt() != 0
            var labelIDs: ArrayList<Int>? = null
            // This mirrors the presence flag from writeToParcel: 0 leaves labelIDs null, and any
            // other value is followed by a count and that many Ints.
            if (parcel.readInt() != 0) {
                val count = parcel.readInt()
                // Passing the count as the initial capacity sizes the list once for all the
                // elements that follow.
                val list = ArrayList<Int>(count)
                for (i in 0 until count) {
                    list.add(parcel.readInt())
                }
                labelIDs = list
            }
            val counterStartTime = parcel.readLong()
            val createdTime = parcel.readLong()
            val updatedTime = parcel.readLong()
            val deletedTime = parcel.readLong()
            // The class loader of CaseModel is passed so that the nested LorreVexRoom can be found
            // when the parcel is read in another process.
            val lorreVexRoom = parcel.readParcelable<LorreVexRoom>(CaseModel::class.java.classLoader)
            // These arguments are positional, so their order must match the primary constructor's
            // parameter order, not the parcel order.
            return CaseModel(
                id, stringID, userID, userFullName, userAlias, userEmail, userPhone, topicID, topicName,
                assigneeType, chatbotID, chatbotName, agentAccountID, agentFullName, lorreVexXCRoomID, medium,
                mediumChannelID, mediumChannelName, firstMessage, firstResponseTime, firstResponseAgentAccountID,
                firstResponseAgentFullName, isClosed, closedTime, agentRemark, isCreatedByAgent,
                creatorAgentAccountID, firstUserReplyTime, isJunk, labelIDs, counterStartTime, createdTime,
                updatedTime, deletedTime, lorreVexRoom
            )
        }

        /**
         * Required by Parcelable.Creator; it returns an array of the requested size filled with
         * nulls.
         */
        override fun newArray(size: Int): Array<CaseModel?> {
            return arrayOfNulls(size)
        }
    }

}
