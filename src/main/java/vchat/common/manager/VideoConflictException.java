/*
 * Unchecked exception that carries only a message, thrown for a video session conflict.
 */
package vchat.common.manager;

/**
 * 视频会话冲突
 */
public class VideoConflictException extends RuntimeException {
    public VideoConflictException(String message) {
        super(message);
    }
}
