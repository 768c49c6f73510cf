/*
 * Holds one account's profile, verification flags and timestamps, filled from JSON by Jackson
 * through the @JsonProperty keys on the fields and passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor form a pair: the constructor reads the
 * fields back in exactly the order writeToParcel wrote them, and CREATOR is what the platform
 * calls to run that constructor. Boxed types are used throughout, so a value missing from JSON
 * stays null, and the parcel methods used here carry that null across.
 */
package io.lorrevex.onetalk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.lorrevex.LorreVex.Model.TAPImageURL;

public class AccountModel implements Parcelable {

    @JsonProperty("id")
    private String id;
    @JsonProperty("fullName")
    private String fullName;
    @JsonProperty("email")
    private String email;
    /**
     * The JSON key comes from the annotation, not from the field name, so the accessors
     * getEmailVerified and setEmailVerified can differ from both without changing the JSON.
     */
    @JsonProperty("isEmailVerified")
    private Boolean isEmailVerified;
    @JsonProperty("countryID")
    private Integer countryID;
    @JsonProperty("countryCallingCode")
    private String countryCallingCode;
    @JsonProperty("phone")
    private String phone;
    @JsonProperty("phoneWithCode")
    private String phoneWithCode;
    @JsonProperty("isPhoneVerified")
    private Boolean isPhoneVerified;

    /**
     * Nested object written with writeParcelable, so the image type's own Parcelable code decides
     * how its contents are stored.
     */
    @JsonProperty("imageURL")
    private TAPImageURL imageURL;

    /**
     * Time fields are Long rather than long so that an absent value is null instead of zero; this
     * class sets no unit for them.
     */
    @JsonProperty("lastLoginTime")
    private Long lastLoginTime;
    @JsonProperty("lastActivityTime")
    private Long lastActivityTime;
    @JsonProperty("requireChangePassword")
    private Boolean requireChangePassword;
    @JsonProperty("createdTime")
    private Long createdTime;
    @JsonProperty("updatedTime")
    private Long updatedTime;
    @JsonProperty("deletedTime")
    private Long deletedTime;

    /**
     * No-argument constructor, which Jackson needs to create the object before filling fields by
     * key.
     */
    public AccountModel() {
    }

    /**
     * Rebuilds an account from a parcel. Each read must match the type and position of the
     * matching write in writeToParcel; a field added in one place but not the other, or at a
     * different position, makes every later field read the wrong bytes.
     */
    protected AccountModel(Parcel in) {
        id = in.readString();
        fullName = in.readString();
        email = in.readString();
        // readValue returns Object, so the cast is needed; a null stored by writeValue comes back
        // as null, so a missing flag stays missing rather than turning into false.
        isEmailVerified = (Boolean) in.readValue(Boolean.class.getClassLoader());
        countryID = (Integer) in.readValue(Integer.class.getClassLoader());
        countryCallingCode = in.readString();
        phone = in.readString();
        phoneWithCode = in.readString();
        isPhoneVerified = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // The class loader lets readParcelable find TAPImageURL's CREATOR; a null image stored by
        // writeParcelable is read back as null.
        imageURL = in.readParcelable(TAPImageURL.class.getClassLoader());
        lastLoginTime = (Long) in.readValue(Long.class.getClassLoader());
        lastActivityTime = (Long) in.readValue(Long.class.getClassLoader());
        requireChangePassword = (Boolean) in.readValue(Boolean.class.getClassLoader());
        createdTime = (Long) in.readValue(Long.class.getClassLoader());
        updatedTime = (Long) in.readValue(Long.class.getClassLoader());
        deletedTime = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Factory the Android framework looks up by this exact name to rebuild single instances and
     * arrays from a parcel.
     */
    public static final Creator<AccountModel> CREATOR = new Creator<AccountModel>() {
        @Override
        public AccountModel createFromParcel(Parcel in) {
            return new AccountModel(in);
        }

        @Override
        public AccountModel[] newArray(int size) {
            return new AccountModel[size];
        }
    };

    public String getCountryCallingCode() {
        return countryCallingCode;
    }

    public Integer getCountryID() {
        return countryID;
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    public Long getDeletedTime() {
        return deletedTime;
    }

    public String getEmail() {
        return email;
    }

    public Boolean getEmailVerified() {
        return isEmailVerified;
    }

    public String getFullName() {
        return fullName;
    }

    public String getId() {
        return id;
    }

    public TAPImageURL getImageURL() {
        return imageURL;
    }

    public Long getLastActivityTime() {
        return lastActivityTime;
    }

    public Long getLastLoginTime() {
        return lastLoginTime;
    }

    public String getPhone() {
        return phone;
    }

    public Boolean getPhoneVerified() {
        return isPhoneVerified;
    }

    public String getPhoneWithCode() {
        return phoneWithCode;
    }

    public Boolean getRequireChangePassword() {
        return requireChangePassword;
    }

    public Long getUpdatedTime() {
        return updatedTime;
    }

    public void setCountryCallingCode(String countryCallingCode) {
        this.countryCallingCode = countryCallingCode;
    }

    public void setCountryID(Integer countryID) {
        this.countryID = countryID;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    public void setDeletedTime(Long deletedTime) {
        this.deletedTime = deletedTime;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailVerified(Boolean emailVerified) {
        isEmailVerified = emailVerified;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageURL(TAPImageURL imageURL) {
        this.imageURL = imageURL;
    }

    public void setLastActivityTime(Long lastActivityTime) {
        this.lastActivityTime = lastActivityTime;
    }

    public void setLastLoginTime(Long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneVerified(Boolean phoneVerified) {
        isPhoneVerified = phoneVerified;
    }

    public void setPhoneWithCode(String phoneWithCode) {
        this.phoneWithCode = phoneWithCode;
    }

    public void setRequireChangePassword(Boolean requireChangePassword) {
        this.requireChangePassword = requireChangePassword;
    }

    public void setUpdatedTime(Long updatedTime) {
        this.updatedTime = updatedTime;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings use writeString, while Boolean, Integer and Long use writeValue, which stores a type
     * tag before the value so null can be told apart from false or 0. The flags argument i is
     * passed on to the nested image object.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(fullName);
        parcel.writeString(email);
        parcel.writeValue(isEmailVerified);
        parcel.writeValue(countryID);
        parcel.writeString(countryCallingCode);
        parcel.writeString(phone);
        parcel.writeString(phoneWithCode);
        parcel.writeValue(isPhoneVerified);
        parcel.writeParcelable(imageURL, i);
        parcel.writeValue(lastLoginTime);
        parcel.writeValue(lastActivityTime);
        parcel.writeValue(requireChangePassword);
        parcel.writeValue(createdTime);
        parcel.writeValue(updatedTime);
        parcel.writeValue(deletedTime);
    }
}
