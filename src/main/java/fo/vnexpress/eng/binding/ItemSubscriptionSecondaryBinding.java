/*
 * Declares final references to the twenty views of the subscription card, set once by the
 * constructor from the inflated layout. Field order matches the parameter order, which follows the
 * ids listed on the constructor, so each field can be matched to its id by position.
 */
package fo.vnexpress.eng.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the subscription card: the package with its price, status, start and end dates and
 * renewal line, then the transaction history list or its empty view and the view-more button.
 */
public abstract class ItemSubscriptionSecondaryBinding extends ViewDataBinding {
  /**
   * transactionList is bound to re_your_transaction.
   */
  public final RecyclerView transactionList;

  /**
   * endDateLabel is tv_end_time and endDateText is tv_end_time_1; priceLabel and priceText,
   * startDateLabel and startDateText, and statusLabel and statusText pair the plain id and its _1
   * form the same way.
   */
  public final TextView endDateLabel;

  public final TextView endDateText;

  /**
   * titleText is tv_info and subtitleText is tv_note.
   */
  public final TextView titleText;

  /**
   * packageNameText is bound to tv_month and packageLabel to tv_name, so here the field names do
   * not follow the id names.
   */
  public final TextView packageNameText;

  public final TextView packageLabel;

  public final TextView subtitleText;

  public final TextView priceLabel;

  public final TextView priceText;

  public final TextView startDateLabel;

  public final TextView startDateText;

  public final TextView statusLabel;

  public final TextView statusText;

  /**
   * renewText is tv_subcriction_time, and actionButton below is tv_view_more.
   */
  public final TextView renewText;

  public final TextView historyTitleText;

  public final TextView actionButton;

  public final View subscriptionInfoBackground;

  public final LinearLayout contentLayout;

  public final FrameLayout transactionHistoryContainer;

  public final LinearLayout emptyTransactionsView;

  /**
   * The arguments follow the ids in alphabetical order: re_your_transaction, tv_end_time(_1),
   * tv_info, tv_month, tv_name, tv_note, tv_price(_1), tv_start_time(_1), tv_status(_1),
   * tv_subcriction_time, tv_transaction_history, tv_view_more, view_background, view_content,
   * view_history, view_no_data.
   */
  protected ItemSubscriptionSecondaryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView transactionList, TextView endDateLabel,
      TextView endDateText, TextView titleText, TextView packageNameText, TextView packageLabel,
      TextView subtitleText, TextView priceLabel, TextView priceText, TextView startDateLabel,
      TextView startDateText, TextView statusLabel, TextView statusText, TextView renewText,
      TextView historyTitleText, TextView actionButton, View subscriptionInfoBackground,
      LinearLayout contentLayout, FrameLayout transactionHistoryContainer,
      LinearLayout emptyTransactionsView) {
    // The base class receives the root and field count before any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.transactionList = transactionList;
    this.endDateLabel = endDateLabel;
    this.endDateText = endDateText;
    this.titleText = titleText;
    this.packageNameText = packageNameText;
    this.packageLabel = packageLabel;
    this.subtitleText = subtitleText;
    this.priceLabel = priceLabel;
    this.priceText = priceText;
    this.startDateLabel = startDateLabel;
    this.startDateText = startDateText;
    this.statusLabel = statusLabel;
    this.statusText = statusText;
    this.renewText = renewText;
    this.historyTitleText = historyTitleText;
    this.actionButton = actionButton;
    this.subscriptionInfoBackground = subscriptionInfoBackground;
    this.contentLayout = contentLayout;
    this.transactionHistoryContainer = transactionHistoryContainer;
    this.emptyTransactionsView = emptyTransactionsView;
  }
}
