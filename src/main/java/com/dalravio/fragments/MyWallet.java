/*
 * Lists the shops where the user is a client and refreshes that list from the server. Most state
 * is static, so the static DemandShops and updateData act on the views and adapter that the latest
 * onCreateView created, and DalravioShops can share the same response. onCreateView builds the
 * list over a new WalletList, shows shops already cached on User, then calls DemandShops. The
 * response sorts shops into client and non-client lists kept in AppDataStore and User, clears
 * WalletList and calls updateData. updateData copies the client shops in, ends any swipe refresh
 * and updates Main's badge of non-client shops.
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.dalravio.activities.Main;
import com.dalravio.activities.MyQR;
import com.dalravio.activities.ShopPage;
import com.dalravio.activities.ShopsAndCards;
import com.dalravio.adapters.MyWalletAdapter;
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

//Show my shops and a possibility to add cards

public class MyWallet extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener{
	private ListView myCardListView;

	/**
	 * Static like WalletList, emptymessage, mRefreshLayout and activity; each new view replaces
	 * them, so a callback touches whichever views are current when it runs.
	 */
	private static MyWalletAdapter myCardListAdapter;

	private static final String TAG = "DALRAVIO-MyWallet";

    public static SwipeRefreshLayout mRefreshLayout;

	/**
	 * Adapter data, filled only by updateData from AppDataStore and read by row clicks.
	 */
	private static List<DalravioShop> WalletList;

	static private User user = User.getInstance();

	/**
	 * Becomes true once shops are known, from a non-empty cache or any parsed response; it
	 * survives across fragment instances and switches the empty text from loading to no-cards.
	 */
	private static boolean dataDone = false;

	public static TextView emptymessage;

	/**
	 * Stored in onAttach; static code uses it for the error dialog and the title-bar spinner.
	 */
	public static Activity activity;

	/**
	 * True while a swipe refresh waits for its response; updateData, the JSON error path and
	 * onError reset it.
	 */
	public static boolean refreshPressed = false;

	/**
	 * Set when a response leaves User without a client-shop list, so a later onCreateView still
	 * calls updateData.
	 */
	private static boolean noShops = false;


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_mywallet, container,
				false);
		user = User.getInstance();

        mRefreshLayout = ((SwipeRefreshLayout) view
                .findViewById(R.id.swipe_container));
        mRefreshLayout.setColorScheme(R.color.dalravioTextBlue,
                R.color.dalravioTextBlue, R.color.dalravioTextBlue,
                R.color.dalravioTextBlue);

        mRefreshLayout.setOnRefreshListener(this);

        mRefreshLayout.setEnabled(false);

        // A new list for each view; updateData and row clicks reach it through the static field.
        WalletList = new ArrayList<DalravioShop>();

        myCardListAdapter = new MyWalletAdapter(getActivity()
                .getBaseContext(), R.layout.mywallet_item_view, WalletList, "fonts/Roboto-Regular.ttf");

        myCardListView = (ListView) view.findViewById(R.id.list);

        //setting empty view
        myCardListView.setEmptyView(view.findViewById(R.id.empty));
        myCardListView.setOnScrollListener(this);
        myCardListView.setAdapter(myCardListAdapter);
        emptymessage = ((TextView) view.findViewById(R.id.empty));
        // Stays as loading text until updateData runs with dataDone set.
        emptymessage.setText(R.string.loading_list);


		// Shared activity button: setOnClickListener replaces any earlier listener, so the
		// fragment whose view was created last decides the target; here it starts ShopsAndCards
		// with no flags and no result code.
		ImageButton btnAdd = (ImageButton)getActivity().findViewById(R.id.addcard);
		btnAdd.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				//Open shop and offers
				Intent myIntent = new Intent(getActivity().getApplicationContext(), ShopsAndCards.class);
				startActivity(myIntent);

			}
		});

		Main.btnQR.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				//Open QR active code
				Intent myIntent = new Intent(getActivity().getApplicationContext(), MyQR.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(myIntent);
			}
		});

		// Listeners
		myCardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				// Started from the activity context, so no NEW_TASK flag is added, unlike the QR
				// button.
				Intent myIntent = new Intent(getActivity(), ShopPage.class);
				Bundle extras = new Bundle();

				// test if list is empty; the row is read from the list shown, which a newer
				// response may no longer match in the store.
				if (!(WalletList.size() == 0)) {

					extras.putString("SHOP_ID",
							WalletList.get(position).getId());
					extras.putString("IS_CLIENT",
							WalletList.get(position).getIs_client());
					extras.putString("SHOP_TITLE",
							WalletList.get(position).getTitle());

					myIntent.putExtras(extras);
					getActivity().startActivity(myIntent);
				}
			}

		});

		// A cached, non-empty client list from an earlier load lets the screen fill before the new
		// request answers.
		if (user.getMyShopRowItems() != null) {
			if (user.getMyShopRowItems().size() > 0) {
				dataDone = true;
			}
		}

		// The else branch covers an earlier response that found no client shops; updateData then
		// only sets the no-cards text.
		if (dataDone && user.getMyShopRowItems() != null) {
			updateData();
		} else if (dataDone && noShops) {
			updateData();
		}

		// Get the shops from user
		DemandShops();

		return view;

	}

	
	
	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}


	

	// Enable swipe refresh only when the list is scrolled to the top
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// An empty or unset list counts as the top (0); a row partly above the edge, for example
		// with top -25, disables the swipe.
		int topRowVerticalPosition = (myCardListView == null || myCardListView.getChildCount() == 0) ? 0 : myCardListView.getChildAt(0).getTop();
		mRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Static, so each later attach of any MyWallet replaces it.
		MyWallet.activity = activity;
	}

	// Updates the adapter on receiving the shops from the server
	public static void updateData() {
		// This block runs only while WalletList is empty, which is why DemandShops clears it
		// first. It copies the first N shops from AppDataStore, where N is the size of User's
		// client list; DemandShops sets both from the same list, so with 3 client shops it copies
		// indices 0 to 2.
		if (WalletList != null) {
			if (WalletList.size() <= 0) {
				WalletList.clear();
				//Add data from user
				if(user.getMyShopRowItems()!=null) {
					for (int i = 0; i < user.getMyShopRowItems().size(); i++) {
						WalletList.add(AppDataStore.INSTANCE.dalravioShops().get(i));
					}
				}

				myCardListAdapter.notifyDataSetChanged();
				// Before any cache or response, the loading text stays.
				if (dataDone )
					emptymessage.setText(R.string.no_dalravio_plastic_cards);

			}
		}

		// A swipe refresh clears the list again, copies every stored client shop, then ends the
		// refresh state.
		if(refreshPressed){
			WalletList.clear();
			//Add data from user
			if(user.getMyShopRowItems()!=null) {

				for (int i = 0; i < AppDataStore.INSTANCE.dalravioShops().size(); i++) {
					WalletList.add(AppDataStore.INSTANCE.dalravioShops().get(i));

				}
			}
			myCardListAdapter.notifyDataSetChanged();

			emptymessage.setText(R.string.no_dalravio_plastic_cards);

			refreshPressed = false;
			mRefreshLayout.setRefreshing(false);
			mRefreshLayout.setEnabled(true);
			activity.setProgressBarIndeterminateVisibility(false);

		}
		if(activity!=null) {
			// The title-bar spinner is shared with Main's other loads; it is hidden only once
			// activityRuning and bonusesRuning are false too.
			Main.walletRuning=false;
			if(!Main.walletRuning&&!Main.activityRuning&&!Main.bonusesRuning) {
				activity.setProgressBarIndeterminateVisibility(false);
			}

		}

		//Update notification
		if(Main.notOwnedShopCount!=null) {
			// The badge counts non-client shops, so 4 such shops show "4". It becomes visible only
			// while Main.isShopViewFront, but its text is updated either way; zero shops or no
			// list hides it.
			if (user.getNotMyShopRowItems() != null) {

				if (user.getNotMyShopRowItems().size() > 0) {
					if(Main.isShopViewFront){
						Main.notOwnedShopCount.setVisibility(View.VISIBLE);
					}

					Main.notOwnedShopCount.setText("" + user.getNotMyShopRowItems().size());
				} else {
					Main.notOwnedShopCount.setVisibility(View.INVISIBLE);
				}
			} else {
				Main.notOwnedShopCount.setVisibility(View.INVISIBLE);
			}
		}

	}

	@Override
	public void onRefresh() {
		// Ignores further swipes until the pending request ends.
		if (!refreshPressed) {
			mRefreshLayout.setRefreshing(true);
			mRefreshLayout.setEnabled(false);


			emptymessage.setText(R.string.loading_list);

			getActivity().setProgressBarIndeterminateVisibility(true);
			refreshPressed = true;
			// Marks the wallet load as running for the shared spinner check in updateData.
			Main.walletRuning=true;


            //The list is updated on response via updateData
            DemandShops();

		}
	}


	// Get my shop list

	public static void DemandShops() {
		JSONBuilder jsonBuilder = new JSONBuilder();
		String operation = "demand_all_clients_for_consumer";

		try {
			jsonBuilder.demandClient(operation, new WebResponseCallback() {

				@Override
				public void onData(JSONObject data) {

					try {
						Log.i(TAG, "Response: " + data.toString(4));
						// The literal "false" as data is taken as a failed session and logs the
						// user out; nothing else is updated.
						if (data.getString("data").equalsIgnoreCase("false")) {
							//Server returned false - log out user
							Main.session.logoutUser("logout");
						} else {

							user.ClearTempList();

							DalravioShop myshop;

							List<DalravioShop> newWalletList = new ArrayList<DalravioShop>();
							List<DalravioShop> newDalravioList = new ArrayList<DalravioShop>();

							// If data is not a JSON array, the array stays empty: no shops are
							// read, the client count stays 0, and updateData still runs.
							JSONArray jsonArray = new JSONArray();
							try {
								jsonArray = new JSONArray(
										data.getString("data"));
							} catch (JSONException e) {
								e.printStackTrace();
							}

							user.setDalravioCount(0);
                            for (int i = 0; i < jsonArray.length(); i++) {
								try {
									JSONObject jsondata = jsonArray
											.getJSONObject(i);
									double coupon = Double.parseDouble(jsondata.getString("coupon_sum"));
									// Truncates coupon_sum toward zero: 12.75 % 12.75 is 0, so
									// 12.75 becomes 12; for 0, 0 % 0 is NaN, and the int cast of
									// NaN gives 0.
									int couponInt = (int) (coupon - (coupon % coupon));

                                    String stringCouponSum = String.valueOf(couponInt);

                                    myshop = new DalravioShop();

                                    myshop.setId(jsondata
                                            .getString("id"));
                                    myshop.setImageURL(jsondata.getString("client_image"));
                                    myshop.setTitle(jsondata.getString("title"));
                                    myshop.setIs_client(jsondata
                                            .getString("is_client"));
                                    myshop.setCoupon_sum(stringCouponSum);
                                    myshop.setSticker_sum(jsondata
                                            .getString("sticker_sum"));
                                    myshop.setSticker_acq_count(jsondata
                                            .getString("sticker_acq_count"));

                                  // Set client lists
									if ("true".equals(jsondata.getString("is_client"))) {
                                        user.setDalravioCount(user.getDalravioCount()+1);
                                        newWalletList.add(myshop);

										AppDataStore.INSTANCE.dalravioShops(newWalletList);

                                        user.setMyShopRowItems(newWalletList);

                                    } else if ("false".equals(jsondata.getString("is_client"))) {
                                        newDalravioList.add(myshop);
										AppDataStore.INSTANCE.notMyDalravioShops(newDalravioList);
                                        user.setNotMyShopRowItems(newDalravioList);
                                    }
								} catch (JSONException e) {
									// A bad entry is skipped, and the rest of the response still
									// loads.
									e.printStackTrace();
								}
							}



							if (user.getMyShopRowItems() == null) {
								noShops = true;
							}

							dataDone = true;
							// The response replaces the shown list, also one filled from the cache.
							WalletList.clear();
							updateData();

							// Also completes a refresh pending in DalravioShops, which depends on
							// this same response.
							if(DalravioShops.refreshPressed){
								DalravioShops.updateData();
							}

						}

					} catch (JSONException e) {

						// Reached on a missing "data" key or a failed toString; it ends a pending
						// refresh and shows the no-cards text.
						e.printStackTrace();
						emptymessage.setText(R.string.no_dalravio_plastic_cards);
						refreshPressed = false;
						mRefreshLayout.setRefreshing(false);
						mRefreshLayout.setEnabled(true);
						activity.setProgressBarIndeterminateVisibility(false);
					}

				}

				@Override
				public void onError(VolleyError error) {

					Log.i(TAG, "Response: " + error.getMessage());

					// Reset values if any error occurs; only a lost connection shows a dialog
					if(error instanceof NoConnectionError) {
						// Built on the static activity from onAttach. The OK handler is empty, so
						// the button only dismisses the dialog; with cancel and outside touch
						// turned off, it is the only way to close it.
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setMessage(R.string.Network_error);
						builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
                        final AlertDialog alert = builder.create();
                        alert.show();
						alert.setCancelable(false);
						alert.setCanceledOnTouchOutside(false);
					}
					// Every error, whether a lost connection or not, ends a pending refresh in the
					// same way.
					emptymessage.setText(R.string.no_dalravio_plastic_cards);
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
