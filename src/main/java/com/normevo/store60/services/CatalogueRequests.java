/*
 * Routes the service's Messages, by their what code, to GET requests on the store's catalogue API
 * and turns the JSON replies into the base library's models. Banner, category and cart results go
 * into the shared CartStore. Other results go back in the reply Bundle. Every request passes
 * through get, which starts a single fetch of the store's config; screen-config requests (29, 32,
 * 34) wait in configWaiting until that config arrives and are then answered in order. Product-list
 * paging travels in the "TAG" of each reply, category paging lives in customPages and smartPages,
 * and the filters map links a collection page (5) to a later re-sort (13).
 */
package com.normevo.store60.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.normevo.store60.R;
import com.normevo.store60.config.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import plobalapps.android.baselib.core.CartStore;
import plobalapps.android.baselib.model.Banner;
import plobalapps.android.baselib.model.CartEntry;
import plobalapps.android.baselib.model.Category;
import plobalapps.android.baselib.model.Product;
import plobalapps.android.baselib.model.ProductImage;
import plobalapps.android.baselib.model.ProductOption;
import plobalapps.android.baselib.model.Variant;
import plobalapps.android.baselib.models.FilterCategory;
import plobalapps.android.baselib.models.ListItem;
import plobalapps.android.baselib.models.SortTypeModel;

/**
 * The service's requests for the catalogue: home feed, banners, collections, categories, product
 * lists, sorting, filters, search, product details and the wishlist, from the store's
 * store/catalogue/ API. Its requests to the store run one after another, so replies reach a
 * screen in the order it asked (the screens rely on it, e.g. 34's paging flag before 4's list).
 * Codes 11 and 38, and code 9 with a TAG other than add, belong to other parts.
 */
public class CatalogueRequests extends StoreRequests {
    /** Products per page (5, 7, 18) and categories per page (39, 40). */
    static final int PAGE = 6, CATEGORY_PAGE = 3;

    /**
     * The shared holder of banners, categories, cart and wishlist; for codes 2, 3, 4, 39 and 40
     * the screens read the results from here, since those replies carry no model data in their
     * bundle.
     */
    private final CartStore store;
    /** Pages of the first (39) and second (40) category list asked since the last 4. */
    private int customPages, smartPages;
    /** The filter last asked for each collection; sorting (13) keeps it. */
    private final Map<String, String> filters = new HashMap<String, String>();
    /** The store's config (store/catalogue/config), fetched once before the first request. */
    private JSONObject storeConfig;
    /**
     * Set when the config request goes out and cleared again on failure, so at most one config
     * fetch is in flight and a request after a failure starts a new one.
     */
    private boolean configAsked;
    /**
     * Screen-config requests that arrived before storeConfig was known, in arrival order; they are
     * all answered by answerWaiting or all failed by the config answer's onFailure, and the list
     * is emptied either way.
     */
    private final ArrayList<Message> configWaiting = new ArrayList<Message>();

    public CatalogueRequests(Context context, AppConfig config) {
        super(context, config);
        store = CartStore.getInstance(context);
    }

