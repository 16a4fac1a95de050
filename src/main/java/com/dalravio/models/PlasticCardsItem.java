/*
 * Wallet card model persisted by OrmLite: fields annotated with DatabaseField become columns, with
 * a database-generated id and images stored as byte arrays. position, option, imageURL and arrow
 * lack the annotation and live only in memory. getCardInfo turns the persisted card data into a
 * JSONObject with Base64 images and a string favorite flag, and compareTo orders cards by title.
 */
package com.dalravio.models;

import android.util.Base64;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.dalravio.authlibrary.models.MyWalletItem;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class PlasticCardsItem extends MyWalletItem implements
        Comparable<PlasticCardsItem> {

    /**
     * generatedId means the database assigns this on insert; an item that has not been saved still
     * holds 0.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String title;
    @DatabaseField
    private String barcode_number;
    @DatabaseField
    private String barcode_format;
    @DatabaseField
    private String card_number;
    @DatabaseField
    private String notes;
    /**
     * Raw image bytes stored in a BYTE_ARRAY column; null means no image and is sent as an empty
     * string by getCardInfo.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    byte[] frontImage;
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    byte[] backImage;
    @DatabaseField
    private String consumer_id;
    @DatabaseField
    private boolean favorite;

    /**
     * Not annotated, so it is not saved and is not restored when a card is read back from the
     * database.
     */
    private int position;
    private String option;

    @DatabaseField
    private String apid_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageurl) {
        this.imageURL = imageurl;
    }

    public int getArrow() {
        return arrow;
    }

    public void setArrow(int arrow) {
        this.arrow = arrow;
    }

    private String imageURL;
    private int arrow;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getBarcode_number() {
        return barcode_number;
    }

    public void setBarcode_number(String barcode_number) {
        this.barcode_number = barcode_number;
    }

    public byte[] getFrontImage() {
        return frontImage;
    }

    public void setFrontImage(byte[] frontImage) {
        this.frontImage = frontImage;
    }

    public byte[] getBackImage() {
        return backImage;
    }

    public void setBackImage(byte[] backImage) {
        this.backImage = backImage;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getBarcode_format() {
        return barcode_format;
    }

    public void setBarcode_format(String barcode_format) {
        this.barcode_format = barcode_format;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getConsumer_id() {
        return consumer_id;
    }

    public void setConsumer_id(String consumer_id) {
        this.consumer_id = consumer_id;
    }

    public String getApid_id() {
        return apid_id;
    }

    public void setApid_id(String apid_id) {
        this.apid_id = apid_id;
    }

    /**
     * The card as node.php keeps it, under the keys foreigncard_sync returns.
     */
    public JSONObject getCardInfo() throws JSONException {
        // org.json drops a key whose value is null, so a missing title or notes leaves that key
        // out rather than sending null. Images use Base64.DEFAULT, which wraps output into
        // newline-separated lines, and favorite true becomes "1", false "0".
        return new JSONObject().put("title", title).put("barcode", barcode_number)
                .put("barcode_format", barcode_format).put("number", card_number).put("notes", notes)
                .put("front_image", frontImage == null ? "" : Base64.encodeToString(frontImage, Base64.DEFAULT))
                .put("back_image", backImage == null ? "" : Base64.encodeToString(backImage, Base64.DEFAULT))
                .put("favorite", favorite ? "1" : "0");
    }

    @Override
    public int compareTo(PlasticCardsItem another) {
        // Case-sensitive String order, so "Zeta" sorts before "alpha" because 'Z' is 90 and 'a' is
        // 97; a null title on this item throws NullPointerException.
        return title.compareTo(another.title);
    }

    @Override
    public String toString() {
        // Prints the whole image byte arrays via Arrays.toString, which can be very long, and
        // leaves out favorite and apid_id.
        return "PlasticCardsItem [imageURL=" + imageURL + ", arrow=" + arrow + ", id=" + id + ", title=" + title
                + ", barcode_number=" + barcode_number + ", barcode_format=" + barcode_format + ", card_number="
                + card_number + ", notes=" + notes + ", frontImage=" + Arrays.toString(frontImage) + ", backImage="
                + Arrays.toString(backImage) + ", consumer_id=" + consumer_id + ", position=" + position + ", option="
                + option + "]";
    }

}
