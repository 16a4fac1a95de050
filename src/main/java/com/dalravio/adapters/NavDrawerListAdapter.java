package com.dalravio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravio.models.NavDrawerItem;
import com.dravalor.R;

import java.util.ArrayList;

/**
 * Rows of the side menu: the title, with the picture where the item has one.
 */
public class NavDrawerListAdapter extends ArrayAdapter<NavDrawerItem> {

	private final int resourceId;

	public NavDrawerListAdapter(Context context, int resourceId, ArrayList<NavDrawerItem> items) {
		super(context, resourceId, items);
		this.resourceId = resourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
		}
		NavDrawerItem item = getItem(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		icon.setImageBitmap(item.getIcon());
		icon.setVisibility(item.getIcon() == null ? View.GONE : View.VISIBLE);
		((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
		return convertView;
	}
}
