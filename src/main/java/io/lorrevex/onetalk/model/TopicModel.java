/*
 * Describes a topic with an integer id, a name, an agent count and three timestamps. Jackson binds
 * it to JSON, and it is a Parcelable for passing between Android components. Null fields are
 * omitted from the JSON, so a topic with only id 7 and name "Support" set serializes as
 * {"id":7,"name":"Support"}.
 */
package io.lorrevex.onetalk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class TopicModel implements Parcelable {

    @JsonProperty("id")
    private Integer id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("totalAgents")
    private Integer totalAgents;
    @JsonProperty("createdTime")
    private Long createdTime;
    @JsonProperty("updatedTime")
    private Long updatedTime;
    @JsonProperty("deletedTime")
    private Long deletedTime;

    public TopicModel() {
    }

    /**
     * Reads six values in exactly the order writeToParcel wrote them: id, name, totalAgents, then
     * the created, updated and deleted times.
     */
    protected TopicModel(Parcel in) {
        // id is a boxed Integer, so it goes through readValue, which keeps a null id null.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        totalAgents = (Integer) in.readValue(Integer.class.getClassLoader());
        createdTime = (Long) in.readValue(Long.class.getClassLoader());
        updatedTime = (Long) in.readValue(Long.class.getClassLoader());
        deletedTime = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * A field added later must be written here and read back at the same position in the parcel
     * constructor, or the later fields shift.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeValue(totalAgents);
        dest.writeValue(createdTime);
        dest.writeValue(updatedTime);
        dest.writeValue(deletedTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static CREATOR that Parcelable requires to rebuild topics and allocate typed arrays.
     */
    public static final Creator<TopicModel> CREATOR = new Creator<TopicModel>() {
        @Override
        public TopicModel createFromParcel(Parcel in) {
            return new TopicModel(in);
        }

        @Override
        public TopicModel[] newArray(int size) {
            return new TopicModel[size];
        }
    };

    public Long getCreatedTime() {
        return createdTime;
    }

    public Long getDeletedTime() {
        return deletedTime;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getTotalAgents() {
        return totalAgents;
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

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotalAgents(Integer totalAgents) {
        this.totalAgents = totalAgents;
    }

    public void setUpdatedTime(Long updatedTime) {
        this.updatedTime = updatedTime;
    }
}
