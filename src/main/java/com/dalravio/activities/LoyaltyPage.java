/*
 * Shows one loyalty item passed in through the intent: its logo and shop logo, the shop name, the
 * end date, an HTML description, and an amount line whose wording depends on the loyalty unit. For
 * COUPON items it builds a row of equal segments, one per coupon needed, and fills the leading
 * ones to show partial progress. Later checks decide whether that row or only the text is visible.
 * A QR button opens MyQR, and the home action closes the page.
 */
package com.dalravio.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dalravio.app.AppController;
import com.dalravio.models.MyBonusesItem;
import com.dravalor.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.StringTokenizer;

public class LoyaltyPage extends BaseActivity {

    private MyBonusesItem myBonusesRowItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loyalty_page);
        setUpActionBar(true, "Loyalties");

        // The caller must put a MyBonusesItem under this key; every line below reads it.
        myBonusesRowItem = (MyBonusesItem) getIntent().getSerializableExtra("dalravio_goodie");

        this.setTitle(myBonusesRowItem.getTitle());
        NetworkImageView loyalty_logo = (NetworkImageView) findViewById(R.id.logo);
        NetworkImageView shop_logo = (NetworkImageView) findViewById(R.id.logo_shop);
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        loyalty_logo.setImageUrl(myBonusesRowItem.getImageURL(), imageLoader);
        loyalty_logo.setDefaultImageResId(R.drawable.default_empty_coupon);
        shop_logo.setImageUrl(myBonusesRowItem.getClientImageURL(), imageLoader);
        shop_logo.setDefaultImageResId(R.drawable.default_empty_coupon);

        TextView shop_title = (TextView) findViewById(R.id.shop_title);
        shop_title.setText(myBonusesRowItem.getShop_title());

        TextView loyalty_amount = (TextView) findViewById(R.id.amount);
        ViewGroup amount_layout = (ViewGroup) findViewById(R.id.progresslayout);

        // An amount whose text is null, in any letter case, counts as zero. A comma decimal
        // separator is swapped for a dot before parsing, so 3,5 becomes 3.5.
        double doubleItem = 0.0;
        if (!myBonusesRowItem.getAmount().equalsIgnoreCase("null")) {

            doubleItem = Double.parseDouble(myBonusesRowItem.getAmount().replace(",", "."));
        }
        // The pattern 0.# keeps at most one decimal and no grouping, and this locale uses a dot
        // separator: 3.5 formats as 3.5 and 2.04 as 2. Splitting on the dot then leaves the whole
        // part, so 3.5 gives 3.
        Locale locale = new Locale("en", "UK");
        String pattern = "0.#";

        DecimalFormat decimalFormatCP = (DecimalFormat) NumberFormat
                .getNumberInstance(locale);
        decimalFormatCP.applyPattern(pattern);

        String stringItem = decimalFormatCP.format(doubleItem);
        StringTokenizer st = new StringTokenizer(stringItem, ".");

        String first = st.nextToken();
        // STICKER shows progress as owned/needed stickers and COUPON as a count. Other units show
        // a negative percent: the discount percent cut at its dot when present (15.0 gives -15%),
        // otherwise the whole part of the amount.
        if (myBonusesRowItem.getLoyalty_unit().equalsIgnoreCase("STICKER")) {
            loyalty_amount.setText(first + "/" + myBonusesRowItem.getAmount_to_acquire() + " " + getString(R.string.stickers)
            );
        } else if (myBonusesRowItem.getLoyalty_unit().equalsIgnoreCase("COUPON")) {
            loyalty_amount.setText(first + " " + getString(R.string.coupons));
        } else if (myBonusesRowItem.getDiscountPercent() != null) {
            StringTokenizer st2 = new StringTokenizer(myBonusesRowItem.getDiscountPercent(), ".");
            String discount = st2.nextToken();
            loyalty_amount.setText("-" + discount + "%");
        } else {
            loyalty_amount.setText("-" + first + "%");
        }

        // The segment row is built only for COUPON items that have a real amount to acquire,
        // parsed as an int n; n sets the number of segments.
        if (myBonusesRowItem.getLoyalty_unit().equalsIgnoreCase("COUPON") && myBonusesRowItem.getAmount_to_acquire() != null && !myBonusesRowItem.getAmount_to_acquire().equals("null")) {
            int amount_to_acquire = Integer.parseInt(myBonusesRowItem.getAmount_to_acquire());
            // For counts above one only the fraction is kept, so 2.6 becomes 0.6, the progress
            // toward the next coupon; whole counts stay unchanged.
            double count = doubleItem;
            if (count > 1 && count % 1 != 0)
                count = count - (int) count;
            // Each segment's share is 1/n rounded to two decimals with a dot separator so it
            // parses back cleanly: n = 4 gives 0.25.
            Double notOwned = 1d;
            Double progressAmount = notOwned / amount_to_acquire;
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            DecimalFormatSymbols dfs = new DecimalFormatSymbols();
            dfs.setDecimalSeparator('.');
            decimalFormat.setDecimalFormatSymbols(dfs);
            progressAmount = Double.parseDouble(decimalFormat.format(progressAmount));
            int pa = 0;
            amount_layout.removeAllViews();
            // pa counts filled segments. The first segment fills when count is above zero; each
            // later i up to n-1 fills when count exceeds i times the share. With n = 4 and count
            // 0.6: i=1 fills, i=2 fills since 0.6 > 0.5, and i=3 does not since 0.6 < 0.75, so pa
            // = 2.
            for (int i = 1; i < amount_to_acquire; i++) {
                if (i * count > 0 && i == 1) pa++;
                else if (count > i * progressAmount) pa++;
            }
            // Builds n segments of weight 1 so they split the row evenly, each with a 2-pixel left
            // margin. Segments 1 to pa get the filled drawables or blue, and the rest get the
            // empty drawables or white; the first and last segments use their own drawables.
            for (int i = 1; i < amount_to_acquire + 1; i++) {
                View view = new View(getBaseContext());
                view.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                TableLayout.LayoutParams params = (TableLayout.LayoutParams) view.getLayoutParams();
                params.setMargins(2, 00, 0, 0);
                view.setLayoutParams(params);
                if (pa >= i && pa > 0) {
                    if (i == 1)
                        view.setBackgroundResource(R.drawable.progressbar_first_element_fill);
                    else if (i == amount_to_acquire)
                        view.setBackgroundResource(R.drawable.progressbar_last_element_fill);
                    else
                        view.setBackgroundColor(getBaseContext().getResources().getColor(R.color.blueLight));
                } else {
                    if (i == 1)
                        view.setBackgroundResource(R.drawable.progressbar_first_element);
                    else if (i == amount_to_acquire)
                        view.setBackgroundResource(R.drawable.progressbar_last_element);
                    else
                        view.setBackgroundColor(getBaseContext().getResources().getColor(R.color.white));
                }
                amount_layout.addView(view);
            }
        }
        // STICKER always hides the row. For other units, the row shows only when the one-decimal
        // formatted amount has a fraction and the unit is not DISCOUNT. So a COUPON amount of 0.6
        // shows the row, while 2.04, formatted as 2, hides it.
        if (myBonusesRowItem.getLoyalty_unit().equalsIgnoreCase("STICKER")) {
            amount_layout.setVisibility(View.GONE);
            loyalty_amount.setVisibility(View.VISIBLE);
        } else if ((Double.parseDouble(stringItem.replace(",", "")) % 1) != 0) {
            if (myBonusesRowItem.getLoyalty_unit().equalsIgnoreCase("DISCOUNT")) {
                amount_layout.setVisibility(View.GONE);
                loyalty_amount.setVisibility(View.VISIBLE);
            } else {
                amount_layout.setVisibility(View.VISIBLE);
                loyalty_amount.setVisibility(View.VISIBLE);
            }

        } else {
            amount_layout.setVisibility(View.GONE);
            loyalty_amount.setVisibility(View.VISIBLE);
        }

        TextView active_date = (TextView) findViewById(R.id.active_date);
        active_date.setText(myBonusesRowItem.getEnd());

        WebView webView = (WebView) findViewById(R.id.webView1);
        // The description is inserted as raw HTML inside a styled body with no margin and
        // justified text; with the empty base URL and a transparent background, it sits directly
        // on the page.
        String text = "<html><head>"
                + "<style type='text/css'>body {margin:0px;color:#2A557E;text-align: justify;}</style></head>"
                + "<body>"
                + myBonusesRowItem.getDesc()
                + "</body></html>";
        webView.loadDataWithBaseURL("", text, "text/html", "utf-8", null);
        webView.setBackgroundColor(Color.TRANSPARENT);
        ImageButton btnQR = (ImageButton) findViewById(R.id.QRcode);

        // Opens MyQR without passing any data from this item.
        btnQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getApplicationContext(), MyQR.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(myIntent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = true;
        // The home button closes the page; other items go to BaseActivity's handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                LoyaltyPage.this.finish();
                break;
            default:
                retval = super.onOptionsItemSelected(item);
                break;
        }
        return retval;
    }
}
