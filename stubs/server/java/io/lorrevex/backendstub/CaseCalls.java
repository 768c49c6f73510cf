// Stand-in for the OneTalk backend's case calls: the case lists (open, closed, all, per contact) with
// their filters, case details with the reply check, the action history, resolve, junk, handover,
// take, topic change, first response, notes, agent messages and case labels.
package io.lorrevex.backendstub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.lorrevex.backendstub.BackendState.ApiError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

class CaseCalls {

    static final long REPLY_WINDOW = 24L * 60 * 60 * 1000;

    // ---- lists ----

    static JsonNode getCaseList(Call call) {
        return caseList(call, c -> true);
    }

    static JsonNode getOpenCaseList(Call call) {
        return caseList(call, c -> !c.path("isClosed").asBoolean());
    }

    static JsonNode getClosedCaseList(Call call) {
        return caseList(call, c -> c.path("isClosed").asBoolean());
    }

    /**
     * The cases the agent may see (topics assigned to the agent, or no topic) that pass the
     * GetCaseListRequest filters, newest first, paged after lastID.
     */
    private static JsonNode caseList(Call call, Predicate<JsonNode> state) {
        JsonNode agent = call.agent();
        JsonNode request = call.body;
        boolean byCreatedTime = "created_time".equals(request.path("sortBy").asText());
        List<ObjectNode> cases = new ArrayList<>();
        for (ObjectNode entry : BackendState.objects(BackendState.list(call.org, "cases"))) {
            ObjectNode view = BackendState.caseView(call.org, entry);
            int topicId = view.path("topicID").asInt();
            if ((topicId == 0 || BackendState.contains(agent.path("topicIDs"), topicId))
                    && state.test(view) && matches(call, view, request, byCreatedTime)) {
                cases.add(view);
            }
        }
        String timeKey = byCreatedTime ? "createdTime" : "updatedTime";
        cases.sort(Comparator.<ObjectNode>comparingLong(c -> c.path(timeKey).asLong())
                .thenComparingInt(c -> c.path("id").asInt()).reversed());
        int lastId = request.path("lastID").asInt(0);
        int start = 0;
        if (lastId > 0) {
            for (int i = 0; i < cases.size(); i++) {
                if (cases.get(i).path("id").asInt() == lastId) {
                    start = i + 1;
                }
            }
        }
        int pageSize = request.path("pageSize").asInt(50) > 0 ? request.path("pageSize").asInt(50) : 50;
        return page(cases, start, pageSize);
    }

    private static ObjectNode page(List<ObjectNode> cases, int start, int pageSize) {
        ArrayNode items = Call.array();
        for (int i = start; i < Math.min(cases.size(), start + pageSize); i++) {
            items.add(cases.get(i));
        }
        ObjectNode data = Call.object();
        data.set("cases", items);
        data.put("totalCases", cases.size());
        data.put("totalPages", (cases.size() + pageSize - 1) / pageSize);
        data.put("hasMore", start + pageSize < cases.size());
        return data;
    }

