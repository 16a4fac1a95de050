/*
 * Shows the user's transaction history as a paged list with a date header row wherever the day
 * changes, and keeps the built rows and header positions on the shared User singleton so a new
 * view can start from them. onCreateView builds the list and asks the server for a page. The
 * response callback in DemandConsumerActivites turns each JSON entry into a MyHistoryTransaction
 * with its loyalties, inserts the headers, stores the result on User and then copies it into the
 * adapter's list through updateList or updateData. Scrolling to the end asks for the next page and
 * pull-to-refresh starts again from page zero. All paging state is static, so every instance and
 * the callbacks share it.
 */
package com.dalravio.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.dalravio.activities.Main;
import com.dalravio.activities.MyQR;
import com.dalravio.adapters.MyHistoryAdapter;
import com.dalravio.controllers.JSONBuilder;
import com.dalravio.controllers.SessionManagment;
import com.dalravio.listeners.WebResponseCallback;
import com.dalravio.models.MyHistoryLoyalties;
import com.dalravio.models.MyHistoryTransaction;
import com.dalravio.models.User;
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
 * MyHistory Fragment
 * THIS IS THE ACTIVITIES LINE
 * 
 */
public class MyHistory extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

	// PRIVATE FIELDS & OBJECTS
	private static final String TAG = "DALRAVIO-MyHistory";
	/**
	 * Backing list of the adapter. It is replaced in createListView and refilled only by copying
	 * User's stored rows.
	 */
	public static List<MyHistoryTransaction> rowItems;
	private static MyHistoryAdapter listAdapter;
	private static ListView listView;
	private static SwipeRefreshLayout mRefreshLayout;
	private SessionManagment session;
	private User user = User.getInstance();
	/**
	 * Page number sent to the server, kept as a string. activivitesSet holds the same counter as
	 * an int.
	 */
	private static String offset;
	/**
	 * "first" makes the next response rebuild the list from scratch with a leading header, and any
	 * other value makes it append. null is treated as "first".
	 */
	private static String offset_turn;
	private static int activivitesSet;
	private static boolean endOfList = false;
	/**
	 * True while a scroll-triggered page is outstanding, so onScroll does not ask twice. Only
	 * updateList and onRefresh clear it.
	 */
	private static boolean loading = false;
	private static TextView emptyMessage;
	private static Context context;
	private static View footer;
	/**
	 * Index where the header scan starts: 1 after a first page, or the last row held before an
	 * appended page.
	 */
	private static int start_point;
	private static boolean refreshPressed = false;
	/**
	 * Chooses how rows reach the adapter after a response: false, set only for an appended page,
	 * uses updateList; true uses updateData.
	 */
	private static boolean first=true;
	/**
	 * Row count after the previous response, used to start the header scan at the boundary between
	 * the old rows and the new page.
	 */
	private static int old_size_array;

	// HEADER
	private static TreeSet<Integer> mHistoryHeaderSet;
	/**
	 * Positions of the inserted header rows, stored on User with the rows.
	 */
	private static TreeSet mHistoryHeader = new TreeSet();

	private static Activity activity;

	/**
	 * List built by each response and handed to User. On an appended page it starts from the rows
	 * on screen.
	 */
	private List<MyHistoryTransaction> newActivitiesList = new ArrayList<MyHistoryTransaction>();

	/**
	 * onCreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in a static field so code outside this instance's lifecycle can reach it.
		context = getActivity();
		session = new SessionManagment(getActivity());
	}

	/**
	 * onCreateView
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View V = inflater.inflate(R.layout.fragment_myhistory, container, false);
		// PULL REFRESH SETTINGS AND LISTENERS
		mRefreshLayout = (SwipeRefreshLayout) V.findViewById(R.id.swipe_container);
		mRefreshLayout.setColorScheme(R.color.dalravioTextBlue, R.color.dalravioTextBlue, R.color.dalravioTextBlue, R.color.dalravioTextBlue);
		mRefreshLayout.setOnRefreshListener(this);
		// Pull-to-refresh stays off until onScroll sees the list at its top.
		mRefreshLayout.setEnabled(false);
		// INIT MY HISTORY LISTVIEW
		createListView(V);
		// IF STORED HISTORY ITEMS EXIST
		if (user.getMyHistoryRowItems() != null) {
			// rowItems was just recreated empty by createListView, so this branch depends only on
			// whether cached rows exist. If the cache is null, the loading text stays.
			if (rowItems.size() <= 0 && user.getMyHistoryRowItems().size() > 0) {
				// GETTING THE NEW DATA FROM AN OTHER PAGE
				updateData();
				offset_turn = "second";
				// It asks for the page after the cached ones, and the list it writes back to the
				// cache starts from the cached rows, also when that page is empty.
				offset = String.valueOf(++activivitesSet);
				newActivitiesList = new ArrayList<MyHistoryTransaction>(user.getMyHistoryRowItems());
				
				// Restores the header positions that match the cached rows, so later header
				// insertions add to the same set.
				mHistoryHeader = user.getmHistoryHeaderSet();

				if (user.getMyHistoryRowItems().size() > 0) {
					// Lets the next page's header scan start at the last cached row.
					old_size_array = user.getMyHistoryRowItems().size();
				}

			} else {
				// A cache that exists but is empty shows the no-activity text at once.
				emptyMessage.setText(R.string.no_activity);
			}
		}

		// BRING MyQR Activity ON TOP WHEN btnQR IS TAPPED
		Main.btnQR.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The QR button lives in Main, so each new view replaces the listener set by an
				// earlier one.
				Intent myIntent = new Intent(getActivity().getApplicationContext(), MyQR.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(myIntent);
			}
		});
		// Runs on every view creation with whatever offset and offset_turn are current. Without a
		// cache, they keep their previous static values.
		DemandConsumerActivites();

		return V;
	}

	/**
	 * Initial, EMPTY ListView{@link MyHistory} with his adapter. 
	 */
	public void createListView(View V) {

		listView = (ListView) V.findViewById(R.id.list);
		// The empty view shows the status text whenever the adapter holds no rows, starting with
		// the loading message.
		listView.setEmptyView(V.findViewById(R.id.empty));
		emptyMessage = (TextView) V.findViewById(R.id.empty);
		emptyMessage.setText(R.string.loading_list);

		rowItems = new ArrayList<MyHistoryTransaction>();
		listAdapter = new MyHistoryAdapter(getActivity(), R.layout.myhistory_item_view, rowItems, "fonts/Roboto-Regular.ttf", "myhistory");

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footer = inflater.inflate(R.layout.myhistory_footer, null, false);

		// The footer is added before setAdapter, which older ListView versions require, and stays
		// hidden until a page is requested.
		listView.addFooterView(footer);
		footer.setVisibility(View.GONE);

		listView.setAdapter(listAdapter);
		listView.setOnScrollListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A null offset_turn makes the next response count as a first page.
		offset_turn = null;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// Position just past the last visible row. For example, 5 + 7 = 12 against a total of 12
		// means the end is reached. The total includes the footer.
		final int lastItem = firstVisibleItem + visibleItemCount;

		boolean loadMore   = lastItem >= totalItemCount;

		// Top edge of the first visible child, or 0 when there are no children, so refresh is
		// allowed on an empty list.
		int topRowVerticalPosition = (listView == null || listView.getChildCount() == 0) ? 0 : listView.getChildAt(0).getTop();

		mRefreshLayout.setEnabled(topRowVerticalPosition >= 0);

		// CHECK LISTVIEW STATE AND APPEND ADDITIONAL DATA IF NEEDED.
		if (loadMore && !endOfList && !loading && totalItemCount > 10) {

			footer.setVisibility(View.VISIBLE);
			activivitesSet += 1;
			loading = true;

			offset = String.valueOf(activivitesSet);

			DemandConsumerActivites();
		}
	}

	// ListView RefreshListener
	@Override
	public void onRefresh() {
		// Ignores a new pull while a refresh is still waiting for its response.
		if (!refreshPressed) {
			refreshPressed = true;
			mRefreshLayout.setRefreshing(true);
			mRefreshLayout.setEnabled(false);
			emptyMessage.setText(R.string.loading_list);
			getActivity().setProgressBarIndeterminateVisibility(true);

			// Resets the whole paging state so the response is handled as page zero and rebuilds
			// the list and header positions from scratch.
			start_point = 0;
			old_size_array = 0;
			activivitesSet = 0;
			offset = "0";
			offset_turn = "first";
			endOfList = false;
			loading = false;
			mHistoryHeader.clear();

			DemandConsumerActivites();
		}
	}
	
	/**
	 * onAttach
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		MyHistory.activity = activity;
	}

	/**
	 * Refresh the list when updating my history
	 */
	public void updateData() {

		// Fills the adapter from the cache only when it is still empty, which is the case for the
		// first response after a new view.
		if (rowItems != null && rowItems.size() <= 0) {
			rowItems.clear();
			for (int i = 0; i < user.getMyHistoryRowItems().size(); i++) {
				rowItems.add(user.getMyHistoryRowItems().get(i));
			}
			listAdapter.notifyDataSetChanged();
		}
		if (emptyMessage != null) {
			emptyMessage.setText(R.string.no_activity);
		}

		// After a refresh, replaces every row with the rebuilt list and stops the spinner and
		// progress indicator.
		if (refreshPressed) {
			rowItems.clear();
			for (int i = 0; i < user.getMyHistoryRowItems().size(); i++) {
				rowItems.add(user.getMyHistoryRowItems().get(i));
			}
			listAdapter.notifyDataSetChanged();
			emptyMessage.setText(R.string.no_activity);
			refreshPressed = false;
			mRefreshLayout.setRefreshing(false);
			mRefreshLayout.setEnabled(true);
			activity.setProgressBarIndeterminateVisibility(false);
		}
		// The wallet screen's progress indicator is hidden only once the activity, wallet and
		// bonuses loads have all finished.
		if (MyWallet.activity != null) {
			// Remove the wheel process when myhistory updated
			Main.activityRuning = false;
			if (!Main.walletRuning && !Main.activityRuning && !Main.bonusesRuning) {
				MyWallet.activity.setProgressBarIndeterminateVisibility(false);
			}

		}
	}
	/**
	 * Used after an appended page. It also clears loading so scrolling can ask for the next page.
	 */
	public void updateList(){
		if (rowItems != null) {
			rowItems.clear();
			for (int i = 0; i < user.getMyHistoryRowItems().size(); i++) {
				rowItems.add(user.getMyHistoryRowItems().get(i));
			}
			listAdapter.notifyDataSetChanged();
			loading = false;
		}
	}
	/**
	 * Hides the not-owned shop counter on the first entry when there is history
	 */
	public void FirstView() {
		// Runs once for each user flag: the counter is hidden only if history exists, but the flag
		// is cleared either way.
		if (user.getMyHistoryRowItems()!=null && user.isFirstTimEnter()) {
			if (user.getMyHistoryRowItems().size() > 0) {
				Main.notOwnedShopCount.setVisibility(View.INVISIBLE);
			}
		}
		user.setFirstTimEnter(false);

	}

	/**
	 * Call for the consumer recent evens from the Server
	 */

	public void DemandConsumerActivites() {
		JSONBuilder jsonBuilder = new JSONBuilder();
		final String operation = "demand_latest_consumer_activity_new";
		final String user_type = "client";

		try {
			jsonBuilder.userActivities(user_type, operation, offset, "","", new WebResponseCallback() {

				@Override
				public void onData(JSONObject data) {
					try {
						Log.i(TAG, "Response: " + data.toString(4));

						// A "false" data value logs the user out instead of showing rows.
						if (data.getString("data").equalsIgnoreCase("false")) {
							Main.session.logoutUser("logout");
						} else {
							JSONArray jsonArray = new JSONArray();
							try {
								// If the data cannot be parsed, the array stays empty and the list
								// is treated as finished.
								jsonArray = new JSONArray(data.getString("data"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (jsonArray.length() == 0) {
								endOfList = true;
							} else {
								endOfList = false;
							}
							if (offset_turn == null){
								offset_turn = "first";
							}
							// An empty first page, as a refresh may get, leaves no rows behind.
							if (offset_turn.equalsIgnoreCase("first")) {
								newActivitiesList.clear();
							}
							
							if (jsonArray.length() > 0) {

								// Appended pages rebuild from the rows currently shown, header
								// rows included, so old headers keep their places.
								newActivitiesList.clear();

								if (!offset_turn.equalsIgnoreCase("first")){
									for (int i = 0; i < rowItems.size(); i++) {
										newActivitiesList.add(rowItems.get(i));
									}
								}
								

								for (int i = 0; i < jsonArray.length(); i++) {
									MyHistoryTransaction transaction = new MyHistoryTransaction();
									JSONObject jsondata;

									// A malformed entry is skipped without stopping the rest of
									// the page.
									try {
										jsondata = jsonArray.getJSONObject(i);

										// ---- Add header (date) to the
										// Tranaction by time
										transaction.setCreated(jsondata.getString("transaction_createdtime"));
										String createdTime = jsondata.getString("transaction_createdtime");
										// The pattern reads only the leading day part of the
										// created time, so rows on the same day compare as equal.
										SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
										try {
											Date date =format.parse(createdTime);
											transaction.setDate(date);
										} catch (ParseException e) {											
											e.printStackTrace();
										}

										transaction.setClient_title(jsondata.getString("client_title"));
										transaction.setTrans_amount(jsondata.getString("transaction_amount"));
										transaction.setHeader(false);
										transaction.setTrans_type(jsondata.getString("transaction_type"));
										transaction.setShopImageUrl(jsondata.getString("client_image"));
										JSONArray jsonLoyaltiesArray = new JSONArray(jsondata.getString("loyalties"));
										List<MyHistoryLoyalties> HistoryLoyaltiesList = new ArrayList<MyHistoryLoyalties>();
										// LOAD ALL DATA FROM JSON
										for (int j = 0; j < jsonLoyaltiesArray.length(); j++) {

											JSONObject jsonLoyaltiesData = jsonLoyaltiesArray.getJSONObject(j);
											MyHistoryLoyalties loyalty = new MyHistoryLoyalties();
											loyalty.setImageURL(jsonLoyaltiesData.getString("prog_image"));
											loyalty.setLoyalty_unit(jsonLoyaltiesData.getString("loyalty_programm_unit"));
											loyalty.setEarned(jsonLoyaltiesData.getString("loyalty_amount"));
											loyalty.setAmount_to_acquire(jsonLoyaltiesData.getString("acq_count"));
											loyalty.setLoyalty_sum(jsonLoyaltiesData.getString("loyalty_sum"));
											HistoryLoyaltiesList.add(loyalty);
										}
										// ADDING THE LOYALTIES MODEL TO
										// OBJECT
										transaction.setLoyaltiesList(HistoryLoyaltiesList);
										// ADDING THE DATA FROM CURRENT OBJECT
										// TO THE NEW LIST
										newActivitiesList.add(transaction);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								
								// A first page gets a header at index 0 with the first row's day,
								// and the scan then starts at index 1.
								if (offset_turn.equalsIgnoreCase("first")){
									MyHistoryTransaction item = new MyHistoryTransaction();
									item.setDate(newActivitiesList.get(0).getDate());
									newActivitiesList.add(0,item);
									mHistoryHeader.add(0);
									
									start_point = 1;
									offset_turn = "second";
									first=true;
								} else {
									// Starts at the last old row so a day change across the page
									// boundary gets a header. For example, with 8 old rows, row 7
									// is compared with row 8.
									start_point = old_size_array - 1;
									first = false;
								}
								
								// INSERT A DATE HEADER WHERE THE DATE CHANGES
								for (int i = start_point; i <= newActivitiesList.size()-2; i++) {
									MyHistoryTransaction item = new MyHistoryTransaction();

									if (newActivitiesList.get(i).getDate().compareTo(newActivitiesList.get(i+1).getDate()) > 0) {
										if (newActivitiesList.get(i+1) != null) {											 
											item.setDate(newActivitiesList.get(i+1).getDate()); 
											newActivitiesList.add(i+1, item);
											mHistoryHeader.add(i+1);
											
										}
										// Together with the loop's own step, this moves past the
										// inserted header to the row after it. For example, a
										// header inserted at 3 makes the next comparison rows 4
										// and 5.
										i++;
									}
								}

							}
							
							user.setmHistoryHeaderSet(mHistoryHeader);
							user.setMyHistoryRowItems(newActivitiesList);
							// An empty response keeps the previous size.
							if (newActivitiesList.size() > 0) {
								old_size_array = newActivitiesList.size();
							}	
							if (!first){	
								first=true;
								updateList();
							} else {
								updateData();
							
							}
							if (footer != null) {
								footer.setVisibility(View.GONE);
							}

							// UPDATE THE NOT-OWNED SHOP COUNTER ON FIRST ENTRY
							FirstView();
						}
					}
					 catch (JSONException e1) {
						// A response without a usable "data" value ends any refresh and shows the
						// no-activity text.
						e1.printStackTrace();
						emptyMessage.setText(R.string.no_activity);
						refreshPressed = false;
						mRefreshLayout.setRefreshing(false);
						mRefreshLayout.setEnabled(true);
						activity.setProgressBarIndeterminateVisibility(false);
					}

				}

				@Override
				public void onError(VolleyError error) {
					Log.i(TAG, "Response: " + error.getMessage());
					// Only a lost connection shows a dialog, and only while the screen is still there;
					// every error ends the refresh and hides the footer. A failed page leaves loading
					// set, so scrolling asks for no further page until a refresh starts the list again.
					if (error instanceof NoConnectionError && isAdded()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setMessage(R.string.Network_error);

						builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});

						AlertDialog alert = builder.create();
						alert.show();
						// The dialog can be closed only with its OK button, whose handler does
						// nothing beyond dismissing it.
						alert.setCancelable(false);
						alert.setCanceledOnTouchOutside(false);
					}
					footer.setVisibility(View.GONE);
					emptyMessage.setText(R.string.no_activity);
					refreshPressed = false;
					mRefreshLayout.setRefreshing(false);
					mRefreshLayout.setEnabled(true);
					activity.setProgressBarIndeterminateVisibility(false);

				}
			});

		} catch (JSONException e1) {
			// A failure while building the request is only logged.
			e1.printStackTrace();
		}
	}

}
