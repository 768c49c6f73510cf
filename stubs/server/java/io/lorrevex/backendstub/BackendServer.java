// Stand-in for the OneTalk REST backend and the Integromat webhooks: a JDK HttpServer on this machine
// that answers every ApiService, RefreshTokenService and IntegromatService call (POST <base>/<method>)
// from the in-memory state loaded from the seed JSON, wrapped as {status, error, data}.
package io.lorrevex.backendstub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.lorrevex.backendstub.BackendState.ApiError;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

    static final String API_PATH = "/api/v1/";
    static final String INTEGROMAT_PATH = "/integromat/";
    static final String DEFAULT_SEED = "stubs/server/seed.json";

    /**
     * What a call needs before its handler runs: nothing, a valid access token, or a valid access
     * token and an organization the account belongs to.
     */
    enum Access { OPEN, ACCOUNT, ORGANIZATION }

    interface Handler {
        JsonNode handle(Call call);
    }

    private static class Endpoint {
        final Access access;
        final Handler handler;

        Endpoint(Access access, Handler handler) {
            this.access = access;
            this.handler = handler;
        }
    }

    private final String seedPath;
    private final Object lock = new Object();
    private BackendState state;
    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new HashMap<>();

    private BackendServer(String seedPath, int port) throws IOException {
        this.seedPath = seedPath;
        this.state = BackendState.load(seedPath);
        register();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    public static BackendServer start(int port, String seedPath) throws IOException {
        return new BackendServer(seedPath, port);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String seed = args.length > 1 ? args[1] : DEFAULT_SEED;
        BackendServer server = start(port, seed);
        System.out.println("Backend stand-in listening at " + server.baseUrl()
                + " (Integromat hooks at " + server.integromatBaseUrl() + "), seed " + seed);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + API_PATH;
    }

    public String integromatBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + INTEGROMAT_PATH;
    }

    public BackendState state() {
        synchronized (lock) {
            return state;
        }
    }

    /**
     * Loads the seed again, so the next call sees the seeded state and no issued token.
     */
    public void reset() throws IOException {
        BackendState fresh = BackendState.load(seedPath);
        synchronized (lock) {
            state = fresh;
        }
    }

    /**
     * Makes every access token issued so far expired, so the next call with one gets 401.
     */
    public void expireAccessTokens() {
        synchronized (lock) {
            for (BackendState.Token token : state.accessTokens.values()) {
                token.expiry = 0;
            }
        }
    }

    /**
     * Makes every refresh token issued so far expired, so refreshAccessToken answers 401.
     */
    public void expireRefreshTokens() {
        synchronized (lock) {
            for (BackendState.Token token : state.refreshTokens.values()) {
                token.expiry = 0;
            }
        }
    }

    private void register() {
        Access open = Access.OPEN;
        Access account = Access.ACCOUNT;
        Access org = Access.ORGANIZATION;

        add("requestAccessToken", open, AccountCalls::requestAccessToken);
        add("refreshAccessToken", open, AccountCalls::refreshAccessToken);
        add("resendVerificationEmail", open, AccountCalls::resendVerificationEmail);
        add("resetPassword", open, AccountCalls::resetPassword);
        add("getCountryList", open, AccountCalls::getCountryList);
        add("changePassword", account, AccountCalls::changePassword);
        add("logout", account, AccountCalls::logout);
        add("getOrganizationList", account, AccountCalls::getOrganizationList);

        add("getProjectConfigs", org, OrganizationCalls::getProjectConfigs);
        add("requestLorreVexAuthTicket", org, OrganizationCalls::requestLorreVexAuthTicket);
        add("getAgentDetailAndStatus", org, OrganizationCalls::getAgentDetailAndStatus);
        add("clockIn", org, OrganizationCalls::clockIn);
        add("clockOut", org, OrganizationCalls::clockOut);
        add("pauseClock", org, OrganizationCalls::pauseClock);
        add("resumeClock", org, OrganizationCalls::resumeClock);
        add("getTopicList", org, OrganizationCalls::getTopicList);
        add("getTopicDetails", org, OrganizationCalls::getTopicDetails);
        add("getAgentList", org, OrganizationCalls::getAgentList);
        add("getQuickReplyList", org, OrganizationCalls::getQuickReplyList);
        add("getPriceList", org, OrganizationCalls::getPriceList);
        add("getCurrentBalance", org, OrganizationCalls::getCurrentBalance);
        add("getSalesTalkStatus", org, OrganizationCalls::getSalesTalkStatus);
        add("getSalesTalkCategoryList", org, OrganizationCalls::getSalesTalkCategoryList);
        add("getSalesTalkProductList", org, OrganizationCalls::getSalesTalkProductList);
        add("getSalesTalkProductDetails", org, OrganizationCalls::getSalesTalkProductDetails);

        add("getCaseList", org, CaseCalls::getCaseList);
        add("getOpenCaseList", org, CaseCalls::getOpenCaseList);
        add("getOpenCaseListOld", org, CaseCalls::getOpenCaseList);
        add("getClosedCaseList", org, CaseCalls::getClosedCaseList);
        add("getUserCaseHistory", org, CaseCalls::getUserCaseHistory);
        add("getCaseDetails", org, CaseCalls::getCaseDetails);
        add("getCaseLog", org, CaseCalls::getCaseLog);
        add("closeCase", org, CaseCalls::closeCase);
        add("closeMultipleCases", org, CaseCalls::closeMultipleCases);
        add("updateJunkStatus", org, CaseCalls::updateJunkStatus);
        add("updateMultipleJunkStatus", org, CaseCalls::updateMultipleJunkStatus);
        add("handoverCase", org, CaseCalls::handoverCase);
        add("takeCaseAsAgent", org, CaseCalls::takeCaseAsAgent);
        add("updateCaseTopic", org, CaseCalls::updateCaseTopic);
        add("setFirstResponse", org, CaseCalls::setFirstResponse);
        add("setCaseRemarks", org, CaseCalls::setCaseRemarks);
        add("sendMessage", org, CaseCalls::sendMessage);
        add("getCaseLabelList", org, CaseCalls::getCaseLabelList);
        add("createCaseLabel", org, CaseCalls::createCaseLabel);
        add("updateCaseLabels", org, CaseCalls::updateCaseLabels);
        add("removeCaseLabel", org, CaseCalls::removeCaseLabel);

        add("getContactWithPhone", org, ContactCalls::getContactWithPhone);
        add("editUserDetails", org, ContactCalls::editUserDetails);
        add("setAlias", org, ContactCalls::setAlias);
        add("setUserRemarks", org, ContactCalls::setUserRemarks);
        add("getUserSegmentList", org, ContactCalls::getUserSegmentList);
        add("createUserSegment", org, ContactCalls::createUserSegment);
        add("setUserSegments", org, ContactCalls::setUserSegments);
        add("getUserBroadcastHistory", org, ContactCalls::getUserBroadcastHistory);
        add("getBroadcastDetails", org, ContactCalls::getBroadcastDetails);

        add("getActiveAndAuthenticatedChannelList", org, WhatsAppCalls::getActiveAndAuthenticatedChannelList);
        add("getAuthenticatedWhatsAppChannel", org, WhatsAppCalls::getAuthenticatedWhatsAppChannel);
        add("getWABAChannelList", org, WhatsAppCalls::getWABAChannelList);
        add("getWABAPhoneNumbers", org, WhatsAppCalls::getWABAPhoneNumbers);
        add("getWABATemplateList", org, WhatsAppCalls::getWABATemplateList);
        add("getWABATemplateDetails", org, WhatsAppCalls::getWABATemplateDetails);
        add("checkWhatsAppStatus", org, WhatsAppCalls::checkWhatsAppStatus);
        add("checkWABAAPIStatus", org, WhatsAppCalls::checkWABAAPIStatus);
        add("sendWhatsAppConversationMessage", org, WhatsAppCalls::sendWhatsAppConversationMessage);
        add("sendWABATemplateMessage", org, WhatsAppCalls::sendWABATemplateMessage);
        add("replyWABAWithTemplateMessage", org, WhatsAppCalls::replyWABAWithTemplateMessage);
    }

    private void add(String method, Access access, Handler handler) {
        endpoints.put(method, new Endpoint(access, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status;
        ObjectNode envelope;
        try {
            JsonNode data = dispatch(exchange);
            status = 200;
            envelope = envelope(200, "", "", "", data);
        } catch (ApiError e) {
            status = e.status;
            envelope = envelope(e.status, e.code, e.getMessage(), e.field, null);
        } catch (RuntimeException e) {
            status = 500;
            envelope = envelope(500, "50000", "Internal error: " + e, "", null);
        }
        byte[] bytes = BackendState.JSON.writeValueAsBytes(envelope);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static ObjectNode envelope(int status, String code, String message, String field, JsonNode data) {
        ObjectNode envelope = Call.object();
        envelope.put("status", status);
        ObjectNode error = envelope.putObject("error");
        error.put("code", code);
        error.put("message", message);
        error.put("field", field);
        envelope.set("data", data);
        return envelope;
    }

    private JsonNode dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!"POST".equals(exchange.getRequestMethod())) {
            throw new ApiError(405, "40500", "Only POST is answered");
        }
        JsonNode body = readBody(exchange);
        synchronized (lock) {
            if (path.startsWith(INTEGROMAT_PATH)) {
                Call call = new Call(state, body);
                return WhatsAppCalls.integromatHook(call, path.substring(INTEGROMAT_PATH.length()));
            }
            Endpoint endpoint = path.startsWith(API_PATH) ? endpoints.get(path.substring(API_PATH.length())) : null;
            if (endpoint == null) {
                throw new ApiError(404, "40400", "Unknown endpoint " + path);
            }
            Call call = new Call(state, body);
            call.authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (endpoint.access != Access.OPEN) {
                authenticate(call);
            }
            if (endpoint.access == Access.ORGANIZATION) {
                selectOrganization(call, exchange.getRequestHeaders().getFirst("Organization"));
            }
            return endpoint.handler.handle(call);
        }
    }

    private static JsonNode readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            byte[] bytes = in.readAllBytes();
            if (bytes.length == 0) {
                return Call.object();
            }
            try {
                return BackendState.JSON.readTree(bytes);
            } catch (IOException e) {
                throw new ApiError(400, "40000", "The request body is not JSON");
            }
        }
    }

    private void authenticate(Call call) {
        String authorization = call.authorization;
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            throw new ApiError(401, "40101", "Access token is missing");
        }
        BackendState.Token token = state.accessTokens.get(authorization.substring("Bearer ".length()).trim());
        if (token == null) {
            throw new ApiError(401, "40102", "Access token is invalid");
        }
        if (token.expiry <= call.now) {
            throw new ApiError(401, "40103", "Access token has expired");
        }
        call.accessToken = token;
        call.account = state.accountById(token.accountId);
        if (call.account == null) {
            throw new ApiError(401, "40102", "Access token is invalid");
        }
    }

    /**
     * Reads "<orgId>-<createdTime>" and checks that the organization exists, that the created time
     * is its own and that the caller is a member.
     */
    private void selectOrganization(Call call, String header) {
        int dash = header == null ? -1 : header.lastIndexOf('-');
        ObjectNode org = dash <= 0 ? null : state.organization(header.substring(0, dash));
        if (org == null || !org.path("organization").path("createdTime").asText().equals(header.substring(dash + 1))) {
            throw new ApiError(403, "40301", "Unknown organization");
        }
        if (BackendState.membership(org, call.accountId()) == null) {
            throw new ApiError(403, "40301", "You are not a member of this organization");
        }
        call.org = org;
    }

    static String[] basicCredentials(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String decoded;
        try {
            decoded = new String(Base64.getDecoder().decode(authorization.substring("Basic ".length()).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = decoded.indexOf(':');
        return colon < 0 ? null : new String[]{decoded.substring(0, colon), decoded.substring(colon + 1)};
    }
}
