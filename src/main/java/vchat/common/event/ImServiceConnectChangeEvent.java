/*
 * Holds a public int connection state, zero until a caller assigns it.
 */
package vchat.common.event;

public class ImServiceConnectChangeEvent {
    public int connectState;
}
