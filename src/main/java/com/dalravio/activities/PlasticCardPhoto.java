package com.dalravio.activities;

import android.os.Bundle;

import com.dravalor.R;

/**
 * The picture of one side of a plastic card.
 */
public class PlasticCardPhoto extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plastic_card_photo);
    }
}
