/*
 * Mutable int holder; the value is 0 until setValue is called.
 */
package com.galrator.birthday;

/**
 * ARGB value held in an object, so a dialog can change the caller's color in place.
 */
public class MyColor {
    private int value;

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
