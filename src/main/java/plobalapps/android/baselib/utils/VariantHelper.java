/*
 * Looks up a product's variant by id with a linear scan of getVariants(). findVariant reuses
 * findVariantIndex, so both share its handling of nulls. The single instance holds no state.
 */
package plobalapps.android.baselib.utils;

import android.content.Context;

import java.util.ArrayList;

import plobalapps.android.baselib.model.Product;
import plobalapps.android.baselib.model.Variant;

/**
 * Finds a product's variant by its id.
 */
public class VariantHelper {
    private static VariantHelper instance;

    private VariantHelper() {
    }

    public static synchronized VariantHelper getInstance(Context context) {
        if (instance == null) {
            instance = new VariantHelper();
        }
        return instance;
    }

    /** Returns the variant whose id is variantId, or null. */
    public Variant findVariant(Product product, String variantId) {
        int index = findVariantIndex(product, variantId);
        // A non-negative index means getVariants() was non-null and long enough when it was
        // scanned.
        return index < 0 ? null : product.getVariants().get(index);
    }

    /** Returns the index of the variant whose id is variantId in getVariants(), or -1. */
    public int findVariantIndex(Product product, String variantId) {
        if (product == null || variantId == null) {
            return -1;
        }
        ArrayList<Variant> variants = product.getVariants();
        if (variants == null) {
            return -1;
        }
        for (int i = 0; i < variants.size(); i++) {
            // Calling equals on variantId tolerates variants with a null id; when ids repeat, the
            // first match wins.
            if (variantId.equals(variants.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }
}
