package com.dalravio.fragments.shopFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.otto.Subscribe;
import com.dalravio.activities.ShopPage;
import com.dalravio.authlibrary.toolbox.Log;
import com.dalravio.event_buses.BusProvider;
import com.dalravio.models.ClientShopItem;
import com.dalravio.models.User;
import com.dalravio.models.DalravioCardPageItem;
import com.dravalor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the user's shops on a map. If no shop has coordinates, it shows the card's own location
 * instead. Markers are placed only when updateMap receives a bus event, not when the view is
 * created.
 */
public class ShopsGoogleMaps extends Fragment {

    /* User */
    private User user = User.getInstance();

    private View view;

    private DalravioCardPageItem DalravioCard;

    /*---------- Google Maps -----------*/
    private static ArrayList<LatLng> latLngList;
    private GoogleMap googleMap;
    /*-----------------------------------*/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No container means the fragment is not placed in a layout, so no view is inflated.
        if (container == null) {
            return null;
        }
        try {
            view = inflater.inflate(R.layout.fragment_shops_google_maps, container, false);
        } catch (Exception e) {
            Log.e("Google Maps Shops", "" + e);
            return null;
        }

        // latLngList is static, so it is emptied on every view creation. Otherwise points from an
        // earlier view would stay in the camera bounds.
        latLngList = new ArrayList<>();

        /* get dalravio card */
        DalravioCard = ((ShopPage) getActivity()).getCard();

        /* declare the maps view */
        googleMap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(
                R.id.map)).getMap();
        // Without a map the fragment returns no view, and the back button is never wired.
        if (null == googleMap) {
            return null;
        } else {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            googleMap.getUiSettings().setScrollGesturesEnabled(true);
        }

        ImageButton back = (ImageButton) view.findViewById(R.id.backButton);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopPage.viewPager.setCurrentItem(3);
            }
        });

        return view;
    }

    /**
     * Called through the Otto bus only while registered, between onResume and onPause. The String
     * payload is not read.
     */
    @Subscribe
    public void updateMap(String data) {
        // Without a map, onCreateView returned early and left the card and view unset.
        if (googleMap == null)
            return;

        List<ClientShopItem> shopList = user.getShopList();
        // Shops whose latitude or longitude is missing, or the text "null", are skipped. Any other
        // non-numeric text makes parseDouble throw NumberFormatException.
        if (shopList != null)
            for (ClientShopItem Shop : shopList) {
                /* if current item has no latitude or langitude then continue */
                if (isNull(Shop.getLatitude()) || isNull(Shop.getLangitude()))
                    continue;
                /* add list of [ latitude , langitude] to set the bound and zoom to show
                                both Shop and Dalravio card on map  */
                latLngList.add(new LatLng(Double.parseDouble(Shop.getLatitude()), Double.parseDouble(Shop.getLangitude())));

                /* show shop current location */
                if (googleMap == null)
                    return;
                else
                    googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(Shop.getLatitude()), Double.parseDouble(Shop.getLangitude())))
                            .title(Shop.getTitle()));
            }

        /* if Dalravio card has a location in Google Maps */
        if (latLngList.size() < 1 && !isNull(DalravioCard.getLatitude()) && !isNull(DalravioCard.getLangitude())) {
            // The card location is used only when no shop contributed a point.
            latLngList.add(new LatLng(Double.parseDouble(DalravioCard.getLatitude()), Double.parseDouble(DalravioCard.getLangitude())));
            /* show card current location */
                googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(DalravioCard.getLatitude()), Double.parseDouble(DalravioCard.getLangitude())))
                        .title(DalravioCard.getTitle()));
        }

        /* set the latitude and langitude on map */
        view.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            // The camera is moved after layout because newLatLngBounds needs the
                            // map's size. The listener removes itself, so the camera is fitted once
                            // per updateMap call and later layouts leave it where the user moved it.
                            @Override
                            public void onGlobalLayout() {
                                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                if (latLngList.size() > 0) {
                                    for (LatLng marker : latLngList)
                                        builder.include(marker);

                                    LatLngBounds bounds = builder.build();
                                    // Two or more points are fitted with 200 px padding. A single
                                    // point is shown at zoom 16, centred on that point.
                                    if (latLngList.size() > 1) {
                                        /* padding 200 to move current center location for better display */
                                        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 200);
                                        googleMap.moveCamera(cu);
                                    } else {
                                        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLngList.get(0), 16);
                                        googleMap.moveCamera(cu);
                                    }
                                }
                            }
                        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering on resume and unregistering on pause limits map updates to when the fragment
        // is visible.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Fragment mapfragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.map);
        // The map fragment is removed only if it exists, a map was obtained and the fragment is
        // still resumed.
        if (mapfragment != null && null != googleMap) {
            if (mapfragment.isResumed())
                getFragmentManager()
                        .beginTransaction()
                        .remove(
                                getFragmentManager().findFragmentById(
                                        R.id.map)).commit();
        }
    }
    /**
     * this function to check if input value is null or the text "null"
     *
     * @param value: value to check
     * @return true if null , false if not null
     */
    private boolean isNull(String value) {
        // Matching is case-insensitive, so "NULL" also counts as missing. An empty string counts
        // as present.
        if (value == null || "null".equalsIgnoreCase(value))
            return true;
        return false;
    }
}
