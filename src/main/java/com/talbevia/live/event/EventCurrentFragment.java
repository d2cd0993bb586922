package com.talbevia.live.event;

/** Asks the home page to show its page a. */
public class EventCurrentFragment {
    public int a;

    public EventCurrentFragment(int a) {
        this.a = a;
    }
}
