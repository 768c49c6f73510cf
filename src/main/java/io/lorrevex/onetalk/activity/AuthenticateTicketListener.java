/*
 * Receives the result of authenticating an organization's chat instance with a ticket and writes
 * it into the activity's view model as success or failure. On success, agent details are fetched
 * only if this organization is still the pending one, so a success that arrives after the pending
 * id was cleared or changed does nothing more.
 */
package io.lorrevex.onetalk.activity;

import androidx.annotation.Nullable;

import java.util.Objects;

import io.lorrevex.LorreVex.Listener.TapCommonListener;

public final class AuthenticateTicketListener extends TapCommonListener {

    final OrganizationListActivity activity;
    final String organizationId;

    AuthenticateTicketListener(
            OrganizationListActivity activity,
            String organizationID
    ) {
        this.activity = activity;
        this.organizationId = organizationID;
    }

    @Override
    public void onSuccess(@Nullable String successMessage) {
        activity.vm.setOrganizationAuthenticationState(organizationId, activity.vm.AUTHENTICATE_SUCCESS);

        // Get Agent Details after authentication success
        if (Objects.equals(activity.vm.getPendingOrganizationAction(), organizationId)) {
            activity.vm.setPendingOrganizationAction("");
            activity.getAgentDetails();
        }
    }

    @Override
    public void onError(@Nullable String errorCode, @Nullable String errorMessage) {
        // Failure only records the state; no dialog is shown, and the loading dialog is left as it
        // is.
        activity.vm.setOrganizationAuthenticationState(organizationId, activity.vm.AUTHENTICATE_FAILED);
    }
}
