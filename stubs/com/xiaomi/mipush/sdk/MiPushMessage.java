// Stand-in for the Xiaomi MiPush SDK: a pushed message.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {

    private final String messageId;
    private final String title;
    private final String content;
    private final int notifyId;
    private final int notifyType;

    /**
     * The real class also has description, extras, topic and alias; this stub keeps just these
     * five.
     */
    MiPushMessage(String messageId, String title, String content, int notifyId, int notifyType) {
        this.messageId = messageId;
        this.title = title;
        this.content = content;
        this.notifyId = notifyId;
        this.notifyType = notifyType;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public int getNotifyType() {
        return notifyType;
    }

    @Override
    public String toString() {
        return "messageId={" + messageId + "}, title={" + title + "}, content={" + content
                + "}, notifyId={" + notifyId + "}, notifyType={" + notifyType + "}";
    }
}
