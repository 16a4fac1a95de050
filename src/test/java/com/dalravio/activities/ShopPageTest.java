/*
 * Robolectric tests of the shop page, run against the test Server, using MainTest's helpers to
 * find lists, views and texts and to read started intents. openPage waits until the page holds
 * five fragments, and fragment then finds the contact-info, outlet, deals, history and map tabs by
 * class. Joining and leaving a shop are checked against the Backend's subscriptions and against
 * the wallet list in Main. Several tests point the server address at one the tests expect to fail,
 * to cover the error paths. The tests read ShopPage's static viewPager and menu fields directly,
 * and tearDown calls MainTest.closeShops after every test.
 */
package com.dalravio.activities;

import static com.dalravio.activities.MainTest.list;
import static com.dalravio.activities.MainTest.openMain;
import static com.dalravio.activities.MainTest.started;
import static com.dalravio.activities.MainTest.text;
import static com.dalravio.activities.MainTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dalravio.backend.Backend;
import com.dalravio.fragments.DalravioShops;
import com.dalravio.fragments.MyWallet;
import com.dalravio.fragments.shopFragments.ShopsAdditionalContactInfo;
import com.dalravio.fragments.shopFragments.ShopsAllSpecialDeals;
import com.dalravio.fragments.shopFragments.ShopsGoogleMaps;
import com.dalravio.fragments.shopFragments.ShopsHistory;
import com.dalravio.fragments.shopFragments.ShopsList;
import com.dalravio.models.MyBonusesItem;
import com.dalravio.models.MyHistoryTransaction;
import com.dalravio.testing.Server;
import com.dravalor.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShopPageTest {

    /**
     * Result of Server.reset; the join test asks it about subscriptions and the pull test restores
     * the server address from it.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Server.reset();
    }

    @After
    public void tearDown() {
        MainTest.closeShops();
    }

    /** Opens the shop page as a wallet or find-shops row does, once its five tabs are there. */
    private static ShopPage openPage(Intent intent) {
        ShopPage page = MainTest.openShop(intent);
        // The tab fragments arrive after setup, so lookups by class could find nothing without
        // this wait for all five.
        Server.await(() -> page.getSupportFragmentManager().getFragments().size() == 5);
        return page;
    }

    private static Fragment fragment(ShopPage page, Class<? extends Fragment> type) {
        // Takes the first fragment of that class; get() throws if none is attached, which fails
        // the test at once.
        return page.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
    }

    private static GoogleMap map(ShopPage page) {
        // The map is in a SupportMapFragment nested in the map tab's child manager; getMap returns
        // it directly instead of through a callback.
        return ((SupportMapFragment) fragment(page, ShopsGoogleMaps.class).getChildFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /**
     * IS_CLIENT is passed as the string "true" or "false"; with "false" the page shows the join
     * button and hides remove, as the join test checks.
     */
    private static Intent shop(String id, String isClient) {
        return new Intent().putExtra("SHOP_ID", id).putExtra("IS_CLIENT", isClient).putExtra("SHOP_TITLE", "");
    }

    @Test
    public void shopPageShowsInfoOutletsGoodiesActivitiesAndMap() {
        Server.login("+37120000001", "", "anna12345");
        ShopPage page = openPage(shop("1", "true"));
        ListView outlets = list(page, ShopsList.class);
        ListView goodies = list(page, ShopsAllSpecialDeals.class);
        GoogleMap map = ((SupportMapFragment) page.getSupportFragmentManager().getFragments().stream()
                .filter(ShopsGoogleMaps.class::isInstance).findFirst().get()
                .getChildFragmentManager().findFragmentById(R.id.map)).getMap();
        // Outlets, deals and history load separately, so one wait covers all three, with history
        // counted as loaded once its empty view shows the no_activity text.
        Server.await(() -> outlets.getAdapter().getCount() == 2 && goodies.getAdapter().getCount() == 3
                && text(view(page, ShopsHistory.class, R.id.empty), 0).equals(page.getString(R.string.no_activity)));

        // The root of the logo view is the whole contact-info tab, so all its fields can be looked
        // up from it.
        View info = view(page, ShopsAdditionalContactInfo.class, R.id.logo).getRootView();
        assertEquals("+37167000001", text(info, R.id.phone));
        assertEquals("hello@coffee.example", text(info, R.id.email));
        assertEquals("Kalku iela 10, Riga, Latvia", text(info, R.id.adress));
        assertEquals("http://coffee.example", text(info, R.id.link));
        // Two social buttons show and the third is gone for this shop, and the add button is gone
        // because IS_CLIENT is "true".
        assertEquals(View.VISIBLE, info.findViewById(R.id.tweeter).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.facebook).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.draugiem).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.add).getVisibility());
        assertEquals("Tenth coffee free", text(info, R.id.title));

        assertEquals("Central Station", text(outlets.getAdapter().getView(1, null, outlets), R.id.title));

        // Position 1 is the second deal; clicking it starts LoyaltyPage with that deal as a
        // serializable extra.
        goodies.performItemClick(null, 1, 0);
        MyBonusesItem goodie = (MyBonusesItem) started(LoyaltyPage.class).getSerializableExtra("dalravio_goodie");
        assertEquals("Half-price cake", goodie.getTitle());

        // rowItems is a static list on ShopsHistory; the three rows that have a client title must
        // all name this shop, while rows without one are left out.
        List<MyHistoryTransaction> activities = ShopsHistory.rowItems;
        assertEquals(3, activities.stream().filter(row -> row.getClient_title() != null).count());
        assertTrue(activities.stream().allMatch(row -> row.getClient_title() == null || row.getClient_title().equals("Morning Coffee")));

        assertEquals(2, map.getMarkers().size());
        assertEquals("Old Town", map.getMarkers().get(0).getTitle());
        // The map's back button moves the pager to page index 3.
        view(page, ShopsGoogleMaps.class, R.id.backButton).performClick();
        assertEquals(3, ShopPage.viewPager.getCurrentItem());
    }

    @Test
    public void theMapKeepsWhereTheUserMovedItAndCentresASingleOutlet() {
        Server.login("+37120000001", "", "anna12345");
        ShopPage page = openPage(shop("1", "true"));
        GoogleMap map = map(page);
        // Waits for the camera target as well as both markers, since the map is positioned only
        // after the outlets load.
        Server.await(() -> map.getMarkers().size() == 2 && map.getCameraTarget() != null);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(57.0, 24.0), 12));
        // requestLayout followed by an await that is true at once gives the map tab a layout pass,
        // after which the camera must still be at the latitude the test moved it to.
        view(page, ShopsGoogleMaps.class, R.id.backButton).requestLayout();
        Server.await(() -> true);
        assertEquals(57.0, map.getCameraTarget().latitude, 0);

        // Book Nook has one outlet; its card here has no location of its own.
        MainTest.closeShops();
        // Only create runs at first, so the loaded card can be changed before the map is drawn;
        // the rest of the lifecycle is then run by hand.
        ActivityController<ShopPage> opened = Robolectric.buildActivity(ShopPage.class, shop("2", "true")).create();
        Server.await(() -> opened.get().getCard() != null && opened.get().getCard().getId().equals("2"));
        // With the card's coordinates set to the string "null", the camera must centre on the
        // single outlet, at the coordinates checked below.
        opened.get().getCard().setLatitude("null");
        opened.get().getCard().setLangitude("null");
        ShopPage book = opened.start().postCreate(null).resume().visible().get();
        Server.await(() -> book.getSupportFragmentManager().getFragments().size() == 5);
        GoogleMap single = map(book);
        Server.await(() -> single.getCameraTarget() != null);
        assertEquals(56.9570, single.getCameraTarget().latitude, 0);
        assertEquals(24.1190, single.getCameraTarget().longitude, 0);
        opened.pause();
    }

    @Test
    public void joiningAShopNeedsTheTermsAgreedAndMovesItIntoTheWallet() {
        // Main is opened first so that its wallet list and its count of shops not owned can be
        // checked after the join.
        Main main = openMain("+37120000001", "anna12345", new Intent());
        main.findViewById(R.id.addcard).performClick();
        // The find-shops screen is built from the intent Main started, so its list can be checked
        // once the shop is joined.
        ShopsAndCards find = Robolectric.buildActivity(ShopsAndCards.class, started(ShopsAndCards.class)).setup().get();
        ShopPage page = openPage(shop("3", "false"));
        View info = view(page, ShopsAdditionalContactInfo.class, R.id.logo).getRootView();
        // For a shop not joined, the social row, view2 and the remove menu item are hidden.
        assertEquals(View.GONE, info.findViewById(R.id.social_layout).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.view2).getVisibility());
        assertFalse(ShopPage.menu.findItem(R.id.menu_remove).isVisible());

        // OK is enabled only while agree is ticked, and each click toggles it: three clicks leave
        // it ticked, then subscribe is ticked before OK.
        info.findViewById(R.id.add).performClick();
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        Button ok = terms.getButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(ok.isEnabled());
        terms.findViewById(R.id.agree).performClick();
        assertTrue(ok.isEnabled());
        terms.findViewById(R.id.agree).performClick();
        assertFalse(ok.isEnabled());
        terms.findViewById(R.id.agree).performClick();
        terms.findViewById(R.id.subscribe).performClick();
        ok.performClick();

        ListView wallet = list(main, MyWallet.class);
        // The wallet growing to three rows marks the join as done; after it, add hides, remove
        // shows, and the backend reports a subscription for "1" and "3". The find-shops list is
        // then empty and shows its empty view.
        Server.await(() -> wallet.getAdapter().getCount() == 3);
        assertEquals(View.GONE, info.findViewById(R.id.add).getVisibility());
        assertTrue(ShopPage.menu.findItem(R.id.menu_remove).isVisible());
        assertTrue(backend.subscribed("1", "3"));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.notOwnedShopCount).getVisibility());
        assertEquals(0, list(find, DalravioShops.class).getAdapter().getCount());
        assertEquals(View.VISIBLE, view(find, DalravioShops.class, R.id.empty).getVisibility());
    }

    @Test
    public void aJoinThatCannotBeSentLeavesTheShopUnjoined() {
        Server.login("+37120000001", "", "anna12345");
        ShopPage page = openPage(shop("3", "false"));
        view(page, ShopsAdditionalContactInfo.class, R.id.add).performClick();
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        terms.findViewById(R.id.agree).performClick();
        // The address is switched only after the page has loaded, so only the join request fails.
        System.setProperty("dravalor.server", "http://127.0.0.1:1/api");
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A different latest dialog means the failure has been reported; rebuilding the menu then
        // shows whether the joined state changed, and it must not have.
        Server.await(() -> ShadowAlertDialog.getLatestAlertDialog() != terms);
        page.invalidateOptionsMenu();
        Server.await(() -> true);
        assertFalse(ShopPage.menu.findItem(R.id.menu_remove).isVisible());
        assertEquals(View.VISIBLE, view(page, ShopsAdditionalContactInfo.class, R.id.add).getVisibility());
    }

    @Test
    public void aLeaveThatCannotBeSentKeepsTheShop() {
        // This consumer has shop 1 joined, so remove shows once the page has loaded.
        Server.login("+37120000002", "", "janis12345");
        ShopPage page = openPage(shop("1", "true"));
        Server.await(() -> ShopPage.menu.findItem(R.id.menu_remove).isVisible());
        shadowOf(page).clickMenuItem(R.id.menu_remove);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        System.setProperty("dravalor.server", "http://127.0.0.1:1/api");
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Server.await(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        page.invalidateOptionsMenu();
        Server.await(() -> true);
        assertTrue(ShopPage.menu.findItem(R.id.menu_remove).isVisible());
    }

    @Test
    public void leavingTheOnlyShopEmptiesTheWallet() {
        // This consumer's wallet holds one shop, so leaving it must empty the list and show the
        // no_dalravio_plastic_cards text.
        Main main = openMain("+37120000002", "janis12345", new Intent());
        ListView wallet = list(main, MyWallet.class);
        wallet.performItemClick(null, 0, 0);
        ShopPage page = openPage(started(ShopPage.class));
        View info = view(page, ShopsAdditionalContactInfo.class, R.id.logo).getRootView();
        assertTrue(ShopPage.menu.findItem(R.id.menu_remove).isVisible());

        shadowOf(page).clickMenuItem(R.id.menu_remove);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The add button coming back marks the leave as done; the wallet list then updates on its
        // own and is awaited separately.
        Server.await(() -> info.findViewById(R.id.add).getVisibility() == View.VISIBLE);
        assertFalse(ShopPage.menu.findItem(R.id.menu_remove).isVisible());
        Server.await(() -> wallet.getAdapter().getCount() == 0);
        View empty = view(main, MyWallet.class, R.id.empty);
        assertEquals(main.getString(R.string.no_dalravio_plastic_cards), text(empty, 0));
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void leavingThePageBeforeTheAnswerStillLeavesTheShop() {
        Main main = openMain("+37120000002", "janis12345", new Intent());
        list(main, MyWallet.class).performItemClick(null, 0, 0);
        ActivityController<ShopPage> page = Robolectric.buildActivity(ShopPage.class, started(ShopPage.class)).setup();
        Server.await(() -> ShopPage.menu.findItem(R.id.menu_remove).isVisible());
        shadowOf(page.get()).clickMenuItem(R.id.menu_remove);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The page is destroyed right after confirming, and the wallet must still empty, so the
        // leave goes through without the page being alive.
        page.pause().stop().destroy();
        Server.await(() -> list(main, MyWallet.class).getAdapter().getCount() == 0);
    }

    @Test
    public void theShopsActivitiesLoadTheirNextPageAtTheEnd() {
        // Twenty sales of 1.00 push the shop's history past its first page, so the first load
        // gives more than 20 rows and more remain.
        Server.sale("04A13CF0", "PAYMENTS", java.util.Collections.nCopies(20, "1.00").toArray(new String[0]));
        Server.login("+37120000001", "", "anna12345");
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ShopPage page = openPage(shop("1", "true"));
        ListView history = list(page, ShopsHistory.class);
        // The history adapter wraps another adapter to add header or footer views; the wrapped one
        // counts only the rows.
        ListAdapter rows = ((HeaderViewListAdapter) history.getAdapter()).getWrappedAdapter();
        Server.await(() -> rows.getCount() > 20);
        int firstPage = rows.getCount();

        // Selecting the last position brings the list to its end, which loads the next page; the
        // last row must then carry the created time checked below.
        history.setSelection(history.getAdapter().getCount() - 1);
        Server.await(() -> rows.getCount() > firstPage);
        MyHistoryTransaction last = (MyHistoryTransaction) rows.getItem(rows.getCount() - 1);
        assertEquals("2024-03-01 08:15:00", last.getCreated());
    }

    @Test
    public void aPullThatFailsStopsTheSpinnerAndCanBeMadeAgain() {
        Server.login("+37120000001", "", "anna12345");
        ShopPage page = openPage(shop("1", "true"));
        Server.await(() -> text(view(page, ShopsHistory.class, R.id.empty), 0).equals(page.getString(R.string.no_activity)));
        List<Class<? extends Fragment>> tabs = Arrays.asList(ShopsList.class, ShopsAllSpecialDeals.class, ShopsHistory.class);
        System.setProperty("dravalor.server", "http://127.0.0.1:1/api");
        // Each tab is its own OnRefreshListener, so calling onRefresh acts as a pull; with the
        // server unreachable every spinner must still stop.
        tabs.forEach(tab -> ((SwipeRefreshLayout.OnRefreshListener) fragment(page, tab)).onRefresh());
        Server.await(() -> tabs.stream().noneMatch(tab -> swipe(page, tab).isRefreshing()));

        // With the real address back, the same pulls show their spinners at once and stop them
        // once the data returns.
        System.setProperty("dravalor.server", backend.url());
        tabs.forEach(tab -> ((SwipeRefreshLayout.OnRefreshListener) fragment(page, tab)).onRefresh());
        assertTrue(tabs.stream().allMatch(tab -> swipe(page, tab).isRefreshing()));
        Server.await(() -> tabs.stream().noneMatch(tab -> swipe(page, tab).isRefreshing()));
        assertEquals(2, list(page, ShopsList.class).getAdapter().getCount());
    }

    private static SwipeRefreshLayout swipe(ShopPage page, Class<? extends Fragment> tab) {
        return (SwipeRefreshLayout) view(page, tab, R.id.swipe_container);
    }

    @Test
    public void notesOpenWithTheConsumersNotesForTheShopOrNoNotes() {
        ShopsNotes screen = notes("+37120000001", "anna12345", "Prefers oat milk.");
        assertEquals("Prefers oat milk.", text(screen.findViewById(R.id.notes_text), 0));
        assertEquals("http://coffee.example", text(screen.findViewById(R.id.link), 0));
        // Without notes, the server sends null, and the layout's own text stays.
        screen = notes("+37120000002", "janis12345", "null");
        assertEquals("No notes", text(screen.findViewById(R.id.notes_text), 0));
    }

    /** The consumer's notes screen for Morning Coffee, once the page has the notes given. */
    private static ShopsNotes notes(String phone, String password, String loaded) {
        Server.login(phone, "", password);
        ShopPage page = openPage(shop("1", "true"));
        // A one-element array so the lambda can store the intent it finds.
        Intent[] notes = new Intent[1];
        // Each menu click starts a ShopsNotes intent with the notes the page has at that moment,
        // so the click is repeated until the extra equals the expected text.
        Server.await(() -> {
            shadowOf(page).clickMenuItem(R.id.menu_notes);
            notes[0] = started(ShopsNotes.class);
            return loaded.equals(notes[0].getStringExtra("notes"));
        });
        return Robolectric.buildActivity(ShopsNotes.class, notes[0]).setup().get();
    }

    @Test
    public void shopInfoThatCannotBeHadShowsNetworkErrorAndClosesThePage() {
        Server.login("+37120000001", "", "anna12345");
        System.setProperty("dravalor.server", "http://127.0.0.1:1/api");
        // openShop is called directly because openPage would wait for five fragments.
        ShopPage page = MainTest.openShop(shop("1", "true"));
        Server.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(page.getString(R.string.Network_error), shadowOf(dialog).getMessage().toString());
        // The page stays open while the error dialog shows and finishes only after its neutral
        // button is pressed.
        assertFalse(page.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Server.await(page::isFinishing);
    }
}
