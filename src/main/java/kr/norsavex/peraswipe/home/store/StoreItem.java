/*
 * A plain holder for one store entry's image, title, color, quantity, option list and background.
 * Values are stored through setters and read back through getters, with no checks and no defaults
 * other than Java's: null for objects and 0 for the ints.
 */
package kr.norsavex.peraswipe.home.store;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class StoreItem {
    private Drawable image;
    private String title;
    private int color;
    private int quantity;
    private ArrayList<String> options;
    private Drawable background;

    public Drawable getImage() {
        return image;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public Drawable getBackground() {
        return background;
    }

    public ArrayList<String> getOptions() {
        return options;
    }

    public String getTitle() {
        return title;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }

    public int getColor() {
        return color;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * The list is kept by reference, so later changes the caller makes to it show through
     * getOptions.
     */
    public void setOptions(ArrayList<String> options) {
        this.options = options;
    }
}
