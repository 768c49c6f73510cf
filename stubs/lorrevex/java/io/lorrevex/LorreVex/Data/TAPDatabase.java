// Stand-in for the chat SDK's local database: one Room database per instance key, holding the MyContact table and handing out its DAO.
package io.lorrevex.LorreVex.Data;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.util.HashMap;

import io.lorrevex.LorreVex.Data.Contact.TAPMyContactDao;

public abstract class TAPDatabase extends RoomDatabase {

    private static final HashMap<String, TAPDatabase> databases = new HashMap<>();

    /**
     * Opens the instance's database file on first use; Room builds it from TAPDatabase_Impl.
     */
    public static TAPDatabase getDatabase(Context context, String instanceKey) {
        if (!databases.containsKey(instanceKey)) {
            databases.put(instanceKey, Room.databaseBuilder(context.getApplicationContext(), TAPDatabase.class, "lorrevex_" + instanceKey + ".db")
                    .allowMainThreadQueries()
                    .build());
        }
        return databases.get(instanceKey);
    }

    public abstract TAPMyContactDao myContactDao();
}
