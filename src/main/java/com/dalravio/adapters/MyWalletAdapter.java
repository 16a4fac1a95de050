/*
 * Fills a list of shop rows from DalravioShop items, inflating a row only when convertView is null
 * and otherwise reusing the ViewHolder kept in the row's tag. Every getView call rewrites the
 * title, logo, coupon text, sticker text and side-line colour from the item at that position.
 * Logos load through the shared Volley ImageLoader from AppController. The static getImage helper
 * decodes a raw byte array into a Bitmap and is independent of the adapter's rows.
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
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dalravio.app.AppController;
import com.dalravio.authlibrary.models.DalravioShop;
import com.dravalor.R;

import java.util.List;

/**
 * Shows one DalravioShop per row: title, logo, coupon sum, sticker progress and a side line coloured
 * by row position.
 */
public class MyWalletAdapter extends ArrayAdapter<DalravioShop> {

	private Typeface tf;
	private Context context;

	public MyWalletAdapter(Context context, int resourceId,
			List<DalravioShop> items, String FONT) {
		super(context, resourceId, items);
		this.context = context;
		this.tf = Typeface.createFromAsset(context.getAssets(), FONT);
	}

	private class ViewHolder {
		TextView txtTitle;
		TextView coupons;
		TextView stickers;
		View sideline;
		NetworkImageView logo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holderDalravio = null;
		DalravioShop rowItem = getItem(position);

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The findViewById lookups run once per inflated row; recycled rows skip them by reading
		// the holder from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mywallet_item_view, null);
			holderDalravio = new ViewHolder();
			holderDalravio.txtTitle = (TextView) convertView
					.findViewById(R.id.title);
			holderDalravio.logo = (NetworkImageView) convertView
					.findViewById(R.id.icon);
			holderDalravio.sideline = convertView
					.findViewById(R.id.sideline);
			holderDalravio.coupons = (TextView) convertView
					.findViewById(R.id.coupons);
			holderDalravio.stickers = (TextView) convertView
					.findViewById(R.id.stickers);
			holderDalravio.sideline = convertView
					.findViewById(R.id.sideline);
			convertView.setTag(holderDalravio);
		} else
			holderDalravio = (ViewHolder) convertView.getTag();

		holderDalravio.txtTitle.setText(rowItem.getTitle());
		ImageLoader imageLoader = AppController.getInstance().getImageLoader();
		holderDalravio.logo.setImageUrl(rowItem.getImageURL(), imageLoader);
		holderDalravio.logo.setDefaultImageResId(R.drawable.default_empty_coupon);
		holderDalravio.coupons.setText(rowItem.getCoupon_sum());
		// The sticker line joins the sum and the acquired count with a slash, e.g. values 3 and 10
		// give "3 / 10".
		holderDalravio.stickers.setText(rowItem.getSticker_sum() + " / " + rowItem.getSticker_acq_count());
		// Colour the side line by row position, one colour per weekday
		switch (position) {
		case 0:
			holderDalravio.sideline.setBackgroundResource(R.color.sunday);
			break;
		case 1:
			holderDalravio.sideline.setBackgroundResource(R.color.monday);
			break;
		case 2:
			holderDalravio.sideline.setBackgroundResource(R.color.tuesday);
			break;
		case 3:
			holderDalravio.sideline.setBackgroundResource(R.color.wednesday);
			break;
		case 4:
			holderDalravio.sideline.setBackgroundResource(R.color.thursday);
			break;
		case 5:
			holderDalravio.sideline.setBackgroundResource(R.color.friday);
			break;
		case 6:
			holderDalravio.sideline.setBackgroundResource(R.color.saturday);
			break;
		}

		return convertView;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	/**
	 * Decodes the whole array as one image; BitmapFactory returns null when the bytes are not a
	 * decodable image, and a null array throws a NullPointerException at image.length.
	 */
	public static Bitmap getImage(byte[] image) {
		return BitmapFactory.decodeByteArray(image, 0, image.length);
	}

}
