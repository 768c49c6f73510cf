// Stand-in for the chat SDK's TAPReplyToModel: the message a chat message replies to, named by its local ID.
package io.lorrevex.LorreVex.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
// "stability" is Parcelable's getStability(), not a field.
@JsonIgnoreProperties(value = {"stability"}, ignoreUnknown = true)
public class TAPReplyToModel implements Parcelable {

    @JsonProperty("localID")
    private String localID;

    public TAPReplyToModel() {
    }

    protected TAPReplyToModel(Parcel in) {
        localID = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TAPReplyToModel> CREATOR = new Creator<TAPReplyToModel>() {
        @Override
        public TAPReplyToModel createFromParcel(Parcel in) {
            return new TAPReplyToModel(in);
        }

        @Override
        public TAPReplyToModel[] newArray(int size) {
            return new TAPReplyToModel[size];
        }
    };

    public String getLocalID() {
        return localID;
    }
}
