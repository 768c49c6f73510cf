/*
 * Holds a server reply with a success flag, a message and a clock state string. Jackson fills it
 * from the JSON key named on each field, and it can be passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the three fields in the same
 * order (success, then message, then clockState), because a Parcel is read back by position.
 */
package io.lorrevex.onetalk.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ClockStatusResponse implements Parcelable {

    @JsonProperty("success")
    private Boolean success;
    @JsonProperty("message")
    private String message;
    @JsonProperty("clockState")
    private String clockState;

    public ClockStatusResponse() {
    }

    protected ClockStatusResponse(Parcel in) {
        // success is read with readValue, so a null Boolean written by writeValue comes back as
        // null rather than false.
        success = (Boolean) in.readValue(Boolean.class.getClassLoader());
        message = in.readString();
        clockState = in.readString();
    }

    public static final Creator<ClockStatusResponse> CREATOR = new Creator<ClockStatusResponse>() {
        @Override
        public ClockStatusResponse createFromParcel(Parcel in) {
            return new ClockStatusResponse(in);
        }

        @Override
        public ClockStatusResponse[] newArray(int size) {
            return new ClockStatusResponse[size];
        }
    };

    public String getClockState() {
        return clockState;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setClockState(String clockState) {
        this.clockState = clockState;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(success);
        dest.writeString(message);
        dest.writeString(clockState);
    }
}
