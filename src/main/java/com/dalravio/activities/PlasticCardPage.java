package com.dalravio.activities;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.dalravio.models.PlasticCardsItem;
import com.dravalor.R;

/**
 * One plastic card: its front and back, and its barcode.
 */
public class PlasticCardPage extends BaseActivity {

    public static PlasticCardsItem PlasticCard;

    public static Bitmap getImage(byte[] image) {
        return MenuActivity.getImage(image);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plastic_card_page);
        setUpActionBar(false, getString(R.string.plasticcard));
    }
}
