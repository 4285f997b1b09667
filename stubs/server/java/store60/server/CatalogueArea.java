/*
 * Stand-in for the store (stubs/server, design README section 4): the catalogue area, under
 * <base_url>store/catalogue/, with its data loaded from server/catalogue.json. It answers the
 * screen config, banners, categories (two lists, paged), collection pages (sorted, filtered),
 * filter values, sort types, search, products, stock checks, and the store's public web pages
 * (product pages, size charts, info pages) under store/catalogue/pages/ without a token.
 * Its "config" is also the seed's part "catalogue", so a test may change it through the seed.
 */
package store60.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class CatalogueArea extends StoreArea {
    private static final String PAGES = "store/catalogue/pages/";
    private final JSONObject config;
    /** The seed's products, each variant completed with its id, sku, price, compare_at and stock. */
    private final List<JSONObject> products = new ArrayList<>();

    CatalogueArea(StoreServer server) throws Exception {
        super(server, "catalogue");
        config = data.optJSONObject("config") == null ? new JSONObject() : data.getJSONObject("config");
        server.seed.put("catalogue", config);
        JSONArray seed = data.optJSONArray("products") == null ? new JSONArray() : data.getJSONArray("products");
        for (int i = 0; i < seed.length(); i++) {
            JSONObject p = seed.getJSONObject(i);
            JSONArray variants = p.getJSONArray("variants");
            for (int v = 0; v < variants.length(); v++) {
                JSONObject variant = variants.getJSONObject(v);
                variant.put("id", p.getString("id") + "-v" + (v + 1));
                variant.put("sku", (p.getString("id") + "-" + String.join("-", strings(variant.getJSONArray("options"))))
                        .toUpperCase(Locale.US).replace(' ', '_'));
                for (String key : new String[]{"price", "compare_at", "stock"}) {
                    if (!variant.has(key)) {
                        variant.put(key, p.opt(key) == null ? JSONObject.NULL : p.get(key));
                    }
                }
            }
            products.add(p);
        }
    }

    /** The public web pages come without a token; everything else is the token-checked API. */
    @Override
    public boolean handle(Call call) throws Exception {
        String api = call.api();
        if (api != null && api.startsWith(PAGES)) {
            page(call, api.substring(PAGES.length()));
            return true;
        }
        return super.handle(call);
    }

    @Override
    void serve(Call call, String path) throws Exception {
        String[] parts = path.split("/");
        if (!call.method.equals("GET")) {
            call.fail(405, call.method + " is not allowed on " + call.path + "; use GET");
        } else if (path.equals("config")) {
            call.json(200, ok().put("config", config));
        } else if (path.equals("sort-types")) {
            call.json(200, ok().put("sort_types", data.getJSONArray("sort_types")));
        } else if (path.equals("banners")) {
            banners(call);
        } else if (path.equals("categories")) {
            categories(call);
        } else if (parts.length == 3 && parts[0].equals("collections") && parts[2].equals("products")) {
            collectionProducts(call, parts[1]);
        } else if (path.equals("home/products")) {
            collectionProducts(call, config.optString("home_collection", "all"));
        } else if (path.equals("filters")) {
            filters(call);
        } else if (path.equals("search")) {
            search(call);
        } else if (parts.length == 2 && parts[0].equals("products")) {
            JSONObject product = product(parts[1]);
            if (product == null) {
                call.fail(404, "This product is not available any more");
            } else {
                call.json(200, ok().put("product", api(product)));
            }
        } else if (path.equals("products")) {
            JSONArray list = new JSONArray();
            for (String id : call.param("ids").split(",")) {
                if (product(id) != null) {
                    list.put(api(product(id)));
                }
            }
            call.json(200, ok().put("products", list));
        } else if (path.equals("stock")) {
            stock(call);
        } else {
            call.fail(404, "No such endpoint: " + call.method + " " + call.path);
        }
    }

    private static JSONObject ok() throws Exception {
        return Call.envelope(200, "OK");
    }

    // ----- banners and categories

    private void banners(Call call) throws Exception {
        JSONArray seed = data.getJSONArray("banners");
        JSONArray list = new JSONArray();
        for (int i = 0; i < seed.length(); i++) {
            JSONObject b = seed.getJSONObject(i);
            if (!b.getString("place").equals(call.param("place"))) {
                continue;
            }
            String type = b.getString("type");
            JSONObject banner = new JSONObject().put("id", b.getString("id")).put("type", type)
                    .put("title", b.getString("title"))
                    .put("image", b.optString("image").isEmpty() ? "" : image(b.getString("image")));
            if (type.equals("webview")) {
                banner.put("link", pageUrl(b.getString("page")));
            } else if (type.equals("product")) {
                banner.put("link", pageUrl("products/" + b.getString("id")));
            } else {
                JSONObject category = findCategory(b.getString("id"));
                banner.put("link", "").put("category", category == null ? JSONObject.NULL : category);
            }
            list.put(banner);
        }
        call.json(200, ok().put("banners", list));
    }

    /** list=first: everything at once without pagination, nothing with it; list=custom|smart: one page. */
    private void categories(Call call) throws Exception {
        boolean pagination = config.optBoolean("pagination");
        JSONArray custom = new JSONArray(), smart = new JSONArray();
        JSONArray tree = data.getJSONArray("categories");
        for (int i = 0; i < tree.length(); i++) {
            custom.put(category(tree.getJSONObject(i), ""));
        }
        JSONArray rules = data.getJSONArray("smart_collections");
        for (int i = 0; i < rules.length(); i++) {
            smart.put(category(rules.getJSONObject(i), ""));
        }
        String list = call.param("list");
        if (list.equals("first")) {
            JSONArray all = new JSONArray();
            if (!pagination) {
                for (JSONArray part : new JSONArray[]{custom, smart}) {
                    for (int i = 0; i < part.length(); i++) {
                        all.put(part.get(i));
                    }
                }
            }
            call.json(200, ok().put("categories", all).put("pagination", pagination).put("end", true));
        } else if (list.equals("custom") || list.equals("smart")) {
            JSONArray from = list.equals("custom") ? custom : smart;
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < from.length(); i++) {
                items.add(from.get(i));
            }
            int page = number(call.param("page"), 1), limit = number(call.param("limit"), 0);
            call.json(200, ok().put("categories", new JSONArray(slice(items, page, limit)))
                    .put("page", page).put("end", isEnd(items.size(), page, limit)));
        } else {
            call.fail(400, "list must be first, custom or smart");
        }
    }

    private JSONObject category(JSONObject c, String parentId) throws Exception {
        String type = c.optString("type", "category");
        JSONObject category = new JSONObject().put("id", c.getString("id")).put("title", c.getString("title"))
                .put("type", type).put("parent_id", parentId).put("sort_order", c.optString("sort_order", "manual"))
                .put("url", type.equals("webview") ? pageUrl(c.getString("page")) : "");
        JSONArray children = new JSONArray();
        JSONArray seedChildren = c.optJSONArray("children");
        for (int i = 0; seedChildren != null && i < seedChildren.length(); i++) {
            children.put(category(seedChildren.getJSONObject(i), c.getString("id")));
        }
        return category.put("children", children);
    }

    /** The category or smart collection with this id, as the API shows it; null if none. */
    private JSONObject findCategory(String id) throws Exception {
        JSONObject seed = findSeedCategory(data.getJSONArray("categories"), id);
        if (seed != null) {
            return category(seed, "");
        }
        JSONArray rules = data.getJSONArray("smart_collections");
        for (int i = 0; i < rules.length(); i++) {
            if (rules.getJSONObject(i).getString("id").equals(id)) {
                return category(rules.getJSONObject(i), "");
            }
        }
        return null;
    }

    private static JSONObject findSeedCategory(JSONArray list, String id) throws Exception {
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject c = list.getJSONObject(i);
            JSONObject found = c.getString("id").equals(id) ? c : findSeedCategory(c.optJSONArray("children"), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collectIds(JSONObject c, Set<String> ids) throws Exception {
        ids.add(c.getString("id"));
        JSONArray children = c.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            collectIds(children.getJSONObject(i), ids);
        }
    }

    // ----- product lists

    /** The products of a collection: "all", a category (with those below it) or a smart collection; null if none. */
    private List<JSONObject> collection(String id) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONObject seed = findSeedCategory(data.getJSONArray("categories"), id);
        JSONObject rule = null;
        JSONArray rules = data.getJSONArray("smart_collections");
        for (int i = 0; i < rules.length(); i++) {
            if (rules.getJSONObject(i).getString("id").equals(id)) {
                rule = rules.getJSONObject(i).getJSONObject("rule");
            }
        }
        if (!id.equals("all") && seed == null && rule == null) {
            return null;
        }
        Set<String> ids = new LinkedHashSet<>();
        if (seed != null) {
            collectIds(seed, ids);
        }
        for (JSONObject p : products) {
            boolean in = id.equals("all");
            for (String c : strings(p.getJSONArray("collections"))) {
                in |= ids.contains(c);
            }
            if (rule != null) {
                Object value = sortValue(p, rule.getString("field"));
                in = (!rule.has("min") || compare(value, rule.get("min")) >= 0)
                        && (!rule.has("max") || compare(value, rule.get("max")) <= 0);
            }
            if (in) {
                list.add(p);
            }
        }
        return list;
    }

    private void collectionProducts(Call call, String id) throws Exception {
        List<JSONObject> list = collection(id);
        if (list == null) {
            call.fail(404, "No such collection: " + id);
            return;
        }
        JSONObject filters = call.param("filters").isEmpty() ? new JSONObject() : new JSONObject(call.param("filters"));
        boolean filtered = false;
        for (Iterator<String> names = filters.keys(); names.hasNext(); ) {
            String name = names.next();
            Set<String> values = new LinkedHashSet<>(strings(filters.getJSONArray(name)));
            filtered |= !values.isEmpty();
            List<JSONObject> kept = new ArrayList<>();
            for (JSONObject p : list) {
                if (values.isEmpty() || !java.util.Collections.disjoint(values, filterValues(p, name))) {
                    kept.add(p);
                }
            }
            list = kept;
        }
        sort(list, call.param("order"), call.param("sort"));
        int page = number(call.param("page"), 1), limit = number(call.param("limit"), 0);
        call.json(200, ok().put("products", apiList(slice(list, page, limit))).put("page", page)
                .put("end", isEnd(list.size(), page - 1, limit)).put("total", list.size()).put("filtered", filtered));
    }

    /** Sorts by order ("field+direction"), else by the sort type whose key is sort; else keeps the seed order. */
    private void sort(List<JSONObject> list, String order, String sort) throws Exception {
        String field = null, direction = "asc";
        if (order.contains("+")) {
            field = order.substring(0, order.indexOf('+'));
            direction = order.substring(order.indexOf('+') + 1);
        } else {
            JSONArray types = data.getJSONArray("sort_types");
            for (int i = 0; i < types.length(); i++) {
                if (types.getJSONObject(i).getString("key").equals(sort)) {
                    field = types.getJSONObject(i).getString("field");
                    direction = types.getJSONObject(i).getString("direction");
                }
            }
        }
        if (field != null) {
            final String by = field;
            Comparator<JSONObject> comparator = (a, b) -> compare(sortValue(a, by), sortValue(b, by));
            list.sort(direction.equals("desc") ? comparator.reversed() : comparator);
        }
    }

    private static Object sortValue(JSONObject p, String field) {
        try {
            switch (field) {
                case "price":
                    return p.getJSONArray("variants").getJSONObject(0).getDouble("price");
                case "sold":
                    return p.getDouble("sold");
                case "title":
                    return p.getString("title").toLowerCase(Locale.US);
                default:
                    return p.optString(field);
            }
        } catch (Exception e) {
            return "";
        }
    }

    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    /** The values a product has for a filter: its vendor for "Vendor", else the values of the option of that name. */
    private static Set<String> filterValues(JSONObject p, String name) throws Exception {
        Set<String> values = new LinkedHashSet<>();
        if (name.equals("Vendor")) {
            values.add(p.getString("vendor"));
        }
        JSONArray options = p.getJSONArray("options");
        for (int i = 0; i < options.length(); i++) {
            JSONObject option = options.getJSONObject(i);
            if (option.getString("name").equals(name) && !name.equals("Default Title")) {
                values.addAll(strings(option.getJSONArray("values")));
            }
        }
        return values;
    }

    /** The filter categories of a collection: Vendor and each option name, with the values its products have. */
    private void filters(Call call) throws Exception {
        List<JSONObject> list = collection(call.param("collection"));
        if (list == null) {
            call.fail(404, "No such collection: " + call.param("collection"));
            return;
        }
        Set<String> names = new LinkedHashSet<>();
        names.add("Vendor");
        for (JSONObject p : list) {
            JSONArray options = p.getJSONArray("options");
            for (int i = 0; i < options.length(); i++) {
                names.add(options.getJSONObject(i).getString("name"));
            }
        }
        names.remove("Default Title");
        JSONArray filters = new JSONArray();
        for (String name : names) {
            Set<String> values = new java.util.TreeSet<>();
            for (JSONObject p : list) {
                values.addAll(filterValues(p, name));
            }
            filters.put(new JSONObject().put("name", name).put("values", new JSONArray(values)));
        }
        call.json(200, ok().put("filters", filters));
    }

    /** Products whose title or description holds every word of q (any case), paged. */
    private void search(Call call) throws Exception {
        String[] words = call.param("q").trim().toLowerCase(Locale.US).split("\\s+");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : products) {
            String text = (p.getString("title") + " " + p.getString("description").replaceAll("<[^>]*>", " ")).toLowerCase(Locale.US);
            boolean all = !call.param("q").trim().isEmpty();
            for (String word : words) {
                all &= text.contains(word);
            }
            if (all) {
                found.add(p);
            }
        }
        int page = number(call.param("page"), 1), limit = number(call.param("limit"), 0);
        call.json(200, ok().put("products", apiList(slice(found, page, limit))).put("page", page)
                .put("end", isEnd(found.size(), page - 1, limit)).put("total", found.size()));
    }

    /** Whether quantity more of the variant can be had. */
    private void stock(Call call) throws Exception {
        JSONObject p = product(call.param("product"));
        JSONObject variant = null;
        for (int i = 0; p != null && i < p.getJSONArray("variants").length(); i++) {
            if (p.getJSONArray("variants").getJSONObject(i).getString("id").equals(call.param("variant"))) {
                variant = p.getJSONArray("variants").getJSONObject(i);
            }
        }
        int quantity = number(call.param("quantity"), 1);
        if (variant == null) {
            call.fail(404, "This product is not available any more");
        } else if (!variant.isNull("stock") && variant.getInt("stock") < quantity) {
            call.fail(409, variant.getInt("stock") <= 0 ? p.getString("title") + " is out of stock"
                    : "Only " + variant.getInt("stock") + " of " + p.getString("title") + " left in stock");
        } else {
            call.json(200, ok().put("stock", variant.isNull("stock") ? -1 : variant.getInt("stock")));
        }
    }

    private JSONObject product(String id) throws Exception {
        for (JSONObject p : products) {
            if (p.getString("id").equals(id)) {
                return p;
            }
        }
        return null;
    }

    private JSONArray apiList(List<JSONObject> list) throws Exception {
        JSONArray array = new JSONArray();
        for (JSONObject p : list) {
            array.put(api(p));
        }
        return array;
    }

    /** A product as the API shows it: addresses made from the base URL, discounts and stock worked out. */
    private JSONObject api(JSONObject p) throws Exception {
        String id = p.getString("id");
        JSONObject product = new JSONObject().put("id", id).put("title", p.getString("title"))
                .put("description", p.getString("description")).put("vendor", p.getString("vendor"))
                .put("url", pageUrl("products/" + id));
        JSONArray images = new JSONArray();
        for (int i = 0; i < p.getJSONArray("images").length(); i++) {
            images.put(new JSONObject().put("src", image(p.getJSONArray("images").getString(i))).put("position", i + 1));
        }
        JSONArray options = new JSONArray();
        for (int i = 0; i < p.getJSONArray("options").length(); i++) {
            JSONObject o = p.getJSONArray("options").getJSONObject(i);
            options.put(new JSONObject().put("id", id + "-o" + (i + 1)).put("name", o.getString("name"))
                    .put("position", i + 1).put("values", o.getJSONArray("values")));
        }
        JSONArray variants = new JSONArray();
        boolean outOfStock = true;
        for (int i = 0; i < p.getJSONArray("variants").length(); i++) {
            JSONObject v = p.getJSONArray("variants").getJSONObject(i);
            double price = v.getDouble("price"), compareAt = v.isNull("compare_at") ? 0 : v.getDouble("compare_at");
            boolean managed = !v.isNull("stock");
            outOfStock &= managed && v.getInt("stock") <= 0;
            variants.put(new JSONObject().put("id", v.getString("id")).put("sku", v.getString("sku"))
                    .put("price", price).put("compare_at_price", compareAt)
                    .put("discount_percent", compareAt > price ? Math.round((compareAt - price) * 10000 / compareAt) / 100.0 : 0)
                    .put("inventory_managed", managed).put("stock", managed ? v.getInt("stock") : -1)
                    .put("requires_shipping", p.optDouble("shipping", 0) > 0).put("shipping_charge", p.optDouble("shipping", 0))
                    .put("options", v.getJSONArray("options")).put("image_position", v.optInt("image", 1)));
        }
        product.put("images", images).put("options", options).put("variants", variants).put("out_of_stock", outOfStock);
        if (p.has("size_chart")) {
            String chart = pageUrl("size-chart/" + id);
            product.put("size_chart", chart).put("content_json", new JSONObject().put("content_type", "html")
                    .put("data", new JSONArray().put(new JSONObject().put("url", chart))).toString());
        }
        return product;
    }

    // ----- web pages

    private void page(Call call, String path) throws Exception {
        String title = null, html = null;
        JSONObject p = path.startsWith("products/") ? product(path.substring("products/".length()))
                : path.startsWith("size-chart/") ? product(path.substring("size-chart/".length())) : null;
        JSONObject pages = data.optJSONObject("pages");
        if (p != null && path.startsWith("products/")) {
            title = p.getString("title");
            html = "<h1>" + title + "</h1>" + p.getString("description") + "<p>From " + p.getJSONArray("variants")
                    .getJSONObject(0).getDouble("price") + "</p><img src=\"" + image(p.getJSONArray("images").getString(0)) + "\">";
        } else if (p != null && p.has("size_chart")) {
            title = p.getString("title") + " size chart";
            StringBuilder table = new StringBuilder("<table border=\"1\">");
            for (int r = 0; r < p.getJSONArray("size_chart").length(); r++) {
                table.append("<tr><td>").append(String.join("</td><td>", strings(p.getJSONArray("size_chart").getJSONArray(r)))).append("</td></tr>");
            }
            html = "<h1>" + title + "</h1>" + table + "</table>";
        } else if (pages != null && pages.has(path)) {
            title = pages.getJSONObject(path).getString("title");
            html = pages.getJSONObject(path).getString("html");
        }
        if (html == null) {
            call.bytes(404, "text/html; charset=utf-8", "<h1>Page not found</h1>".getBytes(StandardCharsets.UTF_8));
        } else {
            call.bytes(200, "text/html; charset=utf-8", ("<html><head><title>" + title + "</title></head><body>" + html
                    + "</body></html>").getBytes(StandardCharsets.UTF_8));
        }
    }

    // ----- helpers

    private String pageUrl(String path) {
        return server.baseUrl() + PAGES + path;
    }

    private String image(String name) {
        return server.baseUrl() + "images/" + name + ".png";
    }

    private static List<String> strings(JSONArray array) throws Exception {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return otherwise;
        }
    }

    /**
     * Page (from 1) of limit items; every item when limit is 0 or less. A list of products ends
     * with the first empty page (isEnd of the page before), as the screens show their end text
     * then; a list of categories ends with its last page.
     */
    private static <T> List<T> slice(List<T> list, int page, int limit) {
        if (limit <= 0) {
            return page <= 1 ? list : new ArrayList<T>();
        }
        int from = Math.min(list.size(), Math.max(0, (page - 1) * limit));
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + limit)));
    }

    private static boolean isEnd(int size, int page, int limit) {
        return limit <= 0 || page * limit >= size;
    }
}
