/*
 * Shows a video article detail screen by reading a category and a JSON article from the launching
 * intent, building a video pager from them, and wiring a comment toolbar that stays hidden until
 * the user asks to comment. A global-layout listener sets keyboardVisible by comparing the root
 * view height with the visible window frame, and that flag decides whether back closes the screen
 * or only dismisses the toolbar. onLoadingChanged fades a cover view over the content and, on
 * fade-out, tells the current page's fragment whether the comment panel is shown. The base class
 * video player is paused on pause and on comment, and released on destroy.
 */
package detail.eng.vnexpress;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.Category;
import base.eng.vnexpress.task.CommentToolListener;
import base.eng.vnexpress.ui.BaseActivity;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ViewUtils;
import base.eng.vnexpress.view.Progress;

import detail.eng.vnexpress.adapter.VideoPagerAdapter;
import detail.eng.vnexpress.articledetail.ArticleVideoFragment;
import detail.eng.vnexpress.model.ArticleListener;
import detail.eng.vnexpress.swipe.SwipeBackLayout;
import detail.eng.vnexpress.swipe.SwipeHelper;
import detail.eng.vnexpress.view.CommentToolbar;

/**
 * 동영상 기사 상세 화면 - 뷰페이저와 댓글 툴바를 포함한다.
 */
public class ActivityArticleDetailVideo extends BaseActivity implements ArticleListener, CommentToolListener {

    private Article article;
    private Category category;

    private ViewPager viewPager;
    private View coverView;
    /**
     * Page index kept in step by the pager listener; starts at 0 and is used in onLoadingChanged
     * to reach the current page's fragment.
     */
    private int currentPage;
    /**
     * Static, so it holds the toolbar of the most recently created or resumed instance.
     */
    public static CommentToolbar commentToolbar;
    private LinearLayout toolbarLayout;

    private SwipeHelper swipeHelper;
    private SwipeBackLayout swipeBackLayout;

    /**
     * Zero until the first checkNavigationBar call, which only sets it to 1, so the bottom margin
     * is applied from the second call on.
     */
    private int navigationCheckCount = 0;

    private FrameLayout contentFrame;

    /**
     * Written only by the listeners added in watchKeyboardVisibility; read by both back paths and
     * onBackPressed.
     */
    private boolean keyboardVisible = false;

    // 화면 높이와 보이는 영역의 차이로 키보드 표시 여부를 감지한다.
    private void watchKeyboardVisibility(){

        // Each call adds one more listener, and this method runs in onCreate and in every
        // onClickComment; all of them write the same flag.
        ViewTreeObserver mainViewObserver = contentFrame.getViewTreeObserver();
        mainViewObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            final Rect visibleAreaRect = new Rect();
            // 148 dp on Lollipop and later, 100 dp before; on a density 3.0 screen 148 dp becomes
            // 444 px.
            final int KEYBOARD_DETECT_THRESHOLD_IN_DP = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0) + 100;
            boolean lastLayoutVisibilityState;

            @Override
            public void onGlobalLayout() {

                // Recomputed on each layout pass from the current display metrics.
                int thresholdInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, KEYBOARD_DETECT_THRESHOLD_IN_DP, contentFrame.getResources().getDisplayMetrics());

                contentFrame.getWindowVisibleDisplayFrame(visibleAreaRect);

                int screenHeight = contentFrame.getRootView().getHeight();
                int visibleAreaHeight = visibleAreaRect.bottom - visibleAreaRect.top;
                // True means the keyboard is treated as shown: root height 2400 px with a visible
                // frame of 1500 px gives 900 px, which is at least 444 px.
                boolean keyboardStateChanged = (screenHeight - visibleAreaHeight) >= thresholdInPx;

                // lastLayoutVisibilityState starts false, so passes without a keyboard return here
                // until one first appears.
                if(keyboardStateChanged == lastLayoutVisibilityState) return;

                lastLayoutVisibilityState = keyboardStateChanged;

