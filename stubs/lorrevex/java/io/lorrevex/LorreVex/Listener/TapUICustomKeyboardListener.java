// Stand-in for the chat SDK's TapUICustomKeyboardListener: a custom keyboard for the chat screen (the app only names the type).
package io.lorrevex.LorreVex.Listener;

public interface TapUICustomKeyboardListener {
}
