/*
 * Holds one filter category's name and its checkable ListItem values. values starts as an empty
 * list, so getValues() returns a list rather than null unless setValues(null) was called.
 */
package plobalapps.android.baselib.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A filter category (such as a brand or a size) and its values, each of which can be checked.
 */
public class FilterCategory implements Serializable {
    private String name;
    private ArrayList<ListItem> values = new ArrayList<ListItem>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<ListItem> getValues() {
        return values;
    }

    public void setValues(ArrayList<ListItem> values) {
        this.values = values;
    }
}
