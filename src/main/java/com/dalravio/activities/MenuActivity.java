/*
 * Builds a base activity that wraps any layout passed to setContentView in a navigation drawer.
 * The drawer list has a profile header taken from the shared User singleton, followed by five
 * entries, and each tapped position is mapped to a navigation id. The same singleton is kept
 * across runs through this activity's preferences. Each onStop writes it as JSON on a background
 * task, and onCreate copies the saved fields back into the singleton when it has no username and
 * then clears the store. onCreate must run before setContentView because the window features have
 * to be requested first. Start and stop are also reported to Google Analytics.
 */
package com.dalravio.activities;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.Gson;
import com.dalravio.adapters.NavDrawerListAdapter;
import com.dalravio.app.AppController;
import com.dalravio.controllers.SessionManagment;
import com.dalravio.helpers.ImageHelper;
import com.dalravio.models.NavDrawerItem;
import com.dalravio.models.User;
import com.dravalor.R;

import java.util.ArrayList;

/**
 * Base activity that wraps the content layout into a navigation drawer.
 */

public class MenuActivity extends BaseActivity{

	/**
	 * One shared reference: every instance reads and writes the same singleton object.
	 */
	public static User user = User.getInstance();
	/**
	 * Set in onCreate; DataSaveTask depends on it being set before onStop runs.
	 */
	private SharedPreferences mPrefs;

	// saves the current user into the preferences
	private class DataSaveTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Clears the whole preferences store, then writes a single "user" key holding the Gson
			// JSON; commit writes synchronously, which is acceptable here because this runs off
			// the UI thread.
			SharedPreferences.Editor prefsEditor = mPrefs.edit();
			prefsEditor.clear();
			Gson gson = new Gson();
			String json = gson.toJson(user);
			prefsEditor.putString("user", json);
			prefsEditor.commit();

