// Stand-in for the chat SDK's TAPErrorModel: the error object of an API response (code, message and the field it concerns).
package io.lorrevex.LorreVex.Model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TAPErrorModel {

    @JsonProperty("code")
    private String code;

    @JsonProperty("message")
    private String message;

    @JsonProperty("field")
    private String field;

    public TAPErrorModel() {
    }

    public TAPErrorModel(String code, String message, String field) {
        this.code = code;
        this.message = message;
        this.field = field;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
