package com.dalravio.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;

import com.astuetz.PagerSlidingTabStrip;
import com.dalravio.adapters.CardsViewPagerAdapter;
import com.dravalor.R;

/**
 * Finds what can be added to the wallet: the shops not joined yet, and plastic cards.
 */
public class ShopsAndCards extends BaseActivity {

    public static ImageButton btnQR;

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.activity_shops_and_cards);
        setUpActionBar(false, getString(R.string.shops));

        // The pages set the QR button's listener, so it must be found before they are created.
        btnQR = (ImageButton) findViewById(R.id.QRcode);

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new CardsViewPagerAdapter(getSupportFragmentManager(), this));
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tab_layout);
        tabs.setViewPager(viewPager);
    }
}