    /**
     * Returns true when this class takes the message and false to leave it to the other request
     * handlers.
     */
    @Override
    public boolean handle(Message msg) {
        // The answers run after handle has returned, so they work on this copy (its what and data)
        // rather than on msg itself.
        Message request = Message.obtain(msg);
        Bundle data = request.getData();
        // Read once here for the two codes (9 and 34) that share their number with other handlers
        // and are told apart by TAG.
        String tag = data.getString("TAG");
        switch (msg.what) {
            case 2:
            case 3:
                // Both codes go to the same method; what decides the place in the query and which
                // CartStore list is filled.
                banners(request, msg.what == 2 ? "popular" : "collection");
                return true;
            case 4:
                firstCategories(request);
                return true;
            case 5:
                collectionPage(request);
                return true;
            case 6:
                product(request);
                return true;
            case 7:
                search(request);
                return true;
            case 9:
                // Only TAG add is handled here; any other TAG of code 9 returns false so another
                // handler can take it.
                if (!key(R.string.add).equals(tag)) {
                    return false;
                }
                addToCart(request);
                return true;
            case 10:
                wishlist(request);
                return true;
            case 12:
                sortTypes(request);
                return true;
            case 13:
                sort(request);
                return true;
            case 18:
                homePage(request);
                return true;
            case 19:
                categoryBanner(request);
                return true;
            case 29:
            case 32:
                screenConfig(request);
                return true;
            case 33:
                filterList(request);
                return true;
            case 34:
                // Code 34 is taken only for the category, search and product screens; any other
                // TAG falls through to another handler.
                if (!key(R.string.category).equals(tag) && !key(R.string.search).equals(tag) && !key(R.string.product).equals(tag)) {
                    return false;
                }
                screenConfig(request);
                return true;
            case 39:
            case 40:
                // True (39) selects the first, custom list; 40 selects the second.
                categoryPage(request, msg.what == 39);
                return true;
            default:
                return false;
        }
    }

    // ----- home

    /** 2, 3: the home banners (pager) or collection tiles, into CartStore. */
    private void banners(final Message request, final String place) {
        get("banners?place=" + place, new Reply(request) {
            @Override
            public void onSuccess(JSONObject reply) throws Exception {
                ArrayList<Banner> banners = new ArrayList<Banner>();
                JSONArray list = reply.getJSONArray("banners");
                for (int i = 0; i < list.length(); i++) {
                    banners.add(banner(list.getJSONObject(i)));
                }
                // The copy made in handle keeps what, so this shared callback can tell the pager
                // banners (2) from the collection tiles (3).
                if (request.what == 2) {
                    store.setPopularItems(banners);
                } else {
                    store.setCollections(banners);
                }
                // No bundle, because the banners are already in CartStore.
                reply(request, true, null);
            }
        });
    }

    /** 18: a page of the home product grid; "TAG" is the last page delivered ("" at first). */
    private void homePage(final Message request) {
        // nextPage turns the last page delivered into the one to ask: TAG "" gives page 1, and TAG
        // "2" gives page 3, each of PAGE products.
        final int page = nextPage(request.getData().getString("TAG"));
        get("home/products?page=" + page + "&limit=" + PAGE, productPage(request, page, null));
    }

    /**
     * 29 (home), 32 (product details), 34 (paging and filter flags): the screen's part of the
     * store's config, at once when it is known, else as soon as it arrives (before the requests
     * that wait in the queue).
     */
    private void screenConfig(final Message request) {
        // Before the config is known, the request is queued and not failed; askConfig starts the
        // fetch unless one is already in flight.
        if (storeConfig == null) {
            configWaiting.add(request);
            askConfig();
            return;
        }
        try {
            Bundle bundle = tagged(request);
            // Code 29 gets a JSON string with the home title flag and title. Code 32 gets the
            // shipping-charge and more-section flags. Code 34 with TAG product gets the filter
            // flag, and the other 34 screens (category, search) get the pagination flag.
            // optBoolean yields false for a key the config lacks.
            if (request.what == 29) {
                bundle.putString(key(R.string.config), new JSONObject()
                        .put(key(R.string.product_list_title), storeConfig.optBoolean("home_title_enabled"))
                        .put(key(R.string.message), storeConfig.optString("home_title")).toString());
            } else if (request.what == 32) {
                bundle.putString(key(R.string.config), new JSONObject()
                        .put(key(R.string.shipping_charge), storeConfig.optBoolean("shipping_charge"))
                        .put(key(R.string.is_more_section), storeConfig.optBoolean("is_more_section")).toString());
            } else if (key(R.string.product).equals(bundle.getString("TAG"))) {
                bundle.putBoolean(key(R.string.filter), storeConfig.optBoolean("filter"));
            } else {
                bundle.putBoolean(key(R.string.is_pagination), storeConfig.optBoolean("pagination"));
            }
            reply(request, true, bundle);
        } catch (Exception e) {
            // Any JSON error while building the bundle becomes a failure that still echoes the
            // request's TAG, so the screen can match it.
            reply(request, false, tagged(request));
        }
    }

