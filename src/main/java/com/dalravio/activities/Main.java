/*
 * Hosts a tabbed pager whose tab strip forwards page changes to a listener that handles positions
 * 0 to 3. Each selection sets the add button and the not-owned shop count label, sets the
 * plastic-card flag and invalidates the options menu, and onPrepareOptionsMenu then shows or hides
 * the sync item from that flag. The selected index and the shop flag are published through static
 * fields, together with the context, the QR button, the count label and the session, so other code
 * can read them without holding this activity. onResume can jump to page 0 or 1 from a "page"
 * extra, and onNewIntent keeps that extra current.
 */
package com.dalravio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.dalravio.adapters.ViewPagerAdapter;
import com.dalravio.controllers.SessionManagment;
import com.dalravio.models.User;
import com.dravalor.R;

import java.lang.reflect.Field;

public class Main extends BaseActivity{

    public static boolean isShopViewFront = false;// true while the shop page is selected
    public static boolean walletRuning    = false;
    public static boolean activityRuning = false;
    public static boolean bonusesRuning = false;
    public static ImageButton btnQR;
    public static TextView notOwnedShopCount;
    public static SessionManagment session;
    /**
     * Index of the selected page, from 0 to 3. It is set only in onPageSelected, so it keeps its
     * old value until the first page change.
     */
    public static int fragment = 0;

    /**
     * True only while page 1 is selected; onPrepareOptionsMenu copies it into the sync item's
     * visibility.
     */
    boolean isPlasticCard = false;

    /**
     * Holds the most recently created Main, set in onCreate, so getContext returns null until one
     * exists.
     */
    private static Context context;

    private ImageButton btnAdd;
    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;
    private String page;

    User user = User.getInstance();

    /**
     * Assigned in onCreateOptionsMenu, which the framework calls before onPrepareOptionsMenu reads
     * it.
     */
    MenuItem menu_sync;// for plastic card upload sync

    public static Context getContext(){
        return context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new Main replaces the instance that other code gets through getContext.
        context = this;

        session = new SessionManagment(Main.this);

        setContentView(R.layout.activity_main);
        setUpActionBar(true, getString(R.string.activity));
        setProgressBarIndeterminateVisibility(true);

        btnAdd           = (ImageButton)findViewById(R.id.addcard);
        btnQR            = (ImageButton)findViewById(R.id.QRcode);
        notOwnedShopCount = (TextView)findViewById(R.id.notOwnedShopCount);

        //Adding tabs of fragments by swiping
        viewPager = (ViewPager)findViewById(R.id.pager);

        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), Main.this);

        // Up to 5 pages on each side of the current one are kept alive, so the pages at positions
        // 0 to 3 are not recreated when the user swipes between them.
        viewPager.setOffscreenPageLimit(5);

        viewPager.setAdapter(viewPagerAdapter);
        // This runs before the listener is attached, and the pager is already at 0, so
        // onPageSelected does not fire for the first page; its shop flag is set here.
        viewPager.setCurrentItem(0);
        isShopViewFront = true;

        //set ViewPagerIndicator
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip)findViewById(R.id.tab_layout);
        tabs.setViewPager(viewPager);

        // The listener is set on the tab strip rather than on the pager because the strip forwards
        // the pager's events to this delegate.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position){

                // A position outside 0 to 3 leaves the buttons, flags and menu unchanged.
                switch (position) {
                    case 0:
                        btnAdd.setVisibility(View.VISIBLE);
                        isPlasticCard = false;
                        // Makes the framework call onPrepareOptionsMenu again, so the sync item
                        // follows the isPlasticCard value just set.
                        supportInvalidateOptionsMenu();

                        // The count label shows only for a non-empty list; a null list or a size
                        // of 0 hides it with GONE.
                        if(user.getNotMyShopRowItems() != null) {
                            if (user.getNotMyShopRowItems().size() > 0) {
                                notOwnedShopCount.setVisibility(View.VISIBLE);
                            } else {
                                notOwnedShopCount.setVisibility(View.GONE);
                            }
                        } else {
                            notOwnedShopCount.setVisibility(View.GONE);
                        }

                        fragment = 0;
                        isShopViewFront = true;
                        break;

                    case 1:
                        btnAdd.setVisibility(View.VISIBLE);
                        // On pages 1 to 3 the label is INVISIBLE, which keeps its layout space,
                        // while page 0 hides it with GONE.
                        notOwnedShopCount.setVisibility(View.INVISIBLE);

                        // Page 1 is the only case that sets the flag to true, so the sync menu
                        // item appears only on that page.
                        isPlasticCard = true;
                        supportInvalidateOptionsMenu();

                        fragment = 1;
                        isShopViewFront = false;
                        break;

                    case 2:
                        btnAdd.setVisibility(View.INVISIBLE);
                        notOwnedShopCount.setVisibility(View.INVISIBLE);

                        isPlasticCard = false;
                        supportInvalidateOptionsMenu();

                        fragment = 2;
                        isShopViewFront = false;
                        break;

                    case 3:
                        btnAdd.setVisibility(View.INVISIBLE);
                        notOwnedShopCount.setVisibility(View.INVISIBLE);

                        isPlasticCard = false;
                        supportInvalidateOptionsMenu();

                        fragment = 3;
                        isShopViewFront = false;
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        //force the overflow menu button even on devices with a hardware menu key
        try {
            // Sets the hidden menu-key field on this context's ViewConfiguration to false so the
            // action bar shows its overflow button; any reflection failure is swallowed by the
            // catch and the device keeps its default.
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Ignore
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        menu_sync = menu.findItem(R.id.actionSynchronize);
        // It stays hidden until onPrepareOptionsMenu applies isPlasticCard.
        menu_sync.setVisible(false);// first hide sync then show it
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs after onCreateOptionsMenu and again after each supportInvalidateOptionsMenu call
        // from the page listener.
        menu_sync.setVisible(isPlasticCard);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume runs after onNewIntent, so it reads this new intent's extras instead of those
        // of the intent that first started the activity.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // "dalravio" selects page 0 and "plastic" selects page 1, ignoring case; a missing key
        // gives null, and null or any other value leaves the current page as it is.
        if (getIntent().getExtras() == null) {
            page = null;
        } else {
            page = getIntent().getExtras().getString("page");

            if ("dalravio".equalsIgnoreCase(page)) {
                // If this changes the page, the pager fires onPageSelected through the tab strip,
                // which updates the buttons and flags.
                viewPager.setCurrentItem(0);
            } else if ("plastic".equalsIgnoreCase(page)) {
                viewPager.setCurrentItem(1);
            }
        }
    }

}
