/*
 * Holds a barcode type's name with an int image value through plain getters and setters; the name
 * stays null and the int zero until set.
 */
package com.dalravio.models;

public class BarcodeTypeItem {
    private String type_name;
    private int barcode_image;

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public int getBarcode_image() {
        return barcode_image;
    }

    public void setBarcode_image(int barcode_image) {
        this.barcode_image = barcode_image;
    }
}
