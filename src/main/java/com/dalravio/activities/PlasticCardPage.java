package com.dalravio.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.astuetz.PagerSlidingTabStrip;
import com.dalravio.adapters.PlasticCardViewPager;
import com.dalravio.controllers.JSONBuilder;
import com.dalravio.controllers.QRCodeEncoder;
import com.dalravio.helpers.DatabaseHelper;
import com.dalravio.listeners.WebResponseCallback;
import com.dalravio.models.PlasticCardsItem;
import com.dravalor.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One plastic card: its front and back, and its barcode.
 */
public class PlasticCardPage extends BaseActivity {

    private static final String TAG = "Dalravio-plasticcard";

    public static PlasticCardsItem PlasticCard;

    private DatabaseHelper helper;

    public static Bitmap getImage(byte[] image) {
        return image == null ? null : MenuActivity.getImage(image);
    }

    /**
     * Closes the screen once the server has answered a request about the card.
     */
    static WebResponseCallback closeOnAnswer(final Activity screen) {
        return new WebResponseCallback() {
            @Override
            public void onData(JSONObject data) {
                Log.i(TAG, "Response: " + data);
                screen.finish();
            }

            @Override
            public void onError(VolleyError error) {
                Log.i(TAG, "Response: " + error.getMessage());
                screen.finish();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plastic_card_page);
        setUpActionBar(false, getString(R.string.plasticcard));
        helper = new DatabaseHelper(getApplicationContext());
        // "plastic" is the card's id in the local table.
        PlasticCard = (PlasticCardsItem) helper.GetSingleData(getIntent().getExtras().getInt("plastic"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Drawn again on every return, so an edit or a new photo shows here.
        getSupportActionBar().setTitle(PlasticCard.getTitle());
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new PlasticCardViewPager(getSupportFragmentManager()));
        ((PagerSlidingTabStrip) findViewById(R.id.tab_layout)).setViewPager(viewPager);
        ((TextView) findViewById(R.id.card_number)).setText(PlasticCard.getCard_number());

        ImageView barcode = (ImageView) findViewById(R.id.barcode);
        try {
            barcode.setImageBitmap(new QRCodeEncoder(PlasticCard.getBarcode_number(), null, "TEXT_TYPE",
                    PlasticCard.getBarcode_format(), getResources().getDisplayMetrics().widthPixels).encodeAsBitmap());
        } catch (Exception e) {
            // No format, or a number the format can't hold: no barcode is shown.
            barcode.setImageDrawable(null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_plastic_card, menu);
        menu.findItem(R.id.menu_favorite).setChecked(PlasticCard.isFavorite());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_favorite:
                PlasticCard.setFavorite(!PlasticCard.isFavorite());
                item.setChecked(PlasticCard.isFavorite());
                helper.updateDataFavorite(PlasticCard.getId(), PlasticCard.isFavorite());
                // The server keeps it too, or the next sync would take it back.
                try {
                    new JSONBuilder().editPlasticCard("foreigncard_edit", PlasticCard.getCardInfo(),
                            PlasticCard.getApid_id(), new WebResponseCallback());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;

            case R.id.menu_edit:
                Intent myIntent = new Intent(this, AddNewPlasticCard.class);
                myIntent.putExtra("option", "edit");
                myIntent.putExtra("plastic", PlasticCard.getId());
                startActivity(myIntent);
                return true;

            case R.id.menu_delete:
                new AlertDialog.Builder(this)
                        .setMessage(R.string.delete_card_confirm)
                        .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                DeleteCard();
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Deletes the card here and on the server; the page closes once the server has answered, so
     * the list's next sync can't bring the card back.
     */
    public void DeleteCard() {
        helper.delete(PlasticCard.getId());
        try {
            new JSONBuilder().deletePlasticCard("foreigncard_delete", PlasticCard.getApid_id(),
                    closeOnAnswer(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
