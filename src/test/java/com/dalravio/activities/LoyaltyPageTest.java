/*
 * Tests LoyaltyPage, which shows one goodie: its shop, amount and end date, its description in a
 * WebView, its logos and a progress bar of its parts. The first test reaches the page from the
 * MyBonuses tab of Main, and the second passes a hand-built MyBonusesItem in the "dalravio_goodie"
 * extra. The fetched helper tells a logo loaded from the backend apart from the placeholder image.
 */
package com.dalravio.activities;

import static com.dalravio.activities.MainTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalravio.fragments.MainTabs;
import com.dalravio.fragments.MyBonuses;
import com.dalravio.models.MyBonusesItem;
import com.dalravio.testing.Server;
import com.dravalor.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoyaltyPageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Server.reset();
    }

    /** Whether the image view shows a picture fetched from the backend; the ImageLoader hands them on after 100 ms. */
    private static boolean fetched(LoyaltyPage page, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Bitmap placeholder = ((BitmapDrawable) page.getResources().getDrawable(R.drawable.default_empty_coupon)).getBitmap();
        Drawable shown = ((ImageView) page.findViewById(id)).getDrawable();
        return shown instanceof BitmapDrawable && !((BitmapDrawable) shown).getBitmap().sameAs(placeholder);
    }

    @Test
    public void aTapOnAGoodieOpensItsLoyaltyPage() throws Exception {
        // MainTabs.open logs the consumer in and returns Main with its tabs in place.
        Main main = MainTabs.open("+37120000001", "anna12345");
        ListView list = (ListView) MainTabs.tab(main, MyBonuses.class).getView().findViewById(R.id.list);
        list.performItemClick(null, 1, 1);
        LoyaltyPage page = Robolectric.buildActivity(LoyaltyPage.class, shadowOf(app).getNextStartedActivity()).setup().get();

        assertEquals("Morning Coffee 1 coupons 2030-12-31", text(page, R.id.shop_title) + " " + text(page, R.id.amount) + " " + text(page, R.id.active_date));
        // This goodie shows no progress bar.
        assertEquals(View.GONE, page.findViewById(R.id.progresslayout).getVisibility());
        // The description is placed inside the body of the HTML loaded into the WebView.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data.contains("<body>A coupon for every 20 EUR spent.</body>"));
        // Both logos load on their own schedule, so the test waits until each one has replaced the
        // placeholder.
        Server.await(() -> fetched(page, R.id.logo) && fetched(page, R.id.logo_shop));
        page.findViewById(R.id.QRcode).performClick();
        assertEquals(MyQR.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCouponWithAPartShowsTheProgressBarFilledFromItsStart() {
        Server.login("+37120000001", "", "anna12345");
        MyBonusesItem coupon = new MyBonusesItem();
        coupon.setTitle("Soup of the day");
        coupon.setShop_title("Morning Coffee");
        coupon.setLoyalty_unit("COUPON");
        coupon.setAmount("1.5");
        coupon.setAmount_to_acquire("2");
        coupon.setEnd("2030-12-31");
        coupon.setDesc("");
        // No Main screen is needed, because the item reaches the page directly through its extra.
        LoyaltyPage page = Robolectric.buildActivity(LoyaltyPage.class, new Intent(app, LoyaltyPage.class).putExtra("dalravio_goodie", coupon)).setup().get();

        // Only the whole part of the amount is shown: an amount of 1.5 appears as 1 coupons.
        assertEquals("1 coupons", text(page, R.id.amount));
        ViewGroup bar = (ViewGroup) page.findViewById(R.id.progresslayout);
        // With 2 to acquire, the bar has two parts. The first is drawn filled and the second as
        // the empty last part.
        assertEquals(View.VISIBLE + " 2", bar.getVisibility() + " " + bar.getChildCount());
        assertEquals(R.drawable.progressbar_first_element_fill, shadowOf(bar.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.progressbar_last_element, shadowOf(bar.getChildAt(1).getBackground()).getCreatedFromResId());

        // Both 0.5 and the string "null" appear as 0 coupons.
        for (String amount : new String[]{"0.5", "null"}) {
            coupon.setAmount(amount);
            page = Robolectric.buildActivity(LoyaltyPage.class, new Intent(app, LoyaltyPage.class).putExtra("dalravio_goodie", coupon)).setup().get();
            assertEquals("0 coupons", text(page, R.id.amount));
        }
    }
}
