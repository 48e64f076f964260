package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.rong.message.MessageHandler;

/**
 * Stand-in for RongCloud IMLib's MessageTag: names a MessageContent type on the wire (value),
 * says whether a message of it is stored (ISPERSISTED) and counted as unread (ISCOUNTED, which
 * implies stored), and names the handler run before sending and after receiving it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    int NONE = 0;
    int ISPERSISTED = 1;
    int ISCOUNTED = 2;

    String value();

    int flag() default NONE;

    /** MessageHandler itself means the type has no handler. */
    Class<? extends MessageHandler> messageHandler() default MessageHandler.class;
}
