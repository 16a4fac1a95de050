/*
 * Lists the plastic cards saved in the local database and opens a card's page when it is tapped.
 * An add button starts AddNewPlasticCard in "add" mode. The adapter shares cardItems, and onResume
 * refills that list in place on every return, so new or edited cards appear without rebuilding the
 * view.
 */
package com.dalravio.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dalravio.activities.AddNewPlasticCard;
import com.dalravio.activities.MyQR;
import com.dalravio.activities.PlasticCardPage;
import com.dalravio.activities.ShopsAndCards;
import com.dalravio.adapters.MyPlasticCardsAdapter;
import com.dalravio.helpers.DatabaseHelper;
import com.dalravio.models.PlasticCardsItem;
import com.dravalor.R;

import java.util.ArrayList;
import java.util.List;

public class PlasticCards extends Fragment {

	private MyPlasticCardsAdapter cardListAdapter;
	private List<PlasticCardsItem> cardItems;
	private ListView cardListView;
	/**
	 * Stored in a field and returned from onCreateView; the click listener's own parameter, also
	 * named V, hides this field inside it.
	 */
	private View V;

	@Override
	public void onCreate(Bundle savedInstances) {
		super.onCreate(savedInstances);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		V = inflater.inflate(R.layout.fragment_plastic_cards, container, false);

		// btnQR is a static button shared with DalravioShops. Whichever fragment builds its view
		// last sets the listener, and both open MyQR.
		ShopsAndCards.btnQR.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(getActivity()
						.getApplicationContext(), MyQR.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(myIntent);            }
		});

		// The footer comes from the system inflater with no parent, so it is not attached until
		// the ListView adds it.
		LayoutInflater inflater1 = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footer = inflater1.inflate(
				R.layout.plastic_cards_footer, null, false);

		// Empty until onResume fills it, and it is the same object the adapter displays.
		cardItems = new ArrayList<PlasticCardsItem>();
		cardListView = (ListView) V.findViewById(R.id.list);
		cardListAdapter = new MyPlasticCardsAdapter(getActivity()
				.getBaseContext(), R.layout.plastic_cards_item, cardItems,
				"fonts/Roboto-Regular.ttf");
		// The footer is added before setAdapter, which older ListView versions require. It is not
		// a card, so it takes no row clicks.
		cardListView.addFooterView(footer, null, false);

		Button btnAdd = (Button) V.findViewById(R.id.add);
		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View V) {
				// The id sent comes from a new, unsaved item rather than from any card in the
				// list, together with the "add" option.
				PlasticCardsItem PlasticCard = new PlasticCardsItem();
				PlasticCard.setOption("add");
				Intent myIntent = new Intent(getActivity()
						.getApplicationContext(), AddNewPlasticCard.class);
				// SINGLE_TOP reuses AddNewPlasticCard if it is already on top of its task instead
				// of stacking a second copy.
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Bundle extras = new Bundle();
				extras.putString("option", "add");
				extras.putInt("plastic", PlasticCard.getId());
				myIntent.putExtras(extras);
				getActivity().startActivity(myIntent);
			}
		});
		cardListView.setAdapter(cardListAdapter);
		cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent myIntent = new Intent(getActivity()
						.getApplicationContext(), PlasticCardPage.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// The position indexes cardItems directly. There is no header, and the footer
				// takes no clicks, so positions match list rows.
				myIntent.putExtra("plastic", cardItems.get(position).getId());
				startActivity(myIntent);
			}
		});

		return V;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The local table, favorites first, as MyPlasticCards keeps it.
		DatabaseHelper helper = new DatabaseHelper(getActivity().getApplicationContext());
		// Clearing first makes each resume replace the rows rather than append to them. A new
		// DatabaseHelper is made on each resume.
		cardItems.clear();
		cardItems.addAll(helper.GetFavoriteData());
		cardItems.addAll(helper.GetData());
		// The adapter is told after both adds, so the list redraws once with favorites above the
		// other cards.
		cardListAdapter.notifyDataSetChanged();
	}
}
