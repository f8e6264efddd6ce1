/*
 * Bookmarks screen with two tabs, saved and recently viewed articles, shown only to logged-in
 * users; everyone else gets a login child fragment in a separate container. setupTabs picks one of
 * these two layouts and runs again when a login event arrives. While started, the fragment is
 * registered on the default EventBus and handles events targeted at "FragmentBookMarks.class":
 * login success, removal of a bookmark by article id, and a request to log a page view for the
 * current tab. Each handler removes its event from the sticky store whether or not it was the
 * target.
 */
package fo.vnexpress.eng.folder;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import base.eng.vnexpress.International;
import base.eng.vnexpress.eventbus.EventBusBookmarksTrackingData;
import base.eng.vnexpress.eventbus.EventBusLoginAtBookmark;
import base.eng.vnexpress.eventbus.EventBusRemoveBookmark;
import base.eng.vnexpress.font.FontUtils;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.myvne.MyVnExpress;
import base.eng.vnexpress.myvne.fragment.FragmentLogin;
import base.eng.vnexpress.ui.BaseFragment;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.util.SavedUtils;

import com.google.android.material.tabs.TabLayout;

import fo.vnexpress.eng.R;
import fo.vnexpress.eng.adapter.ViewTabsAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookmarksFragment extends BaseFragment {
	private ViewPager viewPager;
	private TabLayout tabLayout;

	private FrameLayout loginContainer;

	private ViewTabsAdapter bookmarkAdapter;

	/**
	 * Created on the first getInstance call and returned on every later call.
	 */
	private static BookmarksFragment instance;

	/**
	 * Order sets tab indices: index 0 is the saved-articles tab, matching the page-view labels
	 * used for position 0.
	 */
	private String tabTitles[] = new String[]{"Bookmarks", "Recently viewed"};

	public static BookmarksFragment getInstance() {
		if (instance == null)
			instance = new BookmarksFragment();
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bookmark, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.pager);
		tabLayout = (TabLayout) view.findViewById(R.id.tabs);
		loginContainer = (FrameLayout) view.findViewById(R.id.login);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Page 0 logs the saved label and any other page the viewed label.
				International.trackingPageViewGTM(getContext(), position == 0 ? "Tin đã lưu" : "Tin đã xem");
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
		});
		setupTabs();
		FontUtils.validateFonts(view);
		return view;
	}

	@Override
	protected void dispatchFragmentActivated() {
	}

	@Override
	protected void dispatchFragmentDeActivated() {
	}

	private void setupTabs() {

		// Indicator, text and background colors follow night mode each time the tabs are set up.
		tabLayout.setSelectedTabIndicatorColor(Color.parseColor(ConfigUtils.isNightMode(getContext()) ? "#E5E5E5" : "#9F224E"));

		if (MyVnExpress.isLoggedIn(getContext())) {
			loginContainer.setVisibility(View.GONE);

			bookmarkAdapter = new ViewTabsAdapter(getContext(), tabTitles);
			viewPager.setAdapter(bookmarkAdapter);
			// Must run before the loop, since it creates the tabs that getTabAt returns.
			tabLayout.setupWithViewPager(viewPager);
			for (int i = 0; i < bookmarkAdapter.getCount(); i++) {
				View view = getActivity().getLayoutInflater().inflate(R.layout.tab_bookmark, null);
				TextView textView = (TextView) view.findViewById(R.id.text);
				FontUtils.validateFonts(textView);
				textView.setText(tabTitles[i]);

				textView.setTextColor(getActivity().getResources().getColorStateList(ConfigUtils.isNightMode(getContext()) ? R.color.fg_tab_bookmark_text_night : R.color.fg_tab_bookmark_text));
				tabLayout.setBackgroundColor(ConfigUtils.isNightMode(getContext()) ? International.INT_LIGHT_GRAY_COLOR : Color.WHITE);

				final TabLayout.Tab tabAt = tabLayout.getTabAt(i);
				if (tabAt != null) {
					// The custom view replaces the default tab view; a null tab is skipped.
					tabAt.setCustomView(view);
				}
			}
		} else {
			loginContainer.setVisibility(View.VISIBLE);
			loginContainer.setBackgroundColor(ConfigUtils.isNightMode(getContext()) ? International.DEFAULT_NIGHT_MODE_COLOR : Color.WHITE);

			final FragmentTransaction childFragmentManager = getChildFragmentManager().beginTransaction();
			// replace rather than add, so repeated setup calls leave one login fragment in the
			// container.
			childFragmentManager.replace(loginContainer.getId(), FragmentLogin.newInstance(false, true, "Login to save news for later"));
			childFragmentManager.commit();
		}
	}

	public void refreshAdapters() {
		if (bookmarkAdapter != null) {
			if (bookmarkAdapter.getFirstTabView() != null) {
				// Each tab's view is reloaded only if it has been created.
				bookmarkAdapter.getFirstTabView().loadArticles();
			}
			if (bookmarkAdapter.getSecondTabView() != null) {
				bookmarkAdapter.getSecondTabView().loadArticles();
			}
		}
	}

	/**
	 * The argument is compared with articleId. Storage is rewritten by reading all saved articles,
	 * clearing them and saving back every one whose id differs. Example: saved ids 10, 11, 12 and
	 * argument 11 leave 10 and 12. Nothing happens unless the logged-in tabs have been built.
	 */
	public void removeArticle(int _position) {
		try {
			if (bookmarkAdapter != null) {
				List<Article> lstSaved = SavedUtils.getListArticles(getContext());
				SavedUtils.removeListArticles(getContext());
				if (lstSaved != null) {
					for (int i = 0; i < lstSaved.size(); ++i) {
						if (lstSaved.get(i).articleId != _position) {
							SavedUtils.saveListArticles(getContext(), lstSaved.get(i));
						}
					}
				}
				bookmarkAdapter.getFirstTabView().removeArticle(_position);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void loginSuccess(EventBusLoginAtBookmark eb) {
		if (eb.isTarget("FragmentBookMarks.class")) {
			if (eb.data instanceof Boolean) {
				// Rebuilding swaps the login container for the tabs once the user is logged in.
				setupTabs();
			}
		}
		EventBus.getDefault().removeStickyEvent(eb);
	}

	/**
	 * Sticky, so a removal posted while the fragment was stopped is delivered when onStart
	 * registers it again.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void removeBookmark(EventBusRemoveBookmark eb) {
		if (eb.isTarget("FragmentBookMarks.class")) {
			if (eb.data instanceof Integer) {
				removeArticle((Integer) eb.data);
			}
		}
		EventBus.getDefault().removeStickyEvent(eb);
	}

	@Override
	public void onStart() {
		super.onStart();
		// EventBus throws if the same subscriber is registered twice, hence the check.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onStop() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onStop();
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onBookmarksTrackingData(EventBusBookmarksTrackingData eb) {
		if (eb.isTarget("FragmentBookMarks.class")) {
			if (eb.data instanceof Boolean) {
				// Logs only when the tab layout is active and the pager exists, labeling by the
				// current page.
				if (MyVnExpress.isLoggedIn(getContext()) && viewPager != null) {
					International.trackingPageViewGTM(getContext(), viewPager.getCurrentItem() == 0 ? "Tin đã lưu" : "Tin đã xem");
				}
			}
		}
		EventBus.getDefault().removeStickyEvent(eb);
	}
}
