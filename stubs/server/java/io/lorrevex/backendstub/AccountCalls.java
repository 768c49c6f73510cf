// Stand-in for the OneTalk backend's account calls: sign-in with HTTP Basic, token refresh, logout,
// password change and reset, verification mail (kept in the state's outbox), the account's
// organizations and the country list.
package io.lorrevex.backendstub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.lorrevex.backendstub.BackendState.ApiError;

class AccountCalls {

    static JsonNode requestAccessToken(Call call) {
        String[] credentials = BackendServer.basicCredentials(call.authorization);
        if (credentials == null) {
            throw new ApiError(400, "40001", "Email and password are required", "email");
        }
        ObjectNode account = call.state.accountByEmail(credentials[0]);
        if (account == null || !account.path("password").asText().equals(credentials[1])) {
            throw new ApiError(400, "40003", "Incorrect email or password");
        }
        if (!account.path("account").path("isEmailVerified").asBoolean()) {
            throw new ApiError(403, "40107", "Your account has not been verified, please check your email");
        }
        ((ObjectNode) account.get("account")).put("lastLoginTime", call.now);
        call.account = account;
        return session(call, call.state.issueTokens(call.accountId(), call.now));
    }

    static JsonNode refreshAccessToken(Call call) {
        String authorization = call.authorization;
        BackendState.Token refresh = authorization == null || !authorization.startsWith("Bearer ") ? null
                : call.state.refreshTokens.get(authorization.substring("Bearer ".length()).trim());
        if (refresh == null || refresh.expiry <= call.now) {
            throw new ApiError(401, "40104", "Refresh token is invalid or has expired, please log in again");
        }
        call.state.refreshTokens.remove(refresh.value);
        call.state.accessTokens.remove(refresh.pair);
        call.account = call.state.accountById(refresh.accountId);
        return session(call, call.state.issueTokens(refresh.accountId, call.now));
    }

    private static ObjectNode session(Call call, BackendState.Token[] tokens) {
        ObjectNode data = Call.object();
        data.put("accessToken", tokens[0].value);
        data.put("accessTokenExpiry", tokens[0].expiry);
        data.put("refreshToken", tokens[1].value);
        data.put("refreshTokenExpiry", tokens[1].expiry);
        data.set("account", BackendState.copy(call.account.get("account")));
        data.set("memberships", memberships(call));
        data.put("canCreateOrganization", call.account.path("canCreateOrganization").asBoolean(true));
        return data;
    }

    static JsonNode logout(Call call) {
        call.state.revoke(call.accessToken);
        return Call.success("You have been logged out");
    }

    static JsonNode changePassword(Call call) {
        if (!call.account.path("password").asText().equals(call.text("password"))) {
            throw new ApiError(400, "40004", "Current password is incorrect", "password");
        }
        String newPassword = call.required("newPassword");
        if (newPassword.equals(call.text("password"))) {
            throw new ApiError(400, "40005", "New password must be different from the current password", "newPassword");
        }
        call.account.put("password", newPassword);
        ((ObjectNode) call.account.get("account")).put("updatedTime", call.now);
        return Call.success("Your password has been changed");
    }

    static JsonNode resendVerificationEmail(Call call) {
        ObjectNode account = registered(call);
        if (account.path("account").path("isEmailVerified").asBoolean()) {
            throw new ApiError(400, "40006", "This email address is already verified", "email");
        }
        ObjectNode mail = mail(call, "verification", account);
        ObjectNode data = Call.success("A verification email has been sent to " + mail.path("to").asText());
        data.put("otpID", mail.path("id").asInt());
        data.put("otpKey", mail.path("key").asText());
        data.put("codeLength", mail.path("code").asText().length());
        return data;
    }

    static JsonNode resetPassword(Call call) {
        ObjectNode account = registered(call);
        ObjectNode mail = mail(call, "reset_password", account);
        ObjectNode data = Call.success("A reset password email has been sent to " + mail.path("to").asText());
        data.put("otpID", mail.path("id").asInt());
        data.put("otpKey", mail.path("key").asText());
        data.put("codeLength", mail.path("code").asText().length());
        return data;
    }

    private static ObjectNode registered(Call call) {
        ObjectNode account = call.state.accountByEmail(call.text("email"));
        if (account == null) {
            throw new ApiError(400, "40002", "Email address is invalid or not registered", "email");
        }
        return account;
    }

    private static ObjectNode mail(Call call, String type, ObjectNode account) {
        ArrayNode outbox = BackendState.list(call.state.root(), "outbox");
        ObjectNode mail = outbox.addObject();
        mail.put("id", outbox.size());
        mail.put("type", type);
        mail.put("to", account.path("account").path("email").asText());
        mail.put("key", call.state.randomToken());
        mail.put("code", String.format("%06d", Math.abs(mail.path("key").asText().hashCode()) % 1000000));
        mail.put("sentTime", call.now);
        return mail;
    }

    static JsonNode getOrganizationList(Call call) {
        ObjectNode data = Call.object();
        data.set("memberships", memberships(call));
        data.put("canCreateOrganization", call.account.path("canCreateOrganization").asBoolean(true));
        return data;
    }

    /**
     * The caller's memberships as MembershipModel, each with its organization.
     */
    static ArrayNode memberships(Call call) {
        ArrayNode memberships = Call.array();
        for (JsonNode org : call.state.organizations()) {
            ObjectNode membership = BackendState.membership((ObjectNode) org, call.accountId());
            if (membership != null) {
                ObjectNode view = membership.deepCopy();
                view.remove("accountID");
                view.set("organization", BackendState.copy(org.get("organization")));
                memberships.add(view);
            }
        }
        return memberships;
    }

    static JsonNode getCountryList(Call call) {
        ObjectNode data = Call.object();
        data.set("countries", call.state.root().get("countries").deepCopy());
        return data;
    }
}
