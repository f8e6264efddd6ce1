/*
 * Shows an account screen as a RecyclerView of cells. A cell whose id is 0 becomes a header
 * inflated from item_my_account; any other cell becomes a subscription card inflated from
 * item_subcription. The card fills in the package name, price, start and end dates, an active or
 * expire status, an optional renewal line and the transaction history, which has its own
 * TransactionAdapter. An action button, shown only when cancelable, calls listener.reload().
 * setTransactions and setCancelable only change fields, so their values show on the card's next
 * bind.
 */
package fo.vnexpress.eng.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import base.eng.vnexpress.International;
import base.eng.vnexpress.model.YourPackageEntity;
import base.eng.vnexpress.model.YourTransactionEntity;
import base.eng.vnexpress.model.ui.CellTag;
import base.eng.vnexpress.model.ui.TimeRemain;
import base.eng.vnexpress.util.ConfigUtils;

import fo.vnexpress.eng.R;
import fo.vnexpress.eng.binding.ItemSubscriptionSecondaryBinding;
import fo.vnexpress.eng.binding.LinearBindingBase;
import fo.vnexpress.eng.listener.Refreshable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.SubscriptionViewHolder> {
    private Context context;
    private List<CellTag> cells;
    private YourPackageEntity.Message subscription;
    private List<YourTransactionEntity.Item> transactions;
    private boolean cancelable;
    /**
     * Told to reload when the card's action button is tapped.
     */
    private Refreshable listener;

    public SubscriptionAdapter(Context context, List<CellTag> cells, YourPackageEntity.Message subscription,
                               List<YourTransactionEntity.Item> transactions, boolean cancelable, Refreshable listener) {
        this.context = context;
        this.cells = cells;
        this.subscription = subscription;
        this.transactions = transactions;
        this.cancelable = cancelable;
        this.listener = listener;
    }

    private void onActionClicked(View view) {
        // With no listener a tap does nothing.
        if (listener != null) listener.reload();
    }

    @Override
    public void onBindViewHolder(SubscriptionViewHolder holder, int position) {
        try {
            boolean nightMode = ConfigUtils.isNightMode(context);
            // In night mode every text on the card uses this one light grey.
            int colorNM = Color.parseColor("#f2f2f2");

            // The header branch only recolours tv_info, and it finds it by id because the header's
            // holder has no binding.
            switch (getItemViewType(position)) {
                case 0: {
                    ((TextView) holder.itemView.findViewById(R.id.tv_info)).setTextColor(
                        ConfigUtils.isNightMode(context)
                            ? International.TITLE_SCREEN_COLOR
                            : International.DARK_COLOR
                    );
                    break;
                }

                case 1: {
                    // Without a subscription the card is left as inflated; the return also skips
                    // the remaining cases.
                    if (subscription == null) return;


                    holder.binding.titleText.setTextColor(nightMode ? colorNM : Color.BLACK);
                    holder.binding.subtitleText.setTextColor(nightMode ? colorNM : Color.BLACK);
                    holder.binding.historyTitleText.setTextColor(nightMode ? colorNM : Color.BLACK);
                    if (nightMode) {
                        holder.binding.subscriptionInfoBackground.setBackgroundColor(Color.parseColor("#4d4d4d"));
                    } else {
                        holder.binding.subscriptionInfoBackground.setBackgroundResource(R.drawable.im_subcription_info);
                    }
                    holder.binding.packageLabel.setTextColor(nightMode ? colorNM : Color.BLACK);
                    holder.binding.priceLabel.setTextColor(nightMode ? colorNM : Color.BLACK);
                    holder.binding.priceText.setTextColor(nightMode ? colorNM : Color.parseColor("#9F224E"));
                    holder.binding.statusLabel.setTextColor(nightMode ? colorNM : Color.BLACK);
                    holder.binding.startDateLabel.setTextColor(nightMode ? colorNM : Color.BLACK);
                    holder.binding.startDateText.setTextColor(nightMode ? colorNM : Color.BLACK);
                    holder.binding.endDateLabel.setTextColor(nightMode ? colorNM : Color.BLACK);
                    holder.binding.endDateText.setTextColor(nightMode ? colorNM : Color.BLACK);
                    holder.binding.renewText.setTextColor(nightMode ? colorNM : Color.BLACK);

                    holder.binding.transactionHistoryContainer.setBackgroundResource(nightMode ?
                        R.drawable.background_transaction_history_nm : R.drawable.background_transaction_history);

                    // Replaces each standalone "1" in the package name, so "1 year" is shown as "one year".
                    holder.binding.packageNameText.setText(subscription.packageName.replaceAll("(?<!\\d)1(?!\\d)", "one"));

                    // The value is joined to "$" as it stands, with no number formatting.
                    holder.binding.priceText.setText("$" + subscription.priceCurrent);
                    // Each timestamp goes through String.valueOf and then Long.parseLong. A value
                    // that is not a whole number throws NumberFormatException, the catch below
                    // prints it, and every field after that point is left unset.
                    holder.binding.startDateText.setText(new TimeRemain(Long.parseLong(String.valueOf(subscription.startTime))).getDate());
                    holder.binding.endDateText.setText(new TimeRemain(Long.parseLong(String.valueOf(subscription.endTime))).getDate());

                    // The end time is rendered by countdount and then parsed back with this
                    // pattern in the default time zone. If that text does not match the pattern,
                    // parse throws and the rest of the card is skipped. An end time earlier than
                    // now gives "expire"; otherwise the second test always holds and gives
                    // "active".
                    SimpleDateFormat formatterNetDay = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date currentTime = new Date();
                    Date dateEnd = formatterNetDay.parse(new TimeRemain(Long.parseLong(String.valueOf(subscription.endTime))).countdount());
                    if (dateEnd.getTime() < currentTime.getTime()) {
                        holder.binding.statusText.setText("expire");
                    } else if (dateEnd.getTime() >= currentTime.getTime()) {
                        holder.binding.statusText.setText("active");
                    }

                    // The renewal line shows only when autoRenew is exactly 1. Any commas are
                    // removed from the date string, and a full stop is added at the end.
                    if (subscription.autoRenew == 1) {
                        holder.binding.renewText.setVisibility(View.VISIBLE);
                        holder.binding.renewText.setText("Subscription renews on " + new TimeRemain(Long.parseLong(String.valueOf(subscription.endTime))).getStringDate().replace(",", "") + ".");
                    } else {
                        holder.binding.renewText.setVisibility(View.GONE);
                    }

                    // A null or empty list shows the empty view in place of the list.
                    if (transactions == null || transactions.size() == 0) {
                        holder.binding.emptyTransactionsView.setVisibility(View.VISIBLE);
                        holder.binding.transactionList.setVisibility(View.GONE);
                    } else {
                        holder.binding.emptyTransactionsView.setVisibility(View.GONE);
                        holder.binding.transactionList.setVisibility(View.VISIBLE);

                        // Every bind builds a fresh TransactionAdapter over the current
                        // transactions field.
                        TransactionAdapter adapter = new TransactionAdapter(context, transactions);
                        holder.binding.transactionList.setAdapter(adapter);
                    }

                    if (cancelable) {
                        holder.binding.actionButton.setVisibility(View.VISIBLE);
                        // The method reference sends the tap to onActionClicked, which ignores the
                        // view.
                        holder.binding.actionButton.setOnClickListener(this::onActionClicked);
                    } else {
                        holder.binding.actionButton.setVisibility(View.GONE);
                    }

                    break;
                }

                default: {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public SubscriptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return SubscriptionViewHolder.create(LayoutInflater.from(context), parent, viewType);
    }

    @Override
    public int getItemCount() {
        // cells must not be null, because its size is read with no check.
        return cells.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only an id of exactly 0 makes the header type; every other id, negative ones included,
        // gives the card type.
        if (cells.get(position).id == 0) return 0;
        return 1;
    }

    public void setTransactions(List<YourTransactionEntity.Item> transactions) {
        // The list is not refreshed here, so the new transactions appear only when the card is
        // bound again.
        this.transactions = transactions;
    }

    public void setCancelable(boolean cancelable) {
        // Like setTransactions, this takes effect only on the card's next bind.
        this.cancelable = cancelable;
    }

    /**
     * binding stays null for holders built from a LinearBindingBase; the header's title is found
     * in its view.
     */
    public static class SubscriptionViewHolder extends RecyclerView.ViewHolder {
        private ItemSubscriptionSecondaryBinding binding;

        public SubscriptionViewHolder(LinearBindingBase linearBinding) {
            super(linearBinding.getRoot());
        }

        public SubscriptionViewHolder(ItemSubscriptionSecondaryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * viewType 0 inflates item_my_account and any other value inflates item_subcription. Each
         * result is cast to the binding type its constructor takes, and the cast throws
         * ClassCastException if the inflated binding is of another type.
         */
        public static SubscriptionViewHolder create(LayoutInflater inflater, ViewGroup parent, int viewType) {
            if (viewType == 0) {
                ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.item_my_account, parent, false);
                return new SubscriptionViewHolder((LinearBindingBase) binding);
            } else {
                ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.item_subcription, parent, false);
                return new SubscriptionViewHolder((ItemSubscriptionSecondaryBinding) binding);
            }
        }
    }
}
