/*
 * Wraps an xcUserID and a message inside a nested data object. For example, new
 * IntegromatSendMessageRequest("u1", "hi") serializes as
 * {"data":{"xcUserID":"u1","message":"hi"}}. For parcels, it hands the nested object to
 * IntegromatData's own Parcelable support.
 */
package io.lorrevex.onetalk.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class IntegromatSendMessageRequest implements Parcelable {

    @JsonProperty("data")
    private IntegromatData data;

    protected IntegromatSendMessageRequest(Parcel in) {
        // readParcelable needs IntegromatData's class loader to find its CREATOR, and a null
        // written by writeParcelable comes back as null.
        data = in.readParcelable(IntegromatData.class.getClassLoader());
    }

    /**
     * Builds the nested payload from the two strings rather than taking an IntegromatData
     * directly.
     */
    public IntegromatSendMessageRequest(String xcUserID, String message) {
        data = new IntegromatData(xcUserID, message);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the contents so that the reader can
        // resolve the right type.
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IntegromatSendMessageRequest> CREATOR = new Creator<IntegromatSendMessageRequest>() {
        @Override
        public IntegromatSendMessageRequest createFromParcel(Parcel in) {
            return new IntegromatSendMessageRequest(in);
        }

        @Override
        public IntegromatSendMessageRequest[] newArray(int size) {
            return new IntegromatSendMessageRequest[size];
        }
    };

    public IntegromatData getData() {
        return data;
    }

    public void setData(IntegromatData data) {
        this.data = data;
    }
}
