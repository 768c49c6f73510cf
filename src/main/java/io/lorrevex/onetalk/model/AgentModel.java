/*
 * Holds one agent's account data and its assignment and record timestamps, mapped from JSON keys
 * onto shorter field names and passed between Android components as a Parcelable. Because of
 * @JsonInclude NON_NULL, Jackson leaves out null fields when it writes this object as JSON. The
 * Parcel constructor reads fields in the same order writeToParcel writes them, and CREATOR is how
 * the platform reaches that constructor.
 */
package io.lorrevex.onetalk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.lorrevex.LorreVex.Model.TAPImageURL;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class AgentModel implements Parcelable {

    /**
     * Java names differ from the JSON keys here: accountID, accountName and accountEmail fill id,
     * name and email, so renaming a field leaves the JSON mapping unchanged while editing an
     * annotation value changes it.
     */
    @JsonProperty("accountID")
    private Integer id;
    @JsonProperty("accountName")
    private String name;
    @JsonProperty("accountEmail")
    private String email;
    @JsonProperty("imageURL")
    private TAPImageURL imageURL;
    @JsonProperty("assignedTime")
    private Long assignedTime;
    @JsonProperty("createdTime")
    private Long createdTime;
    @JsonProperty("updatedTime")
    private Long updatedTime;
    @JsonProperty("deletedTime")
    private Long deletedTime;

    public AgentModel() {
    }

    /**
     * Order must mirror writeToParcel: id, name, email, image, then the four times. id is read
     * with readValue so a null id survives instead of becoming 0.
     */
    protected AgentModel(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        email = in.readString();
        imageURL = in.readParcelable(TAPImageURL.class.getClassLoader());
        assignedTime = (Long) in.readValue(Long.class.getClassLoader());
        createdTime = (Long) in.readValue(Long.class.getClassLoader());
        updatedTime = (Long) in.readValue(Long.class.getClassLoader());
        deletedTime = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Looked up by name by the Android framework to rebuild instances and arrays from a parcel.
     */
    public static final Creator<AgentModel> CREATOR = new Creator<AgentModel>() {
        @Override
        public AgentModel createFromParcel(Parcel in) {
            return new AgentModel(in);
        }

        @Override
        public AgentModel[] newArray(int size) {
            return new AgentModel[size];
        }
    };

    public Long getAssignedTime() {
        return assignedTime;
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

    public Integer getId() {
        return id;
    }

    public TAPImageURL getImageURL() {
        return imageURL;
    }

    public String getName() {
        return name;
    }

    public Long getUpdatedTime() {
        return updatedTime;
    }

    public void setAssignedTime(Long assignedTime) {
        this.assignedTime = assignedTime;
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

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImageURL(TAPImageURL imageURL) {
        this.imageURL = imageURL;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdatedTime(Long updatedTime) {
        this.updatedTime = updatedTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any change in order or type here must be made in the Parcel constructor too; writeValue tags
     * each boxed value so nulls come back as null, and the flags i are passed on to the nested
     * image.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(id);
        parcel.writeString(name);
        parcel.writeString(email);
        parcel.writeParcelable(imageURL, i);
        parcel.writeValue(assignedTime);
        parcel.writeValue(createdTime);
        parcel.writeValue(updatedTime);
        parcel.writeValue(deletedTime);
    }
}
