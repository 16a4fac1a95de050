/*
 * Tests both drawers. Screens built on BaseActivity use a NavigationView whose header shows the
 * consumer. Screens built on MenuActivity use the list_slidermenu list, filled from the static
 * MenuActivity.user. The tests check what each drawer shows and which screen or dialog each item
 * opens, and they require both drawers to lead to the same places.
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
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravio.authlibrary.models.AppDataStore;
import com.dalravio.testing.Server;
import com.dravalor.R;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawersTest {

    @Before
    public void setUp() {
        Server.reset();
        Server.login("+37120000001", "", "anna12345");
    }

    @After
    public void forgetUser() {
        MenuActivity.user.setName(null);
        MenuActivity.user.setPicture(null);
    }

    /**
     * Reads a text view from the first header view of the navigation drawer.
     */
    private static String header(Activity screen, int id) {
        NavigationView nav = screen.findViewById(R.id.navigation_view);
        return ((TextView) nav.getHeaderView(0).findViewById(id)).getText().toString();
    }

    /**
     * Runs the menu item and returns the short class name of the screen it started. The expected
     * values below are full class names.
     */
    private static String opened(Activity screen, int item) {
        ((NavigationView) screen.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void theNavigationDrawerShowsTheConsumerAndOpensItsItems() {
        // Every listed screen shows the same name and email in its header. The simple class name
        // is the failure message, so a failure names the screen.
        for (Class<? extends BaseActivity> type : new Class[]{About.class, MyQR.class, PinOptions.class, MyProfile.class}) {
            BaseActivity screen = Robolectric.buildActivity(type).setup().get();
            assertEquals(type.getSimpleName(), "Anna Berzina anna@mail.example",
                    header(screen, R.id.header_menu_user) + " " + header(screen, R.id.header_menu_email));
        }
        About about = Robolectric.buildActivity(About.class).setup().get();
        ((NavigationView) about.findViewById(R.id.navigation_view)).getHeaderView(0).performClick();
        assertEquals(MyProfile.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getComponent().getClassName());
        assertEquals("com.dalravio.activities.MyProfile", opened(about, R.id.nav_item_profile));
        assertEquals("com.dalravio.activities.PinOptions", opened(about, R.id.nav_item_passcode));
        assertEquals("com.dalravio.activities.About", opened(about, R.id.nav_item_about));
        ((NavigationView) about.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_item_logout, 0);
        // The logout item starts no screen. It shows a confirmation whose message is the logout
        // string.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(about.getString(R.string.logout), shadowOf(confirm).getMessage().toString());
    }

    @Test
    public void theHeaderShowsThePhoneOfAConsumerWithoutAnEmail() {
        // With an empty email, the header's email line shows the consumer's phone number instead.
        AppDataStore.INSTANCE.consumerInfoData().email("");
        About about = Robolectric.buildActivity(About.class).setup().get();
        assertEquals("+37120000001", header(about, R.id.header_menu_email));
    }

    @Test
    public void theListDrawerShowsTheUsersPictureAndTheItemsThatDoWhatTheNavigationDrawersDo() {
        // A plain red 40 by 40 PNG serves as the picture. The pixel at 20, 20 checked below is its
        // centre, so it stays red even if the icon is scaled.
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        MenuActivity.user.setPicture(png.toByteArray());
        MenuActivity.user.setName("Anna");
        MenuActivity.user.setSurname("Berzina");

        for (Class<? extends MenuActivity> type : new Class[]{SendFeedback.class, Dalravio_terms_of_use.class}) {
            ListView list = Robolectric.buildActivity(type).setup().get().findViewById(R.id.list_slidermenu);
            StringBuilder titles = new StringBuilder();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Passing a null convertView makes the adapter inflate a fresh row for each
                // position.
                View row = list.getAdapter().getView(i, null, list);
                titles.append(((TextView) row.findViewById(R.id.title)).getText()).append(";");
                ImageView icon = row.findViewById(R.id.icon);
                // Only row 0, the user row, shows the picture. Every other row hides its icon with
                // GONE.
                if (i == 0) {
                    assertEquals(Color.RED, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(20, 20));
                } else {
                    assertEquals(View.GONE, icon.getVisibility());
                }
            }
            // The list has six rows, with the user's name and surname first.
            assertEquals("Anna Berzina;My profile;Change password;About;Passcode;Sign out;", titles.toString());
        }

        SendFeedback feedback = Robolectric.buildActivity(SendFeedback.class).setup().get();
        // Idling lets the toolbar menu be built before its items are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar bar = feedback.findViewById(android.support.v7.appcompat.R.id.action_bar);
        assertFalse(bar.getMenu().findItem(R.id.actionSynchronize).isVisible());
        ListView items = feedback.findViewById(R.id.list_slidermenu);
        String done = "";
        // Each of the six rows either starts a screen or shows a dialog. A dialog is read only
        // when no intent was started, and it is recorded as title/message.
        for (int position = 0; position < 6; position++) {
            items.performItemClick(null, position, 0);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ShadowAlertDialog dialog = next != null ? null : shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
            done += (next != null ? next.getComponent().getShortClassName() : dialog.getTitle() + "/" + dialog.getMessage()) + ";";
        }
        // Rows 0 and 1 both open MyProfile. Row 2 shows a "Change password" dialog with no
        // message, and the last row shows an untitled dialog with the logout message.
        assertEquals("com.dalravio.activities.MyProfile;com.dalravio.activities.MyProfile;Change password/;"
                + "com.dalravio.activities.About;com.dalravio.activities.PinOptions;/" + feedback.getString(R.string.logout) + ";", done);
    }
}
