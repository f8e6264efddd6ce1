/*
 * Runs the home screen: a toolbar with logo, search and menu icons sits above a horizontal
 * category tab strip that is bound to a ViewPager of category pages. onCreateView finds the views,
 * builds the category list with a top-stories entry at index 0, wires the pager and tab adapters,
 * then calls applyLogoTheme, which picks toolbar colours and a seasonal logo from DynamicConfig
 * and night mode. EventBus events, received only between onStart and onStop, trigger theme
 * refreshes and navigation through scrollToCategory, which posts runnables that scroll the tabs
 * and switch pages. The fields userScrolling, childSelected, pendingIndex and selectedCategory
 * carry state between pager callbacks, tab clicks and those runnables.
 */
package fo.vnexpress.eng.folder;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import base.eng.vnexpress.International;
import base.eng.vnexpress.anim.AnimationManager;
import base.eng.vnexpress.config.DynamicConfig;
import base.eng.vnexpress.eventbus.EventBusDataTransfer;
import base.eng.vnexpress.eventbus.EventBusRefreshTopStories;
import base.eng.vnexpress.eventbus.EventBusScrollCategory;
import base.eng.vnexpress.model.Category;
import base.eng.vnexpress.model.Logo;
import base.eng.vnexpress.ui.BaseActivity;
import base.eng.vnexpress.ui.BaseFragment;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.video.VideoPlayer;
import base.eng.vnexpress.video.VideoUtils;

import extra.eng.vnexpress.ActivitySearch;

