/*
 * Downloads the app icon from the first URL given to execute and, on the main thread, stores it in
 * ReviewActivity.iconBitmap for BackgroundLoadTask to show later; it changes no views itself.
 */
package com.normevo.store60.activities;

import android.graphics.Bitmap;
import android.os.AsyncTask;

class IconLoadTask extends AsyncTask {

	final ReviewActivity reviewActivity;

	IconLoadTask(ReviewActivity reviewActivity) {
		this.reviewActivity = reviewActivity;
	}

	@Override
	protected Object doInBackground(Object params[]) {
		String urls[] = (String[]) params;
		return loadBitmap(urls);
	}

	@Override
	protected void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap) result;
		setIcon(bitmap);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected Bitmap loadBitmap(String urls[]) {
		return reviewActivity.apiHelper.downloadBitmap(urls[0]);
	}

	protected void setIcon(Bitmap bitmap) {
		// A null result leaves any earlier icon in place.
		if (bitmap != null) {
			reviewActivity.iconBitmap = bitmap;
		}
	}

}
