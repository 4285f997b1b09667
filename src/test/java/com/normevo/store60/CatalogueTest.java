/*
 * Robolectric tests that drive the catalogue screens (the Categories tab, product lists, sort,
 * filter, layout toggle, wishlist heart and share) against the test server that AppHost runs.
 * setUp starts a configured app before each test. The helpers categoriesTab and productList open a
 * screen and poll with AppHost.waitFor until its data has arrived. products and titles read an
 * activity's private product list so assertions can check contents and order, and applyFilter
 * carries a FilterActivity2 result back into the list by hand. A waitFor call whose condition is
 * never true serves as a plain pause of the given length.
 */
package com.normevo.store60;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.normevo.store60.activities.FilterActivity;
import com.normevo.store60.activities.FilterActivity2;
import com.normevo.store60.activities.MainActivityContainer;
import com.normevo.store60.activities.ProductActivity;
import com.normevo.store60.activities.ProductDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import plobalapps.android.baselib.core.CartStore;
import plobalapps.android.baselib.model.Category;
import plobalapps.android.baselib.model.Product;

import static com.normevo.store60.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Categories tab and the product lists: browse, open, list, sort, filter, grid/list, hearts and share. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    /**
     * Assigned afresh in setUp, so every test works on its own started and configured application.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The app must be started before arrangeConfigured can act on the instance it returns.
        app = AppHost.start();
        AppHost.arrangeConfigured(app);
    }

    /**
     * Opens the main menu, switches to the Categories tab and scrolls until all 10 categories have
     * loaded. It then scrolls back to the top so the first rows are laid out for the taps that
     * follow.
     */
    private MainMenuTypeThree categoriesTab() throws Exception {
        MainMenuTypeThree menu = Robolectric.buildActivity(MainMenuTypeThree.class).setup().get();
        // A short pause lets the freshly set-up menu settle before the tab is tapped.
        AppHost.waitFor(() -> false, 300);
        menu.findViewById(R.id.main_menu_tab_categories).performClick();
        // the next page comes as the list is scrolled to its end
        AppHost.waitFor(() -> {
            // The list can be null until the tab's content exists, so the poll returns false and
            // tries again.
            ExpandableListView list = menu.findViewById(R.id.explist_itemCategories);
            if (list == null) {
                return false;
            }
            // Each poll selects the last row, which asks for the next page; polling stops once
            // CartStore holds 10 categories, or after 10000 ms.
            list.setSelection(list.getCount() - 1);
            return CartStore.getInstance(app).getCategories().size() == 10;
        }, 10000);
        ((ExpandableListView) menu.findViewById(R.id.explist_itemCategories)).setSelection(0);
        AppHost.waitFor(() -> false, 200);
        return menu;
    }

    /** A product list as a category row opens it: id, title and the category model. */
    static ProductActivity productList(Application app, String id, String sortOrder) throws Exception {
        // The category model carries the sort order, which the list uses as its first sort.
        Category category = new Category();
        category.setId(id);
        category.setSortOrder(sortOrder);
        Intent intent = new Intent(app, ProductActivity.class).putExtra("ID", id)
                .putExtra(app.getString(R.string.title), id).putExtra(app.getString(R.string.categorymodel), category);
        ProductActivity list = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        // Waits for products or for the error screen, so this helper also returns for empty or
        // unknown collections without running the full 10000 ms.
        AppHost.waitFor(() -> !products(list).isEmpty() || list.findViewById(R.id.error_screen_view).getVisibility() == View.VISIBLE, 10000);
        return list;
    }

    @SuppressWarnings("unchecked")
    static List<Product> products(Activity activity) throws Exception {
        // getDeclaredField searches only the exact runtime class, not its superclasses, and throws
        // NoSuchFieldException if the field is not there. The list returned is the activity's own
        // object, so a caller can change it in place.
        Field field = activity.getClass().getDeclaredField("products");
        field.setAccessible(true);
        return (List<Product>) field.get(activity);
    }

    /**
     * Keeps the list's order, so equality with a List.of checks both contents and order.
     */
    static List<String> titles(Activity activity) throws Exception {
        List<String> titles = new ArrayList<>();
        for (Product product : products(activity)) {
            titles.add(product.getTitle());
        }
        return titles;
    }

    @Test
    public void categoriesTabPagesBothListsUnderTheBanner() throws Exception {
        // Takes a baseline count first, since the server's request log already holds requests from
        // before this test.
        long asked = AppHost.server.requests().stream().filter(p -> p.endsWith("/catalogue/categories")).count();
        MainMenuTypeThree menu = categoriesTab();
        ExpandableListView list = menu.findViewById(R.id.explist_itemCategories);
        // Ten groups: both paged lists have fully loaded.
        assertEquals(10, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Men", ((Category) list.getExpandableListAdapter().getGroup(0)).getTitle());
        assertEquals("Coming soon", ((Category) list.getExpandableListAdapter().getGroup(9)).getTitle());
        // the first load, then two pages of each list
        assertEquals(asked + 5, AppHost.server.requests().stream().filter(p -> p.endsWith("/catalogue/categories")).count());
        assertTrue(AppHost.waitFor(() -> menu.findViewById(R.id.categoriesPage_header_image).getVisibility() == View.VISIBLE, 3000));

        // Flat position 1 is the row of group 0, as the expansion check below confirms.
        list.performItemClick(null, 1, 0);
        assertTrue(list.isGroupExpanded(0));
        assertEquals("Trousers", ((Category) list.getExpandableListAdapter().getChild(0, 1)).getTitle());
    }

    @Test
    public void rowsAndBannerOpenListDetailsOrPage() throws Exception {
        MainMenuTypeThree menu = categoriesTab();
        ExpandableListView list = menu.findViewById(R.id.explist_itemCategories);
        // This row is a page link: it opens MainActivityContainer with JSON details. The slash in
        // the path is escaped the way JSON text may write it.
        list.performItemClick(null, 5, 0);
        Intent page = shadowOf(menu).getNextStartedActivity();
        assertEquals(MainActivityContainer.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("feature_details").contains("pages\\/size-guide"));

        // A product row opens the detail screen directly, with the Product passed as a
        // Serializable under "TAG".
        list.performItemClick(null, 6, 0);
        Intent product = shadowOf(menu).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("p-tote", ((Product) product.getSerializableExtra("TAG")).getId());

        // Tapping the banner opens the product list of its own collection, here new-arrivals.
        menu.findViewById(R.id.categoriesPage_header_image).performClick();
        assertEquals("new-arrivals", shadowOf(menu).getNextStartedActivity().getStringExtra("ID"));

        // Position 1 expands group 0, which puts its first child at flat position 2; tapping that
        // opens Shirts.
        list.performItemClick(null, 1, 0);
        list.performItemClick(null, 2, 0);
        Activity shirts = AppHost.follow(menu);
        // the row keeps its title for the next tap
        assertEquals("Shirts", ((Category) list.getExpandableListAdapter().getChild(0, 0)).getTitle());
        // The 10000 ms poll covers the asynchronous load of the three shirts.
        assertTrue(AppHost.waitFor(() -> products(shirts).size() == 3, 10000));
        assertEquals("Shirts", ((Toolbar) shirts.findViewById(R.id.toolbar)).getTitle().toString());
        // the category's sort order (best selling) is chosen at first
        assertEquals(List.of("Denim shirt", "Linen shirt", "Oxford shirt"), titles(shirts));
    }

    @Test
    public void productListShowsPricesStockAndPagesToTheEnd() throws Exception {
        // The "all" collection in manual order is used here because its second page ends with the
        // gift card.
        ProductActivity list = productList(app, "all", "manual");
        RecyclerView grid = list.findViewById(R.id.product_recyclerview);
        // A view holder exists only after the RecyclerView has laid out, so the test polls for it.
        AppHost.waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null, 3000);
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("$29.00", text(first, R.id.txt_price_discounted));
        assertEquals("$39.00", text(first, R.id.txt_price_mrp));
        // The discount is (39 − 29) / 39 = 0.25641, shown with two decimals as 25.64%.
        assertEquals("25.64% off", text(first, R.id.txt_discount_percent));
        // An in-stock row hides the sold-out band as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.linear_layout_out_of_stock).getVisibility());
        // Cargo trousers are sold out
        AppHost.waitFor(() -> {
            // Scrolling is repeated each poll because the holder for position 4 appears only after
            // a later layout pass.
            grid.scrollToPosition(4);
            return grid.findViewHolderForAdapterPosition(4) != null;
        }, 3000);
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.linear_layout_out_of_stock).getVisibility());

        // Each poll scrolls to the last item to pull in the next page. The end-of-list text may
        // not exist yet, hence the null check before its visibility is read.
        assertTrue(AppHost.waitFor(() -> {
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
            return list.findViewById(R.id.home_screen_collections_popular_product_ends_textview) != null
                    && list.findViewById(R.id.home_screen_collections_popular_product_ends_textview).getVisibility() == View.VISIBLE;
        }, 10000));
        // Fourteen products across all pages, with the gift card last.
        assertEquals(14, products(list).size());
        assertEquals("Gift card", products(list).get(13).getTitle());
    }

    @Test
    public void aListOpenedWithoutACategoryModelStillLoads() throws Exception {
        // as a banner whose category the store does not know opens it: id and title only
        Intent intent = new Intent(app, ProductActivity.class).putExtra("ID", "sale").putExtra(app.getString(R.string.title), "Sale");
        // Without the category-model extra the list has no category sort order to start from, yet
        // it must still fill.
        ProductActivity list = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        assertTrue(AppHost.waitFor(() -> !products(list).isEmpty(), 10000));
    }

    @Test
    public void aReusedRowOfAProductWithoutPricesShowsNoneOfTheLastOnes() throws Exception {
        ProductActivity list = productList(app, "all", "manual");
        RecyclerView view = list.findViewById(R.id.product_recyclerview);
        // A product with only a title set, put in place of item 1 in the activity's live list.
        Product bare = new Product();
        bare.setTitle("Bare");
        products(list).set(1, bare);
        // grid rows, then list rows
        for (int round = 0; round < 2; round++) {
            AppHost.waitFor(() -> view.findViewHolderForAdapterPosition(0) != null, 3000);
            RecyclerView.ViewHolder row = view.findViewHolderForAdapterPosition(0);
            assertEquals("$29.00", text(row.itemView, R.id.txt_price_discounted));
            // Binding position 1 into row 0's holder imitates a recycled row, so any price left
            // from Denim shirt would still show.
            view.getAdapter().onBindViewHolder(row, 1);
            assertEquals("", text(row.itemView, R.id.txt_price_discounted));
            assertEquals(View.GONE, row.itemView.findViewById(R.id.txt_price_mrp).getVisibility());
            // Either INVISIBLE or GONE passes; only a visible discount badge fails.
            assertTrue(row.itemView.findViewById(R.id.txt_discount_percent).getVisibility() != View.VISIBLE);
            ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_product_grid_list_view, 0);
            AppHost.waitFor(() -> false, 200);
        }
    }

    @Test
    public void emptyCollectionAndUnknownCollectionShowTheirStates() throws Exception {
        // An empty collection gets a message and no retry button, since retrying would not change
        // the result.
        ProductActivity empty = productList(app, "nothing-yet", "manual");
        assertEquals("Currently there are no products available in this category.", text(empty, R.id.error_screen_description));
        assertEquals(View.GONE, empty.findViewById(R.id.error_screen_retry_btn).getVisibility());

        // An unknown collection is a server error: the retry button shows, along with the server's
        // own message.
        ProductActivity unknown = productList(app, "no-such", "manual");
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.error_screen_retry_btn).getVisibility());
        assertEquals("No such collection: no-such", text(unknown, R.id.error_screen_description));
    }

    @Test
    public void sortDialogListsTheStoreSortTypesAndReloadsSorted() throws Exception {
        ProductActivity list = productList(app, "men", "manual");
        assertEquals(List.of("Linen shirt", "Oxford shirt", "Denim shirt", "Chinos", "Cargo trousers"), titles(list));
        // The sort dialog lists five store sort types, and item 2 is price high to low.
        list.findViewById(R.id.linear_layout_sort).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(5, dialog.getListView().getAdapter().getCount());
        assertEquals("Price: high to low", dialog.getListView().getAdapter().getItem(2).toString());
        shadowOf(dialog).clickOnItem(2);
        // Polls on the first title, because the sorted reload replaces the list asynchronously.
        assertTrue(AppHost.waitFor(() -> "Chinos".equals(titles(list).get(0)), 10000));
        assertEquals(List.of("Chinos", "Oxford shirt", "Cargo trousers", "Linen shirt", "Denim shirt"), titles(list));
    }

    @Test
    public void filterScreenListsTheValuesAndTheListReloadsFiltered() throws Exception {
        ProductActivity list = productList(app, "all", "manual");
        AppHost.waitFor(() -> false, 300);
        // Checks value 0 of the first category, which the vendor comment lists as Bluebird.
        Activity filter = applyFilter(list, 0);
        ListView categories = filter.findViewById(R.id.filter2_categories_listview);
        // Three filter categories on the left; the values list shows those of the first one.
        assertEquals(3, categories.getAdapter().getCount());
        // Vendor: Bluebird, Harbor & Co, Northwind, Store60
        assertEquals(4, ((ListView) filter.findViewById(R.id.filter2_values_listview)).getAdapter().getCount());
        assertTrue(AppHost.waitFor(() -> products(list).size() == 4, 10000));
        assertEquals(List.of("Oxford shirt", "Summer dress", "Silk top", "Sun hat"), titles(list));
        // The filter label turns blackish_green while a filter is applied.
        assertEquals(app.getResources().getColor(R.color.blackish_green), ((TextView) list.findViewById(R.id.textView_filter)).getCurrentTextColor());

        // sorting keeps the filter
        list.findViewById(R.id.linear_layout_sort).performClick();
        // A different sort item reorders the same four filtered products rather than dropping the
        // filter.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(AppHost.waitFor(() -> "Sun hat".equals(titles(list).get(0)), 10000));
        assertEquals(List.of("Sun hat", "Silk top", "Oxford shirt", "Summer dress"), titles(list));
    }

    @Test
    public void applyOnAShortListReloadsAndAFilteredListingKeepsTheCategoryOrderOverItsPages() throws Exception {
        ProductActivity sale = productList(app, "sale", "price-ascending");
        AppHost.waitFor(() -> false, 300);
        // the footer is on screen while the list is emptied for the filtered reply
        RecyclerView saleGrid = sale.findViewById(R.id.product_recyclerview);
        // Scrolling to position 4 leaves the paging footer on screen while the filter empties the
        // list.
        saleGrid.scrollToPosition(4);
        AppHost.waitFor(() -> false, 100);
        applyFilter(sale, 1);
        // The sale list shrinks to three, still in ascending price.
        assertTrue(AppHost.waitFor(() -> products(sale).size() == 3, 10000));
        assertEquals(List.of("Wool beanie", "Cotton tee", "Denim shirt"), titles(sale));

        ProductActivity under30 = productList(app, "under-30", "price-ascending");
        AppHost.waitFor(() -> false, 300);
        // Index -1 applies with nothing checked, which still reloads the list.
        applyFilter(under30, -1);
        RecyclerView grid = under30.findViewById(R.id.product_recyclerview);
        // Scrolls to the end on each poll so later pages load, until at least seven products are
        // present.
        assertTrue(AppHost.waitFor(() -> {
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
            return products(under30).size() >= 7;
        }, 10000));
        // The extra 500 ms lets any late page arrive before the exact list is compared.
        AppHost.waitFor(() -> false, 500);
        // The seven products must stay in ascending-price order across page boundaries.
        assertEquals(List.of("Wool beanie", "Cotton tee", "Sun hat", "Canvas tote", "Denim shirt", "Gift card", "Linen shirt"), titles(under30));
    }

    /** Opens the filter screen from the list, checks the value at the index (none if -1) and applies. */
    private static Activity applyFilter(ProductActivity list, int value) {
        // The filter button starts FilterActivity2; the assertion below fails if any other screen
        // opens.
        list.findViewById(R.id.linear_layout_filter).performClick();
        Activity filter = AppHost.follow(list);
        assertTrue(filter instanceof FilterActivity2);
        ListView values = filter.findViewById(R.id.filter2_values_listview);
        if (value >= 0) {
            // getView with a null convertView builds a fresh row; clicking it runs that row's
            // listener for the value at this index.
            values.getAdapter().getView(value, null, values).performClick();
        }
        filter.findViewById(R.id.filter2_apply_button).performClick();
        // The result is handed back to the list by hand through receiveResult, which feeds the
        // filter's result intent into the list.
        shadowOf(list).receiveResult(new Intent(list, FilterActivity2.class), Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        return filter;
    }

    @Test
    public void toolbarTogglesGridAndList() throws Exception {
        ProductActivity list = productList(app, "sale", "manual");
        RecyclerView view = list.findViewById(R.id.product_recyclerview);
        // The list opens as a two-column grid.
        assertEquals(2, ((GridLayoutManager) view.getLayoutManager()).getSpanCount());
        ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_product_grid_list_view, 0);
        AppHost.waitFor(() -> false, 200);
        // The same GridLayoutManager now has one span; the toggle changes its span count and keeps
        // the object.
        assertEquals(1, ((GridLayoutManager) view.getLayoutManager()).getSpanCount());
        assertTrue(AppHost.waitFor(() -> view.findViewHolderForAdapterPosition(0) != null, 3000));
        // Denim shirt is first in sale's manual order.
        assertEquals("Denim shirt", text(view.findViewHolderForAdapterPosition(0).itemView, R.id.txtView_product_name));
        ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_product_grid_list_view, 0);
        // Toggling back needs no pause before the span count reads 2 again.
        assertEquals(2, ((GridLayoutManager) view.getLayoutManager()).getSpanCount());
    }

    @Test
    public void heartAndShareOnTheListRows() throws Exception {
        ProductActivity list = productList(app, "sale", "manual");
        RecyclerView grid = list.findViewById(R.id.product_recyclerview);
        AppHost.waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null, 3000);
        View row = grid.findViewHolderForAdapterPosition(0).itemView;
        // The wishlist is read at index 0, which holds because setUp gives each test a newly
        // arranged app.
        row.findViewById(R.id.imageview_wish_icon).performClick();
        AppHost.waitFor(() -> false, 200);
        assertEquals(app.getString(R.string.adding_to_wishlist), ShadowToast.getTextOfLatestToast());
        assertEquals("p-denim-shirt", CartStore.getInstance(app).getWishlist().get(0).getProduct().getId());
        row.findViewById(R.id.imageview_share_icon).performClick();
        // The share tap starts a chooser; the actual share intent sits inside it under
        // EXTRA_INTENT.
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("Denim shirt"));
    }

    @Test
    public void offlineCategoriesShowTheRetryViewAndRetryLoadsThem() throws Exception {
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored before the retry.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the app act as if offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainMenuTypeThree menu = Robolectric.buildActivity(MainMenuTypeThree.class).setup().get();
        AppHost.waitFor(() -> false, 300);
        menu.findViewById(R.id.main_menu_tab_categories).performClick();
        AppHost.waitFor(() -> false, 500);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.error_CategoriesPage).getVisibility());
        assertEquals(app.getString(R.string.check_internet), text(menu, R.id.error_screen_description));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The search is limited to the categories error view, so this screen's own retry button is
        // the one clicked.
        menu.findViewById(R.id.error_CategoriesPage).findViewById(R.id.error_screen_retry_btn).performClick();
        // At least three, not ten: with no scrolling, only the first page loads.
        assertTrue(AppHost.waitFor(() -> CartStore.getInstance(app).getCategories().size() >= 3, 10000));
        assertEquals(View.GONE, menu.findViewById(R.id.error_CategoriesPage).getVisibility());
    }

    @Test
    public void olderTabbedFilterScreenWorksWhenStarted() throws Exception {
        // Started without extras; the tabs are brand, then others, with size at index 2.
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class).setup().get();
        AppHost.waitFor(() -> false, 300);
        android.support.v4.view.ViewPager pager = filter.findViewById(R.id.filter_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(app.getString(R.string.filter_tab_size), pager.getAdapter().getPageTitle(2));
        ListView brands = filter.findViewById(R.id.listView_filter);
        View row = brands.getAdapter().getView(0, null, brands);
        findCheckBox(row).performClick();
        // Checking the first brand shows a toast naming it with its product count.
        assertEquals("Aspen (11) selected", ShadowToast.getTextOfLatestToast());

        // a checked size stays with its row when the row's view is reused for another
        pager.setCurrentItem(2);
        AppHost.waitFor(() -> false, 200);
        ListView sizes = null;
        // Keeps the last SizeFilterFragment found. If none exists, sizes stays null and the next
        // line throws.
        for (android.support.v4.app.Fragment page : ((FilterActivity) filter).getSupportFragmentManager().getFragments()) {
            sizes = page instanceof com.normevo.store60.ui.SizeFilterFragment ? page.getView().findViewById(R.id.listView_filter) : sizes;
        }
        // Position 1's row is built fresh and checked by its own click.
        View size = sizes.getAdapter().getView(1, null, sizes);
        findCheckBox(size).performClick();
        assertTrue(findCheckBox(size).isChecked());
        // Reusing that view for position 5 must clear the check, and reusing it again for position
        // 1 must restore it. This shows the state is kept per position, not per view.
        assertFalse(findCheckBox(sizes.getAdapter().getView(5, size, sizes)).isChecked());
        assertTrue(findCheckBox(sizes.getAdapter().getView(1, size, sizes)).isChecked());
    }

    /**
     * A depth-first search that returns the first CheckBox in child order, or null if the tree has
     * none.
     */
    private static CheckBox findCheckBox(View view) {
        if (view instanceof CheckBox) {
            return (CheckBox) view;
        }
        // The instanceof test in the loop condition stops at once for leaf views.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            CheckBox found = findCheckBox(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
