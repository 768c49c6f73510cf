/*
 * Callbacks for tapping an account profile or an organization in a list, each with its position;
 * both default to no-ops.
 */
package io.lorrevex.onetalk.listener;

import io.lorrevex.onetalk.model.AccountModel;
import io.lorrevex.onetalk.model.OrganizationModel;

public interface OrganizationListInterface {
    default void onAccountProfileTapped(int position, AccountModel model) {}

    default void onOrganizationTapped(int position, OrganizationModel model) {}
}
