// Stand-in for the chat SDK's TAPNetworkStateManager: tells whether the device has a working network connection.
package io.lorrevex.LorreVex.Manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;

public class TAPNetworkStateManager {

    // Keyed by instance key; screens that carry no key use the null entry.
    private static final HashMap<String, TAPNetworkStateManager> instances = new HashMap<>();

    public static TAPNetworkStateManager getInstance(String instanceKey) {
        if (!instances.containsKey(instanceKey)) {
            instances.put(instanceKey, new TAPNetworkStateManager());
        }
        return instances.get(instanceKey);
    }

    public boolean hasNetworkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null == connectivityManager ? null : connectivityManager.getActiveNetworkInfo();
        return null != activeNetwork && activeNetwork.isConnected();
    }
}
