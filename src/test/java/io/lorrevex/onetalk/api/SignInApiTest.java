/*
 * Calls DataManager's sign-in and organization-list requests directly, with no screen, against the
 * backend the base class provides. Result keeps whichever callback fires and then sets done, which
 * each test waits on before reading the other fields. The first test saves the returned token
 * before asking for the organization list, because that request takes no token argument. The
 * second test checks that a wrong password arrives as the server's error model and not as data.
 */
package io.lorrevex.onetalk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import io.lorrevex.LorreVex.API.View.TAPDefaultDataView;
import io.lorrevex.LorreVex.Model.TAPErrorModel;
import io.lorrevex.onetalk.AppTestBase;
import io.lorrevex.onetalk.helper.DataManager;
import io.lorrevex.onetalk.model.MembershipModel;
import io.lorrevex.onetalk.model.response.GetOrganizationListResponse;
import io.lorrevex.onetalk.model.response.RequestAccessTokenResponse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SignInApiTest extends AppTestBase {

    /**
     * Keeps what a call answered: the data, the server's error, or a transport error message.
     */
    private static class Result<T> extends TAPDefaultDataView<T> {
        T data;
        TAPErrorModel error;
        String errorMessage;
        /**
         * Set after the other field in each callback, so once it is true the field of the callback
         * that fired has been filled.
         */
        boolean done;

        @Override
        public void onSuccess(T response) {
            data = response;
            done = true;
        }

        @Override
        public void onError(TAPErrorModel error) {
            this.error = error;
            done = true;
        }

        /**
         * This is the message-only failure path, kept apart from the server's error model.
         */
        @Override
        public void onError(String errorMessage) {
            this.errorMessage = errorMessage;
            done = true;
        }
    }

    @Test
    public void signInGetsTheSeededAccountsOrganizations() {
        Result<RequestAccessTokenResponse> signIn = new Result<>();
        DataManager.getInstance().requestAccessToken("alya@example.com", "Passw0rd!", signIn);
        waitFor(() -> signIn.done);
        // Only the transport error is ruled out here; a server error would leave data null and
        // fail on the next line.
        assertNull(signIn.errorMessage);
        assertEquals("Alya Putri", signIn.data.getAccount().getFullName());
        // Stored so the organization-list call that follows, which is given no token, is made for
        // this session.
        DataManager.getInstance().saveAccessToken(signIn.data.getAccessToken());

        Result<GetOrganizationListResponse> organizations = new Result<>();
        DataManager.getInstance().getOrganizationList(organizations);
        waitFor(() -> organizations.done);
        List<String> names = new ArrayList<>();
        for (MembershipModel membership : organizations.data.getMemberships()) {
            names.add(membership.getOrganization().getName());
        }
        // The names are compared as a list, so the test also fixes the order in which the
        // memberships come back.
        assertEquals(List.of("Lorrevex Retail", "Lorrevex Care", "Lorrevex Labs"), names);
    }

    @Test
    public void wrongPasswordGetsTheServersError() {
        Result<RequestAccessTokenResponse> signIn = new Result<>();
        DataManager.getInstance().requestAccessToken("alya@example.com", "wrong-password", signIn);
        waitFor(() -> signIn.done);
        assertNull(signIn.data);
        // The server's code and message reach the caller unchanged through the error callback.
        assertEquals("40003", signIn.error.getCode());
        assertEquals("Incorrect email or password", signIn.error.getMessage());
    }
}
