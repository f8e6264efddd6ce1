/*
 * Holds the views of the bottom tab bar and the presenter they report to. Each of the three tabs
 * (home, bookmarks, settings) has an icon, a label and a LinearLayout, and layoutContent is the
 * one FrameLayout among them. The constructor only stores the views it is given, after passing the
 * root and the count of observed fields up to ViewDataBinding. What a new presenter changes in the
 * views is decided by the concrete subclass that implements setPresenter.
 */
package fo.vnexpress.eng.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import fo.vnexpress.eng.listener.Presenter;

/**
 * Base of the bottom tab bar (home, bookmarks, settings): each tab's icon, label and layout, plus
 * the presenter its clicks go to.
 */
public abstract class ViewTabsFooterBinding extends ViewDataBinding {
  public final ImageView bookmarkIcon;

  public final ImageView homeIcon;

  public final ImageView settingsIcon;

  public final TextView bookmarkLabel;

  public final TextView homeLabel;

  public final TextView settingsLabel;

  public final LinearLayout layoutBookmarks;

  public final FrameLayout layoutContent;

  public final LinearLayout layoutHome;

  public final LinearLayout layoutSettings;

  /**
   * Null until setPresenter is called, and setPresenter accepts null, so code reading this field
   * must allow for it.
   */
  protected Presenter presenter;

  protected ViewTabsFooterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView bookmarkIcon, ImageView homeIcon, ImageView settingsIcon, TextView bookmarkLabel,
      TextView homeLabel, TextView settingsLabel, LinearLayout layoutBookmarks,
      FrameLayout layoutContent, LinearLayout layoutHome, LinearLayout layoutSettings) {
    // The Java rule that super comes first means ViewDataBinding already knows the root and its
    // local field count before any view field is set.
    super(_bindingComponent, _root, _localFieldCount);
    this.bookmarkIcon = bookmarkIcon;
    this.homeIcon = homeIcon;
    this.settingsIcon = settingsIcon;
    this.bookmarkLabel = bookmarkLabel;
    this.homeLabel = homeLabel;
    this.settingsLabel = settingsLabel;
    this.layoutBookmarks = layoutBookmarks;
    this.layoutContent = layoutContent;
    this.layoutHome = layoutHome;
    this.layoutSettings = layoutSettings;
  }

  public abstract void setPresenter(@Nullable Presenter presenter);
}
