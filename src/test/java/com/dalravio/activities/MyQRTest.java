/*
 * Robolectric tests of MyQR, which shows the security code it gets from the backend as a QR image.
 * shownCode waits for the image and decodes it with ZXing, and sentCode reads the code from the
 * screen's last logged answer, so the two can be compared. The tests also cover the timeout that
 * hides the image, the button that requests a new code, and a refused session.
 */
package com.dalravio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.dalravio.authlibrary.toolbox.AppPreferences;
import com.dalravio.testing.Server;
import com.dravalor.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyQRTest {

    @Before
    public void setUp() {
        Server.reset();
    }

    /** The text of the QR code the screen shows, once it shows one. */
    private static String shownCode(MyQR qr) throws Exception {
        ImageView image = qr.findViewById(R.id.imageView1);
        // The image is loaded asynchronously, so the wait needs it both visible and set.
        Server.await(() -> image.getVisibility() == View.VISIBLE && image.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Copies the bitmap's pixels row by row, using its width as the stride, for ZXing's
        // luminance source; decode throws if no QR code is found, which fails the test.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** The security code in the backend's last answer to the screen. */
    private static String sentCode() throws Exception {
        List<ShadowLog.LogItem> answers = ShadowLog.getLogsForTag("DALRAVIO-MyQR");
        // Takes the newest entry, so after a second request the comparison is with the newer code;
        // the text after the "Response: " prefix is JSON whose data.qr_code holds the code.
        String answer = answers.get(answers.size() - 1).msg.substring("Response: ".length());
        return new JSONObject(answer).getJSONObject("data").getString("qr_code");
    }

    @Test
    public void showsTheBackendsSecurityCodeAsAQrCodeUntilItsTimeout() throws Exception {
        Server.login("+37120000001", "", "anna12345");
        MyQR qr = Robolectric.buildActivity(MyQR.class).setup().get();
        String first = shownCode(qr);
        assertEquals(sentCode(), first);

        // Advances the main looper's clock by 60 seconds, running the screen's timeout, which
        // hides the code and shows the request button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(View.GONE, qr.findViewById(R.id.imageView1).getVisibility());
        assertEquals(View.VISIBLE, qr.findViewById(R.id.button1).getVisibility());

        qr.findViewById(R.id.button1).performClick();
        String second = shownCode(qr);
        assertEquals(sentCode(), second);
        // The second request brings a code different from the first.
        assertNotEquals(first, second);
    }

    @Test
    public void aRefusedSessionLogsOut() {
        Server.login("+37120000001", "", "anna12345");
        // The stored token is replaced, so the backend refuses the screen's request; the screen
        // then starts Login and sets no image.
        AppPreferences.setToken("expired");
        MyQR qr = Robolectric.buildActivity(MyQR.class).setup().get();

        Server.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertNull(((ImageView) qr.findViewById(R.id.imageView1)).getDrawable());
    }
}
