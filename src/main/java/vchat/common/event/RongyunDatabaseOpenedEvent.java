package vchat.common.event;

/**
 * 融云数据库打开之后
 */
public class RongyunDatabaseOpenedEvent {
}
