// Stand-in for the chat SDK's TAPConnectionManager: the connection state of an instance's chat socket and its socket listeners.
package io.lorrevex.LorreVex.Manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.lorrevex.LorreVex.Listener.TAPSocketListener;

public class TAPConnectionManager {

    public enum ConnectionStatus {
        CONNECTED, DISCONNECTED
    }

    private static final HashMap<String, TAPConnectionManager> instances = new HashMap<>();

    private final List<TAPSocketListener> socketListeners = new ArrayList<>();
    private ConnectionStatus connectionStatus = ConnectionStatus.DISCONNECTED;

    public static TAPConnectionManager getInstance(String instanceKey) {
        if (!instances.containsKey(instanceKey)) {
            instances.put(instanceKey, new TAPConnectionManager());
        }
        return instances.get(instanceKey);
    }

    public void addSocketListener(TAPSocketListener listener) {
        socketListeners.add(listener);
    }

    public void removeSocketListener(TAPSocketListener listener) {
        socketListeners.remove(listener);
    }

    public ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    /**
     * Connects the socket; each connect that was not already up tells every socket listener.
     */
    public void connect() {
        if (ConnectionStatus.CONNECTED == connectionStatus) {
            return;
        }
        connectionStatus = ConnectionStatus.CONNECTED;
        for (TAPSocketListener listener : new ArrayList<>(socketListeners)) {
            listener.onSocketConnected();
        }
    }

    public void disconnect() {
        connectionStatus = ConnectionStatus.DISCONNECTED;
    }
}
