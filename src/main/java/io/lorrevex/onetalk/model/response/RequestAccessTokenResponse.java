/*
 * Holds the result of a token request: an access token and a refresh token with their expiry
 * values, the signed-in account, its organization memberships and whether it may create an
 * organization. Jackson fills the fields from the JSON key on each, and the object can be
 * parcelled to hand the whole result between Android components. Seven values go into the parcel
 * in a fixed order: access token, its expiry, refresh token, its expiry, account, memberships,
 * then the flag. The Parcel constructor reads them back in that same order, and a mismatch would
 * shift every later read.
 */
package io.lorrevex.onetalk.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.lorrevex.onetalk.model.AccountModel;
import io.lorrevex.onetalk.model.MembershipModel;

import java.util.List;

public class RequestAccessTokenResponse implements Parcelable {

    @JsonProperty("accessToken")
    private String accessToken;
    @JsonProperty("accessTokenExpiry")
    private long accessTokenExpiry;
    @JsonProperty("refreshToken")
    private String refreshToken;
    @JsonProperty("refreshTokenExpiry")
    private long refreshTokenExpiry;
    @JsonProperty("account")
    private AccountModel account;
    @JsonProperty("memberships")
    private List<MembershipModel> memberships;
    @JsonProperty("canCreateOrganization")
    private Boolean canCreateOrganization;

    public RequestAccessTokenResponse() {
    }

    protected RequestAccessTokenResponse(Parcel in) {
        accessToken = in.readString();
        // readLong must line up with writeLong in writeToParcel. The token strings around it use
        // readString, which gives back null for a token written as null.
        accessTokenExpiry = in.readLong();
        refreshToken = in.readString();
        refreshTokenExpiry = in.readLong();
        account = in.readParcelable(AccountModel.class.getClassLoader());
        memberships = in.createTypedArrayList(MembershipModel.CREATOR);
        // canCreateOrganization is boxed and read with readValue, so a null passes through intact,
        // unlike the two long expiries.
        canCreateOrganization = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<RequestAccessTokenResponse> CREATOR = new Creator<RequestAccessTokenResponse>() {
        @Override
        public RequestAccessTokenResponse createFromParcel(Parcel in) {
            return new RequestAccessTokenResponse(in);
        }

        @Override
        public RequestAccessTokenResponse[] newArray(int size) {
            return new RequestAccessTokenResponse[size];
        }
    };

    public String getAccessToken() {
        return accessToken;
    }

    public long getAccessTokenExpiry() {
        return accessTokenExpiry;
    }

    public AccountModel getAccount() {
        return account;
    }

    public Boolean getCanCreateOrganization() {
        return canCreateOrganization;
    }

    public List<MembershipModel> getMemberships() {
        return memberships;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getRefreshTokenExpiry() {
        return refreshTokenExpiry;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccessTokenExpiry(long accessTokenExpiry) {
        this.accessTokenExpiry = accessTokenExpiry;
    }

    public void setAccount(AccountModel account) {
        this.account = account;
    }

    public void setCanCreateOrganization(Boolean canCreateOrganization) {
        this.canCreateOrganization = canCreateOrganization;
    }

    public void setMemberships(List<MembershipModel> memberships) {
        this.memberships = memberships;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setRefreshTokenExpiry(long refreshTokenExpiry) {
        this.refreshTokenExpiry = refreshTokenExpiry;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
        dest.writeLong(accessTokenExpiry);
        dest.writeString(refreshToken);
        dest.writeLong(refreshTokenExpiry);
        dest.writeParcelable(account, flags);
        dest.writeTypedList(memberships);
        dest.writeValue(canCreateOrganization);
    }
}
