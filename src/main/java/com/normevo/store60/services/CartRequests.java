/*
 * Routes cart and checkout messages from the screens to the store's server and answers each one at
 * the request's reply address. handle() picks a method by the message code and its TAG. Each
 * method posts a field map built by form() to a store path through the inherited call(), and the
 * Answer callback turns the JSON reply into a Bundle for reply(). Cart lines are read from
 * CartStore and written back to it, while the coupon and orderNumber fields carry state from one
 * request's callback into a later request's form. Steps that change the cart or the coupon end by
 * running summary() on a copy of the request recoded 27, so the screen gets fresh totals without
 * asking.
 */
package com.normevo.store60.services;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.normevo.store60.R;
import com.normevo.store60.config.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import plobalapps.android.baselib.core.CartStore;
import plobalapps.android.baselib.model.Address;
import plobalapps.android.baselib.model.CartEntry;
import plobalapps.android.baselib.model.PaymentMode;
import plobalapps.android.baselib.model.Product;
import plobalapps.android.baselib.model.Variant;
import plobalapps.android.baselib.models.OrderDetail;

/**
 * The service's requests for the cart and checkout: cart lines, order summary, validation, coupons, placing the order, checkout pages, payment modes and the order status.
 * The cart lives in CartStore; each store call brings its lines (store/cart/ on the server checks and prices them).
 * The applied coupon and the last order made are held here. Codes 9 (but TAG add), 16, 17, 26, 27, 28, 30, 31, 34 (TAGs cart, cart_order_details) and 35.
 */
public class CartRequests extends StoreRequests {

    /** The coupon code applied to the cart, "" for none. */
    private String coupon = "";
    /** The number of the last order made (checkout or a payment mode), "" before one. */
    private String orderNumber = "";

    /**
     * Context and config go to StoreRequests; placeOrder later uses config to ask for the login
     * state.
     */
    public CartRequests(Context context, AppConfig config) {
        super(context, config);
    }

    /**
     * Returns true as soon as a code is taken, although the answer comes later through a callback;
     * false leaves the message unhandled here.
     */
    @Override
    public boolean handle(Message msg) {
        // The looper recycles msg once it is handled; replies come later, so they use a copy.
        Message request = Message.obtain(msg);
        Bundle data = msg.getData();
        // A TAG or ID of another type reads as "", which matches no tag, so codes 9 and 34 then
        // return false while 17 and 26 fall to their other branch.
        String tag = data.get("TAG") instanceof String ? data.getString("TAG") : "";
        String id = data.get("ID") instanceof String ? data.getString("ID") : "";
        switch (msg.what) {
            case 9:
                if (tag.equals(key(R.string.list))) {
                    syncLines(request);
                } else if (tag.equals(key(R.string.update))) {
                    // The new quantity is read with getInt under the same ID key that other codes
                    // read as a string.
                    updateLine(request, (CartEntry) data.getSerializable(key(R.string.cart_item)), data.getInt("ID"));
                } else if (tag.equals(key(R.string.delete))) {
                    deleteLine(request, (CartEntry) data.getSerializable(key(R.string.cart_item)));
                } else if (tag.equals(key(R.string.clear_list))) {
                    // Clearing the cart drops the coupon too, so a later summary or order form
                    // carries no code.
                    CartStore.getInstance(context).setCartItems(null);
                    coupon = "";
                    reply(request, true, tagged(tag));
                } else {
                    return false;
                }
                return true;
            case 16:
                checkout(request, id);
                return true;
            case 17:
                // Any TAG other than is_user_loged_in, including none, asks for tracking of the
                // last order.
                if (tag.equals(key(R.string.is_user_loged_in))) {
                    placeOrder(request);
                } else {
                    trackOrder(request);
                }
                return true;
            case 26:
                // Without the get_view_type TAG the payment modes are listed instead of paying.
                if (tag.equals(key(R.string.get_view_type))) {
                    payWith(request, (PaymentMode) data.getSerializable(key(R.string.get_view_type)));
                } else {
                    paymentModes(request);
                }
                return true;
            case 27:
                summary(request);
                return true;
            case 28:
                orderStatus(request, id);
                return true;
            case 30:
            case 31:
                // Both codes share one server call; checkLines tells them apart by request.what.
                checkLines(request);
                return true;
            case 34:
                if (tag.equals(key(R.string.cart))) {
                    cartFlags(request);
                } else if (tag.equals(key(R.string.cart_order_details))) {
                    // Answered at once without a server call, and the flag is always true.
                    Bundle bundle = tagged(tag);
                    bundle.putBoolean(key(R.string.cart_order_details), true);
                    reply(request, true, bundle);
                } else {
                    return false;
                }
                return true;
            case 35:
                // The screen asked for this, so answered is true and a coupon-tagged reply comes
                // before the details.
                applyCoupon(request, tag.equals(key(R.string.tag_remove)), data.getString(key(R.string.coupon)), true);
                return true;
            default:
                return false;
        }
    }

