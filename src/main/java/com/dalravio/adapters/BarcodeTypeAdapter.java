/*
 * Fills list rows with a barcode type's name and image taken from BarcodeTypeItem entries. getView
 * inflates a row only when the list offers no recycled one. It caches the row's TextView and
 * ImageView in a ViewHolder stored as the row's tag, so reused rows skip the view lookups.
 */
package com.dalravio.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravio.models.BarcodeTypeItem;
import com.dravalor.R;

import java.util.List;

public class BarcodeTypeAdapter extends ArrayAdapter<BarcodeTypeItem> {

    private Context context;
    private Typeface tf;

    public BarcodeTypeAdapter(Context context, int resourceId,
                              List<BarcodeTypeItem> items, String FONT) {
        super(context, resourceId, items);
        this.context = context;
        tf = Typeface.createFromAsset(context.getAssets(), FONT);

    }

    /*private view holder class*/
    private class ViewHolder {
        /**
         * Child views of one row, kept as the row's tag so a recycled row needs no findViewById
         * calls.
         */
        TextView barcodeName;
        ImageView barcodeImg;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Reads the item at this position from the list handed to the constructor.
        BarcodeTypeItem rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled convertView is expected to carry the holder set just below, so every row this
        // adapter returns must get a ViewHolder tag or the cast in the else branch fails.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.barcode_type_item_view, null);

            holder.barcodeName = (TextView) convertView.findViewById(R.id.barcode_name);
            holder.barcodeImg = (ImageView) convertView.findViewById(R.id.barcode_image);


            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();


        // Both views are set on every call, fresh or recycled, so a reused row never keeps the
        // previous item's name or image.
        holder.barcodeName.setText(rowItem.getType_name());

        holder.barcodeImg.setImageResource(rowItem.getBarcode_image());


        return convertView;
    }
}
