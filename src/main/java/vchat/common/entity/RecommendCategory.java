package vchat.common.entity;

/**
 * One category of the tag recommendation lists; nothing reads its fields yet.
 */
public class RecommendCategory {
}