    /** Fetches the store's config ahead of every waiting request, once. */
    private void askConfig() {
        if (configAsked) {
            return;
        }
        configAsked = true;
        callFirst("store/catalogue/config", null, new Answer() {
            @Override
            public void onSuccess(JSONObject reply) throws Exception {
                // storeConfig must be set before answerWaiting runs: otherwise screenConfig would
                // add each request back into the very list being iterated.
                storeConfig = reply.getJSONObject("config");
                answerWaiting();
            }

            @Override
            public void onFailure(String message) throws Exception {
                // Reset so that the next catalogue request or screen-config request starts a new
                // config fetch.
                configAsked = false;
                // Every queued screen request fails with the store's message and its own TAG, then
                // the queue is emptied so none is answered twice.
                for (Message request : configWaiting) {
                    Bundle bundle = tagged(request);
                    bundle.putString(key(R.string.message), message);
                    reply(request, false, bundle);
                }
                configWaiting.clear();
            }
        });
    }

    /**
     * Runs only after storeConfig is set, so each screenConfig call replies at once and never
     * re-queues.
     */
    private void answerWaiting() {
        try {
            for (Message request : configWaiting) {
                screenConfig(request);
            }
        } finally {
            // Emptied even when a reply throws part way, so the list never keeps requests that
            // were already handled.
            configWaiting.clear();
        }
    }

    // ----- categories

    /** 4: the first load of the categories; with pagination the lists then come page by page (39, 40). */
    private void firstCategories(final Message request) {
        get("categories?list=first", new Reply(request) {
            @Override
            public void onSuccess(JSONObject reply) throws Exception {
                // With pagination the first reply is only a start: the lists are marked not
                // fetched and more is announced, and they then arrive through 39 and 40. Without
                // pagination both lists are marked fetched and nothing more is expected.
                boolean pagination = reply.getBoolean("pagination");
                store.setCategories(categories(reply.getJSONArray("categories")));
                // The counters restart, so the next 39 or 40 asks for page 1 of its list.
                customPages = 0;
                smartPages = 0;
                store.setHasMoreCollections(pagination);
                store.setCollectionsFetched(!pagination);
                store.setNonLocalCollectionsFetched(!pagination);
                reply(request, true, null);
            }
        });
    }

    /** 39: the next page of the first list (categories), 40: of the second (smart collections). */
    private void categoryPage(final Message request, final boolean first) {
        // counted when asked: a screen may ask again before the answer (each asks for the next page)
        int page = first ? ++customPages : ++smartPages;
        get("categories?list=" + (first ? "custom" : "smart") + "&page=" + page + "&limit=" + CATEGORY_PAGE, new Reply(request) {
            @Override
            public void onSuccess(JSONObject reply) throws Exception {
                // This list named page hides the page number inside the callback.
                ArrayList<Category> page = categories(reply.getJSONArray("categories"));
                // Pages of both lists are appended to the one category list set by code 4, in the
                // order the replies arrive.
                store.getCategories().addAll(page);
                if (first) {
                    // The first list only updates its own fetched flag; hasMoreCollections follows
                    // the second list alone.
                    store.setCollectionsFetched(reply.getBoolean("end"));
                } else {
                    store.setNonLocalCollectionsFetched(reply.getBoolean("end"));
                    store.setHasMoreCollections(!reply.getBoolean("end"));
                }
                // The broadcast is limited to this app's package and tells receivers which list
                // grew and by how many categories.
                context.sendBroadcast(new Intent("category_broadcast").setPackage(context.getPackageName())
                        .putExtra("type", key(first ? R.string.custom_collection : R.string.smart_collection)).putExtra("size", page.size()));
                Bundle bundle = new Bundle();
                bundle.putInt("collection_size", page.size());
                reply(request, true, bundle);
            }

            @Override
            public void onFailure(String message) {
                // A failure gives back the page number taken when asked, so the next request for
                // that list retries the same page; only the counter of the list asked changes,
                // because first subtracts 1 from one counter and 0 from the other.
                customPages -= first ? 1 : 0;
                smartPages -= first ? 0 : 1;
                super.onFailure(message);
            }
        });
    }

