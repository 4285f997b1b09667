/*
 * Handles the account-related codes that AppConfig forwards. handle picks a branch by msg.what
 * and, for codes 8, 15, 22 and 34, by the request's TAG. Most branches then go through ask, which
 * calls store/account/<path> with an optional form through the inherited call and answers the
 * screen through reply. The customer token lives in the "Customer" preferences: startSession
 * writes it after a login, guest login or registration, customerQuery and customerForm add it to
 * later requests, and logout clears it. Form-field and address JSON becomes FormField and Address
 * models through the static helpers.
 */
package com.normevo.store60.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.normevo.store60.R;
import com.normevo.store60.config.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import plobalapps.android.baselib.core.CartStore;
import plobalapps.android.baselib.model.Address;
import plobalapps.android.baselib.model.CartEntry;
import plobalapps.android.baselib.model.FormField;

/**
 * The service's requests for the customer and the store's pages: login, registration, guest login, logout, addresses, the More page, info pages, contact details and my account.
 * The customer's session (the store's token for a logged-in customer or a guest) is kept in the
 * SharedPreferences "Customer"; store calls of this part run one at a time, so replies come back
 * in the order they were asked.
 */
public class AccountRequests extends StoreRequests {

    /**
     * Order must match the values array in addressForm; for example, index 1 "mobile" pairs with
     * getMobile().
     */
    private static final String[] ADDRESS_FIELDS = {"name", "mobile", "address", "city", "pincode", "state", "country"};

    /** Adds the store's answer to the reply Bundle. */
    private interface Fill {
        /**
         * Passing null leaves the reply with only the TAG and the message.
         */
        void add(Bundle reply, JSONObject json) throws Exception;
    }

    /**
     * The per-customer session store that startSession writes and that codes 23 and 24 clear.
     */
    private final SharedPreferences session;

    public AccountRequests(Context context, AppConfig config) {
        super(context, config);
        session = context.getSharedPreferences("Customer", Context.MODE_PRIVATE);
    }

    /** Whether a customer (not a guest) is logged in on this device. */
    public static boolean isLoggedIn(Context context) {
        SharedPreferences session = context.getSharedPreferences("Customer", Context.MODE_PRIVATE);
        return session.contains("customer") && !session.getBoolean("guest", false);
    }

    @Override
    public boolean handle(Message msg) {
        // Message.obtain copies what, replyTo and the data Bundle. The copy outlives the original
        // after dispatch, and its what can be changed later (code 9) without touching the caller's
        // message.
        Message request = Message.obtain(msg);
        String tag = request.getData().getString("TAG");
        switch (msg.what) {
            case 8:
                customer(request, tag);
                return true;
            case 11:
            // Code 11 reads pages/info and code 38 reads pages/more. The pages array, as a JSON
            // string, replaces the TAG that answer echoed.
            case 38:
                ask(request, "pages/" + (msg.what == 11 ? "info" : "more"), null, R.string.message,
                        (reply, json) -> reply.putString("TAG", json.getJSONArray("pages").toString()));
                return true;
            case 15:
                myAccount(request, tag);
                return true;
            case 21:
                // The faq TAG reads "faq" and any other TAG reads "contact". The section goes
                // under the config key that StaticScreenActivity reads.
                String page = key(R.string.faq).equals(tag) ? "faq" : "contact";
                ask(request, page, null, R.string.message, (reply, json) -> reply.putString(key(R.string.config), json.get(page).toString()));
                return true;
            case 22:
                addresses(request, tag);
                return true;
            case 23:
                // The logout call carries the current token. The session is cleared only on
                // success, so a failed logout leaves the customer logged in.
                ask(request, "logout", customerForm(), R.string.message, (reply, json) -> {
                    session.edit().clear().commit();
                    reply.putBoolean(key(R.string.is_user_loged_in), false);
                });
                return true;
            case 24:
                // A purely local logout: no store call and no reply, but the session, cart and
                // wishlist are all emptied.
                session.edit().clear().commit();
                CartStore.getInstance(context).setCartItems(new ArrayList<CartEntry>());
                CartStore.getInstance(context).setWishlist(new ArrayList<CartEntry>());
                return true;
            case 25:
                // A missing address sends an empty form; the store's message comes back under
                // R.string.message.
                ask(request, "addresses/verify", addressForm((Address) request.getData().getSerializable(key(R.string.add)), "",
                        new LinkedHashMap<String, String>()), R.string.message, null);
                return true;
            case 34:
                // Declining other TAGs lets AppConfig.handleMessage return false for them, since
                // this part is asked last.
                if (!key(R.string.more_page).equals(tag)) {
                    return false;
                }
                ask(request, "more-page", null, R.string.message, (reply, json) -> {
                    JSONObject flags = json.getJSONObject("more_page");
                    // Each flag is copied by type: booleans stay booleans and anything else
                    // becomes a string. For example, {"show_faq":true,"phone":123} gives a boolean
                    // show_faq and the string "123" under phone.
                    for (Iterator<String> keys = flags.keys(); keys.hasNext(); ) {
                        String name = keys.next();
                        if (flags.get(name) instanceof Boolean) {
                            reply.putBoolean(name, flags.getBoolean(name));
                        } else {
                            reply.putString(name, flags.getString(name));
                        }
                    }
                });
                return true;
            default:
                return false;
        }
    }

