/*
 * Fills list rows with a shop's title and address from ClientShopItem entries. It inflates
 * client_shop_item_view only for new rows and caches the two TextViews in a ViewHolder tag for
 * reuse. getCount just returns the base class count, the size of the adapter's item list.
 */
package com.dalravio.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalravio.models.ClientShopItem;
import com.dravalor.R;

import java.util.List;

public class ShopListAdapter extends ArrayAdapter<ClientShopItem> {

	private Context context;
	private Typeface tf;

	public ShopListAdapter(Context context, int resourceId,
			List<ClientShopItem> items, String FONT) {
		super(context, resourceId, items);
		this.context = context;
		tf = Typeface.createFromAsset(context.getAssets(), FONT);

	}

	/* private view holder class */
	private class ViewHolder {
		/**
		 * Child views of one row, stored as the row's tag so recycled rows skip the lookups.
		 */
		TextView title;
		TextView address;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ClientShopItem rowItem = getItem(position);

		ViewHolder holderDalravio;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled convertView must carry the holder set below, so every row returned here gets
		// one before it leaves this method.
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.client_shop_item_view, null);

			holderDalravio = new ViewHolder();

			holderDalravio.title = (TextView) convertView
					.findViewById(R.id.title);
			holderDalravio.address = (TextView) convertView
					.findViewById(R.id.address);

			convertView.setTag(holderDalravio);
		} else
			holderDalravio = (ViewHolder) convertView.getTag();

		// Both fields are written on each call, so a reused row never shows the previous shop's
		// title or address.
		holderDalravio.title.setText(rowItem.getTitle());
		holderDalravio.address.setText(rowItem.getAddress());

		return convertView;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

}
