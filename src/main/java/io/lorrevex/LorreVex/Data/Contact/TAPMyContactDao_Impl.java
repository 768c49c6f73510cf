/*
 * Stores and reads TAPUserModel rows in the MyContact SQLite table through a RoomDatabase. Writes
 * go through three entity adapters and one shared statement, all built once in the constructor.
 * Every write method wraps its adapter call in a transaction that commits only when the call
 * returns normally. Read methods bind their arguments into a pooled RoomSQLiteQuery, run it, and
 * map each cursor row back into a TAPUserModel, rebuilding the nested TAPImageURL and
 * TAPUserRoleModel from their flattened columns. Nullable Boolean fields are stored as 1, 0 or
 * NULL, and any nonzero value reads back as true. Most list queries hide rows whose deleted column
 * is set and nonzero, and they split users by isContact being 1 or 0.
 */
package io.lorrevex.LorreVex.Data.Contact;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import io.lorrevex.LorreVex.Model.TAPImageURL;
import io.lorrevex.LorreVex.Model.TAPUserModel;
import io.lorrevex.LorreVex.Model.TAPUserRoleModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements TAPMyContactDao. All fields are final and set once in the constructor, so one
 * instance serves every call. Per-call state lives only in local statements and cursors that each
 * method opens and closes itself.
 */
@SuppressWarnings("unchecked")
public final class TAPMyContactDao_Impl implements TAPMyContactDao {
  /**
   * The database every method runs on. It supplies the transactions around writes, the connection
   * used by DBUtil.query, and the invalidation tracker that drives the live contact list.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole rows with INSERT OR REPLACE. Inserting a user whose key already exists therefore
   * swaps out the stored row instead of throwing a constraint error.
   */
  private final EntityInsertionAdapter<TAPUserModel> __insertionAdapterOfTAPUserModel;

  /**
   * Deletes rows matched on userID alone. None of the other fields in the model passed in take
   * part in the match.
   */
  private final EntityDeletionOrUpdateAdapter<TAPUserModel> __deletionAdapterOfTAPUserModel;

  /**
   * Rewrites all 27 columns of the row whose userID equals the model's userID. It never creates a
   * row.
   */
  private final EntityDeletionOrUpdateAdapter<TAPUserModel> __updateAdapterOfTAPUserModel;

