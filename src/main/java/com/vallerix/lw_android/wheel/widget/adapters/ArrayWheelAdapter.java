/*
 * Holds an array of items and returns each one as text by position, or null for a position outside
 * the array. It also carries the text colour, an opaque near-black by default, and the size in
 * pixels, 24 by default, which WheelView reads when it measures and draws.
 */
package com.vallerix.lw_android.wheel.widget.adapters;

import android.content.Context;

/**
 * The items of a wheel, with the colour and size of their text.
 */
public class ArrayWheelAdapter<T> {

    private T[] items;
    private int textColor = 0xFF101010;
    private int textSize = 24;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public CharSequence getItemText(int index) {
        return index >= 0 && index < items.length ? String.valueOf(items[index]) : null;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
