/*
 * Holds the reply to a request to resend a verification email: a success flag, a message, and the
 * identifier, key and code length of the one-time code. Jackson fills it, and it can be passed
 * between Android components as a Parcelable. Five values are parcelled in declaration order: the
 * three boxed ones are written by writeValue and the two strings by writeString. The constructor
 * reads them back in the same order.
 */
package io.lorrevex.onetalk.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * When Jackson writes this object out, fields that are null are left out of the JSON. Reading JSON
 * into it is not affected.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ResendVerificationEmailResponse implements Parcelable {

    @JsonProperty("success")
    private Boolean success;
    @JsonProperty("message")
    private String message;
    @JsonProperty("otpID")
    private Integer otpID;
    @JsonProperty("otpKey")
    private String otpKey;
    @JsonProperty("codeLength")
    private Integer codeLength;

    public ResendVerificationEmailResponse() {
    }

    protected ResendVerificationEmailResponse(Parcel in) {
        success = (Boolean) in.readValue(Boolean.class.getClassLoader());
        message = in.readString();
        otpID = (Integer) in.readValue(Integer.class.getClassLoader());
        otpKey = in.readString();
        // codeLength is an Integer read with readValue, so a reply without it stays null after
        // parcelling instead of becoming 0.
        codeLength = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<ResendVerificationEmailResponse> CREATOR = new Creator<ResendVerificationEmailResponse>() {
        @Override
        public ResendVerificationEmailResponse createFromParcel(Parcel in) {
            return new ResendVerificationEmailResponse(in);
        }

        @Override
        public ResendVerificationEmailResponse[] newArray(int size) {
            return new ResendVerificationEmailResponse[size];
        }
    };

    public Integer getCodeLength() {
        return codeLength;
    }

    public String getMessage() {
        return message;
    }

    public Integer getOtpID() {
        return otpID;
    }

    public String getOtpKey() {
        return otpKey;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setCodeLength(Integer codeLength) {
        this.codeLength = codeLength;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOtpID(Integer otpID) {
        this.otpID = otpID;
    }

    public void setOtpKey(String otpKey) {
        this.otpKey = otpKey;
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
        dest.writeValue(otpID);
        dest.writeString(otpKey);
        dest.writeValue(codeLength);
    }

}
