/*
 * Handles taps on home-screen banners. The tapped view's tag is an index into the owner fragment's
 * collectionItems, and the banner's type, compared case-insensitively against string resources,
 * chooses where to go. Category and sub-category banners open ProductActivity with the banner's
 * id, title and category. Product banners open ProductDetailsActivity with details built by the
 * owner's appConfig, and webview banners open MainActivityContainer with a JSON feature
 * description that carries the link. Each navigation first logs a banner-click event through the
 * owner's tracker, and a type that matches no branch does nothing.
 */
package com.normevo.store60.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.normevo.store60.R;
import com.normevo.store60.activities.MainActivityContainer;
import com.normevo.store60.activities.ProductActivity;
import com.normevo.store60.activities.ProductDetailsActivity;

import org.json.JSONObject;

import plobalapps.android.baselib.model.Banner;
import plobalapps.android.baselib.utils.ErrorReportTask;

class BannerClickListener implements View.OnClickListener {
	/**
	 * Supplies the banner list, tracker, appConfig, context and resources, and starts the
	 * activities; all of these are read from it at click time.
	 */
	final HomeFragment owner;

	BannerClickListener(HomeFragment owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		// The tag is parsed from its string form, so an Integer tag and a numeric String tag both
		// work; a non-numeric tag throws NumberFormatException out of onClick.
		int currentPosition = Integer.parseInt(v.getTag()
				.toString());
		// Either -1 or an absent list ends the click with the product-not-available toast, before
		// any list access.
		if (currentPosition == -1
				|| this.owner.collectionItems == null) {
			Toast.makeText(this.owner.getActivity(),
					this.owner.getString(R.string.product_not_available),
					Toast.LENGTH_SHORT).show();
			return;
		}
		final Banner banner = this.owner.collectionItems
				.get(currentPosition);
		// Matching ignores case, so a type that differs from the resource text only in letter case
		// still takes this branch.
		if (banner.getType().equalsIgnoreCase(
				this.owner.getString(R.string.category))) {
			try {
				// The banner id is parsed to a long for the event value; a non-numeric id throws
				// inside this try, which skips only the event and still navigates.
				this.owner.tracker.trackEvent(
						"banner-click",
						"category",
						this.owner.collectionItems.get(currentPosition)
								.getLink(),
						Long.valueOf(
								this.owner.collectionItems
										.get(currentPosition).getId())
								.longValue());
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent mIntent = new Intent(v.getContext(),
					ProductActivity.class);
			mIntent.putExtra(
					"ID",
					this.owner.collectionItems
							.get(currentPosition).getId());
			mIntent.putExtra(
					this.owner.getString(R.string.title),
					this.owner.collectionItems
							.get(currentPosition).getTitle());
			// The category object goes under a key read from resources, so the receiving activity
			// must read it with the same string resource.
			mIntent.putExtra(
					this.owner.getString(R.string.categorymodel),
					banner.getCategory());
			this.owner.startActivity(mIntent);
			// This runs right after startActivity so that the slide animation replaces the default
			// transition.
			this.owner.getActivity().overridePendingTransition(
					R.anim.shopify_right_in, R.anim.shopify_left_out);
			return;
		} else if (banner.getType().equalsIgnoreCase(
				this.owner.getString(R.string.sub_categories))) {
			try {
				// Unlike the category branch, the event category here is the sub_categories
				// resource text rather than a literal.
				this.owner.tracker.trackEvent(
						"banner-click",
						this.owner
								.getString(R.string.sub_categories),
						this.owner.collectionItems
								.get(currentPosition).getLink(),
						Long.valueOf(
								this.owner.collectionItems
										.get(currentPosition).getId())
								.longValue());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// ProductActivity gets the same three extras as in the category branch, so both banner
			// types open it the same way.
			Intent mIntent = new Intent(v.getContext(),
					ProductActivity.class);
			mIntent.putExtra(
					"ID",
					this.owner.collectionItems
							.get(currentPosition).getId());
			mIntent.putExtra(
					this.owner.getString(R.string.title),
					this.owner.collectionItems
							.get(currentPosition).getTitle());
			mIntent.putExtra(
					this.owner.getString(R.string.categorymodel),
					banner.getCategory());
			this.owner.startActivity(mIntent);
			this.owner.getActivity().overridePendingTransition(
					R.anim.shopify_right_in, R.anim.shopify_left_out);
			return;
		} else if (banner.getType().equalsIgnoreCase(
				this.owner.getString(R.string.product))) {
			try {
				this.owner.tracker.trackEvent(
						"banner-click",
						"Product Detail",
						this.owner.collectionItems
								.get(currentPosition).getLink(),
						Long.valueOf(
								this.owner.collectionItems
										.get(currentPosition).getId())
								.longValue());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If building the product details fails, the failure is reported through
			// ErrorReportTask using the app id and key from resources, and no screen opens.
			try {

				Intent mIntent = new Intent(this.owner.context,
						ProductDetailsActivity.class);
				mIntent.putExtra(
						"TAG",
						this.owner.appConfig
								.getProductDetails(banner));
				// The product object travels under TAG with ID 0, the same pair
				// ProductDetailsClickListener sends from the grid.
				mIntent.putExtra("ID", 0);
				this.owner.startActivity(mIntent);
				return;
			} catch (Exception e) {
				new ErrorReportTask(
						this.owner.context,
						e,
						this.owner.getResources().getString(
								R.string.app_id),
						this.owner.getResources().getString(
								R.string.api_key),
						getClass().getSimpleName()).execute();
				return;
			}
		} else if (banner.getType().equalsIgnoreCase(
				this.owner.getString(R.string.webview))) {
			try {
				// The link must be non-empty and must not be the literal text "null"; otherwise
				// the tap does nothing and logs no event.
				if (!TextUtils.isEmpty(banner.getLink())
						&& !banner.getLink()
								.equalsIgnoreCase(
										"null")) {
					try {
						this.owner.tracker.trackEvent(
								"banner-click",
								"webview",
								this.owner.collectionItems
										.get(currentPosition).getLink(),
								Long.valueOf(
										this.owner.collectionItems
												.get(currentPosition)
												.getId())
										.longValue());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Example: a banner titled Sale with link L gives
					// {"feature_name":"Sale","container_id":"4","app_details":…,"elements_json":{"webview_url":L}};
					// an empty title becomes a single space.
					JSONObject feature_details = new JSONObject();
					if (!TextUtils.isEmpty(banner.getTitle())) {
						feature_details.put(
								"feature_name",
								banner.getTitle());
					} else {
						feature_details.put(
								"feature_name",
								" ");
					}
					feature_details
							.put("container_id",
									"4");
					feature_details
							.put("app_details",
									this.owner.appConfig
											.getAppDetails());
					JSONObject elements_jsonObject = new JSONObject();
					elements_jsonObject.put(
							"webview_url",
							banner.getLink());
					feature_details.put(
							"elements_json",
							elements_jsonObject);
					Intent webviewIntent = new Intent(
							this.owner.context,
							MainActivityContainer.class);
					// The JSON travels as a string extra, so the receiving activity has to parse
					// it back.
					webviewIntent
							.putExtra("feature_details",
									feature_details
											.toString());
					this.owner.startActivity(webviewIntent);
				}
			} catch (Exception e) {
				// JSONException from the put calls lands here too; this branch reports with
				// getActivity() as its context rather than the owner's context field.
				new ErrorReportTask(
						this.owner.getActivity(),
						e,
						this.owner.getResources().getString(
								R.string.app_id),
						this.owner.getResources().getString(
								R.string.api_key),
						getClass().getSimpleName()).execute();
			}
		}
	}
}
