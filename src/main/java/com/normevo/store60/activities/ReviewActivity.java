/*
 * Entry screen where a code is typed to fetch app details. After that, the app's icon and
 * background load before the move to the main menu. A submitted code goes out as request action 1
 * through the service messenger, and its reply reaches handleResponse through
 * ReviewMessageHandler, then handleDetailsJson. A successful reply is saved to shared preferences,
 * so on a later launch onCreate replays it with the code entry hidden. handleDetailsJson starts
 * IconLoadTask and BackgroundLoadTask, and the latter schedules ExitRunnable five seconds later.
 */
package com.normevo.store60.activities;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.normevo.store60.R;
import com.normevo.store60.config.AppConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import plobalapps.android.baselib.utils.ApiHelper;
import plobalapps.android.baselib.core.AppInitializationTask;
import plobalapps.android.baselib.utils.AppSettings;
import plobalapps.android.baselib.utils.ErrorReportTask;

public class ReviewActivity extends BaseActivity {

	private AppConfig appDetailsHelper;
	private Messenger messenger;
	private SharedPreferences detailsPrefs;
	private SharedPreferences settingsPrefs;
	private SharedPreferences.Editor detailsEditor;
	private SharedPreferences.Editor settingsEditor;
	/**
	 * These package-private views and bitmaps are shared with the helper classes: the load tasks
	 * write the bitmaps and hide the code entry.
	 */
	EditText codeInput;
	Button submitButton;

	ImageView appImageView;
	Bitmap iconBitmap;
	Bitmap backgroundBitmap;
	RelativeLayout backgroundLayout;
	RelativeLayout topLayout;

	ProgressBar progressBar;
	ProgressDialog progressDialog;

	private String statusFlag = "1";
	private boolean reviewStarted = false;
	/**
	 * Set by ExitRunnable so that the exit runs only once.
	 */
	boolean navigatedAway = false;
	private Map<String, String> requestParams = new HashMap<String, String>();
	/**
	 * "1" makes BackgroundLoadTask show the icon in appImageView; any other value hides it.
	 * Nothing in this class changes it.
	 */
	String showImage = "1";

