/*
 * A product option as a plain data holder. The same class serves both as an option with its values
 * and as a variant's chosen value, so which fields are filled depends on the use.
 */
package plobalapps.android.baselib.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A product option (name such as "Size" plus its values) or a variant's chosen value (name "M").
 */
public class ProductOption implements Serializable {
    private String id;
    private String name;
    private int position;
    private String productId;
    private String label;
    /**
     * Starts empty, so it is not null unless setValues is given null.
     */
    private ArrayList<String> values = new ArrayList<String>();

    /**
     * Kept explicitly so that instances can be built empty and filled through the setters.
     */
    public ProductOption() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public ArrayList<String> getValues() {
        return values;
    }

    /**
     * Stores the given list itself, without copying it.
     */
    public void setValues(ArrayList<String> values) {
        this.values = values;
    }
}
