/*
 * Serializable bean for one sort option. key and value name the option, while sortField and
 * sortDirection say what the list is sorted by and in which direction. All five fields start null,
 * and the setters store any string as given, with no check that a field or direction is known.
 */
package plobalapps.android.baselib.models;

import java.io.Serializable;

/**
 * A sort option of the product list. The list is sorted by getSortField() in getSortDirection();
 * getKey() and getValue() name the option.
 */
public class SortTypeModel implements Serializable {
    private String title;
    private String key;
    private String value;
    private String sortField;
    private String sortDirection;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getSortField() {
        return sortField;
    }

    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    public String getSortDirection() {
        return sortDirection;
    }

    public void setSortDirection(String sortDirection) {
        this.sortDirection = sortDirection;
    }
}
