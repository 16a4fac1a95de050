package com.dalravio.fragments.shopFragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.dalravio.activities.ShopPage;
import com.dalravio.adapters.MyHistoryAdapter;
import com.dalravio.controllers.JSONBuilder;
import com.dalravio.controllers.SessionManagment;
import com.dalravio.listeners.WebResponseCallback;
import com.dalravio.models.MyHistoryLoyalties;
import com.dalravio.models.MyHistoryTransaction;
import com.dalravio.models.DalravioCardPageItem;
import com.dravalor.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged list of the card's transactions, newest first, with a date header row inserted wherever
 * the date changes. It supports pull to refresh and loads more when scrolled to the end.
 */
public class ShopsHistory extends Fragment implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {
	/* TAG */
    private static final String TAG = "DALRAVIO-ShopHistory";

	/* Session class for user controls*/
	private SessionManagment session;

	private DalravioCardPageItem DalravioCard;

    /* list view for history items */
	private ListView listView;

	/* activities adapter list */
	private static MyHistoryAdapter listAdapter;

	/* footer for list view */
	private static View footer;

	/*current list view item count*/
	private static int activivitesSet;

	/*offset number*/
	private static String offset;

	/* flag to check if we reached the end of the list */
	private boolean endOfList = false;

	/* flag to check if list view are in loading mode so do not load multiple times */
	private boolean loading = false;

	/* list of transactions built from the latest response */
	private List<MyHistoryTransaction> newActivitiesList = new ArrayList<>();

	/**
	 * These static fields are shared by every instance and are reset in onCreateView and
	 * createListView.
	 */
	private static Activity activity;

	/* label for any problems in network or load null pages */
	private static TextView emptymessage;

	/**
	 * This is the adapter's own backing list. It is refilled in place, never replaced.
	 */
	public static List<MyHistoryTransaction> rowItems;

	private static SwipeRefreshLayout mRefreshLayout;// swipeRefreshLayout object

	private static boolean refreshPressed = false;  // refresh manually pressed or not

	/*context*/
	private Context context;

