/*
 * Supplies two pages, the front and the back of a plastic card, to a ViewPager.
 * FragmentPagerAdapter asks getItem for a new fragment only when the FragmentManager holds none
 * for that position, then keeps it.
 */
package com.dalravio.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalravio.fragments.PlasticCardBack;
import com.dalravio.fragments.PlasticCardFront;

public class PlasticCardViewPager extends FragmentPagerAdapter {

	private final int PAGES = 2;

	public PlasticCardViewPager(FragmentManager fm) {
		super(fm);
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// Same order as getItem.
		return position == 0 ? "Front" : "Back";
	}

	@Override
	public Fragment getItem(int position) {

		Fragment fragment = null;

		// Any position other than 0 or 1 throws, because getCount reports exactly two pages.
		switch (position) {
		case 0:
			fragment = new PlasticCardFront();
			break;
		case 1:
			fragment = new PlasticCardBack();
			break;
		default:
			throw new IllegalArgumentException("The item position should be less or equal to:" + PAGES);
		}

		return fragment;
	}

	/**
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public int getCount() {

		return PAGES;
	}

}
