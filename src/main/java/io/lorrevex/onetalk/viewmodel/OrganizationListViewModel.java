/*
 * Keeps the organization list screen's data in an AndroidViewModel: the list rows, a String-keyed
 * map of organizations, the selected organization, a pending action string and a sign-in state per
 * organization id. The getters for the rows and the map hand out the live collections, so callers
 * fill, clear and read them in place rather than through setters. The nested factory supplies the
 * Application that the constructor needs.
 */
package io.lorrevex.onetalk.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import io.lorrevex.onetalk.model.OrganizationListModel;
import io.lorrevex.onetalk.model.OrganizationModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State of the organization list screen: its rows, the organizations by id, the selected one, and
 * each organization's chat sign-in state, which is pending until a sign-in succeeds or fails.
 */
public class OrganizationListViewModel extends AndroidViewModel {

    /**
     * These are instance constants, not static ones, so they are read through a view model. The
     * value 0 also serves as the answer for an id that was never set.
     */
    public final int AUTHENTICATE_PENDING = 0;
    public final int AUTHENTICATE_SUCCESS = 1;
    public final int AUTHENTICATE_FAILED = 2;

    private final List<OrganizationListModel> organizationLists = new ArrayList<>();
    private final Map<String, OrganizationModel> organizations = new HashMap<>();
    private final Map<String, Integer> organizationAuthenticationStates = new HashMap<>();
    private OrganizationModel selectedOrganization;
    /**
     * Starts as an empty string, so it can be read before any set without a null check.
     */
    private String pendingOrganizationAction = "";

    public OrganizationListViewModel(@NonNull Application application) {
        super(application);
    }

    public List<OrganizationListModel> getOrganizationLists() {
        return organizationLists;
    }

    public Map<String, OrganizationModel> getOrganizations() {
        return organizations;
    }

    public OrganizationModel getSelectedOrganization() {
        return selectedOrganization;
    }

    public void setSelectedOrganization(OrganizationModel selectedOrganization) {
        this.selectedOrganization = selectedOrganization;
    }

    /**
     * An unset id maps to null and comes back as AUTHENTICATE_PENDING. For example, get("a") gives
     * 0 until setOrganizationAuthenticationState("a", 2) makes it 2.
     */
    public Integer getOrganizationAuthenticationState(String organizationId) {
        Integer state = organizationAuthenticationStates.get(organizationId);
        return null == state ? AUTHENTICATE_PENDING : state;
    }

    public void setOrganizationAuthenticationState(String organizationId, int state) {
        organizationAuthenticationStates.put(organizationId, state);
    }

    public String getPendingOrganizationAction() {
        return pendingOrganizationAction;
    }

    public void setPendingOrganizationAction(String pendingOrganizationAction) {
        this.pendingOrganizationAction = pendingOrganizationAction;
    }

    public static class OrganizationListViewModelFactory implements ViewModelProvider.Factory {

        private final Application application;

        public OrganizationListViewModelFactory(Application application) {
            this.application = application;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Ignores modelClass and builds an OrganizationListViewModel with the stored
            // Application. The cast to T is unchecked, so the provider has to ask for this class.
            return (T) new OrganizationListViewModel(application);
        }
    }
}
