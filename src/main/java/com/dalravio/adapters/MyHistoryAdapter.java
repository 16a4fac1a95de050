/*
 * Feeds a list of history transactions into a list view, mixing day-header rows with transaction
 * rows. The type string picks the data source: "myhistory" reads header positions from the User
 * singleton and the count from MyHistory's static list, and any other value reads both from
 * ShopsHistory. getView reuses recycled rows through a ViewHolder, resets every transaction badge,
 * then fills amounts, loyalty badges and a coupon progress bar from the transaction's loyalty
 * list. Header rows show the date and a Today, Yesterday or weekday label. The header sets must
 * hold positions that match the list the count comes from.
 */
package com.dalravio.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dalravio.app.AppController;
import com.dalravio.fragments.MyHistory;
import com.dalravio.fragments.shopFragments.ShopsHistory;
import com.dalravio.models.MyHistoryLoyalties;
import com.dalravio.models.MyHistoryTransaction;
import com.dalravio.models.User;
import com.dravalor.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class MyHistoryAdapter extends ArrayAdapter<MyHistoryTransaction> {

    /**
     * Singleton whose history header set marks which positions are day headers in "myhistory"
     * mode.
     */
    private User user;
    private Context context;
    private List<MyHistoryTransaction> rowItems;
    /**
     * Typeface loaded in the constructor from the asset path given as FONT.
     */
    private Typeface tf;
    /**
     * View type ids must lie in 0 to TYPE_MAX_COUNT - 1, because the list view uses them to index
     * its recycle pools.
     */
    private final int TYPE_ITEM = 0;
    private final int TYPE_HEADER = 1;
    private final int TYPE_MAX_COUNT = 2;
    /**
     * Compared case-insensitively. "myhistory" selects MyHistory data; getItemViewType and
     * getCount treat any other value as shop history, while getView sets rowItems only for
     * "cardhistory".
     */
    private String type;

    public MyHistoryAdapter(Context context, int resourceId, List<MyHistoryTransaction> items, String FONT, String type) {
        super(context, resourceId, items);
        this.user = User.getInstance();
        this.context = context;
        this.type = type;
        tf = Typeface.createFromAsset(context.getAssets(), FONT);

    }

    /**
     * A position is a header only if it is in the active header set; e.g. with a set of 0 and 3,
     * positions 0 and 3 get TYPE_HEADER and 1, 2 and 4 get TYPE_ITEM.
     */
    @Override public int getItemViewType(int position) {
    	int index;
    	if(type.equalsIgnoreCase("myhistory")) {
        index = user.getmHistoryHeaderSet().contains(position) ? TYPE_HEADER : TYPE_ITEM;
    	}
    	else {
    		index = ShopsHistory.mHeaderSet.contains(position) ? TYPE_HEADER : TYPE_ITEM;
    	}

       return index;
     }

    /**
     * Two types give the list view separate recycle pools, so getView only receives a convertView
     * of the same type as the position and the ViewHolder tag has the matching fields filled.
     */
    @Override public int getViewTypeCount() {
    	return TYPE_MAX_COUNT;
    }

    /**
     * The count comes from the static lists rather than the list passed to the constructor, so
     * getItem(position) in getView needs the constructor's list to be at least this long.
     */
    @Override
    public int getCount() {
        if(type.equalsIgnoreCase("myhistory")) {
        return MyHistory.rowItems.size();
        }
        else {
        // cardhistory
            return ShopsHistory.rowItems.size();
        }
    }

    @Override
    public boolean areAllItemsEnabled ()
    {
        return true;
    }

    /**
     * Returns false for every position, so no row, header or item, responds to clicks or
     * selection.
     */
    @Override
    public boolean isEnabled (int position)
    {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // Points rowItems at the static list for the current mode; getItem below still reads the
        // list given to the constructor.
        if(type.equalsIgnoreCase("myhistory")) {
            this.rowItems = MyHistory.rowItems;
        }
        else if(type.equalsIgnoreCase("cardhistory")) {
            this.rowItems = ShopsHistory.rowItems;
        }

        MyHistoryTransaction rowItem = getItem(position);
        // May be null; then an item row only gets the reset badge values and the weekday side
        // line.
        List<MyHistoryLoyalties> LoyaltiesList =  rowItem.getLoyaltiesList();

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int viewType = getItemViewType(position);

        // A fresh row is inflated and its views cached in a ViewHolder tag; a recycled row reuses
        // its tag, which matches viewType because of getViewTypeCount.
        if (convertView == null) {
            switch (viewType) {
                case TYPE_ITEM:
                    convertView = mInflater.inflate(R.layout.myhistory_item_view, null);
                    holder = new ViewHolder();
                    holder.layout = (ViewGroup)  convertView.findViewById(R.id.progresslayout);
                    holder.imageView = (NetworkImageView) convertView.findViewById(R.id.icon);

                    holder.checkIn = (ImageView) convertView.findViewById(R.id.checkIN);
                    holder.earnedCoupon = (TextView) convertView.findViewById(R.id.earned);
                    holder.earnedSticker = (TextView) convertView.findViewById(R.id.earned2);
                    holder.earnedDiscount = (TextView) convertView.findViewById(R.id.earned3);
                    holder.created = (TextView) convertView.findViewById(R.id.created);
                    holder.client_title = (TextView) convertView.findViewById(R.id.client_title);
                    holder.transaction_amount = (TextView) convertView.findViewById(R.id.trans_amount);
                    holder.sideline = convertView.findViewById(R.id.sideline);

                    holder.half_earned_coupon_positive = (TextView) convertView.findViewById(R.id.earned_half_positive_coupon);
                    holder.half_earned_coupon_negative = (TextView) convertView.findViewById(R.id.earned_half_negative_coupon);

                    holder.half_earned_sticker_positive = (TextView) convertView.findViewById(R.id.earned_half_positive_stickers);
                    holder.half_earned_sticker_negative = (TextView) convertView.findViewById(R.id.earned_half_negative_stickers);
                    break;
                case TYPE_HEADER:
                    convertView = mInflater.inflate(R.layout.my_history_header_day, null);
                    holder = new ViewHolder();
                    holder.date = (TextView) convertView.findViewById(R.id.tdate);
                    holder.dayOfWeek = (TextView) convertView.findViewById(R.id.tday);
                    break;
            }
            convertView.setTag(holder);



        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        switch (viewType) {
            case TYPE_ITEM:
                    // Recycled rows carry the previous transaction's segments, counts and half
                    // badges, so all of them are cleared to zero, neutral or hidden before this
                    // transaction is applied.
                    holder.layout.removeAllViews();
                    holder.earnedCoupon.setText("0");
                    holder.earnedCoupon.setBackgroundResource(R.drawable.earned_bg_selector_neutral);
                    holder.earnedDiscount.setText("0");
                    holder.earnedDiscount.setBackgroundResource(R.drawable.earned_bg_selector_neutral);
                    holder.earnedSticker.setText("0");
                    holder.earnedSticker.setBackgroundResource(R.drawable.earned_bg_selector_neutral);
                    holder.layout.setVisibility(View.GONE);

                    holder.half_earned_coupon_positive.setVisibility(View.GONE);
                    holder.half_earned_coupon_negative.setVisibility(View.GONE);

                    holder.half_earned_sticker_positive.setVisibility(View.GONE);
                    holder.half_earned_sticker_negative.setVisibility(View.GONE);

                    // Record whether a sticker or coupon entry has already filled the main badge,
                    // so later entries of the same unit go to the half badges instead.
                    boolean sticker_half = false;
                    boolean coupon_half = false;

                    if(LoyaltiesList != null) {
                    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
                    holder.imageView.setImageUrl(rowItem.getShopImageUrl(), imageLoader);
                    holder.imageView.setDefaultImageResId(R.drawable.default_empty_coupon);
                        
                        String stringDate = rowItem.getCreated();
                        // Shows only the second space-separated token of created; e.g. "A B C"
                        // shows "B". A value with fewer than two tokens makes nextToken throw
                        // NoSuchElementException.
                        StringTokenizer tokens = new StringTokenizer(stringDate," ");
                        tokens.nextToken();
                        stringDate = tokens.nextToken();
                        holder.created.setText(stringDate);
                        
                        holder.client_title.setText(rowItem.getClient_title());
                        if(rowItem.getTrans_type().equals("PAYMENT")) {
                            // Payment amounts are shown as given, followed by a euro sign.
                            holder.transaction_amount.setText(rowItem.getTrans_amount() + " €");
                            holder.checkIn.setVisibility(View.GONE);
                            holder.transaction_amount.setVisibility(View.VISIBLE);
                        }
                        else if(rowItem.getTrans_type().equals("TIME")) {
                            //Converting the seconds to hh:mm:ss format
                            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
                            df.setTimeZone(TimeZone.getTimeZone("UTC"));
                            // Seconds are rounded and turned into milliseconds, and the UTC zone
                            // keeps the epoch at 00:00:00; e.g. "3725.4" rounds to 3725, gives
                            // 3725000 ms and shows 01:02:05. HH is the hour of day, so 90000
                            // seconds shows 01:00:00.
                            String time = df.format((int)Math.round(Double.parseDouble(rowItem.getTrans_amount())) * 1000);
                            holder.transaction_amount.setText(time);
                            holder.checkIn.setVisibility(View.GONE);
                            holder.transaction_amount.setVisibility(View.VISIBLE);
                        }
                        else if(rowItem.getTrans_type().equals("CHECK-IN")) {
                            holder.transaction_amount.setVisibility(View.GONE);
                            // Check-ins have no amount, so the icon takes the amount's place.
                            holder.checkIn.setVisibility(View.VISIBLE);
                        }
                        else {
                            // Any transaction type other than the three above is shown as points.
                            holder.transaction_amount.setText(rowItem.getTrans_amount() + " POINTS");
                            holder.checkIn.setVisibility(View.GONE);
                            holder.transaction_amount.setVisibility(View.VISIBLE);
                        }


                        // Entries are handled in turn: a coupon entry first draws progress
                        // segments, then every entry updates the badge for its unit.
                        for (int j = 0; j < LoyaltiesList.size(); j++) {

                        if (LoyaltiesList.get(j).getLoyalty_unit().equalsIgnoreCase("COUPON")) {

                            // A value that does not parse throws NumberFormatException out of
                            // getView.
                            int amount_to_acquire = Integer.parseInt(LoyaltiesList.get(j).getAmount_to_acquire());
                            double count = Double.parseDouble(LoyaltiesList.get(j).getEarned());
                            
                           // Keeps only the fractional part of a count above 1 that is not whole,
                           // e.g. 2.5 becomes 0.5 for the bar; whole counts such as 3.0 stay as
                           // they are.
                           if(count > 1.0) {
                            if((count % 1.0) != 0) {
                                count -= (int)count;
                            }
                            }

                            // The share per segment is rounded to two decimals with a '.'
                            // separator so Double.parseDouble reads it in any locale; e.g. 3
                            // segments give 0.33.
                            double segmentShare = 1.0 / amount_to_acquire;
                            DecimalFormat decimalFormat = new DecimalFormat("#.##");
                            DecimalFormatSymbols dfs = new DecimalFormatSymbols();
                            dfs.setDecimalSeparator('.');
                            decimalFormat.setDecimalFormatSymbols(dfs);
                            segmentShare = Double.parseDouble(decimalFormat.format(segmentShare));

                            // Number of segments to fill, truncated; e.g. count 0.67 with share
                            // 0.33 gives 2.03, so 2. A whole count such as 1.0 with 4 segments
                            // gives 4 and fills them all.
                            double earned = (int)(count / segmentShare);

                            // Builds amount_to_acquire segments and fills the first earned ones;
                            // the first and last use end-cap drawables. Each COUPON entry appends
                            // its own segments to the same layout.
                            for (int i = 0; i < amount_to_acquire; i++) {
                                View view = new View(this.context);
                                // Weight 1 gives every segment an equal share of the layout's
                                // width.
                                TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, 1f);
                                params.setMargins(2, 0, 0, 0);
                                view.setLayoutParams(params);

                                if (earned != 0) { // filled segment
                                    if (i == 0) {
                                        view.setBackgroundResource(R.drawable.progressbar_first_element_fill);
                                    } else if (i == amount_to_acquire - 1) {
                                        view.setBackgroundResource(R.drawable.progressbar_last_element_fill);
                                    } else {
                                        view.setBackgroundColor(context.getResources().getColor(R.color.blueLight));
                                    }
                                } else {  // empty segment
                                    if (i == 0) {
                                        view.setBackgroundResource(R.drawable.progressbar_first_element);
                                    } else if (i == amount_to_acquire - 1) {
                                        view.setBackgroundResource(R.drawable.progressbar_last_element);
                                    } else {
                                        view.setBackgroundColor(context.getResources().getColor(R.color.white));
                                    }
                                }

                                holder.layout.addView(view);
                                // Counting down to zero fills exactly min(earned,
                                // amount_to_acquire) leading segments.
                                if (earned != 0) {
                                    earned = earned-1;
                                }
                            }
                        }


                        
                        
                        double doubleItem =  Double.parseDouble(LoyaltiesList.get(j).getEarned());

                        
                        // This formats with the default locale, so the text may use a comma
                        // separator or a locale-specific minus sign. That is why later checks
                        // read a comma as the decimal point and take the sign from doubleItem or
                        // test several dash characters. 1.25 becomes "1.2" and 3.0 becomes "3".
                        DecimalFormat decimalFormat2 = new DecimalFormat("#.#");
                        String stringItem = decimalFormat2.format(doubleItem);
                        
                        // The first sticker entry sets the main badge and its matching half; a
                        // value from 0 up to below 1 resets sticker_half, so the next sticker
                        // entry is handled as the first again.
                        if(LoyaltiesList.get(j).getLoyalty_unit().equalsIgnoreCase("STICKER")){
                            if(!sticker_half) {
                                sticker_half = true;

                            if (doubleItem < 0) {
                                holder.earnedSticker.setText(stringItem);

                                holder.earnedSticker.setBackgroundResource(R.drawable.earned_bg_selector_negative);
                                holder.half_earned_sticker_negative.setText(stringItem);
                            } else {
                                // The comma swap lets a locale-formatted string parse; e.g. "1,5"
                                // reads as 1.5 and is shown as "+1,5".
                                if (Double.parseDouble(stringItem.replace(",", ".")) >= 1) {
                                    holder.earnedSticker.setText("+" + stringItem);
                                    holder.earnedSticker.setBackgroundResource(R.drawable.earned_bg_selector_positive);
                                    holder.half_earned_sticker_positive.setText("+" + stringItem);
                                } else {
                                    sticker_half = false;
                                    holder.earnedSticker.setText("0");
                                    holder.earnedSticker.setBackgroundResource(R.drawable.earned_bg_selector_neutral);
                                }
                            }
                            } else {
                                // is this a sticker 0 ?
                                if (stringItem.charAt(0) != '0') {
                                    // A later sticker entry that isn't zero shows both half
                                    // badges; the one not set here keeps the text set by the first
                                    // entry, e.g. "+2" from the first and a negative value from
                                    // this one.
                                    holder.half_earned_sticker_negative.setVisibility(View.VISIBLE);
                                    holder.half_earned_sticker_positive.setVisibility(View.VISIBLE);

                                    if (doubleItem < 0) {
                                        holder.half_earned_sticker_negative.setText(stringItem);
                                    } else {
                                        holder.half_earned_sticker_positive.setText("+" + stringItem);
                                    }

                                }
                            }
                        }
                        else if(LoyaltiesList.get(j).getLoyalty_unit().equalsIgnoreCase("COUPON")){
                            if (!coupon_half) {
                                coupon_half = true;

                            // A negative value is recognised by its first character, since the
                            // default locale may format the minus as any of these dash characters
                            // instead of '-'.
                            if(stringItem.charAt(0) == '‒' || stringItem.charAt(0) == '–' || stringItem.charAt(0) == '—'
                            ||stringItem.charAt(0) == '―'|| stringItem.charAt(0) == '−'|| stringItem.charAt(0) == '−'
                            ||stringItem.charAt(0) == '-') {
                                holder.earnedCoupon.setText(stringItem);
                                holder.earnedCoupon.setBackgroundResource(R.drawable.earned_bg_selector_negative);
                                holder.half_earned_coupon_negative.setText(stringItem);
                            } else {
                                if (Double.parseDouble(stringItem.replace(",", ".")) >= 1) {
                                    // Coupons are shown as whole numbers; %.0f rounds half up, so
                                    // "2.5" shows "+3".
                                    holder.earnedCoupon.setText("+" + String.format("%.0f", Double.parseDouble(stringItem.replace(",", "."))));
                                    holder.earnedCoupon.setBackgroundResource(R.drawable.earned_bg_selector_positive);
                                    holder.half_earned_coupon_positive.setText("+" + String.format("%.0f", Double.parseDouble(stringItem.replace(",", "."))));
                                } else {
                                    coupon_half = false;
                                    holder.earnedCoupon.setText("0");
                                    holder.earnedCoupon.setBackgroundResource(R.drawable.earned_bg_selector_neutral);
                                }
                            }
                            } else {
                                // is this a coupon 0, because it can be 1,1 for example
                                if(stringItem.charAt(0) != '0') {
                                // Same split as for stickers: a later non-zero coupon entry shows
                                // both half badges.
                                holder.half_earned_coupon_positive.setVisibility(View.VISIBLE);
                                holder.half_earned_coupon_negative.setVisibility(View.VISIBLE);

                                if (doubleItem < 0) {
                                    holder.half_earned_coupon_negative.setText(stringItem);
                                } else {
                                    holder.half_earned_coupon_positive.setText("+" + String.format("%.0f", Double.parseDouble(stringItem.replace(",", "."))));
                                }
                                }
                            }
                        }
                        else if(LoyaltiesList.get(j).getLoyalty_unit().equalsIgnoreCase("DISCOUNT")){
                            // Prints the raw earned string with a leading minus and a euro sign;
                            // e.g. "5" shows "-5 €".
                            holder.earnedDiscount.setText("-" + LoyaltiesList.get(j).getEarned()+" €");
                            holder.earnedDiscount.setBackgroundResource(R.drawable.earned_bg_selector_positive);
                        }

                        // Only coupon and other units decide whether the progress bar shows, and
                        // each such entry overwrites the previous decision, so the last one wins.
                        if(!LoyaltiesList.get(j).getLoyalty_unit().equalsIgnoreCase("STICKER") && !LoyaltiesList.get(j).getLoyalty_unit().equalsIgnoreCase("DISCOUNT") ){
                            if(isDouble(stringItem)) {
                                // A fractional value such as "1.5" shows the bar, and a whole one
                                // such as "2" hides it.
                                if((Double.parseDouble(stringItem.replace(",", ".")) % 1) != 0) {
                                    holder.layout.setVisibility(View.VISIBLE);
                                }
                                else {
                                    holder.layout.setVisibility(View.GONE);
                                }
                            }
                            else {
                                if( !isDouble(stringItem)) {
                                    // A string that fails to parse and starts with a non-ASCII
                                    // dash, such as a locale minus sign, hides the bar.
                                    if(stringItem.charAt(0) == '‒' || stringItem.charAt(0) == '–' || stringItem.charAt(0) == '—'
                                    ||stringItem.charAt(0) == '―'|| stringItem.charAt(0) == '−'|| stringItem.charAt(0) == '−') {
                                        holder.layout.setVisibility(View.GONE);
                                    }
                                    else if((Integer.parseInt(stringItem) % 1) == 0) {
                                    holder.layout.setVisibility(View.GONE);
                                    }
                                }
                                else {
                                    holder.layout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
                
                // The side line colour is keyed by the transaction's weekday; with no date it
                // keeps the recycled row's colour.
                if(rowItem.getDate() != null){
                Calendar cal_history = Calendar.getInstance();
                cal_history.setTime(rowItem.getDate());
                cal_history.set(Calendar.HOUR_OF_DAY, 0);
                cal_history.set(Calendar.MINUTE, 0);
                cal_history.set(Calendar.SECOND, 0);
                cal_history.set(Calendar.MILLISECOND, 0);

                switch (cal_history.get(Calendar.DAY_OF_WEEK)) {
                    
                case Calendar.SUNDAY:
                    holder.sideline.setBackgroundResource(R.color.sunday);
                break;
                case Calendar.MONDAY:
                    holder.sideline.setBackgroundResource(R.color.monday);
                break;
                case Calendar.TUESDAY:
                    holder.sideline.setBackgroundResource(R.color.tuesday);
                    break;
                case Calendar.WEDNESDAY:
                    holder.sideline.setBackgroundResource(R.color.wednesday);
                    break;
                case Calendar.THURSDAY:
                    holder.sideline.setBackgroundResource(R.color.thursday);
                    break;
                case Calendar.FRIDAY:
                    holder.sideline.setBackgroundResource(R.color.friday);
                    break;
                case Calendar.SATURDAY:
                    holder.sideline.setBackgroundResource(R.color.saturday);
                    break;

                }      
                }        
                break;

            case TYPE_HEADER:
                if(rowItem.getDate() != null) {
                    // Formatted in the device's default time zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    holder.date.setText(sdf.format(rowItem.getDate()));

                    String day = "day_of_week";
                    Calendar cal_history = Calendar.getInstance();
                    cal_history.setTime(rowItem.getDate());
                    cal_history.set(Calendar.HOUR_OF_DAY, 0);
                    cal_history.set(Calendar.MINUTE, 0);
                    cal_history.set(Calendar.SECOND, 0);
                    cal_history.set(Calendar.MILLISECOND, 0);
                    Date date_history = cal_history.getTime();

                    Calendar cal_today = Calendar.getInstance();
                    Date date_now = new Date();
                    cal_today.setTime(date_now);
                    cal_today.set(Calendar.HOUR_OF_DAY, 0);
                    cal_today.set(Calendar.MINUTE, 0);
                    cal_today.set(Calendar.SECOND, 0);
                    cal_today.set(Calendar.MILLISECOND, 0);
                    date_now = cal_today.getTime();

                    // Both calendars are cut to local midnight, so the difference is whole days;
                    // Math.round absorbs the one-hour shift of a daylight-saving day, e.g. 23
                    // hours gives 0.96, rounds to 1 and shows Yesterday.
                    if (Math.round((date_now.getTime() - date_history.getTime()) / 86400000.0) == 0) {
                        day = "Today";
                    } else if (Math.round((date_now.getTime() - date_history.getTime()) / 86400000.0) == 1) {
                        day = "Yesterday";
                    }
                    else {
                    // Older dates, and dates after today, which give a negative difference, show
                    // the localized weekday name.
                    switch (cal_history.get(Calendar.DAY_OF_WEEK)) {

                        case Calendar.SUNDAY:
                            day = context.getResources().getString(R.string.sunday);
                        break;
                        case Calendar.MONDAY:
                            day = context.getResources().getString(R.string.monday);
                        break;
                        case Calendar.TUESDAY:
                            day = context.getResources().getString(R.string.tuesday);
                        break;
                        case Calendar.WEDNESDAY:
                            day = context.getResources().getString(R.string.wednesday);
                        break;
                        case Calendar.THURSDAY:
                            day = context.getResources().getString(R.string.thursday);
                        break;
                        case Calendar.FRIDAY:
                            day = context.getResources().getString(R.string.friday);
                        break;
                        case Calendar.SATURDAY:
                            day = context.getResources().getString(R.string.saturday);
                        break;

                    }
                    }
                    holder.dayOfWeek.setText(day);
                }
                break;
        }

        return convertView;

    }

    /**
     * Holds the item views for TYPE_ITEM rows, and only date and dayOfWeek for TYPE_HEADER rows;
     * the other fields stay null in header holders.
     */
    private class ViewHolder {
        TextView earnedCoupon;
        TextView earnedDiscount;
        TextView earnedSticker;
        TextView date;
        TextView dayOfWeek;
        TextView created;
        TextView client_title;
        TextView transaction_amount;
        NetworkImageView imageView;
        ImageView checkIn;
        ViewGroup layout;
        View sideline;

        TextView half_earned_coupon_positive;
        TextView half_earned_coupon_negative;

        TextView half_earned_sticker_positive;
        TextView half_earned_sticker_negative;
    }

    /**
     * Accepts a comma as the decimal separator by swapping it for a dot; text must not be null.
     */
    boolean isDouble(String text) {
        boolean result = false;
        // A NumberFormatException is swallowed and leaves result false; e.g. "1,5" gives true,
        // while "−1" with a Unicode minus gives false.
        try {
            Double.parseDouble(text.replace(",", "."));
            result = true;
        } catch(NumberFormatException e) {}
        return result;
    }
}
