/*
 * Singleton that coordinates NFC tag reading and barcode scan results for an activity, and also
 * starts up the rest of the library. init configures AppInitializer and AppPreferences (clearing
 * the stored session) and initializes NetworkHelper. initializeNfc prepares the pending intent,
 * the NDEF filter and the tech lists; onResume then turns on foreground dispatch so tags reach the
 * activity as new intents. parseIntentNFCTag and parseQRResult both write the scanned id into
 * QRUtils, the state they share.
 */
package com.dalravio.authlibrary.toolbox;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.os.Build;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.dalravio.authlibrary.network.setup.NetworkHelper;

public class NFCQRHandler {

  private IntentFilter[] mNDefExchangeFilters;
  private PendingIntent mNfcPendingIntent;
  private NfcAdapter mNfcAdapter;
  private String[][] mTechLists;

  /**
   * Within this class it is only ever set to true, on a successful scan.
   */
  public boolean mIsQR;

  private static NFCQRHandler ourInstance = new NFCQRHandler();

  public static NFCQRHandler getInstance() {
    return ourInstance;
  }

  private NFCQRHandler() {
  }

  /**
   * After this, onResume does nothing and isNFCEnabled returns false until initializeNfc runs
   * again.
   */
  public void cleanUp(){
    mNfcAdapter = null;
    mNfcPendingIntent = null;
    mNDefExchangeFilters = null;
    mTechLists = null;
  }

  /**
   * True when the NFC system service reports no default adapter.
   */
  public boolean hasNoNFCSupport(Activity activity){
    NfcManager manager = (NfcManager) activity.getSystemService(Context.NFC_SERVICE);
    NfcAdapter adapter = manager.getDefaultAdapter();

    if (adapter == null) {
      return true;
    }

    return false;
  }

  public void init(Context context, boolean debug) {
    AppInitializer.initialize(context, debug);
    AppPreferences.setup(context);
    // Every init clears the stored session; only the last logged-in user is kept.
    AppPreferences.clear();
    NetworkHelper.INSTANCE.initialize(context);
  }

  public boolean initializeNfc(Activity activity) {
    boolean working = false;
    // Without an adapter the fields stay as they were and false is returned.
    if (!hasNoNFCSupport(activity)) {
      try {
        mNfcAdapter = NfcAdapter.getDefaultAdapter(activity);

        // Create a generic PendingIntent that will be delivered to this activity. The NFC stack
        // will fill in the intent with the details of the discovered tag before delivering to
        // this activity.
        mNfcPendingIntent = PendingIntent.getActivity(activity, 0,
            new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        // Filter for different types of action, so that we will be notified under different conditions
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        try {
          ndef.addDataType("*/*");    /* Handles all MIME based dispatches.
                                       You should specify only the ones that you need. */
        } catch (IntentFilter.MalformedMimeTypeException e) {
          throw new RuntimeException("fail", e);
        }
        mNDefExchangeFilters = new IntentFilter[]{ndef};

        // Each inner array is one alternative, and a tag matches if it supports every tech in any
        // one array, so a single listed tech is enough.
        mTechLists = new String[][]{
            new String[]{MifareUltralight.class.getName()},
            new String[]{NfcF.class.getName()},
            new String[]{NfcA.class.getName()},
            new String[]{NfcB.class.getName()},
            new String[]{MifareClassic.class.getName()},
            new String[]{Ndef.class.getName()}};

        working = true;
      } catch (NoSuchMethodError e) {
        // Thrown when the NFC API is not available on this device.
        Log.d("NFCHandler", "Nfc not available", e);
      }
    }
    return working;
  }

  public void onResume(Activity activity) {
    try {
      if (mNfcAdapter != null) {
        // Android requires this call while the activity is resumed; any exception is logged and
        // swallowed.
        mNfcAdapter.enableForegroundDispatch(activity, mNfcPendingIntent, mNDefExchangeFilters, mTechLists);
      }
    } catch (Exception e) {
      Log.e("NFCHandler", "Problem with enableForegroundDispatch", e);
    }
  }

  public String parseQRResult(int requestCode, int resultCode, Intent intent, boolean getContents) {
    String scanContent = "";
    // Other request codes return "" and leave QRUtils unchanged.
    if(isBarCodeScannerRequest(requestCode)){
      IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
      if (resultCode == Activity.RESULT_OK) {
        mIsQR = true;
        // Scanning the code that is already stored clears it; for example, scanning "ABC" stores
        // "ABC", and scanning "ABC" again sets "".
        if(scanningResult.getContents().equals(QRUtils.getTagID()))
          QRUtils.setTagID("");
        else {
          QRUtils.setTagID(scanningResult.getContents());
        }
        // Returns the raw scanned text, or the barcode format name when getContents is false.
        scanContent = getContents ? scanningResult.getContents() : scanningResult.getFormatName();
      }
    }
    return scanContent;
  }

  public boolean isBarCodeScannerRequest(int requestCode){
    return requestCode == IntentIntegrator.REQUEST_CODE;
  }

  public String parseIntentNFCTag(Intent intent) {
    String content = "";
    final String intentAction = getIntentAction(intent);
    // Only the three NFC discovery actions are handled; any other action, or a null intent (seen
    // here as ""), gives "".
    if (intentAction.equals(NfcAdapter.ACTION_TECH_DISCOVERED) || intentAction.equals(NfcAdapter.ACTION_TAG_DISCOVERED)
        || intentAction.equals(NfcAdapter.ACTION_NDEF_DISCOVERED)) {
      final Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
      if(tag == null)
        return "";
      String tagId = NfcTagUtils.parseNfcTagId(tag);
      // The tag id is only stored in QRUtils; the return value is the tag-info name instead.
      QRUtils.setTagID(tagId);
      TagInfo tagInfo = NfcTagUtils.getTagInfo(tag);
      content = tagInfo.name();
    }
    return content;
  }

  private String getIntentAction(Intent intent) {
    String action = "";
    // Returning "" rather than null lets the equals checks in parseIntentNFCTag run without a null
    // check.
    if(intent != null && intent.getAction() != null) {
      action = intent.getAction();
    }
    return action;
  }

  public boolean isNFCEnabled() {
    boolean retVal = false;
    // Also false when initializeNfc has not run, found no adapter, or has been undone by cleanUp.
    if (mNfcAdapter != null) {
      if (mNfcAdapter.isEnabled()) {
        retVal = true;
      }
    }
    return retVal;
  }

  public void goToEnableNFC(Activity activity) {
    // Jelly Bean and later have a dedicated NFC settings screen; older versions open the wireless
    // settings.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
      activity.startActivity(new Intent(android.provider.Settings.ACTION_NFC_SETTINGS));
    } else {
      activity.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
    }
  }

  public boolean isAcceptableTag(String tag){
    // Compares without regard to case against the two NfcTagUtils constants; a null tag throws.
    return  tag.equalsIgnoreCase(NfcTagUtils.MIFARE_ULTRALIGHT_C) || tag.equalsIgnoreCase(NfcTagUtils.ISO_DEP);
  }

}
