/*
 * Builds a menu page that inflates its layout, wires the fixed rows to click listeners, and fills
 * an info list and a more list from replies to requests sent through the host BaseActivity.
 * Requests go out from onCreateView and onResume via sendRequest, and the handle…Response methods
 * apply the reply Messages to the views, mostly only while the fragment is added.
 * LogoutClickListener reads isPreview, which is fixed in onCreateView, and isLoggedIn, which login
 * and config replies update. The info and more handlers clear the static
 * MainMenuTypeThree.reloadRequired flag that onResume checks before resending the list requests.
 */
package com.normevo.store60.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normevo.store60.MainMenuTypeThree;
import com.normevo.store60.R;
import com.normevo.store60.activities.BaseActivity;
import com.normevo.store60.common.CartHost;

import org.json.JSONArray;
import org.json.JSONObject;

import plobalapps.android.baselib.BaseFragment;
import plobalapps.android.baselib.utils.ErrorReportTask;

public class MoreFragment extends BaseFragment {

	/**
	 * Set in onCreateView; handleLoginResponse calls it on each successful login reply, even when
	 * detached.
	 */
	private CartHost containerCallbacks;
	private SharedPreferences preferences;
	private TextView moreTextView, infoTextView, logoutTextView, profileTextView;
	private TextView showLoveTextView;
	private LinearLayout moreLayout, infoLayout, showLoveLayout;
	private RelativeLayout contactUsLayout;
	private Messenger messenger;
	private ProgressBar moreProgressBar, infoProgressBar;
	private LayoutInflater inflater;
	private View rootView;
	/**
	 * Scratch value reused by populateItems for each item; it ends up as that row's tag.
	 */
	private String currentTitle = "";
	/**
	 * Taken from the config JSON's share_app entry in handleConfigResponse; null until such a
	 * reply succeeds.
	 */
	String shareApp;
	/**
	 * When true, login and config replies leave the logout row's text and visibility alone.
	 */
	boolean isPreview = false;

	/**
	 * Holds -1 only until onCreateView reads page_position from the arguments.
	 */
	int pagePosition = -1;
	/**
	 * Changes only when a reply carries the is_user_loged_in key; otherwise it keeps its last
	 * value.
	 */
	boolean isLoggedIn = false;

