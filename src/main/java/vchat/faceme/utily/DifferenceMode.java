package vchat.faceme.utily;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a difference mode value.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface DifferenceMode {}