    /** 9 list: the cart's lines with the store's current prices and the changes it reports (under list). */
    private void syncLines(final Message request) {
        // With fix 0 the store prices and checks the lines without cutting quantities to the
        // stock.
        call("store/cart/lines", form("lines", lines(cart()), "fix", "0"), new Answer() {
            @Override
            public void onSuccess(JSONObject reply) throws Exception {
                // Only lines the store returns survive the merge, so the stored cart becomes
                // exactly what the server reported.
                ArrayList<CartEntry> entries = merge(cart(), reply.getJSONArray("lines"));
                CartStore.getInstance(context).setCartItems(entries);
                Bundle bundle = tagged(key(R.string.list));
                bundle.putSerializable(key(R.string.list), entries);
                reply(request, true, bundle);
            }

            @Override
            public void onFailure(String message) {
                reply(request, false, tagged(key(R.string.list)));
            }
        });
    }

    /** 9 update: the store checks the stock for the new quantity (ID); the failure text goes under update. */
    private void updateLine(final Message request, final CartEntry entry, final int quantity) {
        ArrayList<CartEntry> one = new ArrayList<>();
        one.add(entry);
        // Sends only this entry, with the requested quantity in place of its stored one, so the
        // store checks the stock for the new amount.
        call("store/cart/lines", form("lines", lines(one, quantity)), new Answer() {
            @Override
            public void onSuccess(JSONObject reply) throws Exception {
                JSONObject line = reply.getJSONArray("lines").getJSONObject(0);
                Bundle bundle = tagged(key(R.string.update));
                // The entry is looked up when the reply arrives, so a line removed in the meantime
                // fails instead of being written back.
                int at = indexOf(entry);
                // For quantity 5 and stock 3 the update fails, and the text is the line's first
                // change, or the reply's message when the line lists none.
                if (line.getInt("stock") < quantity || at < 0) {
                    JSONArray updates = line.getJSONArray("updates");
                    bundle.putString(key(R.string.update), updates.length() > 0 ? updates.getString(0) : reply.optString("message"));
                    reply(request, false, bundle);
                    return;
                }
                ArrayList<CartEntry> entries = cart();
                // Only the quantity changes locally; prices stay as they were until the next sync
                // or check.
                entries.get(at).setQuantity(quantity);
                CartStore.getInstance(context).setCartItems(entries);
                bundle.putString(key(R.string.update), reply.optString("message"));
                reply(request, true, bundle);
                // The totals depend on the quantity, so a new summary follows the update reply.
                summary(copyAs(request, 27));
            }

            @Override
            public void onFailure(String message) {
                Bundle bundle = tagged(key(R.string.update));
                bundle.putString(key(R.string.update), message);
                reply(request, false, bundle);
            }
        });
    }

