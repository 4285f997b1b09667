/*
 * The dialog is dismissed first, so it closes even when starting the screen fails.
 * WebViewTitleActivity gets the stored URL under "url" and the help string under "title", and a
 * slide animation is set for the switch. Any exception while building or starting the intent is
 * reported through ErrorReportTask.
 */
package com.normevo.store60.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.normevo.store60.R;
import com.normevo.store60.activities.WebViewTitleActivity;

import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Link in the help dialog: opens the tutorial page in the web view screen and closes the dialog.
 */
class HelpLinkClickListener implements View.OnClickListener {
    final HomeFragment owner;
    final String url;
    final Dialog dialog;

    HelpLinkClickListener(HomeFragment fragment, String url, Dialog helpContents) {
        owner = fragment;
        this.url = url;
        dialog = helpContents;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        try {
            Intent intent = new Intent(owner.getActivity(), WebViewTitleActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", owner.getString(R.string.text_help));
            owner.startActivity(intent);
            // overridePendingTransition must come right after startActivity to apply to this
            // switch.
            owner.getActivity().overridePendingTransition(R.anim.shopify_right_in,
                    R.anim.shopify_left_out);
        } catch (Exception e) {
            new ErrorReportTask(owner.getActivity(), e, owner.getResources().getString(R.string.app_id),
                    owner.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }
}
