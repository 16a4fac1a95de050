/*
 * Robolectric tests that drive Main, its wallet and find-shops pages and the shop page against the
 * test Server, which is reset before each test. Each test signs a consumer in through openMain,
 * reads views out of the fragment of a given type, and checks the screens the app asks to start
 * with started(). Shop pages opened through openShop are kept in the shared static PAGES list,
 * which tearDown pauses and empties after each test. The seeded consumer has joined two shops,
 * Morning Coffee (id 1) and another, and has not joined City Gym (id 3).
 */
package com.dalravio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dalravio.controllers.JSONBuilder;
import com.dalravio.fragments.DalravioShops;
import com.dalravio.fragments.MyBonuses;
import com.dalravio.fragments.MyWallet;
import com.dalravio.fragments.shopFragments.ShopsHistory;
import com.dalravio.listeners.WebResponseCallback;
import com.dalravio.testing.Server;
import com.dravalor.R;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /** Shop pages opened by a test; paused after it, as leaving them would, so that their map leaves the event bus. */
    private static final List<ActivityController<ShopPage>> PAGES = new ArrayList<>();

    @Before
    public void setUp() {
        // Each test starts from a reset server, so a shop joined or left by one test is back in
        // its seeded state for the next.
        Server.reset();
    }

    @After
    public void tearDown() {
        closeShops();
    }

    /**
     * Pauses every recorded shop page in the order it was opened, then clears the list so that a
     * later call does not pause the same controllers again.
     */
    static void closeShops() {
        for (ActivityController<ShopPage> page : PAGES) {
            page.pause();
        }
        PAGES.clear();
    }

    static ShopPage openShop(Intent intent) {
        // setup() takes the page through create, start and resume, and the controller is recorded
        // before the activity is returned so that tearDown can pause it.
        PAGES.add(Robolectric.buildActivity(ShopPage.class, intent).setup());
        return PAGES.get(PAGES.size() - 1).get();
    }

    /** Signs the consumer in and opens Main as Login does, once its wallet has loaded. */
    static Main openMain(String phone, String password, Intent intent) {
        Server.login(phone, "", password);
        Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
        // The wallet's empty message showing the no-plastic-cards text is the sign that its load
        // has ended; MyWallet.emptymessage is a static field, so it reads whichever wallet was
        // created last.
        Server.await(() -> MyWallet.emptymessage.getText().toString().equals(main.getString(R.string.no_dalravio_plastic_cards)));
        return main;
    }

    /** A view of the page of the given type (the pages share their ids). */
    static View view(FragmentActivity screen, Class<? extends Fragment> type, int id) {
        // Returns the first fragment of the type that has a view; fragments without one are
        // skipped, and because the pages share ids, a lookup on the activity could find the same
        // id on the wrong page.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView().findViewById(id);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static ListView list(FragmentActivity screen, Class<? extends Fragment> type) {
        return (ListView) view(screen, type, R.id.list);
    }

    static String text(View view, int id) {
        // An id of 0 means the view is itself the TextView, which is how text(Activity, id) passes
        // on a view it has already found.
        return ((TextView) (id == 0 ? view : view.findViewById(id))).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.findViewById(id), 0);
    }

    /** The next screen the app started of this type, skipping others. */
    static Intent started(Class<?> type) {
        Intent next;
        // getNextStartedActivity removes each intent from the queue, so intents of other types are
        // dropped for good, and a later call for one of them will not find it; an empty queue
        // gives null and fails the test.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    @Test
    public void homeTabsDriveTheAddButtonTheSyncItemAndTheBadge() {
        // The "page" extra "plastic" opens the pager on item 1, the tab that shows the sync item
        // and the add button and hides the badge.
        Main main = openMain("+37120000001", "anna12345", new Intent().putExtra("page", "plastic"));
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        View add = main.findViewById(R.id.addcard);
        TextView badge = (TextView) main.findViewById(R.id.notOwnedShopCount);
        assertEquals(1, pager.getCurrentItem());
        // The sync item's visibility is polled rather than asserted at once; on tab 0 it is
        // already hidden after the wait on tab 2, so a direct check is enough.
        Server.await(() -> main.menu_sync.isVisible());
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals(View.INVISIBLE, badge.getVisibility());

        pager.setCurrentItem(2);
        Server.await(() -> !main.menu_sync.isVisible());
        assertEquals(View.INVISIBLE, add.getVisibility());

        pager.setCurrentItem(0);
        assertFalse(main.menu_sync.isVisible());
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge counts the one shop the consumer has not joined, the same single shop the
        // find-shops test below lists.
        assertEquals("1", badge.getText().toString());

        main.findViewById(R.id.QRcode).performClick();
        started(MyQR.class);
    }

    @Test
    public void walletListsTheJoinedShopsRefreshesAndOpensOne() throws Exception {
        Main main = openMain("+37120000001", "anna12345", new Intent());
        ListView wallet = list(main, MyWallet.class);
        // The seeded wallet holds two joined shops; row 0 is Morning Coffee, with 1 coupon and 7
        // of 9 stickers.
        assertEquals(2, wallet.getAdapter().getCount());
        View row = wallet.getAdapter().getView(0, null, wallet);
        assertEquals("Morning Coffee", text(row, R.id.title));
        assertEquals("1", text(row, R.id.coupons));
        assertEquals("7 / 9", text(row, R.id.stickers));

        // City Gym joined elsewhere: a pull to refresh brings it in.
        link("add", "3");
        // onRefresh is called on the wallet fragment directly, in place of a swipe gesture.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyWallet) {
                ((MyWallet) fragment).onRefresh();
            }
        }
        // The refresh answers asynchronously; the newly joined shop appears as row 2, after the
        // two seeded ones.
        Server.await(() -> wallet.getAdapter().getCount() == 3);
        assertEquals("City Gym", text(wallet.getAdapter().getView(2, null, wallet), R.id.title));

        wallet.performItemClick(null, 0, 0);
        Intent shop = started(ShopPage.class);
        assertEquals("1", shop.getStringExtra("SHOP_ID"));
        // The shop page gets SHOP_ID and IS_CLIENT as strings, "true" here because the shop is in
        // the wallet.
        assertEquals("true", shop.getStringExtra("IS_CLIENT"));
        assertEquals("Morning Coffee", shop.getStringExtra("SHOP_TITLE"));
    }

    /** Joins (add) or leaves (delete) the shop for the signed-in consumer, as the shop page does. */
    private static void link(String operation, String shop) throws Exception {
        // Only onData sets the flag; onError leaves it false, so the await below ends only on a
        // successful link.
        AtomicBoolean done = new AtomicBoolean();
        // The operation ("add" or "delete") and the shop id are passed with the
        // "link_consumer_with_shop" action.
        new JSONBuilder().editClient(operation, "link_consumer_with_shop", shop, null, new WebResponseCallback() {
            @Override
            public void onData(JSONObject data) {
                done.set(true);
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
        Server.await(done::get);
    }

    @Test
    public void aWalletOpenedAgainShowsTheNewShopsAndARowOpensTheShopItShows() throws Exception {
        // The first Main only signs in and waits for the wallet; the second is built without
        // extras after the join, so its first load already brings 3 shops.
        openMain("+37120000001", "anna12345", new Intent());
        link("add", "3");
        Main again = Robolectric.buildActivity(Main.class).setup().get();
        ListView wallet = list(again, MyWallet.class);
        Server.await(() -> wallet.getAdapter().getCount() == 3);

        // Morning Coffee left elsewhere; the find-shops refresh brings the new list, the wallet still shows it.
        link("delete", "1");
        again.findViewById(R.id.addcard).performClick();
        ShopsAndCards find = Robolectric.buildActivity(ShopsAndCards.class, started(ShopsAndCards.class)).setup().get();
        for (Fragment fragment : find.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DalravioShops) {
                ((DalravioShops) fragment).onRefresh();
            }
        }
        // The static refreshPressed flag being cleared marks the end of the find-shops refresh;
        // the wallet in again is not refreshed, so its row 0 still opens shop 1 although the shop
        // was left.
        Server.await(() -> !DalravioShops.refreshPressed);
        wallet.performItemClick(null, 0, 0);
        assertEquals("1", started(ShopPage.class).getStringExtra("SHOP_ID"));
    }

    @Test
    public void aRefreshThatFailsOtherThanByALostConnectionEndsOnTheWalletAndFindShops() throws Exception {
        Main main = openMain("+37120000001", "anna12345", new Intent());
        main.findViewById(R.id.addcard).performClick();
        ShopsAndCards find = Robolectric.buildActivity(ShopsAndCards.class, started(ShopsAndCards.class)).setup().get();
        // The base address is kept so that each reply path is appended to it, not to the previous
        // one.
        String server = System.getProperty("dravalor.server");
        // A reply that is no JSON, and one without data.
        for (String reply : new String[]{"/img", "/none"}) {
            System.setProperty("dravalor.server", server + reply);
            // Each failing reply is sent to the refresh of both screens; the wait needs the
            // spinner stopped and both static flags cleared, so a refresh that never ends keeps
            // the test waiting.
            for (FragmentActivity screen : new FragmentActivity[]{main, find}) {
                for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof MyWallet || fragment instanceof DalravioShops) {
                        ((SwipeRefreshLayout.OnRefreshListener) fragment).onRefresh();
                        SwipeRefreshLayout swipe = (SwipeRefreshLayout) fragment.getView().findViewById(R.id.swipe_container);
                        Server.await(() -> !swipe.isRefreshing() && !MyWallet.refreshPressed && !DalravioShops.refreshPressed);
                    }
                }
            }
        }
    }

    @Test
    public void leavingMainWhileItsLoadsWaitEndsThemWithoutACrashWhenTheConnectionIsLost() throws Exception {
        Server.login("+37120000001", "", "anna12345");
        // Port 0 gives a free loopback port. The socket never accepts, so connections wait in its
        // backlog of 50 and get no reply. Main goes through its whole lifecycle to destroy while
        // its loads are still pending, and closing the socket at the end of the try drops those
        // connections.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty("dravalor.server", "http://127.0.0.1:" + silent.getLocalPort() + "/api");
            Robolectric.buildActivity(Main.class).setup().pause().stop().destroy();
        }
        // The loads are shown to have ended after the activity was gone: the bonuses page shows
        // its empty text and the plastic-card sync has written to its log tag.
        Server.await(() -> MyBonuses.emptyMessage.getText().toString().equals("No goodies")
                && !ShadowLog.getLogsForTag("Dalravio-sync-plasticcard").isEmpty());
    }

    @Test
    public void findShopsListsTheShopsNotJoinedAndOpensOneAsNotAClient() {
        Main main = openMain("+37120000001", "anna12345", new Intent());
        main.findViewById(R.id.addcard).performClick();
        ShopsAndCards find = Robolectric.buildActivity(ShopsAndCards.class, started(ShopsAndCards.class)).setup().get();
        ListView shops = list(find, DalravioShops.class);
        // Find-shops lists only the one shop the consumer has not joined, and opening it passes
        // IS_CLIENT "false".
        assertEquals(1, shops.getAdapter().getCount());
        assertEquals("City Gym", text(shops.getAdapter().getView(0, null, shops), R.id.title));

        shops.performItemClick(null, 0, 0);
        Intent shop = started(ShopPage.class);
        assertEquals("3", shop.getStringExtra("SHOP_ID"));
        assertEquals("false", shop.getStringExtra("IS_CLIENT"));

        find.findViewById(R.id.QRcode).performClick();
        started(MyQR.class);
    }

    @Test
    public void aRefusedSessionOnTheShopPageGoesBackToLogin() {
        openMain("+37120000001", "anna12345", new Intent());
        // The server is reset after the sign-in, so the shop page's requests carry a session the
        // server refuses.
        Server.reset();
        Intent intent = new Intent().putExtra("SHOP_ID", "1").putExtra("IS_CLIENT", "true").putExtra("SHOP_TITLE", "Morning Coffee");
        ShopPage page = openShop(intent);
        // The page is first allowed to build all five of its fragments; the history page's empty
        // text then marks the end of its load, after which Login must have been started.
        Server.await(() -> page.getSupportFragmentManager().getFragments().size() == 5);
        Server.await(() -> text(view(page, ShopsHistory.class, R.id.empty), 0).equals(page.getString(R.string.no_activity)));
        started(Login.class);
    }
}
