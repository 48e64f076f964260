/*
 * Pairs a remark string with the Rongyun id it belongs to.
 */
package vchat.common.entity.response;

public class RemarkBean {
    public String remark;
    public String ry_id;
}