                if (keyboardStateChanged) {

                    keyboardVisible = true;

                } else {

                    keyboardVisible = false;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_article_detail_video);
        // Portrait is forced for this screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setFullScreenView((FrameLayout) findViewById(ViewIds.full_screen_view));

        viewPager = (ViewPager) findViewById(ViewIds.view_pager);
        commentToolbar = (CommentToolbar) findViewById(ViewIds.comment_toolbar);
        coverView = findViewById(ViewIds.cover_view);
        toolbarLayout = (LinearLayout) findViewById(ViewIds.back_button);
        contentFrame = (FrameLayout) findViewById(ViewIds.content_frame);

        // The toolbar starts GONE with a comment box that cannot take touch focus; onClickComment
        // turns both on.
        commentToolbar.setCoverView(coverView);
        commentToolbar.setOnlyComment(true);
        commentToolbar.setToolbarListener(this);
        commentToolbar.getCommentBox().setFocusableInTouchMode(false);
        commentToolbar.setVisibility(View.GONE);

        // onActivityCreate runs before the swipe layout is fetched and attached; its onPostCreate
        // counterpart runs in onPostCreate.
        swipeHelper = new SwipeHelper(this);
        swipeHelper.onActivityCreate();
        swipeHelper.findViewById(ViewIds.view_pager);
        this.swipeBackLayout = swipeHelper.getSwipeBackLayout();
        swipeBackLayout.attachToActivity(this, 1.0f);
        swipeBackLayout.setEdgeTrackingEnabled(1);

        setupBackButton();
        // Must follow the toolbar and swipe setup, because it gives the article to commentToolbar
        // and passes swipeBackLayout into the pager adapter.
        loadArticleFromIntent();

        watchKeyboardVisibility();

