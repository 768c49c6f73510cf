// Stand-in for the chat SDK's TAPBaseResponse: the {status, error, data} envelope of every API response.
package io.lorrevex.LorreVex.Model.ResponseModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.lorrevex.LorreVex.Model.TAPErrorModel;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TAPBaseResponse<T> {

    @JsonProperty("status")
    private int status;

    @JsonProperty("error")
    private TAPErrorModel error;

    @JsonProperty("data")
    private T data;

    public int getStatus() {
        return status;
    }

    public TAPErrorModel getError() {
        return error;
    }

    public T getData() {
        return data;
    }
}
