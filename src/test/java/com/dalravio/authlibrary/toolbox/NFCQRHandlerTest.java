/*
 * Exercises NFCQRHandler and NfcTagUtils with a mock Mifare Ultralight C tag from
 * Tag.createMockTag and with zxing scan-result intents. parseIntentNFCTag accepts tech and NDEF
 * intents; it returns the tag's name and stores its UID as hex in QRUtils. parseQRResult stores a
 * scanned code there and sets mIsQR. NfcTagUtils turns a tag into a TagInfo with a name and a text
 * report. The handler is a singleton and the stored ID is static, so reset clears both before each
 * test.
 */
package com.dalravio.authlibrary.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NFCQRHandlerTest {

  /**
   * The same singleton the network tests use, so state left by one test reaches the next unless
   * reset.
   */
  private final NFCQRHandler handler = NFCQRHandler.getInstance();

  @Before
  public void reset() {
    QRUtils.setTagID("");
    handler.mIsQR = false;
  }

  /** An NXP Mifare Ultralight C tag, as the NFC stack hands it over. */
  static Tag ultralightC() {
    // Tag.createMockTag pairs extras bundles with technologies by position: the first bundle is
    // for NfcA, the second for MifareUltralight.
    Bundle nfcA = new Bundle();
    nfcA.putShort("sak", (short) 0);
    nfcA.putByteArray("atqa", new byte[]{0x44, 0x00});
    Bundle ultralight = new Bundle();
    ultralight.putBoolean("isulc", true);
    // These UID bytes are the ones expected as hex 04A13CF0 in the assertions.
    return Tag.createMockTag(new byte[]{0x04, (byte) 0xA1, 0x3C, (byte) 0xF0},
        new int[]{TagTechnology.NFC_A, TagTechnology.MIFARE_ULTRALIGHT},
        new Bundle[]{nfcA, ultralight}, 0);
  }

  private static Intent scan(String contents) {
    // The extras that zxing's IntentIntegrator reads from a scan result.
    return new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
  }

  @Test
  public void nfcTagIntentGivesTagNameAndStoresItsId() {
    Intent intent = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, ultralightC());

    String name = handler.parseIntentNFCTag(intent);

    assertEquals("Mifare Ultralight C", name);
    assertEquals("04A13CF0", QRUtils.getTagID());
    assertTrue(handler.isAcceptableTag(name));

    // Clearing the ID first proves that the NDEF path stores it again.
    QRUtils.setTagID("");
    Intent ndef = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, ultralightC());
    assertEquals(name, handler.parseIntentNFCTag(ndef));
    assertEquals("04A13CF0", QRUtils.getTagID());
  }

  @Test
  public void intentWithoutTagOrOtherActionGivesNothing() {
    // No ID is stored in any of these cases: a tag-discovered intent without a tag, a view intent
    // even with a tag, and null all give an empty name.
    assertEquals("", handler.parseIntentNFCTag(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)));
    Intent view = new Intent(Intent.ACTION_VIEW).putExtra(NfcAdapter.EXTRA_TAG, ultralightC());
    assertEquals("", handler.parseIntentNFCTag(view));
    assertEquals("", handler.parseIntentNFCTag(null));
    assertEquals("", QRUtils.getTagID());
  }

  @Test
  public void onlyUltralightCAndIsoDepAreAcceptable() {
    // Only the C variant of Ultralight passes; plain Ultralight and Classic are rejected.
    assertTrue(handler.isAcceptableTag("isodep"));
    assertFalse(handler.isAcceptableTag("Mifare Classic"));
    assertFalse(handler.isAcceptableTag("Mifare Ultralight"));
  }

  @Test
  public void scannedQrIsStoredAndTheSameCodeAgainClearsIt() {
    // With a final argument of true the call returns the scanned contents and sets mIsQR. With
    // false it returns the format name, and scanning the stored code again clears the stored ID.
    String content = handler.parseQRResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, scan("QR-123"), true);

    assertEquals("QR-123", content);
    assertTrue(handler.mIsQR);
    assertEquals("QR-123", QRUtils.getTagID());
    assertEquals("QR_CODE", handler.parseQRResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, scan("QR-123"), false));
    assertEquals("", QRUtils.getTagID());
  }

  @Test
  public void cancelledScanOrOtherRequestChangesNothing() {
    // A cancelled scan without an intent, or a result for another request code, returns empty and
    // leaves mIsQR and the ID untouched.
    assertEquals("", handler.parseQRResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_CANCELED, null, true));
    assertEquals("", handler.parseQRResult(1, Activity.RESULT_OK, scan("QR-123"), true));
    assertFalse(handler.mIsQR);
    assertEquals("", QRUtils.getTagID());
  }

  @Test
  public void tagReportListsUidTechnologiesAndType() {
    TagInfo info = NfcTagUtils.getTagInfo(ultralightC());

    assertEquals("Mifare Ultralight C", info.name());
    // The decimal UID line prints each byte unsigned, so bytes above 0x7F do not appear negative.
    assertTrue(info.report(), info.report().startsWith("UID In Hex: 04A13CF0\nUID In Dec: [4, 161, 60, 240]\n"));
    assertTrue(info.report(), info.report().contains("Technologies: NfcA,MifareUltralight\n"));
    assertTrue(info.report(), info.report().contains("Card Type: Mifare Ultralight C\n"));
  }

  @Test
  public void tagOfUnknownTechHasNoNameAndEmptyInfoIsBlank() {
    // A tag offering only NfcB matches no known type.
    Tag nfcB = Tag.createMockTag(new byte[]{1}, new int[]{TagTechnology.NFC_B}, new Bundle[]{new Bundle()}, 0);

    TagInfo info = NfcTagUtils.getTagInfo(nfcB);

    assertEquals("", info.name());
    assertTrue(info.report().contains("Card Type: "));
    // Null parts give an empty report, and an empty name stays empty.
    assertEquals("", new TagInfo(null, null).report());
    assertEquals("", new TagInfo("", null).name());
  }
}
