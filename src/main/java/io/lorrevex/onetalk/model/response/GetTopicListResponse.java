/*
 * Carries the topic list from a JSON reply under the "topics" key and parcels it as one typed
 * list, so the reply can be passed in a Bundle or Intent.
 */
package io.lorrevex.onetalk.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.lorrevex.onetalk.model.TopicModel;

import java.util.List;

public class GetTopicListResponse implements Parcelable {

    @JsonProperty("topics")
    private List<TopicModel> topics;

    public GetTopicListResponse() {
    }

    protected GetTopicListResponse(Parcel in) {
        // Pairs with writeTypedList in writeToParcel: each element is rebuilt by
        // TopicModel.CREATOR, and a list written as null comes back as null rather than empty.
        this.topics = in.createTypedArrayList(TopicModel.CREATOR);
    }

    public static final Creator<GetTopicListResponse> CREATOR = new Creator<GetTopicListResponse>() {
        @Override
        public GetTopicListResponse createFromParcel(Parcel in) {
            return new GetTopicListResponse(in);
        }

        @Override
        public GetTopicListResponse[] newArray(int size) {
            return new GetTopicListResponse[size];
        }
    };

    public List<TopicModel> getTopics() {
        return topics;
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
        dest.writeTypedList(this.topics);
    }

}
