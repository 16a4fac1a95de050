/*
 * Shows country dial codes in a spinner, each row holding the prefix, the country name in
 * parentheses and a flag. The list is built once from the CountryCodes string array, stored in a
 * static field and given to every later adapter as the same list object. getView and
 * getDropDownView both build rows through getCustomView, whose text is grey instead of black after
 * setDisabled(true).
 */
package com.dalravio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravio.authlibrary.models.CountryCode;
import com.dalravio.authlibrary.toolbox.Toolbox;
import com.dravalor.R;

import java.util.ArrayList;
import java.util.List;

public class CountryCodeSpinnerAdaper extends ArrayAdapter<CountryCode> {
	/**
	 * Filled by the first construction; being static it outlives any one adapter and is reused by
	 * every later one.
	 */
	private static List<CountryCode> cachedObjects;

	final Context context;
	boolean isEnabled = true;

	public CountryCodeSpinnerAdaper(final Context context,
			final int textViewResourceId) {
		// The ternary runs before super, which is why the loader is a static method.
		super(context, textViewResourceId, cachedObjects != null ? cachedObjects
				: obtainCountryCodes(context));
		this.context = context;
	}

	@Override
	public View getDropDownView(final int position, final View convertView,
			final ViewGroup parent) {
		return getCustomView(position, parent);
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		return getCustomView(position, parent);
	}

	/**
	 * convertView is not used, so every call inflates a new row; passing parent with false takes
	 * its layout params without attaching the row.
	 */
	public View getCustomView(final int position, final ViewGroup parent) {

		final CountryCode countryCode;
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View row = inflater.inflate(R.layout.country_code_item_view,
				parent, false);
		countryCode = getItem(position);

		TextView label = (TextView) row.findViewById(R.id.countrycode);
		label.setText(countryCode.prefix());
		label.setTextColor(context.getResources().getColor(
				isEnabled ? R.color.black : R.color.grey));

		label = (TextView) row.findViewById(R.id.countrytxt);

		label.setText("(" + countryCode.title() + ")");
		label.setTextColor(context.getResources().getColor(
				isEnabled ? R.color.black : R.color.grey));

		final ImageView icon = (ImageView) row.findViewById(R.id.flag);

		icon.setImageResource(countryCode.flagResource());

		return row;
	}


    private static List<CountryCode> obtainCountryCodes(final Context ctx) {
        final List<CountryCode> result = new ArrayList<>();
        String[] countryCodes = ctx.getResources().getStringArray(R.array.CountryCodes);
        for (String c : countryCodes) {

            // Each entry splits on commas as prefix, flag drawable name, country name; for
            // "49,flag_de,Germany" this builds CountryCode("Germany", "+49", the id
            // Toolbox.getResId finds for flag_de in R.drawable). Entries with fewer than three
            // fields throw ArrayIndexOutOfBoundsException.
            result.add(
                    new CountryCode(
                            c.split(",")[2],//country
                            "+"+c.split(",")[0],//prefix
                            Toolbox.getResId(ctx,c.split(",")[1],R.drawable.class)//country flag resource
                            ));
        }
        cachedObjects = result;
        return result;
    }

	/**
	 * Only rows built afterwards pick up the new colour; rows already on screen keep theirs until
	 * the spinner asks for them again.
	 */
	public void setDisabled(boolean disable) {
		isEnabled = !disable;

	}
}
