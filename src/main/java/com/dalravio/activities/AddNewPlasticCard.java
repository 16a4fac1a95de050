package com.dalravio.activities;

import android.os.Bundle;

import com.dravalor.R;

/**
 * Adds a plastic card, or edits one.
 */
public class AddNewPlasticCard extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_plastic_card);
        setUpActionBar(false, getString(R.string.add_plastic_card));
    }
}
