/*
 * Shows each PlasticCardsItem as a row from the plastic_cards_item layout, with its title and a
 * logo loaded by URL through the shared Volley ImageLoader. Rows are inflated only when no
 * recycled view is passed in. The child views are looked up once and kept in a ViewHolder set as
 * the row's tag. On every getView call the title and logo are reset from the item at that
 * position.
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
import com.dalravio.models.PlasticCardsItem;
import com.dravalor.R;

import java.util.List;

public class PlasticCardsAdapter extends ArrayAdapter<PlasticCardsItem> {

	private Typeface tf;

	public PlasticCardsAdapter(Context context, int resourceId,
			List<PlasticCardsItem> items, String FONT) {
		super(context, resourceId, items);
		this.context = context;
		this.tf = Typeface.createFromAsset(context.getAssets(), FONT);
	}

	private class ViewHolder {
		TextView txtTitle;
		NetworkImageView logo;
		ImageView arrow;
		ImageView card;

	}

	private Context context;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		PlasticCardsItem rowItem = getItem(position);

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.plastic_cards_item, null);
			holder = new ViewHolder();
			holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
			holder.logo = (NetworkImageView) convertView.findViewById(R.id.icon);
			// Both arrow and card look up R.id.icon_more, so they refer to the same ImageView.
			holder.arrow = (ImageView) convertView.findViewById(R.id.icon_more);
			holder.card = (ImageView) convertView.findViewById(R.id.icon_more);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.txtTitle.setText(rowItem.getTitle());
		ImageLoader imageLoader = AppController.getInstance().getImageLoader();
		holder.logo.setImageUrl(rowItem.getImageURL(), imageLoader);

		return convertView;
	}

	@Override
	public int getCount() {
		// The row count is the number of items the ArrayAdapter holds, starting with the list
		// passed to the constructor.
		return super.getCount();
	}

}
