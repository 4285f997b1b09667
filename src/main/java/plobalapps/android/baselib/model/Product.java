/*
 * A store product as the screens show it: text fields plus lists of images, options, variants and
 * update strings. The lists start empty, and the getters return the live lists, so changes made
 * through them change the product. Because cart and wishlist lines hold a Product, every field
 * must stay Serializable for CartStore to save them. The flags default to false until set.
 */
package plobalapps.android.baselib.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A store product as the screens show it. Filled by the service layer and passed through Bundles.
 */
public class Product implements Serializable {
    private String id;
    private String title;
    private String description;
    private String vendor;
    private String url;
    private String sizeChart;
    /**
     * A raw JSON string kept as is; nothing here parses it.
     */
    private String contentJson;
    /**
     * All four lists start empty, so they are not null unless a setter is given null.
     */
    private ArrayList<ProductImage> images = new ArrayList<ProductImage>();
    private ArrayList<ProductOption> options = new ArrayList<ProductOption>();
    private ArrayList<Variant> variants = new ArrayList<Variant>();
    private ArrayList<String> updates = new ArrayList<String>();
    private boolean loaded;
    private boolean outOfStock;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSizeChart() {
        return sizeChart;
    }

    public void setSizeChart(String sizeChart) {
        this.sizeChart = sizeChart;
    }

    public String getContentJson() {
        return contentJson;
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }

    public ArrayList<ProductImage> getImages() {
        return images;
    }

    public void setImages(ArrayList<ProductImage> images) {
        this.images = images;
    }

    public ArrayList<ProductOption> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<ProductOption> options) {
        this.options = options;
    }

    /**
     * There is no setter, so variants are added through this list.
     */
    public ArrayList<Variant> getVariants() {
        return variants;
    }

    public ArrayList<String> getUpdates() {
        return updates;
    }

    /**
     * Stores the given list itself, without copying it.
     */
    public void setUpdates(ArrayList<String> updates) {
        this.updates = updates;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Defaults to false and is only set from outside.
     */
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isOutOfStock() {
        return outOfStock;
    }

    public void setOutOfStock(boolean outOfStock) {
        this.outOfStock = outOfStock;
    }
}