  /**
   * Delete-everything statement, shared across calls. deleteAllContact borrows it with acquire()
   * and must hand it back with release().
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllContact;

  /**
   * Builds the three adapters and the shared statement once, around the given database. Each
   * adapter pairs a SQL string with a binder that copies fields from a TAPUserModel into that
   * string's placeholders by position.
   */
  public TAPMyContactDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Used by both insert overloads, which hand it a whole list or array. It runs its statement
    // once per element while the caller's transaction is open.
    this.__insertionAdapterOfTAPUserModel = new EntityInsertionAdapter<TAPUserModel>(__db) {
      @Override
      public String createQuery() {
        // The 27 placeholders match the column list one to one, and bind() fills them by position.
        // Adding, removing or reordering a column means renumbering every bind index after it. The
        // name column holds getFullname(), while roleName and roleIconURL hold the nested role's
        // name and icon.
        return "INSERT OR REPLACE INTO `MyContact` (`userID`,`xcUserID`,`name`,`username`,`email`,`phoneNumber`,`phoneWithCode`,`bio`,`lastLogin`,`lastActivity`,`requireChangePassword`,`created`,`updated`,`deleted`,`isRequestPending`,`isEmailVerified`,`isPhoneVerified`,`isRequestAccepted`,`isOnline`,`countryID`,`countryCallingCode`,`isContact`,`fullsize`,`thumbnail`,`code`,`roleName`,`roleIconURL`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TAPUserModel value) {
        // Every nullable field is bound as NULL when it is absent, so the column stays SQL NULL
        // rather than becoming an empty string or zero. The readers below rely on this to hand
        // back null for the same field.
        if (value.getUserID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserID());
        }
        if (value.getXcUserID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getXcUserID());
        }
        if (value.getFullname() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFullname());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUsername());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEmail());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPhone());
        }
        if (value.getPhoneWithCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPhoneWithCode());
        }
        if (value.getBio() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBio());
        }
        // lastLogin and lastActivity are Long values bound as 64-bit integers. A null keeps the
        // column NULL, and the readers turn that back into a null Long through an isNull check.
        if (value.getLastLogin() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getLastLogin());
        }
        if (value.getLastActivity() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getLastActivity());
        }
        // Nullable Boolean to column: true binds 1, false binds 0, and null binds NULL. For
        // example, requireChangePassword set to Boolean.FALSE is stored as 0 and read back as
        // false, while an unset flag is stored as NULL and read back as null.
        final Integer _tmp;
        if (value.getRequireChangePassword() == null) {
          _tmp = null;
        } else {
          _tmp = value.getRequireChangePassword() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp);
        }
        // created, updated and deleted are stored as longs. The list queries test deleted for NULL
        // or 0, so any other value written here hides the user from them.
        if (value.getCreated() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getCreated());
        }
        if (value.getUpdated() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getUpdated());
        }
        if (value.getDeleted() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getDeleted());
        }
        // isRequestPending goes to position 15 with the same three-way rule as above, so a stored
        // 0 and a stored NULL stay distinct when read back.
        final Integer _tmp_1;
        if (value.getRequestPending() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getRequestPending() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_1);
        }
        // isEmailVerified at position 16, encoded as 1, 0 or NULL.
        final Integer _tmp_2;
        if (value.getEmailVerified() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getEmailVerified() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_2);
        }
        // isPhoneVerified at position 17, with the same 1, 0 or NULL encoding.
        final Integer _tmp_3;
        if (value.getPhoneVerified() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.getPhoneVerified() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp_3);
        }
        // isRequestAccepted at position 18. Keeping null apart from false relies on the NULL
        // branch below.
        final Integer _tmp_4;
        if (value.getRequestAccepted() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.getRequestAccepted() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_4);
        }
        // isOnline at position 19, the last of the Boolean columns. Positions 20 to 27 after it
        // are plain values and flattened nested fields.
        final Integer _tmp_5;
        if (value.getOnline() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = value.getOnline() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_5);
        }
        // countryID is bound through bindLong here but read back with getInt in every query below.
        if (value.getCountryID() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getCountryID());
        }
        // The calling code is bound as text rather than a number, so its exact characters,
        // including any leading zero or plus sign, are stored as given.
        if (value.getCountryCallingCode() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getCountryCallingCode());
        }
        // isContact is an Integer bound as a long. The list queries select isContact = 1 or
        // isContact = 0, so any other value, including NULL, leaves the user out of both the
        // contact and the non-contact lists.
        if (value.getIsContact() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getIsContact());
        }
        // The image object has no table of its own. Its two fields are flattened into the fullsize
        // and thumbnail columns of the same row.
        final TAPImageURL _tmpImageURL = value.getImageURL();
        if (_tmpImageURL != null) {
          if (_tmpImageURL.getFullsize() == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindString(23, _tmpImageURL.getFullsize());
          }
          if (_tmpImageURL.getThumbnail() == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindString(24, _tmpImageURL.getThumbnail());
          }
        } else {
          // A missing image writes NULL into both image columns. Readers rebuild an image only
          // when at least one of those columns is non-null, so an image whose fields are both null
          // also reads back as a null imageURL rather than an empty object.
          stmt.bindNull(23);
          stmt.bindNull(24);
        }
        // The role is flattened into three columns: code, roleName and roleIconURL, at positions
        // 25 to 27.
        final TAPUserRoleModel _tmpUserRole = value.getUserRole();
        if (_tmpUserRole != null) {
          if (_tmpUserRole.getCode() == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindString(25, _tmpUserRole.getCode());
          }
          if (_tmpUserRole.getName() == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindString(26, _tmpUserRole.getName());
          }
          if (_tmpUserRole.getIconURL() == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindString(27, _tmpUserRole.getIconURL());
          }
        } else {
          // A missing role writes three NULLs. Like the image, a role whose three fields are all
          // null cannot be told apart from no role when read back.
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
        }
      }
    };
    // Deletion adapter. Both delete overloads run its single-placeholder statement once for each
    // element passed in.
    this.__deletionAdapterOfTAPUserModel = new EntityDeletionOrUpdateAdapter<TAPUserModel>(__db) {
      @Override
      public String createQuery() {
        // Matches on the key only. If userID is null, the comparison userID = NULL is never true
        // in SQL, so nothing is deleted and no error is raised.
        return "DELETE FROM `MyContact` WHERE `userID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TAPUserModel value) {
        // The only value bound, at position 1, taken from the model's getUserID().
        if (value.getUserID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserID());
        }
      }
    };
    // Update adapter used by update(). Its statement has 28 placeholders: 27 new column values
    // followed by the key for the WHERE clause.
    this.__updateAdapterOfTAPUserModel = new EntityDeletionOrUpdateAdapter<TAPUserModel>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint violation aborts the statement and throws, and the
        // surrounding transaction in update() then rolls back. If no row has this userID, the
        // statement changes nothing and inserts nothing.
        return "UPDATE OR ABORT `MyContact` SET `userID` = ?,`xcUserID` = ?,`name` = ?,`username` = ?,`email` = ?,`phoneNumber` = ?,`phoneWithCode` = ?,`bio` = ?,`lastLogin` = ?,`lastActivity` = ?,`requireChangePassword` = ?,`created` = ?,`updated` = ?,`deleted` = ?,`isRequestPending` = ?,`isEmailVerified` = ?,`isPhoneVerified` = ?,`isRequestAccepted` = ?,`isOnline` = ?,`countryID` = ?,`countryCallingCode` = ?,`isContact` = ?,`fullsize` = ?,`thumbnail` = ?,`code` = ?,`roleName` = ?,`roleIconURL` = ? WHERE `userID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TAPUserModel value) {
        // Positions 1 to 27 repeat the insertion binder exactly. Any column change must be made in
        // both binders, with the same index order.
        if (value.getUserID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserID());
        }
        if (value.getXcUserID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getXcUserID());
        }
        if (value.getFullname() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFullname());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUsername());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEmail());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPhone());
        }
        if (value.getPhoneWithCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPhoneWithCode());
        }
        if (value.getBio() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBio());
        }
        if (value.getLastLogin() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getLastLogin());
        }
        if (value.getLastActivity() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getLastActivity());
        }
        // Same Boolean encoding as the insert path, so an updated row reads back the same way as a
        // freshly inserted one.
        final Integer _tmp;
        if (value.getRequireChangePassword() == null) {
          _tmp = null;
        } else {
          _tmp = value.getRequireChangePassword() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp);
        }
        if (value.getCreated() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getCreated());
        }
        if (value.getUpdated() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getUpdated());
        }
        if (value.getDeleted() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getDeleted());
        }
        final Integer _tmp_1;
        if (value.getRequestPending() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getRequestPending() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.getEmailVerified() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getEmailVerified() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_2);
        }
        final Integer _tmp_3;
        if (value.getPhoneVerified() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.getPhoneVerified() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp_3);
        }
        final Integer _tmp_4;
        if (value.getRequestAccepted() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.getRequestAccepted() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_4);
        }
        final Integer _tmp_5;
        if (value.getOnline() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = value.getOnline() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_5);
        }
        // countryID is written the same way here as on insert, through bindLong, with NULL when
        // the field is absent.
        if (value.getCountryID() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getCountryID());
        }
        if (value.getCountryCallingCode() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getCountryCallingCode());
        }
        if (value.getIsContact() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getIsContact());
        }
        // The nested image and role are flattened with the same NULL rules as on insert. Setting
        // imageURL to null on an existing row therefore clears both image columns.
        final TAPImageURL _tmpImageURL = value.getImageURL();
        if (_tmpImageURL != null) {
          if (_tmpImageURL.getFullsize() == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindString(23, _tmpImageURL.getFullsize());
          }
          if (_tmpImageURL.getThumbnail() == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindString(24, _tmpImageURL.getThumbnail());
          }
        } else {
          stmt.bindNull(23);
          stmt.bindNull(24);
        }
        final TAPUserRoleModel _tmpUserRole = value.getUserRole();
        if (_tmpUserRole != null) {
          if (_tmpUserRole.getCode() == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindString(25, _tmpUserRole.getCode());
          }
          if (_tmpUserRole.getName() == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindString(26, _tmpUserRole.getName());
          }
          if (_tmpUserRole.getIconURL() == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindString(27, _tmpUserRole.getIconURL());
          }
        } else {
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
        }
        // Position 28 is the WHERE key. It carries the same userID as position 1, so the key
        // column is set to its own value and the row keeps its identity.
        if (value.getUserID() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getUserID());
        }
      }
    };
    // Shared statement with no parameters, compiled on first acquire and reused afterward.
    this.__preparedStmtOfDeleteAllContact = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it removes every row regardless of isContact or deleted.
        // Non-contact and soft-deleted users are removed too.
        final String _query = "delete from MyContact";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because every field maps straight to an integer or text column through
   * the binders and readers in this class, so no type converter classes are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Inserts or replaces each user in the list inside one transaction, so the batch is all or
   * nothing. For example, if the third of five rows throws, setTransactionSuccessful is skipped
   * and endTransaction rolls back the first two.
   */
  @Override
  public void insert(final List<TAPUserModel> tapContactModels) {
    // Checks, before any work starts, that the call is not made from within a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTAPUserModel.insert(tapContactModels);
      // Reached only when every row was written without an exception. Without this call,
      // endTransaction would roll the batch back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs even when an insert throws: it commits if the transaction was marked successful and
      // rolls back otherwise, then the exception continues to the caller.
      __db.endTransaction();
    }
  }

  /**
   * Varargs form of the batch insert, with the same one-transaction, all-or-nothing behavior. An
   * empty argument list opens and commits a transaction that writes nothing.
   */
  @Override
  public void insert(final TAPUserModel... tapContactModels) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTAPUserModel.insert(tapContactModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes each listed user by userID in one transaction. A user with no matching row simply
   * deletes nothing, and the rest of the batch still commits.
   */
  @Override
  public void delete(final List<TAPUserModel> tapContactModels) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the delete once per element. It returns the total number of
      // rows removed, which this method does not pass on.
      __deletionAdapterOfTAPUserModel.handleMultiple(tapContactModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Varargs form of the batch delete, with the same transaction and per-element matching on
   * userID.
   */
  @Override
  public void delete(final TAPUserModel... tapContactModels) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTAPUserModel.handleMultiple(tapContactModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites the stored row that has the model's userID. The method returns nothing, so a caller
   * cannot tell whether a row was actually matched.
   */
  @Override
  public void update(final TAPUserModel tapContactModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() runs the UPDATE once for this model. An exception from OR ABORT skips the success
      // mark, so the transaction is rolled back.
      __updateAdapterOfTAPUserModel.handle(tapContactModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties the whole MyContact table in one transaction, using the shared delete statement.
   */
  @Override
  public void deleteAllContact() {
    __db.assertNotSuspendingTransaction();
    // The statement is borrowed before the transaction begins. It is handed back only in the
    // finally block, after the transaction has ended, so it returns to the shared slot even when
    // the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllContact.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of deleted rows, which is discarded here. An already empty table is not
      // an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllContact.release(_stmt);
    }
  }

  /**
   * Returns current contacts, sorted by name and then userID, as a new list. It is never null and
   * is empty when nothing matches.
   */
  @Override
  public List<TAPUserModel> getAllMyContact() {
    // Keeps rows with isContact = 1 whose deleted is NULL or 0. collate nocase sorts ASCII letters
    // without regard to case, so "alice" comes before "Bob"; two rows with equal names fall back
    // to userID order.
    final String _sql = "select * from MyContact where isContact = 1 and (deleted is null or deleted = 0) order by name collate nocase asc, userID";
    // Takes a query object from Room's shared pool, sized for zero arguments, since this SQL has
    // no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same guard as the write methods: the call must not be made from within a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    // The cursor is closed and release() is called on the statement in finally. This happens even when
    // mapping a row throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so the row mapping does not
      // depend on the table's physical column order. A missing column throws here, before any row
      // is read.
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final int _cursorIndexOfXcUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "xcUserID");
      // The user's full name comes from the name column, not from roleName. The similarly named
      // _cursorIndexOfName further down points at the role's name.
      final int _cursorIndexOfFullname = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfPhoneWithCode = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneWithCode");
      final int _cursorIndexOfBio = CursorUtil.getColumnIndexOrThrow(_cursor, "bio");
      final int _cursorIndexOfLastLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogin");
      final int _cursorIndexOfLastActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "lastActivity");
      final int _cursorIndexOfRequireChangePassword = CursorUtil.getColumnIndexOrThrow(_cursor, "requireChangePassword");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfRequestPending = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequestPending");
      final int _cursorIndexOfEmailVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmailVerified");
      final int _cursorIndexOfPhoneVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isPhoneVerified");
      final int _cursorIndexOfRequestAccepted = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequestAccepted");
      final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
      final int _cursorIndexOfCountryID = CursorUtil.getColumnIndexOrThrow(_cursor, "countryID");
      final int _cursorIndexOfCountryCallingCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCallingCode");
      final int _cursorIndexOfIsContact = CursorUtil.getColumnIndexOrThrow(_cursor, "isContact");
      final int _cursorIndexOfFullsize = CursorUtil.getColumnIndexOrThrow(_cursor, "fullsize");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      // roleName feeds TAPUserRoleModel.setName, not the user's full name.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "roleName");
      final int _cursorIndexOfIconURL = CursorUtil.getColumnIndexOrThrow(_cursor, "roleIconURL");
      // Sized from the cursor's row count so the list does not grow while it is filled.
      final List<TAPUserModel> _result = new ArrayList<TAPUserModel>(_cursor.getCount());
      // Each pass maps one row into a fresh TAPUserModel. No object is shared between rows.
      while(_cursor.moveToNext()) {
        final TAPUserModel _item;
        final TAPImageURL _tmpImageURL;
        // An image object is created only when fullsize or thumbnail is non-null. For example, a
        // row with a thumbnail but no fullsize yields an image whose fullsize is null, while a row
        // with neither yields imageURL == null.
        if (!(_cursor.isNull(_cursorIndexOfFullsize) && _cursor.isNull(_cursorIndexOfThumbnail))) {
          _tmpImageURL = new TAPImageURL();
          final String _tmpFullsize;
          if (_cursor.isNull(_cursorIndexOfFullsize)) {
            _tmpFullsize = null;
          } else {
            _tmpFullsize = _cursor.getString(_cursorIndexOfFullsize);
          }
          _tmpImageURL.setFullsize(_tmpFullsize);
          final String _tmpThumbnail;
          if (_cursor.isNull(_cursorIndexOfThumbnail)) {
            _tmpThumbnail = null;
          } else {
            _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
          }
          _tmpImageURL.setThumbnail(_tmpThumbnail);
        } else {
          _tmpImageURL = null;
        }
        final TAPUserRoleModel _tmpUserRole;
        // The role is rebuilt when any of code, roleName or roleIconURL is non-null. For example,
        // code set with the other two NULL gives a role holding just the code.
        if (!(_cursor.isNull(_cursorIndexOfCode) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfIconURL))) {
          _tmpUserRole = new TAPUserRoleModel();
          final String _tmpCode;
          if (_cursor.isNull(_cursorIndexOfCode)) {
            _tmpCode = null;
          } else {
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
          }
          _tmpUserRole.setCode(_tmpCode);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          _tmpUserRole.setName(_tmpName);
          final String _tmpIconURL;
          if (_cursor.isNull(_cursorIndexOfIconURL)) {
            _tmpIconURL = null;
          } else {
            _tmpIconURL = _cursor.getString(_cursorIndexOfIconURL);
          }
          _tmpUserRole.setIconURL(_tmpIconURL);
        } else {
          _tmpUserRole = null;
        }
        // The nested objects are built before the user, then attached at the end of the row
        // mapping.
        _item = new TAPUserModel();
        final String _tmpUserID;
        // Text columns use an explicit isNull check, so a NULL column becomes a null field rather
        // than whatever getString would return for it.
        if (_cursor.isNull(_cursorIndexOfUserID)) {
          _tmpUserID = null;
        } else {
          _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
        }
        _item.setUserID(_tmpUserID);
        final String _tmpXcUserID;
        if (_cursor.isNull(_cursorIndexOfXcUserID)) {
          _tmpXcUserID = null;
        } else {
          _tmpXcUserID = _cursor.getString(_cursorIndexOfXcUserID);
        }
        _item.setXcUserID(_tmpXcUserID);
        final String _tmpFullname;
        if (_cursor.isNull(_cursorIndexOfFullname)) {
          _tmpFullname = null;
        } else {
          _tmpFullname = _cursor.getString(_cursorIndexOfFullname);
        }
        _item.setFullname(_tmpFullname);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        _item.setUsername(_tmpUsername);
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        _item.setEmail(_tmpEmail);
        final String _tmpPhone;
        if (_cursor.isNull(_cursorIndexOfPhone)) {
          _tmpPhone = null;
        } else {
          _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        }
        _item.setPhone(_tmpPhone);
        final String _tmpPhoneWithCode;
        if (_cursor.isNull(_cursorIndexOfPhoneWithCode)) {
          _tmpPhoneWithCode = null;
        } else {
          _tmpPhoneWithCode = _cursor.getString(_cursorIndexOfPhoneWithCode);
        }
        _item.setPhoneWithCode(_tmpPhoneWithCode);
        final String _tmpBio;
        if (_cursor.isNull(_cursorIndexOfBio)) {
          _tmpBio = null;
        } else {
          _tmpBio = _cursor.getString(_cursorIndexOfBio);
        }
        _item.setBio(_tmpBio);
        // Timestamps are read with getLong into boxed Long values so that NULL can stay null.
        final Long _tmpLastLogin;
        if (_cursor.isNull(_cursorIndexOfLastLogin)) {
          _tmpLastLogin = null;
        } else {
          _tmpLastLogin = _cursor.getLong(_cursorIndexOfLastLogin);
        }
        _item.setLastLogin(_tmpLastLogin);
        final Long _tmpLastActivity;
        if (_cursor.isNull(_cursorIndexOfLastActivity)) {
          _tmpLastActivity = null;
        } else {
          _tmpLastActivity = _cursor.getLong(_cursorIndexOfLastActivity);
        }
        _item.setLastActivity(_tmpLastActivity);
        // Column to Boolean: NULL becomes null, and any nonzero integer becomes true. For example,
        // a stored 2 reads as true and a stored 0 reads as false.
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfRequireChangePassword)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfRequireChangePassword);
        }
        final Boolean _tmpRequireChangePassword;
        if (_tmp == null) {
          _tmpRequireChangePassword = null;
        } else {
          _tmpRequireChangePassword = _tmp != 0;
        }
        _item.setRequireChangePassword(_tmpRequireChangePassword);
        final Long _tmpCreated;
        if (_cursor.isNull(_cursorIndexOfCreated)) {
          _tmpCreated = null;
        } else {
          _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
        }
        _item.setCreated(_tmpCreated);
        final Long _tmpUpdated;
        if (_cursor.isNull(_cursorIndexOfUpdated)) {
          _tmpUpdated = null;
        } else {
          _tmpUpdated = _cursor.getLong(_cursorIndexOfUpdated);
        }
        _item.setUpdated(_tmpUpdated);
        final Long _tmpDeleted;
        if (_cursor.isNull(_cursorIndexOfDeleted)) {
          _tmpDeleted = null;
        } else {
          _tmpDeleted = _cursor.getLong(_cursorIndexOfDeleted);
        }
        _item.setDeleted(_tmpDeleted);
        // isRequestPending is decoded with the same null-aware rule, so the two steps go from NULL
        // to a null Integer to a null Boolean.
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfRequestPending)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfRequestPending);
        }
        final Boolean _tmpRequestPending;
        if (_tmp_1 == null) {
          _tmpRequestPending = null;
        } else {
          _tmpRequestPending = _tmp_1 != 0;
        }
        _item.setRequestPending(_tmpRequestPending);
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfEmailVerified)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfEmailVerified);
        }
        final Boolean _tmpEmailVerified;
        if (_tmp_2 == null) {
          _tmpEmailVerified = null;
        } else {
          _tmpEmailVerified = _tmp_2 != 0;
        }
        _item.setEmailVerified(_tmpEmailVerified);
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPhoneVerified)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfPhoneVerified);
        }
        final Boolean _tmpPhoneVerified;
        if (_tmp_3 == null) {
          _tmpPhoneVerified = null;
        } else {
          _tmpPhoneVerified = _tmp_3 != 0;
        }
        _item.setPhoneVerified(_tmpPhoneVerified);
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfRequestAccepted)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfRequestAccepted);
        }
        final Boolean _tmpRequestAccepted;
        if (_tmp_4 == null) {
          _tmpRequestAccepted = null;
        } else {
          _tmpRequestAccepted = _tmp_4 != 0;
        }
        _item.setRequestAccepted(_tmpRequestAccepted);
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfOnline)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfOnline);
        }
        final Boolean _tmpOnline;
        if (_tmp_5 == null) {
          _tmpOnline = null;
        } else {
          _tmpOnline = _tmp_5 != 0;
        }
        _item.setOnline(_tmpOnline);
        final Integer _tmpCountryID;
        if (_cursor.isNull(_cursorIndexOfCountryID)) {
          _tmpCountryID = null;
        } else {
          _tmpCountryID = _cursor.getInt(_cursorIndexOfCountryID);
        }
        _item.setCountryID(_tmpCountryID);
        final String _tmpCountryCallingCode;
        if (_cursor.isNull(_cursorIndexOfCountryCallingCode)) {
          _tmpCountryCallingCode = null;
        } else {
          _tmpCountryCallingCode = _cursor.getString(_cursorIndexOfCountryCallingCode);
        }
        _item.setCountryCallingCode(_tmpCountryCallingCode);
        // isContact is read back as a plain Integer and not turned into a Boolean, so a stored 2
        // stays 2.
        final Integer _tmpIsContact;
        if (_cursor.isNull(_cursorIndexOfIsContact)) {
          _tmpIsContact = null;
        } else {
          _tmpIsContact = _cursor.getInt(_cursorIndexOfIsContact);
        }
        _item.setIsContact(_tmpIsContact);
        // Attaches the nested objects built at the start of this pass. Either may be null under
        // the rules above.
        _item.setImageURL(_tmpImageURL);
        _item.setUserRole(_tmpUserRole);
        _result.add(_item);
      }
      // Returned while the cursor is still open. The finally block then closes it and returns the
      // query object to the pool.
      return _result;
    } finally {
      // Runs on every exit path, including an exception thrown while mapping a row halfway through
      // the loop.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row in the table, with no filter on isContact or deleted, so soft-deleted users
   * and non-contacts are included.
   */
  @Override
  public List<TAPUserModel> getAllUserData() {
    // Has no ORDER BY, so the order of the list is whatever order SQLite returns the rows in, and
    // callers must not rely on it.
    final String _sql = "select * from MyContact";
    // No placeholders, so the pooled query object is taken with an argument count of zero.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly, without first being copied into memory, and no cancellation
    // signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final int _cursorIndexOfXcUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "xcUserID");
      final int _cursorIndexOfFullname = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfPhoneWithCode = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneWithCode");
      final int _cursorIndexOfBio = CursorUtil.getColumnIndexOrThrow(_cursor, "bio");
      final int _cursorIndexOfLastLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogin");
      final int _cursorIndexOfLastActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "lastActivity");
      final int _cursorIndexOfRequireChangePassword = CursorUtil.getColumnIndexOrThrow(_cursor, "requireChangePassword");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfRequestPending = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequestPending");
      final int _cursorIndexOfEmailVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmailVerified");
      final int _cursorIndexOfPhoneVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isPhoneVerified");
      final int _cursorIndexOfRequestAccepted = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequestAccepted");
      final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
      final int _cursorIndexOfCountryID = CursorUtil.getColumnIndexOrThrow(_cursor, "countryID");
      final int _cursorIndexOfCountryCallingCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCallingCode");
      final int _cursorIndexOfIsContact = CursorUtil.getColumnIndexOrThrow(_cursor, "isContact");
      final int _cursorIndexOfFullsize = CursorUtil.getColumnIndexOrThrow(_cursor, "fullsize");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "roleName");
      final int _cursorIndexOfIconURL = CursorUtil.getColumnIndexOrThrow(_cursor, "roleIconURL");
      // For an empty table the loop does not run and an empty list is returned, never null.
      final List<TAPUserModel> _result = new ArrayList<TAPUserModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TAPUserModel _item;
        final TAPImageURL _tmpImageURL;
        // Builds an image only when at least one of its two columns holds a value. The same rule
        // is used in every reader in this class.
        if (!(_cursor.isNull(_cursorIndexOfFullsize) && _cursor.isNull(_cursorIndexOfThumbnail))) {
          _tmpImageURL = new TAPImageURL();
          final String _tmpFullsize;
          if (_cursor.isNull(_cursorIndexOfFullsize)) {
            _tmpFullsize = null;
          } else {
            _tmpFullsize = _cursor.getString(_cursorIndexOfFullsize);
          }
          _tmpImageURL.setFullsize(_tmpFullsize);
          final String _tmpThumbnail;
          if (_cursor.isNull(_cursorIndexOfThumbnail)) {
            _tmpThumbnail = null;
          } else {
            _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
          }
          _tmpImageURL.setThumbnail(_tmpThumbnail);
        } else {
          _tmpImageURL = null;
        }
        final TAPUserRoleModel _tmpUserRole;
        // Builds a role when any one of its three columns is non-null, so rows written with a null
        // role come back with a null role.
        if (!(_cursor.isNull(_cursorIndexOfCode) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfIconURL))) {
          _tmpUserRole = new TAPUserRoleModel();
          final String _tmpCode;
          if (_cursor.isNull(_cursorIndexOfCode)) {
            _tmpCode = null;
          } else {
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
          }
          _tmpUserRole.setCode(_tmpCode);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          _tmpUserRole.setName(_tmpName);
          final String _tmpIconURL;
          if (_cursor.isNull(_cursorIndexOfIconURL)) {
            _tmpIconURL = null;
          } else {
            _tmpIconURL = _cursor.getString(_cursorIndexOfIconURL);
          }
          _tmpUserRole.setIconURL(_tmpIconURL);
        } else {
          _tmpUserRole = null;
        }
        // Each row becomes a new TAPUserModel, filled field by field through its setters.
        _item = new TAPUserModel();
        final String _tmpUserID;
        if (_cursor.isNull(_cursorIndexOfUserID)) {
          _tmpUserID = null;
        } else {
          _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
        }
        _item.setUserID(_tmpUserID);
        final String _tmpXcUserID;
        if (_cursor.isNull(_cursorIndexOfXcUserID)) {
          _tmpXcUserID = null;
        } else {
          _tmpXcUserID = _cursor.getString(_cursorIndexOfXcUserID);
        }
        _item.setXcUserID(_tmpXcUserID);
        final String _tmpFullname;
        if (_cursor.isNull(_cursorIndexOfFullname)) {
          _tmpFullname = null;
        } else {
          _tmpFullname = _cursor.getString(_cursorIndexOfFullname);
        }
        _item.setFullname(_tmpFullname);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        _item.setUsername(_tmpUsername);
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        _item.setEmail(_tmpEmail);
        final String _tmpPhone;
        if (_cursor.isNull(_cursorIndexOfPhone)) {
          _tmpPhone = null;
        } else {
          _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        }
        _item.setPhone(_tmpPhone);
        final String _tmpPhoneWithCode;
        if (_cursor.isNull(_cursorIndexOfPhoneWithCode)) {
          _tmpPhoneWithCode = null;
        } else {
          _tmpPhoneWithCode = _cursor.getString(_cursorIndexOfPhoneWithCode);
        }
        _item.setPhoneWithCode(_tmpPhoneWithCode);
        final String _tmpBio;
        if (_cursor.isNull(_cursorIndexOfBio)) {
          _tmpBio = null;
        } else {
          _tmpBio = _cursor.getString(_cursorIndexOfBio);
        }
        _item.setBio(_tmpBio);
        final Long _tmpLastLogin;
        if (_cursor.isNull(_cursorIndexOfLastLogin)) {
          _tmpLastLogin = null;
        } else {
          _tmpLastLogin = _cursor.getLong(_cursorIndexOfLastLogin);
        }
        _item.setLastLogin(_tmpLastLogin);
        final Long _tmpLastActivity;
        if (_cursor.isNull(_cursorIndexOfLastActivity)) {
          _tmpLastActivity = null;
        } else {
          _tmpLastActivity = _cursor.getLong(_cursorIndexOfLastActivity);
        }
        _item.setLastActivity(_tmpLastActivity);
        // requireChangePassword is decoded from 0, nonzero or NULL into false, true or null.
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfRequireChangePassword)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfRequireChangePassword);
        }
        final Boolean _tmpRequireChangePassword;
        if (_tmp == null) {
          _tmpRequireChangePassword = null;
        } else {
          _tmpRequireChangePassword = _tmp != 0;
        }
        _item.setRequireChangePassword(_tmpRequireChangePassword);
        final Long _tmpCreated;
        if (_cursor.isNull(_cursorIndexOfCreated)) {
          _tmpCreated = null;
        } else {
          _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
        }
        _item.setCreated(_tmpCreated);
        final Long _tmpUpdated;
        if (_cursor.isNull(_cursorIndexOfUpdated)) {
          _tmpUpdated = null;
        } else {
          _tmpUpdated = _cursor.getLong(_cursorIndexOfUpdated);
        }
        _item.setUpdated(_tmpUpdated);
        final Long _tmpDeleted;
        if (_cursor.isNull(_cursorIndexOfDeleted)) {
          _tmpDeleted = null;
        } else {
          _tmpDeleted = _cursor.getLong(_cursorIndexOfDeleted);
        }
        _item.setDeleted(_tmpDeleted);
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfRequestPending)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfRequestPending);
        }
        final Boolean _tmpRequestPending;
        if (_tmp_1 == null) {
          _tmpRequestPending = null;
        } else {
          _tmpRequestPending = _tmp_1 != 0;
        }
        _item.setRequestPending(_tmpRequestPending);
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfEmailVerified)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfEmailVerified);
        }
        final Boolean _tmpEmailVerified;
        if (_tmp_2 == null) {
          _tmpEmailVerified = null;
        } else {
          _tmpEmailVerified = _tmp_2 != 0;
        }
        _item.setEmailVerified(_tmpEmailVerified);
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPhoneVerified)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfPhoneVerified);
        }
        final Boolean _tmpPhoneVerified;
        if (_tmp_3 == null) {
          _tmpPhoneVerified = null;
        } else {
          _tmpPhoneVerified = _tmp_3 != 0;
        }
        _item.setPhoneVerified(_tmpPhoneVerified);
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfRequestAccepted)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfRequestAccepted);
        }
        final Boolean _tmpRequestAccepted;
        if (_tmp_4 == null) {
          _tmpRequestAccepted = null;
        } else {
          _tmpRequestAccepted = _tmp_4 != 0;
        }
        _item.setRequestAccepted(_tmpRequestAccepted);
        // isOnline is read the same way as the other flags, so a NULL column stays null in the
        // model instead of becoming false.
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfOnline)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfOnline);
        }
        final Boolean _tmpOnline;
        if (_tmp_5 == null) {
          _tmpOnline = null;
        } else {
          _tmpOnline = _tmp_5 != 0;
        }
        _item.setOnline(_tmpOnline);
        final Integer _tmpCountryID;
        if (_cursor.isNull(_cursorIndexOfCountryID)) {
          _tmpCountryID = null;
        } else {
          _tmpCountryID = _cursor.getInt(_cursorIndexOfCountryID);
        }
        _item.setCountryID(_tmpCountryID);
        final String _tmpCountryCallingCode;
        if (_cursor.isNull(_cursorIndexOfCountryCallingCode)) {
          _tmpCountryCallingCode = null;
        } else {
          _tmpCountryCallingCode = _cursor.getString(_cursorIndexOfCountryCallingCode);
        }
        _item.setCountryCallingCode(_tmpCountryCallingCode);
        final Integer _tmpIsContact;
        if (_cursor.isNull(_cursorIndexOfIsContact)) {
          _tmpIsContact = null;
        } else {
          _tmpIsContact = _cursor.getInt(_cursorIndexOfIsContact);
        }
        _item.setIsContact(_tmpIsContact);
        _item.setImageURL(_tmpImageURL);
        _item.setUserRole(_tmpUserRole);
        _result.add(_item);
      }
      // Every row in the table, soft-deleted ones included, ends up in this list.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns users stored with isContact = 0 and not soft-deleted, sorted the same way as the
   * contact list.
   */
  @Override
  public List<TAPUserModel> getNonContactUsers() {
    // The exact opposite filter to getAllMyContact on isContact. A row whose isContact is NULL or
    // 2 matches neither query, so it appears in neither list.
    final String _sql = "select * from MyContact where isContact = 0 and (deleted is null or deleted = 0) order by name collate nocase asc, userID";
    // No arguments are bound, since the SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Same read path as the other list queries: an uncopied cursor with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final int _cursorIndexOfXcUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "xcUserID");
      final int _cursorIndexOfFullname = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfPhoneWithCode = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneWithCode");
      final int _cursorIndexOfBio = CursorUtil.getColumnIndexOrThrow(_cursor, "bio");
      final int _cursorIndexOfLastLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogin");
      final int _cursorIndexOfLastActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "lastActivity");
      final int _cursorIndexOfRequireChangePassword = CursorUtil.getColumnIndexOrThrow(_cursor, "requireChangePassword");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfRequestPending = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequestPending");
      final int _cursorIndexOfEmailVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmailVerified");
      final int _cursorIndexOfPhoneVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isPhoneVerified");
      final int _cursorIndexOfRequestAccepted = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequestAccepted");
      final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
      final int _cursorIndexOfCountryID = CursorUtil.getColumnIndexOrThrow(_cursor, "countryID");
      final int _cursorIndexOfCountryCallingCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCallingCode");
      final int _cursorIndexOfIsContact = CursorUtil.getColumnIndexOrThrow(_cursor, "isContact");
      final int _cursorIndexOfFullsize = CursorUtil.getColumnIndexOrThrow(_cursor, "fullsize");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "roleName");
      final int _cursorIndexOfIconURL = CursorUtil.getColumnIndexOrThrow(_cursor, "roleIconURL");
      // An empty result gives an empty list with capacity zero.
      final List<TAPUserModel> _result = new ArrayList<TAPUserModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TAPUserModel _item;
        final TAPImageURL _tmpImageURL;
        // A non-contact with no image columns set comes back with imageURL == null, so callers
        // must check it before use.
        if (!(_cursor.isNull(_cursorIndexOfFullsize) && _cursor.isNull(_cursorIndexOfThumbnail))) {
          _tmpImageURL = new TAPImageURL();
          final String _tmpFullsize;
          if (_cursor.isNull(_cursorIndexOfFullsize)) {
            _tmpFullsize = null;
          } else {
            _tmpFullsize = _cursor.getString(_cursorIndexOfFullsize);
          }
          _tmpImageURL.setFullsize(_tmpFullsize);
          final String _tmpThumbnail;
          if (_cursor.isNull(_cursorIndexOfThumbnail)) {
            _tmpThumbnail = null;
          } else {
            _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
          }
          _tmpImageURL.setThumbnail(_tmpThumbnail);
        } else {
          _tmpImageURL = null;
        }
        final TAPUserRoleModel _tmpUserRole;
        // A role appears only when at least one of its three columns is set.
        if (!(_cursor.isNull(_cursorIndexOfCode) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfIconURL))) {
          _tmpUserRole = new TAPUserRoleModel();
          final String _tmpCode;
          if (_cursor.isNull(_cursorIndexOfCode)) {
            _tmpCode = null;
          } else {
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
          }
          _tmpUserRole.setCode(_tmpCode);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          _tmpUserRole.setName(_tmpName);
          final String _tmpIconURL;
          if (_cursor.isNull(_cursorIndexOfIconURL)) {
            _tmpIconURL = null;
          } else {
            _tmpIconURL = _cursor.getString(_cursorIndexOfIconURL);
          }
          _tmpUserRole.setIconURL(_tmpIconURL);
        } else {
          _tmpUserRole = null;
        }
        // Field mapping from here to the end of the loop matches getAllMyContact column for
        // column.
        _item = new TAPUserModel();
        final String _tmpUserID;
        if (_cursor.isNull(_cursorIndexOfUserID)) {
          _tmpUserID = null;
        } else {
          _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
        }
        _item.setUserID(_tmpUserID);
        final String _tmpXcUserID;
        if (_cursor.isNull(_cursorIndexOfXcUserID)) {
          _tmpXcUserID = null;
        } else {
          _tmpXcUserID = _cursor.getString(_cursorIndexOfXcUserID);
        }
        _item.setXcUserID(_tmpXcUserID);
        final String _tmpFullname;
        if (_cursor.isNull(_cursorIndexOfFullname)) {
          _tmpFullname = null;
        } else {
          _tmpFullname = _cursor.getString(_cursorIndexOfFullname);
        }
        _item.setFullname(_tmpFullname);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        _item.setUsername(_tmpUsername);
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        _item.setEmail(_tmpEmail);
        final String _tmpPhone;
        if (_cursor.isNull(_cursorIndexOfPhone)) {
          _tmpPhone = null;
        } else {
          _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        }
        _item.setPhone(_tmpPhone);
        final String _tmpPhoneWithCode;
        if (_cursor.isNull(_cursorIndexOfPhoneWithCode)) {
          _tmpPhoneWithCode = null;
        } else {
          _tmpPhoneWithCode = _cursor.getString(_cursorIndexOfPhoneWithCode);
        }
        _item.setPhoneWithCode(_tmpPhoneWithCode);
        final String _tmpBio;
        if (_cursor.isNull(_cursorIndexOfBio)) {
          _tmpBio = null;
        } else {
          _tmpBio = _cursor.getString(_cursorIndexOfBio);
        }
        _item.setBio(_tmpBio);
        final Long _tmpLastLogin;
        if (_cursor.isNull(_cursorIndexOfLastLogin)) {
          _tmpLastLogin = null;
        } else {
          _tmpLastLogin = _cursor.getLong(_cursorIndexOfLastLogin);
        }
        _item.setLastLogin(_tmpLastLogin);
        final Long _tmpLastActivity;
        if (_cursor.isNull(_cursorIndexOfLastActivity)) {
          _tmpLastActivity = null;
        } else {
          _tmpLastActivity = _cursor.getLong(_cursorIndexOfLastActivity);
        }
        _item.setLastActivity(_tmpLastActivity);
        // Flags keep the distinction between null and false, so non-contact users whose flags were
        // never written read back as null.
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfRequireChangePassword)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfRequireChangePassword);
        }
        final Boolean _tmpRequireChangePassword;
        if (_tmp == null) {
          _tmpRequireChangePassword = null;
        } else {
          _tmpRequireChangePassword = _tmp != 0;
        }
        _item.setRequireChangePassword(_tmpRequireChangePassword);
        final Long _tmpCreated;
        if (_cursor.isNull(_cursorIndexOfCreated)) {
          _tmpCreated = null;
        } else {
          _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
        }
        _item.setCreated(_tmpCreated);
        final Long _tmpUpdated;
        if (_cursor.isNull(_cursorIndexOfUpdated)) {
          _tmpUpdated = null;
        } else {
          _tmpUpdated = _cursor.getLong(_cursorIndexOfUpdated);
        }
        _item.setUpdated(_tmpUpdated);
        final Long _tmpDeleted;
        if (_cursor.isNull(_cursorIndexOfDeleted)) {
          _tmpDeleted = null;
        } else {
          _tmpDeleted = _cursor.getLong(_cursorIndexOfDeleted);
        }
        _item.setDeleted(_tmpDeleted);
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfRequestPending)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfRequestPending);
        }
        final Boolean _tmpRequestPending;
        if (_tmp_1 == null) {
          _tmpRequestPending = null;
        } else {
          _tmpRequestPending = _tmp_1 != 0;
        }
        _item.setRequestPending(_tmpRequestPending);
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfEmailVerified)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfEmailVerified);
        }
        final Boolean _tmpEmailVerified;
        if (_tmp_2 == null) {
          _tmpEmailVerified = null;
        } else {
          _tmpEmailVerified = _tmp_2 != 0;
        }
        _item.setEmailVerified(_tmpEmailVerified);
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPhoneVerified)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfPhoneVerified);
        }
        final Boolean _tmpPhoneVerified;
        if (_tmp_3 == null) {
          _tmpPhoneVerified = null;
        } else {
          _tmpPhoneVerified = _tmp_3 != 0;
        }
        _item.setPhoneVerified(_tmpPhoneVerified);
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfRequestAccepted)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfRequestAccepted);
        }
        final Boolean _tmpRequestAccepted;
        if (_tmp_4 == null) {
          _tmpRequestAccepted = null;
        } else {
          _tmpRequestAccepted = _tmp_4 != 0;
        }
        _item.setRequestAccepted(_tmpRequestAccepted);
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfOnline)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfOnline);
        }
        final Boolean _tmpOnline;
        if (_tmp_5 == null) {
          _tmpOnline = null;
        } else {
          _tmpOnline = _tmp_5 != 0;
        }
        _item.setOnline(_tmpOnline);
        final Integer _tmpCountryID;
        if (_cursor.isNull(_cursorIndexOfCountryID)) {
          _tmpCountryID = null;
        } else {
          _tmpCountryID = _cursor.getInt(_cursorIndexOfCountryID);
        }
        _item.setCountryID(_tmpCountryID);
        final String _tmpCountryCallingCode;
        if (_cursor.isNull(_cursorIndexOfCountryCallingCode)) {
          _tmpCountryCallingCode = null;
        } else {
          _tmpCountryCallingCode = _cursor.getString(_cursorIndexOfCountryCallingCode);
        }
        _item.setCountryCallingCode(_tmpCountryCallingCode);
        // The isContact read here will be 0 for every row, given the WHERE clause.
        final Integer _tmpIsContact;
        if (_cursor.isNull(_cursorIndexOfIsContact)) {
          _tmpIsContact = null;
        } else {
          _tmpIsContact = _cursor.getInt(_cursorIndexOfIsContact);
        }
        _item.setIsContact(_tmpIsContact);
        _item.setImageURL(_tmpImageURL);
        _item.setUserRole(_tmpUserRole);
        _result.add(_item);
      }
      // The list returned is sorted by name ignoring case, with ties broken by userID.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts contact rows that match userId and are not soft-deleted, and returns that count.
   */
  @Override
  public Integer checkUserInMyContacts(final String userId) {
    // Uses LIKE with no escape clause, so % and _ in userId act as wildcards, and SQLite's LIKE
    // ignores ASCII case by default; for example, "ab1" also matches a stored "AB1". count(userID)
    // counts only rows whose userID is non-null.
    final String _sql = "select count(userID) from MyContact where userID like ? and isContact = 1 and (deleted is null or deleted = 0) ";
    // One placeholder, so the pooled query object is sized for one argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Placeholder positions start at 1, following SQLite's numbering.
    int _argIndex = 1;
    // A null userId is bound through bindNull, and the like comparison against it yields NULL.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    // An aggregate with no GROUP BY yields exactly one row, so when nothing matches the result is
    // 0.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      // Reads only the first row, which for this aggregate holds the count.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          // The count is read as a 32-bit int and boxed into the returned Integer.
          _result = _cursor.getInt(0);
        }
      } else {
        _result = null;
      }
      // Callers comparing the result should treat 0 as not a contact and any positive count as
      // present.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up the stored user whose xcUserID equals the argument, ignoring isContact and deleted.
   * Returns null when there is no such row.
   */
  @Override
  public TAPUserModel checkUserWithXcUserID(final String xcUserID) {
    // Uses = rather than LIKE, so the match is exact and case-sensitive under SQLite's default
    // BINARY collation.
    final String _sql = "select * from MyContact where xcUserID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL, and xcUserID = NULL is never true, so the method returns null.
    if (xcUserID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, xcUserID);
    }
    __db.assertNotSuspendingTransaction();
    // Same read path as the list queries, but only the first row is used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final int _cursorIndexOfXcUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "xcUserID");
      final int _cursorIndexOfFullname = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfPhoneWithCode = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneWithCode");
      final int _cursorIndexOfBio = CursorUtil.getColumnIndexOrThrow(_cursor, "bio");
      final int _cursorIndexOfLastLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogin");
      final int _cursorIndexOfLastActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "lastActivity");
      final int _cursorIndexOfRequireChangePassword = CursorUtil.getColumnIndexOrThrow(_cursor, "requireChangePassword");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfRequestPending = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequestPending");
      final int _cursorIndexOfEmailVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmailVerified");
      final int _cursorIndexOfPhoneVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isPhoneVerified");
      final int _cursorIndexOfRequestAccepted = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequestAccepted");
      final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
      final int _cursorIndexOfCountryID = CursorUtil.getColumnIndexOrThrow(_cursor, "countryID");
      final int _cursorIndexOfCountryCallingCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCallingCode");
      final int _cursorIndexOfIsContact = CursorUtil.getColumnIndexOrThrow(_cursor, "isContact");
      final int _cursorIndexOfFullsize = CursorUtil.getColumnIndexOrThrow(_cursor, "fullsize");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "roleName");
      final int _cursorIndexOfIconURL = CursorUtil.getColumnIndexOrThrow(_cursor, "roleIconURL");
      final TAPUserModel _result;
      // There is no ORDER BY, so if several rows share an xcUserID, which one is returned is not
      // fixed. An empty cursor gives null.
      if(_cursor.moveToFirst()) {
        final TAPUserModel _item;
        // The image and role are rebuilt under the same all-NULL rules as the list readers.
        final TAPImageURL _tmpImageURL;
        if (!(_cursor.isNull(_cursorIndexOfFullsize) && _cursor.isNull(_cursorIndexOfThumbnail))) {
          _tmpImageURL = new TAPImageURL();
          final String _tmpFullsize;
          if (_cursor.isNull(_cursorIndexOfFullsize)) {
            _tmpFullsize = null;
          } else {
            _tmpFullsize = _cursor.getString(_cursorIndexOfFullsize);
          }
          _tmpImageURL.setFullsize(_tmpFullsize);
          final String _tmpThumbnail;
          if (_cursor.isNull(_cursorIndexOfThumbnail)) {
            _tmpThumbnail = null;
          } else {
            _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
          }
          _tmpImageURL.setThumbnail(_tmpThumbnail);
        } else {
          _tmpImageURL = null;
        }
        final TAPUserRoleModel _tmpUserRole;
        // If any role column is non-null, a role object is attached even when the other role
        // fields are null.
        if (!(_cursor.isNull(_cursorIndexOfCode) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfIconURL))) {
          _tmpUserRole = new TAPUserRoleModel();
          final String _tmpCode;
          if (_cursor.isNull(_cursorIndexOfCode)) {
            _tmpCode = null;
          } else {
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
          }
          _tmpUserRole.setCode(_tmpCode);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          _tmpUserRole.setName(_tmpName);
          final String _tmpIconURL;
          if (_cursor.isNull(_cursorIndexOfIconURL)) {
            _tmpIconURL = null;
          } else {
            _tmpIconURL = _cursor.getString(_cursorIndexOfIconURL);
          }
          _tmpUserRole.setIconURL(_tmpIconURL);
        } else {
          _tmpUserRole = null;
        }
        // One TAPUserModel is built from the first row, with the same column mapping as the list
        // methods.
        _item = new TAPUserModel();
        final String _tmpUserID;
        if (_cursor.isNull(_cursorIndexOfUserID)) {
          _tmpUserID = null;
        } else {
          _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
        }
        _item.setUserID(_tmpUserID);
        final String _tmpXcUserID;
        if (_cursor.isNull(_cursorIndexOfXcUserID)) {
          _tmpXcUserID = null;
        } else {
          _tmpXcUserID = _cursor.getString(_cursorIndexOfXcUserID);
        }
        _item.setXcUserID(_tmpXcUserID);
        final String _tmpFullname;
        if (_cursor.isNull(_cursorIndexOfFullname)) {
          _tmpFullname = null;
        } else {
          _tmpFullname = _cursor.getString(_cursorIndexOfFullname);
        }
        _item.setFullname(_tmpFullname);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        _item.setUsername(_tmpUsername);
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        _item.setEmail(_tmpEmail);
        final String _tmpPhone;
        if (_cursor.isNull(_cursorIndexOfPhone)) {
          _tmpPhone = null;
        } else {
          _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        }
        _item.setPhone(_tmpPhone);
        final String _tmpPhoneWithCode;
        if (_cursor.isNull(_cursorIndexOfPhoneWithCode)) {
          _tmpPhoneWithCode = null;
        } else {
          _tmpPhoneWithCode = _cursor.getString(_cursorIndexOfPhoneWithCode);
        }
        _item.setPhoneWithCode(_tmpPhoneWithCode);
        final String _tmpBio;
        if (_cursor.isNull(_cursorIndexOfBio)) {
          _tmpBio = null;
        } else {
          _tmpBio = _cursor.getString(_cursorIndexOfBio);
        }
        _item.setBio(_tmpBio);
        final Long _tmpLastLogin;
        if (_cursor.isNull(_cursorIndexOfLastLogin)) {
          _tmpLastLogin = null;
        } else {
          _tmpLastLogin = _cursor.getLong(_cursorIndexOfLastLogin);
        }
        _item.setLastLogin(_tmpLastLogin);
        final Long _tmpLastActivity;
        if (_cursor.isNull(_cursorIndexOfLastActivity)) {
          _tmpLastActivity = null;
        } else {
          _tmpLastActivity = _cursor.getLong(_cursorIndexOfLastActivity);
        }
        _item.setLastActivity(_tmpLastActivity);
        // requireChangePassword is decoded in two steps: first into a nullable Integer, then into
        // a nullable Boolean.
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfRequireChangePassword)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfRequireChangePassword);
        }
        final Boolean _tmpRequireChangePassword;
        if (_tmp == null) {
          _tmpRequireChangePassword = null;
        } else {
          _tmpRequireChangePassword = _tmp != 0;
        }
        _item.setRequireChangePassword(_tmpRequireChangePassword);
        final Long _tmpCreated;
        if (_cursor.isNull(_cursorIndexOfCreated)) {
          _tmpCreated = null;
        } else {
          _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
        }
        _item.setCreated(_tmpCreated);
        final Long _tmpUpdated;
        if (_cursor.isNull(_cursorIndexOfUpdated)) {
          _tmpUpdated = null;
        } else {
          _tmpUpdated = _cursor.getLong(_cursorIndexOfUpdated);
        }
        _item.setUpdated(_tmpUpdated);
        final Long _tmpDeleted;
        if (_cursor.isNull(_cursorIndexOfDeleted)) {
          _tmpDeleted = null;
        } else {
          _tmpDeleted = _cursor.getLong(_cursorIndexOfDeleted);
        }
        _item.setDeleted(_tmpDeleted);
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfRequestPending)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfRequestPending);
        }
        final Boolean _tmpRequestPending;
        if (_tmp_1 == null) {
          _tmpRequestPending = null;
        } else {
          _tmpRequestPending = _tmp_1 != 0;
        }
        _item.setRequestPending(_tmpRequestPending);
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfEmailVerified)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfEmailVerified);
        }
        final Boolean _tmpEmailVerified;
        if (_tmp_2 == null) {
          _tmpEmailVerified = null;
        } else {
          _tmpEmailVerified = _tmp_2 != 0;
        }
        _item.setEmailVerified(_tmpEmailVerified);
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPhoneVerified)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfPhoneVerified);
        }
        final Boolean _tmpPhoneVerified;
        if (_tmp_3 == null) {
          _tmpPhoneVerified = null;
        } else {
          _tmpPhoneVerified = _tmp_3 != 0;
        }
        _item.setPhoneVerified(_tmpPhoneVerified);
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfRequestAccepted)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfRequestAccepted);
        }
        final Boolean _tmpRequestAccepted;
        if (_tmp_4 == null) {
          _tmpRequestAccepted = null;
        } else {
          _tmpRequestAccepted = _tmp_4 != 0;
        }
        _item.setRequestAccepted(_tmpRequestAccepted);
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfOnline)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfOnline);
        }
        final Boolean _tmpOnline;
        if (_tmp_5 == null) {
          _tmpOnline = null;
        } else {
          _tmpOnline = _tmp_5 != 0;
        }
        _item.setOnline(_tmpOnline);
        final Integer _tmpCountryID;
        if (_cursor.isNull(_cursorIndexOfCountryID)) {
          _tmpCountryID = null;
        } else {
          _tmpCountryID = _cursor.getInt(_cursorIndexOfCountryID);
        }
        _item.setCountryID(_tmpCountryID);
        final String _tmpCountryCallingCode;
        if (_cursor.isNull(_cursorIndexOfCountryCallingCode)) {
          _tmpCountryCallingCode = null;
        } else {
          _tmpCountryCallingCode = _cursor.getString(_cursorIndexOfCountryCallingCode);
        }
        _item.setCountryCallingCode(_tmpCountryCallingCode);
        final Integer _tmpIsContact;
        if (_cursor.isNull(_cursorIndexOfIsContact)) {
          _tmpIsContact = null;
        } else {
          _tmpIsContact = _cursor.getInt(_cursorIndexOfIsContact);
        }
        // isContact is copied as stored, so a caller can check it to tell a contact from a
        // non-contact.
        _item.setIsContact(_tmpIsContact);
        _item.setImageURL(_tmpImageURL);
        _item.setUserRole(_tmpUserRole);
        _result = _item;
      } else {
        _result = null;
      }
      // Either the one mapped user or null. It is never an empty placeholder object.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a LiveData of the contact list that recomputes whenever the MyContact table is written
   * through this database.
   */
  @Override
  public LiveData<List<TAPUserModel>> getAllMyContactLive() {
    // Same filter and order as getAllMyContact, so the live list and the one-shot list agree for
    // the same data.
    final String _sql = "select * from MyContact where isContact = 1 and (deleted is null or deleted = 0) order by name collate nocase asc, userID";
    // Acquired once, outside the callable, and reused on every recomputation. It is not released
    // after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches only the MyContact table, and the query is not wrapped in a transaction (the false
    // argument). Room's invalidation tracker reruns call() after writes to MyContact while the
    // LiveData is active.
    return __db.getInvalidationTracker().createLiveData(new String[]{"MyContact"}, false, new Callable<List<TAPUserModel>>() {
      @Override
      public List<TAPUserModel> call() throws Exception {
        // The same statement object is queried on every rerun. It is safe to reuse because it has
        // no bound arguments that could change.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
          final int _cursorIndexOfXcUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "xcUserID");
          final int _cursorIndexOfFullname = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
          final int _cursorIndexOfPhoneWithCode = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneWithCode");
          final int _cursorIndexOfBio = CursorUtil.getColumnIndexOrThrow(_cursor, "bio");
          final int _cursorIndexOfLastLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogin");
          final int _cursorIndexOfLastActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "lastActivity");
          final int _cursorIndexOfRequireChangePassword = CursorUtil.getColumnIndexOrThrow(_cursor, "requireChangePassword");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfRequestPending = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequestPending");
          final int _cursorIndexOfEmailVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmailVerified");
          final int _cursorIndexOfPhoneVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isPhoneVerified");
          final int _cursorIndexOfRequestAccepted = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequestAccepted");
          final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
          final int _cursorIndexOfCountryID = CursorUtil.getColumnIndexOrThrow(_cursor, "countryID");
          final int _cursorIndexOfCountryCallingCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCallingCode");
          final int _cursorIndexOfIsContact = CursorUtil.getColumnIndexOrThrow(_cursor, "isContact");
          final int _cursorIndexOfFullsize = CursorUtil.getColumnIndexOrThrow(_cursor, "fullsize");
          final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "roleName");
          final int _cursorIndexOfIconURL = CursorUtil.getColumnIndexOrThrow(_cursor, "roleIconURL");
          // Each run builds a fresh list, so observers receive a new list instance rather than an
          // edited old one.
          final List<TAPUserModel> _result = new ArrayList<TAPUserModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TAPUserModel _item;
            final TAPImageURL _tmpImageURL;
            // The image object is rebuilt under the same rule as the one-shot readers, so both
            // paths return the same shape of data.
            if (!(_cursor.isNull(_cursorIndexOfFullsize) && _cursor.isNull(_cursorIndexOfThumbnail))) {
              _tmpImageURL = new TAPImageURL();
              final String _tmpFullsize;
              if (_cursor.isNull(_cursorIndexOfFullsize)) {
                _tmpFullsize = null;
              } else {
                _tmpFullsize = _cursor.getString(_cursorIndexOfFullsize);
              }
              _tmpImageURL.setFullsize(_tmpFullsize);
              final String _tmpThumbnail;
              if (_cursor.isNull(_cursorIndexOfThumbnail)) {
                _tmpThumbnail = null;
              } else {
                _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
              }
              _tmpImageURL.setThumbnail(_tmpThumbnail);
            } else {
              _tmpImageURL = null;
            }
            final TAPUserRoleModel _tmpUserRole;
            // Same three-column test for the role as in the other readers.
            if (!(_cursor.isNull(_cursorIndexOfCode) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfIconURL))) {
              _tmpUserRole = new TAPUserRoleModel();
              final String _tmpCode;
              if (_cursor.isNull(_cursorIndexOfCode)) {
                _tmpCode = null;
              } else {
                _tmpCode = _cursor.getString(_cursorIndexOfCode);
              }
              _tmpUserRole.setCode(_tmpCode);
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              _tmpUserRole.setName(_tmpName);
              final String _tmpIconURL;
              if (_cursor.isNull(_cursorIndexOfIconURL)) {
                _tmpIconURL = null;
              } else {
                _tmpIconURL = _cursor.getString(_cursorIndexOfIconURL);
              }
              _tmpUserRole.setIconURL(_tmpIconURL);
            } else {
              _tmpUserRole = null;
            }
            // One new model per row on every run. Objects from earlier emissions are never updated
            // in place.
            _item = new TAPUserModel();
            final String _tmpUserID;
            if (_cursor.isNull(_cursorIndexOfUserID)) {
              _tmpUserID = null;
            } else {
              _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
            }
            _item.setUserID(_tmpUserID);
            final String _tmpXcUserID;
            if (_cursor.isNull(_cursorIndexOfXcUserID)) {
              _tmpXcUserID = null;
            } else {
              _tmpXcUserID = _cursor.getString(_cursorIndexOfXcUserID);
            }
            _item.setXcUserID(_tmpXcUserID);
            final String _tmpFullname;
            if (_cursor.isNull(_cursorIndexOfFullname)) {
              _tmpFullname = null;
            } else {
              _tmpFullname = _cursor.getString(_cursorIndexOfFullname);
            }
            _item.setFullname(_tmpFullname);
            final String _tmpUsername;
            if (_cursor.isNull(_cursorIndexOfUsername)) {
              _tmpUsername = null;
            } else {
              _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            }
            _item.setUsername(_tmpUsername);
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            _item.setEmail(_tmpEmail);
            final String _tmpPhone;
            if (_cursor.isNull(_cursorIndexOfPhone)) {
              _tmpPhone = null;
            } else {
              _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            }
            _item.setPhone(_tmpPhone);
            final String _tmpPhoneWithCode;
            if (_cursor.isNull(_cursorIndexOfPhoneWithCode)) {
              _tmpPhoneWithCode = null;
            } else {
              _tmpPhoneWithCode = _cursor.getString(_cursorIndexOfPhoneWithCode);
            }
            _item.setPhoneWithCode(_tmpPhoneWithCode);
            final String _tmpBio;
            if (_cursor.isNull(_cursorIndexOfBio)) {
              _tmpBio = null;
            } else {
              _tmpBio = _cursor.getString(_cursorIndexOfBio);
            }
            _item.setBio(_tmpBio);
            final Long _tmpLastLogin;
            if (_cursor.isNull(_cursorIndexOfLastLogin)) {
              _tmpLastLogin = null;
            } else {
              _tmpLastLogin = _cursor.getLong(_cursorIndexOfLastLogin);
            }
            _item.setLastLogin(_tmpLastLogin);
            final Long _tmpLastActivity;
            if (_cursor.isNull(_cursorIndexOfLastActivity)) {
              _tmpLastActivity = null;
            } else {
              _tmpLastActivity = _cursor.getLong(_cursorIndexOfLastActivity);
            }
            _item.setLastActivity(_tmpLastActivity);
            // Flag decoding is identical to getAllMyContact, so a stored NULL stays null in each
            // emitted list.
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfRequireChangePassword)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfRequireChangePassword);
            }
            final Boolean _tmpRequireChangePassword;
            if (_tmp == null) {
              _tmpRequireChangePassword = null;
            } else {
              _tmpRequireChangePassword = _tmp != 0;
            }
            _item.setRequireChangePassword(_tmpRequireChangePassword);
            final Long _tmpCreated;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmpCreated = null;
            } else {
              _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
            }
            _item.setCreated(_tmpCreated);
            final Long _tmpUpdated;
            if (_cursor.isNull(_cursorIndexOfUpdated)) {
              _tmpUpdated = null;
            } else {
              _tmpUpdated = _cursor.getLong(_cursorIndexOfUpdated);
            }
            _item.setUpdated(_tmpUpdated);
            final Long _tmpDeleted;
            if (_cursor.isNull(_cursorIndexOfDeleted)) {
              _tmpDeleted = null;
            } else {
              _tmpDeleted = _cursor.getLong(_cursorIndexOfDeleted);
            }
            _item.setDeleted(_tmpDeleted);
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfRequestPending)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfRequestPending);
            }
            final Boolean _tmpRequestPending;
            if (_tmp_1 == null) {
              _tmpRequestPending = null;
            } else {
              _tmpRequestPending = _tmp_1 != 0;
            }
            _item.setRequestPending(_tmpRequestPending);
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfEmailVerified)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfEmailVerified);
            }
            final Boolean _tmpEmailVerified;
            if (_tmp_2 == null) {
              _tmpEmailVerified = null;
            } else {
              _tmpEmailVerified = _tmp_2 != 0;
            }
            _item.setEmailVerified(_tmpEmailVerified);
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfPhoneVerified)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfPhoneVerified);
            }
            final Boolean _tmpPhoneVerified;
            if (_tmp_3 == null) {
              _tmpPhoneVerified = null;
            } else {
              _tmpPhoneVerified = _tmp_3 != 0;
            }
            _item.setPhoneVerified(_tmpPhoneVerified);
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfRequestAccepted)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfRequestAccepted);
            }
            final Boolean _tmpRequestAccepted;
            if (_tmp_4 == null) {
              _tmpRequestAccepted = null;
            } else {
              _tmpRequestAccepted = _tmp_4 != 0;
            }
            _item.setRequestAccepted(_tmpRequestAccepted);
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfOnline)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfOnline);
            }
            final Boolean _tmpOnline;
            if (_tmp_5 == null) {
              _tmpOnline = null;
            } else {
              _tmpOnline = _tmp_5 != 0;
            }
            _item.setOnline(_tmpOnline);
            final Integer _tmpCountryID;
            if (_cursor.isNull(_cursorIndexOfCountryID)) {
              _tmpCountryID = null;
            } else {
              _tmpCountryID = _cursor.getInt(_cursorIndexOfCountryID);
            }
            _item.setCountryID(_tmpCountryID);
            final String _tmpCountryCallingCode;
            if (_cursor.isNull(_cursorIndexOfCountryCallingCode)) {
              _tmpCountryCallingCode = null;
            } else {
              _tmpCountryCallingCode = _cursor.getString(_cursorIndexOfCountryCallingCode);
            }
            _item.setCountryCallingCode(_tmpCountryCallingCode);
            // isContact will read 1 for every row here, given the WHERE clause.
            final Integer _tmpIsContact;
            if (_cursor.isNull(_cursorIndexOfIsContact)) {
              _tmpIsContact = null;
            } else {
              _tmpIsContact = _cursor.getInt(_cursorIndexOfIsContact);
            }
            _item.setIsContact(_tmpIsContact);
            _item.setImageURL(_tmpImageURL);
            _item.setUserRole(_tmpUserRole);
            _result.add(_item);
          }
          // The result of one run, delivered to observers of the LiveData.
          return _result;
        } finally {
          // Only the cursor is closed here. The query object stays bound to this callable for
          // later reruns.
          _cursor.close();
        }
      }

      // This is the only place release() is called on the statement captured above. It runs when the
      // callable is finalized, not after each query.
      @Override
      public void finalize() {
        // Hands the shared query object back to the pool once the callable is no longer
        // referenced.
        _statement.release();
      }
    });
  }

  /**
   * Returns current contacts whose name matches the keyword as a LIKE pattern, sorted by name and
   * then userID.
   */
  @Override
  public List<TAPUserModel> searchContactsByName(final String keyword) {
    // The keyword is used as the pattern exactly as given, with backslash as the escape character,
    // so callers supply wildcards such as "%ann%" to match "Joanna". ORDER BY name uses BINARY
    // collation here, so "Zed" sorts before "amy", unlike the nocase order of the list queries.
    final String _sql = "select * from MyContact where name like ? escape '\\' and isContact = 1 and (deleted is null or deleted = 0) order by name, userID asc";
    // One placeholder, for the name pattern.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null keyword binds NULL, so name LIKE NULL matches no row and the result is an empty list.
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    __db.assertNotSuspendingTransaction();
    // Same read path as the other list queries.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final int _cursorIndexOfXcUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "xcUserID");
      final int _cursorIndexOfFullname = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfPhoneWithCode = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneWithCode");
      final int _cursorIndexOfBio = CursorUtil.getColumnIndexOrThrow(_cursor, "bio");
      final int _cursorIndexOfLastLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogin");
      final int _cursorIndexOfLastActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "lastActivity");
      final int _cursorIndexOfRequireChangePassword = CursorUtil.getColumnIndexOrThrow(_cursor, "requireChangePassword");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfRequestPending = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequestPending");
      final int _cursorIndexOfEmailVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmailVerified");
      final int _cursorIndexOfPhoneVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isPhoneVerified");
      final int _cursorIndexOfRequestAccepted = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequestAccepted");
      final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
      final int _cursorIndexOfCountryID = CursorUtil.getColumnIndexOrThrow(_cursor, "countryID");
      final int _cursorIndexOfCountryCallingCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCallingCode");
      final int _cursorIndexOfIsContact = CursorUtil.getColumnIndexOrThrow(_cursor, "isContact");
      final int _cursorIndexOfFullsize = CursorUtil.getColumnIndexOrThrow(_cursor, "fullsize");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "roleName");
      final int _cursorIndexOfIconURL = CursorUtil.getColumnIndexOrThrow(_cursor, "roleIconURL");
      // Empty when no contact's name matches, never null.
      final List<TAPUserModel> _result = new ArrayList<TAPUserModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TAPUserModel _item;
        final TAPImageURL _tmpImageURL;
        // Matching rows carry images under the same all-NULL rule as the other readers.
        if (!(_cursor.isNull(_cursorIndexOfFullsize) && _cursor.isNull(_cursorIndexOfThumbnail))) {
          _tmpImageURL = new TAPImageURL();
          final String _tmpFullsize;
          if (_cursor.isNull(_cursorIndexOfFullsize)) {
            _tmpFullsize = null;
          } else {
            _tmpFullsize = _cursor.getString(_cursorIndexOfFullsize);
          }
          _tmpImageURL.setFullsize(_tmpFullsize);
          final String _tmpThumbnail;
          if (_cursor.isNull(_cursorIndexOfThumbnail)) {
            _tmpThumbnail = null;
          } else {
            _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
          }
          _tmpImageURL.setThumbnail(_tmpThumbnail);
        } else {
          _tmpImageURL = null;
        }
        final TAPUserRoleModel _tmpUserRole;
        // The role is rebuilt only when at least one of its three columns holds a value.
        if (!(_cursor.isNull(_cursorIndexOfCode) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfIconURL))) {
          _tmpUserRole = new TAPUserRoleModel();
          final String _tmpCode;
          if (_cursor.isNull(_cursorIndexOfCode)) {
            _tmpCode = null;
          } else {
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
          }
          _tmpUserRole.setCode(_tmpCode);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          _tmpUserRole.setName(_tmpName);
          final String _tmpIconURL;
          if (_cursor.isNull(_cursorIndexOfIconURL)) {
            _tmpIconURL = null;
          } else {
            _tmpIconURL = _cursor.getString(_cursorIndexOfIconURL);
          }
          _tmpUserRole.setIconURL(_tmpIconURL);
        } else {
          _tmpUserRole = null;
        }
        // Field mapping matches the other readers, with name going into setFullname.
        _item = new TAPUserModel();
        final String _tmpUserID;
        if (_cursor.isNull(_cursorIndexOfUserID)) {
          _tmpUserID = null;
        } else {
          _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
        }
        _item.setUserID(_tmpUserID);
        final String _tmpXcUserID;
        if (_cursor.isNull(_cursorIndexOfXcUserID)) {
          _tmpXcUserID = null;
        } else {
          _tmpXcUserID = _cursor.getString(_cursorIndexOfXcUserID);
        }
        _item.setXcUserID(_tmpXcUserID);
        final String _tmpFullname;
        if (_cursor.isNull(_cursorIndexOfFullname)) {
          _tmpFullname = null;
        } else {
          _tmpFullname = _cursor.getString(_cursorIndexOfFullname);
        }
        _item.setFullname(_tmpFullname);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        _item.setUsername(_tmpUsername);
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        _item.setEmail(_tmpEmail);
        final String _tmpPhone;
        if (_cursor.isNull(_cursorIndexOfPhone)) {
          _tmpPhone = null;
        } else {
          _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        }
        _item.setPhone(_tmpPhone);
        final String _tmpPhoneWithCode;
        if (_cursor.isNull(_cursorIndexOfPhoneWithCode)) {
          _tmpPhoneWithCode = null;
        } else {
          _tmpPhoneWithCode = _cursor.getString(_cursorIndexOfPhoneWithCode);
        }
        _item.setPhoneWithCode(_tmpPhoneWithCode);
        final String _tmpBio;
        if (_cursor.isNull(_cursorIndexOfBio)) {
          _tmpBio = null;
        } else {
          _tmpBio = _cursor.getString(_cursorIndexOfBio);
        }
        _item.setBio(_tmpBio);
        final Long _tmpLastLogin;
        if (_cursor.isNull(_cursorIndexOfLastLogin)) {
          _tmpLastLogin = null;
        } else {
          _tmpLastLogin = _cursor.getLong(_cursorIndexOfLastLogin);
        }
        _item.setLastLogin(_tmpLastLogin);
        final Long _tmpLastActivity;
        if (_cursor.isNull(_cursorIndexOfLastActivity)) {
          _tmpLastActivity = null;
        } else {
          _tmpLastActivity = _cursor.getLong(_cursorIndexOfLastActivity);
        }
        _item.setLastActivity(_tmpLastActivity);
        // Flag columns keep true, false and null apart when read back.
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfRequireChangePassword)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfRequireChangePassword);
        }
        final Boolean _tmpRequireChangePassword;
        if (_tmp == null) {
          _tmpRequireChangePassword = null;
        } else {
          _tmpRequireChangePassword = _tmp != 0;
        }
        _item.setRequireChangePassword(_tmpRequireChangePassword);
        final Long _tmpCreated;
        if (_cursor.isNull(_cursorIndexOfCreated)) {
          _tmpCreated = null;
        } else {
          _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
        }
        _item.setCreated(_tmpCreated);
        final Long _tmpUpdated;
        if (_cursor.isNull(_cursorIndexOfUpdated)) {
          _tmpUpdated = null;
        } else {
          _tmpUpdated = _cursor.getLong(_cursorIndexOfUpdated);
        }
        _item.setUpdated(_tmpUpdated);
        final Long _tmpDeleted;
        if (_cursor.isNull(_cursorIndexOfDeleted)) {
          _tmpDeleted = null;
        } else {
          _tmpDeleted = _cursor.getLong(_cursorIndexOfDeleted);
        }
        _item.setDeleted(_tmpDeleted);
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfRequestPending)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfRequestPending);
        }
        final Boolean _tmpRequestPending;
        if (_tmp_1 == null) {
          _tmpRequestPending = null;
        } else {
          _tmpRequestPending = _tmp_1 != 0;
        }
        _item.setRequestPending(_tmpRequestPending);
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfEmailVerified)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfEmailVerified);
        }
        final Boolean _tmpEmailVerified;
        if (_tmp_2 == null) {
          _tmpEmailVerified = null;
        } else {
          _tmpEmailVerified = _tmp_2 != 0;
        }
        _item.setEmailVerified(_tmpEmailVerified);
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPhoneVerified)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfPhoneVerified);
        }
        final Boolean _tmpPhoneVerified;
        if (_tmp_3 == null) {
          _tmpPhoneVerified = null;
        } else {
          _tmpPhoneVerified = _tmp_3 != 0;
        }
        _item.setPhoneVerified(_tmpPhoneVerified);
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfRequestAccepted)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfRequestAccepted);
        }
        final Boolean _tmpRequestAccepted;
        if (_tmp_4 == null) {
          _tmpRequestAccepted = null;
        } else {
          _tmpRequestAccepted = _tmp_4 != 0;
        }
        _item.setRequestAccepted(_tmpRequestAccepted);
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfOnline)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfOnline);
        }
        final Boolean _tmpOnline;
        if (_tmp_5 == null) {
          _tmpOnline = null;
        } else {
          _tmpOnline = _tmp_5 != 0;
        }
        _item.setOnline(_tmpOnline);
        final Integer _tmpCountryID;
        if (_cursor.isNull(_cursorIndexOfCountryID)) {
          _tmpCountryID = null;
        } else {
          _tmpCountryID = _cursor.getInt(_cursorIndexOfCountryID);
        }
        _item.setCountryID(_tmpCountryID);
        final String _tmpCountryCallingCode;
        if (_cursor.isNull(_cursorIndexOfCountryCallingCode)) {
          _tmpCountryCallingCode = null;
        } else {
          _tmpCountryCallingCode = _cursor.getString(_cursorIndexOfCountryCallingCode);
        }
        _item.setCountryCallingCode(_tmpCountryCallingCode);
        final Integer _tmpIsContact;
        if (_cursor.isNull(_cursorIndexOfIsContact)) {
          _tmpIsContact = null;
        } else {
          _tmpIsContact = _cursor.getInt(_cursorIndexOfIsContact);
        }
        _item.setIsContact(_tmpIsContact);
        _item.setImageURL(_tmpImageURL);
        _item.setUserRole(_tmpUserRole);
        _result.add(_item);
      }
      // Returned in name order, byte-wise case-sensitive, with ties broken by userID.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns current contacts whose name or username matches the keyword as a LIKE pattern.
   */
  @Override
  public List<TAPUserModel> searchContactsByNameAndUsername(final String keyword) {
    // The two LIKE tests are joined with OR inside parentheses, so the isContact and deleted
    // filters apply to both. A row matching on name and username at once still appears only once.
    final String _sql = "select * from MyContact where (name like ? escape '\\' or username like ? escape '\\') and isContact = 1 and (deleted is null or deleted = 0) order by name, userID asc";
    // Two placeholders, both filled with the same keyword.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // The first placeholder is the name pattern.
    int _argIndex = 1;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    // The second placeholder is the username pattern. It gets the same keyword, so a null keyword
    // makes both tests NULL and the result empty.
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is read uncopied, and it is closed in the finally block below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final int _cursorIndexOfXcUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "xcUserID");
      final int _cursorIndexOfFullname = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfPhoneWithCode = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneWithCode");
      final int _cursorIndexOfBio = CursorUtil.getColumnIndexOrThrow(_cursor, "bio");
      final int _cursorIndexOfLastLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogin");
      final int _cursorIndexOfLastActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "lastActivity");
      final int _cursorIndexOfRequireChangePassword = CursorUtil.getColumnIndexOrThrow(_cursor, "requireChangePassword");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfRequestPending = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequestPending");
      final int _cursorIndexOfEmailVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmailVerified");
      final int _cursorIndexOfPhoneVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isPhoneVerified");
      final int _cursorIndexOfRequestAccepted = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequestAccepted");
      final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
      final int _cursorIndexOfCountryID = CursorUtil.getColumnIndexOrThrow(_cursor, "countryID");
      final int _cursorIndexOfCountryCallingCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCallingCode");
      final int _cursorIndexOfIsContact = CursorUtil.getColumnIndexOrThrow(_cursor, "isContact");
      final int _cursorIndexOfFullsize = CursorUtil.getColumnIndexOrThrow(_cursor, "fullsize");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "roleName");
      final int _cursorIndexOfIconURL = CursorUtil.getColumnIndexOrThrow(_cursor, "roleIconURL");
      // The list is sized to the number of matches, and an empty result gives an empty list.
      final List<TAPUserModel> _result = new ArrayList<TAPUserModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TAPUserModel _item;
        final TAPImageURL _tmpImageURL;
        // The image rule is shared with the other readers: both columns NULL gives a null
        // imageURL.
        if (!(_cursor.isNull(_cursorIndexOfFullsize) && _cursor.isNull(_cursorIndexOfThumbnail))) {
          _tmpImageURL = new TAPImageURL();
          final String _tmpFullsize;
          if (_cursor.isNull(_cursorIndexOfFullsize)) {
            _tmpFullsize = null;
          } else {
            _tmpFullsize = _cursor.getString(_cursorIndexOfFullsize);
          }
          _tmpImageURL.setFullsize(_tmpFullsize);
          final String _tmpThumbnail;
          if (_cursor.isNull(_cursorIndexOfThumbnail)) {
            _tmpThumbnail = null;
          } else {
            _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
          }
          _tmpImageURL.setThumbnail(_tmpThumbnail);
        } else {
          _tmpImageURL = null;
        }
        final TAPUserRoleModel _tmpUserRole;
        // Role reconstruction follows the same three-column rule as the other readers.
        if (!(_cursor.isNull(_cursorIndexOfCode) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfIconURL))) {
          _tmpUserRole = new TAPUserRoleModel();
          final String _tmpCode;
          if (_cursor.isNull(_cursorIndexOfCode)) {
            _tmpCode = null;
          } else {
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
          }
          _tmpUserRole.setCode(_tmpCode);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          _tmpUserRole.setName(_tmpName);
          final String _tmpIconURL;
          if (_cursor.isNull(_cursorIndexOfIconURL)) {
            _tmpIconURL = null;
          } else {
            _tmpIconURL = _cursor.getString(_cursorIndexOfIconURL);
          }
          _tmpUserRole.setIconURL(_tmpIconURL);
        } else {
          _tmpUserRole = null;
        }
        // Each match is mapped into a new model, field for field as in the other readers.
        _item = new TAPUserModel();
        final String _tmpUserID;
        if (_cursor.isNull(_cursorIndexOfUserID)) {
          _tmpUserID = null;
        } else {
          _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
        }
        _item.setUserID(_tmpUserID);
        final String _tmpXcUserID;
        if (_cursor.isNull(_cursorIndexOfXcUserID)) {
          _tmpXcUserID = null;
        } else {
          _tmpXcUserID = _cursor.getString(_cursorIndexOfXcUserID);
        }
        _item.setXcUserID(_tmpXcUserID);
        final String _tmpFullname;
        if (_cursor.isNull(_cursorIndexOfFullname)) {
          _tmpFullname = null;
        } else {
          _tmpFullname = _cursor.getString(_cursorIndexOfFullname);
        }
        _item.setFullname(_tmpFullname);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        _item.setUsername(_tmpUsername);
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        _item.setEmail(_tmpEmail);
        final String _tmpPhone;
        if (_cursor.isNull(_cursorIndexOfPhone)) {
          _tmpPhone = null;
        } else {
          _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        }
        _item.setPhone(_tmpPhone);
        final String _tmpPhoneWithCode;
        if (_cursor.isNull(_cursorIndexOfPhoneWithCode)) {
          _tmpPhoneWithCode = null;
        } else {
          _tmpPhoneWithCode = _cursor.getString(_cursorIndexOfPhoneWithCode);
        }
        _item.setPhoneWithCode(_tmpPhoneWithCode);
        final String _tmpBio;
        if (_cursor.isNull(_cursorIndexOfBio)) {
          _tmpBio = null;
        } else {
          _tmpBio = _cursor.getString(_cursorIndexOfBio);
        }
        _item.setBio(_tmpBio);
        final Long _tmpLastLogin;
        if (_cursor.isNull(_cursorIndexOfLastLogin)) {
          _tmpLastLogin = null;
        } else {
          _tmpLastLogin = _cursor.getLong(_cursorIndexOfLastLogin);
        }
        _item.setLastLogin(_tmpLastLogin);
        final Long _tmpLastActivity;
        if (_cursor.isNull(_cursorIndexOfLastActivity)) {
          _tmpLastActivity = null;
        } else {
          _tmpLastActivity = _cursor.getLong(_cursorIndexOfLastActivity);
        }
        _item.setLastActivity(_tmpLastActivity);
        // A NULL flag column becomes a null Boolean rather than false.
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfRequireChangePassword)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfRequireChangePassword);
        }
        final Boolean _tmpRequireChangePassword;
        if (_tmp == null) {
          _tmpRequireChangePassword = null;
        } else {
          _tmpRequireChangePassword = _tmp != 0;
        }
        _item.setRequireChangePassword(_tmpRequireChangePassword);
        final Long _tmpCreated;
        if (_cursor.isNull(_cursorIndexOfCreated)) {
          _tmpCreated = null;
        } else {
          _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
        }
        _item.setCreated(_tmpCreated);
        final Long _tmpUpdated;
        if (_cursor.isNull(_cursorIndexOfUpdated)) {
          _tmpUpdated = null;
        } else {
          _tmpUpdated = _cursor.getLong(_cursorIndexOfUpdated);
        }
        _item.setUpdated(_tmpUpdated);
        final Long _tmpDeleted;
        if (_cursor.isNull(_cursorIndexOfDeleted)) {
          _tmpDeleted = null;
        } else {
          _tmpDeleted = _cursor.getLong(_cursorIndexOfDeleted);
        }
        _item.setDeleted(_tmpDeleted);
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfRequestPending)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfRequestPending);
        }
        final Boolean _tmpRequestPending;
        if (_tmp_1 == null) {
          _tmpRequestPending = null;
        } else {
          _tmpRequestPending = _tmp_1 != 0;
        }
        _item.setRequestPending(_tmpRequestPending);
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfEmailVerified)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfEmailVerified);
        }
        final Boolean _tmpEmailVerified;
        if (_tmp_2 == null) {
          _tmpEmailVerified = null;
        } else {
          _tmpEmailVerified = _tmp_2 != 0;
        }
        _item.setEmailVerified(_tmpEmailVerified);
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPhoneVerified)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfPhoneVerified);
        }
        final Boolean _tmpPhoneVerified;
        if (_tmp_3 == null) {
          _tmpPhoneVerified = null;
        } else {
          _tmpPhoneVerified = _tmp_3 != 0;
        }
        _item.setPhoneVerified(_tmpPhoneVerified);
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfRequestAccepted)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfRequestAccepted);
        }
        final Boolean _tmpRequestAccepted;
        if (_tmp_4 == null) {
          _tmpRequestAccepted = null;
        } else {
          _tmpRequestAccepted = _tmp_4 != 0;
        }
        _item.setRequestAccepted(_tmpRequestAccepted);
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfOnline)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfOnline);
        }
        final Boolean _tmpOnline;
        if (_tmp_5 == null) {
          _tmpOnline = null;
        } else {
          _tmpOnline = _tmp_5 != 0;
        }
        _item.setOnline(_tmpOnline);
        final Integer _tmpCountryID;
        if (_cursor.isNull(_cursorIndexOfCountryID)) {
          _tmpCountryID = null;
        } else {
          _tmpCountryID = _cursor.getInt(_cursorIndexOfCountryID);
        }
        _item.setCountryID(_tmpCountryID);
        final String _tmpCountryCallingCode;
        if (_cursor.isNull(_cursorIndexOfCountryCallingCode)) {
          _tmpCountryCallingCode = null;
        } else {
          _tmpCountryCallingCode = _cursor.getString(_cursorIndexOfCountryCallingCode);
        }
        _item.setCountryCallingCode(_tmpCountryCallingCode);
        final Integer _tmpIsContact;
        if (_cursor.isNull(_cursorIndexOfIsContact)) {
          _tmpIsContact = null;
        } else {
          _tmpIsContact = _cursor.getInt(_cursorIndexOfIsContact);
        }
        _item.setIsContact(_tmpIsContact);
        _item.setImageURL(_tmpImageURL);
        _item.setUserRole(_tmpUserRole);
        _result.add(_item);
      }
      // Sorted by name with BINARY collation, then by userID.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns non-contacts (isContact = 0) who are not soft-deleted and whose name or username
   * matches the keyword pattern.
   */
  @Override
  public List<TAPUserModel> searchNonContactUsers(final String keyword) {
    // Same pattern handling as searchContactsByNameAndUsername, with the contact filter inverted.
    // Rows whose isContact is NULL are found by neither search.
    final String _sql = "select * from MyContact where (name like ? escape '\\' or username like ? escape '\\') and isContact = 0 and (deleted is null or deleted = 0) order by name, userID asc";
    // Two placeholders, for the name test and the username test.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null keyword binds NULL into both positions, which yields an empty list.
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    // Moves to the username placeholder and binds the same keyword there.
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly, and it is closed in the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final int _cursorIndexOfXcUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "xcUserID");
      final int _cursorIndexOfFullname = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfPhoneWithCode = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneWithCode");
      final int _cursorIndexOfBio = CursorUtil.getColumnIndexOrThrow(_cursor, "bio");
      final int _cursorIndexOfLastLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogin");
      final int _cursorIndexOfLastActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "lastActivity");
      final int _cursorIndexOfRequireChangePassword = CursorUtil.getColumnIndexOrThrow(_cursor, "requireChangePassword");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfRequestPending = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequestPending");
      final int _cursorIndexOfEmailVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isEmailVerified");
      final int _cursorIndexOfPhoneVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isPhoneVerified");
      final int _cursorIndexOfRequestAccepted = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequestAccepted");
      final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
      final int _cursorIndexOfCountryID = CursorUtil.getColumnIndexOrThrow(_cursor, "countryID");
      final int _cursorIndexOfCountryCallingCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCallingCode");
      final int _cursorIndexOfIsContact = CursorUtil.getColumnIndexOrThrow(_cursor, "isContact");
      final int _cursorIndexOfFullsize = CursorUtil.getColumnIndexOrThrow(_cursor, "fullsize");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "roleName");
      final int _cursorIndexOfIconURL = CursorUtil.getColumnIndexOrThrow(_cursor, "roleIconURL");
      // Capacity comes from the number of matching rows.
      final List<TAPUserModel> _result = new ArrayList<TAPUserModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TAPUserModel _item;
        final TAPImageURL _tmpImageURL;
        // A non-contact without image data has a null imageURL.
        if (!(_cursor.isNull(_cursorIndexOfFullsize) && _cursor.isNull(_cursorIndexOfThumbnail))) {
          _tmpImageURL = new TAPImageURL();
          final String _tmpFullsize;
          if (_cursor.isNull(_cursorIndexOfFullsize)) {
            _tmpFullsize = null;
          } else {
            _tmpFullsize = _cursor.getString(_cursorIndexOfFullsize);
          }
          _tmpImageURL.setFullsize(_tmpFullsize);
          final String _tmpThumbnail;
          if (_cursor.isNull(_cursorIndexOfThumbnail)) {
            _tmpThumbnail = null;
          } else {
            _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
          }
          _tmpImageURL.setThumbnail(_tmpThumbnail);
        } else {
          _tmpImageURL = null;
        }
        final TAPUserRoleModel _tmpUserRole;
        // A non-contact without role data has a null userRole.
        if (!(_cursor.isNull(_cursorIndexOfCode) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfIconURL))) {
          _tmpUserRole = new TAPUserRoleModel();
          final String _tmpCode;
          if (_cursor.isNull(_cursorIndexOfCode)) {
            _tmpCode = null;
          } else {
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
          }
          _tmpUserRole.setCode(_tmpCode);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          _tmpUserRole.setName(_tmpName);
          final String _tmpIconURL;
          if (_cursor.isNull(_cursorIndexOfIconURL)) {
            _tmpIconURL = null;
          } else {
            _tmpIconURL = _cursor.getString(_cursorIndexOfIconURL);
          }
          _tmpUserRole.setIconURL(_tmpIconURL);
        } else {
          _tmpUserRole = null;
        }
        // Mapped the same way as the contact search, so the two result lists have the same shape.
        _item = new TAPUserModel();
        final String _tmpUserID;
        if (_cursor.isNull(_cursorIndexOfUserID)) {
          _tmpUserID = null;
        } else {
          _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
        }
        _item.setUserID(_tmpUserID);
        final String _tmpXcUserID;
        if (_cursor.isNull(_cursorIndexOfXcUserID)) {
          _tmpXcUserID = null;
        } else {
          _tmpXcUserID = _cursor.getString(_cursorIndexOfXcUserID);
        }
        _item.setXcUserID(_tmpXcUserID);
        final String _tmpFullname;
        if (_cursor.isNull(_cursorIndexOfFullname)) {
          _tmpFullname = null;
        } else {
          _tmpFullname = _cursor.getString(_cursorIndexOfFullname);
        }
        _item.setFullname(_tmpFullname);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        _item.setUsername(_tmpUsername);
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        _item.setEmail(_tmpEmail);
        final String _tmpPhone;
        if (_cursor.isNull(_cursorIndexOfPhone)) {
          _tmpPhone = null;
        } else {
          _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        }
        _item.setPhone(_tmpPhone);
        final String _tmpPhoneWithCode;
        if (_cursor.isNull(_cursorIndexOfPhoneWithCode)) {
          _tmpPhoneWithCode = null;
        } else {
          _tmpPhoneWithCode = _cursor.getString(_cursorIndexOfPhoneWithCode);
        }
        _item.setPhoneWithCode(_tmpPhoneWithCode);
        final String _tmpBio;
        if (_cursor.isNull(_cursorIndexOfBio)) {
          _tmpBio = null;
        } else {
          _tmpBio = _cursor.getString(_cursorIndexOfBio);
        }
        _item.setBio(_tmpBio);
        final Long _tmpLastLogin;
        if (_cursor.isNull(_cursorIndexOfLastLogin)) {
          _tmpLastLogin = null;
        } else {
          _tmpLastLogin = _cursor.getLong(_cursorIndexOfLastLogin);
        }
        _item.setLastLogin(_tmpLastLogin);
        final Long _tmpLastActivity;
        if (_cursor.isNull(_cursorIndexOfLastActivity)) {
          _tmpLastActivity = null;
        } else {
          _tmpLastActivity = _cursor.getLong(_cursorIndexOfLastActivity);
        }
        _item.setLastActivity(_tmpLastActivity);
        // Flags keep the difference between null and false, as in the other readers.
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfRequireChangePassword)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfRequireChangePassword);
        }
        final Boolean _tmpRequireChangePassword;
        if (_tmp == null) {
          _tmpRequireChangePassword = null;
        } else {
          _tmpRequireChangePassword = _tmp != 0;
        }
        _item.setRequireChangePassword(_tmpRequireChangePassword);
        final Long _tmpCreated;
        if (_cursor.isNull(_cursorIndexOfCreated)) {
          _tmpCreated = null;
        } else {
          _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
        }
        _item.setCreated(_tmpCreated);
        final Long _tmpUpdated;
        if (_cursor.isNull(_cursorIndexOfUpdated)) {
          _tmpUpdated = null;
        } else {
          _tmpUpdated = _cursor.getLong(_cursorIndexOfUpdated);
        }
        _item.setUpdated(_tmpUpdated);
        final Long _tmpDeleted;
        if (_cursor.isNull(_cursorIndexOfDeleted)) {
          _tmpDeleted = null;
        } else {
          _tmpDeleted = _cursor.getLong(_cursorIndexOfDeleted);
        }
        _item.setDeleted(_tmpDeleted);
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfRequestPending)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfRequestPending);
        }
        final Boolean _tmpRequestPending;
        if (_tmp_1 == null) {
          _tmpRequestPending = null;
        } else {
          _tmpRequestPending = _tmp_1 != 0;
        }
        _item.setRequestPending(_tmpRequestPending);
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfEmailVerified)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfEmailVerified);
        }
        final Boolean _tmpEmailVerified;
        if (_tmp_2 == null) {
          _tmpEmailVerified = null;
        } else {
          _tmpEmailVerified = _tmp_2 != 0;
        }
        _item.setEmailVerified(_tmpEmailVerified);
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPhoneVerified)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfPhoneVerified);
        }
        final Boolean _tmpPhoneVerified;
        if (_tmp_3 == null) {
          _tmpPhoneVerified = null;
        } else {
          _tmpPhoneVerified = _tmp_3 != 0;
        }
        _item.setPhoneVerified(_tmpPhoneVerified);
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfRequestAccepted)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfRequestAccepted);
        }
        final Boolean _tmpRequestAccepted;
        if (_tmp_4 == null) {
          _tmpRequestAccepted = null;
        } else {
          _tmpRequestAccepted = _tmp_4 != 0;
        }
        _item.setRequestAccepted(_tmpRequestAccepted);
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfOnline)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfOnline);
        }
        final Boolean _tmpOnline;
        if (_tmp_5 == null) {
          _tmpOnline = null;
        } else {
          _tmpOnline = _tmp_5 != 0;
        }
        _item.setOnline(_tmpOnline);
        final Integer _tmpCountryID;
        if (_cursor.isNull(_cursorIndexOfCountryID)) {
          _tmpCountryID = null;
        } else {
          _tmpCountryID = _cursor.getInt(_cursorIndexOfCountryID);
        }
        _item.setCountryID(_tmpCountryID);
        final String _tmpCountryCallingCode;
        if (_cursor.isNull(_cursorIndexOfCountryCallingCode)) {
          _tmpCountryCallingCode = null;
        } else {
          _tmpCountryCallingCode = _cursor.getString(_cursorIndexOfCountryCallingCode);
        }
        _item.setCountryCallingCode(_tmpCountryCallingCode);
        // isContact reads 0 on every row returned here, given the WHERE clause.
        final Integer _tmpIsContact;
        if (_cursor.isNull(_cursorIndexOfIsContact)) {
          _tmpIsContact = null;
        } else {
          _tmpIsContact = _cursor.getInt(_cursorIndexOfIsContact);
        }
        _item.setIsContact(_tmpIsContact);
        _item.setImageURL(_tmpImageURL);
        _item.setUserRole(_tmpUserRole);
        _result.add(_item);
      }
      // The matches, sorted byte-wise by name and then by userID.
      return _result;
    } finally {
      // Closing the cursor and releasing the query object happen on every path out of the method,
      // including an exception during mapping.
      _cursor.close();
      _statement.release();
    }
  }
}
