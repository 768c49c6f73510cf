// Stand-in for the OneTalk backend's WhatsApp calls (channels, WABA phone numbers and templates,
// recipient checks, new conversations and template replies, which open cases) and for the
// Integromat webhooks, whose posts are kept in the state.
package io.lorrevex.backendstub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.lorrevex.backendstub.BackendState.ApiError;

class WhatsAppCalls {

    // ---- channels ----

    static boolean authenticated(JsonNode entry) {
        JsonNode channel = entry.path("channel");
        return channel.path("isEnabled").asBoolean(true) && !channel.path("isSuspended").asBoolean()
                && "authenticated".equals(channel.path("channelStatus").asText());
    }

    private static ArrayNode channels(Call call, String medium) {
        ArrayNode channels = Call.array();
        for (ObjectNode entry : BackendState.objects(BackendState.list(call.org, "channels"))) {
            if (medium.equals(entry.path("medium").asText()) && authenticated(entry)) {
                channels.add(BackendState.channelView(call.org, entry));
            }
        }
        return channels;
    }

    static JsonNode getActiveAndAuthenticatedChannelList(Call call) {
        ObjectNode data = Call.object();
        data.set("whatsapp", channels(call, "whatsapp"));
        data.set("whatsappba", channels(call, "whatsappba"));
        return data;
    }

    static JsonNode getAuthenticatedWhatsAppChannel(Call call) {
        ObjectNode data = Call.object();
        data.set("channels", channels(call, "whatsapp"));
        return data;
    }

    static JsonNode getWABAChannelList(Call call) {
        ObjectNode data = Call.object();
        data.set("channels", channels(call, "whatsappba"));
        return data;
    }

    static JsonNode getWABAPhoneNumbers(Call call) {
        ObjectNode data = Call.object();
        data.set("items", BackendState.list(call.channelEntry(call.integer("channelID"), "whatsappba"), "phoneNumbers").deepCopy());
        return data;
    }

    static JsonNode getWABATemplateList(Call call) {
        ArrayNode templates = Call.array();
        for (JsonNode entry : BackendState.list(call.channelEntry(call.integer("channelID"), "whatsappba"), "templates")) {
            if (entry.path("template").path("isEnabled").asBoolean(true)) {
                templates.add(entry.get("template").deepCopy());
            }
        }
        ObjectNode data = Call.object();
        data.set("templates", templates);
        return data;
    }

    static JsonNode getWABATemplateDetails(Call call) {
        ObjectNode entry = template(call, call.channelEntry(call.integer("channelID"), "whatsappba"), call.integer("templateID"));
        ObjectNode data = Call.object();
        data.set("template", entry.get("template").deepCopy());
        data.set("languages", BackendState.list(entry, "languages").deepCopy());
        return data;
    }

    private static ObjectNode template(Call call, ObjectNode channel, int templateId) {
        for (ObjectNode entry : BackendState.objects(BackendState.list(channel, "templates"))) {
            if (entry.path("template").path("id").asInt() == templateId && entry.path("template").path("isEnabled").asBoolean(true)) {
                return entry;
            }
        }
        throw new ApiError(404, "40410", "Message template not found", "templateID");
    }

    // ---- recipient checks ----

    static JsonNode checkWhatsAppStatus(Call call) {
        return status(call, "whatsapp");
    }

    static JsonNode checkWABAAPIStatus(Call call) {
        return status(call, "whatsappba");
    }

    /**
     * CheckWhatsAppStatusResponse: whether the number is a WhatsApp number, the recipient's open
     * case on the channel (an empty case when there is none) and whether the caller may send.
     */
    private static JsonNode status(Call call, String medium) {
        ObjectNode channel = activeChannel(call, medium);
        String phone = phone(call.text("phone"));
        ObjectNode open = openCase(call, phone, channel);
        ObjectNode data = Call.object();
        boolean valid = valid(call, phone);
        int agent = open == null ? 0 : open.path("case").path("agentAccountID").asInt();
        data.put("isValidNumber", valid);
        data.set("openCase", open == null ? BackendState.emptyCase() : BackendState.caseView(call.org, open));
        data.put("canSend", valid && !"opted_out".equals(phoneStatus(call, phone)) && (agent == 0 || agent == call.me()));
        return data;
    }