	/* positions of the date headers in the list */
	public static TreeSet  mHeaderSet ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_shops_history, container, false);
		activity = getActivity();
		session = new SessionManagment(activity);

		/* get dalravio card */
		DalravioCard = ((ShopPage) getActivity()).getCard();
		// The offset sent to the server is a page index, not an item count. It goes 0, 1, 2… as
		// pages load.
		activivitesSet = 0;
		offset = String.valueOf(activivitesSet);

		Runtime.getRuntime().gc();

		/* create a new set for the headers position*/
		mHeaderSet = new TreeSet();

		/*declare refresh object*/
		mRefreshLayout =  (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		mRefreshLayout.setColorScheme(R.color.dalravioTextBlue,
				R.color.dalravioTextBlue,
				R.color.dalravioTextBlue,
				R.color.dalravioTextBlue);
		mRefreshLayout.setOnRefreshListener(this);
		// Pull to refresh stays off until the first response arrives.
		mRefreshLayout.setEnabled(false);

		createListView(rootView);  // create list view item

		// "first" makes the next response build the list from scratch, with a leading header.
		offset_turn = "first";
		DemandConsumerActivites();
		return rootView;
	}

	public void createListView(View view) {
		listView = (ListView) view.findViewById(R.id.list);
		listView.setEmptyView(view.findViewById(R.id.empty));
		emptymessage = (TextView) view.findViewById(R.id.empty);
		emptymessage.setText(R.string.loading_list);

		rowItems = new ArrayList<MyHistoryTransaction>();

		/* create adapter for the new activities */
		listAdapter = new MyHistoryAdapter(getActivity().getBaseContext(),//Context
				R.layout.myhistory_item_view,
				rowItems,//data (List of MyActivity)
				"fonts/Roboto-Regular.ttf",// font
				"cardhistory"); // page title (card activities or shop activities)

		/* initialize footer */
		 LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 footer = inflater.inflate(
				R.layout.myhistory_footer, null, false);
		// The footer is added before setAdapter, which older Android versions require.
		listView.addFooterView(footer);
		footer.setVisibility(View.GONE);  // make it gone as long as we are not in footer position

		/* add the adapter to list view */
		listView.setAdapter(listAdapter);

		/* activate scroll listener */
		listView.setOnScrollListener(this);
	}

	@Override  // when user scroll in list view
	public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
		/**
		 * check the visible items and total items in list to fetch data
		 */
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

		// Refresh is allowed only when the first row's top is not above the list's top. This stops
		// a pull from firing while the list is scrolled down.
		int topRowVerticalPosition =
				(listView == null || listView.getChildCount() == 0) ?
						0 : listView.getChildAt(0).getTop();
		mRefreshLayout.setEnabled(topRowVerticalPosition >= 0);

		// loading blocks repeated onScroll calls from sending duplicate requests. totalItemCount
		// includes the footer row.
		if (loadMore && !endOfList && !loading && totalItemCount > 10) {
				footer.setVisibility(View.VISIBLE);
				activivitesSet = activivitesSet + 1;
				loading = true;
				offset = String.valueOf(activivitesSet);
				DemandConsumerActivites();
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// nothing , just implement
	}

	@Override
	public void onRefresh() {
		// refreshPressed blocks a second refresh until a response or an error arrives. All paging
		// state returns to first-page values.
		if (!refreshPressed) {
			mRefreshLayout.setRefreshing(true);
			mRefreshLayout.setEnabled(false);
			emptymessage.setText(R.string.loading_list);
			getActivity().setProgressBarIndeterminateVisibility(true);
			refreshPressed = true;
			start_point = 0;
			old_size_array = 0;
			activivitesSet = 0;
			offset = "0";
			offset_turn = "first";
			endOfList = false;
			loading = false;
			mHeaderSet.clear();
			DemandConsumerActivites();  // get data and set it to list
		}
	}
	/*flag to manage the turn of receiving new offset*/
	private static String offset_turn ="first";

	/* assistant ints */
	private static int old_size_array, start_point;
	/**
	 * Function to demand consumer activites.
	 * */
	public void DemandConsumerActivites() {
		String shopsid = null;
		String type = "client";
		String operation = "demand_latest_consumer_activity_new";
		String id = DalravioCard.getId();

		JSONBuilder jsonBuilder = new JSONBuilder();
		try {
			jsonBuilder.userActivities(type, operation , offset,  id ,shopsid,
				new WebResponseCallback() {
				@Override
				public void onData(JSONObject respnsData) {

					try {
						Log.i(TAG, "Response: " + respnsData.toString(4));

						// A "data" value of "false" means the session expired, and the user is
						// logged out.
						if (respnsData.getString("data").equalsIgnoreCase("false")) {
							// Session expired open login page
							session.logoutUser("logout");
						} else {
							JSONArray dataArray = new JSONArray();

							try {
								// If "data" is not a JSON array, dataArray stays empty and is
								// treated as the end of the list.
								dataArray = new JSONArray(respnsData.getString("data"));
							} catch (JSONException e) {
								e.printStackTrace();
							}

							/* set the last offset value to check if next list has no data */
							if (dataArray.length() == 0) {
								endOfList = true;
							} else {
								endOfList = false;
							}

							if (dataArray.length() > 0) {
								// add old list items to the new Shop List
								if(!offset_turn.equalsIgnoreCase("first")) {
									for (int i = 0; i < rowItems.size(); i++) {
										newActivitiesList.add(rowItems.get(i));
									}
								}
								/* add new items to list adapter */
								for (int i = 0; i < dataArray.length(); i++) {
									MyHistoryTransaction transaction = new MyHistoryTransaction();
									JSONObject jsondata;
									try {
										/* extract data from category item */
										jsondata = dataArray.getJSONObject(i);
										// set new MyHistory transaction
										transaction.setCreated(jsondata.getString("transaction_createdtime"));
										// Only the leading "yyyy-MM-dd" part of the time is
										// parsed, because parse(String) does not need to consume
										// the whole text.
										String pattern = "yyyy-MM-dd";
										SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
										Date date;
										try {
											date = dateFormat.parse(jsondata.getString("transaction_createdtime"));
											transaction.setDate(date);
										} catch (ParseException e) {
											e.printStackTrace();
										}
										transaction.setClient_title(jsondata.getString("client_title"));
										transaction.setTrans_amount(jsondata.getString("transaction_amount"));
										transaction.setHeader(false);
                                        transaction.setTrans_type(jsondata.getString("transaction_type"));
                                        transaction.setShopImageUrl(jsondata.getString("client_image"));
                                        //  push the loyalties of this transaction into the data list as well
                                        JSONArray jsonLoyaltiesArray = new JSONArray(jsondata.getString("loyalties"));
                                        List<MyHistoryLoyalties> HistoryLoyaltiesList = new ArrayList<>();
                                        for (int in = 0; in < jsonLoyaltiesArray.length(); in++) {
                                            JSONObject jsonLoyaltiesData = jsonLoyaltiesArray.getJSONObject(in);
                                            // extract the data to MyHistoryLoyalties class
                                            MyHistoryLoyalties loyalty = new MyHistoryLoyalties();
                                            loyalty.setImageURL(jsonLoyaltiesData.getString("prog_image"));
                                            loyalty.setLoyalty_unit(jsonLoyaltiesData.getString("loyalty_programm_unit"));
                                            loyalty.setEarned(jsonLoyaltiesData.getString("loyalty_amount"));
                                            loyalty.setAmount_to_acquire(jsonLoyaltiesData.getString("acq_count"));
                                            loyalty.setLoyalty_sum(jsonLoyaltiesData.getString("loyalty_sum"));
                                            HistoryLoyaltiesList.add(loyalty);
                                        }
                                        transaction.setLoyaltiesList(HistoryLoyaltiesList);
										// push object to the list of shops
										newActivitiesList.add(transaction);
										listAdapter.notifyDataSetChanged();
									} catch (JSONException e) {
										// An item missing any key is dropped whole. The remaining
										// items are still processed.
										e.printStackTrace();
									}
								}
							}

							// On the first page, a header with the first item's date goes at index
							// 0, and scanning starts at 1.
							if(offset_turn.equalsIgnoreCase("first") && newActivitiesList.size() > 0){
								MyHistoryTransaction transaction = new MyHistoryTransaction();
								transaction.setDate(newActivitiesList.get(0).getDate());
								newActivitiesList.add(0, transaction);
								mHeaderSet.add(0);
								listAdapter.notifyDataSetChanged();
								start_point = 1;
								offset_turn = "second";
							}else {
								// Later pages start at the previous list's last row so a date
								// change across the page boundary still gets a header. For
								// example, with 12 rows before, scanning starts at 11 and compares
								// row 11 with row 12.
								start_point = old_size_array - 1;
							}

							/* second for loop to check headers header*/
							for (int i = start_point; i <= newActivitiesList.size() - 2; i++) {
								MyHistoryTransaction transaction = new MyHistoryTransaction();
								if (newActivitiesList.get(i).getDate().compareTo(newActivitiesList.get(i + 1).getDate()) > 0) {
									if (newActivitiesList.get(i + 1) != null) {
										transaction.setDate(newActivitiesList.get(i + 1).getDate());
										newActivitiesList.add(i + 1, transaction);
										mHeaderSet.add(i+1);
										listAdapter.notifyDataSetChanged();
									}
									i = i+1;
								}
							}

						}
						if(newActivitiesList.size() > 0){
							// The full size, including headers, is kept as the start point for the
							// next page.
							old_size_array = newActivitiesList.size();
							rowItems.clear();
							for(int i =0 ; i< newActivitiesList.size() ; i++){
								rowItems.add(newActivitiesList.get(i));
							}
							newActivitiesList.clear();
						}

						// On a JSONException this line is skipped, so loading stays true.
						loading = false;  // done loading
					} catch (JSONException e) {
						e.printStackTrace();
					}
					footer.setVisibility(View.GONE);
					listAdapter.notifyDataSetChanged();
					/* put message in case of data not come correctly */
					emptymessage.setText(R.string.no_activity);

					/* if data not come for the firs time just finish refresh here */
					refreshPressed = false;
					mRefreshLayout.setRefreshing(false);
					mRefreshLayout.setEnabled(true);
					activity.setProgressBarIndeterminateVisibility(false);
				}

				@Override
				public void onError(VolleyError error) {
					Log.i(TAG, "Response: " + error.getMessage());
					// Only a missing connection shows a dialog. Any error ends the refresh, while
					// loading stays set, so the list does not ask again for the failed page at its
					// next layout; a refresh starts paging anew.
					if (error instanceof NoConnectionError) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								activity);
						builder.setMessage(R.string.Network_error);
						builder.setNeutralButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int which) {
									}
								});
						AlertDialog alert = builder.create();
						alert.show();
						emptymessage.setText(R.string.no_data);
					}
					footer.setVisibility(View.GONE);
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
