/*
 * Stand-in for the store (stubs/server, design README section 4): the account area, under
 * <base_url>store/account/, with its data loaded from server/account.json: customers (login,
 * register, guest, logout, profile, addresses, cashback), forms, locations with their pincode
 * rules, and the store's pages (More config and rows, info pages, FAQ, contact, my account).
 * A logged-in caller names its session with the parameter "customer" (a token made at login).
 */
package store60.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class AccountArea extends StoreArea {
    private static final String[] ADDRESS_FIELDS = {"name", "mobile", "address", "city", "pincode", "state", "country"};
    /** Customers and guests by session token. */
    private final Map<String, JSONObject> sessions = new LinkedHashMap<>();

    AccountArea(StoreServer server) throws Exception {
        super(server, "account");
    }

    @Override
    synchronized void serve(Call call, String path) throws Exception {
        answer(call, path);
    }

    private void answer(Call call, String path) throws Exception {
        String get = call.method.equals("GET") ? path : null;
        String post = call.method.equals("POST") ? path : null;
        if ("config".equals(get) || "more-page".equals(get) || "contact".equals(get) || "faq".equals(get)) {
            String key = get.equals("more-page") ? "more_page" : get;
            call.json(200, ok("Store " + key).put(key, server.expand(data.get(key))));
        } else if (get != null && get.startsWith("pages/") && data.getJSONObject("pages").has(get.substring(6))) {
            call.json(200, ok("Pages").put("pages", server.expand(data.getJSONObject("pages").getJSONArray(get.substring(6)))));
        } else if (get != null && get.startsWith("forms/") && data.getJSONObject("forms").has(get.substring(6))) {
            form(call, get.substring(6));
        } else if ("login".equals(post)) {
            login(call);
        } else if ("register".equals(post) || "guest".equals(post)) {
            register(call, post.equals("guest"));
        } else if ("logout".equals(post)) {
            call.json(200, ok(sessions.remove(call.param("customer")) != null ? "You are logged out" : "No such session"));
        } else if ("profile".equals(post)) {
            saveProfile(call);
        } else if ("my-account".equals(get)) {
            JSONObject account = data.getJSONObject("my_account");
            JSONObject customer = sessions.get(call.param("customer"));
            call.json(200, ok("My account").put("is_myaccount_avail", account.getBoolean("is_myaccount_avail"))
                    .put("url", account.getString("url") + (customer == null ? "" : "?email=" + customer.getString("email"))));
        } else if ("cashback".equals(get)) {
            JSONObject customer = customer(call, "Please log in to see your cashback.");
            if (customer != null) {
                call.json(200, ok("Cashback").put("cashback", customer.optJSONObject("cashback") == null
                        ? new JSONObject().put("balance", 0).put("entries", new JSONArray()) : customer.getJSONObject("cashback")));
            }
        } else if ("addresses/config".equals(get)) {
            call.json(200, ok("Address config").put("config", data.getJSONObject("address_config")));
        } else if ("addresses".equals(get)) {
            JSONObject customer = customer(call, "Please log in to see your addresses.");
            if (customer != null) {
                call.json(200, ok("Addresses").put("addresses", customer.getJSONArray("addresses")));
            }
        } else if ("addresses/check".equals(post) || "addresses/verify".equals(post) || "addresses/save".equals(post)) {
            address(call, post.substring("addresses/".length()));
        } else if (get != null && get.startsWith("locations/")) {
            locations(call, get.substring("locations/".length()));
        } else {
            call.fail(404, "No such endpoint: " + call.method + " " + call.path);
        }
    }

    /** The envelope of a good answer, for the caller to add to and send. */
    private static JSONObject ok(String message) throws Exception {
        return Call.envelope(200, message);
    }

    /** The logged-in customer (or guest) of the call's "customer" token; else fails with 401 and message. */
    private JSONObject customer(Call call, String message) throws Exception {
        JSONObject customer = sessions.get(call.param("customer"));
        if (customer == null) {
            call.fail(401, message);
        }
        return customer;
    }

    private JSONObject findCustomer(String email) throws Exception {
        JSONArray customers = data.getJSONArray("customers");
        for (int i = 0; i < customers.length(); i++) {
            if (customers.getJSONObject(i).getString("email").equalsIgnoreCase(email.trim())) {
                return customers.getJSONObject(i);
            }
        }
        return null;
    }

    private String startSession(JSONObject customer) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, customer);
        return token;
    }

    private void login(Call call) throws Exception {
        JSONObject customer = findCustomer(call.param("email"));
        if (customer == null || !customer.getString("password").equals(call.param("password"))) {
            call.fail(401, "The email or password is incorrect.");
            return;
        }
        JSONObject profile = customer.getJSONObject("profile");
        call.json(200, ok("Welcome back, " + profile.getString("first_name") + "!").put("customer", startSession(customer))
                .put("vendor", customer.optBoolean("vendor")).put("email", customer.getString("email")));
    }

    /** The form's fields; the profile form carries the logged-in customer's values. */
    private void form(Call call, String name) throws Exception {
        JSONArray fields = new JSONArray(data.getJSONObject("forms").getJSONArray(name).toString());
        if (name.equals("profile")) {
            JSONObject customer = customer(call, "Please log in to edit your profile.");
            if (customer == null) {
                return;
            }
            for (int i = 0; i < fields.length(); i++) {
                JSONObject field = fields.getJSONObject(i);
                field.put("value", customer.getJSONObject("profile").optString(field.getString("key")));
            }
        }
        call.json(200, ok("Form " + name).put("fields", fields));
    }

    /** The first required field of the form left empty, or an email field that is not an address; null when all is well. */
    private String checkForm(Call call, String name) throws Exception {
        JSONArray fields = data.getJSONObject("forms").getJSONArray(name);
        for (int i = 0; i < fields.length(); i++) {
            JSONObject field = fields.getJSONObject(i);
            String value = call.param(field.getString("key")).trim();
            if (field.getBoolean("required") && value.isEmpty()) {
                return field.getString("label") + " is required.";
            }
            if (field.getString("type").equals("email") && !value.isEmpty() && !value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return "Please enter a valid email address.";
            }
        }
        return null;
    }

    /** Registration makes a customer and logs it in; a guest gets a session for checkout only. */
    private void register(Call call, boolean guest) throws Exception {
        String problem = checkForm(call, guest ? "guest_login" : "register");
        if (problem == null && !guest && findCustomer(call.param("email")) != null) {
            problem = "An account with this email already exists. Please log in.";
        }
        if (problem != null) {
            call.fail(400, problem);
            return;
        }
        JSONObject profile = new JSONObject();
        JSONArray fields = data.getJSONObject("forms").getJSONArray("profile");
        for (int i = 0; i < fields.length(); i++) {
            profile.put(fields.getJSONObject(i).getString("key"), call.param(fields.getJSONObject(i).getString("key")).trim());
        }
        if (guest) {
            profile.put("first_name", call.param("name").trim());
        }
        JSONObject customer = new JSONObject().put("email", call.param("email").trim()).put("profile", profile)
                .put("addresses", new JSONArray()).put("guest", guest);
        if (!guest) {
            customer.put("password", call.param("password"));
            data.getJSONArray("customers").put(customer);
        }
        call.json(200, ok(guest ? "Continuing as " + profile.getString("first_name") : "Welcome, " + profile.getString("first_name") + "! Your account is ready.")
                .put("customer", startSession(customer)).put("email", customer.getString("email")));
    }

    private void saveProfile(Call call) throws Exception {
        JSONObject customer = customer(call, "Please log in to edit your profile.");
        if (customer == null) {
            return;
        }
        String problem = checkForm(call, "profile");
        if (problem != null) {
            call.fail(400, problem);
            return;
        }
        JSONArray fields = data.getJSONObject("forms").getJSONArray("profile");
        for (int i = 0; i < fields.length(); i++) {
            String key = fields.getJSONObject(i).getString("key");
            customer.getJSONObject("profile").put(key, call.param(key).trim());
        }
        call.json(200, ok("Your profile is saved."));
    }

    private JSONObject country(String name) throws Exception {
        JSONArray countries = data.getJSONArray("countries");
        for (int i = 0; i < countries.length(); i++) {
            if (countries.getJSONObject(i).getString("name").equalsIgnoreCase(name)) {
                return countries.getJSONObject(i);
            }
        }
        return null;
    }

    /** The country's states whose name is state (all states when state is null). */
    private JSONArray states(JSONObject country, String state) throws Exception {
        JSONArray found = new JSONArray();
        JSONArray states = country.getJSONArray("states");
        for (int i = 0; i < states.length(); i++) {
            if (state == null || states.getJSONObject(i).getString("name").equalsIgnoreCase(state)) {
                found.put(states.getJSONObject(i));
            }
        }
        return found;
    }

    private void locations(Call call, String kind) throws Exception {
        JSONArray names = new JSONArray();
        JSONArray countries = data.getJSONArray("countries");
        for (int i = 0; i < countries.length(); i++) {
            JSONObject country = countries.getJSONObject(i);
            if (kind.equals("countries")) {
                names.put(country.getString("name"));
            } else if (kind.equals("states") && country.getString("name").equalsIgnoreCase(call.param("country"))) {
                JSONArray states = states(country, null);
                for (int j = 0; j < states.length(); j++) {
                    names.put(states.getJSONObject(j).getString("name"));
                }
            } else if (kind.equals("cities") && states(country, call.param("state")).length() > 0) {
                names = states(country, call.param("state")).getJSONObject(0).getJSONArray("cities");
            }
        }
        if (names.length() == 0) {
            call.fail(404, "No " + kind + " found.");
        } else {
            call.json(200, ok(kind).put("list", names));
        }
    }

    /** Checks an address: required fields, its place in the lists and the country's pincode pattern; null when valid. */
    private String checkAddress(Call call) throws Exception {
        for (String field : ADDRESS_FIELDS) {
            if (call.param(field).trim().isEmpty()) {
                return "The address has no " + field + ".";
            }
        }
        JSONObject country = country(call.param("country"));
        JSONArray states = country == null ? new JSONArray() : states(country, call.param("state"));
        if (states.length() == 0) {
            return call.param("state") + " is not a state of " + call.param("country") + ".";
        }
        if (!states.getJSONObject(0).getJSONArray("cities").toString().contains(JSONObject.quote(call.param("city")))) {
            return call.param("city") + " is not a city of " + call.param("state") + ".";
        }
        if (!call.param("pincode").trim().matches(country.getString("pincode"))) {
            return call.param("pincode") + " is not a valid pincode for " + country.getString("name") + ".";
        }
        return null;
    }

    private void address(Call call, String action) throws Exception {
        JSONObject customer = action.equals("save") ? customer(call, "Please log in to save an address.") : null;
        if (action.equals("save") && customer == null) {
            return;
        }
        String problem = checkAddress(call);
        if (problem == null && action.equals("check")) {
            JSONArray prefixes = country(call.param("country")).getJSONArray("delivers_to");
            problem = "Sorry, we do not deliver to " + call.param("pincode") + " yet.";
            for (int i = 0; i < prefixes.length(); i++) {
                if (call.param("pincode").trim().startsWith(prefixes.getString(i))) {
                    problem = null;
                }
            }
        }
        if (problem != null) {
            call.fail(400, problem);
            return;
        }
        if (action.equals("check")) {
            call.json(200, ok("We deliver to " + call.param("pincode") + "."));
        } else if (action.equals("verify")) {
            call.json(200, ok("The address is valid."));
        } else {
            JSONObject address = new JSONObject();
            for (String field : ADDRESS_FIELDS) {
                address.put(field, call.param(field).trim());
            }
            JSONArray addresses = customer.getJSONArray("addresses");
            int index = call.param("old_name").isEmpty() ? -1 : indexOf(addresses, call);
            if (!call.param("old_name").isEmpty() && index < 0) {
                call.fail(404, "The address to edit is no longer there.");
                return;
            }
            addresses.put(index < 0 ? addresses.length() : index, address);
            call.json(200, ok(index < 0 ? "Address added." : "Address updated."));
        }
    }

    /** Index of the address whose fields equal the call's old_* fields, or -1. */
    private int indexOf(JSONArray addresses, Call call) throws Exception {
        for (int i = 0; i < addresses.length(); i++) {
            boolean same = true;
            for (String field : ADDRESS_FIELDS) {
                same &= addresses.getJSONObject(i).optString(field).equals(call.param("old_" + field));
            }
            if (same) {
                return i;
            }
        }
        return -1;
    }
}
