/*
 * Pairs an ImCallMessageBean content with an int type, both public.
 */
package vchat.common.entity;

import vchat.common.greendao.im.ImCallMessageBean;

 public class TuiMessageBean{
        public ImCallMessageBean content;
        public int type;
    }
