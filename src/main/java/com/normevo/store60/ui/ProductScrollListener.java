/*
 * Pages the product grid from scroll events. When the last visible adapter position plus 3 reaches
 * the number of held products, it asks HomeFragment.loadProducts for the next page, unless a load
 * is in flight or the list has ended. Away from that zone it resets the fragment's endErrorShown
 * flag and sets the footer to the offline or no-more-products text. All the state it reads and
 * writes lives on the owning HomeFragment.
 */
package com.normevo.store60.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.normevo.store60.R;

class ProductScrollListener extends RecyclerView.OnScrollListener {

    final HomeFragment owner;

    ProductScrollListener(HomeFragment fragment) {
        super();
        owner = fragment;
    }


    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int proposedIndex = owner.gridLayoutManager.findLastVisibleItemPosition();
        if (!HomeFragment.products.isEmpty()) {
            // load the next page when the list is close to its end
            proposedIndex = proposedIndex + 3;
            // For example, with 20 products, a value of 17 from findLastVisibleItemPosition() gives 20 and
            // triggers a load, while 16 does not.
            if (proposedIndex >= HomeFragment.products
                    .size()) {
                try {
                    // These checks stop duplicate or pointless requests while a reply is pending
                    // or after the server has reported no more pages.
                    if (owner.loadingMore) {
                        return;
                    }
                    if (owner.productsEnd) {
                        return;
                    }
                    owner.footerProgress
                            .setVisibility(View.VISIBLE);
                    // Offline near the end: the spinner is hidden again, and the message shows
                    // only once until a scroll away from the end clears endErrorShown.
                    if (!owner.networkHelper.isConnected()) {
                        owner.footerProgress
                                .setVisibility(View.GONE);

                        if (!owner.endErrorShown) {
                            owner
                                    .showMessage(owner.getString(R.string.check_internet));
                            owner.endErrorShown = true;
                        }
                        return;
                    } else {

                        // Online again: a leftover end or error text is cleared before loading.
                        if (owner.endText
                                .getVisibility() == View.VISIBLE) {

                            owner.endText
                                    .setVisibility(View.GONE);

                            owner.noMoreDivider
                                    .setVisibility(View.GONE);
                        }

                    }

                    owner.loadProducts();

                } catch (Exception e) {
                    new plobalapps.android.baselib.utils.ErrorReportTask(
                            owner.appContext, e,
                            owner.getResources().getString(R.string.app_id),
                            owner.getResources().getString(R.string.api_key), getClass()
                            .getSimpleName()).execute();

                }
                return;
            }
        }
        // Reached with no products held, or when the scroll is away from the end zone.
        owner.endErrorShown = false;
        if (!owner.networkHelper.isConnected()) {
            owner.footerProgress
                    .setVisibility(View.GONE);

            // The offline text is set only while the footer text is hidden, so an end text already
            // shown is not overwritten.
            if (owner.endText.getVisibility() == View.GONE) {

                owner.endText
                        .setText(R.string.popular_product_end_error);
                owner.endText.setVisibility(View.VISIBLE);

                owner.noMoreDivider
                        .setVisibility(View.VISIBLE);

            }
            return;
        }
        if (owner.productsEnd) {

            owner.endText
                    .setText(R.string.no_more_products);
            owner.endText
                    .setVisibility(View.VISIBLE);

            owner.noMoreDivider
                    .setVisibility(View.VISIBLE);
        }

    }
}
