// Stand-in for the chat SDK's LorreVexBaseCustomInterface: the marker type of listeners handed to custom chat bubbles.
package io.lorrevex.LorreVex.Interface;

public interface LorreVexBaseCustomInterface {
}
