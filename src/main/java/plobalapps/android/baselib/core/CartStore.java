/*
 * Keeps one process-wide store of shopping state: a singleton created on first use, whose cart and
 * wishlist are read from preferences once, in the constructor, and written back in full on every
 * set. Reads hand out copies and writes copy their input, so callers never share those two lists
 * or the banner lists with the store. Categories are the exception and are cleared and refilled in
 * place. Every public method is synchronized, and the static order address is guarded by the class
 * lock instead of the instance lock. Only the cart and the wishlist survive a restart of the
 * process.
 */
package plobalapps.android.baselib.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import plobalapps.android.baselib.model.Address;
import plobalapps.android.baselib.model.Banner;
import plobalapps.android.baselib.model.CartEntry;
import plobalapps.android.baselib.model.Category;
import plobalapps.android.baselib.model.Product;
import plobalapps.android.baselib.models.OrderDetail;

/**
 * The store kept on the device. The cart and the wishlist are persisted in SharedPreferences
 * "CartStore" (keys "cart" and "wishlist", serialized lists); categories, collections and popular
 * items are a cache in memory that the service fills; the validate list, order address, order
 * details and paging flags are transient. Lists are copied on read, but for the categories.
 */
public class CartStore {
    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static CartStore instance;
    /**
     * Static, so every caller shares one value under the class lock; it is never written to
     * preferences and is lost when the process ends.
     */
    private static Address orderAddress;

    private final SharedPreferences preferences;
    /**
     * Filled from the "cart" key at start-up; setCartItems replaces it with a copy and saves it.
     */
    private ArrayList<CartEntry> cartItems;
    private ArrayList<CartEntry> wishlist;
    private ArrayList<CartEntry> validateList;
    private ArrayList<OrderDetail> orderDetails;
    /**
     * Start empty, so the getters return empty copies until the setters are called.
     */
    private ArrayList<Banner> collections = new ArrayList<Banner>();
    private ArrayList<Banner> popularItems = new ArrayList<Banner>();
    private final ArrayList<Category> categories = new ArrayList<Category>();
    private boolean wishlistChanged;
    /**
     * Starts true so that the first page may be requested.
     */
    private boolean moreCollections = true;
    private boolean collectionsFetched;
    private boolean nonLocalCollectionsFetched;

    private CartStore(Context context) {
        preferences = context.getSharedPreferences("CartStore", Context.MODE_PRIVATE);
        // Both lists are read only here; after this, changes reach disk only through setCartItems
        // and setWishlist.
        cartItems = load("cart");
        wishlist = load("wishlist");
    }

    public static synchronized CartStore getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so that the singleton, which lives as long as the
            // process, does not hold on to an Activity that was passed in.
            instance = new CartStore(context.getApplicationContext());
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    private ArrayList<CartEntry> load(String key) {
        try {
            // A missing key yields the empty default, which skips deserialization and returns a
            // new empty list.
            String text = preferences.getString(key, "");
            if (!TextUtils.isEmpty(text)) {
                // Reverses save: Base64 text to bytes, then Java deserialization. Bad Base64, a
                // class that no longer matches its stored form, or any other failure falls into
                // the catch. Adding or removing a field of a model class that has no fixed
                // serialVersionUID changes its computed id, so lists saved before such a change
                // fail here and start empty.
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
                ArrayList<CartEntry> list = (ArrayList<CartEntry>) in.readObject();
                in.close();
                return list;
            }
        } catch (Exception e) {
            // an unreadable list starts empty
        }
        return new ArrayList<CartEntry>();
    }

