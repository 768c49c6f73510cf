/*
 * Request body holding one email string, which Jackson serializes under the key email and which
 * can be passed through an Android Parcel. A null email is omitted, so new EmailRequest(null)
 * serializes as {}.
 */
package io.lorrevex.onetalk.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class EmailRequest implements Parcelable {

    @JsonProperty("email")
    private String email;

    protected EmailRequest(Parcel in) {
        // readString returns exactly what writeString stored, including null.
        email = in.readString();
    }

    public EmailRequest(String email) {
        this.email = email;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR lets Android rebuild the request and allocate arrays of it.
     */
    public static final Creator<EmailRequest> CREATOR = new Creator<EmailRequest>() {
        @Override
        public EmailRequest createFromParcel(Parcel in) {
            return new EmailRequest(in);
        }

        @Override
        public EmailRequest[] newArray(int size) {
            return new EmailRequest[size];
        }
    };

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
