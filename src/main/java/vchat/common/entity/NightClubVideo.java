package vchat.common.entity;

/**
 * One video of the night club config's list; nothing reads its fields yet.
 */
public class NightClubVideo {
}