    private void save(String key, ArrayList<CartEntry> list) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // The whole object graph is written, so CartEntry and every model it reaches must stay
            // Serializable; otherwise writeObject throws and the catch leaves the list unsaved.
            out.writeObject(list);
            out.close();
            // commit writes synchronously while the store's lock is held, so the setter returns
            // only after the preferences file is written; the boolean result of commit is ignored.
            preferences.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();
        } catch (Exception e) {
            // the list stays in memory only
        }
    }

    public synchronized ArrayList<CartEntry> getCartItems() {
        // The copy is shallow: the CartEntry objects are shared, so changing an entry's quantity
        // in place changes the store's list in memory without saving it.
        return new ArrayList<CartEntry>(cartItems);
    }

    public synchronized void setCartItems(ArrayList<CartEntry> items) {
        // Copying the input keeps later changes to the caller's list out of both memory and the
        // saved form; null clears the cart and saves the empty list.
        cartItems = items == null ? new ArrayList<CartEntry>() : new ArrayList<CartEntry>(items);
        save("cart", cartItems);
    }

    public synchronized ArrayList<CartEntry> getWishlist() {
        return new ArrayList<CartEntry>(wishlist);
    }

    /** Also marks the wishlist as changed. */
    public synchronized void setWishlist(ArrayList<CartEntry> items) {
        wishlist = items == null ? new ArrayList<CartEntry>() : new ArrayList<CartEntry>(items);
        save("wishlist", wishlist);
        // Set after every save, even when the new list equals the old one. Only setWishlistChanged
        // clears it, and it is not persisted, so it starts false after a restart.
        wishlistChanged = true;
    }

    /** Position of the product (by id) in the wishlist, or -1. */
    public synchronized int getWishlistIndex(Product product) {
        if (product == null) {
            return -1;
        }
        // Linear scan by product id that skips entries with no product. TextUtils.equals treats
        // two null ids as equal. Example: wishlist ids [a, b, c] and product id b give 1.
        for (int i = 0; i < wishlist.size(); i++) {
            Product item = wishlist.get(i).getProduct();
            if (item != null && TextUtils.equals(item.getId(), product.getId())) {
                return i;
            }
        }
        return -1;
    }

    public synchronized boolean isWishlistChanged() {
        return wishlistChanged;
    }

    public synchronized void setWishlistChanged(boolean changed) {
        wishlistChanged = changed;
    }

    public synchronized ArrayList<CartEntry> getValidateList() {
        // Stored and returned as the caller's own list, not a copy, and null until set.
        return validateList;
    }

    public synchronized void setValidateList(ArrayList<CartEntry> list) {
        validateList = list;
    }

    public static synchronized Address getOrderAddress() {
        return orderAddress;
    }

    public static synchronized void setOrderAddress(Address address) {
        orderAddress = address;
    }

    public synchronized void setOrderDetails(ArrayList<OrderDetail> details) {
        orderDetails = details;
    }

    public synchronized ArrayList<Banner> getCollections() {
        return new ArrayList<Banner>(collections);
    }

    public synchronized void setCollections(ArrayList<Banner> items) {
        // Null becomes an empty list, so getCollections always has something to copy.
        collections = items == null ? new ArrayList<Banner>() : new ArrayList<Banner>(items);
    }

    public synchronized ArrayList<Banner> getPopularItems() {
        return new ArrayList<Banner>(popularItems);
    }

    public synchronized void setPopularItems(ArrayList<Banner> items) {
        popularItems = items == null ? new ArrayList<Banner>() : new ArrayList<Banner>(items);
    }

    /** The list itself: the category screens keep it in their adapters and redraw after each page. */
    public synchronized ArrayList<Category> getCategories() {
        return categories;
    }

    public synchronized void setCategories(ArrayList<Category> items) {
        // Refilled in place rather than replaced, so every holder of the list from getCategories
        // sees the new contents; null leaves it empty.
        categories.clear();
        if (items != null) {
            categories.addAll(items);
        }
    }

    /** Whether more category/collection pages may be requested (39, then 40). */
    public synchronized boolean hasMoreCollections() {
        return moreCollections;
    }

    public synchronized void setHasMoreCollections(boolean more) {
        moreCollections = more;
    }

    /** The first list (request 39) is complete. */
    public synchronized boolean isCollectionsFetched() {
        return collectionsFetched;
    }

    public synchronized void setCollectionsFetched(boolean fetched) {
        collectionsFetched = fetched;
    }

    /** The second list (request 40) is complete. */
    public synchronized boolean isNonLocalCollectionsFetched() {
        return nonLocalCollectionsFetched;
    }

    public synchronized void setNonLocalCollectionsFetched(boolean fetched) {
        nonLocalCollectionsFetched = fetched;
    }
}
