/*
 * Class with no fields or logic, only a public no-argument constructor.
 */
package vchat.common.entity;

public class MatchCountDown {
    public MatchCountDown() {
    }
}
