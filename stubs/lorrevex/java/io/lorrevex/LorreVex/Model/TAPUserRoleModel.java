// Stand-in for the chat SDK's TAPUserRoleModel: a chat user's role (e.g. code "visitor"), with its name and icon.
package io.lorrevex.LorreVex.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
// "stability" is Parcelable's getStability(), not a field.
@JsonIgnoreProperties(value = {"stability"}, ignoreUnknown = true)
public class TAPUserRoleModel implements Parcelable {

    @JsonProperty("code")
    private String code;

    @JsonProperty("name")
    private String name;

    @JsonProperty("iconURL")
    private String iconURL;

    public TAPUserRoleModel() {
    }

    protected TAPUserRoleModel(Parcel in) {
        code = in.readString();
        name = in.readString();
        iconURL = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(iconURL);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TAPUserRoleModel> CREATOR = new Creator<TAPUserRoleModel>() {
        @Override
        public TAPUserRoleModel createFromParcel(Parcel in) {
            return new TAPUserRoleModel(in);
        }

        @Override
        public TAPUserRoleModel[] newArray(int size) {
            return new TAPUserRoleModel[size];
        }
    };

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconURL() {
        return iconURL;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }
}
