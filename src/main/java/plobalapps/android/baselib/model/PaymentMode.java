/*
 * A named payment mode and the names of its sub-options.
 */
package plobalapps.android.baselib.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A payment mode and its sub-options.
 */
public class PaymentMode implements Serializable {
    private String name;
    private ArrayList<String> subOptions = new ArrayList<String>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the live list; there is no setter, so sub-options are added through this list.
     */
    public ArrayList<String> getSubOptions() {
        return subOptions;
    }
}
