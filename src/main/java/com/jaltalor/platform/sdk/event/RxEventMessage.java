/*
 * Event message that passes an int event type and its content to RxMessage. The no-arg form leaves
 * both to RxMessage.
 */
package com.jaltalor.platform.sdk.event;

import com.jaltalor.rxcore.RxMessage;

/**
 * 事件消息实体
 */
public class RxEventMessage extends RxMessage {

    public RxEventMessage() {
        super();
    }

    public RxEventMessage(int eventType, Object content) {
        super(eventType, content);
    }
}
