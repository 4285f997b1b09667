/*
 * Stand-in for the store (stubs/server, design README section 4): the cart area, under
 * <base_url>store/cart/, with its data loaded from server/cart.json. The cart itself lives on the
 * device; each request brings its lines ("lines": a JSON array of {product_id, variant_id,
 * quantity, price}), which are checked against the catalogue's products (price, stock) and
 * priced here: line checks, order summary rows, coupon rules, payment modes, orders with their
 * checkout page, return address, status and tracking page. The pages under store/cart/pages/ are
 * opened by a web view, which sends no access token: they are addressed by the order's key.
 * The data is also the seed's part "cart", so a test may change a setting through the seed.
 */
package store60.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CartArea extends StoreArea {
    private static final String PAGES = "store/cart/pages/";
    private static final Pattern RETURN = Pattern.compile("pages/return/([0-9a-f]+)\\?result=(\\w+)");

    /** Orders by number, in the order they were made. */
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private JSONObject catalogue;

    CartArea(StoreServer server) throws Exception {
        super(server, "cart");
        server.seed.put("cart", data);
    }

    @Override
    public boolean handle(Call call) throws Exception {
        String api = call.api();
        if (api != null && api.startsWith(PAGES) && call.method.equals("GET")) {
            page(call, api.substring(PAGES.length()));
            return true;
        }
        return super.handle(call);
    }

    @Override
    void serve(Call call, String path) throws Exception {
        boolean post = call.method.equals("POST");
        if (path.equals("settings") && !post) {
            call.json(200, Call.envelope(200, "Cart settings").put("settings", server.expand(data.getJSONObject("settings"))));
        } else if (path.equals("lines") && post) {
            JSONArray lines = check(call.param("lines"), call.param("fix").equals("1"));
            boolean valid = true;
            for (int i = 0; i < lines.length(); i++) {
                valid &= lines.getJSONObject(i).getJSONArray("updates").length() == 0;
            }
            call.json(200, Call.envelope(200, valid ? "The cart is valid" : "Some items of the cart have changed")
                    .put("lines", lines).put("valid", valid));
        } else if (path.equals("summary") && post) {
            JSONObject priced = price(check(call.param("lines"), false), call.param("coupon"));
            call.json(200, Call.envelope(200, "Order summary").put("rows", priced.getJSONArray("rows"))
                    .put("total", priced.getDouble("total")));
        } else if (path.equals("coupon") && post) {
            coupon(call);
        } else if (path.equals("payment-modes") && !post) {
            call.json(200, Call.envelope(200, "Payment modes").put("modes", data.getJSONArray("payment_modes")));
        } else if (path.equals("payment") && post) {
            payment(call);
        } else if (path.equals("orders") && post) {
            JSONObject order = order(call, "Web checkout", "pending_payment");
            if (order != null) {
                call.json(200, Call.envelope(200, "Order " + order.getString("number") + " created").put("order", order));
            }
        } else if (path.equals("order-status") && !post) {
            status(call);
        } else if (path.matches("orders/\\d+(/tracking)?") && !post) {
            JSONObject order = orders.get(path.split("/")[1]);
            if (order == null) {
                call.fail(404, "No such order: " + path.split("/")[1]);
            } else if (path.endsWith("/tracking")) {
                boolean tracking = data.getJSONObject("settings").optBoolean("order_tracking")
                        && placed(order);
                call.json(200, Call.envelope(200, "Tracking of order " + order.getString("number"))
                        .put("tracking", tracking).put("url", server.baseUrl() + PAGES + "track/" + order.getString("key")));
            } else {
                call.json(200, Call.envelope(200, "Order " + order.getString("number")).put("order", order));
            }
        } else {
            call.fail(404, "No such endpoint: " + call.method + " " + call.path);
        }
    }

    /** Checks each line against the catalogue; with fix, quantities are cut to the stock and lines that cannot be had are left out. */
    private JSONArray check(String text, boolean fix) throws Exception {
        JSONArray lines = new JSONArray(text.isEmpty() ? "[]" : text);
        JSONArray checked = new JSONArray();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONObject product = product(line.optString("product_id"));
            JSONObject variant = variant(product, line.optString("variant_id"));
            int quantity = Math.max(1, line.optInt("quantity", 1));
            JSONArray updates = new JSONArray();
            JSONObject out = new JSONObject().put("product_id", line.optString("product_id"))
                    .put("variant_id", line.optString("variant_id"));
            if (variant == null) {
                updates.put("This product is no longer available.");
                out.put("available", false).put("stock", 0).put("price", 0).put("mrp", 0);
            } else {
                int stock = stock(product, variant);
                double price = field(product, variant, "price"), mrp = Math.max(price, field(product, variant, "compare_at"));
                String title = product.optString("title");
                if (stock <= 0) {
                    updates.put(title + " is out of stock.");
                } else if (stock < quantity) {
                    updates.put("Only " + stock + " of " + title + " left in stock.");
                    quantity = fix ? stock : quantity;
                }
                if (line.has("price") && Math.abs(line.optDouble("price") - price) > 0.005) {
                    updates.put("The price of " + title + " is now " + money(price) + ".");
                }
                out.put("available", stock > 0).put("stock", Math.max(stock, 0)).put("price", price).put("mrp", mrp)
                        .put("title", title).put("vendor", product.optString("vendor")).put("shipping", product.optDouble("shipping", 0));
            }
            if (fix && !out.getBoolean("available")) {
                continue;
            }
            checked.put(out.put("quantity", quantity).put("updates", updates));
        }
        return checked;
    }

    /** The summary rows (subtotal, shipping, discount) and the total of checked lines, with the coupon's outcome. */
    private JSONObject price(JSONArray lines, String code) throws Exception {
        double subtotal = 0, shippingCharge = 0;
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            if (line.getBoolean("available")) {
                subtotal += line.getDouble("price") * line.getInt("quantity");
                shippingCharge += line.getDouble("shipping");
            }
        }
        JSONObject shipping = data.getJSONObject("shipping");
        shippingCharge = subtotal >= shipping.getDouble("free_over") ? 0 : shippingCharge;
        JSONObject coupon = applyCoupon(lines, code, subtotal, shippingCharge);
        double discount = coupon.optDouble("discount", 0);
        JSONArray rows = new JSONArray();
        if (lines.length() > 0) {
            rows.put(row("Subtotal", subtotal, true)).put(row(shipping.getString("title"), shippingCharge, true));
        }
        if (discount > 0) {
            rows.put(row("Discount (" + coupon.getString("code") + ")", discount, false));
        }
        return new JSONObject().put("rows", rows).put("coupon", coupon).put("subtotal", round(subtotal))
                .put("total", round(subtotal + shippingCharge - discount));
    }

    private static JSONObject row(String title, double amount, boolean addition) throws Exception {
        return new JSONObject().put("title", title).put("amount", round(amount)).put("addition", addition);
    }

    /** A coupon's outcome for these lines: applied or not, status, texts and discount. */
    private JSONObject applyCoupon(JSONArray lines, String code, double subtotal, double shippingCharge) throws Exception {
        JSONObject result = new JSONObject().put("code", code.trim().toUpperCase(Locale.US)).put("applied", false)
                .put("status", "status_coupon_fail").put("success_status", "").put("failure_status", "");
        JSONObject rule = null;
        JSONArray coupons = data.getJSONArray("coupons");
        for (int i = 0; i < coupons.length(); i++) {
            if (coupons.getJSONObject(i).getString("code").equalsIgnoreCase(code.trim())) {
                rule = coupons.getJSONObject(i);
            }
        }
        if (code.trim().isEmpty()) {
            return result.put("message", "Please enter a coupon code.");
        } else if (rule == null) {
            return result.put("message", "Coupon code " + code.trim() + " is not valid.");
        } else if (rule.optBoolean("expired") || subtotal < rule.optDouble("min_subtotal", 0) || subtotal <= 0) {
            return result.put("message", rule.optString("failure", "Coupon " + rule.getString("code") + " cannot be used on this cart."));
        }
        // Products the coupon leaves out (rule "vendor": the only vendor it is valid on) make it a partial success.
        String only = rule.optString("vendor");
        double eligible = 0;
        List<String> excluded = new ArrayList<>();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            if (!line.getBoolean("available")) {
                continue;
            }
            if (only.isEmpty() || only.equals(line.optString("vendor"))) {
                eligible += line.getDouble("price") * line.getInt("quantity");
            } else {
                excluded.add(line.optString("title"));
            }
        }
        if (eligible <= 0) {
            return result.put("message", rule.optString("failure", "Coupon " + rule.getString("code") + " is not valid on the items of this cart."));
        }
        String type = rule.getString("type");
        double discount = type.equals("free_shipping") ? shippingCharge
                : type.equals("fixed") ? Math.min(rule.getDouble("value"), eligible)
                : eligible * rule.getDouble("value") / 100;
        return result.put("applied", true).put("status", excluded.isEmpty() ? "success" : "partial_success")
                .put("success_status", rule.optString("success", "Coupon applied"))
                .put("failure_status", excluded.isEmpty() ? "" : "Not valid on: " + String.join(", ", excluded))
                .put("message", "Coupon " + rule.getString("code") + " applied.").put("discount", round(discount));
    }

    /** Applies (or, with remove=1, removes) a coupon: its outcome and the new total. */
    private void coupon(Call call) throws Exception {
        String code = call.param("coupon");
        if (call.param("remove").equals("1")) {
            call.json(200, Call.envelope(200, "Coupon removed").put("coupon", new JSONObject().put("code", "")
                    .put("applied", false).put("status", "status_coupon_fail").put("success_status", "")
                    .put("failure_status", "").put("message", "Coupon " + code.trim() + " was removed.")));
            return;
        }
        JSONObject priced = price(check(call.param("lines"), false), code);
        call.json(200, Call.envelope(200, priced.getJSONObject("coupon").getString("message"))
                .put("coupon", priced.getJSONObject("coupon")).put("total", priced.getDouble("total")));
    }

    /** A payment mode chosen for the cart: a web mode goes on to the web checkout; another one places the order now. */
    private void payment(Call call) throws Exception {
        JSONObject mode = null;
        JSONArray modes = data.getJSONArray("payment_modes");
        for (int i = 0; i < modes.length(); i++) {
            if (modes.getJSONObject(i).getString("name").equals(call.param("mode"))) {
                mode = modes.getJSONObject(i);
            }
        }
        if (mode == null) {
            call.fail(400, "Payment mode " + call.param("mode") + " is not offered.");
        } else if (mode.optBoolean("web")) {
            call.json(200, Call.envelope(200, "Pay with " + mode.getString("name") + " on the checkout page").put("web", true));
        } else {
            JSONObject order = order(call, mode.getString("name"), "awaiting_deposit");
            if (order != null) {
                String text = mode.optString("instructions", "Order #{order}: {amount}")
                        .replace("{amount}", money(order.getDouble("total"))).replace("{order}", order.getString("number"));
                call.json(200, Call.envelope(200, text).put("web", false).put("order", order));
            }
        }
    }

    /** Makes an order of the request's lines, coupon and address; fails (and answers null) when the cart cannot be ordered. */
    private JSONObject order(Call call, String payment, String status) throws Exception {
        JSONArray lines = check(call.param("lines"), false);
        List<String> problems = new ArrayList<>();
        for (int i = 0; i < lines.length(); i++) {
            JSONArray updates = lines.getJSONObject(i).getJSONArray("updates");
            for (int u = 0; u < updates.length(); u++) {
                problems.add(updates.getString(u));
            }
        }
        if (lines.length() == 0) {
            call.fail(400, "Your cart is empty.");
            return null;
        } else if (!problems.isEmpty()) {
            call.fail(409, String.join(" ", problems));
            return null;
        }
        JSONObject priced = price(lines, call.param("coupon"));
        JSONObject order = new JSONObject();
        synchronized (orders) {
            String number = String.valueOf(data.getInt("first_order_number") + orders.size());
            order.put("number", number).put("key", UUID.randomUUID().toString().replace("-", ""))
                    .put("status", status).put("payment", payment).put("lines", lines)
                    .put("rows", priced.getJSONArray("rows")).put("total", priced.getDouble("total"))
                    .put("coupon", priced.getJSONObject("coupon").getBoolean("applied") ? priced.getJSONObject("coupon").getString("code") : "")
                    .put("address", new JSONObject(call.param("address").isEmpty() ? "{}" : call.param("address")))
                    .put("checkout_url", server.baseUrl() + PAGES + "checkout/" + order.optString("key"));
            orders.put(number, order);
        }
        return order;
    }

    /** The status of the order a checkout return address (url) or order number (order) names, as the thank-you screen shows it. */
    private void status(Call call) throws Exception {
        JSONObject order = orders.get(call.param("order"));
        Matcher returned = RETURN.matcher(call.param("url"));
        if (returned.find()) {
            order = byKey(returned.group(1));
            if (order != null) {
                settle(order, returned.group(2));
            }
        }
        if (order == null) {
            call.fail(404, "No such order");
            return;
        }
        String number = order.getString("number"), title, message;
        switch (order.getString("status")) {
            case "paid":
                title = "Thank You";
                message = "Thank You! Your order #" + number + " of " + money(order.getDouble("total")) + " is placed.";
                break;
            case "awaiting_deposit":
                title = "Thank You";
                message = "Thank You! Your order #" + number + " is placed. It ships once your deposit of "
                        + money(order.getDouble("total")) + " arrives.";
                break;
            case "cancelled":
                title = "Payment Failure";
                message = "The payment for order #" + number + " was cancelled. Your cart is kept.";
                break;
            default:
                title = "Payment Pending";
                message = "The payment for order #" + number + " has not arrived yet.";
        }
        // track_order_status true hides the app's Track-order button: an order that is not placed has nothing to track.
        JSONObject config = new JSONObject().put("title", title).put("message", URLEncoder.encode(message, "UTF-8"))
                .put("track_order_status", !placed(order));
        call.json(200, Call.envelope(200, title).put("config", config).put("order", number));
    }

    private static boolean placed(JSONObject order) {
        return order.optString("status").equals("paid") || order.optString("status").equals("awaiting_deposit");
    }

    /** A result of the checkout page ("paid" or "cancelled") settles an order that awaits its payment. */
    private static void settle(JSONObject order, String result) throws Exception {
        if (order.getString("status").equals("pending_payment") && (result.equals("paid") || result.equals("cancelled"))) {
            order.put("status", result);
        }
    }

    private JSONObject byKey(String key) {
        synchronized (orders) {
            for (JSONObject order : orders.values()) {
                if (order.optString("key").equals(key)) {
                    return order;
                }
            }
        }
        return null;
    }

    /** The web pages of an order: checkout/<key>, return/<key>?result=..., track/<key>. */
    private void page(Call call, String path) throws Exception {
        String[] parts = path.split("/");
        JSONObject order = parts.length == 2 ? byKey(parts[1]) : null;
        if (order == null) {
            html(call, 404, "Not found", "<p>No such page.</p>");
            return;
        }
        String number = order.getString("number");
        JSONObject settings = data.getJSONObject("settings");
        StringBuilder rows = new StringBuilder();
        JSONArray lines = order.getJSONArray("lines");
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            rows.append("<tr><td>").append(line.optString("title")).append(" &times; ").append(line.getInt("quantity"))
                    .append("</td><td>").append(money(line.getDouble("price") * line.getInt("quantity"))).append("</td></tr>");
        }
        JSONArray summary = order.getJSONArray("rows");
        for (int i = 0; i < summary.length(); i++) {
            JSONObject row = summary.getJSONObject(i);
            rows.append("<tr><td>").append(row.getString("title")).append("</td><td>")
                    .append(row.getBoolean("addition") ? "" : "-").append(money(row.getDouble("amount"))).append("</td></tr>");
        }
        String back = server.baseUrl() + PAGES + "return/" + order.getString("key") + "?result=";
        switch (parts[0]) {
            case "checkout":
                html(call, 200, "Checkout #" + number, "<table>" + rows + "</table><p><b>Total "
                        + money(order.getDouble("total")) + "</b></p><p><a href=\"" + back + "paid\">Pay now</a> | <a href=\""
                        + back + "cancelled\">Cancel payment</a></p><p>Questions? <a href=\"tel:"
                        + settings.optString("store_phone") + "\">Call us</a> or <a href=\"mailto:"
                        + settings.optString("store_email") + "\">write to us</a>.</p>");
                break;
            case "return":
                settle(order, call.param("result"));
                html(call, 200, "Order #" + number, "<p>Order #" + number + ": " + order.getString("status").replace('_', ' ') + ".</p>");
                break;
            case "track":
                html(call, 200, "Track order #" + number, "<p>Status: " + order.getString("status").replace('_', ' ')
                        + "</p><p>Payment: " + order.getString("payment") + "</p><table>" + rows + "</table>");
                break;
            default:
                html(call, 404, "Not found", "<p>No such page.</p>");
        }
    }

    private static void html(Call call, int status, String title, String body) throws Exception {
        call.bytes(status, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** A product of the catalogue (catalogue.json) by id, or null. */
    private JSONObject product(String id) throws Exception {
        synchronized (this) {
            if (catalogue == null) {
                java.io.InputStream in = StoreServer.data("catalogue.json");
                catalogue = in == null ? new JSONObject() : new JSONObject(Call.read(in));
            }
        }
        return find(catalogue, id);
    }

    private static JSONObject find(Object value, String id) {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            if (object.has("variants") && object.optString("id").equals(id)) {
                return object;
            }
            for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                JSONObject found = find(object.opt(keys.next()), id);
                if (found != null) {
                    return found;
                }
            }
        } else if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                JSONObject found = find(((JSONArray) value).opt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static JSONObject variant(JSONObject product, String id) throws Exception {
        JSONArray variants = product == null ? null : product.optJSONArray("variants");
        for (int i = 0; variants != null && i < variants.length(); i++) {
            // The catalogue names its variants <product id>-v<position from 1>.
            if ((product.getString("id") + "-v" + (i + 1)).equals(id)) {
                return variants.getJSONObject(i).put("id", id);
            }
        }
        return null;
    }

    /** The variant's stock, else the product's; no stock at all means it is not counted. */
    private static int stock(JSONObject product, JSONObject variant) {
        Object stock = variant.has("stock") ? variant.opt("stock") : product.opt("stock");
        if (!(stock instanceof Number)) {
            return Integer.MAX_VALUE / 2;
        }
        return ((Number) stock).intValue();
    }

    /** A price field of the variant, else of the product; 0 when neither has it. */
    private static double field(JSONObject product, JSONObject variant, String name) {
        return variant.has(name) ? variant.optDouble(name, 0) : product.optDouble(name, 0);
    }

    private static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    private static String money(double amount) {
        return String.format(Locale.US, "$%.2f", amount);
    }
}
