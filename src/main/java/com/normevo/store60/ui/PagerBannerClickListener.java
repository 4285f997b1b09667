/*
 * The position comes from the clicked view's tag and indexes the owner's popularItems, so each
 * banner view's tag must be its list index. Category and sub-category banners open
 * ProductActivity, and product banners open ProductDetailsActivity with the product resolved by
 * appConfig. Webview banners open MainActivityContainer with a JSON feature description. Each
 * branch tracks the click first, in its own try, so a tracking failure does not stop the
 * navigation.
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

/**
 * Click handler for home-page banners. It picks a screen by the banner's type, compared
 * case-insensitively with string resources. A type that matches none of the four branches does
 * nothing.
 */
class PagerBannerClickListener implements View.OnClickListener{
    /**
     * Reaches the owning fragment through adapter.owner for strings, tracker, config and
     * navigation.
     */
    final HomePagerAdapter adapter;

    PagerBannerClickListener(HomePagerAdapter adapter){
        this.adapter =adapter;
    }

    @Override
    public void onClick(View view) {

        // The view tag holds the banner's list index as text. A tag that is not a number throws
        // NumberFormatException out of onClick. An index of -1 or a null banner list falls through
        // to the toast below.
        int position = Integer.parseInt(view.getTag().toString());
        // An index beyond the end of the list makes get throw IndexOutOfBoundsException out of
        // onClick.
        if(position!=-1 && adapter.owner.popularItems!=null){
            // The banner at that index; a null entry throws at getId and escapes onClick.
            Banner bannerItem = adapter.owner.popularItems.get(position);

            // id and type are read once for the tracking labels. The branch tests call getType()
            // again, so a null type throws NullPointerException out of onClick.
            String id = bannerItem.getId();
            String type = bannerItem.getType();
            // Category and sub-category banners take identical steps. Both open ProductActivity
            // with the banner id, title and category model as extras.
            if(bannerItem.getType().equalsIgnoreCase(adapter.owner.getString(
                    R.string.category))){
                // Tracking errors are caught and printed, so analytics never stops navigation. For
                // example, id "12" and type "category" give the label "12_category_cId12".
                try {
                    // Category banners track with the _cId suffix, product banners with _pId, and
                    // webview banners with the URL.
                    adapter.owner.tracker.trackEvent(
                            adapter.owner.getString(R.string.category_home),
                            adapter.owner.getString(R.string.action_banner_click),
                            id + "_" + type + "_cId" + id, 1L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Uses the banner view's context, while the product and webview branches use the
                // owner's activity field.
                Intent intent = new Intent(view.getContext(),
                        ProductActivity.class);
                // "ID" gets the banner id string, the same value used in the tracking label.
                intent.putExtra("ID", bannerItem.getId());
                intent.putExtra(adapter.owner.getString(R.string.title),
                        bannerItem.getTitle());
                // The banner's own category object goes in as the category model.
                intent.putExtra(
                        adapter.owner.getString(R.string.categorymodel),
                        bannerItem.getCategory());
                // Fragment.startActivity needs the fragment attached to an activity.
                adapter.owner.startActivity(intent);
            } else if(bannerItem.getType().equalsIgnoreCase(adapter.owner.getString(R.string.sub_categories))){
                try {
                    adapter.owner.tracker.trackEvent(
                            adapter.owner.getString(R.string.category_home),
                            adapter.owner.getString(R.string.action_banner_click),
                            id + "_" + type + "_cId" + id, 1L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(view.getContext(),
                        ProductActivity.class);
                intent.putExtra("ID", bannerItem.getId());
                intent.putExtra(adapter.owner.getString(R.string.title),
                        bannerItem.getTitle());
                intent.putExtra(
                        adapter.owner.getString(R.string.categorymodel),
                        bannerItem.getCategory());
                // Same extras as the category branch, so the intent alone does not tell the two
                // banner kinds apart.
                adapter.owner.startActivity(intent);
            } else if(bannerItem.getType().equalsIgnoreCase(adapter.owner.getString(R.string.product))){
                // The product is looked up twice, once for the label and once for the intent. A
                // failure in the first only skips tracking. A failure in the second is sent
                // through ErrorReportTask instead of crashing.
                try {
                    // getProductDetails maps the banner to a product. For example, banner id "12",
                    // type "product" and product id "88" give "12_product_pId88".
                    String productId = adapter.owner.appConfig
                            .getProductDetails(bannerItem).getId();
                    adapter.owner.tracker.trackEvent(
                            adapter.owner.getString(R.string.category_home),
                            adapter.owner.getString(R.string.action_banner_click),
                            id + "_" + type + "_pId" + productId, 1L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Intent intent = new Intent(adapter.owner.activity,
                            ProductDetailsActivity.class);
                    // The object returned by getProductDetails goes under "TAG", so its type must
                    // be one that Intent.putExtra accepts, such as Serializable or Parcelable.
                    intent.putExtra("TAG",
                            adapter.owner.appConfig
                                    .getProductDetails(bannerItem));
                    // Here "ID" is always 0, while category banners put the banner id under the
                    // same key.
                    intent.putExtra("ID", 0);
                    // No transition animation is set for this switch.
                    adapter.owner.startActivity(intent);
                } catch (Exception e) {
                    new ErrorReportTask(
                            adapter.owner.activity,
                            e,
                            adapter.owner
                                    .getResources()
                                    .getString(
                                            R.string.app_id),
                            adapter.owner
                                    .getResources()
                                    .getString(
                                            R.string.api_key),
                            this.getClass()
                                    .getSimpleName())
                            .execute();

                }
            } else if(bannerItem.getType().equalsIgnoreCase(adapter.owner.getString(R.string.webview))){
                // The outer try covers both building the JSON and starting the activity, so a
                // JSONException from put is caught here too.
                try {
                    // A URL that is empty or the literal text "null" (in any case) opens nothing
                    // and tracks nothing.
                    if (!TextUtils.isEmpty(bannerItem.getLink()) && !bannerItem.getLink().equalsIgnoreCase("null")) {
                        try {
                            // The same link read here is put into elements_json below.
                            String webviewUrl = bannerItem.getLink();
                            // Without an id the label has no id prefix. For example, type
                            // "webview" and URL u give "webview_u".
                            if (!TextUtils.isEmpty(id)) {
                                adapter.owner.tracker.trackEvent(
                                        adapter.owner.getString(R.string.category_home),
                                        adapter.owner.getString(R.string.action_banner_click),
                                        id + "_" + type + "_" + webviewUrl, 1L);
                            } else {
                                adapter.owner.tracker.trackEvent(
                                        adapter.owner.getString(R.string.category_home),
                                        adapter.owner.getString(R.string.action_banner_click),
                                        type + "_" + webviewUrl, 1L);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // MainActivityContainer gets this object as JSON text in
                        // "feature_details". A blank title becomes a single space, so
                        // "feature_name" is always present.
                        JSONObject feature = new JSONObject();
                        // Braces are omitted, so each put is the whole body of its branch.
                        if (!TextUtils.isEmpty(bannerItem.getTitle()))
                            feature.put("feature_name", bannerItem.getTitle());
                        else
                            feature.put("feature_name", " ");

                        // Banners send container id "4". List rows in MoreItemClickListener send
                        // "3".
                        String CONTAINER_ID = "4";
                        // The container id is sent as a string, not a number.
                        feature.put("container_id", CONTAINER_ID);

                        // Holds whatever appConfig.getAppDetails returns.
                        feature.put("app_details",
                                adapter.owner.appConfig
                                        .getAppDetails());

                        JSONObject objItem = new JSONObject();
                        // The link sits one level down, for example {"webview_url": link} under
                        // elements_json.
                        objItem.put("webview_url", bannerItem.getLink());
                        feature.put("elements_json", objItem);

                        Intent intent = new Intent(
                                adapter.owner.activity,
                                MainActivityContainer.class);
                        // The JSON is sent as text, so the receiver has to parse it. For example,
                        // a banner titled "Sale" yields feature_name "Sale" and container_id "4",
                        // along with app_details and elements_json.
                        intent.putExtra("feature_details", feature.toString());
                        adapter.owner.startActivity(intent);
                    }
                } catch (Exception e) {

                    // Reports with getActivity() here, while the product branch reports with the
                    // owner's activity field.
                    new ErrorReportTask(
                            adapter.owner.getActivity(),
                            e,
                            adapter.owner
                                    .getResources()
                                    .getString(
                                            R.string.app_id),
                            adapter.owner
                                    .getResources()
                                    .getString(
                                            R.string.api_key),
                            this.getClass()
                                    .getSimpleName())
                            .execute();
                }
            }

        } else {
            // Reached only when the tag index is -1 or the banner list is null.
            Toast.makeText(adapter.owner.getActivity(),
                    adapter.owner.getString(R.string.product_not_available),
                    Toast.LENGTH_SHORT).show();
        }

    }

}
