/*
 * Opens Main through MainTabs as a logged-in consumer and checks the MyBonuses tab: its loyalty
 * rows, a refresh after a sale made through the test backend, a coupon row bound twice, a refresh
 * that fails, and the empty texts for a consumer with nothing yet. Each test starts from the
 * backend's reset seed.
 */
package com.dalravio.fragments;

import static org.junit.Assert.assertEquals;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravio.activities.Main;
import com.dalravio.authlibrary.models.networkResponse.GenericResponse;
import com.dalravio.authlibrary.network.RequestPayloadBuilder;
import com.dalravio.authlibrary.network.requests.NetworkRequester;
import com.dalravio.authlibrary.toolbox.AppPreferences;
import com.dalravio.testing.Server;
import com.dravalor.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyBonusesTest {

    private static final String ANNA = "+37120000001";

    @Before
    public void setUp() {
        Server.reset();
    }

    @Test
    public void goodiesShowEachUnitAndARefreshShowsASaleMadeThroughTheLibrary() throws Exception {
        // open returns only after both the history and the bonuses lists have loaded.
        Main main = MainTabs.open(ANNA, "anna12345");
        MyBonuses bonuses = MainTabs.tab(main, MyBonuses.class);
        // One row per loyalty: sticker programs show collected/needed, coupons their count, and
        // discounts a negative percentage.
        assertEquals(Arrays.asList("Tenth coffee free 7/9 Valid until: 2030-12-31", "Half-price cake x1 Valid until: 2030-12-31",
                "Regular guest -5% Valid until: 2030-12-31", "Reading hours 2/5 Valid until: 2030-12-31", "Members' discount -10% Valid until: 2030-12-31"),
                MainTabs.rows(bonuses));

        // At one sticker per 2.50, a 5.00 sale adds 2, taking the first program from 7/9 to 9/9.
        Server.sale("04A13CF0", "PAYMENTS", "5.00");
        // Logs the consumer in again so the refresh runs with the consumer's session.
        Server.login(ANNA, "", "anna12345");
        bonuses.onRefresh();
        Server.await(() -> MainTabs.rows(bonuses).get(0).equals("Tenth coffee free 9/9 Valid until: 2030-12-31"));
    }

    @Test
    public void aCouponRowBoundAgainKeepsOneSegmentPerCouponAndAFailedRefreshEnds() throws Exception {
        Main main = MainTabs.open(ANNA, "anna12345");
        MyBonuses bonuses = MainTabs.tab(main, MyBonuses.class);
        ListView list = (ListView) bonuses.getView().findViewById(R.id.list);
        // The same row view is bound twice, so segments must not pile up: a coupon with one unit
        // keeps exactly one child in its progress layout.
        View cake = list.getAdapter().getView(1, null, list);
        list.getAdapter().getView(1, cake, list);
        assertEquals(1, ((ViewGroup) cake.findViewById(R.id.progresslayout)).getChildCount());

        // A reply that is no JSON fails otherwise than by a lost connection.
        System.setProperty("dravalor.server", System.getProperty("dravalor.server") + "/img");
        bonuses.onRefresh();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) bonuses.getView().findViewById(R.id.swipe_container);
        // A failed refresh must still end: the spinner stops and MyBonuses.refreshPressed is
        // cleared.
        Server.await(() -> !swipe.isRefreshing() && !MyBonuses.refreshPressed);
    }

    @Test
    public void aConsumerWithNothingYetSeesTheEmptyTextsOnBothTabs() throws Exception {
        NetworkRequester requester = new NetworkRequester();
        // The operator registers a consumer with a password and no loyalties or transactions yet.
        Server.<GenericResponse>call(rc -> requester.doUserLoginRequest("cashier", "till2024", rc));
        AppPreferences.setUsername("cashier");
        Server.<GenericResponse>call(rc -> requester.doRegisterNewConsumer(new RequestPayloadBuilder().phone("+37120000009").newPassword("liga12345"), rc));

        Main main = MainTabs.open("+37120000009", "liga12345");
        TextView noGoodies = (TextView) MainTabs.tab(main, MyBonuses.class).getView().findViewById(R.id.empty);
        TextView noActivity = (TextView) MainTabs.tab(main, MyHistory.class).getView().findViewById(R.id.empty);
        // Text and visibility are joined so a single assertion covers both.
        assertEquals("No goodies " + View.VISIBLE, noGoodies.getText() + " " + noGoodies.getVisibility());
        assertEquals("No activity yet " + View.VISIBLE, noActivity.getText() + " " + noActivity.getVisibility());
    }
}
