/*
 * An image reference made of its address and its position in a product gallery.
 */
package plobalapps.android.baselib.model;

import java.io.Serializable;

/**
 * An image reference: its address and its 1-based position in a product gallery.
 */
public class ProductImage implements Serializable {
    private String imageUrl;
    /**
     * Defaults to 0 until set.
     */
    private int position;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
