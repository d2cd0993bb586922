/*
 * An immutable event carrying one final flag, close, fixed when it is constructed.
 */
package com.example.basebean.bean.event;

/**
 * Posted to close the live room being watched before another opens.
 */
public class EventCloseWatchLive {
    public final boolean close;

    public EventCloseWatchLive(boolean close) {
        this.close = close;
    }
}
