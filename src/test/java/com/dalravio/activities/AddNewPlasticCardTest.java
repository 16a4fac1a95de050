/*
 * Tests the card form AddNewPlasticCard along two paths. In the first, a card is added from
 * ShopsAndCards with its barcode filled in by a scanner result. In the second, a stored card is
 * edited from PlasticCardPage and its barcode type is picked in Barcode_types. Both paths save,
 * wait with Server.await until the form is finishing, and then compare the row in the local
 * database (through DatabaseHelper's DAO) with the server's copy (through
 * PlasticCardPageTest.serverCard).
 */
package com.dalravio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalravio.fragments.PlasticCards;
import com.dalravio.helpers.DatabaseHelper;
import com.dalravio.models.PlasticCardsItem;
import com.dalravio.testing.Server;
import com.dravalor.R;
import com.google.zxing.integration.android.IntentIntegrator;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AddNewPlasticCardTest {

    /**
     * Opened on the test application in setUp. Robolectric gives each test a fresh application, so
     * a test sees only the cards it adds itself.
     */
    private DatabaseHelper helper;

    @Before
    public void setUp() {
        Server.reset();
        Server.login("+37120000001", "", "anna12345");
        helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aCardAddedWithAScannedBarcodeIsSavedHereAndOnTheServer() {
        ShopsAndCards shops = Robolectric.buildActivity(ShopsAndCards.class).setup().get();
        shops.findViewById(R.id.add).performClick();
        Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The add button tells the form which mode to use through the "option" extra.
        assertEquals("add", add.getStringExtra("option"));
        AddNewPlasticCard form = Robolectric.buildActivity(AddNewPlasticCard.class, add).setup().get();
        ((EditText) form.findViewById(R.id.card_title)).setText("Zoo pass");
        ((EditText) form.findViewById(R.id.card_number)).setText("77");
        ((EditText) form.findViewById(R.id.notes)).setText("Gate B");

        // Feeds the form the scanner result directly. It uses IntentIntegrator's request code and
        // the SCAN_RESULT and SCAN_RESULT_FORMAT extras that the scan reply carries.
        form.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "96385074").putExtra("SCAN_RESULT_FORMAT", "EAN_8"));
        // A cancelled scan changes nothing.
        form.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        // The scanned number and format are still in place after the cancelled result above.
        assertEquals("96385074", ((EditText) form.findViewById(R.id.barcode_number)).getText().toString());
        assertEquals("EAN_8", ((Button) form.findViewById(R.id.barcode_type)).getText().toString());

        form.findViewById(R.id.save).performClick();
        // The reads below run only once the form is finishing. Until then the saved row may not be
        // in the database yet.
        Server.await(form::isFinishing);
        // get(0) is the card just saved, because the database began this test empty.
        PlasticCardsItem card = helper.getSimpleDataDao().queryForAll().get(0);
        // The fields are joined so one assertion covers them all. The trailing 1 is the consumer
        // id, which LoginTest shows for the consumer logged in by setUp.
        assertEquals("Zoo pass 77 96385074 EAN_8 Gate B 1", card.getTitle() + " " + card.getCard_number() + " "
                + card.getBarcode_number() + " " + card.getBarcode_format() + " " + card.getNotes() + " " + card.getConsumer_id());
        // The server's copy is found by the apid id the saved card received. The server card has
        // no consumer field to compare.
        JSONObject kept = PlasticCardPageTest.serverCard(card.getApid_id());
        assertEquals("Zoo pass 77 96385074 EAN_8 Gate B", kept.optString("title") + " " + kept.optString("number") + " "
                + kept.optString("barcode") + " " + kept.optString("barcode_format") + " " + kept.optString("notes"));
    }

    @Test
    public void aCardEditedFromItsPageTakesTheBarcodeTypeChosenFromTheList() {
        // The card is written straight to the database with server id 601, so the edit below
        // updates that server card. The id callback is not needed.
        PlasticCardsItem card = new PlasticCardsItem();
        card.setConsumer_id("1");
        card.setTitle("City library");
        card.setApid_id("601");
        helper.addData(card, id -> { });
        // The page finds the card by the local id passed in the "plastic" extra.
        ActivityController<PlasticCardPage> page = Robolectric.buildActivity(PlasticCardPage.class,
                new Intent().putExtra("plastic", card.getId())).setup();
        // The card has no barcode number yet, so the page draws no barcode image.
        assertNull(((ImageView) page.get().findViewById(R.id.barcode)).getDrawable());
        shadowOf(page.get()).clickMenuItem(R.id.menu_edit);
        ActivityController<AddNewPlasticCard> form = Robolectric.buildActivity(AddNewPlasticCard.class,
                shadowOf(page.get()).getNextStartedActivity()).setup();
        assertEquals("City library", ((EditText) form.get().findViewById(R.id.card_title)).getText().toString());
        ((EditText) form.get().findViewById(R.id.barcode_number)).setText("L-0042");

        // The barcode type button opens Barcode_types, which is built from the intent the form
        // started.
        form.get().findViewById(R.id.barcode_type).performClick();
        Barcode_types types = Robolectric.buildActivity(Barcode_types.class,
                shadowOf(form.get()).getNextStartedActivity()).setup().get();
        ListView list = types.findViewById(R.id.list);
        // The list offers nine formats. Position 7 is the one the assertion below expects to be
        // QR_CODE.
        assertEquals(9, list.getAdapter().getCount());
        list.performItemClick(null, 7, 0);
        // Picking a row finishes the list screen. The choice goes back by starting the form again,
        // not as an activity result.
        assertTrue(types.isFinishing());
        // That started intent is passed to the existing form through newIntent, so the text typed
        // into the form survives.
        form.newIntent(shadowOf(types).getNextStartedActivity());
        assertEquals("QR_CODE", ((Button) form.get().findViewById(R.id.barcode_type)).getText().toString());

        form.get().findViewById(R.id.save).performClick();
        Server.await(form.get()::isFinishing);
        assertEquals("QR_CODE", helper.getSimpleDataDao().queryForAll().get(0).getBarcode_format());
        assertEquals("L-0042", PlasticCardPageTest.serverCard("601").optString("barcode"));
        // Pausing and resuming makes the page reload the edited card, so it now draws a barcode
        // and keeps the card's title.
        page.pause().resume();
        assertNotNull(((ImageView) page.get().findViewById(R.id.barcode)).getDrawable());
        assertEquals("City library", page.get().getSupportActionBar().getTitle());
    }
}