import fo.vnexpress.eng.ActivityGridFolder;
import fo.vnexpress.eng.R;
import fo.vnexpress.eng.adapter.CategoryPagerAdapter;
import fo.vnexpress.eng.adapter.CategoryTabAdapter;
import fo.vnexpress.eng.home.view.HorizontalTabView;
import fo.vnexpress.eng.home.view.TabViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * Cached instance returned by getInstance; onDestroy clears it so the next call builds a new
     * fragment.
     */
    private static HomeFragment instance;

    /**
     * Lazily creates the fragment on the first call, or on the first call after onDestroy nulled
     * the cache, and returns the same object until then.
     */
    public static HomeFragment getInstance() {
        if (null == instance) {
            instance = new HomeFragment();
        }
        return instance;
    }

    private View rootView;
    private HorizontalTabView tabs;
    private ViewPager pager;
    private CategoryTabAdapter tabController;
    private CategoryPagerAdapter pagerAdapter;

    /**
     * Default categories with the top-stories category inserted at index 0; both tab positions and
     * pager positions index this same list.
     */
    private ArrayList<Category> categories;

    /**
     * Written by scrollToCategory and read by its posted runnables when they run, so they use the
     * latest match even if a later call overwrote it.
     */
    private int pendingIndex;

    /**
     * Position of the selected page, kept in step by onPageSelected and set to 0 at creation
     * because the listener is attached after the first setCurrentItem.
     */
    private int currentPage;
    /**
     * Category received through EventBus; the delayed runnable in scrollToCategory uses it to
     * highlight a tab and pass it to FolderFragment.setCategory2.
     */
    private Category selectedCategory;




    private ImageView topMenuIcon;

    private ImageView logoView;

    private ImageView noelLogo;

    private ImageView searchIcon;

    private ImageView tetHolidayLogo;

    private View tabsContainer;

    private View topLine;

    private ConstraintLayout noelLayout;

    /**
     * Set once onPageScrolled reports a positive offset and cleared by tab clicks and
     * scrollToCategory, so onPageSelected sends tracking only for swipes.
     */
    private boolean userScrolling;
    /**
     * True after scrollToCategory lands on a child of a tab; while set, a tab click reloads the
     * second-level category in the current FolderFragment instead of only switching pages.
     * onPageSelected resets it.
     */
    private boolean childSelected;

    /**
     * Read again near the end of applyLogoTheme to choose the top line style.
     */
    private Logo logo;

    private Toolbar toolbar;

    /**
     * Type 1 always gets the default branded toolbar. Any other type first sets dark-on-light
     * icons and then checks whether the current time falls inside the logo's start and end window:
     * type 2 inside the window shows the Noel artwork, type 3 shows the Tet logo, and anything
     * else falls back to showDefaultLogo. The second half styles the pager, divider lines and menu
     * icon for every type.
     */
    private void applyLogoTheme() {
        logo = DynamicConfig.getLogo(getContext());

        if (logo.type == 1) {
            toolbar.setBackgroundColor(ConfigUtils.isNightMode(getActivity()) ? International.BG_TOP_OF_SCREEN : International.DEFAULT_COLOR);
            showDefaultLogo();
        } else {
            SimpleDateFormat cf = null;
            try {
                // The current time is formatted and then parsed back with the same pattern, so it
                // keeps only minute precision; 18:30:45 on the end day equals an end time of 18:30
                // and still counts as inside the window.
                cf = new SimpleDateFormat("HH:mm d/M/yyyy", Locale.getDefault());
                String date = cf.format(new Date());
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm d/M/yyyy");

                // These icons stay only on the seasonal branches; each fallback branch calls
                // showDefaultLogo, which replaces them with the white versions.
                searchIcon.setImageResource(R.drawable.ic_search_1);
                logoView.setImageResource(
                    ConfigUtils.isNightMode(getActivity()) ? R.drawable.ic_vne_logo_white
                        : R.drawable.ic_app_logo);
                // In night mode the toolbar stays dark and noelLayout is always hidden, so Noel is
                // shown through the noelLogo image instead.
                if (ConfigUtils.isNightMode(getActivity())) {
                    toolbar.setBackgroundColor(International.BG_TOP_OF_SCREEN);
                    noelLayout.setVisibility(View.GONE);
                    // Without both a start and an end time, no window check is done and the
                    // default logo is shown.
                    if (logo.startTime != null && logo.endTime != null) {
                        long currentTimestamp = sdf.parse(date).getTime();
                        long startTimestamp = sdf.parse(logo.startTime).getTime();
                        long endTimestamp = sdf.parse(logo.endTime).getTime();
                        // Both window bounds are inclusive.
                        if (logo.type == 2 && currentTimestamp >= startTimestamp && currentTimestamp <= endTimestamp) {
                            tetHolidayLogo.setVisibility(View.GONE);
                            noelLogo.setVisibility(View.VISIBLE);
                        } else if (logo.type == 3 && currentTimestamp >= startTimestamp && currentTimestamp <= endTimestamp) {
                            tetHolidayLogo.setVisibility(View.VISIBLE);
                            noelLogo.setVisibility(View.GONE);
                            tetHolidayLogo.setImageResource(R.drawable.ic_tet_holiday_nm);
                        } else {
                            showDefaultLogo();
                        }
                    } else {
                        showDefaultLogo();
                    }
                } else {
                    // In day mode both seasonal logos get a white toolbar, and Noel uses the full
                    // noelLayout rather than the noelLogo image.
                    if (logo.startTime != null && logo.endTime != null) {
                        long currentTimestamp = sdf.parse(date).getTime();
                        long startTimestamp = sdf.parse(logo.startTime).getTime();
                        long endTimestamp = sdf.parse(logo.endTime).getTime();
                        if (logo.type == 2 && currentTimestamp >= startTimestamp && currentTimestamp <= endTimestamp) {
                            noelLogo.setVisibility(View.GONE);
                            tetHolidayLogo.setVisibility(View.GONE);
                            noelLayout.setVisibility(View.VISIBLE);
                            toolbar.setBackgroundColor(Color.WHITE);
                        } else if (logo.type == 3 && currentTimestamp >= startTimestamp && currentTimestamp <= endTimestamp) {
                            noelLogo.setVisibility(View.GONE);
                            tetHolidayLogo.setVisibility(View.VISIBLE);
                            noelLayout.setVisibility(View.GONE);
                            tetHolidayLogo.setImageResource(R.drawable.ic_tet_holiday);
                            toolbar.setBackgroundColor(Color.WHITE);
                        } else {
                            toolbar.setBackgroundColor(International.DEFAULT_COLOR);
                            showDefaultLogo();
                        }
                    } else {
                        toolbar.setBackgroundColor(International.DEFAULT_COLOR);
                        showDefaultLogo();
                    }
                }
            } catch (ParseException e) {
                // A malformed startTime or endTime lands here and gives the default colour and
                // logo, in night mode as well.
                toolbar.setBackgroundColor(International.DEFAULT_COLOR);
                showDefaultLogo();
                e.printStackTrace();
            }



        }

        // Applied for every logo type, after whichever branch ran above.
        pager.setBackgroundColor(ConfigUtils.isNightMode(getActivity()) ? International.DEFAULT_NIGHT_MODE_COLOR : Color.WHITE);
        rootView.findViewById(R.id.line).setBackgroundColor(
                ConfigUtils.isNightMode(getActivity()) ? International.INT_LIGHT_GRAY_COLOR : Color.parseColor("#EDEDED"));



        // The top line is hidden only for type 1 in day mode; every other case shows it in a
        // mode-specific colour.
        if(logo.type == 1){
            if(!ConfigUtils.isNightMode(getContext())){
                topLine.setVisibility(View.GONE);
            }else {
                topLine.setVisibility(View.VISIBLE);
                topLine.setBackgroundColor(International.INT_LIGHT_GRAY_COLOR);
            }
        }else {
            topLine.setVisibility(View.VISIBLE);
            topLine.setBackgroundColor(Color.parseColor(ConfigUtils.isNightMode(getActivity()) ? "#262626" : "#e5e5e5"));

        }
        if (topMenuIcon != null) {
            topMenuIcon.setBackgroundColor(ConfigUtils.isNightMode(getActivity()) ? International.DEFAULT_NIGHT_MODE_COLOR : Color.WHITE);
        }

        if (tabsContainer != null) {
            tabsContainer.setBackgroundColor(ConfigUtils.isNightMode(getActivity()) ? International.DEFAULT_NIGHT_MODE_COLOR : Color.WHITE);
        }

        topMenuIcon.setColorFilter(Color.parseColor(ConfigUtils.isNightMode(getContext()) ? "#595959" : "#666666"), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Shows the white logo and search icon and hides all three seasonal views; the toolbar colour
     * is left to the caller.
     */
    private void showDefaultLogo() {
        logoView.setImageResource(R.drawable.ic_vne_logo_white);
        searchIcon.setImageResource(R.drawable.ic_search_white);
        noelLogo.setVisibility(View.GONE);
        tetHolidayLogo.setVisibility(View.GONE);
        noelLayout.setVisibility(View.GONE);
    }

    @Override
    protected void dispatchFragmentActivated() {

    }

    @Override
    protected void dispatchFragmentDeActivated() {

    }

    /**
     * Forwards the position to the visible page, using notifyArticleChanged for top stories and
     * updateArticleItem for a folder page; before onCreateView has created the adapter it does
     * nothing.
     */
    public void applyChildPosition(int currentPosition) {
        if (pagerAdapter != null) {
            if (pagerAdapter.getCurrentFragment() instanceof TopStoriesFragment) {
                TopStoriesFragment f = (TopStoriesFragment) pagerAdapter.getCurrentFragment();
                if (null != f) {
                    f.notifyArticleChanged(currentPosition);
                }
            }
            if (pagerAdapter.getCurrentFragment() instanceof FolderFragment) {
                FolderFragment f = (FolderFragment) pagerAdapter.getCurrentFragment();
                if (null != f) {
                    f.updateArticleItem(currentPosition);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up before the listeners are attached, and applyLogoTheme runs last
        // because it needs toolbar, pager, topLine and the icons.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        topMenuIcon = rootView.findViewById(R.id.topMenu);

        logoView = rootView.findViewById(R.id.logo);

        noelLogo = rootView.findViewById(R.id.iv_logo_noel);

        tetHolidayLogo = rootView.findViewById(R.id.iv_tet_holiday);

        noelLayout = rootView.findViewById(R.id.view_logo_noel);

        tabsContainer = rootView.findViewById(R.id.view_tabs);

        topLine = rootView.findViewById(R.id.top_line);

        toolbar = rootView.findViewById(R.id.toolbar);





        searchIcon = rootView.findViewById(R.id.search);


        // Tapping the logo returns to the first category (top stories) and posts a sticky refresh
        // event aimed at the top-stories page.
        rootView.findViewById(R.id.logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                International.trackingHeaderGTM(getContext(),"Logo");
                if (null != categories && categories.size() > 0) {
                    scrollToCategory(categories.get(0));
                }
                EventBus.getDefault().postSticky(new EventBusRefreshTopStories("FragmentTopStory.class", "refresh"));

            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                International.trackingHeaderGTM(getContext(),"Search");
                AnimationManager.startBounceAnimation(v);
                Intent i = new Intent(getActivity(), ActivitySearch.class);
                startActivityForResult(i, 4485);
            }
        });


        ((FrameLayout) rootView.findViewById(R.id.contentView)).addView(inflater.inflate(R.layout.view_fragment_home, null), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // These lookups come after the second layout is added to contentView, so views from either
        // layout can be found.
        tabs = rootView.findViewById(R.id.homeTabs);
        pager = rootView.findViewById(R.id.homePager);

        // The returned list is changed in place by inserting the top-stories entry at index 0
        // below.
        categories = Category.getDefaults(getActivity());

        // add top story manually
        categories.add(0, Category.newCate(1003888, "Top Stories"));

        // setup paging
        pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager(), categories);
        // Tab clicks clear userScrolling so the resulting onPageSelected sends no tracking, store
        // the category as JSON through VideoUtils, and send tracking with page "Home" for id
        // 1003888, the top-stories entry, or "Category" for any other.
        tabController = new CategoryTabAdapter(getActivity(), pager, new CategoryTabAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(Category cate) {
                userScrolling = false;
                VideoUtils.saveCategorySelected(getContext(), AppUtils.GSON.toJson(cate));

                // if selecting second menu then we only need reload second menu
                if (childSelected) {
                    FolderFragment f = (FolderFragment) ((CategoryPagerAdapter) pager.getAdapter()).getCurrentFragment();
                    if (null != f) {
                        f.setCategory2(cate);
                    }
                }

                International.trackingHeaderGTM(getContext(),cate.cateName);

                String page = cate.categoryId == 1003888 ? "Home" : "Category";
                International.trackingOpenFolderGTM(getContext(),page,cate,null);
            }
        });

        pager.setAdapter(pagerAdapter);

        // Keeps two pages on each side of the current one alive.
        pager.setOffscreenPageLimit(2);

        // now setup tabs
        tabController.setCategories(categories);
        tabs.setAdapter(tabController);
        tabs.setViewPager(pager);
        // Opens on top stories without animation; the page listener is attached afterwards, so
        // this first selection neither pauses video nor sends tracking.
        pager.setCurrentItem(0, false);
        currentPage = 0;
        pager.addOnPageChangeListener(this);
        topMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.showAsPopUp(getActivity(), ActivityGridFolder.class);
                International.trackingHeaderGTM(getContext(),"Chuyên mục");
                International.trackingPageViewGTM(getContext(),"Chuyên mục");
            }
        });

        applyLogoTheme();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the cache so getInstance returns a new fragment afterwards.
        instance = null;
    }

    // fragment pager section
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Both branches set the flag for any positive offset, so the condition amounts to
        // positionOffset > 0; it stays set until a tab click or scrollToCategory clears it.
        if (position == currentPage && positionOffset > 0) {
            userScrolling = true;
        } else if (positionOffset > 0) {
            userScrolling = true;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // A page change pauses any playing video, moves the tab strip, marks the new tab's title
        // and rebinds every tab, resets childSelected, and sends tracking only when the change
        // came from a swipe.
        currentPage = position;
        // pause video
        VideoPlayer player = ((BaseActivity) getActivity()).getVideoPlayer();
        // The host activity must be a BaseActivity, or the cast above throws.
        if (null != player && player.isPlaying()) {
            player.pause();
        }
        tabs.setCurrentItem(position, true);
        // The holder is null when the tab is not laid out yet; the notifyDataSetChanged that
        // follows rebinds every tab either way.
        TabViewHolder holder = (TabViewHolder) tabs.findViewHolderForAdapterPosition(position);
        if (null != holder) {
            holder.getTabView().updateTitle(true, false);
        }
        tabs.getAdapter().notifyDataSetChanged();

        // reset child sub
        childSelected = false;

        if (userScrolling) {
            International.trackingHeaderGTM(getContext(),categories.get(position).cateName);
            String page = categories.get(position).categoryId == 1003888 ? "Home" : "Category";
            International.trackingOpenFolderGTM(getContext(),page,categories.get(position),null);
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids a second registration, which EventBus rejects with an exception;
        // registering here also delivers any pending sticky EventBusScrollCategory.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // While stopped, plain events are missed, but sticky ones are delivered on the next
        // onStart.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * Calls refreshAdapter on the visible page if it is a top-stories or folder page, and does
     * nothing before the adapter exists.
     */
    public void refreshChildFolders() {
        if (pagerAdapter != null) {
            if (pagerAdapter.getCurrentFragment() instanceof TopStoriesFragment) {
                TopStoriesFragment f = (TopStoriesFragment) pagerAdapter.getCurrentFragment();
                if (null != f) {
                    f.refreshAdapter();
                }
            }
            if (pagerAdapter.getCurrentFragment() instanceof FolderFragment) {
                FolderFragment f = (FolderFragment) pagerAdapter.getCurrentFragment();
                if (null != f) {
                    f.refreshAdapter();
                }
            }
        }
    }

    /**
     * Looks for the first tab whose id equals the target, equals the target's top-level id, or is
     * its parent. For example, a child category whose parent tab is at index 3 sets pendingIndex
     * to 3; the posted runnable switches the pager, and if that tab has children, a second
     * runnable 200 ms later highlights the child.
     */
    public void scrollToCategory(final Category cate) {
        try {

            if (categories == null || pager == null || cate == null) {
                return;
            }
            for (int i = 0; i < categories.size(); i++) {
                final Category current = categories.get(i);
                int topLevelCate = Category.getTopLevelId(getActivity(), cate.categoryId);
                boolean isParent = current.isParentOf(cate.categoryId);
                // When the target is the tab itself, the inner scroll to a child view below is
                // skipped.
                boolean isExactTab = current.categoryId == cate.categoryId;
                if (current.categoryId == cate.categoryId || current.categoryId == topLevelCate || isParent) {
                    pendingIndex = i;
                    // The runnable runs after the current layout pass and clears userScrolling, so
                    // the onPageSelected it causes sends no tracking.
                    tabs.post(new Runnable() {
                        @Override
                        public void run() {
                            userScrolling = false;
                            tabs.scrollToPosition(pendingIndex);
                            tabs.smoothScrollToPosition(pendingIndex);
                            pager.setCurrentItem(pendingIndex);
                            if (current.categoryId == 1003894) {
                                tabs.smoothScrollBy(-AppUtils.dp2px(200), 0);
                            }
                        }
                    });

                    // the matched tab has children, so its child tabs are updated as well
                    if (null != current.children && current.children.length != 0) {
                        // The 200 ms delay lets the strip reach the parent tab before it scrolls
                        // back toward the child.
                        tabs.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((LinearLayoutManager) tabs.getLayoutManager()).scrollToPositionWithOffset(pendingIndex, 0);
                                tabs.smoothScrollBy(-AppUtils.dp2px(50), 0);
                                final TabViewHolder holder = (TabViewHolder) tabs.findViewHolderForAdapterPosition(pendingIndex);
                                if (null != holder) {
                                    holder.getTabView().updateTitle(true, true);
                                    // When this tab is the target's direct parent, the child is
                                    // highlighted and passed on as selectedCategory rather than
                                    // the target, and childSelected is set so that later tab
                                    // clicks go to setCategory2.
                                    if (current.categoryId == cate.parentId) {
                                        holder.getTabView().highlightSelected(pager, selectedCategory, false);
                                        FolderFragment f = (FolderFragment) ((CategoryPagerAdapter) pager.getAdapter()).getCurrentFragment();
                                        if (null != f) {
                                            f.setCategory2(selectedCategory);
                                        }
                                        childSelected = true;
                                    } else {
                                        holder.getTabView().highlightSelected(pager, selectedCategory, true);
                                        childSelected = false;
                                    }
                                    // scroll
                                    final View child = holder.itemView.findViewById(cate.categoryId);

                                    // Child views inside a tab use category ids as view ids; 100
                                    // ms later the strip scrolls so that the child sits 50dp in
                                    // from the edge.
                                    if (null != child && !isExactTab) {
                                        child.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                tabs.smoothScrollBy(holder.getTabView().getChildOffset(child) - AppUtils.dp2px(50), 0);
                                            }
                                        }, 100);
                                    }
                                }
                                // Refreshes the pager after the tab state above has changed.
                                pager.getAdapter().notifyDataSetChanged();
                            }
                        }, 200); // delay to wait, scroll to parent first then scroll back to child
                    }
                    break;
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Handles events aimed at this screen: Boolean data means the theme changed, so the theme is
     * reapplied, every tab is rebound and the data is passed on as a sticky event to top stories;
     * Category data sets selectedCategory and scrolls to that category.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshScreen(EventBusDataTransfer transfer) {
        if (transfer.isTarget("FragmentHome.class")) {
            // theme changed
            if(transfer.data instanceof Boolean) {
                applyLogoTheme();
                for (int i = 0; i < tabController.getItemCount(); i++) {
                    tabController.notifyItemChanged(i);
                }
                EventBus.getDefault().postSticky(new EventBusDataTransfer<>("FragmentTopStory.class", transfer.data));
            }

            if(transfer.data instanceof Category){
                Category category = (Category)transfer.data;
                if(category!= null){
                    selectedCategory = category;
                }else {
                    selectedCategory = categories.get(0);
                    category = categories.get(0);
                }
                scrollToCategory(category);
            }
        }

        // Runs for every event, targeted or not, and removes it from the sticky cache so that
        // subscribers registered later do not receive it.
        EventBus.getDefault().removeStickyEvent(transfer);
    }

    /**
     * Being sticky, an event posted while this fragment was stopped or not yet created arrives
     * when onStart registers it, after onCreateView has built the categories.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void scrollCategory(EventBusScrollCategory category) {
        if (category.isTarget("FragmentHome.class")) {
            if (category.data instanceof Category) {
                Category category1 = (Category) category.data;
                if(category1!= null){
                    selectedCategory = category1;
                    scrollToCategory(category1);
                }
            }
        }
        // top stories
        if (category.isTarget("FragmentHome.class") && category.data instanceof String) {
            // String data stands for top stories, which always sits at index 0.
            selectedCategory = categories.get(0);
            scrollToCategory(categories.get(0));
        }
        // Removal keeps the next onStart from replaying the same scroll.
        EventBus.getDefault().removeStickyEvent(category);
    }

}
