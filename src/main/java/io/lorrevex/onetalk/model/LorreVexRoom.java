/*
 * Carries a room's last message as a loose key-value map and its unread count. Jackson maps the
 * fields to JSON, and the class is a Parcelable so Android components can pass it to each other.
 * The parcel constructor reads the fields in the same order that writeToParcel writes them.
 */
package io.lorrevex.onetalk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

/**
 * Null fields are left out of the JSON, so a room with only unreadCount 3 set serializes as
 * {"unreadCount":3}.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LorreVexRoom implements Parcelable {

    @JsonProperty("lastMessage")
    private HashMap<String, Object> lastMessage;

    @JsonProperty("unreadCount")
    private Integer unreadCount;

    public LorreVexRoom() {
    }

    protected LorreVexRoom(Parcel in) {
        // readSerializable returns a plain Serializable, hence the unchecked cast back to HashMap.
        lastMessage = (HashMap<String, Object>) in.readSerializable();
        // readValue turns a null count written by writeValue back into null, not zero.
        unreadCount = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole map is written as one Serializable, so every value it holds must also be
        // serializable or the write fails.
        dest.writeSerializable(lastMessage);
        dest.writeValue(unreadCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LorreVexRoom> CREATOR = new Creator<LorreVexRoom>() {
        @Override
        public LorreVexRoom createFromParcel(Parcel in) {
            return new LorreVexRoom(in);
        }

        @Override
        public LorreVexRoom[] newArray(int size) {
            return new LorreVexRoom[size];
        }
    };

    public HashMap<String, Object> getLastMessage() {
        return lastMessage;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public void setLastMessage(HashMap<String, Object> lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }
}
