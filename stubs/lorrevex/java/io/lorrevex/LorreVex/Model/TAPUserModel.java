// Stand-in for the chat SDK's TAPUserModel: a chat user, as the server sends it and as a row of the MyContact table.
package io.lorrevex.LorreVex.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
// "stability" is Parcelable's getStability(), not a field.
@JsonIgnoreProperties(value = {"stability"}, ignoreUnknown = true)
public class TAPUserModel implements Parcelable {

    @JsonProperty("userID")
    private String userID;

    @JsonProperty("xcUserID")
    private String xcUserID;

    @JsonProperty("fullname")
    private String fullname;

    @JsonProperty("username")
    private String username;

    @JsonProperty("email")
    private String email;

    @JsonProperty("phone")
    private String phone;

    @JsonProperty("phoneWithCode")
    private String phoneWithCode;

    @JsonProperty("bio")
    private String bio;

    @JsonProperty("countryCallingCode")
    private String countryCallingCode;

    @JsonProperty("countryID")
    private Integer countryID;

    @JsonProperty("imageURL")
    private TAPImageURL imageURL;

    @JsonProperty("userRole")
    private TAPUserRoleModel userRole;

    @JsonProperty("lastLogin")
    private Long lastLogin;

    @JsonProperty("lastActivity")
    private Long lastActivity;

    @JsonProperty("created")
    private Long created;

    @JsonProperty("updated")
    private Long updated;

    @JsonProperty("deleted")
    private Long deleted;

    @JsonProperty("requireChangePassword")
    private Boolean requireChangePassword;

    @JsonProperty("isRequestPending")
    private Boolean requestPending;

    @JsonProperty("isRequestAccepted")
    private Boolean requestAccepted;

    @JsonProperty("isEmailVerified")
    private Boolean emailVerified;

    @JsonProperty("isPhoneVerified")
    private Boolean phoneVerified;

    @JsonProperty("isOnline")
    private Boolean online;

    @JsonProperty("isContact")
    private Integer isContact;

    public TAPUserModel() {
    }

    protected TAPUserModel(Parcel in) {
        userID = in.readString();
        xcUserID = in.readString();
        fullname = in.readString();
        username = in.readString();
        email = in.readString();
        phone = in.readString();
        phoneWithCode = in.readString();
        bio = in.readString();
        countryCallingCode = in.readString();
        countryID = (Integer) in.readValue(Integer.class.getClassLoader());
        imageURL = in.readParcelable(TAPImageURL.class.getClassLoader());
        userRole = in.readParcelable(TAPUserRoleModel.class.getClassLoader());
        lastLogin = (Long) in.readValue(Long.class.getClassLoader());
        lastActivity = (Long) in.readValue(Long.class.getClassLoader());
        created = (Long) in.readValue(Long.class.getClassLoader());
        updated = (Long) in.readValue(Long.class.getClassLoader());
        deleted = (Long) in.readValue(Long.class.getClassLoader());
        requireChangePassword = (Boolean) in.readValue(Boolean.class.getClassLoader());
        requestPending = (Boolean) in.readValue(Boolean.class.getClassLoader());
        requestAccepted = (Boolean) in.readValue(Boolean.class.getClassLoader());
        emailVerified = (Boolean) in.readValue(Boolean.class.getClassLoader());
        phoneVerified = (Boolean) in.readValue(Boolean.class.getClassLoader());
        online = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isContact = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userID);
        dest.writeString(xcUserID);
        dest.writeString(fullname);
        dest.writeString(username);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(phoneWithCode);
        dest.writeString(bio);
        dest.writeString(countryCallingCode);
        dest.writeValue(countryID);
        dest.writeParcelable(imageURL, flags);
        dest.writeParcelable(userRole, flags);
        dest.writeValue(lastLogin);
        dest.writeValue(lastActivity);
        dest.writeValue(created);
        dest.writeValue(updated);
        dest.writeValue(deleted);
        dest.writeValue(requireChangePassword);
        dest.writeValue(requestPending);
        dest.writeValue(requestAccepted);
        dest.writeValue(emailVerified);
        dest.writeValue(phoneVerified);
        dest.writeValue(online);
        dest.writeValue(isContact);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TAPUserModel> CREATOR = new Creator<TAPUserModel>() {
        @Override
        public TAPUserModel createFromParcel(Parcel in) {
            return new TAPUserModel(in);
        }

        @Override
        public TAPUserModel[] newArray(int size) {
            return new TAPUserModel[size];
        }
    };

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getXcUserID() {
        return xcUserID;
    }

    public void setXcUserID(String xcUserID) {
        this.xcUserID = xcUserID;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoneWithCode() {
        return phoneWithCode;
    }

    public void setPhoneWithCode(String phoneWithCode) {
        this.phoneWithCode = phoneWithCode;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getCountryCallingCode() {
        return countryCallingCode;
    }

    public void setCountryCallingCode(String countryCallingCode) {
        this.countryCallingCode = countryCallingCode;
    }

    public Integer getCountryID() {
        return countryID;
    }

    public void setCountryID(Integer countryID) {
        this.countryID = countryID;
    }

    public TAPImageURL getImageURL() {
        return imageURL;
    }

    public void setImageURL(TAPImageURL imageURL) {
        this.imageURL = imageURL;
    }

    public TAPUserRoleModel getUserRole() {
        return userRole;
    }

    public void setUserRole(TAPUserRoleModel userRole) {
        this.userRole = userRole;
    }

    public Long getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(Long lastLogin) {
        this.lastLogin = lastLogin;
    }

    public Long getLastActivity() {
        return lastActivity;
    }

    public void setLastActivity(Long lastActivity) {
        this.lastActivity = lastActivity;
    }

    public Long getCreated() {
        return created;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public Long getUpdated() {
        return updated;
    }

    public void setUpdated(Long updated) {
        this.updated = updated;
    }

    public Long getDeleted() {
        return deleted;
    }

    public void setDeleted(Long deleted) {
        this.deleted = deleted;
    }

    public Boolean getRequireChangePassword() {
        return requireChangePassword;
    }

    public void setRequireChangePassword(Boolean requireChangePassword) {
        this.requireChangePassword = requireChangePassword;
    }

    public Boolean getRequestPending() {
        return requestPending;
    }

    public void setRequestPending(Boolean requestPending) {
        this.requestPending = requestPending;
    }

    public Boolean getRequestAccepted() {
        return requestAccepted;
    }

    public void setRequestAccepted(Boolean requestAccepted) {
        this.requestAccepted = requestAccepted;
    }

    public Boolean getEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(Boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    public Boolean getPhoneVerified() {
        return phoneVerified;
    }

    public void setPhoneVerified(Boolean phoneVerified) {
        this.phoneVerified = phoneVerified;
    }

    public Boolean getOnline() {
        return online;
    }

    public void setOnline(Boolean online) {
        this.online = online;
    }

    public Integer getIsContact() {
        return isContact;
    }

    public void setIsContact(Integer isContact) {
        this.isContact = isContact;
    }
}
