// Stand-in for the Room-generated implementation of the chat SDK's database: creates the MyContact table and hands out TAPMyContactDao_Impl.
package io.lorrevex.LorreVex.Data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import io.lorrevex.LorreVex.Data.Contact.TAPMyContactDao;
import io.lorrevex.LorreVex.Data.Contact.TAPMyContactDao_Impl;

public final class TAPDatabase_Impl extends TAPDatabase {

    // The columns TAPMyContactDao_Impl reads and writes; the image URL and role are flattened into the row.
    private static final String CREATE_MY_CONTACT_TABLE = "CREATE TABLE IF NOT EXISTS `MyContact` ("
            + "`userID` TEXT NOT NULL, `xcUserID` TEXT, `name` TEXT, `username` TEXT, `email` TEXT, "
            + "`phoneNumber` TEXT, `phoneWithCode` TEXT, `bio` TEXT, `lastLogin` INTEGER, `lastActivity` INTEGER, "
            + "`requireChangePassword` INTEGER, `created` INTEGER, `updated` INTEGER, `deleted` INTEGER, "
            + "`isRequestPending` INTEGER, `isEmailVerified` INTEGER, `isPhoneVerified` INTEGER, "
            + "`isRequestAccepted` INTEGER, `isOnline` INTEGER, `countryID` INTEGER, `countryCallingCode` TEXT, "
            + "`isContact` INTEGER, `fullsize` TEXT, `thumbnail` TEXT, `code` TEXT, `roleName` TEXT, "
            + "`roleIconURL` TEXT, PRIMARY KEY(`userID`))";

    private TAPMyContactDao myContactDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        SupportSQLiteOpenHelper.Callback callback = new SupportSQLiteOpenHelper.Callback(1) {
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                db.execSQL(CREATE_MY_CONTACT_TABLE);
            }

            // Room's generated helper runs the migrations on a version change and throws when none
            // fits; this empty body leaves an older file's tables as they are.
            @Override
            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        };
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(callback)
                .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "MyContact");
    }

    @Override
    public void clearAllTables() {
        // Room's generated clearAllTables deletes inside a transaction and then vacuums when no
        // transaction is open; this runs the bare delete only.
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `MyContact`");
    }

    @Override
    public synchronized TAPMyContactDao myContactDao() {
        if (null == myContactDao) {
            myContactDao = new TAPMyContactDao_Impl(this);
        }
        return myContactDao;
    }
}
