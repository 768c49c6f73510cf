/*
 * Describes an organization record: its identity, its location, 2FA and suspension flags, and four
 * timestamps. Jackson binds each field to the JSON key named in its @JsonProperty. The same fields
 * also travel through an Android Parcel, where the parcel constructor must read them in exactly
 * the order writeToParcel writes them. The class has no @JsonInclude rule of its own.
 */
package io.lorrevex.onetalk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class OrganizationModel implements Parcelable {

    @JsonProperty("id")
    private String id;
    @JsonProperty("name")
    private String name;
    /**
     * Boxed types let a missing value stay null instead of turning into 0 or false.
     */
    @JsonProperty("countryID")
    private Integer countryID;
    @JsonProperty("regionName")
    private String regionName;
    @JsonProperty("cityName")
    private String cityName;
    @JsonProperty("fullAddress")
    private String fullAddress;
    @JsonProperty("postalCode")
    private String postalCode;
    @JsonProperty("use2FA")
    private Boolean use2FA;
    @JsonProperty("isSuspended")
    private Boolean isSuspended;
    /**
     * Timestamps are kept as raw Long values, and this class applies no unit or conversion to
     * them.
     */
    @JsonProperty("createdTime")
    private Long createdTime;
    @JsonProperty("suspendedTime")
    private Long suspendedTime;
    @JsonProperty("updatedTime")
    private Long updatedTime;
    @JsonProperty("deletedTime")
    private Long deletedTime;

    /**
     * No-argument constructor that creates an empty instance for the setters, or Jackson, to fill.
     */
    public OrganizationModel() {
    }

    /**
     * Reads the thirteen fields in the order writeToParcel wrote them. Strings go through
     * readString, while boxed numbers and booleans go through readValue. If one read is moved or
     * dropped, every field after it is read from the wrong slot.
     */
    protected OrganizationModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        // readValue returns an Object tagged with its type, so it needs this cast. A null
        // countryID that writeValue wrote comes back as null.
        countryID = (Integer) in.readValue(Integer.class.getClassLoader());
        regionName = in.readString();
        cityName = in.readString();
        fullAddress = in.readString();
        postalCode = in.readString();
        use2FA = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isSuspended = (Boolean) in.readValue(Boolean.class.getClassLoader());
        createdTime = (Long) in.readValue(Long.class.getClassLoader());
        suspendedTime = (Long) in.readValue(Long.class.getClassLoader());
        updatedTime = (Long) in.readValue(Long.class.getClassLoader());
        deletedTime = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Writes the fields in declaration order. A new field has to be added at the same position
     * here and in the parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeValue(countryID);
        dest.writeString(regionName);
        dest.writeString(cityName);
        dest.writeString(fullAddress);
        dest.writeString(postalCode);
        dest.writeValue(use2FA);
        dest.writeValue(isSuspended);
        dest.writeValue(createdTime);
        dest.writeValue(suspendedTime);
        dest.writeValue(updatedTime);
        dest.writeValue(deletedTime);
    }

    /**
     * Returning 0 says the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel and to
     * allocate arrays of them.
     */
    public static final Creator<OrganizationModel> CREATOR = new Creator<OrganizationModel>() {
        @Override
        public OrganizationModel createFromParcel(Parcel in) {
            return new OrganizationModel(in);
        }

        @Override
        public OrganizationModel[] newArray(int size) {
            return new OrganizationModel[size];
        }
    };

    public String getCityName() {
        return cityName;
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

    public String getFullAddress() {
        return fullAddress;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getRegionName() {
        return regionName;
    }

    public Boolean getSuspended() {
        return isSuspended;
    }

    public Long getSuspendedTime() {
        return suspendedTime;
    }

    public Long getUpdatedTime() {
        return updatedTime;
    }

    public Boolean getUse2FA() {
        return use2FA;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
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

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setSuspended(Boolean suspended) {
        isSuspended = suspended;
    }

    public void setSuspendedTime(Long suspendedTime) {
        this.suspendedTime = suspendedTime;
    }

    public void setUpdatedTime(Long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setUse2FA(Boolean use2FA) {
        this.use2FA = use2FA;
    }
}
