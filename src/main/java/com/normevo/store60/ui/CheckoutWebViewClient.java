/*
 * Steers the checkout WebView of CheckoutWebViewFragment. A URL that matches one of the fragment's
 * return URLs finishes the checkout activity and opens the thank-you screen with that URL, the
 * payment amount and the order id. tel: and mailto: links are handed to other apps, and any other
 * URL loads in place. When a page finishes, the spinner is hidden and the WebView is shown.
 * Certificate errors bring up a dialog.
 */
package com.normevo.store60.ui;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.normevo.store60.R;
import com.normevo.store60.activities.ThankYouActivity;

class CheckoutWebViewClient extends WebViewClient {
    final CheckoutWebViewFragment fragment;

    CheckoutWebViewClient(CheckoutWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The return URLs come from a service reply. Until that reply arrives the list is empty,
        // so no URL matches.
        if (this.fragment.isReturnUrl(url)) {
            Intent thankYouIntent = new Intent(this.fragment.activity, ThankYouActivity.class);
            thankYouIntent.putExtra("url", url);
            thankYouIntent.putExtra("payment_amount", this.fragment.paymentAmount);
            thankYouIntent.putExtra("orderId", this.fragment.orderId);
            // finish() only schedules the activity's end, so the fragment can still start the
            // thank-you activity on the next line.
            this.fragment.activity.finish();
            this.fragment.startActivity(thankYouIntent);
            this.fragment.activity.overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);


        } else if (url.startsWith("tel:")) {
            // Opens the dialer. Returning true keeps the WebView on the checkout page, as for mailto:.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            this.fragment.startActivity(intent);
            this.fragment.activity.overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
            return true;

        } else if (url.startsWith("mailto:")) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            this.fragment.startActivity(i);
            this.fragment.activity.overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
            return true;
        }
        // The return-URL branch also ends here, so the WebView goes on to load that URL itself.
        // Any other URL loads in the WebView as usual.
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // This runs for every finished page, including redirects, so the WebView stays visible
        // once the first page is done.
        this.fragment.progressBar.setVisibility(View.GONE);
        this.fragment.webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Shows a dialog in place of the default handling. Pressing back on the dialog cancels the
        // load and closes the activity through CheckoutSslDialogKeyListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this.fragment.activity);
        builder.setMessage(this.fragment.getString(R.string.ssl_error))
                .setNegativeButton(this.fragment.getResources().getString(R.string.back_to_safety), new SslCancelClickListener(this, handler))
                .setOnKeyListener(new CheckoutSslDialogKeyListener(this, handler));
        builder.create().show();
    }
}
