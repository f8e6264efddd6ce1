/*
 * Runs the main screen: a bottom tab bar switches between three singleton fragments (home,
 * bookmarks, settings) inside one container, and on first launch an onboarding pager covers it
 * until the user skips or finishes it, which is saved as a shared-preferences flag. Each tab
 * handler greys the other tabs, tints its own icon and label, stores the tab index in currentTab
 * and calls showFragment. showFragment hides every added fragment before adding or showing the
 * chosen one. currentTab is the state that back navigation and theme refresh read to restore the
 * selection. Sticky EventBus events, received only between onStart and onStop, carry theme
 * changes, bookmark changes and top-story load completion to the fragments and the loading view.
 * Creation also starts a remote config fetch, and opens an article detail when the launch intent
 * carries an article_id extra.
 */
package fo.vnexpress.eng;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import base.eng.vnexpress.International;
import base.eng.vnexpress.api.ApiAdapter;
import base.eng.vnexpress.config.DynamicConfig;
import base.eng.vnexpress.config.model.AppConfig;
import base.eng.vnexpress.eclick.model.PackageSender;
import base.eng.vnexpress.eventbus.EventBusBookmarksTrackingData;
import base.eng.vnexpress.eventbus.EventBusDataTransfer;
import base.eng.vnexpress.eventbus.EventBusLoginAtBookmark;
import base.eng.vnexpress.eventbus.EventBusLoginAtSetting;
import base.eng.vnexpress.eventbus.EventBusRefreshBookmarksAtHome;
import base.eng.vnexpress.eventbus.EventBusScrollCategory;
import base.eng.vnexpress.eventbus.EventBusScrollToTop;
import base.eng.vnexpress.eventbus.EventBusTopstoryPageloaded;
import base.eng.vnexpress.font.FontUtils;
import base.eng.vnexpress.model.Category;
import base.eng.vnexpress.model.ItemBoarding;
import base.eng.vnexpress.model.YourIPAddressEntity;
import base.eng.vnexpress.model.ui.AutoPlayChecker;
import base.eng.vnexpress.myvne.MyVnExpress;
import base.eng.vnexpress.ui.BaseActivity;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.CodeUtils;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.util.DeviceUtils;
import base.eng.vnexpress.util.SavedUtils;
import base.eng.vnexpress.util.TrackUtils;
import base.eng.vnexpress.video.VideoUtils;
import base.eng.vnexpress.view.Progress;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import detail.eng.vnexpress.ActivityArticleDetail;

