/*
 * Wraps any Object, set once in the constructor; bean has no setter.
 */
package com.example.basebean.bean;

/** A gift sent outside a room: what its animation shows. */
public class OutGiftWrap {
    private Object bean;

    public OutGiftWrap(Object bean) {
        this.bean = bean;
    }

    public Object getBean() {
        return bean;
    }
}