			return null;
		}

		@Override
		protected void onPostExecute(Void result){
			super.onPostExecute(result);
		}
	}

	protected ActionBar actionBar;
	protected DrawerLayout fullLayout;
	protected DrawerLayout mDrawerLayout;
	protected FrameLayout actContent;
	protected ListView mDrawerList;
	protected ArrayList<NavDrawerItem> navDrawerItems;
	protected NavDrawerListAdapter navListAdapter;

	protected SessionManagment session;

	@Override
	public void setContentView(int layoutResID){

		// Inflated with no parent, the drawer layout becomes the window's root when it is passed
		// to super.setContentView below.
		fullLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_menuactivity, null);

		actContent = (FrameLayout) fullLayout.findViewById(R.id.frame_container);

		// attachToRoot true places the caller's layout inside frame_container.
		getLayoutInflater().inflate(layoutResID, actContent, true);

		// The findViewById lookups below only work after the wrapper has been installed here.
		super.setContentView(fullLayout);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);

		String myprofile = getString(R.string.my_profile);
		String changePassword = getString(R.string.change_password);
		String about = getString(R.string.about);
		String signOut = getString(R.string.sign_out);
		String passcode = getString(R.string.passcode);

		navDrawerItems = new ArrayList<NavDrawerItem>();

		NavDrawerItem drawerItemProfilePic = new NavDrawerItem();
		// The header icon is the user's picture bytes, or the default drawable rounded with a
		// radius of 360 when there are no bytes.
		if (user.getPicture() == null){
			Bitmap profilePic = BitmapFactory.decodeResource(getResources(), R.drawable.profile_pic);
			Bitmap roundpic = ImageHelper.getRoundedCornerBitmap(profilePic, 360);
			drawerItemProfilePic.setIcon(roundpic);
		} else {
			drawerItemProfilePic.setIcon(getImage(user.getPicture()));
		}

		if (user.getName() == null) {
			drawerItemProfilePic.setTitle("Name Surname");
		}else{
			drawerItemProfilePic.setTitle(user.getName()+" "+user.getSurname());
		}
		// The header is position 0, and the order of these adds must match the items array below.
		navDrawerItems.add(drawerItemProfilePic);

		NavDrawerItem drawerItemMyProfile = new NavDrawerItem();
		drawerItemMyProfile.setTitle(myprofile);
		navDrawerItems.add(drawerItemMyProfile);
		NavDrawerItem drawerItemChangePass = new NavDrawerItem();
		drawerItemChangePass.setTitle(changePassword);
		navDrawerItems.add(drawerItemChangePass);
		NavDrawerItem drawerItemAbout = new NavDrawerItem();
		drawerItemAbout.setTitle(about);
		navDrawerItems.add(drawerItemAbout);
		NavDrawerItem drawerItemPasscode = new NavDrawerItem();
		drawerItemPasscode.setTitle(passcode);
		navDrawerItems.add(drawerItemPasscode);
		NavDrawerItem drawerItemSignOut = new NavDrawerItem();
		drawerItemSignOut.setTitle(signOut);
		navDrawerItems.add(drawerItemSignOut);

		navListAdapter = new NavDrawerListAdapter(getApplicationContext(), R.layout.drawer_picture_item, navDrawerItems);
		mDrawerList.setAdapter(navListAdapter);
		// Each position does what the navigation drawer's item of that name does.
		final int[] items = {R.id.nav_item_profile, R.id.nav_item_profile, R.id.nav_item_password, R.id.nav_item_about, R.id.nav_item_passcode, R.id.nav_item_logout};
		// The array has 6 ids for the 6 list rows; positions 0 and 1 both map to the profile id,
		// so tapping the header acts like My profile, and position 5 maps to logout.
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onNavigationItemSelected(items[position]);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before any content view is set, otherwise Android
		// throws, so setContentView has to come after this onCreate.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_ACTION_BAR);

		// getPreferences returns a store private to this activity class, so each subclass saves
		// and restores its own copy.
		mPrefs = getPreferences(MODE_PRIVATE);

		((AppController) getApplication()).getTracker(AppController.TrackerName.APP_TRACKER);

		// restore the user from the preferences if it was lost
		if (user!=null && user.getUsername() == null) {
			// The saved copy is used only when the singleton has no username.
			Gson gson = new Gson();
			String json = mPrefs.getString("user", "");
			User userData = gson.fromJson(json, User.class);

			// With nothing parsed, onCreate returns here, so the progress bar call, session and
			// actionBar below are skipped.
			if(userData == null)return;

			// Each field is copied into the existing singleton rather than replacing it, so other
			// holders of the reference see the restored values.
			user.setBirthday(userData.getBirthday());
			user.setConsumer(userData.getConsumer());
			user.setDay(userData.getDay());
			user.setEmail(userData.getEmail());
			user.setGender(userData.getGender());
			user.setHasLoggedIn(userData.isHasLoggedIn());
			user.setId(userData.getId());
			user.setLogin_hash(userData.getLogin_hash());


			user.setmHistoryFooterSet(userData.getmHistoryFooterSet());
			user.setmHistoryHeaderSet(userData.getmHistoryHeaderSet());
			user.setMonth(userData.getMonth());

			user.setMyBonusesRowItems(userData.getMyBonusesRowItems());
			user.setMyHistoryRowItems(userData.getMyHistoryRowItems());
			user.setMyShopRowItems(userData.getMyShopRowItems());

			user.setName(userData.getName());
			user.setNotMyShopRowItems(userData.getNotMyShopRowItems());
			user.setPassword(userData.getPassword());
			user.setPaswd(userData.getPaswd());
			user.setPhone(userData.getPhone());

			user.setPicture(userData.getPicture());
			user.setSurname(userData.getSurname());
			user.setUsername(userData.getUsername());
			user.setDalravioCount(userData.getDalravioCount());
			user.setYear(userData.getYear());

			// The saved copy is consumed once; the store stays empty until the next onStop writes
			// it again.
			SharedPreferences.Editor prefsEditor = mPrefs.edit();
			prefsEditor.clear();
			prefsEditor.commit();
		}

		setProgressBarIndeterminateVisibility(false);

		session = new SessionManagment(MenuActivity.this);

		actionBar = getSupportActionBar();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(com.dravalor.R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
		// The Up button navigates to the parent activity declared for this activity.
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	/**
	 * Decodes the whole array; BitmapFactory returns null if the bytes are not a decodable image.
	 */
	public static Bitmap getImage(byte[] image) {
		return BitmapFactory.decodeByteArray(image, 0, image.length);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);

		// A new task is created on every stop because an AsyncTask instance can be executed only
		// once.
		new DataSaveTask().execute();
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
}
