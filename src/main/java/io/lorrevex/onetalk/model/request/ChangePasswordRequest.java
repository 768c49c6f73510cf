/*
 * Request body that carries the current password and the new password. Jackson serializes them as
 * password and newPassword, and the class can also be passed through a Parcel. Null fields are
 * left out, so new ChangePasswordRequest("a", null) becomes {"password":"a"}.
 */
package io.lorrevex.onetalk.model.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ChangePasswordRequest implements Parcelable {

    @JsonProperty("password")
    private String password;
    @JsonProperty("newPassword")
    private String newPassword;

    /**
     * Reads password first and newPassword second, matching writeToParcel. Both are strings, so
     * reversing the order on either side would swap the two values without raising any error.
     */
    protected ChangePasswordRequest(Parcel in) {
        password = in.readString();
        newPassword = in.readString();
    }

    /**
     * Sets both fields at once, and the setters can change them afterwards.
     */
    public ChangePasswordRequest(String password, String newPassword) {
        this.password = password;
        this.newPassword = newPassword;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(password);
        dest.writeString(newPassword);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChangePasswordRequest> CREATOR = new Creator<ChangePasswordRequest>() {
        @Override
        public ChangePasswordRequest createFromParcel(Parcel in) {
            return new ChangePasswordRequest(in);
        }

        @Override
        public ChangePasswordRequest[] newArray(int size) {
            return new ChangePasswordRequest[size];
        }
    };

    public String getNewPassword() {
        return newPassword;
    }

    public String getPassword() {
        return password;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
