package com.dalravio.authlibrary.toolbox;

/**
 * Holds the id of the last NFC tag or QR code read.
 */
public class QRUtils {

  private static String tagID = "";

  public static String getTagID() {
    return tagID;
  }

  public static void setTagID(String id) {
    tagID = id;
  }
}
