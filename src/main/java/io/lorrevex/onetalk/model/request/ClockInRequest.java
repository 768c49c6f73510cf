/*
 * Request body with a single optional startAsAway flag, serialized by Jackson and parcelable on
 * Android. Null fields are omitted, so new ClockInRequest(null) serializes as {} while new
 * ClockInRequest(true) gives {"startAsAway":true}.
 */
package io.lorrevex.onetalk.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ClockInRequest implements Parcelable {

    @JsonProperty("startAsAway")
    private Boolean startAsAway;

    protected ClockInRequest(Parcel in) {
        // readValue restores the boxed Boolean, including null, that writeToParcel wrote with
        // writeValue.
        startAsAway = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public ClockInRequest(Boolean startAsAway) {
        this.startAsAway = startAsAway;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(startAsAway);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable CREATOR that Android uses to rebuild requests from a Parcel and to size arrays of
     * them.
     */
    public static final Creator<ClockInRequest> CREATOR = new Creator<ClockInRequest>() {
        @Override
        public ClockInRequest createFromParcel(Parcel in) {
            return new ClockInRequest(in);
        }

        @Override
        public ClockInRequest[] newArray(int size) {
            return new ClockInRequest[size];
        }
    };

    public Boolean getStartAsAway() {
        return startAsAway;
    }

    public void setStartAsAway(Boolean startAsAway) {
        this.startAsAway = startAsAway;
    }
}
