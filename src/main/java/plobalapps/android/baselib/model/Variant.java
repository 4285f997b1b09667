/*
 * One purchasable variant of a product, holding prices, shipping, stock and the options and images
 * that set it apart. Its getters return the live lists. It is Serializable because it sits inside
 * Product, which cart and wishlist lines save.
 */
package plobalapps.android.baselib.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One purchasable variant of a product. getPrice() is the selling price, getMrp() the list price.
 */
public class Variant implements Serializable {
    private String id;
    private String sku;
    /**
     * Prices are binary floats, so amounts such as 0.1 are not exact and sums can show small
     * rounding errors.
     */
    private float price;
    private float mrp;
    /**
     * Stored as given, not computed from price and mrp here.
     */
    private float discountPercent;
    /**
     * The flag and shippingCharge are stored independently of each other.
     */
    private boolean shippingCharged;
    private float shippingCharge;
    private ArrayList<ProductOption> options = new ArrayList<ProductOption>();
    private ArrayList<ProductImage> images = new ArrayList<ProductImage>();
    /**
     * Defaults to false until set.
     */
    private boolean inventoryManaged;
    private int quantity;
    /**
     * Stored with the variant and serialized with it, so it is kept in saved cart and wishlist
     * lines.
     */
    private boolean inCart;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getMrp() {
        return mrp;
    }

    public void setMrp(float mrp) {
        this.mrp = mrp;
    }

    public float getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(float discountPercent) {
        this.discountPercent = discountPercent;
    }

    public boolean hasShippingCharge() {
        return shippingCharged;
    }

    public void setHasShippingCharge(boolean shippingCharged) {
        this.shippingCharged = shippingCharged;
    }

    public float getShippingCharge() {
        return shippingCharge;
    }

    public void setShippingCharge(float shippingCharge) {
        this.shippingCharge = shippingCharge;
    }

    /**
     * Returns the live list, so changes made to it change the variant.
     */
    public ArrayList<ProductOption> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<ProductOption> options) {
        this.options = options;
    }

    public ArrayList<ProductImage> getImages() {
        return images;
    }

    /**
     * Stores the given list itself, without copying it.
     */
    public void setImages(ArrayList<ProductImage> images) {
        this.images = images;
    }

    public boolean isInventoryManaged() {
        return inventoryManaged;
    }

    public void setInventoryManaged(boolean inventoryManaged) {
        this.inventoryManaged = inventoryManaged;
    }

    /** Stock count; -1 means available without a count. */
    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public boolean isInCart() {
        return inCart;
    }

    public void setInCart(boolean inCart) {
        this.inCart = inCart;
    }
}
