/*
 * Fixed monitor tags; getEngineForTag uses each constant's name as the engine tag.
 */
package vchat.common.util;

public enum LogMonitorTag {
    GOOGLE_PAY,VIDEO_CALL,VIDEO_MATCH
}
