/*
 * Supplies two pager pages, a shop list at position 0 and a plastic card page at position 1, with
 * titles read from string resources. getItem and getPageTitle share those indexes and getCount
 * limits the pager to them. As a FragmentPagerAdapter it keeps the created fragments in the
 * FragmentManager, so getItem normally runs once per page.
 */
package com.dalravio.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalravio.fragments.PlasticCards;
import com.dalravio.fragments.DalravioShops;
import com.dravalor.R;

public class CardsViewPagerAdapter extends FragmentPagerAdapter {
	private final int PAGES = 2;
	Context context;

	public CardsViewPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String title;
		switch (position) {
		case 0:
			title = context.getResources().getString(R.string.shops);
			break;
		case 1:
			title = context.getResources().getString(R.string.plasticcard);
			break;
		default:
			title = "PLACE_HOLDER";
			break;
		}

		return title;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		switch (position) {
		case 0:
			fragment = new DalravioShops();
			break;
		case 1:
			fragment = new PlasticCards();
			break;
		default:
			// Positions beyond 1 throw, so PAGES and both switches must change together.
			throw new IllegalArgumentException(
					"The item position should be less or equal to:" + PAGES);
		}

		return fragment;
	}

	@Override
	public int getCount() {
		return PAGES;
	}

}
