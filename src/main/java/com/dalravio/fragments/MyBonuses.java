/*
 * Fragment that lists the user's loyalty bonuses and lets the user open one or pull to refresh.
 * onCreateView inflates the layout, builds an empty list bound to the adapter, shows any bonuses
 * already cached on the User singleton and then always requests fresh data. DemandMyBonusesData
 * parses the server reply into MyBonusesItem objects, stores them on User and calls updateData,
 * which copies them into the adapter's list and resets the refresh state. The list, adapter,
 * refresh layout, empty-message view, attached activity and refreshPressed flag are static, so
 * every instance and callback shares them; the flag keeps a pull from starting a second request
 * while one is pending.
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
import com.dalravio.activities.LoyaltyPage;
import com.dalravio.activities.Main;
import com.dalravio.activities.MyQR;
import com.dalravio.adapters.MyBonusesAdapter;
import com.dalravio.controllers.JSONBuilder;
import com.dalravio.listeners.WebResponseCallback;
import com.dalravio.models.MyBonusesItem;
import com.dalravio.models.User;
import com.dravalor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBonuses extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    private static final String TAG = "DALRAVIO-MyBonuses";
    private ListView myBonuseslistView;
    /**
     * Set when a pull starts a request and cleared by the completion paths: updateData, the JSON
     * failure branch and onError.
     */
    public static boolean refreshPressed = false;
    public static SwipeRefreshLayout mRefreshLayout;
    private static MyBonusesAdapter myBonusesListAdapter;
    private static List<MyBonusesItem> myBonusesRowItems;
    /**
     * Set in onAttach; the response callbacks use it to hide the progress indicator started in
     * onRefresh.
     */
    private static Activity activity;

    public static TextView emptyMessage;
    private User user = User.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View V = inflater.inflate(R.layout.fragment_mybonuses, container, false);
        mRefreshLayout = (SwipeRefreshLayout) V.findViewById(R.id.swipe_container);
        mRefreshLayout.setColorScheme(R.color.dalravioTextBlue, R.color.dalravioTextBlue, R.color.dalravioTextBlue, R.color.dalravioTextBlue);
        mRefreshLayout.setOnRefreshListener(this);
        // Pulling stays off until onScroll sees the list at its top or a load finishes.
        mRefreshLayout.setEnabled(false);

        createListView(V);
        // createListView has just made a new empty list, so the size check passes and any cached
        // bonuses are shown at once; with an empty cache the no-goodies text is shown, and with no
        // cache the loading text stays.
        if (user.getMyBonusesRowItems() != null) {
            if (myBonusesRowItems.size() <= 0 && user.getMyBonusesRowItems().size() > 0) {
                updateData();
            } else {
                emptyMessage.setText(R.string.no_goodies);
            }
        }
        //Opening MyQR.java activity when qr button is clicked
        Main.btnQR.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity().getApplicationContext(), MyQR.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(myIntent);
            }
        });
        // A fresh request is sent on every view creation, whether or not cached data was shown.
        DemandMyBonusesData();
        return V;
    }


    public void createListView(View V) {
        myBonuseslistView = (ListView) V.findViewById(R.id.list);
        myBonuseslistView.setEmptyView(V.findViewById(R.id.empty));
        emptyMessage = (TextView) V.findViewById(R.id.empty);
        emptyMessage.setText(R.string.loading_list);

        // The adapter holds this very list, so updateData must change it in place and call
        // notifyDataSetChanged rather than assign a new list.
        myBonusesRowItems = new ArrayList<MyBonusesItem>();

        myBonusesListAdapter = new MyBonusesAdapter(getActivity().getBaseContext(),
                R.layout.myhistory_item_view, myBonusesRowItems, "fonts/Roboto-Regular.ttf", "mybonuses");
        myBonuseslistView.setAdapter(myBonusesListAdapter);
        myBonuseslistView.setOnScrollListener(this);
        myBonuseslistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight to myBonusesRowItems because the adapter is built on that
                // list.
                Intent myIntent = new Intent(getActivity().getApplicationContext(), LoyaltyPage.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                //The extra sent to LoyaltyPage is an object of MyBonusesItem type, which is why it has to be Serializable
                myIntent.putExtra("dalravio_goodie", myBonusesRowItems.get(position));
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
        // The first visible child's top is its offset from the list's top edge; for example a row
        // scrolled up 20 pixels gives -20 and turns pulling off, while no list or no children
        // counts as 0 and allows it.
        int topRowVerticalPosition = (myBonuseslistView == null || myBonuseslistView.getChildCount() == 0) ? 0 : myBonuseslistView.getChildAt(0).getTop();
        mRefreshLayout.setEnabled(topRowVerticalPosition >= 0);

    }


    @Override
    public void onRefresh() {
        // Ignores a pull while a request started by an earlier pull is still pending.
        if (!refreshPressed) {
            mRefreshLayout.setRefreshing(true);
            mRefreshLayout.setEnabled(false);
            refreshPressed = true;
            emptyMessage.setText(R.string.loading_list);
            // The indicator is hidden again when the reply is handled, in updateData, the JSON
            // failure branch or onError.
            getActivity().setProgressBarIndeterminateVisibility(true);
            DemandMyBonusesData();
        }

    }


    public void updateData() {

        // This branch fills the list only when it is still empty, which covers the first load
        // after the view is created.
        if (myBonusesRowItems != null) {
            if (myBonusesRowItems.size() <= 0) {
                myBonusesRowItems.clear();
                for (int i = 0; i < user.getMyBonusesRowItems().size(); i++) {
                    myBonusesRowItems.add(user.getMyBonusesRowItems().get(i));
                }
                myBonusesListAdapter.notifyDataSetChanged();
            }
        }
        if (emptyMessage != null)
            emptyMessage.setText(R.string.no_goodies);

        // After a pull the list already holds older items, so it is cleared and refilled from
        // User, then the refresh state is reset so the next pull is accepted.
        if (refreshPressed) {
            myBonusesRowItems.clear();
            for (int i = 0; i < user.getMyBonusesRowItems().size(); i++) {
                myBonusesRowItems.add(user.getMyBonusesRowItems().get(i));
            }
            myBonusesListAdapter.notifyDataSetChanged();
            emptyMessage.setText(R.string.no_goodies);
            refreshPressed = false;
            mRefreshLayout.setRefreshing(false);
            mRefreshLayout.setEnabled(true);
            activity.setProgressBarIndeterminateVisibility(false);

        }

        // Marks the bonuses load finished and hides MyWallet's progress indicator only when Main's
        // wallet and activity flags show those loads have finished too.
        if (MyWallet.activity != null) {
            Main.bonusesRuning = false;
            if (!Main.walletRuning && !Main.activityRuning && !Main.bonusesRuning) {
                MyWallet.activity.setProgressBarIndeterminateVisibility(false);
            }
        }


    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        MyBonuses.activity = activity;
    }


    public void DemandMyBonusesData() {

        JSONBuilder jsonBuilder = new JSONBuilder();
        try {
            // The reply arrives later through onData or onError; apart from the logout branch,
            // each path leaves refreshPressed false so another pull can start.
            jsonBuilder.demandLoyalityConsumer("get_consumer_loyalties", "", new WebResponseCallback() {

                                                    @Override
                                                    public void onData(JSONObject data) {

                                                        try {
                                                            Log.i(TAG, "Response: " + data.toString(4));
                                                            longInfo(data.toString(), "crash", "data");

                                                            // A data value of false, in any letter case, is
                                                            // treated as a rejected session: the user is logged
                                                            // out and the list is left unchanged.
                                                            if (data.getString("data").equalsIgnoreCase("false")) {

                                                                Main.session.logoutUser("logout");

                                                            } else {
                                                                List<MyBonusesItem> newBonusesList = new ArrayList<>();
                                                                // Entries come as an object keyed by position
                                                                // strings rather than an array; for three entries
                                                                // the loop asks for keys "0", "1" and "2", and a key
                                                                // missing in that range is skipped instead of
                                                                // failing the whole list.
                                                                JSONObject o = data.getJSONObject("data");
                                                                for (int i = 0; i < o.length(); i++) {

                                                                    MyBonusesItem item = new MyBonusesItem();
                                                                    JSONObject jsondata = null;
                                                                    try {
                                                                        jsondata = o.getJSONObject("" + i);
                                                                    } catch (Exception e) {
                                                                        continue; // in case of index not 0,1,2....
                                                                    }
                                                                    // Any missing field throws JSONException, which
                                                                    // drops the whole reply into the catch below rather
                                                                    // than skipping that item.
                                                                    item.setImageURL(jsondata.getString("prog_image"));
                                                                    item.setTitle(jsondata.getString("loyalty_prog_name"));
                                                                    item.setEnd(jsondata.getString("loyalty_prog_enddate"));
                                                                    item.setAmount_to_acquire(jsondata.getString("loyalty_prog_acq_count"));
                                                                    item.setAmount(jsondata.getString("loyalty_amount"));
                                                                    item.setLoyalty_unit(jsondata.getString("loyalty_prog_unitscode"));
                                                                    item.setDesc(jsondata.getString("loyalty_prog_description"));
                                                                    item.setShop_title(jsondata.getString("client_title"));
                                                                    item.setClientImageURL(jsondata.getString("client_image"));
                                                                    newBonusesList.add(item);
                                                                }
                                                                // Cached on User so the next onCreateView can show
                                                                // these items before its own request returns.
                                                                user.setMyBonusesRowItems(newBonusesList);
                                                                updateData();
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                            // A malformed reply shows a fixed failure text and
                                                            // resets pulling, the progress indicator and the
                                                            // flag the same way onError does.
                                                            emptyMessage.setText("Failed to load data");
                                                            refreshPressed = false;
                                                            mRefreshLayout.setRefreshing(false);
                                                            mRefreshLayout.setEnabled(true);
                                                            activity.setProgressBarIndeterminateVisibility(false);
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(VolleyError error) {

                                                        Log.i(TAG, "Response: " + error.getMessage());
                                                        // Only a lost connection shows a dialog, and only while
                                                        // the screen is still there; every error ends the load.
                                                        if (error instanceof NoConnectionError && isAdded()) {
                                                            //Dialog showing connection error
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                            builder.setMessage(R.string.Network_error);
                                                            builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {

                                                                }
                                                            });
                                                            AlertDialog alert = builder.create();

                                                            alert.show();
                                                            alert.setCancelable(false);
                                                            alert.setCanceledOnTouchOutside(false);
                                                        }
                                                        // Whatever the error, the list keeps its current
                                                        // items and only the message and refresh state
                                                        // change.
                                                        emptyMessage.setText(R.string.no_goodies);
                                                        refreshPressed = false;
                                                        mRefreshLayout.setRefreshing(false);
                                                        mRefreshLayout.setEnabled(true);
                                                        activity.setProgressBarIndeterminateVisibility(false);

                                                    }
                                                }

            );
        } catch (JSONException e) {
            // Thrown while building the request; parsing errors in the reply are handled inside
            // onData.
            e.printStackTrace();
        }

    }

    /**
     * Logs str in pieces of at most 4000 characters, each under TAG plus its start offset; a
     * 9000-character string goes out as TAG0 and TAG4000 with 4000 characters each and TAG8000
     * with the last 1000. Each piece is prefixed with TYPE.
     */
    public static void longInfo(String str, String TAG, String TYPE) {
        if (str.length() > 4000) {
            for (int i = 0; i < str.length(); i += 4000) {
                if (i + 4000 < str.length())
                    Log.d(TAG + i, TYPE + str.substring(i, i + 4000));
                else
                    Log.d(TAG + i, TYPE + str.substring(i, str.length()));
            }
        } else
            Log.d(TAG, TYPE + str);
    }
}
