/*
 * Shows the user's plastic cards from the local database and keeps that database in step with the
 * server. AddPlasticCards refills the adapter's shared cardList in place, favorites first, from
 * DatabaseHelper; it runs on swipe refresh, on user-data updates and around each sync.
 * syncPlasticCards is called from onResume and from the synchronize menu item. It shows the stored
 * cards first, then sends the device's ANDROID_ID to the server; the response wipes the table,
 * writes each returned card and reloads the list. The bCardsSynced flag lets onResume send only
 * one request until that request answers, and the view setup also takes over the hosting
 * activity's add-card and QR buttons.
 */
package com.dalravio.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dalravio.activities.Main;
import com.dalravio.activities.MyQR;
import com.dalravio.activities.PlasticCardPage;
import com.dalravio.activities.ShopsAndCards;
import com.dalravio.adapters.MyPlasticCardsAdapter;
import com.dalravio.controllers.JSONBuilder;
import com.dalravio.helpers.DatabaseHelper;
import com.dalravio.listeners.PlasticCardCallback;
import com.dalravio.listeners.UserDataListener;
import com.dalravio.listeners.WebResponseCallback;
import com.dalravio.models.PlasticCardsItem;
import com.dalravio.models.User;
import com.dravalor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as its own swipe-refresh listener and list scroll listener; as a UserDataListener it
 * reloads the stored cards whenever onUserDataUpdated is called.
 */
public class MyPlasticCards extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, UserDataListener{
	private View rootView;
	/**
	 * Favorites come first, then the other cards, each group in the order its DatabaseHelper query
	 * returns it; row click positions index straight into this list.
	 */
	private List<PlasticCardsItem> cardList;
	private ListView myCardListView;
	private MyPlasticCardsAdapter myCardListAdapter = null;
	private boolean favoritePlastic = false;
	private TextView emptymessage;
	private static String TAG = "Dalravio-sync-plasticcard";
	private SwipeRefreshLayout mRefreshLayout;
	private boolean refreshPressed = false;
	/**
	 * Gate read by syncPlasticCards: a request is sent only while this is true.
	 */
	private boolean bCardsSynced = false;
	private User user = User.getInstance();
	private DatabaseHelper helper;
	private ProgressBar progressBar;

	/**
	 * Read from Settings.Secure.ANDROID_ID in onCreateView and passed with every sync request.
	 */
	private String device_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Starting true lets the first onResume sync. Only a sync response or error sets it back
		// to true.
		bCardsSynced = true;
        cardList = new ArrayList<PlasticCardsItem>();
		helper = new DatabaseHelper(getActivity().getApplicationContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_my_plastic_cards,
				container, false);

		device_id = Settings.Secure.getString(getActivity().getBaseContext()
				.getContentResolver(), Settings.Secure.ANDROID_ID);

		// initiate progress bar

		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

		// initiate and set progressbar layout and color
		mRefreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		mRefreshLayout.setColorScheme(R.color.dalravioTextBlue,
				R.color.dalravioTextBlue, R.color.dalravioTextBlue,
				R.color.dalravioTextBlue);

		mRefreshLayout.setOnRefreshListener(this);

		// Starts disabled; onScroll turns it on once the list reports that it is scrolled to the
		// top.
		mRefreshLayout.setEnabled(false);

		createListView(rootView);