    /** 19: the banner above the category list (none when the store has none). */
    private void categoryBanner(final Message request) {
        get("banners?place=categories", new Reply(request) {
            @Override
            public void onSuccess(JSONObject reply) throws Exception {
                JSONArray list = reply.getJSONArray("banners");
                Bundle bundle = new Bundle();
                // Only the first banner is used; an empty array puts null under the key.
                bundle.putSerializable(key(R.string.get_banners), list.length() > 0 ? banner(list.getJSONObject(0)) : null);
                reply(request, true, bundle);
            }
        });
    }

    // ----- product lists

    /** 5: a page of a collection ("ID"), sorted by "ORDER" (else "SORT_ORDER", else the category model's order), filtered by the checked values. */
    @SuppressWarnings("unchecked")
    private void collectionPage(final Message request) {
        Bundle data = request.getData();
        String id = data.getString("ID");
        // With no checked filters the filter is "", both in the query and in filters, so a later
        // sort of this collection drops any earlier filter.
        ArrayList<FilterCategory> checked = (ArrayList<FilterCategory>) data.getSerializable(key(R.string.filter));
        String filter = checked == null ? "" : filterJson(checked);
        // Stored before the request is sent, so a sort (13) reuses the last filter asked even when
        // this page fails.
        filters.put(id, filter);
        int page = nextPage(data.getString("TAG"));
        Category category = (Category) data.getSerializable(key(R.string.categorymodel));
        // An empty or missing SORT_ORDER falls back to the category's own sort order when a
        // category model is present. Otherwise SORT_ORDER is used as given, and a null becomes ""
        // through encode.
        String sort = TextUtils.isEmpty(data.getString("SORT_ORDER")) && category != null ? category.getSortOrder() : data.getString("SORT_ORDER");
        get("collections/" + encode(id) + "/products?page=" + page + "&limit=" + PAGE + "&order=" + encode(data.getString("ORDER"))
                + "&sort=" + encode(sort) + "&filters=" + encode(filter), productPage(request, page, checked));
    }

    /** 13: the collection ("CATEGORY_ID") again in the chosen sort ("ID"), as many products as the list holds. */
    private void sort(final Message request) {
        Bundle data = request.getData();
        String id = data.getString("CATEGORY_ID");
        ArrayList<?> shown = (ArrayList<?>) data.getSerializable(key(R.string.product_list));
        // The list is reloaded from page 1 at its current length, but never below PAGE: 20
        // products shown give limit 20, and 3 shown give 6.
        int limit = Math.max(PAGE, shown == null ? 0 : shown.size());
        get("collections/" + encode(id) + "/products?page=1&limit=" + limit + "&sort=" + encode(data.getString("ID"))
                + "&filters=" + encode(filters.get(id)), productPage(request, 1, null));
    }

    /** 7: a page of the products matching <keywords>; "TAG" is the last page delivered ("0" at first). */
    private void search(final Message request) {
        // The keywords are read as any Serializable and sent as their string; when they are absent
        // the query is empty.
        Object keywords = request.getData().getSerializable(key(R.string.keywords));
        int page = nextPage(request.getData().getString("TAG"));
        get("search?q=" + encode(keywords == null ? "" : keywords.toString()) + "&page=" + page + "&limit=" + PAGE,
                productPage(request, page, null));
    }

