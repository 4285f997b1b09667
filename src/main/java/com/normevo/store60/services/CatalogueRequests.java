package com.normevo.store60.services;

import android.content.Context;
import android.os.Message;

import com.normevo.store60.config.AppConfig;

/**
 * The service's requests for the catalogue: home feed, banners, collections, categories, product lists, sorting, filters, search, product details and the wishlist.
 */
public class CatalogueRequests extends StoreRequests {

    public CatalogueRequests(Context context, AppConfig config) {
        super(context, config);
    }

    @Override
    public boolean handle(Message msg) {
        return false;
    }
}
