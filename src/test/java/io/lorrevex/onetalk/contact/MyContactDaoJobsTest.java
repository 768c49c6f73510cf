/*
 * Checks that the contact DAO for the "org-retail" database stores, updates, deletes and searches
 * users, keeping contacts apart from non-contacts. The test writes rows through `insert`, `update`
 * and `delete`, then reads them back through the list, the two searches and the two lookups. The
 * `user` helper gives every user an xc user ID and a "visitor" role, so the lookup by xc ID can
 * check both.
 */
package io.lorrevex.onetalk.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import io.lorrevex.LorreVex.Data.Contact.TAPMyContactDao;
import io.lorrevex.LorreVex.Data.TAPDatabase;
import io.lorrevex.LorreVex.Model.TAPUserModel;
import io.lorrevex.LorreVex.Model.TAPUserRoleModel;
import io.lorrevex.onetalk.AppTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MyContactDaoJobsTest extends AppTestBase {

    /**
     * Builds an unsaved user whose xc user ID is "xc-" followed by the user ID, so "102" gives
     * "xc-102", which the lookups at the end rely on.
     */
    private static TAPUserModel user(String userID, String name, String username, int isContact) {
        TAPUserModel user = new TAPUserModel();
        user.setUserID(userID);
        user.setXcUserID("xc-" + userID);
        user.setFullname(name);
        user.setUsername(username);
        user.setIsContact(isContact);
        TAPUserRoleModel role = new TAPUserRoleModel();
        role.setCode("visitor");
        user.setUserRole(role);
        return user;
    }

    /**
     * Keeps the DAO's row order, so the equality checks test order as well as content.
     */
    private static List<String> names(List<TAPUserModel> users) {
        List<String> names = new ArrayList<>();
        for (TAPUserModel user : users) {
            names.add(user.getFullname());
        }
        return names;
    }

    @Test
    public void contactsAreStoredUpdatedDeletedAndSearched() {
        TAPMyContactDao dao = TAPDatabase.getDatabase(RuntimeEnvironment.getApplication(), "org-retail").myContactDao();
        // Empties the table first, because the database is fetched by organization key and may
        // still hold rows from another test.
        dao.deleteAllContact();
        TAPUserModel dewi = user("101", "Dewi Lestari", "dewi", 1);
        TAPUserModel eko = user("102", "Eko Prasetyo", "eko", 1);
        dao.insert(List.of(dewi, eko));
        // Andi has isContact 0, so only the non-contact search should find him.
        dao.insert(user("103", "Andi", "andi", 0));
        // A row stored with deleted 0 is not deleted: the non-contact stays out of the contacts.
        TAPUserModel budi = user("104", "Budi Eka", "budi", 0);
        budi.setDeleted(0L);
        dao.insert(budi);

        eko.setFullname("Eko Wijaya");
        dao.update(eko);
        // After this delete Eko is the only contact left, and he now carries the updated name.
        dao.delete(dewi);

        assertEquals(List.of("Eko Wijaya"), names(dao.getAllMyContact()));
        // The pattern brings its own % wildcards. Budi Eka also matches "ek" but is not a contact,
        // so only Eko comes back.
        assertEquals(List.of("Eko Wijaya"), names(dao.searchContactsByNameAndUsername("%ek%")));
        // Budi is a non-contact too, but his name does not contain "and".
        assertEquals(List.of("Andi"), names(dao.searchNonContactUsers("%and%")));
        assertEquals("visitor", dao.checkUserWithXcUserID("xc-102").getUserRole().getCode());
        // The deleted contact is still known by user ID, but this check reports 0 for it.
        assertEquals(Integer.valueOf(0), dao.checkUserInMyContacts("101"));
        // The deleted user can no longer be found by xc user ID.
        assertNull(dao.checkUserWithXcUserID("xc-101"));
    }
}