    /** 9 delete: the line leaves the cart; the new summary follows as a 27 reply. */
    private void deleteLine(Message request, CartEntry entry) {
        // The removal is local only: the server sees the shorter cart on the next call that sends
        // the lines.
        Bundle bundle = tagged(key(R.string.delete));
        int at = indexOf(entry);
        // An entry not in the cart, or a null one, which indexOf never matches, gets the generic
        // error text.
        if (at < 0) {
            bundle.putString(key(R.string.delete), context.getString(R.string.error_msg));
            reply(request, false, bundle);
            return;
        }
        ArrayList<CartEntry> entries = cart();
        CartEntry removed = entries.remove(at);
        CartStore.getInstance(context).setCartItems(entries);
        // The success reply carries the removed product's title.
        bundle.putString(key(R.string.delete), removed.getProduct().getTitle());
        reply(request, true, bundle);
        summary(copyAs(request, 27));
    }

    /**
     * 31 validate (the cart's place order and the address list): cartValid "true"/"false" and the lines with their
     * changes, always under TAG validate. 30: the lines the store can deliver (quantities cut to the stock) under TAG list.
     */
    private void checkLines(final Message request) {
        final boolean fix = request.what == 30;
        // With fix 1 the store cuts quantities to what it can deliver, and those quantities come
        // back in the lines merged below.
        call("store/cart/lines", form("lines", lines(cart()), "fix", fix ? "1" : "0"), new Answer() {
            @Override
            public void onSuccess(JSONObject reply) throws Exception {
                ArrayList<CartEntry> entries = merge(cart(), reply.getJSONArray("lines"));
                Bundle bundle = tagged(key(fix ? R.string.list : R.string.validate));
                bundle.putSerializable(key(R.string.list), entries);
                // valid is sent on as the string "true" or "false", not as a boolean.
                bundle.putString(key(R.string.cartValid), String.valueOf(reply.getBoolean("valid")));
                // Only code 30 writes the lines back to the cart; for 31, merge has still set
                // prices, quantities and flags on the entries that cart() handed it.
                if (fix) {
                    CartStore.getInstance(context).setCartItems(entries);
                }
                reply(request, true, bundle);
                // The cut quantities change the totals, so only the fixing path refreshes the
                // summary.
                if (fix) {
                    summary(copyAs(request, 27));
                }
            }

            @Override
            public void onFailure(String message) {
                Bundle bundle = tagged(key(fix ? R.string.list : R.string.validate));
                bundle.putString(key(R.string.message), message);
                reply(request, false, bundle);
            }
        });
    }

