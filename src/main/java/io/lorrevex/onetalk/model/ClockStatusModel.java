/*
 * Holds a clock status, made of a state string, a clock-in time and a clock-in duration, read from
 * JSON by key and passed between Android components as a Parcelable. NON_NULL makes Jackson omit
 * null fields when writing JSON. The Parcel constructor reads the three fields in the order
 * writeToParcel writes them, and CREATOR is how the platform calls it.
 */
package io.lorrevex.onetalk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ClockStatusModel implements Parcelable {

    @JsonProperty("clockState")
    private String clockState;
    @JsonProperty("clockInTime")
    private Long clockInTime;
    @JsonProperty("clockInDuration")
    private Long clockInDuration;

    public ClockStatusModel() {
    }

    /**
     * The Long fields use readValue so a null stored by writeValue comes back as null, not 0.
     */
    protected ClockStatusModel(Parcel in) {
        clockState = in.readString();
        clockInTime = (Long) in.readValue(Long.class.getClassLoader());
        clockInDuration = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Creator<ClockStatusModel> CREATOR = new Creator<ClockStatusModel>() {
        @Override
        public ClockStatusModel createFromParcel(Parcel in) {
            return new ClockStatusModel(in);
        }

        @Override
        public ClockStatusModel[] newArray(int size) {
            return new ClockStatusModel[size];
        }
    };

    public Long getClockInDuration() {
        return clockInDuration;
    }

    public Long getClockInTime() {
        return clockInTime;
    }

    public String getClockState() {
        return clockState;
    }

    public void setClockInDuration(Long clockInDuration) {
        this.clockInDuration = clockInDuration;
    }

    public void setClockInTime(Long clockInTime) {
        this.clockInTime = clockInTime;
    }

    public void setClockState(String clockState) {
        this.clockState = clockState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must stay state, time, duration to match the Parcel constructor; changing one side
     * alone makes the other read the wrong values.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(clockState);
        parcel.writeValue(clockInTime);
        parcel.writeValue(clockInDuration);
    }
}
