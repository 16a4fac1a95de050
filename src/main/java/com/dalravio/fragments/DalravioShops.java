/*
 * Shows the shops the user is not yet a client of and refreshes them from the server on a downward
 * swipe. DemandShops sends the request, and its callback splits each returned shop by its
 * is_client value. Client shops go to the wallet list and the rest to the not-mine list, both kept
 * in AppDataStore and User. It then calls updateData, which copies the not-mine shops into the
 * list the adapter shows. The list, adapter, views, activity and flags are static so the static
 * request callback and updateData can reach them, which means they use whatever onCreateView and
 * onAttach last stored. refreshPressed runs from a swipe until updateData or an error handler ends
 * the spinner.
 */
package com.dalravio.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.dalravio.activities.Main;
import com.dalravio.activities.MyQR;
import com.dalravio.activities.ShopPage;
import com.dalravio.activities.ShopsAndCards;
import com.dalravio.adapters.DalravioAdapter;
import com.dalravio.authlibrary.models.AppDataStore;
import com.dalravio.authlibrary.models.DalravioShop;
import com.dalravio.controllers.JSONBuilder;
import com.dalravio.listeners.WebResponseCallback;
import com.dalravio.models.User;
import com.dravalor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DalravioShops extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
		android.widget.AbsListView.OnScrollListener {

	private final static String TAG = "DALRAVIO-NotOwnedShops";
	private ListView cardListView;
	/**
	 * The adapter keeps this exact list object, so updateData must clear and refill it in place
	 * rather than assign a new list.
	 */
	private static List<DalravioShop> DalravioList;
	public static DalravioAdapter cardListAdapter;
	public static Activity activity;
	private static User user = User.getInstance();
	private static boolean noShops = false;
	/**
	 * Set true once the view exists; the first branch of updateData sets the empty-list text only
	 * when it is true.
	 */
	private static boolean dataDone = false;
	public static TextView emptymessage;
	/**
	 * True from a swipe until updateData or an error handler finishes; while it is set, onRefresh
	 * ignores further swipes.
	 */
	public static boolean refreshPressed = false;
	public static SwipeRefreshLayout mRefreshLayout;

	@Override
	public void onCreate(Bundle savedInstances) {
		super.onCreate(savedInstances);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View V = inflater.inflate(R.layout.fragment_dalravio, container, false);
		user = User.getInstance();

		ShopsAndCards.btnQR.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(getActivity()
						.getApplicationContext(), MyQR.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(myIntent);
			}
		});

		mRefreshLayout = (SwipeRefreshLayout) V
				.findViewById(R.id.swipe_container);
		mRefreshLayout.setColorScheme(R.color.dalravioTextBlue,
				R.color.dalravioTextBlue, R.color.dalravioTextBlue,
				R.color.dalravioTextBlue);
		mRefreshLayout.setOnRefreshListener(this);
		// Swipe refresh starts off; onScroll turns it on once the first row's top is not above the
		// list.
		mRefreshLayout.setEnabled(false);
		
		cardListView = (ListView) V.findViewById(R.id.list);
		// The empty view shows the text set on the next lines whenever the adapter has no rows.
		cardListView.setEmptyView(V.findViewById(R.id.empty));
		emptymessage = (TextView) V.findViewById(R.id.empty);
		emptymessage.setText(R.string.no_dalravio_shops);

		// A new list is made each time the view is built, and the static updateData then fills it.
		DalravioList = new ArrayList<DalravioShop>();
		cardListAdapter = new DalravioAdapter(getActivity().getBaseContext(),
				R.layout.mywallet_item_view, DalravioList,
				"fonts/Roboto-Regular.ttf");

		cardListView.setAdapter(cardListAdapter);
		// The clicked position indexes user.getNotMyShopRowItems(), not DalravioList. Positions
		// line up when both hold the not-mine list stored by the last response.
		cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent myIntent = new Intent(getActivity(), ShopPage.class);
				Bundle extras = new Bundle();
				// ShopPage receives the shop's id, its is_client string and its title under these
				// keys.
				extras.putString("SHOP_ID",
						user.getNotMyShopRowItems().get(position).getId());
				extras.putString("IS_CLIENT",
						user.getNotMyShopRowItems().get(position).getIs_client());
				extras.putString("SHOP_TITLE",
						user.getNotMyShopRowItems().get(position).getTitle());
				myIntent.putExtras(extras);
				getActivity().startActivity(myIntent);
			}
		});
		cardListView.setOnScrollListener(this);
		// Set before updateData so the first fill also restores the empty-list text.
		dataDone = true;
		updateData();
		return V;

	}

	/**
	 * Has two independent branches. The first copies the not-mine shops only when the shown list
	 * is empty, so a repeat call with rows already shown changes nothing. The second runs only
	 * during a swipe refresh: it refills the list unconditionally and then ends the refresh state.
	 */
	public static void updateData() {
		if (DalravioList != null) {
			if (DalravioList.size() <= 0) {
				DalravioList.clear();
				if (user.getNotMyShopRowItems() != null) {
					// Loops over the size of the User list but reads items from AppDataStore. The
					// response callback stores the same list object in both.
					for (int i = 0; i < user.getNotMyShopRowItems().size(); i++) {
						DalravioList.add(AppDataStore.INSTANCE.notMyDalravioShops()
								.get(i));
					}
				}
				if (cardListAdapter != null) {
					cardListAdapter.notifyDataSetChanged();
				}
				if (dataDone) {
					emptymessage.setText(R.string.no_dalravio_shops);
				}
			}
		}
		// Needs cardListAdapter to be set. Without it, the refresh flag and spinner stay as they
		// are.
		if (refreshPressed) {
			if (cardListAdapter != null) {
				DalravioList.clear();
				if (user.getNotMyShopRowItems() != null) {
					for (int i = 0; i < AppDataStore.INSTANCE
							.notMyDalravioShops().size(); i++) {
						DalravioList.add(AppDataStore.INSTANCE
								.notMyDalravioShops().get(i));
					}
				}
				cardListAdapter.notifyDataSetChanged();
				refreshPressed = false;
				emptymessage.setText(R.string.no_dalravio_shops);
				mRefreshLayout.setRefreshing(false);
				// onScroll can turn swipe off again on the next scroll if the list is not at the
				// top.
				mRefreshLayout.setEnabled(true);
				// Uses the activity saved in onAttach, because this static method has no
				// getActivity().
				activity.setProgressBarIndeterminateVisibility(false);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept in a static field so updateData and the request callbacks can reach the activity.
		DalravioShops.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Pull-to-refresh is only allowed while the list is scrolled to the top
		int topRowVerticalPosition =(cardListView == null || cardListView.getChildCount() == 0) ? 0 : cardListView.getChildAt(0).getTop();
		// For example, a first child whose top is at -12 turns swipe off. An empty list counts as
		// 0, so swipe stays on.
		mRefreshLayout.setEnabled(topRowVerticalPosition >=0);

	}

	@Override
	public void onRefresh() {
		// A swipe that arrives while a request is in flight is ignored, so only one DemandShops
		// call runs for it.
		if (!refreshPressed) {
			mRefreshLayout.setRefreshing(true);
			mRefreshLayout.setEnabled(false);
			emptymessage.setText(R.string.loading_list);
			getActivity().setProgressBarIndeterminateVisibility(true);
			refreshPressed = true;
			user.ClearTempList();
			DemandShops();
		}
	}

	/**
	 * Sends the request and handles its response asynchronously. Its callbacks write the static
	 * lists and views and touch the UI.
	 */
	public static void DemandShops() {
		JSONBuilder jsonBuilder = new JSONBuilder();
		String operation = "demand_all_clients_for_consumer";
		try {
			jsonBuilder.demandClient(operation,new WebResponseCallback() {
				
				@Override
				public void onData(JSONObject data) {
					try {
						Log.i(TAG,"Response: " + data.toString(4));
						// A "data" value of "false", in any letter case, is treated as an ended
						// session and logs the user out; nothing else is updated.
						if (data.getString("data").equalsIgnoreCase("false")) {
							Main.session.logoutUser("logout");
						} else {
							user.ClearTempList();
							List<DalravioShop> newDalravioList = new ArrayList<DalravioShop>();
							List<DalravioShop> newWalletList = new ArrayList<DalravioShop>();
							// Starts as an empty array, so a "data" value that does not parse as
							// an array gives zero shops rather than an exception.
							JSONArray jsonArray = new JSONArray();
							try {
								jsonArray = new JSONArray(data.getString("data"));
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							// Reset, then increased by one for each shop whose is_client is
							// "true".
							user.setDalravioCount(0);
							for (int i = 0; i < jsonArray.length(); i++) {
								String couponString = "";
								try {
									JSONObject jsondata = jsonArray
											.getJSONObject(i);
									double couponDouble = Double
											.parseDouble(jsondata
													.getString("coupon_sum"));
									// For a finite non-zero value, x % x is 0, so this truncates
									// toward zero: 12.7 becomes 12. For 0, 0 % 0 is NaN and (int)
									// NaN is 0, so the result is "0".
									int couponInt = (int) (couponDouble - (couponDouble % couponDouble));
									couponString = String.valueOf(couponInt);
									DalravioShop item = new DalravioShop();
									item.setId(jsondata.getString("id"));
									item.setImageURL(jsondata
											.getString("client_image"));
									item.setTitle(jsondata.getString("title"));
									item.setIs_client(jsondata
											.getString("is_client"));
									item.setCoupon_sum(couponString);
									item.setSticker_sum(jsondata
											.getString("sticker_sum"));
									item.setSticker_acq_count(jsondata
											.getString("sticker_acq_count"));

									// The check compares exact strings. An is_client of "TRUE", or
									// any other value, puts the item in neither list.
									if ("true".equals(jsondata.getString("is_client"))) {
										user.setDalravioCount(user
												.getDalravioCount() + 1);
										newWalletList.add(item);
										// The same list object is stored after each add, so after
										// the loop both stores hold every client shop. If no shop
										// matches, the stores are not touched and keep their
										// earlier lists.
										AppDataStore.INSTANCE
												.dalravioShops(newWalletList);
										user.setMyShopRowItems(newWalletList);
									} else if ("false".equals(jsondata.getString("is_client"))) {
										newDalravioList.add(item);
										AppDataStore.INSTANCE
												.notMyDalravioShops(newDalravioList);
										user.setNotMyShopRowItems(newDalravioList);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							if (user.getMyShopRowItems() == null) {
								noShops = true;
							}
							// Trace after a swipe with an empty shown list: the first branch fills
							// it, the second clears and refills it and resets refreshPressed. The
							// check below then sees false and makes no second call.
							dataDone = true;
							updateData();
							if (refreshPressed) {
								updateData();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						emptymessage.setText(R.string.no_dalravio_shops);
						refreshPressed = false;
						mRefreshLayout.setRefreshing(false);
						mRefreshLayout.setEnabled(true);
						activity.setProgressBarIndeterminateVisibility(false);
					}
				}
				
				@Override
				public void onError(VolleyError error) {
					Log.i(TAG,"Response: " + error.getMessage());
					// Only a connection failure is shown; every error resets the refresh state.
					if (error instanceof NoConnectionError) {
						// The dialog has one OK button that only closes it, and it cannot be
						// dismissed by back or by touching outside.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								ShopsAndCards.getContext());
						builder.setMessage(R.string.Network_error);
						builder.setNeutralButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

									}

								});
						AlertDialog alert = builder.create();
						alert.show();
						alert.setCancelable(false);
						alert.setCanceledOnTouchOutside(false);
					}
					emptymessage.setText(R.string.no_dalravio_shops);
					refreshPressed = false;
					mRefreshLayout.setRefreshing(false);
					mRefreshLayout.setEnabled(true);
					activity.setProgressBarIndeterminateVisibility(false);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