    private static boolean matches(Call call, ObjectNode c, JsonNode request, boolean byCreatedTime) {
        int topicId = request.path("topicID").asInt(0);
        if (topicId != 0 && c.path("topicID").asInt() != topicId) {
            return false;
        }
        int agentId = request.path("agentAccountID").asInt(0);
        if (agentId != 0 && c.path("agentAccountID").asInt() != agentId) {
            return false;
        }
        int assignee = c.path("agentAccountID").asInt();
        boolean chatbot = "chatbot".equals(c.path("assigneeType").asText());
        switch (request.path("assignmentStatus").asText("")) {
            case "self":
                if (assignee != call.me()) return false;
                break;
            case "others":
                if (assignee == 0 || assignee == call.me()) return false;
                break;
            case "unassigned":
                if (assignee != 0 || chatbot) return false;
                break;
            case "chatbot":
                if (!chatbot) return false;
                break;
            default:
                break;
        }
        JsonNode mediums = request.path("mediums");
        if (mediums.size() > 0) {
            boolean found = false;
            for (JsonNode medium : mediums) {
                found |= medium.asText().equals(c.path("medium").asText());
            }
            if (!found) return false;
        }
        JsonNode labels = request.path("labelIDs");
        if (labels.size() > 0) {
            boolean found = false;
            for (JsonNode label : labels) {
                found |= BackendState.contains(c.path("labelIDs"), label.asLong());
            }
            if (!found) return false;
        }
        String junk = request.path("junkStatus").asText("");
        if ("junk".equals(junk) && !c.path("isJunk").asBoolean()
                || "not_junk".equals(junk) && c.path("isJunk").asBoolean()) {
            return false;
        }
        String search = request.path("search").asText("").trim().toLowerCase(Locale.ROOT);
        if (!search.isEmpty()) {
            boolean found = false;
            for (String key : new String[]{"id", "stringID", "userFullName", "userAlias", "userEmail", "userPhone", "firstMessage"}) {
                found |= c.path(key).asText().toLowerCase(Locale.ROOT).contains(search);
            }
            if (!found) return false;
        }
        long time = byCreatedTime || !c.path("isClosed").asBoolean() ? c.path("createdTime").asLong() : c.path("closedTime").asLong();
        long start = day(request.path("startDate").asText(""));
        long end = day(request.path("endDate").asText(""));
        return (start == 0 || time >= start) && (end == 0 || time < end + 24L * 60 * 60 * 1000);
    }