    /** 27: the order summary rows (subtotal, shipping, discount) the store computes for the cart and its coupon. */
    private void summary(final Message request) {
        // The held coupon goes with the lines, so the totals include its discount; once a coupon
        // is refused or removed, the field is "" and no code is sent.
        call("store/cart/summary", form("lines", lines(cart()), "coupon", coupon), new Answer() {
            @Override
            public void onSuccess(JSONObject reply) throws Exception {
                JSONArray rows = reply.getJSONArray("rows");
                ArrayList<OrderDetail> details = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    OrderDetail detail = new OrderDetail();
                    detail.setTitle(rows.getJSONObject(i).getString("title"));
                    // The amount is narrowed from double to float for OrderDetail.
                    detail.setAmount((float) rows.getJSONObject(i).getDouble("amount"));
                    detail.setAddition(rows.getJSONObject(i).getBoolean("addition"));
                    details.add(detail);
                }
                // The rows are kept in CartStore as well as sent, so code that reads the store
                // sees the same totals.
                CartStore.getInstance(context).setOrderDetails(details);
                Bundle bundle = tagged(key(R.string.list));
                bundle.putSerializable(key(R.string.list), details);
                reply(request, true, bundle);
            }

            @Override
            public void onFailure(String message) {
                reply(request, false, tagged(key(R.string.list)));
            }
        });
    }

    /** 34 cart: whether the store takes coupons; with a coupon applied, its state follows as a 35 reply. */
    private void cartFlags(final Message request) {
        call("store/cart/settings", null, new Answer() {
            @Override
            public void onSuccess(JSONObject reply) throws Exception {
                Bundle bundle = tagged(key(R.string.cart));
                bundle.putBoolean(key(R.string.coupon), reply.getJSONObject("settings").getBoolean("coupons_enabled"));
                reply(request, true, bundle);
                // With a coupon held, it is checked again against the current lines; answered
                // false leaves out the coupon-tagged reply, so the screen gets only the details
                // and a new summary.
                if (!TextUtils.isEmpty(coupon)) {
                    applyCoupon(copyAs(request, 35), false, coupon, false);
                }
            }

            @Override
            public void onFailure(String message) {
                reply(request, false, tagged(key(R.string.cart)));
            }
        });
    }

    /**
     * 35 tag_apply / tag_remove: a coupon reply (the overlay, a message on failure), then a tag_details reply with the
     * coupon's status and texts, then the new summary as a 27 reply.
     */
    private void applyCoupon(final Message request, final boolean remove, final String code, final boolean answered) {
        // A null code is sent as "", and remove 1 asks the store to take the coupon off.
        call("store/cart/coupon", form("lines", lines(cart()), "coupon", code == null ? "" : code, "remove", remove ? "1" : "0"),
                new Answer() {
            @Override
            public void onSuccess(JSONObject reply) throws Exception {
                JSONObject result = reply.getJSONObject("coupon");
                boolean applied = result.getBoolean("applied");
                // The field follows the store's verdict, so a refused new code also drops a coupon
                // held before, and a removal leaves "".
                coupon = applied ? result.getString("code") : "";
                if (answered) {
                    reply(request, true, tagged(key(R.string.coupon)));
                }
                Bundle details = tagged(key(R.string.tag_details));
                details.putString(key(R.string.status), result.getString("status"));
                details.putString("couponCode", result.getString("code"));
                details.putString("success_status", result.getString("success_status"));
                details.putString("failure_status", result.getString("failure_status"));
                details.putString(key(R.string.message), result.getString("message"));
                details.putBoolean("remove_coupon_code", remove);
                // The details reply succeeds only when a coupon ends up applied; a removal the
                // store answers with applied false goes out as a failure with remove_coupon_code
                // true.
                reply(request, applied, details);
                summary(copyAs(request, 27));
            }

            @Override
            public void onFailure(String message) {
                // When the call fails, coupon keeps its value and the failure goes under coupon
                // even when answered is false, with no details or summary.
                Bundle bundle = tagged(key(R.string.coupon));
                bundle.putString(key(R.string.message), message);
                reply(request, false, bundle);
            }
        });
    }

    /**
     * 17 with TAG is_user_loged_in (place order): ID get_view_type, TAG true for the store's web checkout, and the
     * login state, which the account part answers (request 8).
     */
    private void placeOrder(final Message request) {
        call("store/cart/settings", null, new Answer() {
            @Override
            public void onSuccess(JSONObject reply) throws Exception {
                // The bundle is built before the login question so the main-thread handler below
                // can add the answer to it later.
                final Bundle bundle = new Bundle();
                bundle.putString("ID", key(R.string.get_view_type));
                bundle.putBoolean("TAG", reply.getJSONObject("settings").getBoolean("web_checkout"));
                final String loggedIn = key(R.string.is_user_loged_in);
                // The question goes straight to config.handleMessage rather than through a
                // Handler, so it has no target.
                Message ask = Message.obtain(null, 8);
                ask.getData().putString("TAG", loggedIn);
                // The answer arrives on a main-looper Handler, which adds the login flag and only
                // then answers the request.
                ask.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message answer) {
                        bundle.putBoolean(loggedIn, answer.getData().getBoolean(loggedIn));
                        reply(request, true, bundle);
                    }
                });
                // When config does not take the question, the order goes on as logged out, and the
                // handler above is left without an answer to handle.
                if (!config.handleMessage(ask)) {
                    bundle.putBoolean(loggedIn, false);
                    reply(request, true, bundle);
                }
            }

            @Override
            public void onFailure(String message) {
                // A failure reply carries only the ID, with no TAG and no login state.
                Bundle bundle = new Bundle();
                bundle.putString("ID", key(R.string.get_view_type));
                reply(request, false, bundle);
            }
        });
    }

    /** 17 from the thank-you screen: TAG true when the store tracks the last order, and its tracking page under get_url. */
    private void trackOrder(final Message request) {
        final Bundle bundle = new Bundle();
        bundle.putString("ID", key(R.string.get_view_type));
        // The order number comes from the last checkout, payment or status reply.
        call("store/cart/orders/" + orderNumber + "/tracking", null, new Answer() {
            @Override
            public void onSuccess(JSONObject reply) throws Exception {
                bundle.putBoolean("TAG", reply.getBoolean("tracking"));
                bundle.putString(key(R.string.get_url), reply.getString("url"));
                reply(request, true, bundle);
            }

            @Override
            public void onFailure(String message) {
                reply(request, false, bundle);
            }
        });
    }

    /** 16 by ID: config (checkout_backpress), call_back (the return addresses), get_url (a new order's checkout page, under TAG). */
    private void checkout(final Message request, final String id) {
        // Every code 16 reply, success or failure, carries the requested ID so the screen can tell
        // which part was answered.
        final Bundle bundle = new Bundle();
        bundle.putString("ID", id);
        if (id.equals(key(R.string.get_url))) {
            // An empty mode creates the order for the web checkout; its number is kept for
            // tracking and status.
            call("store/cart/orders", order(""), new Answer() {
                @Override
                public void onSuccess(JSONObject reply) throws Exception {
                    orderNumber = reply.getJSONObject("order").getString("number");
                    bundle.putString("TAG", reply.getJSONObject("order").getString("checkout_url"));
                    reply(request, true, bundle);
                }

                @Override
                public void onFailure(String message) {
                    bundle.putString(key(R.string.message), message);
                    reply(request, false, bundle);
                }
            });
            return;
        }
        // Every other ID reads the settings: call_back gets the return addresses, and any other
        // ID, config included, gets the back-press flag.
        call("store/cart/settings", null, new Answer() {
            @Override
            public void onSuccess(JSONObject reply) throws Exception {
                JSONObject settings = reply.getJSONObject("settings");
                if (id.equals(key(R.string.call_back))) {
                    ArrayList<String> urls = new ArrayList<>();
                    for (int i = 0; i < settings.getJSONArray("return_urls").length(); i++) {
                        urls.add(settings.getJSONArray("return_urls").getString(i));
                    }
                    bundle.putSerializable(id, urls);
                } else {
                    // With checkout_backpress true, for example, the value under the ID is the
                    // string {"checkout_backpress":true}.
                    bundle.putString(id, new JSONObject().put("checkout_backpress", settings.getBoolean("checkout_backpress")).toString());
                }
                reply(request, true, bundle);
            }

            @Override
            public void onFailure(String message) {
                reply(request, false, bundle);
            }
        });
    }

    /** 26 list: the store's payment modes (under list). */
    private void paymentModes(final Message request) {
        call("store/cart/payment-modes", null, new Answer() {
            @Override
            public void onSuccess(JSONObject reply) throws Exception {
                ArrayList<PaymentMode> modes = new ArrayList<>();
                JSONArray list = reply.getJSONArray("modes");
                for (int i = 0; i < list.length(); i++) {
                    PaymentMode mode = new PaymentMode();
                    mode.setName(list.getJSONObject(i).getString("name"));
                    // Each mode's sub_options are added in order to that mode's own list.
                    JSONArray options = list.getJSONObject(i).getJSONArray("sub_options");
                    for (int o = 0; o < options.length(); o++) {
                        mode.getSubOptions().add(options.getString(o));
                    }
                    modes.add(mode);
                }
                Bundle bundle = tagged(key(R.string.list));
                bundle.putSerializable(key(R.string.list), modes);
                reply(request, true, bundle);
            }

            @Override
            public void onFailure(String message) {
                Bundle bundle = tagged(key(R.string.list));
                bundle.putString(key(R.string.message), message);
                reply(request, false, bundle);
            }
        });
    }

    /** 26 get_view_type: true for a web mode; another mode places the order now and its instructions come under message. */
    private void payWith(final Message request, PaymentMode mode) {
        // A null mode is sent as an empty name, the same form checkout sends for a new order page.
        call("store/cart/payment", order(mode == null ? "" : mode.getName()), new Answer() {
            @Override
            public void onSuccess(JSONObject reply) throws Exception {
                Bundle bundle = tagged(key(R.string.get_view_type));
                bundle.putBoolean(key(R.string.get_view_type), reply.getBoolean("web"));
                // An order object means the store placed the order for this mode, so its number is
                // kept; a reply without one leaves orderNumber as it was.
                if (reply.has("order")) {
                    orderNumber = reply.getJSONObject("order").getString("number");
                    bundle.putString(key(R.string.message), reply.getString("message"));
                }
                reply(request, true, bundle);
            }

            @Override
            public void onFailure(String message) {
                Bundle bundle = tagged(key(R.string.get_view_type));
                bundle.putString(key(R.string.message), message);
                reply(request, false, bundle);
            }
        });
    }

    /** 28: the status of the order the checkout return address (ID) names, else of the last order, as config JSON. */
    private void orderStatus(final Message request, String url) {
        try {
            // The return address is URL-encoded into the query, while the order number goes as
            // held; the order the server names in its reply replaces the kept number.
            call("store/cart/order-status?order=" + orderNumber + "&url=" + URLEncoder.encode(url, "UTF-8"), null, new Answer() {
                @Override
                public void onSuccess(JSONObject reply) throws Exception {
                    orderNumber = reply.getString("order");
                    Bundle bundle = new Bundle();
                    bundle.putString(key(R.string.config), reply.getJSONObject("config").toString());
                    reply(request, true, bundle);
                }

                @Override
                public void onFailure(String message) {
                    reply(request, false, new Bundle());
                }
            });
        } catch (Exception e) {
            // An encoding error, or anything call throws before sending, is answered as a failure
            // with an empty bundle, like onFailure.
            reply(request, false, new Bundle());
        }
    }

    /** The form of an order: the cart's lines, the coupon, the order address when one is known and the payment mode. */
    private Map<String, String> order(String mode) {
        // The address comes from a static getter, unlike the cart, which comes through
        // getInstance(context).
        Address address = CartStore.getOrderAddress();
        JSONObject json = new JSONObject();
        try {
            // Without an address the field is sent as an empty JSON object.
            if (address != null) {
                json.put("name", address.getName()).put("address", address.getAddress()).put("city", address.getCity())
                        .put("state", address.getState()).put("pincode", address.getPincode())
                        .put("country", address.getCountry()).put("mobile", address.getMobile());
            }
        } catch (Exception e) {
            // an order without an address
        }
        // form keeps the fields in this order: lines, coupon, address, mode.
        return form("lines", lines(cart()), "coupon", coupon, "address", json.toString(), "mode", mode);
    }

    /**
     * Every helper reads the cart through here, so each call sees what CartStore holds at that
     * moment.
     */
    private ArrayList<CartEntry> cart() {
        return CartStore.getInstance(context).getCartItems();
    }

    private int indexOf(CartEntry entry) {
        ArrayList<CartEntry> entries = cart();
        // A null entry ends the loop at once and gives -1.
        for (int i = 0; entry != null && i < entries.size(); i++) {
            // Lines match on product id and resolved variant id; TextUtils.equals counts two nulls
            // as equal.
            if (TextUtils.equals(entries.get(i).getProduct().getId(), entry.getProduct().getId())
                    && TextUtils.equals(variantId(entries.get(i)), variantId(entry))) {
                return i;
            }
        }
        return -1;
    }

    private static String variantId(CartEntry entry) {
        Variant variant = variant(entry);
        // The entry's own variant id wins when it is not empty; otherwise the variant at its index
        // gives the id, e.g. index 1 gives variants[1].getId(). With no such variant, the entry's
        // own id is returned as it stands.
        return !TextUtils.isEmpty(entry.getVariantId()) || variant == null ? entry.getVariantId() : variant.getId();
    }

    private static Variant variant(CartEntry entry) {
        Product product = entry.getProduct();
        int at = entry.getVariantIndex();
        // A missing product, or an index below 0 or past the last variant, yields null.
        return product == null || at < 0 || at >= product.getVariants().size() ? null : product.getVariants().get(at);
    }

    private static String lines(ArrayList<CartEntry> entries) {
        // -1 keeps each entry's own quantity.
        return lines(entries, -1);
    }

    /** The lines as the store reads them; quantity >= 0 replaces the entries' quantity. */
    private static String lines(ArrayList<CartEntry> entries, int quantity) {
        JSONArray lines = new JSONArray();
        try {
            for (CartEntry entry : entries) {
                Variant variant = variant(entry);
                JSONObject line = new JSONObject().put("product_id", entry.getProduct().getId())
                        .put("variant_id", variantId(entry)).put("quantity", quantity >= 0 ? quantity : entry.getQuantity());
                if (variant != null) {
                    // With price 0 and mrp 499, for example, 499 is sent; a line without a
                    // resolved variant has no price field.
                    line.put("price", variant.getPrice() > 0 ? variant.getPrice() : variant.getMrp());
                }
                lines.put(line);
            }
        } catch (Exception e) {
            // the lines so far
        }
        return lines.toString();
    }

    /** The entries with the store's answer per line: current price and list price, quantity, stock and changes. */
    private static ArrayList<CartEntry> merge(ArrayList<CartEntry> entries, JSONArray lines) throws Exception {
        // The outer loop runs over the store's lines, so the result follows the store's order and
        // leaves out entries the store did not return.
        ArrayList<CartEntry> merged = new ArrayList<>();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            for (CartEntry entry : entries) {
                if (TextUtils.equals(entry.getProduct().getId(), line.getString("product_id"))
                        && TextUtils.equals(variantId(entry), line.getString("variant_id")) && !merged.contains(entry)) {
                    Variant variant = variant(entry);
                    // Prices are taken only for available lines; an unavailable line keeps its old
                    // prices and is marked out of stock below.
                    if (variant != null && line.getBoolean("available")) {
                        variant.setPrice((float) line.getDouble("price"));
                        variant.setMrp((float) line.getDouble("mrp"));
                    }
                    ArrayList<String> updates = new ArrayList<>();
                    for (int u = 0; u < line.getJSONArray("updates").length(); u++) {
                        updates.add(line.getJSONArray("updates").getString(u));
                    }
                    entry.getProduct().setUpdates(updates);
                    entry.getProduct().setOutOfStock(!line.getBoolean("available"));
                    // The quantity is the store's, which after a fixing call may be lower than the
                    // one sent.
                    entry.setQuantity(line.getInt("quantity"));
                    merged.add(entry);
                    // After the first match, the loop moves on to the next store line.
                    break;
                }
            }
        }
        return merged;
    }

    private static Bundle tagged(String tag) {
        Bundle bundle = new Bundle();
        // Every tagged reply carries its tag under TAG, the same key handle reads requests by.
        bundle.putString("TAG", tag);
        return bundle;
    }

    /** A copy of the request that is answered under another code (a reply the screen did not ask for by itself). */
    private static Message copyAs(Message request, int what) {
        // Message.obtain copies what, data, replyTo and target, so the copy answers the same
        // screen while the request itself stays unchanged for its own reply.
        Message copy = Message.obtain(request);
        copy.what = what;
        return copy;
    }

    private static Map<String, String> form(String... fields) {
        Map<String, String> form = new LinkedHashMap<>();
        // Fields go as key and value pairs: a trailing key without a value is dropped, and a
        // repeated key keeps its last value.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            form.put(fields[i], fields[i + 1]);
        }
        return form;
    }
}
