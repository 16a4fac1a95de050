/*
 * Fetches the shop list for ShopPage.shop_id through JSONBuilder.ShopInfo, once when the view is
 * created and again on each pull-to-refresh, and shows it as rows in a ListView. Each response
 * element becomes a ClientShopItem that is first staged in shopList and then copied into
 * cardRowItems, the list the adapter was built on. The views, adapter, activity and refreshPressed
 * are static, so the response callbacks reach them through the class rather than through a
 * fragment instance. createListView must run before DemandShopInfo, because both callbacks use the
 * adapter, the refresh layout and the empty-view text. A finished load also stores the rows on the
 * User singleton and posts "update" on the event bus.
 */
package com.dalravio.fragments.shopFragments;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.dalravio.activities.Main;
import com.dalravio.activities.ShopPage;
import com.dalravio.adapters.ShopListAdapter;
import com.dalravio.controllers.JSONBuilder;
import com.dalravio.event_buses.BusProvider;
import com.dalravio.listeners.WebResponseCallback;
import com.dalravio.models.ClientShopItem;
import com.dalravio.models.User;
import com.dravalor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the shops of the shop open on ShopPage. Pull-to-refresh starts off; onScroll, which the
 * list also calls after each layout, turns it on only while the list is at its top.
 */
public class ShopsList extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    private ListView listView;
    public User user = User.getInstance();
    /**
     * Staging buffer filled while one response is parsed. It is copied into cardRowItems only when
     * it ends up non-empty, and it is then cleared, so it is empty between responses.
     */
    public static List<ClientShopItem> shopList = new ArrayList<>();
    /**
     * Backing list of shopListAdapter, made anew in createListView. Later loads change its
     * contents in place and never replace the object.
     */
    public static List<ClientShopItem> cardRowItems;
    public static SwipeRefreshLayout mRefreshLayout;
    String TAG = "DALRAVIO-ShopList";
    public static ShopListAdapter shopListAdapter;
    /**
     * Static, so the guard is shared by every instance of this fragment and not just the one that
     * was pulled.
     */
    public static boolean refreshPressed = false;
    public static TextView emptymessage;
    /**
     * Set in onAttach and used by the response callbacks for the progress indicator and the
     * network error dialog.
     */
    public static Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View V = inflater.inflate(R.layout.fragment_shops_all_special_deals, container,
                false);

        mRefreshLayout = (SwipeRefreshLayout) V.findViewById(R.id.swipe_container);
        mRefreshLayout.setColorScheme(R.color.dalravioTextBlue, R.color.dalravioTextBlue, R.color.dalravioTextBlue,
                R.color.dalravioTextBlue);
        mRefreshLayout.setOnRefreshListener(this);
        // Kept off until the list is first laid out and onScroll decides.
        mRefreshLayout.setEnabled(false);

        createListView(V);
        DemandShopInfo(ShopPage.shop_id, ShopPage.is_client);
        return V;
    }

    public void createListView(View V) {
        listView = (ListView) V.findViewById(R.id.list);
        listView.setEmptyView(V.findViewById(R.id.empty));
        // The same TextView is the list's empty view, so its text shows only while cardRowItems is
        // empty. It reads loading_list until a response arrives and no_goodies after onData.
        emptymessage = (TextView) V.findViewById(R.id.empty);
        emptymessage.setText(R.string.loading_list);
        cardRowItems = new ArrayList<>();

        shopListAdapter =
                new ShopListAdapter(getActivity().getBaseContext(), R.layout.shop_list_items_view, cardRowItems,
                        "fonts/Roboto-Regular.ttf");


        listView.setAdapter(shopListAdapter);
        listView.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Top edge in pixels of the first child on screen, or 0 when there are no children, so an
        // empty list still allows a refresh. For example, a first row scrolled 40 px above the top
        // gives -40 and disables the layout, while a top of 0 enables it.
        int topRowVerticalPosition =
                (listView == null || listView.getChildCount() == 0) ? 0 : listView.getChildAt(0).getTop();
        mRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
    }

    @Override
    public void onRefresh() {

        // Guards against overlapping requests. The flag is reset in onData, once the list has been
        // rebuilt, or in onError.
        if (!refreshPressed) {
            // Shows the spinner and turns off further pulls until onData or onError turns them
            // back on.
            mRefreshLayout.setRefreshing(true);
            mRefreshLayout.setEnabled(false);
            emptymessage.setText(R.string.loading_list);
            getActivity().setProgressBarIndeterminateVisibility(true);
            refreshPressed = true;
            DemandShopInfo(ShopPage.shop_id, ShopPage.is_client);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This writes the static field, so the most recently attached activity is the one that
        // every instance's callbacks use.
        this.activity = activity;
    }


    public void DemandShopInfo(final String shop_id, final String is_client) {
        JSONBuilder jsonBuilder = new JSONBuilder();
        String operation = "get_shops_profile_for_client";
        try {
            jsonBuilder.ShopInfo(operation, shop_id, new WebResponseCallback() {
                @Override
                public void onData(JSONObject data) {
                    // A "false" data node means the session is no longer valid
                    try {
                        // toString(4) pretty-prints with four-space indents. It sits inside the
                        // try because it can throw JSONException.
                        Log.i(TAG, "Response: " + data.toString(4));
                        if ("false".equals(data.getString("data"))) {
                            Main.session.logoutUser("logout");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {

                        // If "data" is not an array, as in the "false" session case, this throws.
                        // The catch below then skips the list update.
                        final JSONArray shopArray = data.getJSONArray("data");
                        // An element missing any read key throws before shopList.add, so only that
                        // element is dropped. For example, with 3 elements where the second lacks
                        // "office_phone", 2 items are staged.
                        for (int i = 0; i < shopArray.length(); i++) {
                            ClientShopItem item = new ClientShopItem();
                            try {
                                JSONObject jsondata = shopArray.getJSONObject(i);


                                item.setId(jsondata.getString("id"));
                                item.setStatus(jsondata.getString("status"));
                                item.setAddress(jsondata.getString("address"));
                                item.setTitle(jsondata.getString("title"));
                                item.setLangitude(jsondata.getString("office_lng"));
                                item.setLatitude(jsondata.getString("office_lat"));
                                // Every row gets the same logo, taken from the card on ShopPage
                                // rather than from the response.
                                item.setLogo(ShopPage.DalravioCard.getImageURL());
                                item.setPhone(jsondata.getString("office_phone"));
                                shopList.add(item);
                                // The adapter is still backed by the old cardRowItems at this
                                // point, so the rows on screen change only after the copy below.
                                shopListAdapter.notifyDataSetChanged();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // An empty array leaves the previous rows in place. For example, if 5 rows
                        // are shown and the server returns [], all 5 stay.
                        if (shopList.size() > 0) {
                            // Cleared and refilled in place because the adapter holds this exact
                            // list object.
                            cardRowItems.clear();
                            for (int i = 0; i < shopList.size(); i++) {
                                cardRowItems.add(shopList.get(i));
                            }
                            // Emptied so that the next response does not add its items on top of
                            // these ones.
                            shopList.clear();

                        }

                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    // Reached both after a parsed list and after the "false" session case, so the
                    // refresh state is reset either way.
                    shopListAdapter.notifyDataSetChanged();
                    refreshPressed = false;
                    mRefreshLayout.setRefreshing(false);
                    mRefreshLayout.setEnabled(true);
                    activity.setProgressBarIndeterminateVisibility(false);
                    emptymessage.setText(R.string.no_goodies);
                    // Passes the adapter's own list, not a copy, so later loads also change what
                    // the User holds.
                    user.setShopList(cardRowItems);
                    BusProvider.getInstance().post("update");

                }

                @Override
                public void onError(VolleyError error) {

                    Log.i(TAG, "Response: " + error.getMessage());
                    // Only a lost connection shows a dialog. Other errors just reset the refresh
                    // state.
                    if (error instanceof NoConnectionError) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(R.string.Network_error);
                        builder.setNeutralButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                        // Applied after show(), these make the dialog ignore the back key and
                        // outside taps. Only the OK button, whose handler adds nothing to the
                        // default dismiss, closes it.
                        alert.setCancelable(false);
                        alert.setCanceledOnTouchOutside(false);
                    }
                    // Resets the same refresh state as onData, but leaves the rows and the
                    // loading_list text unchanged.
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
