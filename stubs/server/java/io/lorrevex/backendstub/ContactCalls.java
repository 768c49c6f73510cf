// Stand-in for the OneTalk backend's contact calls: contacts with a phone number, contact details,
// alias and remarks, contact segments, and the broadcasts a contact received.
package io.lorrevex.backendstub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.lorrevex.backendstub.BackendState.ApiError;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

class ContactCalls {

    static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    static final Pattern PHONE = Pattern.compile("[0-9]{7,15}");

    static JsonNode getContactWithPhone(Call call) {
        String search = call.text("search").trim().toLowerCase(Locale.ROOT);
        List<ObjectNode> users = BackendState.objects(BackendState.list(call.org, "contacts")).stream()
                .map(c -> BackendState.contactView(call.org, c))
                .filter(u -> !u.path("phone").asText("").isEmpty())
                .filter(u -> search.isEmpty() || matches(u, search, "fullName", "alias", "phone", "email"))
                .sorted(Comparator.comparing(u -> u.path("fullName").asText("").toLowerCase(Locale.ROOT)))
                .collect(Collectors.toList());
        int pageSize = call.integer("pageSize") > 0 ? call.integer("pageSize") : 50;
        int page = Math.max(1, call.integer("pageNumber"));
        ArrayNode items = Call.array();
        users.stream().skip((long) (page - 1) * pageSize).limit(pageSize).forEach(items::add);
        ObjectNode data = Call.object();
        data.put("totalUsers", users.size());
        data.put("hasMore", (long) page * pageSize < users.size());
        data.put("totalPages", (users.size() + pageSize - 1) / pageSize);
        data.set("users", items);
        return data;
    }

    static boolean matches(JsonNode node, String search, String... keys) {
        for (String key : keys) {
            if (node.path(key).asText("").toLowerCase(Locale.ROOT).contains(search)) {
                return true;
            }
        }
        return false;
    }

    static JsonNode editUserDetails(Call call) {
        ObjectNode entry = call.contactEntry(call.text("userID"));
        ObjectNode user = (ObjectNode) entry.get("user");
        String fullName = call.required("fullName");
        String email = call.text("email").trim();
        String phone = call.text("phone").trim();
        if (email.isEmpty() && phone.isEmpty()) {
            throw new ApiError(400, "40001", "Email or phone number is required", "email");
        }
        if (!email.isEmpty() && !EMAIL.matcher(email).matches()) {
            throw new ApiError(400, "40007", "Invalid email address", "email");
        }
        if (!phone.isEmpty() && !PHONE.matcher(phone).matches()) {
            throw new ApiError(400, "40008", "Invalid phone number", "phone");
        }
        String currentPhone = user.path("phone").asText("");
        if (!currentPhone.isEmpty() && !currentPhone.equals(phone)) {
            throw new ApiError(400, "40012", "The phone number of this contact cannot be changed", "phone");
        }
        user.put("fullName", fullName);
        user.put("alias", call.text("alias"));
        user.put("email", email);
        user.put("phone", phone);
        user.put("companyName", call.text("companyName"));
        user.put("jobTitle", call.text("jobTitle"));
        user.put("updatedTime", call.now);
        ObjectNode data = Call.success("Contact details updated");
        data.set("user", BackendState.contactView(call.org, entry));
        return data;
    }

    static JsonNode setAlias(Call call) {
        ObjectNode user = (ObjectNode) call.contactEntry(call.text("userID")).get("user");
        user.put("alias", call.text("alias"));
        user.put("updatedTime", call.now);
        return Call.success("Alias updated");
    }

    static JsonNode setUserRemarks(Call call) {
        ObjectNode user = (ObjectNode) call.contactEntry(call.text("userID")).get("user");
        user.put("agentRemark", call.text("agentRemark"));
        user.put("updatedTime", call.now);
        return Call.success("Contact remarks updated");
    }

    // ---- segments ----

    static JsonNode getUserSegmentList(Call call) {
        String search = call.text("search").trim().toLowerCase(Locale.ROOT);
        List<ObjectNode> segments = BackendState.objects(BackendState.list(call.org, "segments")).stream()
                .filter(s -> s.path("name").asText().toLowerCase(Locale.ROOT).contains(search))
                .sorted(Comparator.comparing(s -> s.path("name").asText().toLowerCase(Locale.ROOT)))
                .map(s -> BackendState.segmentView(call.org, s))
                .collect(Collectors.toList());
        int pageSize = call.integer("pageSize") > 0 ? call.integer("pageSize") : 20;
        int page = Math.max(1, call.integer("pageNumber"));
        ArrayNode items = Call.array();
        segments.stream().skip((long) (page - 1) * pageSize).limit(pageSize).forEach(items::add);
        ObjectNode data = Call.object();
        data.set("segments", items);
        data.put("hasMore", (long) page * pageSize < segments.size());
        data.put("totalItems", segments.size());
        data.put("totalPages", (segments.size() + pageSize - 1) / pageSize);
        return data;
    }

