/*
 * Holds one page of cases from a JSON reply together with paging counters: total cases, total
 * pages and whether more remain. It parcels them for passing between Android components. The
 * parcel order is cases, hasMore, totalCases, totalPages, which differs from the field declaration
 * order, and the constructor and writeToParcel must keep to that same order.
 */
package io.lorrevex.onetalk.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.lorrevex.onetalk.model.CaseModel;

import java.util.List;

public class GetCaseListResponse implements Parcelable {

    @JsonProperty("cases")
    private List<CaseModel> cases;
    /**
     * Jackson fills totalCases from either "totalCases" or "totalItems", so replies using either
     * key land in the same field. When the object is written out, only "totalCases" is used.
     */
    @JsonAlias("totalItems")
    @JsonProperty("totalCases")
    private Integer totalCases;
    @JsonProperty("totalPages")
    private Integer totalPages;
    @JsonProperty("hasMore")
    private Boolean hasMore;

    public GetCaseListResponse() {
    }

    protected GetCaseListResponse(Parcel in) {
        cases = in.createTypedArrayList(CaseModel.CREATOR);
        // The counters are boxed types read with readValue, so a null from a reply that lacks the
        // key survives the round trip instead of turning into false or 0.
        hasMore = (Boolean) in.readValue(Boolean.class.getClassLoader());
        totalCases = (Integer) in.readValue(Integer.class.getClassLoader());
        totalPages = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<GetCaseListResponse> CREATOR = new Creator<GetCaseListResponse>() {
        @Override
        public GetCaseListResponse createFromParcel(Parcel in) {
            return new GetCaseListResponse(in);
        }

        @Override
        public GetCaseListResponse[] newArray(int size) {
            return new GetCaseListResponse[size];
        }
    };

    public List<CaseModel> getCases() {
        return cases;
    }

    public Boolean getHasMore() {
        return hasMore;
    }

    public Integer getTotalCases() {
        return totalCases;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setCases(List<CaseModel> cases) {
        this.cases = cases;
    }

    public void setHasMore(Boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setTotalCases(Integer totalCases) {
        this.totalCases = totalCases;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.cases);
        dest.writeValue(hasMore);
        dest.writeValue(totalCases);
        dest.writeValue(totalPages);
    }

}
