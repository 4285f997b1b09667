/*
 * Downloads the review screen's background image off the main thread, then on the main thread
 * moves the screen from code entry to its loading state. doInBackground takes the first URL of the
 * string array given to execute. onPostExecute passes the bitmap to applyBitmap, which writes into
 * ReviewActivity's shared fields and views. The icon shown is whatever IconLoadTask has stored by
 * then; if iconBitmap is still null at that moment, the icon step is skipped.
 */
package com.normevo.store60.activities;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;

import plobalapps.android.baselib.utils.AppSettings;

class BackgroundLoadTask extends AsyncTask {

	final ReviewActivity reviewActivity;

	BackgroundLoadTask(ReviewActivity reviewActivity) {
		this.reviewActivity = reviewActivity;
	}

	@Override
	protected Object doInBackground(Object params[]) {
		// The params are cast to String[] because execute is given one, and loadBitmap uses only
		// its first element.
		String urls[] = (String[]) params;
		return loadBitmap(urls);
	}

	@Override
	@SuppressLint("NewApi")
	protected void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap) result;
		applyBitmap(bitmap);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected Bitmap loadBitmap(String urls[]) {
		return reviewActivity.apiHelper.downloadBitmap(urls[0]);
	}

	@SuppressLint("NewApi")
	protected void applyBitmap(Bitmap bitmap) {

		// A null result leaves any previously held bitmap in place, so the background step below
		// can still use it.
		if (bitmap != null) {
			reviewActivity.backgroundBitmap = bitmap;
		}

		reviewActivity.codeInput.setVisibility(View.GONE);
		reviewActivity.submitButton.setVisibility(View.GONE);

		reviewActivity.progressBar.setVisibility(View.VISIBLE);
		if (reviewActivity.iconBitmap != null) {

			AppSettings.instance.setAppIcon(reviewActivity.iconBitmap);
			if (reviewActivity.showImage.equals("1")) {
				reviewActivity.appImageView.setVisibility(View.VISIBLE);
				reviewActivity.appImageView
						.setImageBitmap(reviewActivity.iconBitmap);
			} else
				reviewActivity.appImageView.setVisibility(View.GONE);

		}
		if (reviewActivity.backgroundBitmap != null) {
			BitmapDrawable backgroundDrawable = new BitmapDrawable(
					reviewActivity.backgroundBitmap);
			reviewActivity.backgroundLayout
					.setBackground(backgroundDrawable);
		}
		reviewActivity.topLayout.setVisibility(View.GONE);
		if (!reviewActivity.isDestroyed()) {
			if (reviewActivity.progressDialog != null
					&& reviewActivity.progressDialog.isShowing()) {
				reviewActivity.progressDialog.dismiss();
			}
		}
		// The delayed move to the main menu is scheduled whether or not either image loaded.
		reviewActivity.bindShopifyService();

	}

}
