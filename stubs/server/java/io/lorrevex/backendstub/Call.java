// Stand-in for the OneTalk backend's request context: who calls (the account behind the access
// token), in which organization (the Organization header) and as which agent, plus the request
// body and the helpers that read it and build answers.
package io.lorrevex.backendstub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.lorrevex.backendstub.BackendState.ApiError;

class Call {

    final BackendState state;
    final JsonNode body;
    final long now = System.currentTimeMillis();
    String authorization;
    BackendState.Token accessToken;
    ObjectNode account;
    ObjectNode org;

    Call(BackendState state, JsonNode body) {
        this.state = state;
        this.body = body;
    }

    String accountId() {
        return account.path("account").path("id").asText();
    }

    /**
     * The caller's agent entry in the organization; calls that act as an agent need one.
     */
    ObjectNode agent() {
        ObjectNode agent = BackendState.agent(org, me());
        if (agent == null) {
            throw new ApiError(403, "40302", "You are not an agent of this organization");
        }
        return agent;
    }

    int me() {
        return account.path("account").path("id").asInt();
    }

    String myName() {
        return account.path("account").path("fullName").asText("");
    }

    // ---- body ----

    String text(String key) {
        JsonNode value = body.path(key);
        return value.isNull() || value.isMissingNode() ? "" : value.asText();
    }

    String required(String key) {
        String value = text(key).trim();
        if (value.isEmpty()) {
            throw new ApiError(400, "40001", "The field " + key + " is required", key);
        }
        return value;
    }

    int integer(String key) {
        return body.path(key).asInt(0);
    }

    long number(String key) {
        return body.path(key).asLong(0);
    }

    boolean flag(String key) {
        return body.path(key).asBoolean(false);
    }

    // ---- answers ----

    static ObjectNode object() {
        return BackendState.JSON.createObjectNode();
    }

    static ArrayNode array() {
        return BackendState.JSON.createArrayNode();
    }

    static ObjectNode success(String message) {
        ObjectNode data = object();
        data.put("success", true);
        data.put("message", message);
        return data;
    }

    ObjectNode caseEntry(int id) {
        ObjectNode entry = BackendState.caseEntry(org, id);
        if (entry == null) {
            throw new ApiError(404, "40401", "Case not found", "id");
        }
        return entry;
    }

    ObjectNode openCaseEntry(int id) {
        ObjectNode entry = caseEntry(id);
        if (entry.path("case").path("isClosed").asBoolean()) {
            throw new ApiError(400, "40010", "This case is already closed", "id");
        }
        return entry;
    }

    ObjectNode contactEntry(String userID) {
        ObjectNode entry = BackendState.contact(org, userID);
        if (entry == null) {
            throw new ApiError(404, "40402", "Contact not found", "userID");
        }
        return entry;
    }

    ObjectNode topic(int id, String field) {
        ObjectNode topic = BackendState.topic(org, id);
        if (topic == null) {
            throw new ApiError(404, "40403", "Topic not found", field);
        }
        return topic;
    }

    ObjectNode channelEntry(int id, String medium) {
        ObjectNode entry = BackendState.channel(org, id);
        if (entry == null || !medium.equals(entry.path("medium").asText())) {
            throw new ApiError(404, "40404", "Channel not found", "channelID");
        }
        return entry;
    }

    /**
     * Appends an entry to the case's action history (CaseLogModel).
     */
    void log(ObjectNode caseEntry, String eventType, String text) {
        ObjectNode log = BackendState.list(caseEntry, "logs").addObject();
        log.put("eventType", eventType);
        log.put("text", text);
        log.put("triggerBy", "agent");
        log.put("triggerAgentAccountID", me());
        log.put("triggerChatbotID", 0);
        log.put("createdTime", now);
        ((ObjectNode) caseEntry.get("case")).put("updatedTime", now);
    }
}
