/*
 * Collects the chat-type integers taken from DisplayConversation's enum, plus the mode codes used
 * when choosing contacts to create, add to or delete from a group.
 */
package vchat.common.constant;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import vchat.common.im.bean.DisplayConversation;

public class Values {
    /**
     * These are set from getValue() when the class loads, so they are not compile-time constants
     * and can't be used as switch case labels.
     */
    public static final int privateType = DisplayConversation.DisplayConversationType.PRIVATE.getValue();
    public static final int groupType = DisplayConversation.DisplayConversationType.GROUP.getValue();
    public static final int systemType = DisplayConversation.DisplayConversationType.SYSTEM.getValue();

    @Target(ElementType.PARAMETER)
    public @interface GroupChooseContactType {
        int CHOOSE_TYPE_CREATE = 1;
        int CHOOSE_TYPE_ADD = 2;
        int CHOOSE_TYPE_DEL = 3;
    }


}
