/*
 * Shows a list of plastic cards, each row with a title, the card's front image with rounded
 * corners or a default card picture, a favourite marker, and a side line coloured by position.
 * Rows are recycled through a ViewHolder stored as the view tag.
 */
package com.dalravio.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravio.helpers.ImageHelper;
import com.dalravio.models.PlasticCardsItem;
import com.dravalor.R;

import java.util.List;

public class MyPlasticCardsAdapter extends ArrayAdapter<PlasticCardsItem> {

	private Context context;
	private Typeface tf;

	public MyPlasticCardsAdapter(Context context, int resourceId,
			List<PlasticCardsItem> items, String FONT) {
		super(context, resourceId, items);
		
		this.context = context;
		tf = Typeface.createFromAsset(context.getAssets(), FONT);

	}

	/* private view holder class */
	private class ViewHolder {
		ImageView logo;
		TextView txtTitle;
		ImageView card;
		ImageView favoriteIcon;
		View sideline;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holderPlastic = null;
		PlasticCardsItem rowItem = getItem(position);

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflate and cache the row views once; recycled rows reuse the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.plastic_cards_item, null);
			holderPlastic = new ViewHolder();
			holderPlastic.txtTitle = (TextView) convertView.findViewById(R.id.title);
			holderPlastic.logo = (ImageView) convertView.findViewById(R.id.icon);
			holderPlastic.card = (ImageView) convertView.findViewById(R.id.icon_more);
			holderPlastic.sideline = convertView.findViewById(R.id.sideline);
			holderPlastic.favoriteIcon = (ImageView) convertView.findViewById(R.id.icon_favorite);
			convertView.setTag(holderPlastic);
		} else {
			holderPlastic = (ViewHolder) convertView.getTag();
		}

		holderPlastic.txtTitle.setText(rowItem.getTitle());
		// The default logo is set first, so a recycled row never keeps the previous card's picture
		// when this card has no usable image.
		holderPlastic.logo.setImageResource(R.drawable.cardfront);
		holderPlastic.card = (ImageView) convertView.findViewById(R.id.icon_more);

		// getImage returns null for bytes that do not decode to a bitmap, so empty or undecodable
		// data leaves the default logo; otherwise the image gets a corner radius of 20.
		if (rowItem.getFrontImage() != null && rowItem.getFrontImage().length > 0 && getImage(rowItem.getFrontImage()) != null) {
			Bitmap icon = getImage(rowItem.getFrontImage());

            holderPlastic.logo.setImageBitmap(ImageHelper.getRoundedCornerBitmap(icon, 20));
		}

        if(rowItem.isFavorite() == true) {
            holderPlastic.favoriteIcon.setVisibility(View.VISIBLE);
        }
        else {
            // INVISIBLE keeps the icon's space, so titles stay aligned whether or not a card is a
            // favourite.
            holderPlastic.favoriteIcon.setVisibility(View.INVISIBLE);
        }
		// The first seven positions reuse the weekday colours in order from sunday; from position
		// 7 on, the side line keeps whatever background the layout or recycled row had.
		switch (position) {
		case 0:
			holderPlastic.sideline.setBackgroundResource(R.color.sunday);
		break;
		case 1:
			holderPlastic.sideline.setBackgroundResource(R.color.monday);
		break;
		case 2:
			holderPlastic.sideline.setBackgroundResource(R.color.tuesday);
			break;
		case 3:
			holderPlastic.sideline.setBackgroundResource(R.color.wednesday);
			break;
		case 4:
			holderPlastic.sideline.setBackgroundResource(R.color.thursday);
			break;
		case 5:
			holderPlastic.sideline.setBackgroundResource(R.color.friday);
			break;
		case 6:
			holderPlastic.sideline.setBackgroundResource(R.color.saturday);
			break;

		}
		return convertView;
	}

	/**
	 * Returns null when the bytes are not a decodable image; a null array throws, so callers check
	 * it first.
	 */
	public static Bitmap getImage(byte[] image) {
		return BitmapFactory.decodeByteArray(image, 0, image.length);
	}
}
