/*
 * One field of a login, register or guest form: its key, label, type and required flag describe
 * the input, and value holds what the user typed.
 */
package plobalapps.android.baselib.model;

import java.io.Serializable;

/**
 * One input of a login, register or guest form: what describes it and the value typed in.
 */
public class FormField implements Serializable {
    private String key;
    private String label;
    private String type;
    /**
     * Defaults to false, so a field is optional unless set otherwise.
     */
    private boolean required;
    /**
     * Null until the user's input is stored.
     */
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
