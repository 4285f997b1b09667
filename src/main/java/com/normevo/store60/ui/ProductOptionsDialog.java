/*
 * Drives a small options picker. show builds the dialog and calls buildOptionViews. Each chip tap
 * stores its value in selectedOptions and rebuilds the rows so the highlight moves. The add button
 * runs addToCart, which checks the choices, finds a matching variant and sends the request.
 * selectedOptions runs parallel to options by index. The fragment's pendingAddPosition is set only
 * when a request goes out and is reset to -1 on cancel or on failure to show.
 */
package com.normevo.store60.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normevo.store60.R;

import java.util.ArrayList;
import java.util.Arrays;

import plobalapps.android.baselib.customView.FlowLayout;
import plobalapps.android.baselib.customView.FlowLayoutParams;
import plobalapps.android.baselib.model.CartEntry;
import plobalapps.android.baselib.model.Product;
import plobalapps.android.baselib.model.ProductOption;
import plobalapps.android.baselib.model.Variant;
import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Lets the user pick a value for every option of a favourite product, then adds the matching
 * variant to the cart (request 9, TAG add, quantity 1) as WishlistAddToCartListener does for
 * products without options. Cancelling clears the fragment's pending add.
 */
class ProductOptionsDialog implements View.OnClickListener, DialogInterface.OnCancelListener {
    /**
     * host and fragment are the same object when WishlistAddToCartListener opens this dialog. host
     * supplies the activity and resources, while fragment takes pendingAddPosition, messages and
     * the request.
     */
    final ProfilePageFragment host;
    final ProfilePageFragment fragment;
    final Product product;
    /**
     * Wishlist index of the product; it is copied into pendingAddPosition just before the add
     * request is sent.
     */
    final int position;
    /**
     * Never null: a product without options gets an empty list, so the loops below simply run zero
     * times.
     */
    private final ArrayList<ProductOption> options;
    /**
     * One slot per entry of options, at the same index. An empty string or null means nothing is
     * chosen, and TextUtils.isEmpty treats both the same way.
     */
    private final String[] selectedOptions;
    /**
     * Assigned only in show, so onClick and addToCart rely on show having run first.
     */
    private Dialog dialog;
    private LinearLayout optionsContainer;

    ProductOptionsDialog(ProfilePageFragment host, ProfilePageFragment fragment, Product product, int position) {
        this.host = host;
        this.fragment = fragment;
        this.product = product;
        this.position = position;
        options = product.getOptions() != null ? product.getOptions() : new ArrayList<ProductOption>();
        selectedOptions = new String[options.size()];
        // Filled with "" so the equals check in buildOptionViews never compares against null
        // before the first choice.
        Arrays.fill(selectedOptions, "");
    }

