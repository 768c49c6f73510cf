// Stand-in for the chat SDK's TAPSocketListener: told each time the chat socket (re)connects.
package io.lorrevex.LorreVex.Listener;

public interface TAPSocketListener {

    void onSocketConnected();
}
