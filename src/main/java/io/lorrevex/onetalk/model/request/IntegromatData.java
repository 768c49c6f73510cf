/*
 * Holds the inner payload of an IntegromatSendMessageRequest, which is an xcUserID string and a
 * message string. Both are serialized by Jackson and can be passed through an Android Parcel. Null
 * fields are dropped, so new IntegromatData("u1", null) serializes as {"xcUserID":"u1"}.
 */
package io.lorrevex.onetalk.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class IntegromatData implements Parcelable {

    @JsonProperty("xcUserID")
    private String xcUserID;
    @JsonProperty("message")
    private String message;

    /**
     * Reads xcUserID and then message, the order writeToParcel wrote them in. Both are strings, so
     * swapping the order would swap the values silently.
     */
    protected IntegromatData(Parcel in) {
        xcUserID = in.readString();
        message = in.readString();
    }

    /**
     * Sets both fields; IntegromatSendMessageRequest calls this to build its payload.
     */
    public IntegromatData(String xcUserID, String message) {
        this.xcUserID = xcUserID;
        this.message = message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(xcUserID);
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR rebuilds instances when a parent object reads this data back from a Parcel.
     */
    public static final Creator<IntegromatData> CREATOR = new Creator<IntegromatData>() {
        @Override
        public IntegromatData createFromParcel(Parcel in) {
            return new IntegromatData(in);
        }

        @Override
        public IntegromatData[] newArray(int size) {
            return new IntegromatData[size];
        }
    };

    public String getMessage() {
        return message;
    }

    public String getXcUserID() {
        return xcUserID;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setXcUserID(String xcUserID) {
        this.xcUserID = xcUserID;
    }
}
