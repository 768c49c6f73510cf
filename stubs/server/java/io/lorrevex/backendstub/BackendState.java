// Stand-in for the OneTalk backend's data store: the seed JSON held in memory as Jackson nodes, with
// the lookups, id counters, issued tokens and model-shaped views that the calls read and change.
package io.lorrevex.backendstub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BackendState {

    static final ObjectMapper JSON = new ObjectMapper();

    static final long ACCESS_TOKEN_LIFETIME = 24L * 60 * 60 * 1000;
    static final long REFRESH_TOKEN_LIFETIME = 30L * 24 * 60 * 60 * 1000;

    /**
     * An error answered in the envelope: HTTP status, error code, message and the request field
     * it concerns.
     */
    public static class ApiError extends RuntimeException {
        final int status;
        final String code;
        final String field;

        ApiError(int status, String code, String message) {
            this(status, code, message, "");
        }

        ApiError(int status, String code, String message, String field) {
            super(message);
            this.status = status;
            this.code = code;
            this.field = field;
        }
    }

    /**
     * A token and the account it was issued to; an access token knows its refresh token and the
     * other way round, so logout and refresh end both.
     */
    static class Token {
        final String value;
        final String accountId;
        long expiry;
        String pair;

        Token(String value, String accountId, long expiry) {
            this.value = value;
            this.accountId = accountId;
            this.expiry = expiry;
        }
    }

    private final ObjectNode root;
    final Map<String, Token> accessTokens = new HashMap<>();
    final Map<String, Token> refreshTokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    BackendState(ObjectNode root) {
        this.root = root;
    }

    static BackendState load(String seedPath) throws IOException {
        return new BackendState((ObjectNode) JSON.readTree(new File(seedPath)));
    }

    /**
     * The whole state in seed form, for tests that check what a call changed.
     */
    public ObjectNode root() {
        return root;
    }

    // ---- lookups ----

    ArrayNode accounts() {
        return (ArrayNode) root.get("accounts");
    }

    ArrayNode organizations() {
        return (ArrayNode) root.get("organizations");
    }

    public ObjectNode accountByEmail(String email) {
        for (JsonNode entry : accounts()) {
            if (entry.path("account").path("email").asText().equalsIgnoreCase(email == null ? "" : email.trim())) {
                return (ObjectNode) entry;
            }
        }
        return null;
    }

    public ObjectNode accountById(String id) {
        for (JsonNode entry : accounts()) {
            if (entry.path("account").path("id").asText().equals(id)) {
                return (ObjectNode) entry;
            }
        }
        return null;
    }

    public ObjectNode organization(String orgId) {
        for (JsonNode entry : organizations()) {
            if (entry.path("organization").path("id").asText().equals(orgId)) {
                return (ObjectNode) entry;
            }
        }
        return null;
    }

    static ObjectNode membership(ObjectNode org, String accountId) {
        return findBy(list(org, "memberships"), "accountID", accountId);
    }

    public static ObjectNode agent(ObjectNode org, int accountId) {
        for (JsonNode entry : list(org, "agents")) {
            if (entry.path("agent").path("accountID").asInt() == accountId) {
                return (ObjectNode) entry;
            }
        }
        return null;
    }

    static ObjectNode topic(ObjectNode org, int id) {
        return findBy(list(org, "topics"), "id", id);
    }

    public static ObjectNode caseEntry(ObjectNode org, int id) {
        for (JsonNode entry : list(org, "cases")) {
            if (entry.path("case").path("id").asInt() == id) {
                return (ObjectNode) entry;
            }
        }
        return null;
    }

    public static ObjectNode contact(ObjectNode org, String userID) {
        for (JsonNode entry : list(org, "contacts")) {
            if (entry.path("user").path("userID").asText().equals(userID)) {
                return (ObjectNode) entry;
            }
        }
        return null;
    }

    static ObjectNode contactByPhone(ObjectNode org, String phone) {
        for (JsonNode entry : list(org, "contacts")) {
            if (!phone.isEmpty() && entry.path("user").path("phone").asText().equals(phone)) {
                return (ObjectNode) entry;
            }
        }
        return null;
    }

    static ObjectNode channel(ObjectNode org, int id) {
        for (JsonNode entry : list(org, "channels")) {
            if (entry.path("channel").path("id").asInt() == id) {
                return (ObjectNode) entry;
            }
        }
        return null;
    }

    static ObjectNode label(ObjectNode org, int id) {
        return findBy(list(org, "caseLabels"), "id", id);
    }

    static ObjectNode segment(ObjectNode org, long id) {
        for (JsonNode segment : list(org, "segments")) {
            if (segment.path("id").asLong() == id) {
                return (ObjectNode) segment;
            }
        }
        return null;
    }

    static ArrayNode list(ObjectNode node, String name) {
        JsonNode list = node.get(name);
        if (!(list instanceof ArrayNode)) {
            return node.putArray(name);
        }
        return (ArrayNode) list;
    }

    static ObjectNode findBy(ArrayNode list, String key, Object value) {
        for (JsonNode entry : list) {
            if (entry.path(key).asText().equals(String.valueOf(value))) {
                return (ObjectNode) entry;
            }
        }
        return null;
    }

    static boolean contains(JsonNode array, long value) {
        for (JsonNode item : array) {
            if (item.asLong() == value) {
                return true;
            }
        }
        return false;
    }

    static void remove(ArrayNode array, long value) {
        Iterator<JsonNode> items = array.elements();
        while (items.hasNext()) {
            if (items.next().asLong() == value) {
                items.remove();
            }
        }
    }

    /**
     * The next free id of a list: one more than the largest id among the items found at the given
     * path of each entry.
     */
    static long nextId(ArrayNode entries, String path) {
        long max = 0;
        for (JsonNode entry : entries) {
            JsonNode node = entry;
            for (String part : path.split("\\.")) {
                node = node.path(part);
            }
            max = Math.max(max, node.asLong());
        }
        return max + 1;
    }

    // ---- tokens ----

    String randomToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    Token[] issueTokens(String accountId, long now) {
        Token access = new Token(randomToken(), accountId, now + ACCESS_TOKEN_LIFETIME);
        Token refresh = new Token(randomToken(), accountId, now + REFRESH_TOKEN_LIFETIME);
        access.pair = refresh.value;
        refresh.pair = access.value;
        accessTokens.put(access.value, access);
        refreshTokens.put(refresh.value, refresh);
        return new Token[]{access, refresh};
    }

    void revoke(Token access) {
        accessTokens.remove(access.value);
        refreshTokens.remove(access.pair);
    }

    // ---- model-shaped views ----

    static ObjectNode copy(JsonNode node) {
        return node == null || node.isMissingNode() || node.isNull() ? JSON.createObjectNode() : ((ObjectNode) node).deepCopy();
    }

    /**
     * A case as CaseModel: the stored case with every field present and the names of its contact,
     * topic, agent and channel read from their current state.
     */
    static ObjectNode caseView(ObjectNode org, ObjectNode entry) {
        ObjectNode stored = (ObjectNode) entry.get("case");
        ObjectNode view = emptyCase();
        view.setAll(stored.deepCopy());
        ObjectNode contact = contact(org, stored.path("userID").asText());
        if (contact != null) {
            JsonNode user = contact.get("user");
            view.put("userFullName", user.path("fullName").asText(""));
            view.put("userAlias", user.path("alias").asText(""));
            view.put("userEmail", user.path("email").asText(""));
            view.put("userPhone", user.path("phone").asText(""));
        }
        ObjectNode topic = topic(org, stored.path("topicID").asInt());
        view.put("topicName", topic == null ? "" : topic.path("name").asText(""));
        ObjectNode agent = agent(org, stored.path("agentAccountID").asInt());
        view.put("agentFullName", agent == null ? "" : agent.path("agent").path("accountName").asText(""));
        ObjectNode channel = channel(org, stored.path("mediumChannelID").asInt());
        if (channel != null) {
            view.put("mediumChannelName", channel.path("channel").path("accountName").asText(""));
        }
        view.put("lorreVexXCRoomID", "case:" + stored.path("id").asInt());
        view.set("lorreVexRoom", roomView(org, entry, view));
        return view;
    }

    /**
     * The case's chat room as LorreVexRoom: the last message of its chat (the newest agent message,
     * else the customer's first message) with its room, and the unread count the seed gives, which
     * an agent message clears.
     */
    static ObjectNode roomView(ObjectNode org, ObjectNode entry, ObjectNode view) {
        ArrayNode messages = list(entry, "messages");
        JsonNode last = messages.size() == 0 ? null : messages.get(messages.size() - 1);
        String localId = last == null ? "" : last.path("localID").asText("");
        if (localId.isEmpty()) {
            localId = "case-" + view.path("id").asInt() + "-" + messages.size();
        }
        ObjectNode message = JSON.createObjectNode();
        message.put("messageID", localId);
        message.put("localID", localId);
        String type = last == null ? "text" : last.path("messageType").asText("text");
        message.put("type", "image".equals(type) ? 1002 : "video".equals(type) ? 1003 : "file".equals(type) ? 1004 : 1001);
        message.put("body", last == null ? view.path("firstMessage").asText("") : last.path("body").asText(""));
        message.put("created", last == null ? view.path("createdTime").asLong() : last.path("createdTime").asLong());
        if (last != null && message.path("type").asInt() != 1001) {
            message.putObject("data").put("url", last.path("body").asText(""))
                    .put("fileName", last.path("filename").asText("")).put("caption", last.path("caption").asText(""));
        }
        ObjectNode room = message.putObject("room");
        room.put("roomID", "room-" + view.path("id").asInt());
        room.put("xcRoomID", view.path("lorreVexXCRoomID").asText());
        room.put("name", view.path("userFullName").asText(""));
        room.put("type", 2);
        ObjectNode user = message.putObject("user");
        user.put("userID", last == null ? view.path("userID").asText("") : "agent-" + last.path("agentAccountID").asInt());
        ObjectNode agent = last == null ? null : agent(org, last.path("agentAccountID").asInt());
        user.put("fullname", last == null ? view.path("userFullName").asText("")
                : agent == null ? "" : agent.path("agent").path("accountName").asText(""));
        ObjectNode lorreVexRoom = JSON.createObjectNode();
        lorreVexRoom.set("lastMessage", message);
        lorreVexRoom.put("unreadCount", last == null ? entry.path("unreadCount").asInt(0) : 0);
        return lorreVexRoom;
    }

    static ObjectNode emptyCase() {
        ObjectNode view = JSON.createObjectNode();
        for (String key : new String[]{"stringID", "userID", "userFullName", "userAlias", "userEmail", "userPhone",
                "topicName", "assigneeType", "chatbotName", "agentFullName", "lorreVexXCRoomID", "medium",
                "mediumChannelName", "firstMessage", "firstResponseAgentFullName", "agentRemark"}) {
            view.put(key, "");
        }
        for (String key : new String[]{"id", "topicID", "agentAccountID", "mediumChannelID",
                "firstResponseAgentAccountID", "creatorAgentAccountID"}) {
            view.put(key, 0);
        }
        for (String key : new String[]{"chatbotID", "firstResponseTime", "closedTime", "firstUserReplyTime",
                "counterStartTime", "createdTime", "updatedTime", "deletedTime"}) {
            view.put(key, 0L);
        }
        view.put("isClosed", false);
        view.put("isCreatedByAgent", false);
        view.put("isJunk", false);
        view.putArray("labelIDs");
        return view;
    }

    /**
     * A contact as UserModel, with its case counts read from the cases.
     */
    static ObjectNode contactView(ObjectNode org, ObjectNode entry) {
        ObjectNode view = copy(entry.get("user"));
        int total = 0;
        int open = 0;
        ObjectNode last = null;
        for (JsonNode c : list(org, "cases")) {
            JsonNode stored = c.get("case");
            if (stored.path("userID").asText().equals(view.path("userID").asText())) {
                total++;
                open += stored.path("isClosed").asBoolean() ? 0 : 1;
                if (last == null || stored.path("createdTime").asLong() > last.path("createdTime").asLong()) {
                    last = (ObjectNode) stored;
                }
            }
        }
        view.put("totalCases", total);
        view.put("totalOpenCases", open);
        view.put("lastCaseID", last == null ? 0 : last.path("id").asInt());
        view.put("lastCaseTime", last == null ? 0L : last.path("createdTime").asLong());
        String phone = view.path("phone").asText("");
        view.put("maskedPhone", phone.length() > 6
                ? phone.substring(0, 4) + "*".repeat(phone.length() - 7) + phone.substring(phone.length() - 3) : phone);
        return view;
    }

    static ObjectNode topicView(ObjectNode org, JsonNode topic) {
        ObjectNode view = copy(topic);
        int agents = 0;
        for (JsonNode agent : list(org, "agents")) {
            if (contains(agent.path("topicIDs"), topic.path("id").asInt())) {
                agents++;
            }
        }
        view.put("totalAgents", agents);
        return view;
    }

    static ArrayNode topicViews(ObjectNode org, JsonNode topicIds) {
        ArrayNode topics = JSON.createArrayNode();
        for (JsonNode topic : list(org, "topics")) {
            if (topicIds == null || contains(topicIds, topic.path("id").asInt())) {
                topics.add(topicView(org, topic));
            }
        }
        return topics;
    }

    static ObjectNode channelView(ObjectNode org, ObjectNode entry) {
        ObjectNode view = copy(entry.get("channel"));
        view.set("topics", topicViews(org, entry.path("topicIDs")));
        return view;
    }

    static ObjectNode segmentView(ObjectNode org, JsonNode segment) {
        ObjectNode view = copy(segment);
        int users = 0;
        for (JsonNode contact : list(org, "contacts")) {
            if (contains(contact.path("segmentIDs"), segment.path("id").asLong())) {
                users++;
            }
        }
        view.put("totalUsers", users);
        return view;
    }

    /**
     * The agent's clock as ClockStatusModel; clockInDuration is the worked time in seconds, that
     * is the time since clock-in without the paused spans.
     */
    static ObjectNode clockView(ObjectNode agent, long now) {
        JsonNode clock = agent.path("clock");
        String state = clock.path("clockState").asText("off");
        long clockInTime = clock.path("clockInTime").asLong(0);
        long paused = clock.path("pausedMillis").asLong(0);
        if ("paused".equals(state)) {
            paused += now - clock.path("pauseStartTime").asLong(now);
        }
        ObjectNode view = JSON.createObjectNode();
        view.put("clockState", state);
        view.put("clockInTime", clockInTime);
        view.put("clockInDuration", "off".equals(state) || clockInTime == 0 ? 0L : Math.max(0L, (now - clockInTime - paused) / 1000));
        return view;
    }

    static List<ObjectNode> objects(ArrayNode array) {
        List<ObjectNode> items = new ArrayList<>();
        for (JsonNode item : array) {
            items.add((ObjectNode) item);
        }
        return items;
    }
}
