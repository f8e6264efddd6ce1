/*
 * Declares the typed references to the search layout's views that ActivitySearchBindingImpl fills
 * in. Each field is final and set once in the constructor, so a binding stays tied to the one
 * layout it was inflated with.
 */
package extra.eng.vnexpress.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Typed view references of the search layout: the toolbar with its input, and the result list
 * with its count header.
 */
public abstract class ActivitySearchBinding extends ViewDataBinding {
  public final TextView backButton;

  public final View clearButton;

  public final TextView emptyView;

  public final RecyclerView recyclerView;

  public final TextView resultsCount;

  public final View resultsDivider;

  public final View resultsHeader;

  public final EditText searchInput;

  public final View toolbar;

  /**
   * Parameters come in alphabetical order of the field names, not layout order;
   * ActivitySearchBindingImpl passes slots 2, 4, 9, 8, 6, 7, 5, 3 and 1 in that order, so adding a
   * view means changing both lists together.
   */
  protected ActivitySearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView backButton, View clearButton, TextView emptyView, RecyclerView recyclerView,
      TextView resultsCount, View resultsDivider, View resultsHeader, EditText searchInput,
      View toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.clearButton = clearButton;
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
    this.resultsCount = resultsCount;
    this.resultsDivider = resultsDivider;
    this.resultsHeader = resultsHeader;
    this.searchInput = searchInput;
    this.toolbar = toolbar;
  }
}
