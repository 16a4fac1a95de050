/*
 * Supplies four main tabs (wallet, plastic cards, history and bonuses) to a ViewPager, with
 * localized titles read from string resources through the stored Context.
 * FragmentStatePagerAdapter may destroy off-screen pages and save their state, so getItem builds a
 * fresh fragment on each call. The cases in getItem and getPageTitle must stay in the same order.
 */
package com.dalravio.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalravio.fragments.MyBonuses;
import com.dalravio.fragments.MyHistory;
import com.dalravio.fragments.MyPlasticCards;
import com.dalravio.fragments.MyWallet;
import com.dravalor.R;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

	private final int PAGES = 4;
	private Context context;

	public ViewPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
	}
	
	@Override
	public Fragment getItem(int position) {

		Fragment fragment = null;

		switch (position) {
		case 0:
			fragment = new MyWallet();
			break;
		case 1:
			fragment = new MyPlasticCards();
			break;
		case 2:
			fragment = new MyHistory();
			break;
		case 3:
			fragment = new MyBonuses();
			break;
		default:
			// Positions outside 0 to 3 throw; getCount keeps the pager within that range.
			throw new IllegalArgumentException("The item position should be less or equal to:" + PAGES);
		}

		return fragment;
	}

	/**
	 * @see android.support.v4.view.PagerAdapter#getPageTitle(int)
	 */
	@Override
	public CharSequence getPageTitle(int position) {

		String title = "PLACE_HOLDER";

		switch (position) {
		case 0:
			title = this.context.getResources().getString(R.string.shops);
			break;
		case 1:
			title = this.context.getResources().getString(R.string.plasticcard);
			break;
		case 2:
			title = this.context.getResources().getString(R.string.activities);
			break;
		case 3:
			title = this.context.getResources().getString(R.string.goodies);
			break;
		}

		return title;
	}

	/**
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public int getCount() {

		return PAGES;
	}

}
