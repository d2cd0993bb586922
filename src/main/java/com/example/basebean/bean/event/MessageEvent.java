/*
 * An immutable event whose only content is a message string, fixed when the event is created.
 */
package com.example.basebean.bean.event;

/**
 * An EventBus message named by its text.
 */
public class MessageEvent {
    private final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
