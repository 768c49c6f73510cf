// Stand-in for the OneTalk backend's organization calls: project configs with the chat key, chat
// auth tickets, the agent with assigned topics and shift clock (clock in/out, pause, resume),
// topics, agents, quick replies, prices, balance and the SalesTalk catalogue.
package io.lorrevex.backendstub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.lorrevex.backendstub.BackendState.ApiError;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

class OrganizationCalls {

    static JsonNode getProjectConfigs(Call call) {
        return BackendState.copy(call.org.get("projectConfigs"));
    }

    static JsonNode requestLorreVexAuthTicket(Call call) {
        call.agent();
        ObjectNode ticket = BackendState.list(call.org, "tickets").addObject();
        ticket.put("ticket", call.state.randomToken());
        ticket.put("accountID", call.accountId());
        ticket.put("issuedTime", call.now);
        ObjectNode data = Call.object();
        data.put("ticket", ticket.path("ticket").asText());
        return data;
    }

    static JsonNode getAgentDetailAndStatus(Call call) {
        ObjectNode agent = call.agent();
        ObjectNode data = Call.object();
        data.set("agent", BackendState.copy(agent.get("agent")));
        data.set("topics", BackendState.topicViews(call.org, agent.path("topicIDs")));
        data.set("clock", BackendState.clockView(agent, call.now));
        return data;
    }

    // ---- shift clock ----

    static JsonNode clockIn(Call call) {
        ObjectNode agent = call.agent();
        ObjectNode clock = clock(agent);
        if (!"off".equals(clock.path("clockState").asText("off"))) {
            return clockAnswer(agent, call, false, "You have already clocked in");
        }
        boolean away = call.flag("startAsAway");
        clock.put("clockState", away ? "paused" : "started");
        clock.put("clockInTime", call.now);
        clock.put("pausedMillis", 0L);
        clock.put("pauseStartTime", away ? call.now : 0L);
        return clockAnswer(agent, call, true, away ? "Clocked in as away" : "Clocked in");
    }

    static JsonNode clockOut(Call call) {
        ObjectNode agent = call.agent();
        ObjectNode clock = clock(agent);
        if ("off".equals(clock.path("clockState").asText("off"))) {
            return clockAnswer(agent, call, false, "You have not clocked in");
        }
        clock.put("clockState", "off");
        clock.put("clockInTime", 0L);
        clock.put("pausedMillis", 0L);
        clock.put("pauseStartTime", 0L);
        return clockAnswer(agent, call, true, "Clocked out");
    }

    static JsonNode pauseClock(Call call) {
        ObjectNode agent = call.agent();
        ObjectNode clock = clock(agent);
        if (!"started".equals(clock.path("clockState").asText())) {
            return clockAnswer(agent, call, false, "The timer is not running");
        }
        clock.put("clockState", "paused");
        clock.put("pauseStartTime", call.now);
        return clockAnswer(agent, call, true, "Timer paused");
    }

    static JsonNode resumeClock(Call call) {
        ObjectNode agent = call.agent();
        ObjectNode clock = clock(agent);
        if (!"paused".equals(clock.path("clockState").asText())) {
            return clockAnswer(agent, call, false, "The timer is not paused");
        }
        clock.put("clockState", "started");
        clock.put("pausedMillis", clock.path("pausedMillis").asLong(0) + call.now - clock.path("pauseStartTime").asLong(call.now));
        clock.put("pauseStartTime", 0L);
        return clockAnswer(agent, call, true, "Timer resumed");
    }

    private static ObjectNode clock(ObjectNode agent) {
        JsonNode clock = agent.get("clock");
        return clock instanceof ObjectNode ? (ObjectNode) clock : agent.putObject("clock");
    }

    private static JsonNode clockAnswer(ObjectNode agent, Call call, boolean success, String message) {
        ObjectNode data = Call.object();
        data.put("success", success);
        data.put("message", message);
        data.put("clockState", BackendState.clockView(agent, call.now).path("clockState").asText());
        return data;
    }

    // ---- topics, agents, quick replies, prices ----

    static JsonNode getTopicList(Call call) {
        ObjectNode data = Call.object();
        data.set("topics", BackendState.topicViews(call.org, null));
        return data;
    }

    static JsonNode getTopicDetails(Call call) {
        ObjectNode topic = call.topic(call.integer("id"), "id");
        ObjectNode data = Call.object();
        data.set("topic", BackendState.topicView(call.org, topic));
        data.set("agents", agents(call, topic.path("id").asInt()));
        return data;
    }

    static JsonNode getAgentList(Call call) {
        int topicId = call.integer("topicID");
        if (topicId != 0) {
            call.topic(topicId, "topicID");
        }
        ObjectNode data = Call.object();
        data.set("agents", agents(call, topicId));
        return data;
    }

