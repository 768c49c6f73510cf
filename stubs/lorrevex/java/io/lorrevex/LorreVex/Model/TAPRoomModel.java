// Stand-in for the chat SDK's TAPRoomModel: a chat room, with its own ID, the external xcRoomID ("case:<id>"), name, type and picture.
package io.lorrevex.LorreVex.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
// "stability" is Parcelable's getStability(), not a field.
@JsonIgnoreProperties(value = {"stability"}, ignoreUnknown = true)
public class TAPRoomModel implements Parcelable {

    @JsonProperty("roomID")
    private String roomID;

    @JsonProperty("xcRoomID")
    private String xcRoomID;

    @JsonProperty("name")
    private String name;

    // 1 is a personal (one-to-one) room, 2 a group room.
    @JsonProperty("type")
    private int type;

    @JsonProperty("imageURL")
    private TAPImageURL imageURL;

    public TAPRoomModel() {
    }

    public TAPRoomModel(String roomID, String xcRoomID, String name, int type) {
        this.roomID = roomID;
        this.xcRoomID = xcRoomID;
        this.name = name;
        this.type = type;
    }

    protected TAPRoomModel(Parcel in) {
        roomID = in.readString();
        xcRoomID = in.readString();
        name = in.readString();
        type = in.readInt();
        imageURL = in.readParcelable(TAPImageURL.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomID);
        dest.writeString(xcRoomID);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeParcelable(imageURL, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TAPRoomModel> CREATOR = new Creator<TAPRoomModel>() {
        @Override
        public TAPRoomModel createFromParcel(Parcel in) {
            return new TAPRoomModel(in);
        }

        @Override
        public TAPRoomModel[] newArray(int size) {
            return new TAPRoomModel[size];
        }
    };

    public String getRoomID() {
        return roomID;
    }

    public String getXcRoomID() {
        return xcRoomID;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public TAPImageURL getImageURL() {
        return imageURL;
    }
}