	ApiHelper apiHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_main);
		submitButton = (Button) findViewById(R.id.review_main_button);
		// Set Listener
		codeInput = (EditText) findViewById(R.id.review_main_editText);
		codeInput.setOnEditorActionListener(new ReviewEditorActionListener(
				this));
		appImageView = (ImageView) findViewById(R.id.review_main_imageView);
		progressBar = (ProgressBar) findViewById(R.id.progressBarReview);
		backgroundLayout = (RelativeLayout) findViewById(R.id.review_main_background);
		topLayout = (RelativeLayout) findViewById(R.id.review_top_background);

		// Both load tasks download through apiHelper, and its cache is cleared once details
		// arrive.
		apiHelper = ApiHelper.getInstance(this);
		// Passed with every request in sendRequest; messages it receives are handled by
		// ReviewMessageHandler on the main thread.
		messenger = new Messenger(
				new ReviewMessageHandler(this));
		appDetailsHelper = AppConfig
				.getInstance(this);
		submitButton.setOnClickListener(new ReviewClickListener(this));

		new AppInitializationTask(this, getResources()
				.getString(R.string.app_id), getResources()
				.getString(R.string.api_version), null).execute();
		// Both preference handles open the same file, named after the package.
		settingsPrefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		settingsEditor = settingsPrefs.edit();
		detailsPrefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		detailsEditor = detailsPrefs.edit();
		// Saved details from an earlier successful code skip the code step. The JSON is handled
		// again, which sends action 14 and restarts both image loads while a spinner dialog covers
		// the screen.
		if (!TextUtils.isEmpty(detailsPrefs.getString(
				getResources().getString(
						R.string.review_client_details), ""))) {

			handleDetailsJson(detailsPrefs.getString(
					getResources().getString(
							R.string.review_client_details), ""));

			codeInput.setVisibility(View.GONE);
			submitButton.setVisibility(View.GONE);
			topLayout.setVisibility(View.GONE);

			if (progressDialog == null) {
				progressDialog = new ProgressDialog(ReviewActivity.this);
			}
			progressDialog.setMessage(getResources().getString(
					R.string.please_wait_msg));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The inherited toolbar is hidden on every start, so this screen shows without it.
		toolbar.setVisibility(View.GONE);
	}

	/**
	 * Called on a button tap and on the keyboard's Done action. It hides the keyboard first, then
	 * sends action 1 with the app details and the code as "ID", or shows a toast when the field is
	 * empty.
	 */
	final void setupToolbar() {

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
		if (!TextUtils.isEmpty(codeInput.getText().toString())) {
			Bundle data = new Bundle();
			data.putString("app_details", appDetailsHelper
					.getAppDetails().toString());
			data.putString("ID", codeInput.getText().toString());
			sendRequest(1, data);
		} else
			Toast.makeText(ReviewActivity.this, "Please Enter Code",
					Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows a non-cancelable spinner, creating the dialog once and reusing it, before the request
	 * is passed to the service. The dialog is dismissed on the failure paths below and by
	 * BackgroundLoadTask.
	 */
	public void sendRequest(int action, Bundle data) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(ReviewActivity.this);
		}
		progressDialog.setMessage(getResources().getString(
				R.string.please_wait_msg));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();
		sendMessageToService(action, data, messenger);
	}

	void handleResponse(Message msg) {

		Bundle data = msg.getData();
		// A false REQUEST_STATUS means the service call failed. A true one means a body arrived,
		// which can still carry an error code.
		if (data.getBoolean("REQUEST_STATUS")) {
			try {
				handleDetailsJson(data.getString("RESPONSE"));

			} catch (Exception e) {
				new ErrorReportTask(this, e, getResources()
						.getString(R.string.app_id), getResources().getString(
						R.string.api_key), this.getClass().getSimpleName());
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				Toast.makeText(ReviewActivity.this, "App not found!",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "Failed to contact server!!!",
					Toast.LENGTH_SHORT).show();

			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		}
	}

	private void handleDetailsJson(String responseJSON) {
		try {
			JSONObject responseJson = new JSONObject(responseJSON);
			JSONObject appJson;
			// An "error" of 0 marks success; any other value shows the server's message and closes
			// the spinner.
			if (responseJson.getInt("error") == 0) {

				// Only successful responses are saved, so a rejected code never skips the entry
				// step on the next launch.
				detailsEditor.putString(getResources().getString(
						R.string.review_client_details), responseJSON);
				detailsEditor.commit();

				appJson = responseJson.getJSONObject("app");

				// Action 14 is sent with no bundle, and ReviewMessageHandler acts only on code 1,
				// so no reply to it is handled here.
				sendRequest(14, null);

				apiHelper.clearCache();

				// Without "ecomm_details" neither image task starts, so the spinner stays up and
				// no exit is scheduled.
				if (appJson.has("ecomm_details")) {

					// The image URLs are read from AppSettings, not from this JSON.
					appJson.getJSONObject("ecomm_details");
					(new IconLoadTask(this))
							.execute(new String[] { AppSettings.instance.getIconUrl() });
					(new BackgroundLoadTask(this))
							.execute(new String[] { AppSettings.instance.getBackgroundUrl() });

				}
			} else {

				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				Toast.makeText(ReviewActivity.this,
						responseJson.getString("message"), Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			new ErrorReportTask(this, e, getResources()
					.getString(R.string.app_id), getResources().getString(
					R.string.api_key), this.getClass().getSimpleName());
		}
	}

	@Override
	protected void onServiceConnected(ComponentName className, IBinder service) {

	}

	/**
	 * Waits five seconds on the current thread's looper; ExitRunnable then finishes this screen
	 * and opens the main menu.
	 */
	final void bindShopifyService() {
		(new Handler()).postDelayed(new ExitRunnable(this), 5000L);
	}

	@Override
	public void onBackPressed() {

		// Back opens the home screen instead of finishing, so this activity is not closed by the
		// back key.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
