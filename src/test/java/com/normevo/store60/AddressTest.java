/*
 * Robolectric tests for the saved-address list and the add and edit address screens, run against
 * the local store server with a logged-in customer. Each test opens MyAddressesActivity and then
 * either chooses a row and confirms it, or follows an add or edit click into EditAddressActivity
 * and checks what the server answered. Loads and replies arrive on background work, so every check
 * polls the main looper through AppHost.waitFor and gives up after ten seconds. The helpers must
 * run in order: rows() before reading or clicking rows, and newAddress() before type(), because
 * type() writes into the screen that newAddress() returns.
 */
package com.normevo.store60;

import android.app.Application;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.normevo.store60.activities.EditAddressActivity;
import com.normevo.store60.activities.MyAddressesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import plobalapps.android.baselib.model.Address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: the address list and choosing one, adding and editing, removing. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test starts with freshly reset static state and a bound service, and then has the
        // bootstrap fetched, so every screen finds an access token and an e-commerce config.
        app = AppHost.start();
        AppHost.arrangeConfigured(app);
    }

    /** The address list once its rows have loaded. */
    private static ListView rows(MyAddressesActivity list, int atLeast) throws Exception {
        ListView rows = list.findViewById(R.id.myaddresses_listview);
        // The list counts as loaded only when it is visible and its adapter holds at least atLeast
        // rows, so a half-filled list cannot pass; on timeout the assertion fails the test here.
        assertTrue(AppHost.waitFor(() -> rows.getVisibility() == View.VISIBLE && rows.getAdapter().getCount() >= atLeast, 10000));
        // The shadow lays out the adapter's item views, which performItemClick needs before a row
        // can be clicked.
        shadowOf(rows).populateItems();
        return rows;
    }

    private static String rowText(ListView rows, int position, int id) {
        // getView is given a null convertView, so this reads a newly built row for that position
        // rather than the view on screen; it sees the adapter's current data even for rows that
        // are not laid out.
        return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(id)).getText().toString();
    }

    private static void waitForToast(String text) throws Exception {
        // Polls until the latest toast matches exactly; the failure message shows the text last
        // seen, which tells a wrong message apart from no toast at all.
        assertTrue("toast " + text + " but was " + ShadowToast.getTextOfLatestToast(),
                AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /** Picks name in a location spinner, as a user's choice does, once the spinner lists it. */
    private static void pick(Spinner spinner, String name) throws Exception {
        // Waiting for more than one entry lets a state or city spinner fill in after the previous
        // choice; the loop starts at 1, so position 0 is never matched.
        assertTrue(AppHost.waitFor(() -> spinner.getCount() > 1, 10000));
        for (int i = 1; i < spinner.getCount(); i++) {
            if (name.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                // A condition that is never true simply runs the looper for about 300 ms, so the
                // selection's listeners and any requests they start can finish before the next
                // spinner is read.
                AppHost.waitFor(() -> false, 300);
                return;
            }
        }
        // Reaching this line means no position from 1 onward equals the name, so the test fails
        // naming the missing entry.
        throw new AssertionError(name + " not listed");
    }

    private static void type(EditAddressActivity edit, String name, String mobile, String line, String pincode) {
        ((EditText) edit.findViewById(R.id.editaddress_name_edittext)).setText(name);
        ((EditText) edit.findViewById(R.id.editaddress_mobile_edittext)).setText(mobile);
        ((EditText) edit.findViewById(R.id.editaddress_address_edittext)).setText(line);
        ((EditText) edit.findViewById(R.id.editaddress_pincode_edittext)).setText(pincode);
    }

    /** A new address screen with country, state and city chosen from the server's lists. */
    private static EditAddressActivity newAddress(MyAddressesActivity list, String country, String state, String city) throws Exception {
        // The add click only asks for an activity; follow() builds the screen that was asked for,
        // with its intent, and the cast fails if anything else was started.
        list.findViewById(R.id.my_addresses_add_address_view).performClick();
        EditAddressActivity edit = (EditAddressActivity) AppHost.follow(list);
        Spinner countries = edit.findViewById(R.id.editaddress_country_spinner);
        // The country spinner is given a touch-up event, which reaches its registered touch
        // listener as a real tap would, before any country is chosen.
        shadowOf(countries).getOnTouchListener().onTouch(countries, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        pick(countries, country);
        pick((Spinner) edit.findViewById(R.id.editaddress_state_spinner), state);
        pick((Spinner) edit.findViewById(R.id.editaddress_city_spinner), city);
        return edit;
    }

    private MyAddressesActivity addressesOf(String email, String password) throws Exception {
        AccountTest.login(app, email, password);
        // setup() takes the screen through create, start and resume, so its load of addresses for
        // the logged-in customer has already begun.
        return Robolectric.buildActivity(MyAddressesActivity.class).setup().get();
    }

    @Test
    public void profileOpensTheCustomersAddressesAndChoosingOnePassesThePostcodeCheck() throws Exception {
        AccountTest.login(app, "asha@example.com", "asha1234");
        ActivityController<MainMenuTypeThree> menu = AccountTest.openTab(R.id.main_menu_tab_profile);
        menu.get().findViewById(R.id.txtView_My_Account).performClick();
        menu.get().findViewById(R.id.layout_my_addresses).performClick();
        MyAddressesActivity list = (MyAddressesActivity) AppHost.follow(menu.get());
        // The seeded customer has at least three addresses; row 0 carries the name and row 1 the
        // city with its postcode.
        ListView rows = rows(list, 3);
        assertEquals("Asha Rao", rowText(rows, 0, R.id.myaddresses_item_row_name));
        assertEquals("Mumbai - 400020", rowText(rows, 1, R.id.myaddresses_item_row_city));
        assertEquals(View.VISIBLE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.myaddresses_item_row_edit_view).getVisibility());
        shadowOf(rows).performItemClick(1);
        list.findViewById(R.id.my_addresses_confirm_button).performClick();
        // requests() records the paths the server received, so this shows that confirming with row
        // 1 chosen sent the postcode check.
        assertTrue(AppHost.waitFor(() -> AppHost.server.requests().contains("/api/store/account/addresses/check"), 10000));
        // the check passed: the cart is validated (31) and the screen moves on
        assertTrue(AppHost.waitFor(list::isFinishing, 10000));
    }

    @Test
    public void choosingAnAddressOutsideTheDeliveryAreaShowsTheServersMessage() throws Exception {
        MyAddressesActivity list = addressesOf("asha@example.com", "asha1234");
        ListView rows = rows(list, 3);
        list.findViewById(R.id.my_addresses_confirm_button).performClick();
        // Confirming before any row is chosen is refused locally with this toast.
        assertEquals("Please add address for delivery.", ShadowToast.getTextOfLatestToast());
        shadowOf(rows).performItemClick(2);
        list.findViewById(R.id.my_addresses_confirm_button).performClick();
        // Row 2 has postcode 440001, which the server rejects; the screen shows the server's text
        // and stays open.
        waitForToast("Sorry, we do not deliver to 440001 yet.");
        assertFalse(list.isFinishing());

        // a shorter list from the store leaves the third row unchosen
        Bundle reply = new Bundle();
        reply.putBoolean("REQUEST_STATUS", true);
        reply.putString("TAG", app.getString(R.string.list));
        reply.putSerializable(app.getString(R.string.list), new ArrayList<>(List.of(new Address())));
        // A list reply carrying a single address is delivered through the screen's messenger, so
        // the position chosen earlier (2) no longer exists and confirming again is refused.
        AppHost.reply(list, 22, reply);
        list.findViewById(R.id.my_addresses_confirm_button).performClick();
        assertEquals("Please add address for delivery.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutLoginTheListShowsNoData() throws Exception {
        MyAddressesActivity list = Robolectric.buildActivity(MyAddressesActivity.class).setup().get();
        // With no customer logged in, the no-data text must become visible instead of rows.
        assertTrue(AppHost.waitFor(() -> list.findViewById(R.id.listview_no_data_available_textview).getVisibility() == View.VISIBLE, 10000));
    }

    @Test
    public void addAddressWithServerListsVerifiesSavesAndTheListShowsIt() throws Exception {
        ActivityController<MyAddressesActivity> controller;
        AccountTest.login(app, "ben@example.com", "ben12345");
        controller = Robolectric.buildActivity(MyAddressesActivity.class).setup();
        // The row count is taken first because the shared server keeps addresses added by earlier
        // tests.
        int before = rows(controller.get(), 1).getAdapter().getCount();
        EditAddressActivity edit = newAddress(controller.get(), "India", "Karnataka", "Mysuru");
        // The nano-time suffix makes the address line differ from any line saved before, so the
        // row found later can only be this one.
        String line = "5 Palace Road " + System.nanoTime();
        type(edit, "Ben Carter", "4155550123", line, "570001");
        edit.findViewById(R.id.editaddressactivity_verify_button).performClick();
        // Verify must report the address valid before submit; a successful submit ends with this
        // toast and finishes the edit screen.
        waitForToast("The address is valid.");
        edit.findViewById(R.id.editaddressactivity_submit_button).performClick();
        waitForToast("Address added.");
        assertTrue(edit.isFinishing());
        // Pausing and resuming the list makes it load again, and the new address must show as the
        // last row, at index before.
        controller.pause().resume();
        ListView rows = rows(controller.get(), before + 1);
        assertEquals(line, rowText(rows, before, R.id.myaddresses_item_row_address));
        assertEquals("Mysuru - 570001", rowText(rows, before, R.id.myaddresses_item_row_city));
    }

    @Test
    public void verifyWithAPincodeThatDoesNotFitTheCountryGetsTheServersMessage() throws Exception {
        MyAddressesActivity list = addressesOf("ben@example.com", "ben12345");
        rows(list, 1);
        EditAddressActivity edit = newAddress(list, "India", "Tamil Nadu", "Chennai");
        type(edit, "Ben Carter", "4155550123", "1 Beach Road", "12345");
        edit.findViewById(R.id.editaddressactivity_verify_button).performClick();
        // 12345 does not fit India, and the server's reason is shown as the toast.
        waitForToast("12345 is not a valid pincode for India.");
        edit.findViewById(R.id.editaddressactivity_submit_button).performClick();
        // Submitting after a failed verify is given half a second of looper time, and the screen
        // must still be open.
        AppHost.waitFor(() -> false, 500);
        assertFalse(edit.isFinishing());
    }

    @Test
    public void anEmptyRequiredFieldIsMarkedAndNothingIsSent() throws Exception {
        MyAddressesActivity list = addressesOf("ben@example.com", "ben12345");
        rows(list, 1);
        EditAddressActivity edit = newAddress(list, "United States", "New York", "Buffalo");
        type(edit, "Ben Carter", "", "9 Elm Street", "14201");
        // The request count is taken before submit, so an unchanged count proves that submit sent
        // nothing.
        int asked = AppHost.server.requests().size();
        edit.findViewById(R.id.editaddressactivity_submit_button).performClick();
        // The empty mobile field gets the required-field error from the app's resources.
        assertEquals(app.getString(R.string.login_text_field_required),
                ((EditText) edit.findViewById(R.id.editaddress_mobile_edittext)).getError().toString());
        assertEquals(asked, AppHost.server.requests().size());
    }

    @Test
    public void editAnAddressFromItsRowUpdatesItOnTheServer() throws Exception {
        AccountTest.login(app, "ben@example.com", "ben12345");
        ActivityController<MyAddressesActivity> controller = Robolectric.buildActivity(MyAddressesActivity.class).setup();
        ListView rows = rows(controller.get(), 1);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.myaddresses_item_row_edit_view).performClick();
        // The edit icon on row 0 opens the edit screen filled from that address, including the
        // state spinner's selection.
        EditAddressActivity edit = (EditAddressActivity) AppHost.follow(controller.get());
        assertEquals("Ben Carter", ((EditText) edit.findViewById(R.id.editaddress_name_edittext)).getText().toString());
        assertEquals("California", ((Spinner) edit.findViewById(R.id.editaddress_state_spinner)).getSelectedItem());
        String line = "90 Market Street " + System.nanoTime();
        ((EditText) edit.findViewById(R.id.editaddress_address_edittext)).setText(line);
        edit.findViewById(R.id.editaddressactivity_submit_button).performClick();
        waitForToast("Address updated.");
        controller.pause().resume();
        // The list may show the old row until the reload lands, so this polls, rebuilding rows on
        // each pass; its result is ignored and the assertion below makes the decision.
        AppHost.waitFor(() -> line.equals(rowText(rows(controller.get(), 1), 0, R.id.myaddresses_item_row_address)), 10000);
        assertEquals(line, rowText(rows(controller.get(), 1), 0, R.id.myaddresses_item_row_address));
    }

    @Test
    public void removeOnARowShowsTheCodesMessage() throws Exception {
        MyAddressesActivity list = addressesOf("asha@example.com", "asha1234");
        ListView rows = rows(list, 3);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.myaddresses_item_row_remove_view).performClick();
        // The remove icon shows this toast and sends nothing to change the list, which keeps all
        // three rows.
        assertEquals("API is not available!!", ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows.getAdapter().getCount());
    }
}