    private static ArrayNode agents(Call call, int topicId) {
        ArrayNode agents = Call.array();
        for (JsonNode agent : BackendState.list(call.org, "agents")) {
            if (topicId == 0 || BackendState.contains(agent.path("topicIDs"), topicId)) {
                agents.add(BackendState.copy(agent.get("agent")));
            }
        }
        return agents;
    }

    static JsonNode getQuickReplyList(Call call) {
        ArrayNode general = Call.array();
        ArrayNode personal = Call.array();
        for (JsonNode reply : BackendState.list(call.org, "quickReplies")) {
            int owner = reply.path("ownerAccountID").asInt();
            if (owner == 0) {
                general.add(BackendState.copy(reply.get("item")));
            } else if (owner == call.me()) {
                personal.add(BackendState.copy(reply.get("item")));
            }
        }
        ObjectNode data = Call.object();
        data.set("general", general);
        data.set("personal", personal);
        return data;
    }

    static JsonNode getPriceList(Call call) {
        ObjectNode data = Call.object();
        data.set("whatsapp", BackendState.list(call.org, "whatsappPrices").deepCopy());
        return data;
    }

    static JsonNode getCurrentBalance(Call call) {
        ObjectNode data = Call.object();
        data.set("balances", BackendState.list(call.org, "balances").deepCopy());
        return data;
    }

    // ---- SalesTalk ----

    private static ObjectNode salesTalk(Call call) {
        JsonNode salesTalk = call.org.get("salesTalk");
        return salesTalk instanceof ObjectNode ? (ObjectNode) salesTalk : call.org.putObject("salesTalk");
    }

    private static ObjectNode connectedSalesTalk(Call call) {
        ObjectNode salesTalk = salesTalk(call);
        if ("error".equals(salesTalk.path("status").asText())) {
            throw new ApiError(503, "50301", salesTalk.path("error").asText("SalesTalk store is unavailable"));
        }
        if (!"connected".equals(salesTalk.path("status").asText())) {
            throw new ApiError(403, "40307", "SalesTalk is not connected to this organization");
        }
        return salesTalk;
    }

    static JsonNode getSalesTalkStatus(Call call) {
        ObjectNode salesTalk = salesTalk(call);
        ObjectNode data = Call.object();
        data.put("status", salesTalk.path("status").asText("not_connected"));
        data.put("error", salesTalk.path("error").asText(""));
        return data;
    }

    static JsonNode getSalesTalkCategoryList(Call call) {
        ObjectNode data = Call.object();
        data.set("items", BackendState.list(connectedSalesTalk(call), "categories").deepCopy());
        return data;
    }

    static JsonNode getSalesTalkProductList(Call call) {
        ObjectNode salesTalk = connectedSalesTalk(call);
        String search = call.text("search").trim().toLowerCase(Locale.ROOT);
        String categoryId = call.text("categoryID");
        String sortBy = call.text("sortBy").isEmpty() ? "id" : call.text("sortBy");
        Comparator<JsonNode> order = productOrder(sortBy);
        if ("DESC".equalsIgnoreCase(call.text("sortOrder"))) {
            order = order.reversed();
        }
        List<JsonNode> products = BackendState.objects(BackendState.list(salesTalk, "products")).stream()
                .filter(p -> categoryId.isEmpty() || categoryId.equals(p.path("category").path("id").asText()))
                .filter(p -> search.isEmpty() || p.path("name").asText().toLowerCase(Locale.ROOT).contains(search)
                        || p.path("description").asText().toLowerCase(Locale.ROOT).contains(search))
                .sorted(order)
                .collect(Collectors.toList());
        int pageSize = call.integer("pageSize") > 0 ? call.integer("pageSize") : 20;
        int page = Math.max(1, call.integer("pageNumber"));
        ArrayNode items = Call.array();
        products.stream().skip((long) (page - 1) * pageSize).limit(pageSize).forEach(p -> items.add(p.deepCopy()));
        ObjectNode data = Call.object();
        data.set("items", items);
        data.put("hasMore", (long) page * pageSize < products.size());
        data.put("totalItems", products.size());
        data.put("totalPages", (products.size() + pageSize - 1) / pageSize);
        return data;
    }

    private static Comparator<JsonNode> productOrder(String sortBy) {
        switch (sortBy) {
            case "name":
                return Comparator.comparing(p -> p.path("name").asText().toLowerCase(Locale.ROOT));
            case "category":
                return Comparator.comparing(p -> p.path("category").path("name").asText().toLowerCase(Locale.ROOT));
            case "unitPrice":
                return Comparator.comparingLong(p -> p.path("prices").path(0).path("unitPrice").asLong());
            default:
                return Comparator.comparingLong(p -> p.path("id").asLong());
        }
    }

    static JsonNode getSalesTalkProductDetails(Call call) {
        ObjectNode product = BackendState.findBy(BackendState.list(connectedSalesTalk(call), "products"), "id", call.text("id"));
        if (product == null) {
            throw new ApiError(404, "40405", "Product not found", "id");
        }
        ObjectNode data = Call.object();
        data.set("item", product.deepCopy());
        return data;
    }
}
