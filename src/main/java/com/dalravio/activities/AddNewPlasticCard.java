package com.dalravio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.dalravio.authlibrary.models.AppDataStore;
import com.dalravio.controllers.JSONBuilder;
import com.dalravio.helpers.DatabaseHelper;
import com.dalravio.listeners.PlasticCardCallback;
import com.dalravio.listeners.WebResponseCallback;
import com.dalravio.models.PlasticCardsItem;
import com.dravalor.R;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a plastic card, or edits one.
 */
public class AddNewPlasticCard extends BaseActivity implements PlasticCardCallback {

    private static final String TAG = "Dalravio-plasticcard";

    private DatabaseHelper helper;
    private PlasticCardsItem PlasticCard;
    private String barcode_format;
    private EditText title;
    private EditText cardNumber;
    private EditText barcodeNumber;
    private EditText notes;
    private Button barcodeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_plastic_card);
        setUpActionBar(false, getString(R.string.add_plastic_card));
        helper = new DatabaseHelper(getApplicationContext());

        title = (EditText) findViewById(R.id.card_title);
        cardNumber = (EditText) findViewById(R.id.card_number);
        barcodeNumber = (EditText) findViewById(R.id.barcode_number);
        notes = (EditText) findViewById(R.id.notes);
        barcodeType = (Button) findViewById(R.id.barcode_type);

        // "edit" changes the card open in PlasticCardPage; otherwise a new card is made.
        if ("edit".equals(getIntent().getStringExtra("option"))) {
            PlasticCard = PlasticCardPage.PlasticCard;
            title.setText(PlasticCard.getTitle());
            cardNumber.setText(PlasticCard.getCard_number());
            barcodeNumber.setText(PlasticCard.getBarcode_number());
            notes.setText(PlasticCard.getNotes());
            if (PlasticCard.getBarcode_format() != null) {
                setBarcodeType(PlasticCard.getBarcode_format());
            }
        } else {
            PlasticCard = new PlasticCardsItem();
            PlasticCard.setConsumer_id(AppDataStore.INSTANCE.consumerInfoData().id());
        }

        barcodeType.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(AddNewPlasticCard.this, Barcode_types.class));
            }
        });

        findViewById(R.id.scan).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new IntentIntegrator(AddNewPlasticCard.this).initiateScan();
            }
        });

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SaveCard();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Barcode_types brings this form back with the chosen format.
        setBarcodeType(intent.getStringExtra("barcode_type"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult scan = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // A cancelled scan has no contents and changes nothing.
        if (scan != null && scan.getContents() != null) {
            barcodeNumber.setText(scan.getContents());
            setBarcodeType(scan.getFormatName());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setBarcodeType(String type) {
        barcode_format = type;
        barcodeType.setText(type);
    }

    /**
     * Stores the card here, then on the server; the form closes once the server has answered.
     */
    public void SaveCard() {
        PlasticCard.setTitle(title.getText().toString());
        PlasticCard.setCard_number(cardNumber.getText().toString());
        PlasticCard.setBarcode_number(barcodeNumber.getText().toString());
        PlasticCard.setBarcode_format(barcode_format);
        PlasticCard.setNotes(notes.getText().toString());

        // A new card has no id until the table gives it one.
        if (PlasticCard.getId() == 0) {
            helper.addData(PlasticCard, this);
            return;
        }
        helper.getSimpleDataDao().update(PlasticCard);
        try {
            new JSONBuilder().editPlasticCard("foreigncard_edit", PlasticCard.getCardInfo(),
                    PlasticCard.getApid_id(), PlasticCardPage.closeOnAnswer(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCardCreate(final int position) {
        try {
            new JSONBuilder().createPlasticCard("foreigncard_create", PlasticCard.getCardInfo(),
                    new WebResponseCallback() {
                        @Override
                        public void onData(JSONObject data) {
                            Log.i(TAG, "Response: " + data);
                            try {
                                // The server's id is kept, for the card's later edits and delete.
                                helper.updateApiID(position, data.getJSONObject("data").getInt("id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            finish();
                        }

                        @Override
                        public void onError(VolleyError error) {
                            Log.i(TAG, "Response: " + error.getMessage());
                            finish();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
