/*
 * Bundles the optional inputs for one outgoing conversation action (identifiers, phone, room, text
 * or media, a message to forward, template ID, language and parameters) so they can travel inside
 * a Parcel. Every property is nullable with a null default, so callers fill in only what their
 * case needs. writeToParcel and CREATOR.createFromParcel must handle the fields in the same order
 * and format, or later fields are read from the wrong bytes.
 */
package io.lorrevex.onetalk.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import io.lorrevex.LorreVex.Model.TAPMessageModel
import io.lorrevex.LorreVex.Model.TAPRoomModel

data class ConversationModel(
        val organizationId: String? = null,
        val channelID: Int? = null,
        val topicID: Int? = null,
        val phone: String? = null,
        val roomModel: TAPRoomModel? = null,
        val messageText: String? = null,
        val mediaUri: Uri? = null,
        val mediaUrl: String? = null,
        val fileName: String? = null,
        val messageType: Int? = null,
        val messageToForward: TAPMessageModel? = null,
        val phoneNumberID: String? = null,
        val templateID: Int? = null,
        val languageCode: String? = null,
        val parameters: RequestParameterListModel? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ConversationModel> {
            // Each nullable Int is read as a flag and then, only when the flag is non-zero, its
            // value. The flag and value come from two separate readInt calls inside the same
            // expression.
            override fun createFromParcel(parcel: Parcel) = ConversationModel(
                    organizationId = parcel.readString(),
                    channelID = if (parcel.readInt() == 0) null else parcel.readInt(),
                    topicID = if (parcel.readInt() == 0) null else parcel.readInt(),
                    phone = parcel.readString(),
                    roomModel = parcel.readParcelable(ConversationModel::class.java.classLoader),
                    messageText = parcel.readString(),
                    mediaUri = parcel.readParcelable(ConversationModel::class.java.classLoader),
                    mediaUrl = parcel.readString(),
                    fileName = parcel.readString(),
                    messageType = if (parcel.readInt() == 0) null else parcel.readInt(),
                    messageToForward = parcel.readParcelable(ConversationModel::class.java.classLoader),
                    phoneNumberID = parcel.readString(),
                    templateID = if (parcel.readInt() == 0) null else parcel.readInt(),
                    languageCode = parcel.readString(),
                    parameters = if (parcel.readInt() == 0) null else RequestParameterListModel.CREATOR.createFromParcel(parcel)
            )

            // Gives the framework an empty typed array of the requested size when it unpacks
            // arrays of this model.
            override fun newArray(size: Int): Array<ConversationModel?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    /**
     * The write order here is the contract that createFromParcel reads back field by field. Adding
     * or reordering a property means changing both in step.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(organizationId)
        // For channelID 5 this writes 1 then 5, and the reader sees the 1 and reads the 5. For
        // null it writes only 0, so no value slot follows.
        if (channelID == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(channelID)
        }
        if (topicID == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(topicID)
        }
        out.writeString(phone)
        // writeParcelable also records the object's class so readParcelable can rebuild it with
        // the given class loader. A null room is written as a null marker and read back as null.
        out.writeParcelable(roomModel, flags)
        out.writeString(messageText)
        out.writeParcelable(mediaUri, flags)
        out.writeString(mediaUrl)
        out.writeString(fileName)
        if (messageType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(messageType)
        }
        out.writeParcelable(messageToForward, flags)
        out.writeString(phoneNumberID)
        if (templateID == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(templateID)
        }
        out.writeString(languageCode)
        // parameters is written through its own writeToParcel without a class name. The reader
        // therefore checks the flag and then calls RequestParameterListModel.CREATOR directly
        // instead of readParcelable.
        if (parameters == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            parameters.writeToParcel(out, flags)
        }
    }
}
