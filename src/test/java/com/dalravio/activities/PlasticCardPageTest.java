/*
 * Robolectric tests that drive the plastic-card screens against the test Server, with every test
 * logged in by setUp and reading the local card table through its own DatabaseHelper. The first
 * test reaches a card by clicking the MyPlasticCards list inside Main. It then unmarks the card as
 * favourite and deletes it, checking the local table, the server's sync answer through serverCard,
 * and the list's empty view. The second test stores a card directly with open and attaches a photo
 * through PlasticCardPhoto, using a PNG made by png. It then checks that the resized picture
 * survives a resume and a sync that replaces the row.
 */
package com.dalravio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravio.controllers.JSONBuilder;
import com.dalravio.fragments.MyPlasticCards;
import com.dalravio.helpers.DatabaseHelper;
import com.dalravio.models.PlasticCardsItem;
import com.dalravio.testing.Server;
import com.dravalor.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlasticCardPageTest {

    /**
     * Built on the Robolectric application; the tests read rows through it to check what the
     * screens wrote locally and what a sync put back.
     */
    private DatabaseHelper helper;

    @Before
    public void setUp() {
        // Reset comes before login so each test starts from the server's default data; the
        // signed-in consumer already has one card on the server, the one with server id 601, as
        // the list wait and serverCard show.
        Server.reset();
        Server.login("+37120000001", "", "anna12345");
        helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aCardFromTheListShowsItsBarcodeIsUnmarkedAsFavouriteAndDeleted() {
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        MyPlasticCards myCards = null;
        // Main holds several fragments; the loop keeps the last MyPlasticCards it meets, and
        // myCards stays null if none is attached, so getView below would throw.
        for (Object fragment : main.get().getSupportFragmentManager().getFragments()) {
            myCards = fragment instanceof MyPlasticCards ? (MyPlasticCards) fragment : myCards;
        }
        ListView list = myCards.getView().findViewById(R.id.list);
        // The list fills from an asynchronous sync, so clicking before its single row arrives
        // would hit nothing.
        Server.await(() -> list.getAdapter().getCount() == 1);
        // A null view and position 0 fire the list's item listener, which starts PlasticCardPage;
        // that started intent is then built into a real activity.
        list.performItemClick(null, 0, 0);
        PlasticCardPage page = Robolectric.buildActivity(PlasticCardPage.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();

        assertEquals("City library", page.getSupportActionBar().getTitle());
        assertEquals("4006381333931", ((TextView) page.findViewById(R.id.card_number)).getText().toString());
        assertNotNull(((ImageView) page.findViewById(R.id.barcode)).getDrawable());
        assertEquals(2, ((ViewPager) page.findViewById(R.id.pager)).getAdapter().getCount());

        // The card starts as a favourite, so one click unmarks it: the local row changes at once,
        // while the server's copy changes later, hence the wait for its favorite field to read
        // "0".
        shadowOf(page).clickMenuItem(R.id.menu_favorite);
        assertFalse(helper.getSimpleDataDao().queryForAll().get(0).isFavorite());
        Server.await(() -> "0".equals(serverCard("601").optString("favorite")));

        // Delete asks for confirmation; the positive button removes the card both locally and on
        // the server and finishes the page, which is awaited before the table count and serverCard
        // are checked.
        shadowOf(page).clickMenuItem(R.id.menu_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Server.await(page::isFinishing);
        assertEquals(0, helper.getSimpleDataDao().countOf());
        assertNull(serverCard("601"));

        // Back on the list, the sync finds no card, and the empty text shows.
        main.pause().resume();
        Server.await(() -> list.getEmptyView().getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aCardWithNoPhotoOrBarcodeShowsThePlaceholdersThenGetsAPickedPhotoThatSurvivesASync() {
        // Only consumer id, title and server id are set, so the card has no barcode or photos and
        // the page must show no barcode drawable and the cardfront placeholder.
        PlasticCardsItem card = new PlasticCardsItem();
        card.setConsumer_id("1");
        card.setTitle("City library");
        card.setApid_id("601");
        ActivityController<PlasticCardPage> page = open(card);
        assertNull(((ImageView) page.get().findViewById(R.id.barcode)).getDrawable());
        ImageView front = page.get().findViewById(R.id.add_front_photo);
        // Drawables are compared by constant state because each getDrawable call gives its own
        // instance, while drawables from the same resource share that state.
        assertEquals(page.get().getDrawable(R.drawable.cardfront).getConstantState(), front.getDrawable().getConstantState());

        front.performClick();
        Intent side = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(PlasticCardPhoto.class.getName(), side.getComponent().getClassName());
        PlasticCardPhoto photo = Robolectric.buildActivity(PlasticCardPhoto.class, side).setup().get();
        photo.findViewById(R.id.pick_photo).performClick();
        Intent pick = shadowOf(photo).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Robolectric has no media store, so the picked URI is registered with a 60×40 PNG stream
        // for the photo screen to read when the result arrives.
        shadowOf(photo.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png(60, 40)));
        // receiveResult hands the pick intent's result to the photo screen as if the picker had
        // returned this URI.
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        // The 60-pixel-wide source comes back 300 pixels wide both on screen and in the stored
        // front image, so the screen resizes it before showing and storing.
        assertEquals(300, ((BitmapDrawable) ((ImageView) photo.findViewById(R.id.photo)).getDrawable()).getBitmap().getWidth());
        byte[] stored = helper.getSimpleDataDao().queryForAll().get(0).getFrontImage();
        assertEquals(300, PlasticCardPage.getImage(stored).getWidth());
        // The server's front_image is judged only by length: over 100 characters means image data
        // arrived rather than an empty value.
        Server.await(() -> serverCard("601").optString("front_image").length() > 100);
        // Pause and resume make the page show the stored picture instead of the placeholder it had
        // when it opened.
        page.pause().resume();
        front = page.get().findViewById(R.id.add_front_photo);
        assertEquals(300, ((BitmapDrawable) front.getDrawable()).getBitmap().getWidth());

        // The sync refills the table from the server, which kept the picture.
        Robolectric.buildActivity(Main.class).setup();
        // The sync replaces the row, so the new row's id differs from card's; waiting for both one
        // row and a new id makes sure the refill is over before the page is reopened with that id.
        Server.await(() -> helper.getSimpleDataDao().queryForAll().size() == 1 && helper.getSimpleDataDao().queryForAll().get(0).getId() != card.getId());
        page = Robolectric.buildActivity(PlasticCardPage.class, new Intent().putExtra("plastic", helper.getSimpleDataDao().queryForAll().get(0).getId())).setup();
        front = page.get().findViewById(R.id.add_front_photo);
        assertEquals(300, ((BitmapDrawable) front.getDrawable()).getBitmap().getWidth());
    }

    /**
     * Inserts the card with a callback that does nothing and opens its page by id; the intent
     * reads card.getId() right after addData, so the insert must already have set it.
     */
    private ActivityController<PlasticCardPage> open(PlasticCardsItem card) {
        helper.addData(card, id -> { });
        return Robolectric.buildActivity(PlasticCardPage.class,
                new Intent().putExtra("plastic", card.getId())).setup();
    }

    /**
     * Encodes a blank ARGB bitmap of the given size as PNG bytes, a real image stream to feed the
     * picker; PNG is lossless, so the quality of 100 has no effect.
     */
    static byte[] png(int width, int height) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** The consumer's card of that server id, as the server's sync gives it; null if none. */
    static JSONObject serverCard(String id) {
        // Runs the same foreigncard sync the app makes and waits on its answer through
        // Server.answer; the card list sits at index 1 of the "data" array.
        JSONArray cards = Server.answer(cb -> new JSONBuilder().syncPlasticCard("foreigncard_sync", "", cb))
                .optJSONArray("data").optJSONArray(1);
        for (int i = 0; i < cards.length(); i++) {
            // Ids are compared as text, so only a card whose id field is exactly the given string
            // matches.
            if (id.equals(cards.optJSONObject(i).optString("id"))) {
                return cards.optJSONObject(i);
            }
        }
        return null;
    }
}
