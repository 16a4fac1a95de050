/*
 * Supplies the five pages of a shop card screen in a ViewPager: info, shop list, special deals,
 * activity history and a map. getPageTitle and getItem switch on the same position index, so
 * positions 0 through 4 must pair a title string with the matching fragment, and getCount limits
 * the pager to that range. As a FragmentStatePagerAdapter, it may destroy fragments of pages far
 * from the current one and later call getItem again, so each call builds a new fragment.
 */
package com.dalravio.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalravio.fragments.shopFragments.ShopsAdditionalContactInfo;
import com.dalravio.fragments.shopFragments.ShopsAllSpecialDeals;
import com.dalravio.fragments.shopFragments.ShopsGoogleMaps;
import com.dalravio.fragments.shopFragments.ShopsHistory;
import com.dalravio.fragments.shopFragments.ShopsList;
import com.dravalor.R;

/**
 * Provide the appropriate Fragment for a page in the ViewPager.
 */
public class CardPageViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Must equal the number of cases in both switches; raising it without adding cases makes
     * getItem throw for the extra positions.
     */
    private final int PAGES = 5;
    private Context context;

    public CardPageViewPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        // The context is used only to read the page titles from string resources.
        this.context = context;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title;
        switch (position) {
            case 0:
                title = context.getResources().getString(R.string.info);
                break;
            case 1:

                title = context.getResources().getString(R.string.shops);
                break;
            case 2:

                title = context.getResources().getString(R.string.goodies);
                break;
            case 3:

                title = context.getResources().getString(R.string.activities);
                break;
            case 4:

                title = context.getResources().getString(R.string.map);
                break;

            // Out-of-range titles fall back to a fixed literal rather than failing, unlike
            // getItem.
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
                fragment = new ShopsAdditionalContactInfo();
                break;
            case 1:
                fragment = new ShopsList();
                break;
            case 2:
                fragment = new ShopsAllSpecialDeals();
                break;
            case 3:
                fragment = new ShopsHistory();
                break;
            case 4:
                fragment = new ShopsGoogleMaps();
                break;
            default:
                // Any position outside 0-4 throws, so the pager must never ask for more pages than
                // getCount reports.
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
