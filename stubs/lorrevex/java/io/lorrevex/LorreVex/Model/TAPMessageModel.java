// Stand-in for the chat SDK's TAPMessageModel: one chat message with its room, sender, type, body, data and sending state.
package io.lorrevex.LorreVex.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

import io.lorrevex.LorreVex.Data.Message.TAPMessageEntity;
import io.lorrevex.LorreVex.Manager.TAPEncryptorManager;

@JsonInclude(JsonInclude.Include.NON_NULL)
// "stability" is Parcelable's getStability(), not a field.
@JsonIgnoreProperties(value = {"stability"}, ignoreUnknown = true)
public class TAPMessageModel implements Parcelable {

    @JsonProperty("messageID")
    private String messageID;

    @JsonProperty("localID")
    private String localID;

    // 1001 text, 1002 image, 1003 video, 1004 file; the app adds its own 30xx types.
    @JsonProperty("type")
    private Integer type;

    @JsonProperty("body")
    private String body;

    @JsonProperty("room")
    private TAPRoomModel room;

    @JsonProperty("user")
    private TAPUserModel user;

    @JsonProperty("created")
    private Long created;

    @JsonProperty("data")
    private HashMap<String, Object> data;

    @JsonProperty("replyTo")
    private TAPReplyToModel replyTo;

    @JsonProperty("isRead")
    private Boolean isRead;

    @JsonProperty("isDelivered")
    private Boolean isDelivered;

    @JsonProperty("isSending")
    private Boolean isSending;

    @JsonProperty("isFailedSend")
    private Boolean isFailedSend;

    @JsonProperty("isDeleted")
    private Boolean isDeleted;

    @JsonProperty("isHidden")
    private Boolean isHidden;

    public TAPMessageModel() {
    }

    public static TAPMessageModel fromMessageEntity(TAPMessageEntity entity) {
        return TAPEncryptorManager.getInstance().decryptMessage(entity.getMessage());
    }

    protected TAPMessageModel(Parcel in) {
        messageID = in.readString();
        localID = in.readString();
        type = (Integer) in.readValue(Integer.class.getClassLoader());
        body = in.readString();
        room = in.readParcelable(TAPRoomModel.class.getClassLoader());
        user = in.readParcelable(TAPUserModel.class.getClassLoader());
        created = (Long) in.readValue(Long.class.getClassLoader());
        data = (HashMap<String, Object>) in.readSerializable();
        replyTo = in.readParcelable(TAPReplyToModel.class.getClassLoader());
        isRead = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isDelivered = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isSending = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isFailedSend = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isDeleted = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isHidden = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageID);
        dest.writeString(localID);
        dest.writeValue(type);
        dest.writeString(body);
        dest.writeParcelable(room, flags);
        dest.writeParcelable(user, flags);
        dest.writeValue(created);
        dest.writeSerializable(data);
        dest.writeParcelable(replyTo, flags);
        dest.writeValue(isRead);
        dest.writeValue(isDelivered);
        dest.writeValue(isSending);
        dest.writeValue(isFailedSend);
        dest.writeValue(isDeleted);
        dest.writeValue(isHidden);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TAPMessageModel> CREATOR = new Creator<TAPMessageModel>() {
        @Override
        public TAPMessageModel createFromParcel(Parcel in) {
            return new TAPMessageModel(in);
        }

        @Override
        public TAPMessageModel[] newArray(int size) {
            return new TAPMessageModel[size];
        }
    };

    /**
     * The sending state in words, as shown under a chat bubble.
     */
    @JsonIgnore
    public String getMessageStatusText() {
        if (Boolean.TRUE.equals(isFailedSend)) {
            return "Failed to send";
        } else if (Boolean.TRUE.equals(isSending)) {
            return "Sending";
        } else if (Boolean.TRUE.equals(isRead)) {
            return "Read";
        } else if (Boolean.TRUE.equals(isDelivered)) {
            return "Delivered";
        }
        return "Sent";
    }

    public String getMessageID() {
        return messageID;
    }

    public String getLocalID() {
        return localID;
    }

    public void setLocalID(String localID) {
        this.localID = localID;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public TAPRoomModel getRoom() {
        return room;
    }

    public void setRoom(TAPRoomModel room) {
        this.room = room;
    }

    public TAPUserModel getUser() {
        return user;
    }

    public void setUser(TAPUserModel user) {
        this.user = user;
    }

    public Long getCreated() {
        return created;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public HashMap<String, Object> getData() {
        return data;
    }

    public void setData(HashMap<String, Object> data) {
        this.data = data;
    }

    public TAPReplyToModel getReplyTo() {
        return replyTo;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public Boolean getIsDelivered() {
        return isDelivered;
    }

    public Boolean getIsSending() {
        return isSending;
    }

    public void setIsSending(boolean isSending) {
        this.isSending = isSending;
    }

    public Boolean getIsFailedSend() {
        return isFailedSend;
    }

    public void setIsFailedSend(boolean isFailedSend) {
        this.isFailedSend = isFailedSend;
    }

    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public Boolean getIsHidden() {
        return isHidden;
    }
}