    /** The reply of a product page: <product_list>, "products_end", "TAG" = the page, and the request's keywords and filter flag. */
    private Reply productPage(final Message request, final int page, final ArrayList<FilterCategory> checked) {
        return new Reply(request) {
            @Override
            public void onSuccess(JSONObject reply) throws Exception {
                // keep echoes the request's TAG and keywords. The TAG is then overwritten with
                // this page's number, which the screen sends back to get the page after it.
                Bundle bundle = keep(request);
                bundle.putSerializable(key(R.string.product_list), products(reply.getJSONArray("products")));
                bundle.putBoolean("products_end", reply.getBoolean("end"));
                bundle.putString("TAG", String.valueOf(page));
                // The filtered flag is added only for a collection page asked with checked
                // filters; a missing "filtered" gives false.
                if (checked != null) {
                    bundle.putBoolean(key(R.string.filter), reply.optBoolean("filtered"));
                }
                reply(request, true, bundle);
            }
        };
    }

    /** 12: the store's sort types. */
    private void sortTypes(final Message request) {
        get("sort-types", new Reply(request) {
            @Override
            public void onSuccess(JSONObject reply) throws Exception {
                ArrayList<SortTypeModel> types = new ArrayList<SortTypeModel>();
                JSONArray list = reply.getJSONArray("sort_types");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject json = list.getJSONObject(i);
                    SortTypeModel type = new SortTypeModel();
                    type.setTitle(json.getString("title"));
                    type.setKey(json.getString("key"));
                    type.setValue(json.getString("key"));
                    type.setSortField(json.getString("field"));
                    type.setSortDirection(json.getString("direction"));
                    types.add(type);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable(key(R.string.avail_soting_type_list), types);
                reply(request, true, bundle);
            }
        });
    }

    /** 33: the filter categories of collection "ID", with their values. */
    private void filterList(final Message request) {
        get("filters?collection=" + encode(request.getData().getString("ID")), new Reply(request) {
            @Override
            public void onSuccess(JSONObject reply) throws Exception {
                ArrayList<FilterCategory> list = new ArrayList<FilterCategory>();
                JSONArray filters = reply.getJSONArray("filters");
                for (int i = 0; i < filters.length(); i++) {
                    FilterCategory category = new FilterCategory();
                    category.setName(filters.getJSONObject(i).getString("name"));
                    JSONArray values = filters.getJSONObject(i).getJSONArray("values");
                    for (int v = 0; v < values.length(); v++) {
                        ListItem item = new ListItem();
                        item.setName(values.getString(v));
                        category.getValues().add(item);
                    }
                    list.add(category);
                }
                Bundle bundle = new Bundle();
                // The list TAG is set on success and on failure alike, so the screen can match
                // either reply.
                bundle.putString("TAG", key(R.string.list));
                bundle.putSerializable(key(R.string.list), list);
                reply(request, true, bundle);
            }

            @Override
            public void onFailure(String message) {
                Bundle bundle = new Bundle();
                bundle.putString("TAG", key(R.string.list));
                reply(request, false, bundle);
            }
        });
    }

    // ----- product details, cart, wishlist