    void show() {
        try {
            dialog = new Dialog(host.getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_product_options);
            // Both the back key and the cancel button (which calls cancel, not dismiss) reach
            // onCancel, so either way the pending add is cleared.
            dialog.setOnCancelListener(this);

            TextView titleView = (TextView) dialog.findViewById(R.id.dialog_product_options_title_textview);
            if (TextUtils.isEmpty(product.getTitle())) {
                titleView.setText("");
            } else {
                titleView.setText(Html.fromHtml(product.getTitle()));
            }
            optionsContainer = (LinearLayout) dialog.findViewById(R.id.dialog_product_options_LinearLayout);
            Button addButton = (Button) dialog.findViewById(R.id.dialog_product_options_add_button);
            addButton.setOnClickListener(this);
            Button cancelButton = (Button) dialog.findViewById(R.id.dialog_product_options_cancel_button);
            cancelButton.setOnClickListener(this);

            buildOptionViews();
            dialog.show();
        } catch (Exception e) {
            // If the dialog cannot be built, the pending add is cleared so the fragment does not
            // stay waiting for an add that never happens.
            fragment.pendingAddPosition = -1;
            new ErrorReportTask(host.getActivity(), e, host.getResources().getString(R.string.app_id),
                    host.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    /**
     * One "Select <Option>" row of chips per option; the chosen chip is highlighted. Each flow's
     * tag holds its option index and each chip's tag its raw value.
     */
    private void buildOptionViews() {
        // Rows are rebuilt on every chip tap, so the old rows must be removed first or each tap
        // would append a duplicate set.
        optionsContainer.removeAllViews();
        LayoutInflater inflater = host.getActivity().getLayoutInflater();
        for (int i = 0; i < options.size(); i++) {
            ProductOption option = options.get(i);
            if (option.getValues() == null || option.getValues().size() == 0) {
                // An option without values gets no row, but i still advances, so each flow's tag
                // keeps matching its index in selectedOptions.
                continue;
            }
            View optionView = inflater.inflate(R.layout.product_options_container, null);
            TextView optionNameTextView = (TextView) optionView.findViewById(R.id.action_product_details_option_1_TextView);
            optionNameTextView.setText("Select " + option.getName());
            FlowLayout optionFlowView = (FlowLayout) optionView.findViewById(R.id.action_product_details_option_1_FlowLayout);
            // The index is stored as an Integer and read back in onClick through the chip's
            // parent, which is this flow.
            optionFlowView.setTag(Integer.valueOf(i));

            for (int k = 0; k < option.getValues().size(); k++) {
                String value = option.getValues().get(k);
                View chip = inflater.inflate(R.layout.product_options_layout, null);
                TextView chipText = (TextView) chip.findViewById(R.id.product_options_textView);
                if (!TextUtils.isEmpty(value)) {
                    chipText.setText(Html.fromHtml(value));
                } else {
                    // An empty value still produces a tappable chip. Choosing it stores an empty
                    // tag, so addToCart still treats that option as unchosen.
                    chipText.setText(" ");
                }
                // The raw value is compared with the stored choice; for example, after tapping the
                // chip tagged "M", only that chip gets the selected border and colour. A null
                // value never highlights.
                if (value != null && value.equals(selectedOptions[i])) {
                    chip.setBackgroundResource(R.drawable.selected_rectangle_border);
                    chipText.setTextColor(host.getResources().getColor(R.color.title_background_color));
                }
                FlowLayoutParams layoutParams = new FlowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = (int) host.getResources().getDimension(R.dimen.top_margin_10);
                layoutParams.topMargin = (int) host.getResources().getDimension(R.dimen.top_margin_10);
                chip.setLayoutParams(layoutParams);
                // The tag keeps the raw value, not the HTML-rendered text, so the stored choice is
                // what addToCart compares with the variant option names.
                chip.setTag(value);
                chip.setOnClickListener(this);
                optionFlowView.addView(chip);
            }
            optionsContainer.addView(optionView);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.dialog_product_options_cancel_button) {
                // cancel is used instead of dismiss so that onCancel runs and clears the pending
                // add.
                dialog.cancel();
            } else if (v.getId() == R.id.dialog_product_options_add_button) {
                addToCart();
            } else {
                // A chip: its parent flow holds the option index.
                int optionIndex = (Integer) ((View) v.getParent()).getTag();
                selectedOptions[optionIndex] = (String) v.getTag();
                // A full rebuild redraws every highlight from selectedOptions rather than
                // restyling single chips.
                buildOptionViews();
            }
        } catch (Exception e) {
            new ErrorReportTask(host.getActivity(), e, host.getResources().getString(R.string.app_id),
                    host.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        fragment.pendingAddPosition = -1;
    }

    /**
     * Every option with values must be chosen. The variant whose option values equal the choices
     * (ignoring case) is added; with no such variant only a message is shown.
     */
    private void addToCart() {
        // Example: with Size and Color both having values and only Size chosen, the message names
        // Color and nothing is sent.
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).getValues() != null && options.get(i).getValues().size() > 0
                    && TextUtils.isEmpty(selectedOptions[i])) {
                fragment.showMessage(host.getString(R.string.text_please_select, options.get(i).getName()));
                return;
            }
        }

        int variantIndex = -1;
        ArrayList<Variant> variants = product.getVariants();
        // The loop stops at the first matching variant, because variantIndex no longer equals -1;
        // later equal variants are never considered.
        for (int j = 0; variants != null && j < variants.size() && variantIndex == -1; j++) {
            ArrayList<ProductOption> vOptions = variants.get(j).getOptions();
            // A variant whose option list is null never matches.
            boolean matches = vOptions != null;
            for (int i = 0; matches && i < selectedOptions.length; i++) {
                if (TextUtils.isEmpty(selectedOptions[i])) {
                    continue;
                }
                // Choices are matched by position: slot i is compared with the variant's i-th
                // option name. For example, choices "m" and "red" match a variant with options [M,
                // Red]. Unchosen slots are skipped, and a variant with fewer options than a chosen
                // index fails.
                matches = vOptions.size() > i && selectedOptions[i].equalsIgnoreCase(vOptions.get(i).getName());
            }
            if (matches) {
                variantIndex = j;
            }
        }
        if (variantIndex == -1) {
            fragment.showMessage(host.getString(R.string.text_variant_unavailable));
            return;
        }

        // The dialog is dismissed, not cancelled, so onCancel does not run and undo the
        // pendingAddPosition set next.
        dialog.dismiss();
        fragment.pendingAddPosition = position;
        fragment.progressDialog.setTitle(host.getResources().getString(R.string.adding_to_cart));
        fragment.progressDialog.setMessage(host.getResources().getString(R.string.please_wait_msg));
        fragment.progressDialog.show();

        CartEntry cartItem = new CartEntry();
        cartItem.setProduct(product);
        cartItem.setQuantity(1);
        cartItem.setVariantIndex(variantIndex);
        // variants is non-null here, because a match was found in it.
        cartItem.setVariantId(variants.get(variantIndex).getId());

        Bundle data = new Bundle();
        data.putString("TAG", fragment.getString(R.string.add));
        data.putSerializable(fragment.getString(R.string.cart_item), cartItem);
        fragment.sendRequest(9, data);
    }
}