        // With the keyboard up, back hides the toolbar, fades the cover out and, on Lollipop and
        // later, clears the bottom margin set by checkNavigationBar; otherwise the activity's own
        // back handling runs.
        commentToolbar.setOnSoftKeyboardVisibilityChangeListener(new CommentToolbar.OnBackPressedListener() {

            @Override
            public void onBackPressed() {

                if (keyboardVisible) {

                    commentToolbar.setVisibility(View.GONE);
                    coverView.animate().alpha(0).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            coverView.setVisibility(View.GONE);
                        }
                    }).start();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) findViewById(ViewIds.content_frame).getLayoutParams();
                        param.bottomMargin = 0;
                    }

                } else {

                    ActivityArticleDetailVideo.this.onBackPressed();
                }
            }
        });
    }

    private void setupBackButton(){
        // Adds 8 dp of left padding to the back button area.
        toolbarLayout.setPadding(AppUtils.dp2px(8), 0, 0, 0);
        toolbarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 화면전개
     * */
    private void loadArticleFromIntent(){
        // With no extras nothing is read and no adapter is set on the pager.
        if (getIntent().getExtras() != null){

            category = getIntent().getExtras().getParcelable("category");
            getIntent().getExtras().getInt("position", 0);
            String jsonArticle = getIntent().getExtras().getString("article", null);

            if (jsonArticle != null){
                // A missing article string leaves article null, yet the pager is still built below
                // with it.
                article = AppUtils.GSON.fromJson(jsonArticle, Article.class);
                commentToolbar.setArticle(article);
            }
            setupViewPager();

        }
    }

    private void setupViewPager(){
        VideoPagerAdapter videoPagerAdapter = new VideoPagerAdapter(this, category, article);
        videoPagerAdapter.setSwipeLayout(swipeBackLayout);
        viewPager.setAdapter(videoPagerAdapter);

        // The progress indicator is closed 500 ms after the adapter is attached.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                Progress.close();
            }
        }, 500);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void checkNavigationBar(int navigationBarHeight) {
        try {
            View parent = findViewById(ViewIds.content_frame);

            // First call: only marks the counter, then applies padding. Later calls on Lollipop
            // and later also set the bottom margin; later calls on older versions return without
            // changes.
            if(navigationCheckCount == 0)navigationCheckCount = 1;
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) parent.getLayoutParams();
                param.bottomMargin = navigationBarHeight;
            } else return;

            // A height of 126 px gives 126 px of bottom padding; zero or negative heights reset it
            // to 0.
            if (navigationBarHeight > 0)
                parent.setPadding(0, 0, 0, navigationBarHeight);
            else
                parent.setPadding(0, 0, 0, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onArticleLoaded(Article loadedArticle) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        //자판이 올라와있지 않은 경우에만 백 버튼을 처리하도록
        if (!keyboardVisible || commentToolbar.isVoicePanelActive()) {
            super.onBackPressed();
            overridePendingTransition(0, AnimRes.article_detail_right_slide_out);
        }
    }

    @Override
    public void onClickComment() {
        // The box is made focusable before the toolbar is shown and focused, then the cover fades
        // in, voice input starts and another keyboard listener is added.
        commentToolbar.getCommentBox().setFocusableInTouchMode(true);
        commentToolbar.setVisibility(View.VISIBLE);
        commentToolbar.requestFocus();

        onLoadingChanged(true);
        commentToolbar.activateVoiceInputDirect();
        watchKeyboardVisibility();

        // A playing video is paused while commenting.
        if (getVideoPlayer() != null && getVideoPlayer().isPlaying()) getVideoPlayer().pause();
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        if (loading) {
            // Only fades in from GONE, so repeated loading calls do not restart the animation.
            if (coverView.getVisibility() == View.GONE) {
                commentToolbar.setLogedin(true);
                coverView.setAlpha(0);
                coverView.setVisibility(View.VISIBLE);
                coverView.animate().alpha(1).withEndAction(null).start();
                coverView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap on the cover ends commenting only when the toolbar is ready and
                        // the voice panel is not open.
                        if (commentToolbar.isReady() && !commentToolbar.isVoicePanelActive()) commentToolbar.stopCommenting();
                    }
                });
            }
        } else {
            // Fade-out is skipped while the voice panel is active.
            if (coverView.getVisibility() == View.VISIBLE && !commentToolbar.isVoicePanelActive()) {
                coverView.animate().alpha(0).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            commentToolbar.setVisibility(View.GONE);
                            coverView.setVisibility(View.GONE);

                            // Checked again after the fade: if the voice panel became active
                            // meanwhile, the cover is shown again.
                            if (commentToolbar.isVoicePanelActive()) {
                                coverView.setAlpha(0);
                                coverView.setVisibility(View.VISIBLE);
                                coverView.animate().alpha(1).withEndAction(null).start();
                            }
                            commentToolbar.hideKeyboard(ActivityArticleDetailVideo.this);
                            commentToolbar.enableCommentBox();

                            // The page at currentPage is cast to ArticleVideoFragment;
                            // onCommentVideo gets true when the comment panel is not shown, false
                            // when it is. Failures are caught and printed.
                            if (viewPager.getAdapter().instantiateItem(viewPager, (int) currentPage) != null) {
                                if (!commentToolbar.isPanelShown()) ((ArticleVideoFragment) viewPager.getAdapter().instantiateItem(viewPager, (int) currentPage)).onCommentVideo(true);
                                else ((ArticleVideoFragment) viewPager.getAdapter().instantiateItem(viewPager, (int) currentPage)).onCommentVideo(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        try {
            if (getVideoPlayer() != null) {
                getVideoPlayer().releasePlayer();
                ViewUtils.cleanView(getVideoPlayer());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The static field is cleared only if it still holds this instance's toolbar, so a
        // reference set by a newer instance survives.
        if (commentToolbar == findViewById(ViewIds.comment_toolbar)) commentToolbar = null;

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points the static toolbar back at this instance each time it resumes.
        commentToolbar = (CommentToolbar) findViewById(ViewIds.comment_toolbar);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only a playing video is paused; the player is released later in onDestroy.
        if (getVideoPlayer() != null) {
            if (getVideoPlayer().isPlaying()) getVideoPlayer().pause();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Completes the swipe-back setup begun in onCreate, after the base class post-create.
        swipeHelper.onPostCreate();
    }
}
