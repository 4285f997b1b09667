/*
 * Exercises the search screen reached from the main menu's toolbar icon. openSearch builds the
 * main menu, taps search, follows into SearchProductActivity and scrolls the category list until
 * the shared cart store holds all ten categories. type enters a query and waits out the delay and
 * the progress bar. The tests check matching titles, paging to the end, the empty result, where
 * category rows lead, rebinding a reused row, the heart and share icons, and the search intent
 * into the product list. setUp arranges the configured state before each test.
 */
package com.normevo.store60;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.normevo.store60.activities.ProductActivity;
import com.normevo.store60.activities.ProductDetailsActivity;
import com.normevo.store60.activities.SearchProductActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import plobalapps.android.baselib.core.CartStore;
import plobalapps.android.baselib.model.Category;
import plobalapps.android.baselib.model.Product;

import static com.normevo.store60.CatalogueTest.products;
import static com.normevo.store60.CatalogueTest.titles;
import static com.normevo.store60.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search: the categories while the field is empty, delayed product search with paging, rows, hearts, share. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        // The configured state lets MainMenuTypeThree open straight away, without going through
        // the splash.
        AppHost.arrangeConfigured(app);
    }

    /** The search screen as the toolbar's search icon opens it, its categories paged in. */
    private SearchProductActivity openSearch() throws Exception {
        MainMenuTypeThree menu = Robolectric.buildActivity(MainMenuTypeThree.class).setup().get();
        AppHost.waitFor(() -> false, 300);
        shadowOf(menu).clickMenuItem(R.id.action_search);
        SearchProductActivity search = (SearchProductActivity) AppHost.follow(menu);
        ExpandableListView categories = search.findViewById(R.id.search_categories_ExpandableListView);
        // Each poll moves the selection to the last loaded group so the list asks for more, and
        // polling stops once CartStore holds 10 categories or 10 seconds pass.
        AppHost.waitFor(() -> {
            categories.setSelection(Math.max(0, categories.getCount() - 1));
            return CartStore.getInstance(app).getCategories().size() == 10;
        }, 10000);
        return search;
    }

    private static void type(SearchProductActivity search, String text) throws Exception {
        ((EditText) search.findViewById(R.id.search_product_search_edittext)).setText(text);
        // the search goes out 600 ms after the last key
        AppHost.waitFor(() -> false, 700);
        // The progress bar leaving VISIBLE marks the response as handled; if it never showed, this
        // wait returns at once.
        AppHost.waitFor(() -> search.findViewById(R.id.search_product_progressbar).getVisibility() != View.VISIBLE, 5000);
    }

    @Test
    public void emptyFieldShowsCategoriesAndTypingSearchesTitlesAndDescriptions() throws Exception {
        SearchProductActivity search = openSearch();
        ExpandableListView categories = search.findViewById(R.id.search_categories_ExpandableListView);
        assertEquals(View.VISIBLE, categories.getVisibility());
        // One group per loaded category, matching the 10 that openSearch waited for.
        assertEquals(10, categories.getExpandableListAdapter().getGroupCount());

        type(search, "cotton");
        // Chinos and Summer dress lack "cotton" in their titles, so they must match on their
        // descriptions.
        assertEquals(List.of("Chinos", "Summer dress", "Cotton tee"), titles(search));
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_product_productlist_listview).getVisibility());
        assertEquals(View.GONE, categories.getVisibility());
        // The header is the search_result string, a space, and the query in quotes.
        assertEquals(app.getString(R.string.search_result) + " \"cotton\"", text(search, R.id.search_top_title_TextView));
    }

    @Test
    public void resultsPageToTheEnd() throws Exception {
        SearchProductActivity search = openSearch();
        type(search, "e");
        RecyclerView results = search.findViewById(R.id.search_product_productlist_listview);
        // Each poll scrolls to the last loaded row, which makes the list fetch the next page,
        // until the end-of-list footer shows; the query "e" yields 13 products in all.
        assertTrue(AppHost.waitFor(() -> {
            results.scrollToPosition(results.getAdapter().getItemCount() - 1);
            View end = search.findViewById(R.id.home_screen_collections_popular_product_ends_textview);
            return end != null && end.getVisibility() == View.VISIBLE;
        }, 10000));
        assertEquals(13, products(search).size());
        assertEquals(app.getString(R.string.product_list_end), text(search, R.id.home_screen_collections_popular_product_ends_textview));
    }

    @Test
    public void noMatchSaysSoAndClearingBringsTheCategoriesBack() throws Exception {
        SearchProductActivity search = openSearch();
        type(search, "zebra");
        // With no match the header joins the no_search_result string and the quoted query with "
        // for ".
        assertEquals(app.getString(R.string.no_search_result) + " for \"zebra\"", text(search, R.id.search_top_title_TextView));
        assertEquals(0, products(search).size());

        // The close icon empties the field, and with the field empty the categories and their
        // header come back.
        search.findViewById(R.id.search_product_closeicon_imageview).performClick();
        AppHost.waitFor(() -> false, 200);
        assertEquals("", text(search, R.id.search_product_search_edittext));
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_categories_ExpandableListView).getVisibility());
        assertEquals(app.getString(R.string.select_from_category), text(search, R.id.search_top_title_TextView));
    }

    @Test
    public void rowsOpenTheProductListOrTheDetails() throws Exception {
        SearchProductActivity search = openSearch();
        ExpandableListView categories = search.findViewById(R.id.search_categories_ExpandableListView);
        // Scrolls back to the top so the flat positions below count from the first group.
        categories.setSelection(0);
        AppHost.waitFor(() -> false, 200);
        // performItemClick uses flat positions. With the groups collapsed, 3 is the Sale group and
        // opens ProductActivity with ID "sale", and 5 is a row carrying product p-tote. Tapping 0
        // expands the first group, so 1 becomes its first child, men-shirts.
        categories.performItemClick(null, 3, 0);
        Intent sale = shadowOf(search).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), sale.getComponent().getClassName());
        assertEquals("sale", sale.getStringExtra("ID"));
        categories.performItemClick(null, 5, 0);
        assertEquals("p-tote", ((Product) shadowOf(search).getNextStartedActivity().getSerializableExtra("TAG")).getId());
        categories.performItemClick(null, 0, 0);
        categories.performItemClick(null, 1, 0);
        assertEquals("men-shirts", shadowOf(search).getNextStartedActivity().getStringExtra("ID"));
        // the rows keep their titles for the next tap
        assertEquals("Sale", ((Category) categories.getExpandableListAdapter().getGroup(3)).getTitle());
        assertEquals("Shirts", ((Category) categories.getExpandableListAdapter().getChild(0, 0)).getTitle());

        type(search, "dress");
        RecyclerView results = search.findViewById(R.id.search_product_productlist_listview);
        // Waits until the first result row has been bound before tapping it.
        AppHost.waitFor(() -> results.findViewHolderForAdapterPosition(0) != null, 3000);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Summer dress", ((Product) details.getSerializableExtra("TAG")).getTitle());
    }

    @Test
    public void aReusedResultRowOfAProductWithoutPricesShowsNoneOfTheLastOnes() throws Exception {
        SearchProductActivity search = openSearch();
        type(search, "shirt");
        RecyclerView results = search.findViewById(R.id.search_product_productlist_listview);
        AppHost.waitFor(() -> results.findViewHolderForAdapterPosition(0) != null, 3000);
        // Item 1 is replaced with a blank Product and bound into the row that shows item 0 at
        // $29.00; the asserts check that the old price fields are cleared, not left over.
        products(search).set(1, new Product());
        RecyclerView.ViewHolder row = results.findViewHolderForAdapterPosition(0);
        assertEquals("$29.00", text(row.itemView, R.id.txt_price_discounted));
        results.getAdapter().onBindViewHolder(row, 1);
        assertEquals("", text(row.itemView, R.id.txt_price_discounted));
        assertEquals(View.GONE, row.itemView.findViewById(R.id.txt_price_mrp).getVisibility());
        // With no prices the discounted text is empty, the MRP is GONE and the percent is
        // INVISIBLE, so it still keeps its space.
        assertEquals(View.INVISIBLE, row.itemView.findViewById(R.id.txt_discount_percent).getVisibility());
    }

    @Test
    public void heartAndShareOnTheResultRows() throws Exception {
        SearchProductActivity search = openSearch();
        type(search, "wool");
        RecyclerView results = search.findViewById(R.id.search_product_productlist_listview);
        AppHost.waitFor(() -> results.findViewHolderForAdapterPosition(0) != null, 3000);
        View row = results.findViewHolderForAdapterPosition(0).itemView;
        // The heart shows the adding toast and puts p-beanie first in the shared wishlist.
        row.findViewById(R.id.imageview_wish_icon).performClick();
        AppHost.waitFor(() -> false, 200);
        assertEquals(app.getString(R.string.adding_to_wishlist), ShadowToast.getTextOfLatestToast());
        assertEquals("p-beanie", CartStore.getInstance(app).getWishlist().get(0).getProduct().getId());
        // Share starts a chooser; the SEND intent wrapped in EXTRA_INTENT carries text containing
        // the product title.
        row.findViewById(R.id.imageview_share_icon).performClick();
        Intent chooser = shadowOf(search).getNextStartedActivity();
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("Wool beanie"));
    }

    @Test
    public void searchIntentListsTheMatchingProductsInTheProductList() throws Exception {
        SearchProductActivity search = openSearch();
        type(search, "shirt");
        // The keys come from string resources, and the search's list is copied into an ArrayList,
        // so putExtra sends it as a Serializable extra.
        Intent intent = new Intent(app, ProductActivity.class).setAction(Intent.ACTION_SEARCH)
                .putExtra(app.getString(R.string.title), "shirt")
                .putExtra(app.getString(R.string.product_list), new ArrayList<>(products(search)));
        Activity list = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        AppHost.waitFor(() -> false, 500);
        assertEquals(List.of("Linen shirt", "Oxford shirt", "Denim shirt"), titles(list));
        RecyclerView view = list.findViewById(R.id.product_recyclerview);
        assertEquals(View.VISIBLE, view.getVisibility());
        // The activity title is taken from the title extra, the query "shirt".
        assertEquals("shirt", list.getTitle().toString());
    }
}
