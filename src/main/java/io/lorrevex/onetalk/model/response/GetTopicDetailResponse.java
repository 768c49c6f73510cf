/*
 * Holds one topic and its list of agents from a JSON reply and parcels them. writeToParcel writes
 * the topic first, then the agents, which is the reverse of the field declaration order. Both the
 * Parcel constructor and readFromParcel read in that written order.
 */
package io.lorrevex.onetalk.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.lorrevex.onetalk.model.AgentModel;
import io.lorrevex.onetalk.model.TopicModel;

import java.util.List;

public class GetTopicDetailResponse implements Parcelable {

    @JsonProperty("agents")
    private List<AgentModel> agents;
    @JsonProperty("topic")
    private TopicModel topic;

    public GetTopicDetailResponse() {
    }

    protected GetTopicDetailResponse(Parcel in) {
        topic = in.readParcelable(TopicModel.class.getClassLoader());
        agents = in.createTypedArrayList(AgentModel.CREATOR);
    }

    public static final Creator<GetTopicDetailResponse> CREATOR = new Creator<GetTopicDetailResponse>() {
        @Override
        public GetTopicDetailResponse createFromParcel(Parcel in) {
            return new GetTopicDetailResponse(in);
        }

        @Override
        public GetTopicDetailResponse[] newArray(int size) {
            return new GetTopicDetailResponse[size];
        }
    };

    public List<AgentModel> getAgents() {
        return agents;
    }

    public TopicModel getTopic() {
        return topic;
    }

    /**
     * Refills an existing instance from a Parcel with the same steps as the Parcel constructor,
     * topic then agents, overwriting both fields. The parcel must be positioned at data written by
     * writeToParcel.
     */
    public void readFromParcel(Parcel dest) {
        this.topic = dest.readParcelable(TopicModel.class.getClassLoader());
        this.agents = dest.createTypedArrayList(AgentModel.CREATOR);
    }

    public void setAgents(List<AgentModel> agents) {
        this.agents = agents;
    }

    public void setTopic(TopicModel topic) {
        this.topic = topic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the topic's class name so readParcelable can locate the
        // TopicModel creator through the class loader on the read side.
        dest.writeParcelable(topic, flags);
        dest.writeTypedList(this.agents);
    }
}
