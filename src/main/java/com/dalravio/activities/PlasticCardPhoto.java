package com.dalravio.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.dalravio.controllers.JSONBuilder;
import com.dalravio.helpers.DatabaseHelper;
import com.dalravio.helpers.ImageHelper;
import com.dalravio.listeners.WebResponseCallback;
import com.dalravio.models.PlasticCardsItem;
import com.dravalor.R;

import java.io.ByteArrayOutputStream;

/**
 * The picture of one side of a plastic card.
 */
public class PlasticCardPhoto extends BaseActivity {

    private static final int REQUEST_CODE_CAMERA = 0x1;
    private static final int REQUEST_CODE_GALLERY = 0x2;

    private PlasticCardsItem PlasticCard = PlasticCardPage.PlasticCard;
    private boolean front;
    private ImageView photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plastic_card_photo);
        // "type" is the side, "front" or "back", of the card open in PlasticCardPage.
        front = "front".equals(getIntent().getExtras().getString("type"));
        photo = (ImageView) findViewById(R.id.photo);
        photo.setImageBitmap(PlasticCardPage.getImage(front ? PlasticCard.getFrontImage() : PlasticCard.getBackImage()));

        findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_CAMERA);
            }
        });

        findViewById(R.id.pick_photo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            // The camera hands back a small picture; a picked one is read from its address.
            Bitmap picture = requestCode == REQUEST_CODE_CAMERA ? (Bitmap) data.getExtras().get("data")
                    : BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            ImageHelper.scaleDownBitmap(picture, 200, this).compress(Bitmap.CompressFormat.JPEG, 80, stream);
            if (front) {
                PlasticCard.setFrontImage(stream.toByteArray());
            } else {
                PlasticCard.setBackImage(stream.toByteArray());
            }
            new DatabaseHelper(getApplicationContext()).getSimpleDataDao().update(PlasticCard);
            // The server keeps it too, or the next sync would take it back.
            new JSONBuilder().editPlasticCard("foreigncard_edit", PlasticCard.getCardInfo(),
                    PlasticCard.getApid_id(), new WebResponseCallback());
            photo.setImageBitmap(PlasticCardPage.getImage(stream.toByteArray()));
        } catch (Exception e) {
            android.util.Log.e("photoError", "Error while reading the picture", e);
        }
    }
}
