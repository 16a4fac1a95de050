/*
 * Shows the front photo of the card held in PlasticCardPage.PlasticCard, with rounded corners, and
 * opens PlasticCardPhoto for the front of that card when it is tapped.
 */
package com.dalravio.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalravio.activities.PlasticCardPage;
import com.dalravio.activities.PlasticCardPhoto;
import com.dalravio.helpers.ImageHelper;
import com.dravalor.R;

public class PlasticCardFront extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View V = inflater.inflate(R.layout.fragment_plasticcard_front, container,
				false);

		ImageView cardFront = (ImageView) V.findViewById(R.id.add_front_photo);

		// The layout's image is replaced only when the stored front bytes are non-empty and
		// getImage returns a bitmap for them. The bytes are decoded once for the check and again
		// for display.
		if (PlasticCardPage.PlasticCard.getFrontImage() != null
				&& PlasticCardPage.PlasticCard.getFrontImage().length > 0) {
			if (PlasticCardPage.getImage(PlasticCardPage.PlasticCard
					.getFrontImage()) != null) {
				// Rounds the decoded bitmap with a radius of 20 before showing it.
				cardFront.setImageBitmap(ImageHelper.getRoundedCornerBitmap(
						PlasticCardPage.getImage(PlasticCardPage.PlasticCard
								.getFrontImage()), 20));
			}
		}
		cardFront.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(getActivity()
						.getBaseContext(), PlasticCardPhoto.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle extras = new Bundle();
				// This matches the back fragment, which sends "back" under the same key and the
				// card id under "plastic".
				extras.putString("type", "front");
				extras.putInt("plastic", PlasticCardPage.PlasticCard.getId());
				myIntent.putExtras(extras);
				startActivity(myIntent);
			}
		});

		return V;
	}

}
