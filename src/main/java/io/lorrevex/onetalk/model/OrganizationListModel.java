/*
 * Holds one list entry carrying either an account or an organization; each one-argument
 * constructor sets one and leaves the other null, so the non-null field shows the kind of entry
 * unless both are set through the setters.
 */
package io.lorrevex.onetalk.model;

public class OrganizationListModel {

    private AccountModel account;
    private OrganizationModel organization;

    public OrganizationListModel() {
    }

    public OrganizationListModel(AccountModel account) {
        this.account = account;
    }

    public OrganizationListModel(OrganizationModel organization) {
        this.organization = organization;
    }

    public AccountModel getAccount() {
        return account;
    }

    public OrganizationModel getOrganization() {
        return organization;
    }

    public void setAccount(AccountModel account) {
        this.account = account;
    }

    public void setOrganization(OrganizationModel organization) {
        this.organization = organization;
    }
}