		// The add button lives in the activity's layout, not in rootView, and setOnClickListener
		// replaces any earlier listener, so whichever fragment created its view last decides where
		// a tap goes; here it opens ShopsAndCards with request code 100.
		ImageButton btnAdd = (ImageButton) getActivity().findViewById(
				R.id.addcard);
		btnAdd.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(getActivity()
						.getApplicationContext(), ShopsAndCards.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivityForResult(myIntent, 100);
			}
		});

		// Main.btnQR is a static view on Main, so the same replacement rule applies; a tap here
		// opens MyQR.
		Main.btnQR.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(getActivity()
						.getApplicationContext(), MyQR.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(myIntent);
			}
		});

		return rootView;
	}

	/**
	 * Binds the adapter to a fresh cardList. AddPlasticCards must change that same list in
	 * place, or the adapter keeps showing the old one.
	 */
	public void createListView(View view) {

        cardList = new ArrayList<>();

		myCardListView = (ListView) view.findViewById(R.id.list);

		//setting empty view
		myCardListView.setEmptyView(view.findViewById(R.id.empty));
		emptymessage = ((TextView) view.findViewById(R.id.empty));
		emptymessage.setText(R.string.no_plastic_cards);
		
		
		myCardListAdapter = new MyPlasticCardsAdapter(getActivity()
				.getBaseContext(), R.layout.mywallet_item_view, cardList, "fonts/Roboto-Regular.ttf");
		
		myCardListView.setAdapter(myCardListAdapter);
		
		myCardListView.setOnScrollListener(this);

		myCardListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// Stores the tapped index on the item itself before its page is opened.
						cardList.get(position).setPosition(position);

						Intent myIntent = new Intent(getActivity()
								.getApplicationContext(), PlasticCardPage.class);
						myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						myIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						Bundle extras = new Bundle();
						// "plastic" carries the card's stored id and "pos" its index in
						// cardList.
						extras.putInt("plastic", cardList.get(position).getId());
						extras.putInt("pos", position);
						
						myIntent.putExtras(extras);
						startActivity(myIntent);
					}
				});



	}
	
	@Override
    public void onResume() {
        super.onResume();
        syncPlasticCards();
        // Cleared right after starting a sync, so later resumes skip the request until a response
        // or error sets it true again.
        bCardsSynced = false;
    }
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Top edge of the first visible row; an empty or unset list counts as 0, so refresh stays
		// allowed. A row scrolled partly off screen has a negative top, such as -40, which
		// disables the swipe so that scrolling back up is not taken as a refresh.
		int topRowVerticalPosition = (myCardListView == null || myCardListView
				.getChildCount() == 0) ? 0 : myCardListView.getChildAt(0)
				.getTop();
		mRefreshLayout.setEnabled(topRowVerticalPosition >= 0);

	}

	// Update swipe to refresh data
	@Override
	public void onRefresh() {
		// Reloads from the local database only and makes no server request, so the spinner and the
		// refreshing state are set and cleared within this one call.
		if (!refreshPressed) {
			getActivity().setProgressBarIndeterminateVisibility(true);
			mRefreshLayout.setRefreshing(true);
			mRefreshLayout.setEnabled(false);
			AddPlasticCards();
			mRefreshLayout.setRefreshing(false);
			mRefreshLayout.setEnabled(true);
			refreshPressed = false;
			getActivity().setProgressBarIndeterminateVisibility(false);
		}
	}
	
	@Override
	public void onUserDataUpdated() {
		
		// cardList is first created in onCreate, so this skips any callback that arrives before
		// the fragment was created.
		if (cardList != null)
			AddPlasticCards();
	}

	/**
	 * Rebuilds cardList from the database. A null result from either query counts as no cards.
	 */
	public void AddPlasticCards() {
		// Clear lists
		cardList.clear();

		//Get local backup data (including favorites)
		List<PlasticCardsItem> favlocal = helper.GetFavoriteData();
		if(favlocal==null){
			favlocal = new ArrayList<PlasticCardsItem>();
		}

		List<PlasticCardsItem> normallocal = helper.GetData();
		if(normallocal==null){
			normallocal = new ArrayList<PlasticCardsItem>();
		}

		cardList.addAll(favlocal);
		cardList.addAll(normallocal);

		myCardListAdapter.notifyDataSetChanged();

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		switch (item.getItemId()) {
		// Goes through the same bCardsSynced gate as onResume, so it does nothing while that flag
		// is false.
		case R.id.actionSynchronize:
			syncPlasticCards();
			return true;

		}
		return super.onOptionsItemSelected(item);
	}

	

	public void syncPlasticCards() {
		// Hidden at the start of every call, whether or not a request follows.
		if(emptymessage != null){
			emptymessage.setVisibility(View.INVISIBLE);
		}
		if(isAdded() && bCardsSynced){
			JSONBuilder jsonBuilder = new JSONBuilder();
			String operation = "foreigncard_sync";

			getActivity().setProgressBarIndeterminateVisibility(true);

			// Shows the stored cards at once while the request is in flight.
			AddPlasticCards();

			try {
				jsonBuilder.syncPlasticCard(operation, device_id,
						new WebResponseCallback() {

							@Override
							public void onData(JSONObject data) {
								try {

									bCardsSynced = true;

									progressBar.setVisibility(View.GONE);
									Log.i(TAG, "Response: " + data.toString(4));

									// If "data" is not a JSON array, this stays empty and
									// getJSONArray(1) below throws; the outer catch then hides the
									// progress bar and shows the empty message, and the table is
									// left uncleared.
									JSONArray jsonArray = new JSONArray();
									try {
										jsonArray = new JSONArray(
												data.getString("data"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// The cards are the element at index 1 of the data array; a
									// missing or non-array element there also ends in the outer
									// catch.
									JSONArray cardsArray = jsonArray
											.getJSONArray(1);
									// The table is emptied once the cards are found, so it ends up
									// holding only what this response contains.
									helper.deleteAll();

									for (int i = 0; i < cardsArray.length(); i++) {
										// A JSONException for one card, such as a missing key,
										// skips only that card; because the table was already
										// emptied, that card is simply absent after the sync.
										try {
											JSONObject jsondata = cardsArray
													.getJSONObject(i);

											final PlasticCardsItem myCard = new PlasticCardsItem();
											myCard.setApid_id(jsondata.getString("id"));
											myCard.setTitle(jsondata.getString("title"));
											myCard.setBarcode_number(jsondata.getString("barcode"));
											myCard.setBarcode_format(jsondata.getString("barcode_format"));
											myCard.setCard_number(jsondata.getString("number"));
											myCard.setNotes(jsondata.getString("notes"));
											myCard.setType("plasticCard");

											// Both images arrive as Base64 text and are stored as
											// raw bytes.
											myCard.setFrontImage(Base64.decode(jsondata.getString("front_image"), Base64.DEFAULT));
											myCard.setBackImage(Base64.decode(jsondata.getString("back_image"), Base64.DEFAULT));

											// Only the text "0", in any case, means not favorite;
											// "1", "true" or an empty string all mark the card as
											// favorite.
											if (jsondata.getString("favorite")
													.equalsIgnoreCase("0")) {
												myCard.setFavorite(false);
											} else {
												myCard.setFavorite(true);
											}

											myCard.setConsumer_id(jsondata.getString("consumer_id"));

											// The new row id passed back to onCardCreate is not
											// used here.
											helper.addData(myCard, new PlasticCardCallback() {
												@Override
												public void onCardCreate(int id) {}
											});

										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									AddPlasticCards();

									// The screen may have been left while the request ran.
									if (isAdded())
										getActivity()
												.setProgressBarIndeterminateVisibility(
														false);

								} catch (JSONException e1) {
									// Also reached when the card array is missing; bCardsSynced
									// was already set true above, so the next sync is still
									// allowed.
									progressBar.setVisibility(View.GONE);
									emptymessage.setVisibility(View.VISIBLE);
									e1.printStackTrace();
								}
							}

							@Override
							public void onError(VolleyError error) {
								Log.i(TAG, "Response: " + error.getMessage());
								// A failed sync has answered too, so the next resume or menu
								// sync asks again.
								bCardsSynced = true;
								if (isAdded())
									getActivity()
											.setProgressBarIndeterminateVisibility(
													false);
							}
						});
			} catch (JSONException e) {
				// Thrown while building the request; no response has set bCardsSynced, so it keeps
				// whatever value it had.
				progressBar.setVisibility(View.GONE);
				emptymessage.setVisibility(View.VISIBLE);
				e.printStackTrace();
			}
		}
		

	}

	

	/**
	 * Logs str in chunks of at most 4000 characters and adds each chunk's start offset to the tag.
	 * A 9000-character string is written as TAG0 and TAG4000 with 4000 characters each, then
	 * TAG8000 with the last 1000; a string of 4000 characters or fewer goes out once under the
	 * plain tag.
	 */
	public static void longInfo(String str, String TAG, String type) {
		if (str.length() > 4000) {
			for (int i = 0; i < str.length(); i += 4000) {
				if (i + 4000 < str.length()) {
					Log.d(TAG + i,
							type + str.substring(i, i + 4000));
				} else {
					Log.d(TAG + i,
							type + str.substring(i, str.length()));
				}
			}
		} else {
			Log.d(TAG, type + str);
		}
	}

	
	/**
	 * Decodes the whole array as an encoded image; BitmapFactory returns null when the bytes are
	 * not a decodable image, and a null array throws on image.length.
	 */
	public static Bitmap getImage(byte[] image) {
		return BitmapFactory.decodeByteArray(image, 0, image.length);
	}

	

}
