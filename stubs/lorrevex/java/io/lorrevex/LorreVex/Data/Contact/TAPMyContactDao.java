// Stand-in for the chat SDK's TAPMyContactDao: the queries on the MyContact table (TAPMyContactDao_Impl holds the SQL).
package io.lorrevex.LorreVex.Data.Contact;

import androidx.lifecycle.LiveData;

import java.util.List;

import io.lorrevex.LorreVex.Model.TAPUserModel;

public interface TAPMyContactDao {

    void insert(List<TAPUserModel> tapContactModels);

    void insert(TAPUserModel... tapContactModels);

    void delete(List<TAPUserModel> tapContactModels);

    void delete(TAPUserModel... tapContactModels);

    void update(TAPUserModel tapContactModel);

    void deleteAllContact();

    List<TAPUserModel> getAllMyContact();

    List<TAPUserModel> getAllUserData();

    List<TAPUserModel> getNonContactUsers();

    Integer checkUserInMyContacts(String userId);

    TAPUserModel checkUserWithXcUserID(String xcUserID);

    LiveData<List<TAPUserModel>> getAllMyContactLive();

    List<TAPUserModel> searchContactsByName(String keyword);

    List<TAPUserModel> searchContactsByNameAndUsername(String keyword);

    List<TAPUserModel> searchNonContactUsers(String keyword);
}
