/*
 * Interface that the host activity implements. The cart, profile and more fragments call it
 * instead of reaching into the activity, to switch sections, bind the service, or refresh content.
 */
package com.normevo.store60.common;

/**
 * Callbacks from the cart, profile and more fragments to the activity that hosts them
 * (MainMenuTypeThree, MainActivityContainer).
 */
public interface CartHost {

    /** A fragment asks the host to show another section, e.g. text "Favourite". */
    void onSelection(String tag, String text);

    void bindShopifyService();

    /** The cart changed; the host refreshes the cart it shows. */
    void refreshCart();

    /** A login reply arrived; the host reloads what depends on the login state. */
    void onLoginStatusChanged();
}
