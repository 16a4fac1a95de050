package com.dalravio.authlibrary.toolbox;

import android.text.TextUtils;

class TagInfo {
    private String tagUid;
    private String tagName;

    /**
     * Null or empty arguments are stored as "", so the getters never return null.
     */
    public TagInfo(String uid, String name) {
        tagUid = TextUtils.isEmpty(uid) ? "" : uid;
        tagName = TextUtils.isEmpty(name) ? "" : name;
    }

    public String uid() {
        return tagUid;
    }

    public String name() {
        return tagName;
    }
}
