/*
 * Turns an Android NFC Tag into readable text: hex and unsigned-decimal forms of its UID bytes,
 * and a multi-line report built by getTagInfo. getTagInfo reuses the two byte converters for the
 * UID lines. It then walks the tag's technology list twice, once to print short technology names
 * and once to add per-technology details through the android.nfc.tech wrappers. The report and a
 * short card name come back together in a TagInfo. The class holds only constants, so its static
 * methods can be called in any order.
 */
package com.dalravio.authlibrary.toolbox;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.util.Log;

import java.util.Arrays;

public class NfcTagUtils {
    /**
     * getTagInfo stores this as the card name when IsoDep is among the tag's technologies.
     */
    static final String ISO_DEP = "IsoDep";
    /**
     * Same text that getTagInfo builds for an Ultralight C tag ("Mifare " + "Ultralight C").
     */
    static final String MIFARE_ULTRALIGHT_C = "Mifare Ultralight C";
    /**
     * Maps a 4-bit value 0 to 15 to its uppercase hex digit.
     */
    private final static char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

    /**
     * Returns the UID as uppercase hex, two digits per byte with no separators, e.g. bytes 0x04,
     * 0xA1 give "04A1", the same text convertByteArrayToHexString gives.
     */
    public static String parseNfcTagId(Tag nfcTag){
        StringBuilder result = new StringBuilder();
        byte[] tagIdByteArray = nfcTag.getId();
        for (byte idb : tagIdByteArray) {
            result.append(String.format("%02X", idb));
        }
        return result.toString();
    }

    public static int[] convertByteArrayToDecimal(byte[] input) {

        int[] output = new int[input.length];

        int i = 0;
        for (byte b : input) {
            // Masking with 0xFF stops sign extension, so byte 0xA1 becomes 161 instead of -95. An
            // empty input gives an empty array.
            output[i++] = b & 0xFF;
        }

        return output;
    }

    public static String convertByteArrayToHexString(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            // High nibble first: for 0xA1, v is 161, 161 >>> 4 is 10 giving 'A', and 161 & 0x0F is
            // 1 giving '1'.
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * The report holds the UID lines, a blank line, a comma list of technologies, a blank line,
     * then "Card Type: " with detail lines for each recognised technology in tech-list order. The
     * returned name is set by the last MifareClassic, MifareUltralight or IsoDep entry met. Ndef
     * and NdefFormatable entries never set it, so a tag with none of those three gets an empty
     * name.
     */
    public static TagInfo getTagInfo(Tag tag) {
        String prefix = "android.nfc.tech.";
        String tagName = "";

        StringBuilder sb = new StringBuilder();
        byte[] uid = tag.getId();
        sb.append("UID In Hex: ").append(convertByteArrayToHexString(uid)).append("\n");
        sb.append("UID In Dec: ").append(Arrays.toString(convertByteArrayToDecimal(uid))).append("\n");
        sb.append("\n");

        String[] techList = tag.getTechList();

        sb.append("Technologies: ");
        for (String tech : techList) {
            // Strips the "android.nfc.tech." prefix, e.g. "android.nfc.tech.NfcA" becomes "NfcA".
            // Each entry is expected to carry that prefix.
            sb.append(tech.substring(prefix.length())).append(",");
        }

        // Removes the comma left after the last technology.
        sb.delete(sb.length() - 1, sb.length());
        sb.append("\n\n");

        sb.append("Card Type: ");

        // Stays "Unknown" when the Mifare subtype matches none of the cases below.
        String type = "Unknown";

        for (String tech : techList) {
            if (tech.equals(MifareClassic.class.getName())) {
                tagName = "Mifare Classic";

                MifareClassic mifareClassicTag = MifareClassic.get(tag);

                switch (mifareClassicTag.getType()) {
                    case MifareClassic.TYPE_CLASSIC:
                        type = "Classic";
                        break;
                    case MifareClassic.TYPE_PLUS:
                        type = "Plus";
                        break;
                    case MifareClassic.TYPE_PRO:
                        type = "Pro";
                        break;
                    default:
                        break;
                }
                sb.append("Mifare ").append(type).append("\n");
                sb.append("Size: ").append(mifareClassicTag.getSize()).append(" bytes \n");
                sb.append("Sector Count: ").append(mifareClassicTag.getSectorCount()).append("\n");
                sb.append("Block Count: ").append(mifareClassicTag.getBlockCount()).append("\n");

            } else if (tech.equals(MifareUltralight.class.getName())) {
                MifareUltralight mifareUlTag = MifareUltralight.get(tag);
                switch (mifareUlTag.getType()) {
                    case MifareUltralight.TYPE_ULTRALIGHT:
                        type = "Ultralight";
                        break;
                    case MifareUltralight.TYPE_ULTRALIGHT_C:
                        type = "Ultralight C";
                        break;
                    default:
                        break;
                }

                tagName = "Mifare " + type;
                sb.append("Mifare ").append(type).append("\n");

            } else if (tech.equals(IsoDep.class.getName())) {
                tagName = ISO_DEP;
                sb.append("IsoDep ").append("\n");
            }
            else if(tech.equals(Ndef.class.getName()))
            {
                Ndef ndefTag = Ndef.get(tag);
            // For NDEF tags only writability is reported, and no message content is read.
            sb.append("Is Writable: ").append(ndefTag.isWritable()).append("\n");
            sb.append("Can Make ReadOnly: ").append(ndefTag.canMakeReadOnly()).append("\n");
            }
            else if(tech.equals(NdefFormatable.class.getName()))
            {
                NdefFormatable ndefFormatableTag = NdefFormatable.get(tag);
                // NdefFormatable tags are only logged and add nothing to the report.
                Log.d("DemoToolbox", "Ndef format tag: " + ndefFormatableTag);
            }
        }

        return new TagInfo(sb.toString(),tagName);
    }
}
