/* Stand-in for the camera player's listener (com.lorreno.opensdk.listener.LCOpenSDK_EventListener):
 * the callbacks a play window gives, all empty here for a subclass to override. onSlipBegin answers
 * whether the listener takes the slide; only then does the window go on with onSlipping/onSlipEnd. */
package com.lorreno.opensdk.listener;

public class LCOpenSDK_EventListener {

    /** Direction of a slide on the window. */
    public enum Direction {
        Up, Down, Left, Right, Left_up, Left_down, Right_up, Right_down
    }

    /** A pinch; dScale is the change since the last call (above 1 spreads, below 1 pinches). */
    public void onZooming(int index, float dScale) {
    }

    /** A slide starts at (dx, dy). */
    public boolean onSlipBegin(int index, Direction direction, float dx, float dy) {
        return true;
    }

    /** The slide moves from (prex, prey) to (dx, dy). */
    public void onSlipping(int index, Direction direction, float prex, float prey, float dx, float dy) {
    }

    /** The slide ends at (dx, dy). */
    public void onSlipEnd(int index, Direction direction, float dx, float dy) {
    }

    /** A player result: code with the stage it came from (0 connecting, 5 decoding). */
    public void onPlayerResult(int index, String code, int resultSource) {
    }

    public void onPlayBegan(int index) {
    }

    public void onStreamCallback(int index, byte[] byteBuffer, int streamLength) {
    }

    public void onWindowDBClick(int index, float x, float y) {
    }
}
