/*
 * Renders loyalty bonus rows: a title, a Volley-loaded image, expiry text, an amount label and,
 * for COUPON units, a strip of progress segments. The type string given to the constructor picks
 * the image URL ("mybonuses" uses the client image, "specialdeal" the item image), while both load
 * the same layout. getView parses the amount text as a double and formats it to at most one
 * decimal. The loyalty unit then decides the label text, which segments are built and whether the
 * segment strip is shown. STICKER and COUPON are matched by name, and any other unit falls to the
 * percentage label.
 */
package com.dalravio.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dalravio.app.AppController;
import com.dalravio.models.MyBonusesItem;
import com.dravalor.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class MyBonusesAdapter extends ArrayAdapter<MyBonusesItem> {

	private Context context;
	private String type;
	private Typeface tf;

	public MyBonusesAdapter(Context context, int resourceId,
			List<MyBonusesItem> items, String FONT, String type) {
		super(context, resourceId, items);
		this.context = context;
		this.type = type;

		tf = Typeface.createFromAsset(context.getAssets(), FONT);

	}

	/* private view holder class */
	private class ViewHolder {
		TextView txtTitle;
		TextView txtEnd;
		TextView txtAmount;
		NetworkImageView imageView;
		ViewGroup layout;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		MyBonusesItem rowItem = getItem(position);

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {

			if (type.equalsIgnoreCase("mybonuses"))
				convertView = mInflater.inflate(R.layout.mybonuses_item_view,
						null);
			else if (type.equalsIgnoreCase("specialdeal"))
				convertView = mInflater.inflate(R.layout.mybonuses_item_view,
						null);

			holder = new ViewHolder();

			holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
			holder.imageView = (NetworkImageView) convertView
					.findViewById(R.id.icon);
			holder.txtEnd = (TextView) convertView.findViewById(R.id.end);
			holder.txtAmount = (TextView) convertView
					.findViewById(R.id.amount);
			holder.layout = (ViewGroup) convertView
					.findViewById(R.id.progresslayout);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		String exp_date = context.getString(R.string.exp_date);
		double doubleItem = 0;
		// The text "null" counts as 0, and a comma decimal separator becomes a dot before parsing,
		// so "2,5" gives 2.5.
		if (!rowItem.getAmount().equalsIgnoreCase("null")) {
			doubleItem = Double
			.parseDouble((rowItem.getAmount().replace(",", ".")));
		}
		
		DecimalFormat decimalFormatCP = null;
		Locale locale = new Locale("en", "UK");
		String pattern = "#.#";
		// The English locale with pattern "#.#" gives a dot separator, no grouping and at most one
		// decimal: 2.5 formats as "2.5", 3.0 as "3".
		decimalFormatCP = (DecimalFormat) NumberFormat
				.getNumberInstance(locale);
		decimalFormatCP.applyPattern(pattern);
		String stringItem = decimalFormatCP.format(doubleItem);

		holder.txtTitle.setText(rowItem.getTitle());

		ImageLoader imageLoader = AppController.getInstance().getImageLoader();
		
		holder.imageView.setDefaultImageResId(R.drawable.default_empty_coupon);

		if (type.equalsIgnoreCase("mybonuses"))
			holder.imageView.setImageUrl(rowItem.getClientImageURL(),
					imageLoader);
		else if (type.equalsIgnoreCase("specialdeal"))
			holder.imageView.setImageUrl(rowItem.getImageURL(),
					imageLoader);
		
		holder.imageView.setDefaultImageResId(R.drawable.default_empty_coupon);

		holder.txtEnd.setText(exp_date + rowItem.getEnd());

		// Keeps only the whole-number part of the formatted amount: "2.5" gives "2", "3" stays
		// "3".
		String first = new StringTokenizer(stringItem, ".").nextToken();
		// STICKER shows progress such as "2/10", COUPON a count such as "x2", and any other unit a
		// percentage such as "-15%", taken from the whole part of DiscountPercent when present,
		// else from the amount.
		if (rowItem.getLoyalty_unit().equalsIgnoreCase("STICKER")) {
			holder.txtAmount.setText(first + "/"
					+ rowItem.getAmount_to_acquire());
		} else if (rowItem.getLoyalty_unit().equalsIgnoreCase("COUPON")) {
			holder.txtAmount.setText(("x") + first);
		} else {
			if (rowItem.getDiscountPercent() != null) {
				String discount = new StringTokenizer(
						(rowItem.getDiscountPercent()), ".").nextToken();
				holder.txtAmount.setText(("-")
						+ discount + ("%"));

			} else {
				holder.txtAmount.setText(("-") + first + ("%"));

			}
		}

		// A recycled row still holds the segments of the row it showed before.
		holder.layout.removeAllViews();
		if (rowItem.getLoyalty_unit().equalsIgnoreCase("COUPON")) {
			int barCount = 0;

			int amount_to_acquire = 0;
			// A missing or "null" target leaves 0 segments, and both loops below then do nothing.
			if (rowItem.getAmount_to_acquire() != null
					&& !rowItem.getAmount_to_acquire().equals("null")) {
				amount_to_acquire = Integer
						.parseInt(rowItem.getAmount_to_acquire());
			}
			// An amount above 1 with a fraction keeps only the fraction: 2.5 becomes 0.5, while a
			// whole value such as 3 stays 3.
			double count = doubleItem;
			if (count>1 && count % 1 != 0) {
				count = count - (int)count;
			}
		
			// share of a single progress segment, rounded to two decimals
			double segmentShare =(double) 1/amount_to_acquire;   
			DecimalFormat decimalFormat=	new DecimalFormat("#.##");
			DecimalFormatSymbols dfs =	new DecimalFormatSymbols();
			// Forcing a dot separator lets Double.parseDouble read the rounded text whatever the
			// default locale is.
			dfs.setDecimalSeparator('.');
			decimalFormat.setDecimalFormatSymbols(dfs);
			// With a target of 0 the share is Infinity, whose formatted text does not parse, so
			// the catch sets the share to 0.
			try{
			segmentShare=Double.parseDouble(decimalFormat.format(segmentShare));
			}catch (Exception e) {
				segmentShare=0;
			}
			int i1 = 1; 
			// Counts filled segments among the first target-1: the first fills for any positive
			// count, each later one when count exceeds i1 times the share. For target 4, share
			// 0.25 and count 0.6: i1=1 fills, i1=2 fills (0.6 > 0.5), i1=3 does not (0.6 < 0.75),
			// giving 2.
			for (i1 = 1; i1 < amount_to_acquire; i1++) {
				if (i1*count > 0 && i1 == 1) barCount++;
				else if (count > i1 * segmentShare) barCount++;
			}

			// Builds one view per segment with weight 1 so they split the width equally. The first
			// and last get end-cap drawables, and segments up to barCount use the filled variants.
			for (int i = 1; i < (amount_to_acquire + 1); i++) {
				TableLayout.LayoutParams params = new TableLayout.LayoutParams(
						TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, 1f);
				params.setMargins(2, 0, 0, 0);
				View v = new View(context);
				v.setLayoutParams(params);

				if (barCount >= i && (barCount>0)) {
					if (i == 1)
						v.setBackgroundResource(R.drawable.progressbar_first_element_fill);
					else if (i == amount_to_acquire)
						v.setBackgroundResource(R.drawable.progressbar_last_element_fill);
					else
						v.setBackgroundColor(context.getResources().getColor(
								R.color.blueLight));
				} else {
					if (i == 1)
						v.setBackgroundResource(R.drawable.progressbar_first_element);
					else if (i == amount_to_acquire)
						v.setBackgroundResource(R.drawable.progressbar_last_element);
					else
						v.setBackgroundColor(context.getResources().getColor(
								R.color.white));
				}
				holder.layout.addView(v);

			}
		}

		// The condition reduces to "unit is not STICKER and the formatted amount is not whole".
		// DISCOUNT then hides the segments, and other units, such as COUPON with 2.5, show them.
		// Every remaining case hides them, and the amount label stays visible in all branches.
		if (!rowItem.getLoyalty_unit().equalsIgnoreCase("STICKER")
				&& !(!rowItem.getLoyalty_unit().equalsIgnoreCase(
						"STICKER") && (Double
						.parseDouble(stringItem.replace(",", "")) % 1 == 0))) {

			if (rowItem.getLoyalty_unit().equalsIgnoreCase("DISCOUNT")) {
				holder.layout.setVisibility(View.GONE);
				holder.txtAmount.setVisibility(View.VISIBLE);

			} else {

				holder.layout.setVisibility(View.VISIBLE);
				holder.txtAmount.setVisibility(View.VISIBLE);

			}

		} else {

			holder.layout.setVisibility(View.GONE);
			holder.txtAmount.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Every row is reported as enabled, so all rows can be clicked and selected.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {

		return true;
	}

}
