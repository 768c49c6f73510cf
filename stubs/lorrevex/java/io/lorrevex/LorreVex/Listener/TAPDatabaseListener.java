// Stand-in for the chat SDK's TAPDatabaseListener: receives the rows of a local database query.
package io.lorrevex.LorreVex.Listener;

import java.util.List;

public interface TAPDatabaseListener<T> {

    void onSelectFinished(List<T> entities);
}
