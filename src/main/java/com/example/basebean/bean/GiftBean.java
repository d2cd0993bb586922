/*
 * Read-only gift record with integer id and price.
 */
package com.example.basebean.bean;

/** A gift that can be sent outside a room: its id, name and price in coins. */
public class GiftBean {
    private int id;
    private String name;
    private int price;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    /** What the gift's animation shows. */
    @Override
    public String toString() {
        // Returns name unchanged, so it is null for a gift without a name.
        return name;
    }
}