    static JsonNode createUserSegment(Call call) {
        String name = call.required("name");
        ArrayNode segments = BackendState.list(call.org, "segments");
        for (JsonNode segment : segments) {
            if (segment.path("name").asText().equalsIgnoreCase(name)) {
                throw new ApiError(409, "40902", "A segment with this name already exists", "name");
            }
        }
        ObjectNode segment = segments.addObject();
        segment.put("id", BackendState.nextId(segments, "id"));
        segment.put("name", name);
        segment.put("createdTime", call.now);
        segment.put("updatedTime", call.now);
        segment.put("deletedTime", 0L);
        ObjectNode data = Call.success("Segment created");
        data.set("segment", BackendState.segmentView(call.org, segment));
        return data;
    }

    static JsonNode setUserSegments(Call call) {
        ObjectNode entry = call.contactEntry(call.text("userID"));
        ArrayNode ids = Call.array();
        if (!call.flag("clearAll")) {
            for (JsonNode id : call.body.path("segmentIDs")) {
                if (BackendState.segment(call.org, id.asLong()) == null) {
                    throw new ApiError(404, "40408", "Segment not found", "segmentIDs");
                }
                if (!BackendState.contains(ids, id.asLong())) {
                    ids.add(id.asLong());
                }
            }
        }
        entry.set("segmentIDs", ids);
        ((ObjectNode) entry.get("user")).put("updatedTime", call.now);
        return Call.success("Contact segments updated");
    }

    // ---- broadcasts ----

    static JsonNode getUserBroadcastHistory(Call call) {
        String userId = call.required("userID");
        ArrayNode broadcasts = Call.array();
        BackendState.objects(BackendState.list(call.org, "broadcasts")).stream()
                .filter(b -> BackendState.findBy(BackendState.list(b, "recipients"), "userID", userId) != null)
                .sorted(Comparator.<ObjectNode>comparingLong(b -> b.path("broadcast").path("createdTime").asLong()).reversed())
                .forEach(b -> broadcasts.add(broadcastView(call, b)));
        ObjectNode data = Call.object();
        data.set("broadcasts", broadcasts);
        return data;
    }

    static JsonNode getBroadcastDetails(Call call) {
        ObjectNode entry = null;
        for (ObjectNode b : BackendState.objects(BackendState.list(call.org, "broadcasts"))) {
            if (b.path("broadcast").path("id").asLong() == call.number("id")) {
                entry = b;
            }
        }
        if (entry == null) {
            throw new ApiError(404, "40409", "Broadcast not found", "id");
        }
        ArrayNode recipients = BackendState.list(entry, "recipients");
        int pageSize = call.integer("pageSize") > 0 ? call.integer("pageSize") : recipients.size();
        int page = Math.max(1, call.integer("pageNumber"));
        ObjectNode data = Call.object();
        data.set("broadcast", broadcastView(call, entry));
        ObjectNode channel = BackendState.channel(call.org, entry.path("broadcast").path("channelID").asInt());
        data.set("channel", channel == null ? null : BackendState.channelView(call.org, channel));
        data.set("messages", BackendState.list(entry, "messages").deepCopy());
        ArrayNode users = data.putArray("recipients");
        int[] totals = new int[6];
        int index = 0;
        for (JsonNode recipient : recipients) {
            String status = recipient.path("status").asText("pending");
            totals[0] += "pending".equals(status) ? 1 : 0;
            totals[1] += "not_sent".equals(status) ? 1 : 0;
            totals[2] += status.matches("sent|delivered|read|replied") ? 1 : 0;
            totals[3] += status.matches("delivered|read|replied") ? 1 : 0;
            totals[4] += status.matches("read|replied") ? 1 : 0;
            totals[5] += "replied".equals(status) ? 1 : 0;
            ObjectNode contact = BackendState.contact(call.org, recipient.path("userID").asText());
            if (contact != null && index >= (page - 1) * pageSize && index < page * pageSize) {
                users.add(BackendState.contactView(call.org, contact));
            }
            index++;
        }
        data.put("totalPending", totals[0]);
        data.put("totalNotSent", totals[1]);
        data.put("totalSent", totals[2]);
        data.put("totalDelivered", totals[3]);
        data.put("totalRead", totals[4]);
        data.put("totalReplied", totals[5]);
        return data;
    }

    private static ObjectNode broadcastView(Call call, ObjectNode entry) {
        ObjectNode view = BackendState.copy(entry.get("broadcast"));
        view.put("totalRecipients", BackendState.list(entry, "recipients").size());
        ObjectNode channel = BackendState.channel(call.org, view.path("channelID").asInt());
        if (channel != null) {
            view.put("channelName", channel.path("channel").path("accountName").asText(""));
        }
        return view;
    }
}
