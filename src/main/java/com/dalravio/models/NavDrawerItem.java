/*
 * Pairs a title with a Bitmap icon, both null until set; setIcon keeps the given bitmap object
 * itself rather than a copy.
 */
package com.dalravio.models;

import android.graphics.Bitmap;

public class NavDrawerItem {
    private String title;
    private Bitmap icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }
}