    /** 6: the whole product of <list>, its variants marked when they are in the cart. */
    private void product(final Message request) {
        // With no product in the request the id is "", and the path ends at "products/".
        Product product = (Product) request.getData().getSerializable(key(R.string.list));
        get("products/" + encode(product == null ? "" : product.getId()), new Reply(request) {
            @Override
            public void onSuccess(JSONObject reply) throws Exception {
                Product loaded = product(reply.getJSONObject("product"), true);
                // A variant is marked when any cart entry has its variant id; the OR keeps a mark
                // set by an earlier cart entry.
                for (CartEntry entry : store.getCartItems()) {
                    for (Variant variant : loaded.getVariants()) {
                        variant.setInCart(variant.isInCart() || TextUtils.equals(variant.getId(), entry.getVariantId()));
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable(key(R.string.list), loaded);
                reply(request, true, bundle);
            }

            @Override
            public void onFailure(String message) {
                Bundle bundle = new Bundle();
                bundle.putString("TAG", message);
                reply(request, false, bundle);
            }
        });
    }

    /** 9, TAG add: the store confirms the stock, then <cart_item> goes into the cart (CartStore). */
    private void addToCart(final Message request) {
        final CartEntry entry = (CartEntry) request.getData().getSerializable(key(R.string.cart_item));
        // The stock check covers what would be in the cart afterwards: with 2 of the variant
        // already in the cart, adding 1 asks for 3.
        int quantity = entry.getQuantity();
        for (CartEntry line : store.getCartItems()) {
            if (TextUtils.equals(line.getVariantId(), entry.getVariantId())) {
                quantity += line.getQuantity();
            }
        }
        get("stock?product=" + encode(entry.getProduct().getId()) + "&variant=" + encode(entry.getVariantId())
                + "&quantity=" + quantity, new Reply(request) {
            @Override
            public void onSuccess(JSONObject reply) throws Exception {
                // The cart is read again at reply time, since it may have changed while the stock
                // check was pending.
                ArrayList<CartEntry> cart = store.getCartItems();
                CartEntry line = null;
                // Without a break, line ends as the last matching entry; a match gets the added
                // quantity, and otherwise the new entry is appended.
                for (CartEntry item : cart) {
                    line = TextUtils.equals(item.getVariantId(), entry.getVariantId()) ? item : line;
                }
                if (line == null) {
                    cart.add(entry);
                } else {
                    line.setQuantity(line.getQuantity() + entry.getQuantity());
                }
                store.setCartItems(cart);
                Bundle bundle = tagged(request);
                bundle.putString(key(R.string.add), key(R.string.text_added_to_cart));
                bundle.putSerializable(key(R.string.cart_item), entry);
                reply(request, true, bundle);
            }

            @Override
            public void onFailure(String message) {
                Bundle bundle = tagged(request);
                bundle.putString(key(R.string.add), message);
                reply(request, false, bundle);
            }
        });
    }

    /** 10: TAG add toggles <wish_list> (a product) in the wishlist; TAG list refreshes the wishlist's products from the store. */
    private void wishlist(final Message request) {
        Bundle data = request.getData();
        // Any TAG other than list is treated as a toggle.
        if (!key(R.string.list).equals(data.getString("TAG"))) {
            Product product = (Product) data.getSerializable(key(R.string.wish_list));
            ArrayList<CartEntry> wishlist = store.getWishlist();
            // Index -1 means not in the wishlist: a product found there is removed, and a new one
            // is added with quantity 1 and its first variant, or a null variant id when it has
            // none.
            int index = store.getWishlistIndex(product);
            if (index != -1) {
                wishlist.remove(index);
            } else if (product != null) {
                CartEntry entry = new CartEntry();
                entry.setProduct(product);
                entry.setQuantity(1);
                entry.setVariantId(product.getVariants().isEmpty() ? null : product.getVariants().get(0).getId());
                wishlist.add(entry);
            }
            store.setWishlist(wishlist);
            // A null product saves the list unchanged and replies failure.
            reply(request, product != null, tagged(request));
            return;
        }
        // The ids are joined by commas; an empty wishlist sends an empty ids value.
        StringBuilder ids = new StringBuilder();
        for (CartEntry entry : store.getWishlist()) {
            ids.append(ids.length() > 0 ? "," : "").append(entry.getProduct().getId());
        }
        get("products?ids=" + encode(ids.toString()), new Reply(request) {
            @Override
            public void onSuccess(JSONObject reply) throws Exception {
                ArrayList<Product> fresh = products(reply.getJSONArray("products"));
                ArrayList<CartEntry> wishlist = new ArrayList<CartEntry>();
                // Rebuilt in the stored order. Entries whose product is absent from the reply are
                // dropped, and the rest get the fresh product, which is marked not loaded because
                // products passes false.
                for (CartEntry entry : store.getWishlist()) {
                    for (Product product : fresh) {
                        if (TextUtils.equals(product.getId(), entry.getProduct().getId())) {
                            entry.setProduct(product);
                            wishlist.add(entry);
                        }
                    }
                }
                store.setWishlist(wishlist);
                Bundle bundle = tagged(request);
                bundle.putBoolean("wishlistUpdated", true);
                reply(request, true, bundle);
            }

            @Override
            public void onFailure(String message) {
                Bundle bundle = tagged(request);
                bundle.putBoolean("wishlistUpdated", false);
                reply(request, false, bundle);
            }
        });
    }

    // ----- JSON to models

    private Product product(JSONObject json, boolean loaded) throws Exception {
        Product product = new Product();
        product.setId(json.getString("id"));
        product.setTitle(json.getString("title"));
        product.setDescription(json.optString("description"));
        product.setVendor(json.optString("vendor"));
        product.setUrl(json.optString("url"));
        product.setSizeChart(json.optString("size_chart"));
        product.setContentJson(json.optString("content_json"));
        product.setOutOfStock(json.optBoolean("out_of_stock"));
        product.setLoaded(loaded);
        JSONArray images = json.getJSONArray("images");
        for (int i = 0; i < images.length(); i++) {
            product.getImages().add(image(images.getJSONObject(i).getString("src"), images.getJSONObject(i).getInt("position")));
        }
        JSONArray options = json.getJSONArray("options");
        for (int i = 0; i < options.length(); i++) {
            JSONObject optionJson = options.getJSONObject(i);
            // The option's name and label both come from "name".
            ProductOption option = option(optionJson.getString("name"));
            option.setId(optionJson.getString("id"));
            option.setPosition(optionJson.getInt("position"));
            option.setProductId(product.getId());
            option.setLabel(optionJson.getString("name"));
            JSONArray values = optionJson.getJSONArray("values");
            for (int v = 0; v < values.length(); v++) {
                option.getValues().add(values.getString(v));
            }
            product.getOptions().add(option);
        }
        JSONArray variants = json.getJSONArray("variants");
        for (int i = 0; i < variants.length(); i++) {
            JSONObject variantJson = variants.getJSONObject(i);
            Variant variant = new Variant();
            variant.setId(variantJson.getString("id"));
            variant.setSku(variantJson.getString("sku"));
            variant.setPrice((float) variantJson.getDouble("price"));
            variant.setMrp((float) variantJson.getDouble("compare_at_price"));
            variant.setDiscountPercent((float) variantJson.getDouble("discount_percent"));
            variant.setInventoryManaged(variantJson.getBoolean("inventory_managed"));
            variant.setQuantity(variantJson.getInt("stock"));
            variant.setHasShippingCharge(variantJson.getBoolean("requires_shipping"));
            variant.setShippingCharge((float) variantJson.getDouble("shipping_charge"));
            JSONArray values = variantJson.getJSONArray("options");
            for (int k = 0; k < values.length(); k++) {
                // A variant's options are only its value strings, each wrapped as the name of a
                // ProductOption.
                variant.getOptions().add(option(values.getString(k)));
            }
            // With no product images the variant gets a placeholder image with an empty URL and
            // its position.
            variant.getImages().add(product.getImages().isEmpty() ? image("", variantJson.getInt("image_position"))
                    : product.getImages().get(Math.min(variantJson.getInt("image_position"), product.getImages().size()) - 1));
            product.getVariants().add(variant);
        }
        return product;
    }

    private ArrayList<Product> products(JSONArray list) throws Exception {
        ArrayList<Product> products = new ArrayList<Product>();
        for (int i = 0; i < list.length(); i++) {
            products.add(product(list.getJSONObject(i), false));
        }
        return products;
    }

    private static ProductOption option(String name) {
        ProductOption option = new ProductOption();
        option.setName(name);
        return option;
    }

    private static ProductImage image(String url, int position) {
        ProductImage image = new ProductImage();
        image.setImageUrl(url);
        image.setPosition(position);
        return image;
    }

    private ArrayList<Category> categories(JSONArray list) throws Exception {
        ArrayList<Category> categories = new ArrayList<Category>();
        for (int i = 0; i < list.length(); i++) {
            categories.add(category(list.getJSONObject(i)));
        }
        return categories;
    }

    private Category category(JSONObject json) throws Exception {
        Category category = new Category();
        category.setId(json.getString("id"));
        // parent_id is optional and gives "" when missing.
        category.setParentId(json.optString("parent_id"));
        category.setTitle(json.getString("title"));
        category.setType(json.getString("type"));
        category.setUrl(json.optString("url"));
        category.setSortOrder(json.optString("sort_order"));
        // Recursive: every category, leaves included, needs a "children" array (empty for a leaf),
        // or getJSONArray throws.
        category.setSubCategories(categories(json.getJSONArray("children")));
        return category;
    }

    private Banner banner(JSONObject json) throws Exception {
        Banner banner = new Banner();
        banner.setId(json.getString("id"));
        banner.setType(json.getString("type"));
        banner.setTitle(json.getString("title"));
        banner.setLink(json.optString("link"));
        // A banner's image always has position 1.
        banner.setBanner(image(json.getString("image"), 1));
        // The linked category is optional and is parsed only when present.
        if (json.optJSONObject("category") != null) {
            banner.setCategory(category(json.getJSONObject("category")));
        }
        return banner;
    }

    /** {"name": [checked values]} for each filter category with a checked value. */
    private static String filterJson(ArrayList<FilterCategory> categories) {
        JSONObject json = new JSONObject();
        try {
            for (FilterCategory category : categories) {
                JSONArray values = new JSONArray();
                for (ListItem item : category.getValues()) {
                    if (item.isChecked()) {
                        values.put(item.getName());
                    }
                }
                // Categories with no checked value are left out; when nothing is checked the
                // result is "", which sends an empty filter.
                if (values.length() > 0) {
                    json.put(category.getName(), values);
                }
            }
        } catch (Exception e) {
            // a name that JSON refuses leaves that category out
        }
        return json.length() == 0 ? "" : json.toString();
    }

    // ----- helpers

    /** The page after the one named by a reply's "TAG" ("" or "0" before the first). */
    private static int nextPage(String tag) {
        try {
            // TAG "0" or "-2" gives page 1 and "3" gives 4; a null or non-number TAG, such as "",
            // throws and falls back to page 1.
            return Math.max(0, Integer.parseInt(tag.trim())) + 1;
        } catch (Exception e) {
            return 1;
        }
    }

    private static String encode(String value) {
        try {
            // A null value becomes ""; URLEncoder encodes a space as "+".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** A reply bundle that echoes the request's "TAG". */
    private static Bundle tagged(Message request) {
        Bundle bundle = new Bundle();
        bundle.putString("TAG", request.getData().getString("TAG"));
        return bundle;
    }

    /** A reply bundle with the request's "TAG" and <keywords> (search), which a product page then replaces. */
    private Bundle keep(Message request) {
        Bundle bundle = tagged(request);
        // The keywords are stored as a String through String.valueOf, whatever type they had in
        // the request.
        if (request.getData().containsKey(key(R.string.keywords))) {
            bundle.putString(key(R.string.keywords), String.valueOf(request.getData().getSerializable(key(R.string.keywords))));
        }
        return bundle;
    }

    /** GET path of the catalogue area, after the requests before it (and the store's config) have been answered. */
    private void get(String path, Answer answer) {
        // Any catalogue request starts the config fetch if none is known; askConfig ignores the
        // call while a fetch is in flight.
        if (storeConfig == null) {
            askConfig();
        }
        call("store/catalogue/" + path, null, answer);
    }

    /** An answer that replies failure with the store's <message> (and the request's "TAG" and keywords). */
    private abstract class Reply implements Answer {
        /**
         * The copy made in handle, whose TAG and keywords a failure echoes.
         */
        final Message request;

        Reply(Message request) {
            this.request = request;
        }

        /**
         * This failure shape (message, status "failure", TAG and keywords) is the default.
         * filterList, product, addToCart and wishlist override it, and categoryPage calls it after
         * giving back its page number.
         */
        @Override
        public void onFailure(String message) {
            Bundle bundle = keep(request);
            bundle.putString(key(R.string.message), message);
            bundle.putString(key(R.string.status), "failure");
            reply(request, false, bundle);
        }
    }
}