    /** Code 8: login state, the More tab's config, login, and the register, guest and profile forms. */
    private void customer(final Message request, String tag) {
        Bundle data = request.getData();
        // Answered at once from local state, with no store call.
        if (key(R.string.is_user_loged_in).equals(tag)) {
            Bundle reply = new Bundle();
            reply.putString("TAG", tag);
            reply.putBoolean(tag, isLoggedIn(context));
            reply(request, true, reply);
        } else if (key(R.string.config).equals(tag)) {
            ask(request, "config", null, R.string.message, (reply, json) -> reply.putString(tag, json.getJSONObject("config").toString()));
        } else if (key(R.string.customer_login).equals(tag)) {
            Map<String, String> form = new LinkedHashMap<String, String>();
            // The email and password come from the request's Bundle under their resource keys.
            form.put("email", data.getString(key(R.string.customer_email)));
            form.put("password", data.getString(key(R.string.customer_password)));
            ask(request, "login", form, R.string.message, (reply, json) -> {
                // a login made with a store vendor's account is answered as 9 (LoginActivity.vendorLogin)
                request.what = json.optBoolean("vendor") ? 9 : 8;
                // Runs after the reply code is chosen. If the store's answer lacks "customer" or
                // "email", getString throws before the session is written.
                startSession(json, false);
            });
        } else if (key(R.string.init).equals(tag)) {
            // Fetches the form definition. For example, ID "register" with customer token "a b"
            // gives the path "forms/register?customer=a+b".
            ask(request, "forms/" + data.getString("ID") + customerQuery(), null, R.string.message,
                    (reply, json) -> reply.putSerializable(key(R.string.list), formFields(json.getJSONArray("fields"))));
        } else {
            // register, guest_login or profile: the filled form
            Map<String, String> form = customerForm();
            // A missing list makes the loop throw NullPointerException, which
            // AppConfig.handleMessage catches and reports.
            for (FormField field : (ArrayList<FormField>) data.getSerializable(key(R.string.list))) {
                form.put(field.getKey(), field.getValue());
            }
            final boolean guest = key(R.string.guest_login).equals(tag);
            // For register and profile, the TAG value itself becomes the path under
            // store/account/.
            ask(request, guest ? "guest" : tag, form, R.string.message, (reply, json) -> {
                // A session is started only when the store returns a customer, so a profile update
                // without one leaves the session unchanged.
                if (json.has("customer")) {
                    startSession(json, guest);
                }
            });
        }
    }

    /** Code 15: my account (availability and web address), or with TAG cashback the customer's cashback. */
    private void myAccount(Message request, String tag) {
        // The cashback JSON goes under the config key for StaticScreenActivity to format.
        if (key(R.string.cashback).equals(tag)) {
            ask(request, "cashback" + customerQuery(), null, R.string.message,
                    (reply, json) -> reply.putString(key(R.string.config), json.getJSONObject("cashback").toString()));
        } else {
            ask(request, "my-account" + customerQuery(), null, R.string.message, (reply, json) -> {
                reply.putBoolean(key(R.string.is_myaccount_avail), json.getBoolean("is_myaccount_avail"));
                // The account web address replaces the echoed TAG.
                reply.putString("TAG", json.getString("url"));
            });
        }
    }

    /** Code 22: address config, list, postcode check (TAG add), location lists and saving an address. */
    private void addresses(Message request, String tag) {
        Bundle data = request.getData();
        if (key(R.string.config).equals(tag)) {
            ask(request, "addresses/config", null, R.string.message,
                    (reply, json) -> reply.putString(tag, json.getJSONObject("config").toString()));
        } else if (key(R.string.list).equals(tag)) {
            ask(request, "addresses" + customerQuery(), null, R.string.message,
                    (reply, json) -> reply.putSerializable(tag, addressList(json.getJSONArray("addresses"))));
        } else if (key(R.string.add).equals(tag)) {
            // The postcode check puts the store's message under R.string.add rather than
            // R.string.message.
            ask(request, "addresses/check", addressForm((Address) data.getSerializable(tag), "",
                    new LinkedHashMap<String, String>()), R.string.add, null);
        } else if (key(R.string.save_address).equals(tag)) {
            // The new address's fields follow the customer token in the form.
            Map<String, String> form = addressForm((Address) data.getSerializable(key(R.string.add)), "", customerForm());
            if (data.containsKey(key(R.string.edit_address))) {
                // When editing, the old address is added with the "old_" prefix; for example, its
                // city goes under "old_city".
                addressForm((Address) data.getSerializable(key(R.string.edit_address)), "old_", form);
            }
            ask(request, "addresses/save", form, R.string.message, null);
        } else {
            // countries, or the states of the country / the cities of the state under R.string.message
            String parent = data.getSerializable(key(R.string.message)) == null ? ""
                    : (key(R.string.states).equals(tag) ? "?country=" : "?state=") + encode(data.getSerializable(key(R.string.message)).toString());
            ask(request, "locations/" + tag + parent, null, R.string.message, (reply, json) -> {
                ArrayList<String> names = new ArrayList<String>();
                for (int i = 0; i < json.getJSONArray("list").length(); i++) {
                    names.add(json.getJSONArray("list").getString(i));
                }
                reply.putSerializable(key(R.string.list), names);
            });
        }
    }

