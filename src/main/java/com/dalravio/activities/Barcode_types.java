/*
 * Lists nine barcode types, each with a name and a sample image. Tapping one sends its name back
 * to AddNewPlasticCard. The row list is filled once in onCreate and read again by the click
 * listener.
 */
package com.dalravio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalravio.adapters.BarcodeTypeAdapter;
import com.dalravio.models.BarcodeTypeItem;
import com.dravalor.R;

import java.util.ArrayList;

public class Barcode_types extends BaseActivity {

    /**
     * Holds the rows in display order, so a clicked position indexes straight into this list.
     */
    private ArrayList<BarcodeTypeItem> BarcodeTypeRowItems=new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_barcode_types);

        setUpActionBar(true, "Barcode Type");

        // Each row is added at an explicit index that matches its insertion order, 0 to 8.
        ListView BarcodeTypeListview=(ListView)findViewById(R.id.list);
        // Making Row Items
        BarcodeTypeItem item = new BarcodeTypeItem(); item.setType_name("CODE_128"); item.setBarcode_image(R.drawable.barcode128); BarcodeTypeRowItems.add(0, item);
        item = new BarcodeTypeItem(); item.setType_name("CODE_39"); item.setBarcode_image(R.drawable.barcode39); BarcodeTypeRowItems.add(1, item);
        item = new BarcodeTypeItem(); item.setType_name("CODABAR"); item.setBarcode_image(R.drawable.barcodecodabar); BarcodeTypeRowItems.add(2, item);
        item = new BarcodeTypeItem(); item.setType_name("ITF"); item.setBarcode_image(R.drawable.barcodeitf); BarcodeTypeRowItems.add(3, item);
        item = new BarcodeTypeItem(); item.setType_name("EAN_8"); item.setBarcode_image(R.drawable.barcodeean8); BarcodeTypeRowItems.add(4, item);
        item = new BarcodeTypeItem(); item.setType_name("EAN_13"); item.setBarcode_image(R.drawable.barcodeean13); BarcodeTypeRowItems.add(5, item);
        item = new BarcodeTypeItem(); item.setType_name("PDF_417"); item.setBarcode_image(R.drawable.barcodepdf417); BarcodeTypeRowItems.add(6, item);
        item = new BarcodeTypeItem(); item.setType_name("QR_CODE"); item.setBarcode_image(R.drawable.barcodeqr); BarcodeTypeRowItems.add(7, item);
        item = new BarcodeTypeItem(); item.setType_name("UPC_A"); item.setBarcode_image(R.drawable.barcodeupca); BarcodeTypeRowItems.add(8, item);
        // End of Making Row Items
        BarcodeTypeAdapter barcodeTypeListAdapter=new BarcodeTypeAdapter(getApplicationContext(), R.layout.barcode_type_item_view,BarcodeTypeRowItems, "fonts/Roboto-Regular.ttf");
        BarcodeTypeListview.setAdapter(barcodeTypeListAdapter);

        BarcodeTypeListview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                // This screen is finished first, so going back from the card screen does not
                // return here.
                finish();

                Intent myIntent = new Intent(getApplicationContext(), AddNewPlasticCard.class);
                // These flags reuse an existing AddNewPlasticCard instance and bring it to the
                // front instead of stacking a new one. If that instance is already on top, it gets
                // the type name through onNewIntent.
                myIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Passes the type name string, such as "EAN_13", under the "barcode_type" key.
                myIntent.putExtra("barcode_type",BarcodeTypeRowItems.get(position).getType_name());
                startActivity(myIntent);
            }
        });


	}

}
