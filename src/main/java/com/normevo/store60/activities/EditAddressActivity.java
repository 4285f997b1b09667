/*
 * A form for one address: four text fields and three cascading spinners for country, state and
 * city. The spinners start with a placeholder, plus the edited address's own value, and their
 * lists are filled from service replies that EditAddressHandler passes to handleLocationResponse.
 * stateSelectedListener listens on the country spinner and citySelectedListener on the state
 * spinner, so picking one level asks for the next list. showItems rebuilds a spinner and keeps its
 * choice when the new list still holds it. Verify and Submit both build the address with
 * readAddress, show the uncancellable progress dialog and send it through sendRequest; every reply
 * and the offline path dismiss it.
 */
package com.normevo.store60.activities;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.normevo.store60.R;

import java.util.ArrayList;

import plobalapps.android.baselib.model.Address;
import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Adds an address, or edits the Address passed under "TAG". Country, state and city are picked
 * from spinners whose lists come from request 22 (TAG countries / states / cities, the chosen
 * parent under R.string.message); each reply holds an ArrayList of names under R.string.list. Row 0
 * of each spinner is a "select" placeholder. Verify sends request 25 with the Address under
 * R.string.add; Submit sends request 22 with TAG save_address, the Address under R.string.add and,
 * when editing, the original Address under R.string.edit_address. Replies carry REQUEST_STATUS and
 * a message under R.string.message.
 */
public class EditAddressActivity extends BaseActivity {

    /**
     * Each list is replaced whole by the latest reply; the adapters hold their own rows with the
     * placeholder in front.
     */
    ArrayList<String> countries = new ArrayList<String>();
    ArrayList<String> states = new ArrayList<String>();
    ArrayList<String> cities = new ArrayList<String>();
    /**
     * Shared by verify and submit; shown before a request and closed through dismissProgress.
     */
    ProgressDialog progressDialog = null;

    /**
     * The address being edited; null when adding.
     */
    private Address address;
    private Messenger messenger;
    private EditText nameInput;
    private EditText mobileInput;
    private EditText addressInput;
    private EditText pincodeInput;
    private Spinner countrySpinner;
    private Spinner stateSpinner;
    private Spinner citySpinner;
    private ArrayAdapter<String> countryAdapter;
    private ArrayAdapter<String> stateAdapter;
    private ArrayAdapter<String> cityAdapter;
    /**
     * Kept so showItems can call it directly when a reload leaves the same row selected.
     */
    private StateSelectedListener stateSelectedListener;
    private CitySelectedListener citySelectedListener;
    /**
     * The city shown before the state's cities were reloaded; chosen again if the new list holds
     * it.
     */
    private String keptCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        // Service replies are delivered to EditAddressHandler through this messenger.
        messenger = new Messenger(new EditAddressHandler(this));
        // The "TAG" extra both supplies the address to edit and switches the screen between adding
        // and editing.
        address = (Address) getIntent().getSerializableExtra("TAG");
        setTitle(address == null ? R.string.text_add_address : R.string.editaddress_text_title_edit);

        progressDialog = new ProgressDialog(EditAddressActivity.this);
        // The dialog cannot be dismissed by the user. It closes only when a response handler
        // dismisses it.
        progressDialog.setCancelable(false);

        nameInput = (EditText) findViewById(R.id.editaddress_name_edittext);
        mobileInput = (EditText) findViewById(R.id.editaddress_mobile_edittext);
        addressInput = (EditText) findViewById(R.id.editaddress_address_edittext);
        pincodeInput = (EditText) findViewById(R.id.editaddress_pincode_edittext);
        countrySpinner = (Spinner) findViewById(R.id.editaddress_country_spinner);
        stateSpinner = (Spinner) findViewById(R.id.editaddress_state_spinner);
        citySpinner = (Spinner) findViewById(R.id.editaddress_city_spinner);

        // An edited address shows its own country, state and city until the lists are loaded.
        countryAdapter = createAdapter(getString(R.string.editaddress_text_select_country),
                address == null ? null : address.getCountry());
        stateAdapter = createAdapter(getString(R.string.editaddress_text_select_state),
                address == null ? null : address.getState());
        cityAdapter = createAdapter(getString(R.string.editaddress_text_select_city),
                address == null ? null : address.getCity());
        countrySpinner.setAdapter(countryAdapter);
        stateSpinner.setAdapter(stateAdapter);
        citySpinner.setAdapter(cityAdapter);
        // The last row is the preset value when one was added, else row 0, the placeholder; for
        // example an edited address with a country gives two rows and selects row 1.
        countrySpinner.setSelection(countryAdapter.getCount() - 1);
        stateSpinner.setSelection(stateAdapter.getCount() - 1);
        citySpinner.setSelection(cityAdapter.getCount() - 1);

