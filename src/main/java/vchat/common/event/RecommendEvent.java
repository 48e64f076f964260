/*
 * Wraps a content string given at construction and read back through getContent.
 */
package vchat.common.event;

public class RecommendEvent {
    public String getContent() {
        return content;
    }

    private String content;
    public RecommendEvent(String content) {
        this.content = content;
    }
}
