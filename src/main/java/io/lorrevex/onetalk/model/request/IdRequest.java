/*
 * Request body carrying one integer id, serialized by Jackson and parcelable on Android. new
 * IdRequest(5) serializes as {"id":5}, and a null id yields {}.
 */
package io.lorrevex.onetalk.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class IdRequest implements Parcelable {

    @JsonProperty("id")
    private Integer id;

    protected IdRequest(Parcel in) {
        // The id is read through readValue, which keeps a null id null; readInt could not
        // represent null.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public IdRequest(Integer id) {
        this.id = id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static hook that Android uses to rebuild IdRequest objects.
     */
    public static final Creator<IdRequest> CREATOR = new Creator<IdRequest>() {
        @Override
        public IdRequest createFromParcel(Parcel in) {
            return new IdRequest(in);
        }

        @Override
        public IdRequest[] newArray(int size) {
            return new IdRequest[size];
        }
    };

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
