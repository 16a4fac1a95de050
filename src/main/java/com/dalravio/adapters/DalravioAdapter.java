/*
 * Binds each DalravioShop in a list to a row inflated from the mywallet_item_view layout, showing
 * its title and a logo fetched by URL through the app-wide Volley ImageLoader. getView inflates a
 * row only when the list passes no recycled view. It caches the child views in a ViewHolder stored
 * as the row's tag. On every call it rewrites the title and logo, so a recycled row never keeps
 * the previous item's data.
 */
package com.dalravio.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dalravio.app.AppController;
import com.dalravio.authlibrary.models.DalravioShop;
import com.dravalor.R;

import java.util.List;

public class DalravioAdapter extends ArrayAdapter<DalravioShop> {

	private Typeface tf;

	public DalravioAdapter(Context context, int resourceId,
			List<DalravioShop> items, String FONT) {
		super(context, resourceId, items);
		this.context = context;
		this.tf = Typeface.createFromAsset(context.getAssets(), FONT);
	}

	private class ViewHolder {
		TextView txtTitle;
		NetworkImageView logo;
		ImageView card;
		View sideline;
	}

	private Context context;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		DalravioShop rowItem = getItem(position);

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null convertView means there is no row to recycle; a recycled row already carries the
		// ViewHolder that was set as its tag below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.mywallet_item_view, null);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
			holder.logo = (NetworkImageView) convertView
					.findViewById(R.id.icon);
			holder.sideline = convertView
					.findViewById(R.id.sideline);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.txtTitle.setText(rowItem.getTitle());
		ImageLoader imageLoader = AppController.getInstance().getImageLoader();
		holder.logo.setImageUrl(rowItem.getImageURL(), imageLoader);
		// The default drawable is what the NetworkImageView shows while no bitmap has been loaded
		// for the URL.
		holder.logo.setDefaultImageResId(R.drawable.default_empty_coupon);
		return convertView;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

}
