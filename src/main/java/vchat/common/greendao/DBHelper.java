/*
 * Builds a greenDAO bitmask condition. For val 4 the operator text is "&4=4", so the column
 * matches when all bits of 4 are set.
 */
package vchat.common.greendao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

public class DBHelper {

    public static WhereCondition.PropertyCondition createPropertyCondition(Property property, Object val){
        return new WhereCondition.PropertyCondition(property, "&" + val + "=" + val.toString());
    }
}