    private static ObjectNode activeChannel(Call call, String medium) {
        ObjectNode channel = call.channelEntry(call.integer("channelID"), medium);
        if (!authenticated(channel)) {
            throw new ApiError(400, "40013", "This channel is not active", "channelID");
        }
        return channel;
    }

    static String phone(String phone) {
        return phone.replaceAll("[^0-9]", "");
    }

    private static String phoneStatus(Call call, String phone) {
        return call.org.path("whatsappPhoneStatus").path(phone).asText("");
    }

    private static boolean valid(Call call, String phone) {
        return ContactCalls.PHONE.matcher(phone).matches() && !"not_registered".equals(phoneStatus(call, phone));
    }

    private static ObjectNode openCase(Call call, String phone, ObjectNode channel) {
        for (ObjectNode entry : BackendState.objects(BackendState.list(call.org, "cases"))) {
            JsonNode c = entry.get("case");
            ObjectNode contact = BackendState.contact(call.org, c.path("userID").asText());
            if (!c.path("isClosed").asBoolean() && contact != null && phone.equals(contact.path("user").path("phone").asText())
                    && channel.path("medium").asText().equals(c.path("medium").asText())
                    && channel.path("channel").path("id").asInt() == c.path("mediumChannelID").asInt()) {
                return entry;
            }
        }
        return null;
    }

    // ---- sending ----

    static JsonNode sendWhatsAppConversationMessage(Call call) {
        ObjectNode channel = activeChannel(call, "whatsapp");
        String body = call.text("body");
        if (body.isEmpty() && call.text("caption").isEmpty()) {
            throw new ApiError(400, "40001", "The message is empty", "body");
        }
        ObjectNode entry = conversation(call, channel, body);
        CaseCalls.addMessage(call, entry, call.text("localID"), body, call.text("messageType"),
                call.text("filename"), call.text("caption"), "");
        ObjectNode data = Call.success("Message sent");
        data.set("case", BackendState.caseView(call.org, entry));
        return data;
    }

    static JsonNode sendWABATemplateMessage(Call call) {
        ObjectNode channel = activeChannel(call, "whatsappba");
        if (BackendState.findBy(BackendState.list(channel, "phoneNumbers"), "id", call.text("phoneNumberID")) == null) {
            throw new ApiError(404, "40411", "Sender phone number not found", "phoneNumberID");
        }
        String text = templateText(call, channel);
        ObjectNode entry = conversation(call, channel, text);
        CaseCalls.addMessage(call, entry, call.text("localID"), text, "template", "", "", "");
        ObjectNode data = Call.success("Template message sent");
        data.set("case", BackendState.caseView(call.org, entry));
        return data;
    }

    static JsonNode replyWABAWithTemplateMessage(Call call) {
        ObjectNode entry = call.openCaseEntry(call.integer("id"));
        JsonNode c = entry.get("case");
        if (!"whatsappba".equals(c.path("medium").asText())) {
            throw new ApiError(400, "40015", "Template replies are only for WhatsApp Business API cases", "id");
        }
        if (c.path("agentAccountID").asInt() != call.me()) {
            throw new ApiError(403, "40306", "This case is not assigned to you", "id");
        }
        ObjectNode channel = call.channelEntry(c.path("mediumChannelID").asInt(), "whatsappba");
        String text = templateText(call, channel);
        CaseCalls.addMessage(call, entry, call.text("localID"), text, "template", "", "", "");
        return Call.success("Template message sent");
    }

    /**
     * The template body in the chosen language with the request's parameters filled in; each
     * part must get exactly the parameters the language declares, none empty.
     */
    private static String templateText(Call call, ObjectNode channel) {
        ObjectNode template = template(call, channel, call.integer("templateID"));
        JsonNode language = null;
        for (JsonNode candidate : BackendState.list(template, "languages")) {
            if (candidate.path("languageCode").asText().equals(call.text("languageCode"))) {
                language = candidate;
            }
        }
        if (language == null) {
            throw new ApiError(404, "40410", "The template has no such language", "languageCode");
        }
        JsonNode parameters = call.body.path("parameters");
        for (String part : new String[]{"header", "body", "footer", "button"}) {
            JsonNode given = parameters.path("button".equals(part) ? "buttons" : part);
            if (given.size() != language.path(part + "ParamCount").asInt(0)) {
                throw new ApiError(400, "40009", "The template's " + part + " needs "
                        + language.path(part + "ParamCount").asInt(0) + " parameter(s)", "parameters");
            }
            for (JsonNode parameter : given) {
                if (parameter.path("value").asText("").trim().isEmpty()) {
                    throw new ApiError(400, "40009", "Parameter " + parameter.path("name").asText() + " is empty", "parameters");
                }
            }
        }
        String text = language.path("bodyTextNamed").asText("");
        for (JsonNode parameter : parameters.path("body")) {
            text = text.replace("{{" + parameter.path("name").asText() + "}}", parameter.path("value").asText());
        }
        return text;
    }

