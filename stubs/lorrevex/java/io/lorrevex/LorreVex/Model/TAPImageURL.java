// Stand-in for the chat SDK's TAPImageURL: the full-size and thumbnail URLs of an avatar or room picture.
package io.lorrevex.LorreVex.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
// "stability" is Parcelable's getStability(), not a field.
@JsonIgnoreProperties(value = {"stability"}, ignoreUnknown = true)
public class TAPImageURL implements Parcelable {

    @JsonProperty("fullsize")
    private String fullsize;

    @JsonProperty("thumbnail")
    private String thumbnail;

    public TAPImageURL() {
    }

    protected TAPImageURL(Parcel in) {
        fullsize = in.readString();
        thumbnail = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fullsize);
        dest.writeString(thumbnail);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TAPImageURL> CREATOR = new Creator<TAPImageURL>() {
        @Override
        public TAPImageURL createFromParcel(Parcel in) {
            return new TAPImageURL(in);
        }

        @Override
        public TAPImageURL[] newArray(int size) {
            return new TAPImageURL[size];
        }
    };

    public String getFullsize() {
        return fullsize;
    }

    public void setFullsize(String fullsize) {
        this.fullsize = fullsize;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
