/*
 * Shows the terms-of-use screen: it sets the title and fills one TextView with the terms string
 * resource, parsed as HTML so its markup is rendered.
 */
package com.dalravio.activities;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.dravalor.R;

public class Dalravio_terms_of_use extends MenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_terms_of_use);
		setTitle(getString(R.string.terms_of_use));

		TextView termsOfUse = (TextView) findViewById(R.id.termsOfUse);
		termsOfUse.setText(Html.fromHtml(getResources().getString(
				R.string.terms_of_use_text)));
	}
}
