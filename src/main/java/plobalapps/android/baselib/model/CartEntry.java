/*
 * One line of the cart or the wishlist. CartStore saves lists of it with Java serialization, so it
 * and the Product it holds must stay Serializable.
 */
package plobalapps.android.baselib.model;

import java.io.Serializable;

/**
 * A cart or wishlist line: the product, the quantity and the chosen variant.
 */
public class CartEntry implements Serializable {
    private Product product;
    /**
     * Defaults to 0 until set.
     */
    private int quantity;
    private int variantIndex;
    /**
     * Stored separately from variantIndex, and nothing here keeps the two in agreement.
     */
    private String variantId;

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getVariantIndex() {
        return variantIndex;
    }

    public void setVariantIndex(int variantIndex) {
        this.variantIndex = variantIndex;
    }

    public String getVariantId() {
        return variantId;
    }

    public void setVariantId(String variantId) {
        this.variantId = variantId;
    }
}