    /**
     * Asks the store (one call at a time) and answers the screen with the request's TAG, the
     * store's message under messageKey and what fill adds; a failure answers with the message only.
     */
    private void ask(final Message request, final String path, final Map<String, String> form, final int messageKey, final Fill fill) {
        // Every path in this class sits under store/account/.
        call("store/account/" + path, form, new Answer() {
            @Override
            public void onSuccess(JSONObject json) throws Exception {
                // A success without a "message" key puts an empty string under messageKey.
                Bundle reply = answer(request, json.optString("message"), messageKey);
                if (fill != null) {
                    fill.add(reply, json);
                }
                reply(request, true, reply);
            }

            @Override
            public void onFailure(String message) throws Exception {
                // The failure reply carries the TAG and the message but nothing from fill.
                reply(request, false, answer(request, message, messageKey));
            }
        });
    }

    private Bundle answer(Message request, String message, int messageKey) {
        Bundle reply = new Bundle();
        // The TAG is echoed only when the request had one, so the screen can tell which request a
        // reply answers.
        if (request.getData().containsKey("TAG")) {
            reply.putString("TAG", request.getData().getString("TAG"));
        }
        reply.putString(key(messageKey), message);
        return reply;
    }

    private void startSession(JSONObject json, boolean guest) throws Exception {
        // commit writes synchronously, so isLoggedIn sees the new session right after this
        // returns.
        session.edit().putString("customer", json.getString("customer")).putString("email", json.getString("email"))
                .putBoolean("guest", guest).commit();
    }

    private String customerQuery() {
        // Empty when there is no session; otherwise the token is URL-encoded.
        return session.contains("customer") ? "?customer=" + encode(session.getString("customer", "")) : "";
    }

    private Map<String, String> customerForm() {
        Map<String, String> form = new LinkedHashMap<String, String>();
        // With no session, the token sent is an empty string.
        form.put("customer", session.getString("customer", ""));
        return form;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            // If encoding fails, the value is returned unencoded.
            return value;
        }
    }

    private static ArrayList<FormField> formFields(JSONArray json) throws Exception {
        ArrayList<FormField> fields = new ArrayList<FormField>();
        for (int i = 0; i < json.length(); i++) {
            JSONObject item = json.getJSONObject(i);
            FormField field = new FormField();
            // "key" is required, and getString throws without it. The other attributes fall back
            // to defaults: label "", type "text", required false.
            field.setKey(item.getString("key"));
            field.setLabel(item.optString("label"));
            field.setType(item.optString("type", "text"));
            field.setRequired(item.optBoolean("required"));
            // An absent value stays null, so "no value" remains distinct from an empty string.
            field.setValue(item.has("value") ? item.getString("value") : null);
            fields.add(field);
        }
        return fields;
    }

    private static ArrayList<Address> addressList(JSONArray json) throws Exception {
        ArrayList<Address> addresses = new ArrayList<Address>();
        for (int i = 0; i < json.length(); i++) {
            JSONObject item = json.getJSONObject(i);
            Address address = new Address();
            // optString gives an empty string for any missing key, so no address field is ever
            // null.
            address.setName(item.optString("name"));
            address.setMobile(item.optString("mobile"));
            address.setAddress(item.optString("address"));
            address.setCity(item.optString("city"));
            address.setPincode(item.optString("pincode"));
            address.setState(item.optString("state"));
            address.setCountry(item.optString("country"));
            addresses.add(address);
        }
        return addresses;
    }

    /** Puts the address's fields into form, each name prefixed; a null address adds nothing. */
    private static Map<String, String> addressForm(Address address, String prefix, Map<String, String> form) {
        if (address != null) {
            String[] values = {address.getName(), address.getMobile(), address.getAddress(), address.getCity(),
                    address.getPincode(), address.getState(), address.getCountry()};
            for (int i = 0; i < ADDRESS_FIELDS.length; i++) {
                // Each name takes the prefix; for example, prefix "old_" with city "Springfield"
                // puts "old_city" = "Springfield".
                form.put(prefix + ADDRESS_FIELDS[i], values[i]);
            }
        }
        return form;
    }
}
