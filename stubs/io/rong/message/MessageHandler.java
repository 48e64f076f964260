package io.rong.message;

import android.content.Context;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for RongCloud IMLib's MessageHandler, named by a type's @MessageTag: RongIMClient
 * calls encodeMessage on the sender's message before its content is encoded, and
 * decodeMessage on the receiver's message after its content is rebuilt from the wire bytes.
 */
public abstract class MessageHandler<T extends MessageContent> {
    private final Context context;

    public MessageHandler(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract void encodeMessage(Message message);

    public abstract void decodeMessage(Message message, T content);
}