        // Countries load on the first tap of the country spinner; picking a country loads its
        // states, and picking a state loads its cities.
        countrySpinner.setOnTouchListener(new CountryTouchListener(this));
        stateSelectedListener = new StateSelectedListener(this);
        countrySpinner.setOnItemSelectedListener(stateSelectedListener);
        citySelectedListener = new CitySelectedListener(this);
        // The city spinner gets no listener, as the city is the last level.
        stateSpinner.setOnItemSelectedListener(citySelectedListener);

        // When adding, the fields stay empty.
        if (address != null) {
            nameInput.setText(address.getName());
            mobileInput.setText(address.getMobile());
            addressInput.setText(address.getAddress());
            pincodeInput.setText(address.getPincode());
        }

        EditAddressButtonListener buttonListener = new EditAddressButtonListener(this);
        Button verifyButton = (Button) findViewById(R.id.editaddressactivity_verify_button);
        verifyButton.setOnClickListener(buttonListener);
        Button submitButton = (Button) findViewById(R.id.editaddressactivity_submit_button);
        submitButton.setOnClickListener(buttonListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        settings.trackScreen(getString(R.string.edit_address_screen));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Nothing is loaded when the service connects; the countries load on the first tap.
     */
    @Override
    protected void onServiceConnected(ComponentName name, IBinder service) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.shopify_left_in,
                R.anim.shopify_right_out);
    }

    /**
     * Sends requests to the service.
     *
     * @param requestType
     *            request type
     * @param params
     *            extra parameters for the request
     */
    void sendRequest(int requestType, Bundle params) {
        // When offline, the dialog just shown is closed and a toast explains; nothing is queued
        // for later.
        if (session.isConnected()) {
            sendMessageToService(requestType, params, messenger);
        } else {
            dismissProgress();
            showToast(getString(R.string.check_internet));
        }
    }

    /**
     * Type 22 replies, told apart by TAG: the countries, states or cities list, or the result of
     * saving the address.
     */
    void handleLocationResponse(Message msg) {
        try {
            dismissProgress();
            Bundle bundle = msg.getData();
            // A missing REQUEST_STATUS reads as false.
            boolean requestStatus = bundle.getBoolean("REQUEST_STATUS");
            String tag = bundle.getString("TAG");
            String message = bundle.getString(getString(R.string.message));
            // A reply without TAG is dropped once the dialog is closed.
            if (tag == null) {
                return;
            }
            // The save result is checked before the general failure branch, so a failed save shows
            // its own save_failed text instead of load_failed.
            if (tag.equalsIgnoreCase(getString(R.string.save_address))) {
                if (requestStatus) {
                    showToast(TextUtils.isEmpty(message) ? getString(R.string.editaddress_text_saved) : message);
                    finish();
                    overridePendingTransition(R.anim.shopify_left_in,
                            R.anim.shopify_right_out);
                } else {
                    showToast(TextUtils.isEmpty(message) ? getString(R.string.editaddress_text_save_failed) : message);
                }
                return;
            }
            if (!requestStatus) {
                showToast(TextUtils.isEmpty(message) ? getString(R.string.editaddress_text_load_failed) : message);
                return;
            }
            // A missing list becomes an empty one, so the spinner is left with only its
            // placeholder.
            ArrayList<String> items = (ArrayList<String>) bundle.getSerializable(getString(R.string.list));
            if (items == null) {
                items = new ArrayList<String>();
            }
            if (tag.equalsIgnoreCase(getString(R.string.countries))) {
                countries = items;
                showItems(countrySpinner, countryAdapter, countries, stateSelectedListener, null);
            } else if (tag.equalsIgnoreCase(getString(R.string.states))) {
                states = items;
                // The cities of the previous state no longer apply.
                cities = new ArrayList<String>();
                // Only a real city is kept; the placeholder at row 0 leaves keptCity unchanged.
                if (citySpinner.getSelectedItemPosition() > 0) {
                    keptCity = (String) citySpinner.getSelectedItem();
                }
                // Cities are emptied before the states are shown, so if showItems asks for the new
                // state's cities at once, the city spinner is already reset to the placeholder.
                showItems(citySpinner, cityAdapter, cities, null, null);
                showItems(stateSpinner, stateAdapter, states, citySelectedListener, null);
            } else if (tag.equalsIgnoreCase(getString(R.string.cities))) {
                cities = items;
                // The city spinner is on the placeholder here, so keptCity becomes the wanted row;
                // for example kept "Pune" in a new list [A, Pune] selects row 2. It is then
                // cleared so later lists start from the placeholder.
                showItems(citySpinner, cityAdapter, cities, null, keptCity);
                keptCity = null;
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    /**
     * Type 25 reply to verifyAddress: REQUEST_STATUS and a message.
     */
    void handleVerifyResponse(Message msg) {
        try {
            dismissProgress();
            Bundle bundle = msg.getData();
            String message = bundle.getString(getString(R.string.message));
            if (bundle.getBoolean("REQUEST_STATUS")) {
                // The service's message when given, otherwise the local verified or not-verified
                // text.
                showToast(TextUtils.isEmpty(message) ? getString(R.string.editaddress_text_verified) : message);
            } else {
                showToast(TextUtils.isEmpty(message) ? getString(R.string.editaddress_text_not_verified) : message);
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    /**
     * Asks the service to verify the address in the form (request 25).
     */
    void verifyAddress() {
        Address newAddress = readAddress();
        // A null address means a field was flagged; no dialog is shown and nothing is sent.
        if (newAddress != null) {
            progressDialog.setMessage(getResources().getString(R.string.please_wait_msg));
            progressDialog.show();
            Bundle params = new Bundle();
            params.putString("TAG", getString(R.string.verify_address));
            params.putSerializable(getString(R.string.add), newAddress);
            sendRequest(25, params);
        }
    }

    /**
     * Saves the address in the form through the service (request 22, TAG save_address).
     */
    void submitAddress() {
        Address newAddress = readAddress();
        if (newAddress != null) {
            progressDialog.setMessage(getResources().getString(R.string.please_wait_msg));
            progressDialog.show();
            Bundle params = new Bundle();
            params.putString("TAG", getString(R.string.save_address));
            params.putSerializable(getString(R.string.add), newAddress);
            // Only when editing does the request carry the original address alongside the new one.
            if (address != null) {
                params.putSerializable(getString(R.string.edit_address), address);
            }
            sendRequest(22, params);
        }
    }

    /**
     * The Address in the form, or null after marking the first empty field.
     */
    private Address readAddress() {
        // Fields are checked in this fixed order; for example with the name filled and the mobile
        // blank, the mobile field gets the error and the focus.
        EditText[] inputs = {nameInput, mobileInput, addressInput, pincodeInput};
        for (EditText input : inputs) {
            // Old errors are cleared first so a corrected field loses its mark.
            input.setError(null);
        }
        for (EditText input : inputs) {
            // Whitespace alone counts as empty.
            if (TextUtils.isEmpty(input.getText().toString().trim())) {
                input.setError(getString(R.string.login_text_field_required));
                input.requestFocus();
                return null;
            }
        }
        // Row 0 is the placeholder, and -1 means no selection, so both stop the save.
        if (countrySpinner.getSelectedItemPosition() <= 0 || stateSpinner.getSelectedItemPosition() <= 0
                || citySpinner.getSelectedItemPosition() <= 0) {
            showToast(getString(R.string.editaddress_text_select_location));
            return null;
        }
        Address newAddress = new Address();
        newAddress.setName(nameInput.getText().toString().trim());
        newAddress.setMobile(mobileInput.getText().toString().trim());
        newAddress.setAddress(addressInput.getText().toString().trim());
        newAddress.setPincode(pincodeInput.getText().toString().trim());
        // The stored values are spinner rows, which can be the edited address's preset values if
        // no list was ever loaded.
        newAddress.setCountry((String) countrySpinner.getSelectedItem());
        newAddress.setState((String) stateSpinner.getSelectedItem());
        newAddress.setCity((String) citySpinner.getSelectedItem());
        return newAddress;
    }

    /**
     * An adapter holding the placeholder row and, when given, one preset value.
     */
    private ArrayAdapter<String> createAdapter(String placeholder, String value) {
        ArrayList<String> rows = new ArrayList<String>();
        rows.add(placeholder);
        // A null or empty value adds nothing, leaving only the placeholder.
        if (!TextUtils.isEmpty(value)) {
            rows.add(value);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, rows);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * Replaces a spinner's rows after the placeholder with items. The row shown before (or else
     * wanted) stays selected when items holds it; otherwise the placeholder is selected. A spinner
     * reports no change for the same row number, so then the next list is asked for here.
     */
    private void showItems(Spinner spinner, ArrayAdapter<String> adapter, ArrayList<String> items,
                           AdapterView.OnItemSelectedListener listener, String wanted) {
        int oldPosition = spinner.getSelectedItemPosition();
        // A real row keeps its text; on the placeholder, wanted stands in.
        String shown = oldPosition > 0 ? adapter.getItem(oldPosition) : wanted;
        // The placeholder text is read before clear so it can be put back as row 0.
        String placeholder = adapter.getItem(0);
        // With notifications off, clear and the adds cause one change at notifyDataSetChanged
        // instead of one per item; notifyDataSetChanged also turns notifying back on.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        adapter.add(placeholder);
        for (String item : items) {
            adapter.add(item);
        }
        adapter.notifyDataSetChanged();
        // indexOf returns -1 when the text is absent, and adding 1 gives 0, the placeholder; for
        // example a shown value at index 3 of items becomes row 4.
        int position = shown == null ? 0 : items.indexOf(shown) + 1;
        // setSelection to the same row number would not report a selection, so the listener is
        // called directly, and only for a real row; the position also serves as the id.
        if (position == oldPosition) {
            if (listener != null && position > 0) {
                listener.onItemSelected(spinner, null, position, position);
            }
        } else {
            // At a new row the spinner notifies its own listener.
            spinner.setSelection(position);
        }
    }

    private void dismissProgress() {
        // Called from every reply and from the offline path, so it guards against a dialog that is
        // not showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
