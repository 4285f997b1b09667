/*
 * Plain serializable holder of one summary row: a title, a float amount and the addition flag. The
 * flag starts false, so a new row counts as taken off the total until setAddition(true) is called;
 * the setters store values as given, without checks.
 */
package plobalapps.android.baselib.models;

import java.io.Serializable;

/**
 * One row of an order summary: a title and an amount that is added to or taken off the total.
 */
public class OrderDetail implements Serializable {
    private String title;
    private float amount;
    private boolean addition;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public boolean isAddition() {
        return addition;
    }

    public void setAddition(boolean addition) {
        this.addition = addition;
    }
}
