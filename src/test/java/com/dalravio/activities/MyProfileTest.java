/*
 * Robolectric tests of MyProfile, where each edit is saved to the test backend and read back.
 * Every save logs its answer under the "MyProfile" tag; saved() counts the saves a test expects
 * and waits until the log holds that many entries. reload() fetches the consumer from the backend
 * into AppDataStore, so the values can be checked apart from what the screen shows. Each test
 * signs in, opens the profile, and follows each edit with one saved() per save it causes.
 */
package com.dalravio.activities;

import static com.dalravio.activities.MainTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalravio.authlibrary.models.AppDataStore;
import com.dalravio.authlibrary.models.ConsumerData;
import com.dalravio.authlibrary.models.ConsumerInfo;
import com.dalravio.authlibrary.models.networkResponse.GenericResponse;
import com.dalravio.authlibrary.network.requests.NetworkRequester;
import com.dalravio.authlibrary.toolbox.Toolbox;
import com.dalravio.backend.Backend;
import com.dalravio.testing.Server;
import com.dravalor.R;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyProfileTest {

    /**
     * The backend returned by Server.reset, read in the phone test for the code sent to the new
     * number.
     */
    private Backend backend;
    /**
     * Running count of expected "MyProfile" log entries; the count matches the log only if that
     * tag's log is empty when the test starts.
     */
    private int saves;

    @Before
    public void setUp() {
        backend = Server.reset();
    }

    private MyProfile open() {
        return Robolectric.buildActivity(MyProfile.class).setup().get();
    }

    /** Waits for the answer to the profile's next save. */
    private void saved() {
        // Raising the count first makes each call wait for exactly one more answer, so an action
        // that saves twice needs two calls.
        saves++;
        Server.await(() -> ShadowLog.getLogsForTag("MyProfile").size() == saves);
    }

    private ConsumerInfo reload() {
        // Fetches the consumer data through the requester and waits for its answer, then returns
        // what AppDataStore now holds.
        Server.<GenericResponse>call(rc -> new NetworkRequester().doGetConsumerUserData(rc));
        return AppDataStore.INSTANCE.consumerInfoData();
    }

    /** A tap on the profile first takes the focus off the e-mail field, which saves the profile. */
    private void tap(MyProfile profile, int id) {
        profile.findViewById(id).performClick();
        // A tap therefore always costs one save, and confirming a dialog afterwards needs another
        // saved().
        saved();
    }

    private void nameDialog(String name, String surname) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom view holds one group whose first two children are the name and
        // surname fields.
        ViewGroup fields = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        ((EditText) fields.getChildAt(0)).setText(name);
        ((EditText) fields.getChildAt(1)).setText(surname);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void eachEditIsSavedToTheBackendAndShownAfterAReload() {
        Server.login("+37120000002", "", "janis12345");
        MyProfile profile = open();
        // The seeded phone is shown without its +371 country code, and the birthday with zero
        // padding.
        assertEquals("Janis Ozols Male janis@mail.example 20000002 1985-11-02", text(profile, R.id.tname) + " "
                + text(profile, R.id.tlastname) + " " + text(profile, R.id.gender) + " " + text(profile, R.id.email) + " "
                + text(profile, R.id.phone) + " " + text(profile, R.id.birthday));
        assertNull(AppDataStore.INSTANCE.consumerInfoData().picture());

        tap(profile, R.id.name);
        nameDialog("Jan", "Berg");
        saved();

        tap(profile, R.id.gender);
        // Item 1 is the second gender choice, shown as Female and stored as "f".
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        saved();

        tap(profile, R.id.birthday);
        // Runs the posted work so that the date dialog is showing before it is fetched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so (2000, 1, 3) is 3 February, which the profile writes
        // unpadded as "2000-2-3".
        date.updateDate(2000, 1, 3);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        saved();

        EditText email = profile.findViewById(R.id.email);
        email.setText("jan@mail.example");
        // Taking the focus off the e-mail field saves it, the same save a tap causes.
        email.clearFocus();
        saved();

        MyProfile again = open();
        assertEquals("Jan Berg Female jan@mail.example 2000-2-3", text(again, R.id.tname) + " "
                + text(again, R.id.tlastname) + " " + text(again, R.id.gender) + " " + text(again, R.id.email) + " "
                + text(again, R.id.birthday));
        ConsumerInfo d = reload();
        assertEquals("Jan Berg f 2000-2-3 jan@mail.example", d.name() + " " + d.surname() + " " + d.gender() + " "
                + d.birthday() + " " + d.email());
    }

    @Test
    public void aNewUnconfirmedPhoneStartsThePhoneRegistration() {
        Server.login("+37120000002", "", "janis12345");
        // A changed number is no longer confirmed, so the profile lets it be edited
        ConsumerData changed = new ConsumerData();
        changed.phone("+37120000008");
        Server.<GenericResponse>call(rc -> new NetworkRequester().doEditConsumerData(changed, true, "", rc));
        reload();
        MyProfile profile = open();
        EditText phone = profile.findViewById(R.id.phone);
        assertTrue(phone.isEnabled());
        // The local number is combined with the country code into +37120000009; leaving the screen
        // saves it and opens Authorization for that number.
        phone.setText("20000009");
        profile.onBackPressed();

        Application app = RuntimeEnvironment.getApplication();
        Server.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Authorization.class.getName(), next.getComponent().getClassName());
        assertEquals("phone profile +37120000009", next.getStringExtra("mode") + " " + next.getStringExtra("source") + " "
                + next.getStringExtra("phone"));
        // The backend has issued a confirmation code to the new number.
        assertNotNull(backend.lastCode("+37120000009"));
    }

    @Test
    public void aCroppedPhotoIsSavedAndShownInTheProfileAndTheDrawerHeader() throws Exception {
        Server.login("+37120000002", "", "janis12345");
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // The 300 by 200 picture is blue with a 200 by 200 red square from x 50 to 249. A centred
        // square crop therefore keeps only red, while an uncropped image would be blue at x 3.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        photo.setPixels(red(200 * 200), 0, 200, 50, 0, 200, 200);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MyProfile profile = open();
        tap(profile, R.id.profilepic);
        // The first request is the gallery pick; its result, a file Uri, makes the profile start
        // the crop request.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK + " image/*", pick.getAction() + " " + pick.getType());
        shadowOf(profile).receiveResult(pick, MyProfile.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The cropper is only created; whatever result code and intent it has set by then are
        // handed back to the profile.
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).create().get();
        shadowOf(profile).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        saved();
        assertRed(profile.findViewById(R.id.profilepic));
        assertRed(profile.findViewById(R.id.side_menu_img));

        Bitmap stored = Toolbox.getImage(reload().picture());
        // The stored picture is square, as the crop makes it.
        assertEquals(stored.getWidth(), stored.getHeight());
        MyProfile again = open();
        assertRed(again.findViewById(R.id.profilepic));
        assertRed(again.findViewById(R.id.side_menu_img));
    }

    private static int[] red(int size) {
        int[] pixels = new int[size];
        Arrays.fill(pixels, Color.RED);
        return pixels;
    }

    private static void assertRed(ImageView view) {
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Samples the centre and x 3 at mid height; the red test fails for the blue side strips,
        // and the hex colour is the failure message.
        for (int pixel : new int[]{shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2), shown.getPixel(3, shown.getHeight() / 2)}) {
            assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.blue(pixel) < 50);
        }
    }

    @Test
    public void confirmedContactsLockTheirFieldsAndAnEmptyNameKeepsTheName() {
        Server.login("+37120000001", "", "anna12345");
        MyProfile profile = open();
        // Anna's e-mail and phone are confirmed, so they and the country code spinner are locked.
        assertFalse(profile.findViewById(R.id.email).isEnabled());
        assertFalse(profile.findViewById(R.id.phone).isEnabled());
        assertFalse(profile.findViewById(R.id.countryCodeSpinner).isEnabled());

        profile.findViewById(R.id.name).performClick();
        // The e-mail field is disabled here, so the click causes no focus-loss save, and only the
        // dialog's save is waited for.
        nameDialog("", "");
        saved();
        ConsumerInfo d = reload();
        // Empty names are not stored, so the seeded name remains.
        assertEquals("Anna Berzina", d.name() + " " + d.surname());
    }
}
