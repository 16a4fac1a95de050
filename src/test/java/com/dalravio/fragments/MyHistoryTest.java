/*
 * Opens Main as a consumer and checks the MyHistory tab: rows under day headers, newest first,
 * each type's amount with earned and spent loyalties, paging on scroll, a locale that writes a
 * true minus sign, reuse of cached rows, handling of failed pages and refreshes, and logout on a
 * refused session. Expected rows are regular expressions, since the times of sales made during a
 * test and today's header dates depend on the clock.
 */
package com.dalravio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.dalravio.activities.Login;
import com.dalravio.activities.Main;
import com.dalravio.authlibrary.models.networkResponse.GenericResponse;
import com.dalravio.authlibrary.network.requests.NetworkRequester;
import com.dalravio.models.MyHistoryTransaction;
import com.dalravio.models.User;
import com.dalravio.authlibrary.toolbox.AppPreferences;
import com.dalravio.testing.Server;
import com.dravalor.R;

import java.text.SimpleDateFormat;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyHistoryTest {

    private static final String ANNA = "+37120000001";
    private static final String ANNAS_CARD = "04A13CF0";
    /**
     * Matches the time of a sale made during the test.
     */
    private static final String NOW = "\\d\\d:\\d\\d:\\d\\d";

    @Before
    public void setUp() {
        Server.reset();
    }

    /** The date a header shows for the given number of days before today. */
    private static String daysAgo(int days) {
        // Shifts the local calendar back by the given days and formats it the way the headers
        // write dates.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("dd-MM-yyyy").format(day.getTime());
    }

    private static void assertRows(List<String> expected, List<String> rows) {
        // Checks the size first, with the actual rows as the message, then matches each row in
        // order; a literal + must therefore be escaped.
        assertEquals(rows.toString(), expected.size(), rows.size());
        for (int i = 0; i < rows.size(); i++) {
            assertTrue(rows.get(i) + " is not " + expected.get(i), rows.get(i).matches(expected.get(i)));
        }
    }

    @Test
    public void historyShowsTheTransactionsNewestFirstUnderDayHeadersAndARefreshAddsASaleMadeThroughTheLibrary() throws Exception {
        Main main = MainTabs.open("+37120000002", "janis12345");
        MyHistory history = MainTabs.tab(main, MyHistory.class);
        // Seeded history of consumer 2: one header per day, followed by that day's transactions.
        List<String> seeded = Arrays.asList("Yesterday " + daysAgo(1), "Morning Coffee 18:20:00 0 0 0 1.80 €",
                "Saturday 09-03-2024", "Morning Coffee 12:00:00 0 \\+3 0 7.50 €");
        assertRows(seeded, MainTabs.rows(history));

        Server.sale("04B22D11", "PAYMENTS", "5.00");
        Server.login("+37120000002", "", "janis12345");
        history.onRefresh();
        // A new header and the sale's row take the four seeded rows to 4 + 2 = 6.
        Server.await(() -> MainTabs.rows(history).size() == 6);
        assertRows(Arrays.asList("Today " + daysAgo(0), "Morning Coffee " + NOW + " 0 \\+2 0 5.00 €"), MainTabs.rows(history).subList(0, 2));
        assertRows(seeded, MainTabs.rows(history).subList(2, 6));
    }

    @Test
    public void eachTransactionTypeShowsItsAmountAndTheEarnedCouponsAndStickers() throws Exception {
        // Sales are made before opening so that the first load already includes them.
        Server.sale(ANNAS_CARD, "CHECK-IN", "1");
        Server.sale(ANNAS_CARD, "POINTS", "15");
        Main main = MainTabs.open(ANNA, "anna12345");
        MyHistory history = MainTabs.tab(main, MyHistory.class);
        assertRows(Arrays.asList("Today " + daysAgo(0), "Morning Coffee " + NOW + " 0 0 0 15 POINTS", "Morning Coffee " + NOW + " 0 0 0",
                "Saturday 09-03-2024", "Morning Coffee 08:30:00 0 \\+2 0 5.00 €",
                "Friday 08-03-2024", "Morning Coffee 09:05:00 \\+1 \\+9 \\+9 -9 0 24.00 €",
                "Monday 04-03-2024", "Book Nook 17:40:00 0 \\+2 0 02:00:00",
                "Friday 01-03-2024", "Morning Coffee 08:15:00 0 \\+5 0 12.50 €"), MainTabs.rows(history));
        ListView list = (ListView) history.getView().findViewById(R.id.list);
        // Row 2 is the check-in, and it shows its check-in marker.
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.checkIN).getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        // 17 one-euro payments make the history too long for a single page.
        Server.sale(ANNAS_CARD, "PAYMENTS", Collections.nCopies(17, "1.00").toArray(new String[0]));
        Main main = MainTabs.open(ANNA, "anna12345");
        MyHistory history = MainTabs.tab(main, MyHistory.class);
        assertEquals(24, MainTabs.rows(history).size());

        ListView list = (ListView) history.getView().findViewById(R.id.list);
        // Scrolling to the last item requests the next page, which adds the oldest day's header
        // and its sale, so 24 + 2 = 26.
        list.setSelection(list.getCount() - 1);
        Server.await(() -> MainTabs.rows(history).size() == 26);
        assertEquals(Arrays.asList("Friday 01-03-2024", "Morning Coffee 08:15:00 0 +5 0 12.50 €"), MainTabs.rows(history).subList(24, 26));
    }

    @Test
    public void inALocaleWritingAMinusSignSpentStickersShowAsNegative() throws Exception {
        Server.sale(ANNAS_CARD, "CHECK-IN", "1");
        // Spends one sticker of program 101, so a row shows a spent count.
        Server.<GenericResponse>call(rc -> new NetworkRequester().doSendLoyalties(1, "101", "1000", "1", rc));
        Locale locale = Locale.getDefault();
        // The sv locale's number format writes the minus as U+2212, and the rows must keep it.
        Locale.setDefault(new Locale("sv"));
        try {
            List<String> rows = MainTabs.rows(MainTabs.tab(MainTabs.open(ANNA, "anna12345"), MyHistory.class));
            assertRows(Arrays.asList("Morning Coffee " + NOW + " 0 \u22121 0"), rows.subList(1, 2));
            assertRows(Arrays.asList("Morning Coffee 09:05:00 \\+1 \\+9 \\+9 \u22129 0 24.00 €"), rows.subList(5, 6));
        } finally {
            // Restores the default locale so that later tests are unaffected.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void historyOpenedAgainShowsTheCachedRowsOnceAndKeepsThem() throws Exception {
        MainTabs.open(ANNA, "anna12345");
        // Keeping the cached list lets the wait detect when the second Main replaces it.
        List<MyHistoryTransaction> cached = User.getInstance().getMyHistoryRowItems();
        Main again = Robolectric.buildActivity(Main.class).setup().get();
        Server.await(() -> User.getInstance().getMyHistoryRowItems() != cached);
        // Eight rows both on screen and in the cache: the reload replaced the cached rows rather
        // than appending to them.
        assertEquals(8, MainTabs.rows(MainTabs.tab(again, MyHistory.class)).size());
        assertEquals(8, User.getInstance().getMyHistoryRowItems().size());
    }

    @Test
    public void aFailedPageHidesTheFooterAndAFailedRefreshEnds() throws Exception {
        Server.sale(ANNAS_CARD, "PAYMENTS", Collections.nCopies(17, "1.00").toArray(new String[0]));
        MyHistory history = MainTabs.tab(MainTabs.open(ANNA, "anna12345"), MyHistory.class);
        ListView list = (ListView) history.getView().findViewById(R.id.list);
        String server = System.getProperty("dravalor.server");
        // Connections to this socket are queued but never answered, so the page request stays open
        // while the loading footer shows. Closing the socket makes the request fail.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty("dravalor.server", "http://127.0.0.1:" + silent.getLocalPort() + "/api");
            list.setSelection(list.getCount() - 1);
            Server.await(() -> footerShown(list));
        }
        // Once the request has failed, the footer is hidden again.
        Server.await(() -> !footerShown(list));

        // A reply that is no JSON, and one without data, fail otherwise than by a lost connection.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) history.getView().findViewById(R.id.swipe_container);
        // Each path returns a reply that fails in a different way, and each refresh must still
        // stop the spinner.
        for (String reply : new String[]{"/img", "/none"}) {
            System.setProperty("dravalor.server", server + reply);
            history.onRefresh();
            Server.await(() -> !swipe.isRefreshing());
        }
        System.setProperty("dravalor.server", server);
        // With the real server back, a refresh starts the spinner and stops it when it succeeds.
        history.onRefresh();
        assertTrue(swipe.isRefreshing());
        Server.await(() -> !swipe.isRefreshing());
    }

    private static boolean footerShown(ListView list) {
        // The footer is the adapter's last view.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aRefusedSessionLogsOutFromEitherTab() throws Exception {
        Main main = MainTabs.open(ANNA, "anna12345");
        AppPreferences.setToken("expired");
        for (SwipeRefreshLayout.OnRefreshListener tab : Arrays.asList(MainTabs.tab(main, MyHistory.class), MainTabs.tab(main, MyBonuses.class))) {
            tab.onRefresh();
            Intent[] next = new Intent[1];
            // The array lets the lambda keep the started intent for the assertion below.
            Server.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            // A refused session on either tab's refresh starts Login.
            assertEquals(Login.class.getName(), next[0].getComponent().getClassName());
        }
    }
}
