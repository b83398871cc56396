/*
 * Stand-in for the IM library's io.rong.imlib.model.Message (the IM library is not served here).
 */
package io.rong.imlib.model;

public class Message {
    private String targetId;
    private Conversation.ConversationType conversationType;
    private MessageContent content;
    private String senderUserId;
    private String pushContent;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        return message;
    }

    /** Set by the client when the message is sent. */
    public void setSent(String senderUserId, String pushContent) {
        this.senderUserId = senderUserId;
        this.pushContent = pushContent;
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public MessageContent getContent() {
        return content;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    /** The summary line given when the message was sent. */
    public String getPushContent() {
        return pushContent;
    }
}
