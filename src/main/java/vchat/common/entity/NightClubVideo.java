package vchat.common.entity;

/**
 * One short video of the night club's config ("videos"); nothing reads its fields yet.
 */
public class NightClubVideo {
}
