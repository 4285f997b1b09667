/*
 * A name with a checked flag. The flag starts false, so a new item counts as unchecked until
 * setChecked(true) is called.
 */
package plobalapps.android.baselib.models;

import java.io.Serializable;

/**
 * A named value that can be checked, such as one filter value.
 */
public class ListItem implements Serializable {
    private String name;
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
