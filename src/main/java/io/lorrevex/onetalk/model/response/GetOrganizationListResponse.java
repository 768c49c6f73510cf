/*
 * Holds the caller's organization memberships and a flag for whether a new organization may be
 * created, as read from a JSON reply, and parcels both. Memberships go first as a typed list, then
 * the flag as a value. The constructor reads them back in that order.
 */
package io.lorrevex.onetalk.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.lorrevex.onetalk.model.MembershipModel;

import java.util.List;

public class GetOrganizationListResponse implements Parcelable {

    @JsonProperty("memberships")
    private List<MembershipModel> memberships;
    @JsonProperty("canCreateOrganization")
    private Boolean canCreateOrganization;

    public GetOrganizationListResponse() {
    }

    protected GetOrganizationListResponse(Parcel in) {
        // Elements are rebuilt with MembershipModel.CREATOR, matching writeTypedList on the write
        // side. A null list is restored as null.
        memberships = in.createTypedArrayList(MembershipModel.CREATOR);
        // canCreateOrganization uses readValue because it is a Boolean that may be null when the
        // key is absent from the JSON. A primitive read would lose that null.
        canCreateOrganization = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<GetOrganizationListResponse> CREATOR = new Creator<GetOrganizationListResponse>() {
        @Override
        public GetOrganizationListResponse createFromParcel(Parcel in) {
            return new GetOrganizationListResponse(in);
        }

        @Override
        public GetOrganizationListResponse[] newArray(int size) {
            return new GetOrganizationListResponse[size];
        }
    };

    public Boolean getCanCreateOrganization() {
        return canCreateOrganization;
    }

    public List<MembershipModel> getMemberships() {
        return memberships;
    }

    public void setCanCreateOrganization(Boolean canCreateOrganization) {
        this.canCreateOrganization = canCreateOrganization;
    }

    public void setMemberships(List<MembershipModel> memberships) {
        this.memberships = memberships;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.memberships);
        dest.writeValue(canCreateOrganization);
    }
}