	private ImageView loginArrow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		// getArguments() must not be null or this throws; a missing page_position key gives 0.
		pagePosition = this.getArguments().getInt("page_position");
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.more_page, null);
		// The activity must implement CartHost or this cast throws ClassCastException.
		containerCallbacks = (CartHost) activity;
		// Replies to every sendRequest from this fragment come back through this messenger to
		// MoreMessageHandler.
		messenger = new Messenger(new MoreMessageHandler(this));

		infoProgressBar = (ProgressBar) rootView
				.findViewById(R.id.more_info_progressBar);
		infoTextView = (TextView) rootView.findViewById(R.id.txtview_info);

		moreLayout = (LinearLayout) rootView
				.findViewById(R.id.more_LinearLayout);
		moreProgressBar = (ProgressBar) rootView
				.findViewById(R.id.more_progressBar);
		moreTextView = (TextView) rootView.findViewById(R.id.txtview_more);

		showLoveLayout = (LinearLayout) rootView
				.findViewById(R.id.layout_show_yor_love);

		showLoveTextView = (TextView) rootView
				.findViewById(R.id.txtview_show_love);

		logoutTextView = (TextView) rootView.findViewById(R.id.txtview_logout);

		preferences = getActivity().getSharedPreferences(
				getActivity().getPackageName(), Context.MODE_PRIVATE);

		infoLayout = (LinearLayout) rootView
				.findViewById(R.id.more_info_LinearLayout);

		loginArrow = (ImageView) rootView
				.findViewById(R.id.imageView_loginarrow);
		// On a new instance isLoggedIn is still false here; the login request sent from onResume
		// sets the arrow again when its reply arrives.
		if (isLoggedIn) {
			loginArrow.setVisibility(View.GONE);

		} else {
			loginArrow.setVisibility(View.VISIBLE);

		}

		RelativeLayout faqLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_faq);
		faqLayout.setOnClickListener(new FaqClickListener(this));

		contactUsLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_contact_us);

		profileTextView = (TextView) rootView
				.findViewById(R.id.txtview_profile);
		contactUsLayout.setOnClickListener(new ContactUsClickListener(this));

		RelativeLayout manageOrdersLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_manage_orders);
		manageOrdersLayout.setOnClickListener(new MyOrdersClickListener(this));

		RelativeLayout logoutLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_logout);

		// getLaunchIntentForPackage returns null when the package has no launcher activity, which
		// would throw here. A launch class name containing PreviewMainActivity switches the page
		// into preview mode.
		if (getActivity().getPackageManager()
				.getLaunchIntentForPackage(getActivity().getPackageName())
				.getComponent().getClassName().contains("PreviewMainActivity")) {
			isPreview = true;
			logoutTextView
					.setText(getString(R.string.preview_logout));
		}
		logoutLayout.setOnClickListener(new LogoutClickListener(this));

		RelativeLayout rateUsLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_rate_us);
		rateUsLayout.setOnClickListener(new RateAppClickListener(this));

		RelativeLayout shareAppLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_share_app);
		shareAppLayout.setOnClickListener(new ShareAppClickListener(this));

		// The same two requests are sent again from onResume() when a reload is flagged.
		sendRequest(11, null);
		sendRequest(38, null);

		// Only this request carries a bundle, with the page's own string under TAG.
		Bundle titleParams = new Bundle();
		titleParams.putString("TAG",
				getString(R.string.more_page));
		sendRequest(34, titleParams);
		return rootView;
	}

	/**
	 * Preview logout confirmation. OK goes to ResetAppClickListener and Cancel goes to
	 * PreviewLogoutCancelListener.
	 */
	final void confirmPreviewLogout() {
		// Needs an attached activity; the message is a fixed literal, while the Cancel label comes
		// from resources.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				activity);
		builder.setMessage("Are you sure you wish to logout?");
		builder.setPositiveButton("OK", new ResetAppClickListener(this));

		builder.setNegativeButton(
				getResources()
						.getString(
								R.string.cancel),
				new PreviewLogoutCancelListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Both list requests are resent only when the flag is set and the selected tab equals
		// config_shop_more, ignoring case.
		if (MainMenuTypeThree.reloadRequired
				&& MainMenuTypeThree.selectedTab.equalsIgnoreCase(getActivity()
						.getResources().getString(
								R.string.config_shop_more))) {
			sendRequest(11, null);
			sendRequest(38, null);
		}

		// Check isUserLoggedIn
		Bundle loginParams = new Bundle();
		loginParams.putString("TAG", getResources()
				.getString(R.string.is_user_loged_in));
		// Both status requests use type 8 and differ only by TAG (is_user_loged_in or config).
		// handleConfigResponse parses config JSON only when the TAG equals config.
		sendRequest(8, loginParams);

		Bundle configParams = new Bundle();
		configParams.putString("TAG", getResources()
				.getString(R.string.config));
		sendRequest(8, configParams);

	}

	/**
	 * Same layout as confirmPreviewLogout, but OK goes to ErrorDismissClickListener and Cancel to
	 * DismissDialogListener, which only dismisses.
	 */
	final void confirmLogout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				activity);
		builder.setMessage("Are you sure you wish to logout?");
		builder.setPositiveButton("OK", new ErrorDismissClickListener(this));

		builder.setNegativeButton(
				getResources()
						.getString(
								R.string.cancel),
				new DismissDialogListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * The request is dropped when getActivity() returns null. Otherwise getActivity() must be a BaseActivity,
	 * or the cast throws.
	 */
	public void sendRequest(int requestType, Bundle bundle) {
		if (getActivity() != null) {
			((BaseActivity) getActivity())
					.sendMessageToService(requestType, bundle, messenger);
		}
	}

	/**
	 * Each title changes only when its key is present, so a missing key keeps the current text.
	 * The two visibility flags read false when absent, which hides their rows.
	 */
	void handleTitlesResponse(Message msg) {
		try {
			if (!isAdded()) {
				return;
			}
			Bundle data = msg.getData();
			boolean isRequestSuccess = data.getBoolean("REQUEST_STATUS");
			if (isRequestSuccess) {
				boolean isContactUs = data
						.getBoolean(getString(R.string.is_contact_us));
				boolean isShowYourLove = data.getBoolean(getString(
						R.string.is_show_your_love));
				if (isShowYourLove) {
					showLoveLayout.setVisibility(View.VISIBLE);
					showLoveTextView.setVisibility(View.VISIBLE);
				} else {
					showLoveLayout.setVisibility(View.GONE);
					showLoveTextView.setVisibility(View.GONE);
				}
				if (data.containsKey(getString(
						R.string.tag_more_title))) {
					moreTextView.setText(data.getString(getString(
							R.string.tag_more_title)));

				}
				if (data.containsKey(getString(
						R.string.tag_info_title))) {
					infoTextView.setText(data.getString(getString(
							R.string.tag_info_title)));
				}

				if (data.containsKey(getString(
						R.string.tag_show_love_title))) {
					showLoveTextView.setText(data.getString(getString(
							R.string.tag_show_love_title)));
				}

				if (data.containsKey(getString(
						R.string.tag_showContactUs_title))) {
					profileTextView.setText(data.getString(getString(
							R.string.tag_showContactUs_title)));
				}
				// The contact-us row and its label share one flag; the label is the view retitled
				// from tag_showContactUs_title above.
				if (isContactUs) {
					contactUsLayout.setVisibility(View.VISIBLE);
					profileTextView.setVisibility(View.VISIBLE);
				} else {
					contactUsLayout.setVisibility(View.GONE);
					profileTextView.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			new ErrorReportTask(
					activity,
					e,
					getResources()
							.getString(
									R.string.app_id),
					getResources()
							.getString(
									R.string.api_key),
					this.getClass().getSimpleName()).execute();
		}
	}

	/**
	 * On success the reply's TAG string must parse as a JSON array. Otherwise JSONException goes
	 * to the catch before populateItems runs, so the list keeps its old rows.
	 */
	void handleInfoResponse(Message msg) {
		try {
			// The reload flag is cleared on every reply, even one ignored just below. onResume() then
			// skips reloading until the flag is set again.
			if(MainMenuTypeThree.reloadRequired){
				MainMenuTypeThree.reloadRequired = false;
			}
			if (!isAdded()) {
				return;
			}
			Bundle data = msg.getData();
			boolean isRequestSuccess = data.getBoolean("REQUEST_STATUS");
			if (isRequestSuccess) {
				JSONArray infoItems = new JSONArray(data.getString("TAG"));
				populateItems(infoItems,
						getResources()
								.getString(
										R.string.caller_info));
			} else {
				// A failed reply keeps rows from an earlier success on screen; with no rows, the
				// title, list and progress bar are all hidden.
				if (infoLayout != null && infoLayout.getChildCount() > 0) {
					infoLayout.setVisibility(View.VISIBLE);
					infoTextView.setVisibility(View.VISIBLE);
				} else {
					infoTextView.setVisibility(View.GONE);
					infoLayout.setVisibility(View.GONE);
					infoProgressBar.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			new ErrorReportTask(
					activity,
					e,
					getResources()
							.getString(
									R.string.app_id),
					getResources()
							.getString(
									R.string.api_key),
					this.getClass().getSimpleName()).execute();
		}
	}

	/**
	 * Works like handleInfoResponse for the more list, including clearing the reload flag before
	 * the isAdded check.
	 */
	void handleMoreResponse(Message msg) {
		try {
			if(MainMenuTypeThree.reloadRequired){
				MainMenuTypeThree.reloadRequired = false;
			}
			if (!isAdded()) {
				return;
			}
			Bundle data = msg.getData();
			boolean isRequestSuccess = data.getBoolean("REQUEST_STATUS");
			if (isRequestSuccess) {
				JSONArray moreItems = new JSONArray(data.getString("TAG"));
				populateItems(
						moreItems,
						getResources()
								.getString(
										R.string.caller_more));
			} else {
				if (moreLayout != null && moreLayout.getChildCount() > 0) {
					moreLayout.setVisibility(View.VISIBLE);
					moreTextView.setVisibility(View.VISIBLE);
					moreProgressBar.setVisibility(View.GONE);
				} else {
					moreTextView.setVisibility(View.GONE);
					moreLayout.setVisibility(View.GONE);
					moreProgressBar.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			new ErrorReportTask(
					activity,
					e,
					getResources()
							.getString(
									R.string.app_id),
					getResources()
							.getString(
									R.string.api_key),
					this.getClass().getSimpleName()).execute();
		}
	}

	/**
	 * Login state is read from any successful reply carrying its key. Config JSON is parsed only
	 * when the reply's TAG equals the config string.
	 */
	void handleConfigResponse(Message msg) {
		try {
			if (!isAdded()) {
				return;
			}
			Bundle data = msg.getData();
			boolean isRequestSuccess = data.getBoolean("REQUEST_STATUS");
			if (isRequestSuccess) {
				// check for the isUserLoggedIn..
				if (!isPreview) {
					if (data.containsKey(getString(
							R.string.is_user_loged_in))) {
						isLoggedIn = data.getBoolean(getString(
								R.string.is_user_loged_in));
					}
					if (isLoggedIn) {
						logoutTextView
								.setText(getString(
										R.string.logout));
						loginArrow.setVisibility(View.GONE);
					} else {
						logoutTextView
								.setText(getString(R.string.login));
						loginArrow.setVisibility(View.VISIBLE);
					}
				}
				if (data.containsKey("TAG")
						&& data.getString("TAG").equalsIgnoreCase(
								getResources().getString(R.string.config))) {
					// JSONObject.getString and getBoolean throw when a key is missing. A config
					// without share_app therefore skips the login button step, and one without
					// is_login_btn_req leaves the row's visibility as it was.
					JSONObject json = new JSONObject(data.getString(getString(
							R.string.config)));
					shareApp = json.getString(getString(R.string.share_app));
					if (!isPreview) {
						boolean isLoginBtnReq = json.getBoolean(getString(
								R.string.is_login_btn_req));
						// This flag decides whether the login/logout row is shown at all.
						if (isLoginBtnReq) {
							rootView
									.findViewById(R.id.layout_logout)
									.setVisibility(View.VISIBLE);
						} else {
							rootView
									.findViewById(R.id.layout_logout)
									.setVisibility(View.GONE);
						}
					}
				}
			}
		} catch (Exception e) {
			new ErrorReportTask(
					activity,
					e,
					getResources()
							.getString(
									R.string.app_id),
					getResources()
							.getString(
									R.string.api_key),
					this.getClass().getSimpleName()).execute();
		}
	}

	/**
	 * The host is told on every successful reply, before the local login state is updated; a
	 * detached fragment updates nothing more.
	 */
	void handleLoginResponse(Message msg) {
		try {
			Bundle data = msg.getData();
			boolean isRequestSuccess = data.getBoolean("REQUEST_STATUS");
			if (isRequestSuccess) {
				containerCallbacks.onLoginStatusChanged();
				if (!isAdded()) {
					return;
				}
				if (data.containsKey(getString(
						R.string.is_user_loged_in))) {
					isLoggedIn = data.getBoolean(getString(
							R.string.is_user_loged_in));
				}
				// If the reply lacks the key, the last isLoggedIn value is shown again.
				if (isLoggedIn) {
					logoutTextView
							.setText(getString(R.string.logout));
					loginArrow.setVisibility(View.GONE);
				} else {
					logoutTextView
							.setText(getString(R.string.login));
					loginArrow.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			new ErrorReportTask(
					activity,
					e,
					getResources()
							.getString(
									R.string.app_id),
					getResources()
							.getString(
									R.string.api_key),
					this.getClass().getSimpleName()).execute();
		}
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
	}

	/**
	 * caller is compared with caller_info and caller_more, ignoring case, to pick the layout to
	 * clear, fill and show. A caller matching neither changes no layout, though rows are still
	 * inflated.
	 */
	private void populateItems(JSONArray items, String caller) {

		if (caller
				.equalsIgnoreCase(getResources()
						.getString(R.string.caller_info))) {
			infoLayout.removeAllViews();
		}
		if (caller
				.equalsIgnoreCase(getResources()
						.getString(R.string.caller_more))) {
			moreLayout.removeAllViews();
		}
		for (int i = 0; i < items.length(); i++) {
			try {
				JSONObject item = items.getJSONObject(i);
				boolean isValidItem = false;
				// An item is kept only if url, body_html or body, checked in that order, is
				// present and non-empty; other items add no row.
				if (item.has("url") && !TextUtils.isEmpty(item.getString("url"))) {
					isValidItem = true;
					item.getString("url");
				} else if (item.has("body_html")
						&& !TextUtils.isEmpty(item.getString("body_html"))) {
					isValidItem = true;
					item.getString("body_html");
				} else if (item.has("body")
						&& !TextUtils.isEmpty(item.getString("body"))) {
					isValidItem = true;
					item.getString("body");
				}

				if (isValidItem) {
					View moreItemView = inflater.inflate(
							R.layout.more_list_item, null);
					TextView listItemTextView = (TextView) moreItemView
							.findViewById(R.id.more_list_item_TextView);

					// The divider is hidden only for the array's last index. With 3 items, index
					// 2's row has none, and if index 2 is invalid, every added row keeps its
					// divider.
					if (items != null && i == items.length() - 1) {
						TextView listDividerTextView = (TextView) moreItemView
								.findViewById(R.id.more_list_item_divider_TextView);
						listDividerTextView.setVisibility(View.GONE);
					}

					// Reset for each item, so an item without a title gets an empty tag rather
					// than the previous item's title.
					currentTitle = "";
					if (item.has("title")) {
						currentTitle = item.getString("title");
						// An empty title or the literal "null" shows blank text, but that value is
						// still stored as the tag below.
						if (!TextUtils.isEmpty(currentTitle)
								&& !currentTitle.toString().equals("null")) {
							listItemTextView.setText(Html.fromHtml(currentTitle));
						} else {
							listItemTextView.setText("");
						}
					}

					// MoreItemClickListener sends this tag as feature_name when the row is
					// clicked.
					moreItemView.setTag(currentTitle);
					moreItemView
							.setOnClickListener(new MoreItemClickListener(this,
									item));

					if (caller
							.equalsIgnoreCase(getResources()
									.getString(R.string.caller_info))) {
						infoLayout.addView(moreItemView);
					}
					if (caller
							.equalsIgnoreCase(getResources()
									.getString(R.string.caller_more))) {
						moreLayout.addView(moreItemView);
					}
				}

			} catch (Exception e) {
				// A bad entry is reported and skipped; the loop continues with the next index.
				new ErrorReportTask(
						getActivity(),
						e,
						getResources()
								.getString(
										R.string.app_id),
						getResources()
								.getString(
										R.string.api_key),
						this.getClass().getSimpleName()).execute();
			}
		}
		// After the loop, any rows mean the list and its title show and the spinner hides; with no
		// rows, all three are hidden.
		if (caller
				.equalsIgnoreCase(getResources()
						.getString(R.string.caller_info))) {
			if (infoLayout != null && infoLayout.getChildCount() > 0) {
				infoLayout.setVisibility(View.VISIBLE);
				infoTextView.setVisibility(View.VISIBLE);
				infoProgressBar.setVisibility(View.GONE);
			} else {
				infoLayout.setVisibility(View.GONE);
				infoTextView.setVisibility(View.GONE);
				infoProgressBar.setVisibility(View.GONE);
			}
		}
		if (caller
				.equalsIgnoreCase(getResources()
						.getString(R.string.caller_more))) {
			if (moreLayout != null && moreLayout.getChildCount() > 0) {
				moreLayout.setVisibility(View.VISIBLE);
				moreTextView.setVisibility(View.VISIBLE);
				moreProgressBar.setVisibility(View.GONE);
			} else {
				moreTextView.setVisibility(View.GONE);
				moreLayout.setVisibility(View.GONE);
				moreProgressBar.setVisibility(View.GONE);
			}
		}

	}
}
