/*
 * Shows one shop's card page. onCreate reads the shop id, client flag and title from the intent
 * and starts two independent requests: one for the consumer's notes on this shop and one for the
 * shop's details. When the details arrive they become the static DalravioCard, and InitializeUI
 * builds the tabbed ViewPager and allows the remove menu item. EditShop links or unlinks the
 * consumer, and on success it updates the contact-info fragment's views, the remove item, the
 * user's shop count and the wallet and shop lists. The card, menu, pager and shop id are public
 * static, so they can be reached without an instance and the latest ShopPage overwrites them.
 */
package com.dalravio.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ProgressBar;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.astuetz.PagerSlidingTabStrip;
import com.dalravio.adapters.CardPageViewPagerAdapter;
import com.dalravio.controllers.JSONBuilder;
import com.dalravio.fragments.MyWallet;
import com.dalravio.fragments.DalravioShops;
import com.dalravio.fragments.shopFragments.ShopsAdditionalContactInfo;
import com.dalravio.listeners.WebResponseCallback;
import com.dalravio.models.User;
import com.dalravio.models.DalravioCardPageItem;
import com.dravalor.R;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopPage extends BaseActivity {

	private static final String TAG = "DALRAVIO-CardPage";

	CardPageViewPagerAdapter viewPagerAdapter;
	private String operation;
	private String subscribe;
	/**
	 * Set only in DemandClientInfo's success callback, so it is null until then or keeps a card
	 * from an earlier page.
	 */
	public static DalravioCardPageItem DalravioCard;
	public static ViewPager viewPager;
	/**
	 * Reset to 0 in every onCreate and not changed elsewhere here.
	 */
	public static int selectedItem;
	/**
	 * Holds the options menu so EditShop's callback can toggle the remove item. It is set in
	 * onCreateOptionsMenu and cleared in onDestroy, which is why the callback checks it for null.
	 */
	public static Menu menu;
	private static Context context;

	/**
	 * Becomes true once InitializeUI has run, and until then the remove item stays hidden even for
	 * a client card.
	 */
	boolean canSelectShops = false;

	public static Context getContext() {
		return context;
	}

	/**
	 * Taken from the SHOP_ID extra and used as the id for both requests started in onCreate.
	 */
	public static String shop_id;
	public static String is_client;

	/**
	 * Notes from the consumer-data response, handed to ShopsNotes when the notes item is chosen.
	 */
	private static String userNotes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_page);
		setUpActionBar(true, getString(R.string.shops));
		context = ShopPage.this;
		selectedItem = 0;
		// getExtras() must not be null, so the activity has to be started with SHOP_ID, IS_CLIENT
		// and SHOP_TITLE extras.
		shop_id = getIntent().getExtras().getString("SHOP_ID");
		is_client = getIntent().getExtras().getString("IS_CLIENT");
		setTitle(getIntent().getExtras().getString("SHOP_TITLE"));
		// Must follow the shop_id assignment, because DemandConsumerDataMore reads shop_id as its
		// client id.
		DemandConsumerDataMore();
		// Its success callback runs InitializeUI, and until then the progress bar stays visible.
		DemandClientInfo(shop_id, is_client);
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			// Clears the platform's private flag for a hardware menu key, so the action bar keeps
			// its overflow button on such devices. If the field is absent, the exception is
			// swallowed and nothing changes.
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
		getMenuInflater().inflate(R.menu.menu_dalravio_card, menu);
		this.menu = menu;
		// Hidden by default. It is shown only when the card is loaded, its client flag is anything
		// but "false" (case-insensitive) and InitializeUI has run. For example, with is_client
		// "true" before InitializeUI, it stays hidden until invalidateOptionsMenu reruns this
		// method.
		this.menu.findItem(R.id.menu_remove).setVisible(false);
		if (DalravioCard != null && DalravioCard.getIs_client() != null) {
			if (DalravioCard.getIs_client().equalsIgnoreCase("false")) {
				this.menu.findItem(R.id.menu_remove).setVisible(false);
			} else if (canSelectShops) {
				this.menu.findItem(R.id.menu_remove).setVisible(true);
			}
		}

		return true;
	}

	@Override
	protected void onDestroy() {
		// Errors from the superclass teardown are logged, not thrown, so menu is cleared either
		// way.
		try {
			super.onDestroy();
		} catch (Exception e) {
			Log.e("ShopPage", "" + e);
		}
		menu = null;
	}

	@Override
	public boolean onPreparePanel(int featureId, View view, Menu menu) {
		// The superclass result is ignored and true is returned, so the panel is always shown.
		super.onPreparePanel(featureId, view, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.menu_remove:

			// remove selected shop
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.remove_client_dialog)
					.setPositiveButton(R.string.remove_client_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The card is marked as not a client once the server has
									// removed the link. Subscribe is sent as "0".
									User.getInstance().ClearTempList();
									operation = "delete";
									EditShop(operation, "0");
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// User cancelled the dialog
								}
							});
			// Create the AlertDialog object and show it
			AlertDialog alert = builder.create();
			alert.show();

			break;
		case R.id.menu_notes:

			Intent myIntent = new Intent(getApplicationContext(),
					ShopsNotes.class);

			Bundle mBundle = new Bundle();
			mBundle.putString("notes", userNotes);
			// DalravioCard must already be loaded here. userNotes may still be null if the
			// consumer-data request has not answered.
			mBundle.putString("logo", DalravioCard.getImageURL());
			mBundle.putString("web", DalravioCard.getWebsite());
			mBundle.putString("info", DalravioCard.getDescription());
			myIntent.putExtras(mBundle);

			startActivity(myIntent);
			break;
		}

		// Both handled items still fall through to the superclass, whose result is returned.
		return super.onOptionsItemSelected(item);
	}

	public DalravioCardPageItem getCard() {
		return DalravioCard;
	}

	public void InitializeUI() {

		// Locate the ViewPager in the layout
		viewPager = (ViewPager) findViewById(R.id.pager);

		// Initialize viewPaperAdapter and associate it with the ViewPager
		viewPagerAdapter = new CardPageViewPagerAdapter(getSupportFragmentManager(), this);

		// Attaching the adapter and tab strip is posted to the current thread's looper, so it runs
		// after the current callback returns. It reads viewPager and viewPagerAdapter as they are
		// at that time.
		new Handler().post(new Runnable() {
			@Override
			public void run() {

				viewPager.setAdapter(viewPagerAdapter);

				// Keeps up to four pages on each side of the current one alive instead of
				// recreating them on swipe.
				viewPager.setOffscreenPageLimit(4);
				// Assiociate the PagerSlidingTabStrip with the ViewPager

				PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tab_layout);

				tabs.setViewPager(viewPager);
			}
		});

		ProgressBar loadingCircle = (ProgressBar) findViewById(R.id.progressBar);
		loadingCircle.setVisibility(View.GONE);

		canSelectShops = true;
		// Reruns onCreateOptionsMenu now that canSelectShops is true, so a client card shows its
		// remove item.
		invalidateOptionsMenu();

	}

	/**
	 * operation is "add" or "delete". Any other value only logs the response. A "data" value of
	 * "false" logs the user out; then, or when the response has no "data", the UI and count are
	 * left as they were.
	 */
	public void EditShop(final String operation, String subscribe) {

		JSONBuilder jsonBuilder = new JSONBuilder();
		String action = "link_consumer_with_shop";
		try {
			// Sends the card id and the subscribe value with the link_consumer_with_shop action,
			// so DalravioCard must be set first.
			jsonBuilder.editClient(operation, action, DalravioCard.getId(), subscribe, new WebResponseCallback() {

				@Override
				public void onData(JSONObject jsonObject) {
					try {
						Log.i(TAG, "Response: " + jsonObject.toString(4));

						if (jsonObject.getString("data").equalsIgnoreCase("false")) {
							Main.session.logoutUser("logout");
							return;
						}

					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}

					// operation here is the final parameter captured by this callback, not the
					// field of the same name.
					if (operation.equalsIgnoreCase("add")) {
						// add and div0 are static views of the contact-info fragment and must
						// exist when the response arrives.
						ShopsAdditionalContactInfo.add.setVisibility(View.GONE);
						ShopsAdditionalContactInfo.div0.setVisibility(View.GONE);

						if (ShopPage.menu != null) {
							ShopPage.menu.findItem(R.id.menu_remove).setVisible(true);
						}

						// The count changes by one per successful call, for example 3 becomes 4
						// here and 2 on delete. It is not read back from the server.
						User.getInstance().setDalravioCount(User.getInstance().getDalravioCount() + 1);

						// Flags both lists to refresh, then reloads the wallet's shops at once.
						MyWallet.refreshPressed = true;
						DalravioShops.refreshPressed = true;

						MyWallet.DemandShops();

					} else if (operation.equalsIgnoreCase("delete")) {
						// Marks the card as not a client, so a later onCreateOptionsMenu keeps
						// remove hidden.
						DalravioCard.setIs_client("false");

						if (ShopPage.menu != null) {
							ShopPage.menu.findItem(R.id.menu_remove).setVisible(false);
						}

						ShopsAdditionalContactInfo.add.setVisibility(View.VISIBLE);
						ShopsAdditionalContactInfo.div0.setVisibility(View.VISIBLE);

						User.getInstance().setDalravioCount(User.getInstance().getDalravioCount() - 1);

						MyWallet.refreshPressed = true;
						DalravioShops.refreshPressed = true;

						MyWallet.DemandShops();
					}

				}

				@Override
				public void onError(VolleyError volleyError) {
					Log.i(TAG, "Response: " + volleyError.getMessage());

					// Only a missing connection gets a dialog. Other errors are only logged and
					// the page is left unchanged.
					if (volleyError instanceof NoConnectionError) {

						AlertDialog.Builder builder = new AlertDialog.Builder(ShopPage.this);
						builder.setMessage(R.string.Network_error);
						builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
						// The dialog can be closed only with its OK button, which just dismisses
						// it.
						alert.setCancelable(false);
						alert.setCanceledOnTouchOutside(false);
					}

				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the shop's details and turns them into the page's card. The is_client argument is
	 * not part of the request and is stored on the card as passed. On error, a modal dialog
	 * appears whose OK button closes the page.
	 */
	public void DemandClientInfo(String clientId, String is_client) {

		JSONBuilder jsonBuilder = new JSONBuilder();
		String operation = "get_client_info";
		try {
			jsonBuilder.clientInfo(operation, clientId, new WebResponseCallback() {

				@Override
				public void onData(JSONObject jsonObject) {

					DalravioCardPageItem Dalravio = new DalravioCardPageItem();
					JSONObject jsondata;
					try {
						Log.i(TAG, "Response: " + jsonObject.toString(4));

						// The data value is read as a string and parsed again, so it may be a
						// nested object or a string holding one.
						jsondata = new JSONObject(jsonObject.getString("data"));

						// Any missing key throws and skips the remaining setters, including the
						// type and the client flag.
						Dalravio.setId(jsondata.getString("clientsid"));
						Dalravio.setImageURL(jsondata.getString("logo"));
						Dalravio.setTitle(jsondata.getString("company_name"));
						Dalravio.setDescription(jsondata.getString("description"));

						Dalravio.setWebsite(jsondata.getString("www"));
						Dalravio.setPhone(jsondata.getString("office_phone"));
						Dalravio.setEmail(jsondata.getString("office_email"));
						Dalravio.setTwitter_url(jsondata.getString("twitter_url"));
						Dalravio.setFacebook_url(jsondata.getString("facebook_url"));
						Dalravio.setDraugiem_url(jsondata.getString("draugiem_url"));
						Dalravio.setStreet(jsondata.getString("office_street"));
						Dalravio.setStreet_number(jsondata.getString("office_street_nr"));
						Dalravio.setCity(jsondata.getString("office_city"));
						Dalravio.setCountry(jsondata.getString("office_country"));
						Dalravio.setLangitude(jsondata.getString("office_lng"));
						Dalravio.setLatitude(jsondata.getString("office_lat"));
						Dalravio.setLegal_notice(jsondata.getString("legal_notice"));

						Dalravio.setType("Dalravio ID");
						Dalravio.setIs_client(is_client);

					} catch (JSONException e) {
						e.printStackTrace();
					}

					// The card is published and the UI built even after a parse error, holding
					// whatever fields were set before it.
					DalravioCard = Dalravio;

					InitializeUI();

				}

				@Override
				public void onError(VolleyError volleyError) {
					Log.i(TAG, "Response: " + volleyError.getMessage());

					AlertDialog.Builder builder = new AlertDialog.Builder(ShopPage.this);
					builder.setMessage(R.string.Network_error);
					builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Closing the page is the only way out, because the dialog cannot be
							// cancelled.
							finish();

						}
					});
					AlertDialog alert = builder.create();
					alert.show();
					alert.setCancelable(false);
					alert.setCanceledOnTouchOutside(false);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the consumer's notes for shop_id into userNotes. On a parse or network error,
	 * userNotes keeps its previous value.
	 */
	public void DemandConsumerDataMore() {
		String operation = "get_consumer_data";
		JSONBuilder jsonBuilder = new JSONBuilder();

		try {
			jsonBuilder.demandConsumerData(operation, shop_id, new WebResponseCallback() {

				@Override
				public void onData(JSONObject jsonObject) {

					try {
						Log.i("DALRAVIO-DATAMORE", "Response: " + jsonObject.toString(4));

						JSONObject jsondata = new JSONObject(jsonObject.getString("data"));
						userNotes = jsondata.getString("notes");

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(VolleyError volleyError) {

					Log.i("DALRAVIO-DATAMORE", "Response: " + volleyError.getMessage());
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs str at debug level in pieces of at most 4000 characters, each under TAG plus its start
	 * offset. For example, 9000 characters log as TAG0, TAG4000 and TAG8000, and the last piece
	 * has 1000 characters. A string of 4000 characters or fewer logs once under TAG alone, and str
	 * must not be null.
	 */
	public static void longInfo(String str, String TAG, String TYPE) {
		if (str.length() > 4000) {
			for (int i = 0; i < str.length(); i += 4000) {
				if ((i + 4000) < str.length())
					Log.d(TAG + i, TYPE + str.substring(i, i + 4000));
				else
					Log.d(TAG + i, TYPE + str.substring(i, str.length()));
			}
		} else
			Log.d(TAG, TYPE + str);
	}

}
