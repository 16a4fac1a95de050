/*
 * Shows a shop's logo, website, description and the consumer's notes, all taken from the intent
 * extras that ShopPage's notes item supplies. Only the logo image is loaded over the network.
 */
package com.dalravio.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dalravio.app.AppController;
import com.dravalor.R;

public class ShopsNotes extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shops_notes);

		String logo = getIntent().getExtras().getString("logo");
		String web = getIntent().getExtras().getString("web");
		String info = getIntent().getExtras().getString("info");
		String notes = getIntent().getExtras().getString("notes");

		ImageLoader imageLoader = AppController.getInstance().getImageLoader();
		NetworkImageView image = (NetworkImageView) findViewById(R.id.logo);
		// The default image shows while the logo loads or when no URL is given.
		image.setDefaultImageResId(R.drawable.default_empty_coupon);
		image.setImageUrl(logo, imageLoader);

		TextView website = (TextView) findViewById(R.id.link);
		website.setText(web);
		TextView description = (TextView) findViewById(R.id.description);
		description.setText(info);
		TextView notes_text = (TextView) findViewById(R.id.notes_text);

		// Skips a missing extra and also the text "null", which org.json's getString returns for a
		// JSON null, leaving the layout's own text in place.
		if (notes != null && !notes.equalsIgnoreCase("null")) {
			notes_text.setText(notes);
		}

	}
}
