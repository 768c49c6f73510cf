/*
 * Holds one membership: the organization it belongs to, an owner flag, a role code and name, and
 * record timestamps, mapped from JSON by key and passed as a Parcelable. The organization is a
 * nested Parcelable, so writing a membership also writes its organization through that type's own
 * parcel code. The Parcel constructor must read fields in the same order writeToParcel writes
 * them, and CREATOR is how the platform calls it.
 */
package io.lorrevex.onetalk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MembershipModel implements Parcelable {

    @JsonProperty("organization")
    private OrganizationModel organization;
    /**
     * The JSON key isOwner lands in this field, while its accessors are named getOwner and
     * setOwner.
     */
    @JsonProperty("isOwner")
    private Boolean isOwner;
    @JsonProperty("roleCode")
    private String roleCode;
    @JsonProperty("roleName")
    private String roleName;
    @JsonProperty("createdTime")
    private Long createdTime;
    @JsonProperty("updatedTime")
    private Long updatedTime;
    @JsonProperty("deletedTime")
    private Long deletedTime;

    public MembershipModel() {
    }

    /**
     * readParcelable needs OrganizationModel's class loader to find its CREATOR; a null
     * organization stored by writeParcelable reads back as null. isOwner uses readValue so an
     * absent flag stays null instead of false.
     */
    protected MembershipModel(Parcel in) {
        organization = in.readParcelable(OrganizationModel.class.getClassLoader());
        isOwner = (Boolean) in.readValue(Boolean.class.getClassLoader());
        roleCode = in.readString();
        roleName = in.readString();
        createdTime = (Long) in.readValue(Long.class.getClassLoader());
        updatedTime = (Long) in.readValue(Long.class.getClassLoader());
        deletedTime = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Looked up by name by the Android framework to rebuild instances and arrays from a parcel.
     */
    public static final Creator<MembershipModel> CREATOR = new Creator<MembershipModel>() {
        @Override
        public MembershipModel createFromParcel(Parcel in) {
            return new MembershipModel(in);
        }

        @Override
        public MembershipModel[] newArray(int size) {
            return new MembershipModel[size];
        }
    };

    public Long getCreatedTime() {
        return createdTime;
    }

    public Long getDeletedTime() {
        return deletedTime;
    }

    public OrganizationModel getOrganization() {
        return organization;
    }

    public Boolean getOwner() {
        return isOwner;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public String getRoleName() {
        return roleName;
    }

    public Long getUpdatedTime() {
        return updatedTime;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    public void setDeletedTime(Long deletedTime) {
        this.deletedTime = deletedTime;
    }

    public void setOrganization(OrganizationModel organization) {
        this.organization = organization;
    }

    public void setOwner(Boolean owner) {
        isOwner = owner;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setUpdatedTime(Long updatedTime) {
        this.updatedTime = updatedTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The organization is written first and read first; moving it or any other field requires the
     * same move in the Parcel constructor. The flags i are passed on to the nested organization.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(organization, i);
        parcel.writeValue(isOwner);
        parcel.writeString(roleCode);
        parcel.writeString(roleName);
        parcel.writeValue(createdTime);
        parcel.writeValue(updatedTime);
        parcel.writeValue(deletedTime);
    }
}
