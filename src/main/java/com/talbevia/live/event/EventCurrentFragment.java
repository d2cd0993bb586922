/*
 * Carries one page index as a plain event object whose field stays public and mutable.
 */
package com.talbevia.live.event;

/** Asks the home page to show its page index. */
public class EventCurrentFragment {
    public int index;

    public EventCurrentFragment(int index) {
        this.index = index;
    }
}
