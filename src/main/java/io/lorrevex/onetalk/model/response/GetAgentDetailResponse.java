/*
 * Wraps one agent, that agent's topics and a clock status model as read from JSON, and lets the
 * bundle travel as a Parcelable. The Parcel constructor reads agent, topics and clock in the exact
 * order writeToParcel writes them. A new field must go in at the same position in both.
 */
package io.lorrevex.onetalk.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.lorrevex.onetalk.model.AgentModel;
import io.lorrevex.onetalk.model.ClockStatusModel;
import io.lorrevex.onetalk.model.TopicModel;

import java.util.List;

public class GetAgentDetailResponse implements Parcelable {

    @JsonProperty("agent")
    private AgentModel agent;
    @JsonProperty("topics")
    private List<TopicModel> topics;
    @JsonProperty("clock")
    private ClockStatusModel clock;

    public GetAgentDetailResponse() {
    }

    protected GetAgentDetailResponse(Parcel in) {
        agent = in.readParcelable(AgentModel.class.getClassLoader());
        // createTypedArrayList rebuilds each element with TopicModel.CREATOR, matching
        // writeTypedList on the write side. A list written as null reads back as null, not as an
        // empty list.
        topics = in.createTypedArrayList(TopicModel.CREATOR);
        clock = in.readParcelable(ClockStatusModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<GetAgentDetailResponse> CREATOR = new Parcelable.Creator<GetAgentDetailResponse>() {
        @Override
        public GetAgentDetailResponse createFromParcel(Parcel in) {
            return new GetAgentDetailResponse(in);
        }

        @Override
        public GetAgentDetailResponse[] newArray(int size) {
            return new GetAgentDetailResponse[size];
        }
    };

    public AgentModel getAgent() {
        return agent;
    }

    public ClockStatusModel getClock() {
        return clock;
    }

    public List<TopicModel> getTopics() {
        return topics;
    }

    public void setAgent(AgentModel agent) {
        this.agent = agent;
    }

    public void setClock(ClockStatusModel clock) {
        this.clock = clock;
    }

    public void setTopics(List<TopicModel> topics) {
        this.topics = topics;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested models are written with writeParcelable, which stores the class name so
        // readParcelable can find the creator through the class loader given on the read side.
        dest.writeParcelable(agent, flags);
        dest.writeTypedList(this.topics);
        dest.writeParcelable(clock, flags);
    }

}
