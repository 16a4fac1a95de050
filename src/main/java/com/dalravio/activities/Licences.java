package com.dalravio.activities;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.dravalor.R;

/**
 * The licences of the libraries the app uses.
 */
public class Licences extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licences);
        setUpActionBar(false, getString(R.string.licences));

        TextView licences = (TextView) findViewById(R.id.licences_text);
        licences.setText(Html.fromHtml(getString(R.string.licences_text)));
    }
}
