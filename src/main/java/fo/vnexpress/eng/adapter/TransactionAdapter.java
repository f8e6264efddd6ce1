/*
 * Shows a transaction history list in a RecyclerView, mixing header rows (view type 1) and
 * transaction rows (view type 2), with getItemViewType choosing the type for each item.
 * onCreateViewHolder builds a holder around the matching data-binding layout. onBindViewHolder
 * colours the row for day or night mode and, for transaction rows, fills in package name, price,
 * start and end date and time, and payment status. Times arrive either as UTC strings ending in
 * .000Z or as numeric strings handed to TimeRemain, and each form takes its own formatting path.
 */
package fo.vnexpress.eng.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import base.eng.vnexpress.model.YourTransactionEntity;
import base.eng.vnexpress.model.ui.TimeRemain;
import base.eng.vnexpress.util.ConfigUtils;

import fo.vnexpress.eng.R;
import fo.vnexpress.eng.binding.HistoryBindingBase;
import fo.vnexpress.eng.binding.ItemTransationHistoryBinding;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {

    /**
     * Read by getItemViewType, by onBindViewHolder and by the last-row divider check. A header row
     * is any item whose packageName and price are both null.
     */
    private List<YourTransactionEntity.Item> items;
    private Context context;

    public TransactionAdapter(Context context, List<YourTransactionEntity.Item> transactions) {
        this.context = context;
        this.items = transactions;
    }

    /**
     * Holds exactly one of the two bindings: the title constructor leaves historyBinding null and
     * the history constructor leaves titleBinding null, so callers must read the field that
     * matches the row's view type.
     */
    public static class TransactionViewHolder extends RecyclerView.ViewHolder {

        private ItemTransationHistoryBinding historyBinding;
        private HistoryBindingBase titleBinding;

        public TransactionViewHolder(@NonNull HistoryBindingBase titleBinding) {
            super(titleBinding.getRoot());
            this.titleBinding = titleBinding;
        }
        public TransactionViewHolder(@NonNull ItemTransationHistoryBinding historyBinding) {
            super(historyBinding.getRoot());
            this.historyBinding = historyBinding;
        }

        /**
         * viewType 1 inflates the title layout, and any other value, including 2, inflates the
         * transaction row layout. Both inflate with attachToParent false because RecyclerView
         * attaches the item itself.
         */
        public static TransactionViewHolder create(LayoutInflater inflater, ViewGroup parent, int viewType) {
            if (viewType == 1) {
                HistoryBindingBase titleBinding = DataBindingUtil.inflate(inflater, R.layout.item_transaction_title, parent, false);
                return new TransactionViewHolder(titleBinding);
            } else {
                ItemTransationHistoryBinding historyBinding = DataBindingUtil.inflate(inflater, R.layout.item_transation_history, parent, false);
                return new TransactionViewHolder(historyBinding);
            }

        }
    }

    /**
     * Returns the English ordinal suffix for a day of the month. 11, 12 and 13 are caught first
     * because their last digit would otherwise give st, nd or rd; for example 12 gives th, 22
     * gives nd and 31 gives st.
     */
    private String ordinalSuffix(int day) {
        if (day >= 11 && day <= 13) {
            return "th";
        }

        switch (day % 10) {
            case 1: return "st";
            case 2: return "nd";
            case 3: return "rd";
            default: return "th";
        }
    }


    @Override
    public void onBindViewHolder(TransactionViewHolder holder, int position) {
        // Any exception thrown while binding, for instance from a date or number parse or from an
        // empty status string, is caught below and dropped. The row then keeps whatever was set
        // before the throw.
        try {
            boolean isNightMode = ConfigUtils.isNightMode(context);
            int textColor = Color.parseColor("#f2f2f2");

            switch (getItemViewType(position)) {
                case 1:
                    holder.titleBinding.rootContainer.setBackgroundColor(Color.parseColor(isNightMode ? "#737373" : "#F5FBFF"));
                    holder.titleBinding.tvTransactionHistory1.setTextColor(isNightMode ? textColor : Color.BLACK);
                    holder.titleBinding.tvTransactionHistory2.setTextColor(isNightMode ? textColor : Color.BLACK);
                    holder.titleBinding.tvTransactionHistory3.setTextColor(isNightMode ? textColor : Color.BLACK);
                    holder.titleBinding.tvTransactionHistory4.setTextColor(isNightMode ? textColor : Color.BLACK);
                    holder.titleBinding.tvTransactionHistory5.setTextColor(isNightMode ? textColor : Color.BLACK);
                    break;
                case 2:
                    holder.historyBinding.packageNameText.setTextColor(isNightMode ? textColor : Color.BLACK);
                    holder.historyBinding.startDateText.setTextColor(isNightMode ? textColor : Color.BLACK);
                    holder.historyBinding.startTimeText.setTextColor(isNightMode ? textColor : Color.parseColor("#4F4F4F"));
                    holder.historyBinding.endDateText.setTextColor(isNightMode ? textColor : Color.parseColor("#000000"));
                    holder.historyBinding.endTimeText.setTextColor(isNightMode ? textColor : Color.parseColor("#4F4F4F"));
                    holder.historyBinding.priceText.setTextColor(isNightMode ? textColor : Color.parseColor("#9F224E"));
                    // Hides the divider under the last item of the list. The VISIBLE branch
                    // matters too, because a recycled holder may still carry GONE from an earlier
                    // position.
                    if (position == items.size() - 1) {
                        holder.historyBinding.divider.setVisibility(View.GONE);
                    } else holder.historyBinding.divider.setVisibility(View.VISIBLE);
                    holder.historyBinding.divider.setBackgroundColor(Color.parseColor(isNightMode ? "#cccccc" : "#E0E0E0"));

                    YourTransactionEntity.Item item = items.get(position);
                    holder.historyBinding.packageNameText.setText(item.packageName);
                    // Price is shown after a dollar sign in the value's string form, with no
                    // rounding or grouping.
                    holder.historyBinding.priceText.setText("$" + item.price);

                    // The 'Z' is a quoted literal, so the parser's time zone is set to UTC to
                    // read these strings as UTC.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // formatter round-trips the date through a yyyy-MM-dd string in the default
                    // time zone, which drops the time of day. simpleDateFormat then prints that
                    // date as unpadded day-month-year.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    DateFormat simpleDateFormat = new SimpleDateFormat("d-M-yyyy");
                    // A single h and a single m give no zero padding, so a time of 09:05 in the
                    // morning prints as 9:5AM. The time is shown in the device's default zone, not
                    // UTC.
                    DateFormat timeFormat = new SimpleDateFormat("h:ma", Locale.ENGLISH);

                    // Only strings containing .000Z take the parsing path. Any other value must be
                    // a plain number for Long.parseLong, or the parse throws and binding stops
                    // here.
                    if (item.startTime.contains(".000Z")) {
                        Date startDate = format.parse(item.startTime);
                        Date formattedStart = formatter.parse(formatter.format(startDate));
                        holder.historyBinding.startDateText.setText(simpleDateFormat.format(formattedStart));
                        holder.historyBinding.startTimeText.setText(timeFormat.format(startDate));
                    } else {
                        String startMonth = new TimeRemain(Long.parseLong(item.startTime)).getFullMonth();
                        String startYear = new TimeRemain(Long.parseLong(item.startTime)).getFullYear();
                        String startDay = new TimeRemain(Long.parseLong(item.startTime)).getFullDay();
                        String startDayNoPad = new TimeRemain(Long.parseLong(item.startTime)).getFullDay();
                        // The day text from TimeRemain is parsed as an int to pick the suffix, so
                        // it must hold digits only.
                        String suffix = ordinalSuffix(Integer.parseInt(startDayNoPad));
                        // The text is built as month, then day with its suffix, then year,
                        // separated by spaces.
                        holder.historyBinding.startDateText.setText(startMonth + " " + startDay + suffix + " " + startYear);
                        holder.historyBinding.startTimeText.setText(new TimeRemain(Long.parseLong(item.startTime)).getHour());
                    }

                    if (item.endTime.contains(".000Z")) {
                        Date endDate = format.parse(item.endTime);
                        Date formattedEnd = formatter.parse(formatter.format(endDate));
                        holder.historyBinding.endDateText.setText(simpleDateFormat.format(formattedEnd));
                        holder.historyBinding.endTimeText.setText(timeFormat.format(endDate));
                    } else {
                        String endMonth = new TimeRemain(Long.parseLong(item.endTime)).getFullMonth();
                        String endYear = new TimeRemain(Long.parseLong(item.endTime)).getFullYear();
                        String endDay = new TimeRemain(Long.parseLong(item.endTime)).getFullDay();
                        String endDayNoPad = new TimeRemain(Long.parseLong(item.endTime)).getFullDay();
                        String suffix = ordinalSuffix(Integer.parseInt(endDayNoPad));
                        holder.historyBinding.endDateText.setText(endMonth + " " + endDay + suffix + " " + endYear);
                        holder.historyBinding.endTimeText.setText(new TimeRemain(Long.parseLong(item.endTime)).getHour());
                    }

                    // Capitalises the first letter and lowercases the rest, so SUCCESS and success
                    // both show as Success.
                    String statusPayment = item.statusPayment.substring(0, 1).toUpperCase() + item.statusPayment.substring(1).toLowerCase();
                    holder.historyBinding.statusText.setText(statusPayment);

                    if (isNightMode) {
                        holder.historyBinding.statusText.setTextColor(textColor);
                    } else {
                        // The test ignores case, so "success" in any case is green. Every
                        // other status is red.
                        holder.historyBinding.statusText.setTextColor(Color.parseColor(item.statusPayment.equalsIgnoreCase("success") ? "#0FB53D" : "#CF4747"));
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception ignored) {}
    }


    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return TransactionViewHolder.create(inflater, parent, viewType);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so RecyclerView never calls getItemViewType or
        // onBindViewHolder, both of which call items.get.
        return (items == null || items.size() == 0)? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        YourTransactionEntity.Item item = items.get(position);
        // Either field being non-null makes a transaction row; only items with both fields null
        // are headers.
        if (item.packageName != null || item.price != null){
            return 2;
        }
        return 1;
    }
}
