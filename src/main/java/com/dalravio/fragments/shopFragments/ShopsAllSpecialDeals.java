/*
 * Loads the special deals of the shop shown by ShopPage and lists them, with pull-to-refresh.
 * onCreateView reads the card, builds the list and adapter, and starts DemandAllLoyalties;
 * onRefresh starts it again, guarded by refreshPressed. The response callback parses each deal
 * into newLoyaltiesList and copies the result into cardRowItems behind the adapter. It also writes
 * the first deal into ShopsAdditionalContactInfo's fresh-deal views and resets the refresh state.
 * Tapping a row opens LoyaltyPage with that item.
 */
package com.dalravio.fragments.shopFragments;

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
import com.android.volley.toolbox.ImageLoader;
import com.dalravio.activities.LoyaltyPage;
import com.dalravio.activities.Main;
import com.dalravio.activities.ShopPage;
import com.dalravio.adapters.MyBonusesAdapter;
import com.dalravio.app.AppController;
import com.dalravio.controllers.JSONBuilder;
import com.dalravio.listeners.WebResponseCallback;
import com.dalravio.models.MyBonusesItem;
import com.dalravio.models.DalravioCardPageItem;
import com.dravalor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopsAllSpecialDeals extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener{
	private DalravioCardPageItem DalravioCard;
	private ListView listView;
	/**
	 * Backs the adapter and is read by ShopsAdditionalContactInfo for its fresh-deal row; it is
	 * replaced with a new list in each createListView.
	 */
	public static List<MyBonusesItem> cardRowItems;
	public static MyBonusesAdapter cardListAdapter;
	public static SwipeRefreshLayout mRefreshLayout;
	/**
	 * Staging list for parsed deals; it is emptied after its items are copied into cardRowItems.
	 */
	public static List<MyBonusesItem> newLoyaltiesList = new ArrayList<MyBonusesItem>();
	public static boolean refreshPressed = false;
	public static TextView emptymessage;
	/**
	 * Saved in onAttach so the response callbacks can reach the activity for dialogs and the
	 * progress indicator.
	 */
	public static Activity activity;
	public static List<String> specialDealAmountList;
	public static List<String> specialDealProgidList;
	String TAG = "DALRAVIO-ShopAllLoyalties";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		
		// The cast requires the host activity to be ShopPage; the card must be set here before
		// DemandAllLoyalties reads its id.
		DalravioCard = ((ShopPage) this.getActivity()).getCard();
		
		// Inflate the layout for this fragment
		View V = inflater.inflate(R.layout.fragment_shops_all_special_deals, container, false);
		
		specialDealAmountList = new ArrayList<String>();
		specialDealProgidList = new ArrayList<String>();	
		
		mRefreshLayout = (SwipeRefreshLayout) V.findViewById(R.id.swipe_container);
		mRefreshLayout.setColorScheme(R.color.dalravioTextBlue, R.color.dalravioTextBlue, R.color.dalravioTextBlue, R.color.dalravioTextBlue);
		mRefreshLayout.setOnRefreshListener(this);
		// Pull-to-refresh starts disabled and is turned on by onScroll or when a load finishes, so
		// a swipe cannot start a second load in the meantime.
		mRefreshLayout.setEnabled(false);
		
		createListView(V);
		DemandAllLoyalties();
		
		return V;
	}

	public void createListView(View V) {
		
		listView = (ListView) V.findViewById(R.id.list);
		// The empty view shows the loading text until a response replaces it with the no-goodies
		// or no-data message.
		listView.setEmptyView(V.findViewById(R.id.empty));
		
		emptymessage =(TextView)  V.findViewById(R.id.empty);
		emptymessage.setText( R.string.loading_list);

		cardRowItems = new ArrayList<MyBonusesItem>();

		// The adapter holds cardRowItems itself, so later changes to that list appear after
		// notifyDataSetChanged.
		cardListAdapter = new MyBonusesAdapter(getActivity().getBaseContext(), R.layout.specialdeals_items_view, cardRowItems, "fonts/Roboto-Regular.ttf", "specialdeal");
		listView.setAdapter(cardListAdapter);
		listView.setOnScrollListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent myIntent = new Intent(getActivity().getApplicationContext(), LoyaltyPage.class);

				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// The position indexes cardRowItems directly, which relies on the list having no
				// header rows.
				myIntent.putExtra("dalravio_goodie", cardRowItems.get(position));

				startActivity(myIntent);
					
			}
		});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Uses the top edge of the first visible child: refresh is enabled only while that edge is
		// not cut off above, and an empty list counts as 0, so it stays enabled.
		int topRowVerticalPosition = (listView == null || listView
				.getChildCount() == 0) ? 0 : listView.getChildAt(0).getTop();
				mRefreshLayout.setEnabled(topRowVerticalPosition >= 0);

	}

	@Override
	public void onRefresh() {

		// refreshPressed blocks a second load while one is running. onData or onError resets it
		// to false.
		if (!ShopsAllSpecialDeals.refreshPressed) {
			// The spinner, the disabled swipe and the loading text stay until a callback resets
			// them.
			mRefreshLayout.setRefreshing(true);
			mRefreshLayout.setEnabled(false);
			emptymessage.setText( R.string.loading_list);
			getActivity().setProgressBarIndeterminateVisibility(true);
			refreshPressed = true;
			DemandAllLoyalties();
		}
	}

	
	@Override
	public void onAttach (Activity activity){
	    super.onAttach(activity);
	     
	   
	    ShopsAllSpecialDeals.activity = activity;    
	}
	
	public void DemandAllLoyalties(){
		
		JSONBuilder jsonBuilder = new JSONBuilder();
		
		String operation = "demand_shop_loyalties";
		
		String shopsid = null;
		String type = "client";

		// Requests loyalties of type "client" for the card's id, with no shop id.
		String id =DalravioCard.getId();
		
		try {
			jsonBuilder.demandAllLoyality(type, operation, id, shopsid, new WebResponseCallback() {
				
				@Override
				public void onData(final JSONObject data) {
					
					try {
						Log.i(TAG, "Response: " + data.toString(4));
						// A "false" data value triggers logout, but parsing continues.
						// getJSONArray then throws on that string, so control jumps to the final
						// UI reset.
						if (data.getString("data").equalsIgnoreCase("false")){
							Main.session.logoutUser("logout");
						}
					} catch (JSONException e1) {
						
						e1.printStackTrace();
					}
					
					JSONArray loyalityarray;
					try {
						loyalityarray = data.getJSONArray("data");
						
						/** Showing the first loyalty as the fresh deal **/
						try{
							JSONObject jsonFreshDealData = loyalityarray.getJSONObject(0);
							ImageLoader imageLoader = AppController.getInstance().getImageLoader();
							ShopsAdditionalContactInfo.freshLogo.setDefaultImageResId(R.drawable.default_empty_coupon);
							ShopsAdditionalContactInfo.freshLogo.setImageUrl(jsonFreshDealData.getString("prog_image"), imageLoader);
							ShopsAdditionalContactInfo.freshNameTV.setText(jsonFreshDealData.getString("name"));	
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						
						
						// A deal missing any of the keys read below throws inside its own try and
						// is skipped; for example, three deals where one lacks "amount" yield two
						// rows.
						for (int i = 0; i < loyalityarray.length(); i++) {
							System.out.println("£££££ loyalty: " + i);
							MyBonusesItem item = new MyBonusesItem();
							try {
								JSONObject jsondata = loyalityarray.getJSONObject(i);
								System.out.println("£££££ loyalty title: " + jsondata.getString("name"));

								item.setImageURL(jsondata.getString("prog_image"));
								item.setTitle(jsondata.getString("name"));
								item.setDesc(jsondata.getString("description"));
								item.setEnd(jsondata.getString("enddate"));
								System.out.println("£££££ loyalty title 1: " + jsondata.getString("name"));
								item.setAmount_to_acquire(jsondata.getString("acq_count"));
								item.setLoyalty_unit(jsondata.getString("loyalties_unitscode"));
								System.out.println("£££££ loyalty title 2: " + jsondata.getString("name"));
								item.setAmount(jsondata.getString("amount"));
								
								item.setShop_title(jsondata.getString("client_title"));
								item.setClientImageURL(jsondata.getString("client_image"));
								item.setDiscountPercent(jsondata.getString("disc_percent"));
								
								System.out.println("£££££ before loyalty add ");
								newLoyaltiesList.add(item);
								System.out.println("£££££ loyalty add ");
							
								cardListAdapter.notifyDataSetChanged();
							
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// cardRowItems is replaced only when at least one deal parsed, so an empty
						// or unparsable response keeps the previous rows.
						if (ShopsAllSpecialDeals.newLoyaltiesList.size() > 0) {
							ShopsAllSpecialDeals.cardRowItems.clear();

							for (int i = 0; i < ShopsAllSpecialDeals.newLoyaltiesList.size(); i++) {
								ShopsAllSpecialDeals.cardRowItems.add(ShopsAllSpecialDeals.newLoyaltiesList.get(i));
							}

							ShopsAllSpecialDeals.newLoyaltiesList.clear();

						} 

					} catch (JSONException e2) {
						e2.printStackTrace();
					}

					// Runs after success and after a parse failure alike, re-enabling refresh and
					// hiding the spinner.
					ShopsAllSpecialDeals.cardListAdapter.notifyDataSetChanged();
					ShopsAllSpecialDeals.refreshPressed = false;
					ShopsAllSpecialDeals.mRefreshLayout.setRefreshing(false);
					ShopsAllSpecialDeals.mRefreshLayout.setEnabled(true);
					ShopsAllSpecialDeals.activity.setProgressBarIndeterminateVisibility(false);
					ShopsAllSpecialDeals.emptymessage.setText( R.string.no_goodies);

				}
				
				@Override
				public void onError(VolleyError error) {
					Log.i(TAG, "Response: " + error.getMessage());
					// Other error types are only logged before the refresh state is reset below.
					if (error instanceof NoConnectionError){
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			            builder.setMessage(R.string.Network_error);
			            builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int which) {
			                }
			            });
			           
			            AlertDialog alert = builder.create();
			           
			            alert.show();	
			            alert.setCancelable(false);
						alert.setCanceledOnTouchOutside(false);
						// Only a no-connection error changes the message.
						ShopsAllSpecialDeals.emptymessage.setText( R.string.no_data);
					}
					ShopsAllSpecialDeals.refreshPressed = false;
					ShopsAllSpecialDeals.mRefreshLayout.setRefreshing(false);
					ShopsAllSpecialDeals.mRefreshLayout.setEnabled(true);
					ShopsAllSpecialDeals.activity.setProgressBarIndeterminateVisibility(false);
					
				}
			});
		} catch (JSONException e) {
			// This path does not itself reset refreshPressed, the spinner or the loading message.
			e.printStackTrace();
		}
		
		
	}
	
	
}
