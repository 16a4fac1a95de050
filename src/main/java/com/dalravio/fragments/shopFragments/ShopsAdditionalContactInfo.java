/*
 * Shows a shop's contact page inside ShopPage and lets the user link the shop's card to their
 * wallet. onCreateView reads the card from the host ShopPage and fills the description, website,
 * logo, contact and social views. It also wires the add button to a terms dialog. Accepting the
 * dialog calls EditShop, which sends the link request through JSONBuilder and, on success, updates
 * the card, the button, the ShopPage menu, the user's count and the wallet lists. The fresh-deal
 * row and the static logo and title views are shared with ShopsAllSpecialDeals, which fills them
 * and supplies the list the row opens.
 */
package com.dalravio.fragments.shopFragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dalravio.activities.LoyaltyPage;
import com.dalravio.activities.Main;
import com.dalravio.activities.ShopPage;
import com.dalravio.app.AppController;
import com.dalravio.controllers.JSONBuilder;
import com.dalravio.fragments.MyWallet;
import com.dalravio.fragments.DalravioShops;
import com.dalravio.listeners.WebResponseCallback;
import com.dalravio.models.User;
import com.dalravio.models.DalravioCardPageItem;
import com.dravalor.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopsAdditionalContactInfo extends Fragment {
	/**
	 * Static so EditShop's response callback can toggle it; it refers to the button of the most
	 * recently created view.
	 */
	public static Button add;
	public static User user = User.getInstance();
	/**
	 * Static copy of the host ShopPage's card, set again in each onCreateView and read by EditShop
	 * and the click handlers.
	 */
	private static DalravioCardPageItem DalravioCard;
	/**
	 * Filled by ShopsAllSpecialDeals from the first deal in its response; static so that class can
	 * reach these views.
	 */
	public static NetworkImageView freshLogo;
	public static TextView freshNameTV;
	private CheckBox cbAgree;
	private CheckBox cbSubscribe;
	private TextView terms;
	private AlertDialog alert = null;
	private Button btnOK;
	/**
	 * Set only by the subscribe checkbox: "1" when it becomes checked, "0" when it becomes
	 * unchecked.
	 */
	private String subscribe;
	private String operation;
	private static String TAG = "DALRAVIO-ShopsInfo";
	public static View div0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View V = inflater.inflate(R.layout.fragment_additional_contact_info, container, false);
		div0=V.findViewById(R.id.div0);
		add = (Button) V.findViewById(R.id.add);

		// The cast requires the host activity to be ShopPage.
		DalravioCard = ((ShopPage) this.getActivity()).getCard();

		// is_client is compared case-insensitively with "true"; a null value leaves the button and
		// divider as the layout defines them.
		if (DalravioCard.getIs_client() != null) {
			if (DalravioCard.getIs_client().equalsIgnoreCase("true")) {
				add.setVisibility(View.GONE);
			} else {
				add.setVisibility(View.VISIBLE);
				div0.setVisibility(View.VISIBLE);
			}
		}

		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A non-null alert means the dialog is already open, so repeated taps do nothing;
				// the dismiss listener sets it back to null.
				if (alert == null) {
					subscribe = null;
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());

					View checkboxLayout = LayoutInflater.from(
							getActivity().getBaseContext()).inflate(
									R.layout.card_termssofuse_view, null);

					terms = (TextView) checkboxLayout.findViewById(R.id.terms);

					// The legal notice is parsed as HTML, so its tags become formatting in the
					// terms text.
					terms.setText(Html.fromHtml(DalravioCard.getLegal_notice()));

					cbAgree = (CheckBox) checkboxLayout
							.findViewById(R.id.agree);
					cbSubscribe = (CheckBox) checkboxLayout
							.findViewById(R.id.subscribe);

					builder.setView(checkboxLayout)
					.setPositiveButton(R.string.terms_ok,
							new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int which) {

							// subscribe stays null unless the subscribe box was clicked at least
							// once in this dialog. is_client is set to "true" on the card once the
							// server has linked it.
							user.ClearTempList();
							operation = "add";
							EditShop(operation, subscribe);
						}
					})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog, int id) {

						}
					});

					alert = builder.create();
					alert.show();

					alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(
								DialogInterface dialog) {
							alert = null;
						}
					});

					// getButton is called after show(), since the buttons exist once the dialog is
					// shown; OK stays disabled until the agree box is checked.
					btnOK = alert
							.getButton(DialogInterface.BUTTON_POSITIVE);
					btnOK.setEnabled(false);

					// Each click copies the agree state onto OK, so unchecking the box disables
					// acceptance again.
					cbAgree.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							// Is the view now checked?
							if (((CheckBox) v).isChecked()) {
								btnOK.setEnabled(true);
							} else {
								btnOK.setEnabled(false);
							}

						}
					});

					cbSubscribe.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							// Is the view now checked?
							if (((CheckBox) v).isChecked()) {
								subscribe = "1";
							} else {
								subscribe = "0";
							}

						}
					});

				}
			}
		});

		div0=V.findViewById(R.id.div0);

		if (DalravioCard.getIs_client() != null) {

			if (DalravioCard.getIs_client().equalsIgnoreCase("true")) {
				add.setVisibility(View.GONE);
			} else {
				add.setVisibility(View.VISIBLE);
				div0.setVisibility(View.VISIBLE);
			}
		}

		final TextView phone = (TextView) V.findViewById(R.id.phone);
		final TextView email = (TextView) V.findViewById(R.id.email);

		final ImageView tweeter = (ImageView) V.findViewById(R.id.tweeter);
		final ImageView facebook = (ImageView) V.findViewById(R.id.facebook);
		final ImageView draugiem = (ImageView) V.findViewById(R.id.draugiem);

		final TextView adress = (TextView) V.findViewById(R.id.adress);

		final LinearLayout social_layout = (LinearLayout) V
				.findViewById(R.id.social_layout);

		final View social_view = V.findViewById(R.id.view2);

		TextView description = (TextView) V.findViewById(R.id.description);
		TextView website = (TextView) V.findViewById(R.id.link);

		NetworkImageView image = (NetworkImageView) V.findViewById(R.id.logo);
		freshNameTV = (TextView) V.findViewById(R.id.title);
		freshLogo = (NetworkImageView) V.findViewById(R.id.icon);

		description.setText(DalravioCard.getDescription());
		website.setText(DalravioCard.getWebsite());

		// Opens the first item of ShopsAllSpecialDeals' list, the same deal shown as the fresh
		// deal; nothing happens while that list is empty.
		RelativeLayout freshDealLayout = (RelativeLayout) V.findViewById(R.id.fresh_deal);
		freshDealLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if ( ShopsAllSpecialDeals.cardRowItems.size() > 0 ){
					Intent myIntent = new Intent(getActivity().getApplicationContext(), LoyaltyPage.class);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					myIntent.putExtra("dalravio_goodie", ShopsAllSpecialDeals.cardRowItems.get(0));
					startActivity(myIntent);	
				}
				
				
			}
		});

		ImageLoader imageLoader = AppController.getInstance().getImageLoader();

		image.setDefaultImageResId(R.drawable.default_empty_coupon);
		// The placeholder is shown while the card image loads.
		image.setImageUrl(DalravioCard.getImageURL(), imageLoader);

		// Contact fields and social icons are filled only when the card has a title.
		if (DalravioCard.getTitle() != null) {
			phone.setText(DalravioCard.getPhone());
			email.setText(DalravioCard.getEmail());
			// Joins the parts as "street number, city, country"; a null part appears as the text
			// "null".
			adress.setText(DalravioCard.getStreet() + " "
					+ DalravioCard.getStreet_number() + ", "
					+ DalravioCard.getCity() + ", " + DalravioCard.getCountry());

			// An empty handle hides that network's icon; when all three are empty, the whole
			// social row and its divider are hidden too.
			if (DalravioCard.getTwitter_url().equalsIgnoreCase("")) {
				tweeter.setVisibility(View.GONE);
			}

			if (DalravioCard.getFacebook_url().equalsIgnoreCase("")) {
				facebook.setVisibility(View.GONE);
			}

			if (DalravioCard.getDraugiem_url().equalsIgnoreCase("")) {
				draugiem.setVisibility(View.GONE);
			}

			if (DalravioCard.getTwitter_url().equalsIgnoreCase("")
					&& DalravioCard.getFacebook_url().equalsIgnoreCase("")
					&& DalravioCard.getDraugiem_url().equalsIgnoreCase("")) {
				social_layout.setVisibility(View.GONE);
				social_view.setVisibility(View.GONE);
			}

		}

		tweeter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The stored value is appended to the site's base address, so it must hold a
				// profile path rather than a full address.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse( "https://twitter.com/" + DalravioCard.getTwitter_url() ));
				startActivity(browserIntent);
			}
		});

		facebook.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse( "https://facebook.com/" + DalravioCard.getFacebook_url() ));
				startActivity(browserIntent);
			}
		});

		draugiem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse( "https://draugiem.lv/"+ DalravioCard.getDraugiem_url() ));
				startActivity(browserIntent);
			}
		});

		return V;
	}


	/**
	 * Sends a link_consumer_with_shop request for the current card with the given operation and
	 * subscribe flag. "add" links the shop and "delete" unlinks it, and the callback mirrors that
	 * change in the UI.
	 */
	public void EditShop(final String operation, String subscribe){

		JSONBuilder jsonBuilder = new JSONBuilder();

		String action = "link_consumer_with_shop";

		try {
			jsonBuilder.editClient(operation, action, DalravioCard.getId(), subscribe, new WebResponseCallback() {
				
				@Override
				public void onData(JSONObject data) {
					
					try {
						Log.i(TAG, "Response: " + data.toString(4));
						// A "data" of "false" logs the user out, and a missing "data" key means no
						// link was made; either way the add/delete handling below is skipped.
						if (data.getString("data").equalsIgnoreCase("false")){
							Main.session.logoutUser("logout");
							return;
						}
					} catch (JSONException e1) {
						
						e1.printStackTrace();
						return;
					}
					
					// Success updates every place that shows this link: the card's is_client flag,
					// the add button and divider, the remove item in ShopPage's menu, the user's
					// count, and a reload of the wallet through MyWallet.DemandShops.
					if (operation.equalsIgnoreCase("add")) {
						DalravioCard.setIs_client("true");
						add.setVisibility(View.GONE);
						div0.setVisibility(View.GONE);
						ShopPage.menu.findItem(R.id.menu_remove).setVisible(true);
						user.setDalravioCount(user.getDalravioCount() + 1);

						MyWallet.refreshPressed = true;
						DalravioShops.refreshPressed = true;
						MyWallet.DemandShops();
					} else if (operation.equalsIgnoreCase("delete")) {
						// The delete branch mirrors the add branch: it hides the remove item,
						// shows the add button again and lowers the count by one.
						ShopPage.menu.findItem(R.id.menu_remove).setVisible(false);
						add.setVisibility(View.VISIBLE);
						div0.setVisibility(View.VISIBLE);
						user.setDalravioCount(user.getDalravioCount() - 1);

						MyWallet.refreshPressed = true;
						DalravioShops.refreshPressed = true;
						MyWallet.DemandShops();
					}
				}

				@Override
				public void onError(VolleyError error) {
					Log.i(TAG, "Response: " + error.getMessage());
					// Only a no-connection error shows a dialog; other errors are just logged and
					// the screen stays unchanged.
					if (error instanceof NoConnectionError){
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			            builder.setMessage(R.string.Network_error);
			            builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int which) {
			                }
			            });
			           
			            AlertDialog alert = builder.create();
			           
			            alert.show();	
			            // The dialog can be closed only with its OK button, not by the back key or
			            // a tap outside it.
			            alert.setCancelable(false);
						alert.setCanceledOnTouchOutside(false);
					}
					
				}
			});
		} catch (JSONException e) {
			// A request that cannot be built is only logged; no dialog appears and the UI is
			// unchanged.
			e.printStackTrace();
		}
		
	}

}
