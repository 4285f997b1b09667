/*
 * A banner or collection tile as a plain data holder: identity, type and title, plus a link, a
 * category and a picture for the tap target. All fields are null until set, and Serializable lets
 * it travel with the lists that hold it.
 */
package plobalapps.android.baselib.model;

import java.io.Serializable;

/**
 * A banner or collection tile: its picture and what a tap opens (a category, a product or a web
 * page given by getLink()).
 */
public class Banner implements Serializable {
    private String id;
    private String type;
    private String title;
    private String link;
    /**
     * Filled for tiles that open a category.
     */
    private Category category;
    /**
     * The picture is held as a ProductImage, so it has both an address and a position.
     */
    private ProductImage banner;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public ProductImage getBanner() {
        return banner;
    }

    public void setBanner(ProductImage banner) {
        this.banner = banner;
    }
}
