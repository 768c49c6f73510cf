/*
 * Carries the list of agents from a JSON reply under the "agents" key and parcels it as a single
 * typed list. This lets the reply be placed in a Bundle or Intent.
 */
package io.lorrevex.onetalk.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.lorrevex.onetalk.model.AgentModel;

import java.util.List;

public class GetAgentListResponse implements Parcelable {

    @JsonProperty("agents")
    private List<AgentModel> agents;

    public GetAgentListResponse() {
    }

    protected GetAgentListResponse(Parcel in) {
        // Each element is rebuilt through AgentModel.CREATOR, which must stay paired with
        // writeTypedList in writeToParcel. A null list written there reads back as null.
        agents = in.createTypedArrayList(AgentModel.CREATOR);
    }

    public static final Creator<GetAgentListResponse> CREATOR = new Creator<GetAgentListResponse>() {
        @Override
        public GetAgentListResponse createFromParcel(Parcel in) {
            return new GetAgentListResponse(in);
        }

        @Override
        public GetAgentListResponse[] newArray(int size) {
            return new GetAgentListResponse[size];
        }
    };

    public List<AgentModel> getAgents() {
        return agents;
    }

    public void setAgents(List<AgentModel> agents) {
        this.agents = agents;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.agents);
    }

}
