/*
 * Holds the report text and card name made by NfcTagUtils.getTagInfo, with no setters; a null or
 * empty input is stored as an empty string.
 */
package com.dalravio.authlibrary.toolbox;

import android.text.TextUtils;

class TagInfo {
    private String tagReport;
    private String tagName;

    public TagInfo(String report, String name) {
        tagReport = TextUtils.isEmpty(report) ? "" : report;
        tagName = TextUtils.isEmpty(name) ? "" : name;
    }

    public String report() {
        return tagReport;
    }

    public String name() {
        return tagName;
    }
}
