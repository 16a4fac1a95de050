/*
 * Robolectric tests of how the plastic-card list syncs with the server and reads the local table,
 * run against the in-memory backend that `Server` starts. `setUp` reseeds that backend and signs a
 * seeded consumer in. The first test then changes cards on the server through `JSONBuilder`
 * requests and fills the table with `DatabaseHelper`. It starts `Main`, waits until the sync has
 * replaced the table, and checks the list, its icons, a pull-to-refresh, the `ShopsAndCards` tab
 * and a menu-driven sync. The second test makes the first sync fail on a non-JSON reply and checks
 * that a later sync still works.
 */
package com.dalravio.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalravio.activities.Main;
import com.dalravio.activities.PlasticCardPage;
import com.dalravio.activities.ShopsAndCards;
import com.dalravio.controllers.JSONBuilder;
import com.dalravio.helpers.DatabaseHelper;
import com.dalravio.models.PlasticCardsItem;
import com.dalravio.testing.Server;
import com.dravalor.R;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyPlasticCardsTest {

    @Before
    public void setUp() {
        // Must run before `login`, because `reset` clears every session and points
        // `dravalor.server` at this backend.
        Server.reset();
        Server.login("+37120000001", "", "anna12345");
    }

    @Test
    public void syncReplacesTheTableAndListsTheConsumersCardsFavouritesFirst() throws Exception {
        // On the server: a new favourite with a front picture, and the seeded card no longer one.
        Bitmap picture = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // `Server.answer` idles the main looper until the callback gets the reply, so the new
        // card's id is already known here; it is kept for the delete near the end.
        String zoo = Server.answer(cb -> new JSONBuilder().createPlasticCard("foreigncard_create", new JSONObject().put("title", "Zoo pass")
                .put("favorite", "1").put("front_image", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)), cb))
                .getJSONObject("data").getString("id");
        Server.answer(cb -> new JSONBuilder().editPlasticCard("foreigncard_edit", new JSONObject().put("favorite", "0"), "601", cb));
        // In the table before the sync: a card of this consumer's and one of another's.
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        helper.addData(card("1", "Old card"), id -> { });
        helper.addData(card("2", "Fuel club"), id -> { });

        Main main = Robolectric.buildActivity(Main.class).setup().get();
        MyPlasticCards myCards = fragment(main, MyPlasticCards.class);
        ListView list = myCards.getView().findViewById(R.id.list);
        // The sync has finished once "Old card" is gone; asserting straight away would still see
        // the pre-filled rows.
        Server.await(() -> !titles(list).contains("Old card"));
        assertEquals(List.of("Zoo pass", "City library"), titles(list));
        // Two rows means the sync also removed the other consumer's "Fuel club" from the table,
        // rather than only hiding it from the list.
        assertEquals(2, helper.getSimpleDataDao().countOf());
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        // Idling lets the pager lay out the page, so `getChildAt` below finds rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.icon_favorite).getVisibility());
        // A width of 30 matches the 30×20 bitmap uploaded above. Images served under /api/img are
        // 96 wide, so this shows the uploaded front picture.
        assertEquals(30, ((BitmapDrawable) ((ImageView) list.getChildAt(0).findViewById(R.id.icon)).getDrawable()).getBitmap().getWidth());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.icon_favorite).getVisibility());

        // Pull-to-refresh reads the table again, where only this consumer's cards are shown.
        helper.addData(card("2", "Fuel club"), id -> { });
        helper.addData(card("1", "Gym card"), id -> { });
        // The asserts below use no await, so `onRefresh` must fill the list straight from the
        // table. "Fuel club" stays hidden because its consumer is "2".
        myCards.onRefresh();
        assertEquals(List.of("Zoo pass", "City library", "Gym card"), titles(list));

        // ShopsAndCards' plastic-card tab lists the same table, and a row opens that card.
        ShopsAndCards shops = Robolectric.buildActivity(ShopsAndCards.class).setup().get();
        ListView cards = fragment(shops, PlasticCards.class).getView().findViewById(R.id.list);
        assertEquals(List.of("Zoo pass", "City library", "Gym card"), titles(cards));
        // Position 1 is "City library", so the started activity must carry that card's id.
        cards.performItemClick(null, 1, 0);
        Intent page = shadowOf(shops).getNextStartedActivity();
        assertEquals(PlasticCardPage.class.getName(), page.getComponent().getClassName());
        // The "plastic" extra is read as the row id. With the default -1, no row would be found
        // and `getTitle` would fail.
        assertEquals("City library", helper.getSimpleDataDao().queryForId(String.valueOf(page.getIntExtra("plastic", -1))).getTitle());

        // The sync menu item of the plastic-card tab asks the server again.
        Server.answer(cb -> new JSONBuilder().deletePlasticCard("foreigncard_delete", zoo, cb));
        // The pager is still on page 1, the plastic-card tab, so this menu item is handled there.
        shadowOf(main).clickMenuItem(R.id.actionSynchronize);
        Server.await(() -> titles(list).size() == 1);
        assertEquals(List.of("City library"), titles(list));
    }

    @Test
    public void aSyncThatFailedOnResumeDoesNotStopTheNextOne() throws Exception {
        // Kept so the real backend address can be restored after the failing sync.
        String server = System.getProperty("dravalor.server");
        // A reply that is no JSON fails otherwise than by a lost connection.
        System.setProperty("dravalor.server", server + "/img");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // A log under this tag is taken as the sign that the failed sync has ended.
        Server.await(() -> !ShadowLog.getLogsForTag("Dalravio-sync-plasticcard").isEmpty());
        System.setProperty("dravalor.server", server);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(main).clickMenuItem(R.id.actionSynchronize);
        ListView list = fragment(main, MyPlasticCards.class).getView().findViewById(R.id.list);
        // If the failed sync blocked the next one, this await fails with an AssertionError after
        // ten seconds.
        Server.await(() -> titles(list).equals(List.of("City library")));
    }

    /**
     * Only the consumer and the title are set; every other field keeps its default.
     */
    static PlasticCardsItem card(String consumer, String title) {
        PlasticCardsItem card = new PlasticCardsItem();
        card.setConsumer_id(consumer);
        card.setTitle(title);
        return card;
    }

    /**
     * Returns the first attached fragment of the given type, and throws AssertionError if there is
     * none.
     */
    static <T> T fragment(android.support.v4.app.FragmentActivity activity, Class<T> type) {
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Adapter items of any other type are skipped, so only card titles are returned, in adapter
     * order.
     */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof PlasticCardsItem) {
                titles.add(((PlasticCardsItem) list.getAdapter().getItem(i)).getTitle());
            }
        }
        return titles;
    }
}