    private static long day(String date) {
        if (date.isEmpty()) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(date).getTime();
        } catch (ParseException e) {
            throw new ApiError(400, "40001", "Dates are written as yyyy-MM-dd", "startDate");
        }
    }

    static JsonNode getUserCaseHistory(Call call) {
        String userId = call.required("userID");
        List<ObjectNode> cases = userCases(call, userId);
        int pageSize = call.integer("pageSize") > 0 ? call.integer("pageSize") : 100;
        int page = Math.max(1, call.integer("pageNumber"));
        return page(cases, (page - 1) * pageSize, pageSize);
    }

    private static List<ObjectNode> userCases(Call call, String userId) {
        List<ObjectNode> cases = new ArrayList<>();
        for (ObjectNode entry : BackendState.objects(BackendState.list(call.org, "cases"))) {
            if (entry.path("case").path("userID").asText().equals(userId)) {
                cases.add(BackendState.caseView(call.org, entry));
            }
        }
        cases.sort(Comparator.<ObjectNode>comparingLong(c -> c.path("createdTime").asLong()).reversed());
        return cases;
    }

    // ---- details ----

    static JsonNode getCaseDetails(Call call) {
        return details(call, call.caseEntry(call.integer("id")));
    }

    /**
     * GetCaseDetailResponse: the case, whether the caller may reply and why not, the contact,
     * the contact's segments and cases.
     */
    static ObjectNode details(Call call, ObjectNode entry) {
        ObjectNode data = Call.object();
        data.set("case", BackendState.caseView(call.org, entry));
        String[] blocking = blocking(call, entry);
        data.put("canReply", blocking == null);
        data.put("blockingReason", blocking == null ? "" : blocking[0]);
        data.put("blockingMessage", blocking == null ? "" : blocking[1]);
        String userId = entry.path("case").path("userID").asText();
        ObjectNode contact = BackendState.contact(call.org, userId);
        if (contact != null) {
            data.set("user", BackendState.contactView(call.org, contact));
            ArrayNode segments = data.putArray("userSegments");
            for (JsonNode segment : BackendState.list(call.org, "segments")) {
                if (BackendState.contains(contact.path("segmentIDs"), segment.path("id").asLong())) {
                    segments.add(BackendState.segmentView(call.org, segment));
                }
            }
        }
        ArrayNode cases = data.putArray("userCases");
        userCases(call, userId).forEach(cases::add);
        return data;
    }

    /**
     * Why the caller may not reply in the case (reason and message), or null when the caller may.
     */
    static String[] blocking(Call call, ObjectNode entry) {
        JsonNode c = entry.get("case");
        if (c.path("isClosed").asBoolean()) {
            return new String[]{"case_closed", "This case has been resolved"};
        }
        if (c.path("agentAccountID").asInt() != call.me()) {
            return new String[]{"agent_not_assigned", "This case is not assigned to you"};
        }
        String medium = c.path("medium").asText();
        if (medium.startsWith("whatsapp")) {
            ObjectNode channel = BackendState.channel(call.org, c.path("mediumChannelID").asInt());
            if (channel == null) {
                return new String[]{"channel_not_found", "The channel of this case no longer exists"};
            }
            if (channel.path("channel").path("isSuspended").asBoolean()) {
                return new String[]{"channel_suspended", "The channel of this case is suspended"};
            }
            if (!channel.path("channel").path("isEnabled").asBoolean(true)) {
                return new String[]{"channel_disabled", "The channel of this case is disabled"};
            }
        }
        if ("whatsappba".equals(medium) && call.now - entry.path("lastUserMessageTime").asLong(call.now) > REPLY_WINDOW) {
            return new String[]{"reply_hours_exceeded",
                    "More than 24 hours have passed since the customer's last message, reply with a template message"};
        }
        return null;
    }

    static JsonNode getCaseLog(Call call) {
        ObjectNode data = Call.object();
        data.set("items", BackendState.list(call.caseEntry(call.integer("id")), "logs").deepCopy());
        return data;
    }

    // ---- actions ----

    static JsonNode closeCase(Call call) {
        close(call, call.openCaseEntry(call.integer("id")), call.flag("sendClosingMessage"));
        return Call.success("The case has been resolved");
    }

    static JsonNode closeMultipleCases(Call call) {
        ArrayNode closed = Call.array();
        for (JsonNode id : call.body.path("ids")) {
            ObjectNode entry = BackendState.caseEntry(call.org, id.asInt());
            if (entry != null && !entry.path("case").path("isClosed").asBoolean()) {
                close(call, entry, call.flag("sendClosingMessage"));
                closed.add(id.asInt());
            }
        }
        ObjectNode data = Call.object();
        data.set("closedIDs", closed);
        data.put("message", closed.size() + " case(s) resolved");
        return data;
    }

    static void close(Call call, ObjectNode entry, boolean sendClosingMessage) {
        ObjectNode c = (ObjectNode) entry.get("case");
        c.put("isClosed", true);
        c.put("closedTime", call.now);
        call.log(entry, "case_closed", "Case resolved by " + call.myName());
        if (sendClosingMessage) {
            addMessage(call, entry, "", call.org.path("closingMessage").asText("This case has been resolved"), "text", "", "", "");
        }
    }

    static JsonNode updateJunkStatus(Call call) {
        ObjectNode entry = call.caseEntry(call.integer("id"));
        setJunk(call, entry, call.flag("isJunk"));
        return details(call, entry);
    }

    static JsonNode updateMultipleJunkStatus(Call call) {
        ArrayNode updated = Call.array();
        JsonNode isJunk = call.body.path("isJunk");
        for (JsonNode item : call.body.path("cases")) {
            ObjectNode entry = BackendState.caseEntry(call.org, item.path("id").asInt());
            if (entry == null) {
                continue;
            }
            setJunk(call, entry, isJunk.isBoolean() ? isJunk.asBoolean() : item.path("isJunk").asBoolean());
            if (call.flag("closeSelectedCases") && !entry.path("case").path("isClosed").asBoolean()) {
                close(call, entry, false);
            }
            updated.add(item.path("id").asInt());
        }
        ObjectNode data = Call.object();
        data.set("updatedIDs", updated);
        data.put("message", updated.size() + " case(s) updated");
        return data;
    }

    private static void setJunk(Call call, ObjectNode entry, boolean junk) {
        ((ObjectNode) entry.get("case")).put("isJunk", junk);
        call.log(entry, "junk_status_changed", (junk ? "Marked as junk by " : "Marked as not junk by ") + call.myName());
    }

    static JsonNode handoverCase(Call call) {
        ObjectNode entry = call.openCaseEntry(call.integer("id"));
        if (!call.org.path("projectConfigs").path("inboxConfigs").path("allowHandoverCase").asBoolean()) {
            throw new ApiError(403, "40304", "Handing over cases is not allowed in this organization");
        }
        ObjectNode c = (ObjectNode) entry.get("case");
        int topicId = call.integer("topicID") != 0 ? call.integer("topicID") : c.path("topicID").asInt();
        call.topic(topicId, "topicID");
        int agentId = call.integer("agentAccountID");
        ObjectNode agent = BackendState.agent(call.org, agentId);
        if (agent == null) {
            throw new ApiError(404, "40406", "Agent not found", "agentAccountID");
        }
        if (!BackendState.contains(agent.path("topicIDs"), topicId)) {
            throw new ApiError(400, "40011", "The agent is not assigned to this topic", "agentAccountID");
        }
        c.put("topicID", topicId);
        assign(c, agentId);
        call.log(entry, "case_handed_over", "Case handed over to " + agent.path("agent").path("accountName").asText()
                + " by " + call.myName());
        return details(call, entry);
    }

    static JsonNode takeCaseAsAgent(Call call) {
        ObjectNode entry = call.openCaseEntry(call.integer("id"));
        ObjectNode agent = call.agent();
        ObjectNode c = (ObjectNode) entry.get("case");
        if (c.path("topicID").asInt() != 0 && !BackendState.contains(agent.path("topicIDs"), c.path("topicID").asInt())) {
            throw new ApiError(403, "40305", "This case is outside your assigned topics", "id");
        }
        assign(c, call.me());
        call.log(entry, "case_taken", "Case taken by " + call.myName());
        return details(call, entry);
    }

    private static void assign(ObjectNode c, int agentId) {
        c.put("agentAccountID", agentId);
        c.put("assigneeType", agentId == 0 ? "" : "agent");
        if (agentId != 0) {
            c.put("chatbotID", 0L);
            c.put("chatbotName", "");
        }
    }

    static JsonNode updateCaseTopic(Call call) {
        ObjectNode entry = call.openCaseEntry(call.integer("id"));
        ObjectNode topic = call.topic(call.integer("topicID"), "topicID");
        ObjectNode c = (ObjectNode) entry.get("case");
        c.put("topicID", topic.path("id").asInt());
        ObjectNode agent = BackendState.agent(call.org, c.path("agentAccountID").asInt());
        if (agent != null && !BackendState.contains(agent.path("topicIDs"), topic.path("id").asInt())) {
            assign(c, 0);
        }
        call.log(entry, "topic_changed", "Topic changed to " + topic.path("name").asText() + " by " + call.myName());
        ObjectNode data = Call.success("The topic has been changed");
        data.set("case", BackendState.caseView(call.org, entry));
        return data;
    }

    static JsonNode setFirstResponse(Call call) {
        ObjectNode entry = call.caseEntry(call.integer("id"));
        ObjectNode c = (ObjectNode) entry.get("case");
        if (c.path("firstResponseTime").asLong() == 0) {
            c.put("firstResponseTime", call.now);
            c.put("firstResponseAgentAccountID", call.me());
            c.put("firstResponseAgentFullName", call.myName());
        }
        ObjectNode data = Call.object();
        data.set("case", BackendState.caseView(call.org, entry));
        return data;
    }

    static JsonNode setCaseRemarks(Call call) {
        ObjectNode entry = call.caseEntry(call.integer("id"));
        ((ObjectNode) entry.get("case")).put("agentRemark", call.text("agentRemark"));
        call.log(entry, "remark_updated", "Case notes updated by " + call.myName());
        return Call.success("Case notes updated");
    }

    static JsonNode sendMessage(Call call) {
        ObjectNode entry = call.caseEntry(call.integer("id"));
        String[] blocking = blocking(call, entry);
        ObjectNode data = Call.object();
        if (blocking != null) {
            data.put("success", false);
            data.put("message", blocking[1]);
            data.put("reason", blocking[0]);
            return data;
        }
        addMessage(call, entry, call.text("localID"), call.text("body"), call.text("messageType"),
                call.text("filename"), call.text("caption"), call.text("replyToLocalID"));
        data.put("success", true);
        data.put("message", "Message sent");
        data.put("reason", "");
        return data;
    }

    /**
     * Keeps an agent message of the case in its "messages" list.
     */
    static void addMessage(Call call, ObjectNode entry, String localId, String body, String type,
                           String filename, String caption, String replyTo) {
        ObjectNode message = BackendState.list(entry, "messages").addObject();
        message.put("localID", localId);
        message.put("body", body);
        message.put("messageType", type.isEmpty() ? "text" : type);
        message.put("filename", filename);
        message.put("caption", caption);
        message.put("replyToLocalID", replyTo);
        message.put("agentAccountID", call.me());
        message.put("createdTime", call.now);
        ((ObjectNode) entry.get("case")).put("updatedTime", call.now);
    }

    // ---- labels ----

    static JsonNode getCaseLabelList(Call call) {
        String search = call.text("search").trim().toLowerCase(Locale.ROOT);
        ArrayNode labels = Call.array();
        BackendState.objects(BackendState.list(call.org, "caseLabels")).stream()
                .filter(l -> l.path("name").asText().toLowerCase(Locale.ROOT).contains(search))
                .sorted(Comparator.comparing(l -> l.path("name").asText().toLowerCase(Locale.ROOT)))
                .forEach(l -> labels.add(l.deepCopy()));
        ObjectNode data = Call.object();
        data.set("configs", BackendState.copy(call.org.path("projectConfigs").get("caseLabelConfigs")));
        data.set("caseLabels", labels);
        return data;
    }

    static JsonNode createCaseLabel(Call call) {
        if (!call.org.path("projectConfigs").path("caseLabelConfigs").path("allowCreateInInbox").asBoolean()) {
            throw new ApiError(403, "40303", "Creating labels from the inbox is not allowed");
        }
        String name = call.required("name");
        ArrayNode labels = BackendState.list(call.org, "caseLabels");
        for (JsonNode label : labels) {
            if (label.path("name").asText().equalsIgnoreCase(name)) {
                throw new ApiError(409, "40901", "A label with this name already exists", "name");
            }
        }
        ObjectNode label = Call.object();
        label.put("id", BackendState.nextId(labels, "id"));
        label.put("name", name);
        label.put("description", call.text("description"));
        label.put("backgroundColor", call.text("backgroundColor"));
        label.put("createdTime", call.now);
        label.put("updatedTime", call.now);
        label.put("deletedTime", 0L);
        labels.add(label);
        ObjectNode data = Call.success("Label created");
        data.set("caseLabel", label.deepCopy());
        return data;
    }

    static JsonNode updateCaseLabels(Call call) {
        ObjectNode entry = call.caseEntry(call.integer("id"));
        ArrayNode caseLabels = BackendState.list((ObjectNode) entry.get("case"), "labelIDs");
        for (JsonNode id : call.body.path("labelIDs")) {
            if (BackendState.label(call.org, id.asInt()) == null) {
                throw new ApiError(404, "40407", "Label not found", "labelIDs");
            }
        }
        for (JsonNode id : call.body.path("labelIDs")) {
            if (!BackendState.contains(caseLabels, id.asInt())) {
                caseLabels.add(id.asInt());
            }
        }
        call.log(entry, "labels_added", "Labels updated by " + call.myName());
        return Call.success("Case labels updated");
    }

    static JsonNode removeCaseLabel(Call call) {
        ObjectNode entry = call.caseEntry(call.integer("id"));
        ArrayNode caseLabels = BackendState.list((ObjectNode) entry.get("case"), "labelIDs");
        for (JsonNode id : call.body.path("labelIDs")) {
            BackendState.remove(caseLabels, id.asInt());
        }
        call.log(entry, "labels_removed", "Labels removed by " + call.myName());
        return Call.success("Case labels removed");
    }
}