import fo.vnexpress.eng.adapter.OnboardingPagerAdapter;
import fo.vnexpress.eng.binding.OnboardingBinding;
import fo.vnexpress.eng.folder.BookmarksFragment;
import fo.vnexpress.eng.folder.HomeFragment;
import fo.vnexpress.eng.folder.SettingsFragment;
import fo.vnexpress.eng.listener.PositionProvider;
import fo.vnexpress.eng.listener.Presenter;
import fo.vnexpress.eng.notify.NotificationHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityMain extends BaseActivity implements AutoPlayChecker, Presenter, PositionProvider {

    /**
     * Onboarding pages. The array length sets the page count in the adapter, the number of
     * indicator dots, and the point where Next finishes onboarding instead of advancing. Page i is
     * paired with the radio dot whose id is i + 1.
     */
    private final ItemBoarding[] boardingItems = {
            new ItemBoarding(R.drawable.img_on_boarding_1, "Bookmarks",
                    "Bookmark & read later at page\nBookmarks on bottom bar"),
            new ItemBoarding(R.drawable.img_on_boarding_2, "Voice comment",
                    "The app allows you to voice opinion\nin a fast and easy way"),
            new ItemBoarding(R.drawable.img_on_boarding_3, "Read more views",
                    "Slide left/right to easily read more"),
    };
    /**
     * Selected tab in showFragment's numbering: 0 home, 2 bookmarks, 3 settings. It starts at
     * Java's default 0, which matches the home fragment that onCreate shows, and nothing in this
     * class sets it to 1.
     */
    private int currentTab;
    /**
     * Assigned in onCreate. onBackPressed and the top-story subscriber read it, so both depend on
     * onCreate having run first.
     */
    private SharedPreferences onBoardingPrefs;
    /**
     * Data-binding handle for activity_main. Every view access in this class goes through it, so
     * it must be set before any tab or theme method runs.
     */
    private OnboardingBinding binding;

    /**
     * The base hook is overridden with an empty body, so this activity makes no navigation-bar
     * change for orientation changes.
     */
    @Override
    protected void checkNavigationBar(int orient) {

    }

    /**
     * Selects the settings tab (index 3). It greys the other tabs, tints the settings icon white
     * at night or the accent colour by day, swaps the fragment, and records both a page view and a
     * footer click.
     */
    @Override
    public void onNext() {
        currentTab = 3;
        deselectTab(CodeUtils.SelectTabs.HOME);
        deselectTab(CodeUtils.SelectTabs.VIDEO);
        deselectTab(CodeUtils.SelectTabs.BOOKMARKS);
        binding.tabBar.settingsIcon.setColorFilter(ConfigUtils.isNightMode(this) ? Color.WHITE : Color.parseColor("#9F224E"), PorterDuff.Mode.SRC_IN);
        setTabTextColor(binding.tabBar.settingsLabel);
        // setTabTextColor installs a color state list, and marking the label selected makes that
        // list resolve to its selected colour.
        binding.tabBar.settingsLabel.setSelected(true);
        // Forces a redraw so the new colour filter is visible right away.
        binding.tabBar.settingsIcon.postInvalidate();
        showFragment(3);
        International.trackingPageViewGTM(this, "Thiết lập");
        International.trackingClickTabFooterGTM(get(), "Thiết lập");

    }

    /**
     * Whatever category type is requested, this returns to the home tab. Any exception is printed
     * and swallowed.
     */
    @Override
    protected void focusToCategory(int type) {
        try {
            onSkip();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the home tab (index 0). Back navigation and refreshTabs also use it to restore home,
     * and it records only a footer-click event.
     */
    @Override
    public void onSkip() {
        currentTab = 0;
        deselectTab(CodeUtils.SelectTabs.VIDEO);
        deselectTab(CodeUtils.SelectTabs.BOOKMARKS);
        deselectTab(CodeUtils.SelectTabs.SETTINGS);
        binding.tabBar.homeIcon.setColorFilter(ConfigUtils.isNightMode(this) ? Color.WHITE : Color.parseColor("#9F224E"), PorterDuff.Mode.SRC_IN);
        setTabTextColor(binding.tabBar.homeLabel);
        binding.tabBar.homeLabel.setSelected(true);
        binding.tabBar.homeIcon.postInvalidate();
        showFragment(0);
        International.trackingClickTabFooterGTM(get(), "Home");
    }

    @Override
    public boolean isScrollingRecyclerView() {
        return false;
    }

    /**
     * Selects the bookmarks tab (index 2), following the same steps as the other tab handlers.
     */
    @Override
    public void onDone() {
        currentTab = 2;
        deselectTab(CodeUtils.SelectTabs.HOME);
        deselectTab(CodeUtils.SelectTabs.VIDEO);
        deselectTab(CodeUtils.SelectTabs.SETTINGS);
        binding.tabBar.bookmarkIcon.setColorFilter(ConfigUtils.isNightMode(this) ? Color.WHITE : Color.parseColor("#9F224E"), PorterDuff.Mode.SRC_IN);
        setTabTextColor(binding.tabBar.bookmarkLabel);
        binding.tabBar.bookmarkLabel.setSelected(true);
        binding.tabBar.bookmarkIcon.postInvalidate();
        showFragment(2);
        International.trackingClickTabFooterGTM(this, "Bookmarks");

    }

    /**
     * The page the home's category pager shows, so that a video category starts playing only there.
     */
    @Override
    public int getCurrentPosition() {
        return HomeFragment.getInstance().getCurrentPage();
    }

    /**
     * A playing video is paused first, so it does not keep playing behind a hidden fragment.
     * Fragments are hidden here and never removed, so each keeps its state between tab switches.
     * Any pos other than 0, 2 or 3 hides everything and shows nothing.
     */
    public void showFragment(int pos) {
        if (getVideoPlayer() != null && getVideoPlayer().isPlaying()) {
            getVideoPlayer().pause();
        }
        // Each added fragment is hidden in its own transaction before the target is shown, so at
        // most one of the three is left showing.
        if (HomeFragment.getInstance().isAdded()) {
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.hide(HomeFragment.getInstance());
            trans.commit();
        }

        if (BookmarksFragment.getInstance().isAdded()) {
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.hide(BookmarksFragment.getInstance());
            trans.commit();
        }

        if (SettingsFragment.getInstance().isAdded()) {
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.hide(SettingsFragment.getInstance());
            trans.commit();
        }
        // First use of a tab adds its fragment to frame_main, and later uses only show it. For pos
        // 2 with bookmarks already added, the steps are: hide all three, post the tracking event,
        // refresh adapters if needed, then show.
        switch (pos) {
            case 0: {
                if (!HomeFragment.getInstance().isAdded()) {
                    FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                    trans.add(R.id.frame_main, HomeFragment.getInstance());
                    trans.commit();
                } else {
                    FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                    trans.show(HomeFragment.getInstance());
                    trans.commit();
                }
            }
            break;
            case 2: {
                if (!BookmarksFragment.getInstance().isAdded()) {
                    FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                    trans.add(R.id.frame_main, BookmarksFragment.getInstance());
                    trans.commit();
                } else {
                    // Posted sticky, so a subscriber that registers later still receives this
                    // tracking event.
                    EventBus.getDefault().postSticky(new EventBusBookmarksTrackingData<>("FragmentBookMarks.class", true));
                    // commit only schedules the earlier hide, so isVisible still reflects the
                    // state before this call. Adapters are therefore refreshed only when arriving
                    // from another tab, not when bookmarks is tapped again.
                    if (!BookmarksFragment.getInstance().isVisible()) {
                        BookmarksFragment.getInstance().refreshAdapters();
                    }
                    FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                    trans.show(BookmarksFragment.getInstance());
                    trans.commit();
                }
            }
            break;
            case 3: {
                if (!SettingsFragment.getInstance().isAdded()) {
                    FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                    trans.add(R.id.frame_main, SettingsFragment.getInstance());
                    trans.commit();
                } else {
                    FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                    trans.show(SettingsFragment.getInstance());
                    trans.commit();
                }
            }
            break;
        }
    }

    /**
     * Dispatches by request code. A successful login starts the bookmark sync. Google sign-in
     * results go to MyVnExpress. For code 999, any result other than RESULT_OK closes the
     * activity. Every code, including those handled here, is still passed to the callback manager
     * afterwards.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CodeUtils.LOGIN:
                if (resultCode == RESULT_OK) {
                    onLoggedIn();
                }
                break;
            case CodeUtils.GOOGLE:
                MyVnExpress.onGoogleResult(this, requestCode, data);
                break;
            case 999:
                if (resultCode != RESULT_OK) {
                    finish();
                }
                break;
            default:
                break;
        }
        // The callback manager can be null, so it is forwarded only when present.
        if (MyVnExpress.getCallbackManager() != null) {
            MyVnExpress.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Checks run in order, and the first match wins. Full-screen video is exited first. Next,
     * while onboarding is unfinished, the pager steps back a page, for example from page 2 to page
     * 1. Next, any tab other than home returns to home. Only on home does back close the activity.
     */
    @Override
    public void onBackPressed() {
        try {
            if (getVideoPlayer() != null && getVideoPlayer().cancelFullScreen()) {
                return;
            }
            // Once the on_boarding_show flag is true, this branch is skipped even though the pager
            // still exists.
            if (binding.pager != null && binding.pager.getCurrentItem() - 1 >= 0 && !onBoardingPrefs.getBoolean("on_boarding_show", false)) {
                binding.pager.setCurrentItem(binding.pager.getCurrentItem() - 1, true);
                return;
            }
            if (currentTab != 0) {
                onSkip();
            } else {
                // Each fragment the manager holds is removed in its own transaction just before
                // the activity finishes.
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment != null) {
                        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                        trans.remove(fragment);
                        trans.commit();
                    }
                }
                this.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The success flag is ignored, and home is asked to update the item with this id whether or
     * not the change succeeded.
     */
    @Override
    public void onBookmarkChanged(boolean success, int id) {
        try {
            if (HomeFragment.getInstance() != null) {
                HomeFragment.getInstance().applyChildPosition(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView, so the layout inflates with it.
        setTheme(R.style.AppThemeStatusBarPrimary);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        // Asynchronous lookup. The callback saves the result only when the entity is non-null.
        ApiAdapter.getIPAddress(this, (entity, error) -> saveIpAddress(entity, error));
        // init firebase remote config
        fetchRemoteConfig(this);
        // set event handle
        binding.setPresenter(this);
        // Default show home.
        showFragment(0);
        // "app_on_boarding" is the same file that finishOnBoarding writes to. A true flag means
        // onboarding was completed earlier, so the loading view stays up until the top-story event
        // arrives.
        onBoardingPrefs = getSharedPreferences("app_on_boarding", 0);
        if (onBoardingPrefs.getBoolean("on_boarding_show", false)) {
            binding.tutorialView.setVisibility(View.GONE);
            binding.loadingView.setVisibility(View.VISIBLE);
        } else {
            // First run: tracks the onboarding view, hides loading and shows the tutorial over the
            // content.
            TrackUtils.trackGeneral(this, "On boarding", PackageSender.getDefault());
            binding.loadingView.setVisibility(View.GONE);
            binding.tutorialView.setVisibility(View.VISIBLE);
            binding.skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishOnBoarding();
                }
            });
            // With three pages, Next on index 1 moves to index 2. On index 2, 3 < 3 is false, so
            // onboarding finishes.
            binding.next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (binding.pager.getCurrentItem() + 1 < boardingItems.length) {
                        binding.pager.setCurrentItem(binding.pager.getCurrentItem() + 1, true);
                    } else {
                        finishOnBoarding();
                    }
                }
            });
            binding.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int position) {
                    ItemBoarding item = boardingItems[position];
                    binding.title.setText(item.title);
                    binding.description.setText(item.description);
                    // Relies on the dot ids being i + 1, as assigned in the loop below. If the two
                    // disagree, findViewById returns null and setChecked throws.
                    RadioButton radioButton = binding.radioGroup.findViewById(position + 1);
                    radioButton.setChecked(true);
                    // The last page shows "Try it now" and other pages show "Next". Swiping back
                    // from the last page restores "Next".
                    if (position == boardingItems.length - 1) {
                        binding.next.setText("Try it now");
                    } else {
                        binding.next.setText("Next");
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            // The listener does not run for the starting page, which is why page 0's text is set
            // by hand after the loop.
            binding.pager.setAdapter(new OnboardingPagerAdapter(this, boardingItems));
            // Adds one 10dp-square dot per page, with 6dp margins on each side and ids starting at
            // 1. The first dot starts checked.
            for (int i = 0; i < boardingItems.length; i++) {
                final int position = i;
                RadioButton dot = (RadioButton) LayoutInflater.from(this).inflate(R.layout.cell_radio, null);
                RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(AppUtils.dp2px(10), AppUtils
                        .dp2px(10));
                param.leftMargin = param.rightMargin = AppUtils.dp2px(6);
                dot.setLayoutParams(param);
                dot.setId(i + 1);
                dot.setBackgroundResource(R.drawable.bg_read_more_dot);
                binding.radioGroup.addView(dot);
                if (i == 0) {
                    dot.setChecked(true);
                }
                // Moves the pager to this dot's page only if the dot is checked when the click is
                // handled.
                dot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dot.isChecked()) {
                            binding.pager.setCurrentItem(position, true);
                        }
                    }
                });
            }
            ItemBoarding item = boardingItems[0];
            binding.title.setText(item.title);
            binding.description.setText(item.description);
            // Applies the app fonts to the onboarding views created above.
            FontUtils.validateFonts(findViewById(android.R.id.content));
        }

        setFullScreenView(binding.container);
        // request notification
        NotificationHelper.registerDevice(this, false);
        // A launch from a notification carries article_id as a string extra. It must be a decimal
        // integer, because Integer.parseInt converts it before the detail screen opens.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            String articleId = data.getString("article_id", null);
            if (articleId != null) {
                Intent intent = new Intent(this, ActivityArticleDetail.class);
                intent.putExtra("article_id", Integer.parseInt(articleId));
                intent.putExtra("category", Category.newCate(""));
                intent.putExtra("push", true);
                intent.putExtra("source", "from_notification");
                // Request code 9485 has no case in onActivityResult, so its result only reaches
                // the callback manager.
                startActivityForResult(intent, 9485);
            }
        }
        // Runs last, after the binding exists, and marks home as the selected tab to match the
        // showFragment(0) call above.
        applyTheme();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Re-registers for notifications with true, where onCreate passes false. It then shows a
     * progress dialog while saved items sync online.
     */
    @Override
    public void onLoggedIn() {
        try {
            NotificationHelper.registerDevice(this, true);
            Progress.open(this);
            SavedUtils.syncOnline(this, new Runnable() {
                @Override
                public void run() {
                    // Runs after the sync: closes the progress dialog, tells bookmarks and
                    // settings about the login, then refreshes home once per saved id.
                    Progress.close();
                    postLoginEvents();
                    if (SavedUtils.getIds(ActivityMain.this) != null) {
                        // The saved ids are strings, and each is parsed to an int before home
                        // applies it.
                        for (int i = 0; i < SavedUtils.getIds(ActivityMain.this).size(); i++) {
                            if (HomeFragment.getInstance() != null) {
                                HomeFragment.getInstance().applyChildPosition(Integer.parseInt(SavedUtils.getIds
                                        (ActivityMain.this).get(i)));
                            }
                        }

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the same login-state events as onLoggedIn, then rebuilds home's folders. On failure,
     * any exception message is shown as a toast.
     */
    @Override
    public void onLoggedOut() {
        try {
            postLoginEvents();
            if (HomeFragment.getInstance() != null)
                HomeFragment.getInstance().refreshChildFolders();
        } catch (Exception e) {
            e.printStackTrace();
            if (e.getMessage() != null) {
                AppUtils.showToast(this, e.getMessage());
            }
        }

    }

    /**
     * These are plain, not sticky, posts, so only subscribers registered at that moment receive
     * them.
     */
    private void postLoginEvents() {
        EventBus.getDefault().post(new EventBusLoginAtBookmark<>("FragmentBookMarks.class", true));
        EventBus.getDefault().post(new EventBusLoginAtSetting<>("FragmentSettings.class", true));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The thumbnail is shown along with the pause, so the player shows an image rather than a
        // frozen frame when the screen returns.
        if (getVideoPlayer() != null && getVideoPlayer().isPlaying()) {
            getVideoPlayer().pause();
            getVideoPlayer().showThumbnail();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Delays device-id tracking by 500 ms, posting it on the container so it runs on the
            // UI thread.
            binding.container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    International.trackingDeviceIdGTM(get(), DeviceUtils.getDeviceId(get()));
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the main thread for events targeted at this activity that carry a Boolean. It swaps
     * the loading view for the content only once onboarding is finished; on first run,
     * finishOnBoarding reveals the content instead.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRetrieveData(EventBusTopstoryPageloaded stickyEvent) {
        if (stickyEvent.isTarget("ActivityMain.class") && stickyEvent.data instanceof Boolean) {
            if (onBoardingPrefs.getBoolean("on_boarding_show", false)) {
                binding.loadingView.setVisibility(View.GONE);
                binding.contentLayout.setVisibility(View.VISIBLE);
            }
        }
        // Every received event is cleared, even one aimed at another target, so it is not
        // delivered again on the next onStart.
        EventBus.getDefault().removeStickyEvent(stickyEvent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard stops a second registration. Because events are sticky, one posted while this
        // activity was stopped is delivered here on the next onStart.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * data is the article id and data1 says whether to drop it from bookmarks. For example, (42,
     * true) updates item 42 on home and removes article 42 from bookmarks, while (42, false) only
     * updates home.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void refreshBookmark(EventBusRefreshBookmarksAtHome stickyEvent) {
        if (stickyEvent.isTarget("ActivityMain.class") && stickyEvent.data instanceof Integer && stickyEvent.data1 instanceof Boolean) {
            if (HomeFragment.getInstance() != null) {
                HomeFragment.getInstance().applyChildPosition((Integer) stickyEvent.data);
            }
            if (BookmarksFragment.getInstance() != null && (boolean) stickyEvent.data1) {
                BookmarksFragment.getInstance().removeArticle((Integer) stickyEvent.data);
            }
        }
        EventBus.getDefault().removeStickyEvent(stickyEvent);
    }

    /**
     * For a Boolean event aimed here, it recolours the tab bar and re-selects the current tab. It
     * then forwards the same value as sticky events to the home, folder and video targets, and
     * sends a non-sticky login event to bookmarks.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void refreshScreen(EventBusDataTransfer stickyEvent) {
        if (stickyEvent.isTarget("ActivityMain.class") && stickyEvent.data instanceof Boolean) {
            refreshTabs();
            EventBus.getDefault().postSticky(new EventBusDataTransfer<>("FragmentHome.class", stickyEvent.data));
            EventBus.getDefault().postSticky(new EventBusDataTransfer<>("FragmentFolder.class", stickyEvent.data));
            EventBus.getDefault().post(new EventBusLoginAtBookmark<>("FragmentBookMarks.class", true));
            EventBus.getDefault().postSticky(new EventBusDataTransfer<>("FragmentVideo.class", stickyEvent.data));
        }
        EventBus.getDefault().removeStickyEvent(stickyEvent);
    }

    @Override
    protected void scrollToCategory() {
        // Reads the stored category JSON, asks home to scroll to it, then clears the stored value
        // so the request is acted on only once.
        Category category = AppUtils.GSON.fromJson(VideoUtils.getCategory(this), Category.class);
        EventBus.getDefault().postSticky(new EventBusScrollCategory<>("FragmentHome.class", category));
        VideoUtils.saveCategory(this, null);
    }

    @Override
    protected void scrollToHome() {
        // Posts a sticky scroll to the "home" category and a scroll-to-top event, and resets the
        // home flag in VideoUtils to false in between.
        EventBus.getDefault().postSticky(new EventBusScrollCategory<>("FragmentHome.class", "home"));
        VideoUtils.openHome(this, false);
        EventBus.getDefault().postSticky(new EventBusScrollToTop<>(true));
    }

    /**
     * Reveals the content directly, without waiting for the top-story event. It saves the
     * onboarding flag, which onBackPressed and onRetrieveData then read from the same preferences
     * file. It also enables the first-times and notification settings and applies a fade
     * transition.
     */
    private void finishOnBoarding() {
        binding.tutorialView.setVisibility(View.GONE);
        binding.contentLayout.setVisibility(View.VISIBLE);
        getSharedPreferences("app_on_boarding", 0).edit().putBoolean("on_boarding_show", true).apply();
        VideoUtils.saveFirstTimes(this, true);
        ConfigUtils.setNotification(this, true);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Styles the tab bar for the current mode, with home selected and the other tabs greyed. It
     * assumes home is the active tab, as it is at the end of onCreate.
     */
    private void applyTheme() {
        boolean isNightMode = ConfigUtils.isNightMode(this);
        binding.tabBar.homeIcon.setImageResource(isNightMode ? R.drawable.icon_tab_home_night : R.drawable.icon_tab_home);
        binding.line.setBackgroundColor(Color.parseColor(ConfigUtils.isNightMode(this) ? "#262626" : "#DBDBDB"));
        binding.tabBar.homeLabel.setSelected(true);
        setTabTextColor(binding.tabBar.homeLabel);
        deselectTab(CodeUtils.SelectTabs.VIDEO);
        deselectTab(CodeUtils.SelectTabs.BOOKMARKS);
        deselectTab(CodeUtils.SelectTabs.SETTINGS);
        FontUtils.validateFonts(binding.tabBar.homeLabel);
        FontUtils.validateFonts(binding.tabBar.bookmarkLabel);
        FontUtils.validateFonts(binding.tabBar.settingsLabel);
        binding.tabBar.homeIcon.setColorFilter(ConfigUtils.isNightMode(this) ? Color.WHITE : Color.parseColor("#9F224E"), PorterDuff.Mode.SRC_IN);
        binding.tabBar.layoutHome.setBackgroundColor(isNightMode ? Color.parseColor("#1A1A1A") : Color.parseColor("#FAFAFA"));
        binding.tabBar.layoutBookmarks.setBackgroundColor(isNightMode ? Color.parseColor("#1A1A1A") : Color.parseColor("#FAFAFA"));
        binding.tabBar.layoutSettings.setBackgroundColor(isNightMode ? Color.parseColor("#1A1A1A") : Color.parseColor("#FAFAFA"));
    }

    /**
     * error is ignored, and only a non-null result is saved.
     */
    private void saveIpAddress(YourIPAddressEntity entity, String error) throws Exception {
        if (entity != null) {
            MyVnExpress.saveYourIpAddress(this, entity);
        }
    }

    /**
     * Release builds take the fetch interval from the app config and fall back to 10800 seconds
     * when the config is missing or its expire is zero. Debug builds fetch with interval 0 and use
     * a 20-second minimum. Defaults from default_config stay in effect whenever a fetch fails.
     */
    private void fetchRemoteConfig(final BaseActivity activity) {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

        long fetchInterval = 0L;
        FirebaseRemoteConfigSettings.Builder settingBuilder;

        if (AppUtils.isDebugMode()) {
            settingBuilder = new FirebaseRemoteConfigSettings.Builder();
            settingBuilder.setMinimumFetchIntervalInSeconds(20);
        } else {
            AppConfig configEntity = DynamicConfig.getAppConfig(activity);
            // With expire 3600 the fetch interval is 3600; with expire 0 or no config it is 10800;
            // with expire 86400 the cap below brings it down to 10800.
            fetchInterval = configEntity != null && configEntity.expire != 0 ? configEntity.expire : 10800L;
            settingBuilder = new FirebaseRemoteConfigSettings.Builder();
        }

        FirebaseRemoteConfigSettings settings = settingBuilder.build();
        // fetch interval is capped at 10800 seconds
        fetchInterval = fetchInterval <= 10800L ? fetchInterval : 10800L;

        remoteConfig.setConfigSettings(settings);
        // Defaults are set before fetching, so values read before activation come from the XML.
        remoteConfig.setDefaults(R.xml.default_config);

        // The listener is tied to the activity's lifecycle. Failures and exceptions inside it are
        // silently dropped, so the previous or default values stay in use.
        remoteConfig.fetch(fetchInterval).addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                try {
                    if (task.isSuccessful()) {
                        // After config data is successfully fetched, it must be activated before newly fetched
                        // values are returned.
                        remoteConfig.activateFetched();
                        // Activation comes first, so applyConfig reads the freshly fetched values.
                        DynamicConfig.applyConfig(activity, remoteConfig);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Recolours the divider and tab backgrounds for the current mode, then re-runs the handler for
     * currentTab. That handler recolours every tab and shows the fragment again, including its
     * tracking calls. A currentTab value outside 0, 2 and 3 gets no re-selection.
     */
    private void refreshTabs() {
        binding.line.setBackgroundColor(Color.parseColor(ConfigUtils.isNightMode(this) ? "#262626" : "#DBDBDB"));
        boolean isNightMode = ConfigUtils.isNightMode(this);
        binding.tabBar.layoutHome.setBackgroundColor(isNightMode ? Color.parseColor("#1A1A1A") : Color.parseColor("#FAFAFA"));
        binding.tabBar.layoutBookmarks.setBackgroundColor(isNightMode ? Color.parseColor("#1A1A1A") : Color.parseColor("#FAFAFA"));
        binding.tabBar.layoutSettings.setBackgroundColor(isNightMode ? Color.parseColor("#1A1A1A") : Color.parseColor("#FAFAFA"));
        switch (currentTab) {
            case 0:
                onSkip();
                break;
            case 2:
                onDone();
                break;
            case 3:
                onNext();
                break;

            default:
                break;
        }
    }

    private void setTabTextColor(TextView textView) {
        // The colour shown depends on the label's selected state, which the caller sets before or
        // after this call.
        textView.setTextColor(getResources().getColorStateList(ConfigUtils.isNightMode(this) ? R.color.fg_tab_folder_text_night : R.color.fg_tab_folder_text));
    }

    /**
     * Greys a tab's icon, darker at night, clears its label's selected state, and resets its icon
     * drawable for the current mode.
     */
    private void deselectTab(CodeUtils.SelectTabs tabs) {
        ImageView image = null;
        int resImage = -1;
        boolean isNightMode = ConfigUtils.isNightMode(ActivityMain.this);
        switch (tabs) {
            case HOME:
                binding.tabBar.homeIcon.setColorFilter(ConfigUtils.isNightMode(ActivityMain.this) ? Color.parseColor("#595959") : Color.parseColor("#999999"), PorterDuff.Mode.SRC_IN);
                binding.tabBar.homeLabel.setSelected(false);
                setTabTextColor(binding.tabBar.homeLabel);
                image = binding.tabBar.homeIcon;
                resImage = isNightMode ? R.drawable.icon_tab_home_night : R.drawable.icon_tab_home;
                break;
            case BOOKMARKS:
                binding.tabBar.bookmarkIcon.setColorFilter(ConfigUtils.isNightMode(ActivityMain.this) ? Color.parseColor("#595959") : Color.parseColor("#999999"), PorterDuff.Mode.SRC_IN);
                binding.tabBar.bookmarkLabel.setSelected(false);
                setTabTextColor(binding.tabBar.bookmarkLabel);
                image = binding.tabBar.bookmarkIcon;
                resImage = isNightMode ? R.drawable.icon_tab_bookmark_night : R.drawable.icon_tab_bookmark;
                break;
            case SETTINGS:
                binding.tabBar.settingsIcon.setColorFilter(ConfigUtils.isNightMode(ActivityMain.this) ? Color.parseColor("#595959") : Color.parseColor("#999999"), PorterDuff.Mode.SRC_IN);
                binding.tabBar.settingsLabel.setSelected(false);
                setTabTextColor(binding.tabBar.settingsLabel);
                image = binding.tabBar.settingsIcon;
                resImage = isNightMode ? R.drawable.icon_tab_account_night : R.drawable.icon_tab_account;
                break;
        }
        // image stays null for any tab value without a case above, and then nothing further is
        // changed.
        if (image != null) {
            image.setImageResource(resImage);
        }
    }

}