    /**
     * The recipient's open case on the channel, or a new case (and contact, if the number is new)
     * assigned to the caller in the chosen topic.
     */
    private static ObjectNode conversation(Call call, ObjectNode channel, String firstMessage) {
        ObjectNode agent = call.agent();
        String phone = phone(call.text("phone"));
        if (!valid(call, phone) || "opted_out".equals(phoneStatus(call, phone))) {
            throw new ApiError(400, "40014", "Unable to send a message to this number", "phone");
        }
        ObjectNode open = openCase(call, phone, channel);
        if (open != null) {
            int assignee = open.path("case").path("agentAccountID").asInt();
            if (assignee != 0 && assignee != call.me()) {
                throw new ApiError(409, "40903", "This recipient has an open case handled by another agent", "phone");
            }
            return open;
        }
        ObjectNode topic = call.topic(call.integer("topicID"), "topicID");
        int topicId = topic.path("id").asInt();
        if (!BackendState.contains(channel.path("topicIDs"), topicId) || !BackendState.contains(agent.path("topicIDs"), topicId)) {
            throw new ApiError(403, "40305", "The topic is not available to you on this channel", "topicID");
        }
        ObjectNode contact = BackendState.contactByPhone(call.org, phone);
        if (contact == null) {
            ArrayNode contacts = BackendState.list(call.org, "contacts");
            contact = contacts.addObject();
            ObjectNode user = contact.putObject("user");
            user.put("userID", String.valueOf(BackendState.nextId(contacts, "user.userID")));
            user.put("fullName", "+" + phone);
            user.put("phone", phone);
            user.put("medium", channel.path("medium").asText());
            user.put("createdByAgentAccountID", call.me());
            user.put("createdByAgentFullName", call.myName());
            user.put("createdTime", call.now);
            user.put("updatedTime", call.now);
            contact.putArray("segmentIDs");
        }
        ArrayNode cases = BackendState.list(call.org, "cases");
        ObjectNode entry = cases.addObject();
        ObjectNode c = entry.putObject("case");
        int id = (int) BackendState.nextId(cases, "case.id");
        c.put("id", id);
        c.put("stringID", String.format("CASE-%05d", id));
        c.put("userID", contact.path("user").path("userID").asText());
        c.put("topicID", topicId);
        c.put("assigneeType", "agent");
        c.put("agentAccountID", call.me());
        c.put("medium", channel.path("medium").asText());
        c.put("mediumChannelID", channel.path("channel").path("id").asInt());
        c.put("firstMessage", firstMessage);
        c.put("isClosed", false);
        c.put("isCreatedByAgent", true);
        c.put("creatorAgentAccountID", call.me());
        c.put("isJunk", false);
        c.putArray("labelIDs");
        c.put("counterStartTime", call.now);
        c.put("createdTime", call.now);
        c.put("updatedTime", call.now);
        call.log(entry, "case_created", "Case created by " + call.myName());
        return entry;
    }

    // ---- Integromat ----

    static JsonNode integromatHook(Call call, String hookId) {
        String platform = call.state.root().path("integromatHooks").path(hookId).asText("");
        if (platform.isEmpty()) {
            throw new ApiError(404, "40412", "Unknown webhook " + hookId);
        }
        JsonNode data = call.body.path("data");
        if (data.path("xcUserID").asText("").isEmpty() || data.path("message").asText("").isEmpty()) {
            throw new ApiError(400, "40001", "xcUserID and message are required", "data");
        }
        ObjectNode post = BackendState.list(call.state.root(), "integromatMessages").addObject();
        post.put("hookID", hookId);
        post.put("platform", platform);
        post.put("xcUserID", data.path("xcUserID").asText());
        post.put("message", data.path("message").asText());
        post.put("receivedTime", call.now);
        return Call.success("Accepted");
    }
}
