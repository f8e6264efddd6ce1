/*
 * Full-width overlay that slides over a container while a bookmark save or unsave request runs,
 * then reports the result and slides away. Each operation uses a fresh instance from get: the view
 * is added with a spinner, animated in from one side, and the server callback either shows a
 * bouncing bookmark icon with a message, updates SavedUtils, runs the caller's runnable and exits
 * to the opposite side after a second, or slides back to its entry side and shows a toast. On exit
 * after success it posts EventBus events so other screens update. The view removes itself from its
 * parent when it leaves.
 */
package base.eng.vnexpress.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import base.eng.vnexpress.International;
import base.eng.vnexpress.R;
import base.eng.vnexpress.anim.AnimationManager;
import base.eng.vnexpress.api.ApiAdapter;
import base.eng.vnexpress.eclick.EClick;
import base.eng.vnexpress.eventbus.EventBusPlayVideo;
import base.eng.vnexpress.eventbus.EventBusRemoveBookmark;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.task.Callback;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.SavedUtils;
import base.eng.vnexpress.util.TextUtils;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.SpriteFactory;
import com.github.ybq.android.spinkit.Style;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Stacked layers in one FrameLayout: a transparent backdrop, a centered result icon, a message
 * pushed below the icon, and a centered spinner.
 */
public class BookmarkSlider extends FrameLayout {

    ImageView imageView;
    SpinKitView spinKitView;
    TextView contentView;

    private BookmarkSlider(Context context) {
        super(context);

        // A minimum width of the full screen keeps the overlay as wide as the distance it is
        // translated in and out.
        setMinimumWidth((int) AppUtils.getScreenWidth());
        setPadding(0, 0, 0, AppUtils.dp2px(1));
        setClickable(true); // mark as handle click state

        // add transparent layer with content
        View view = new View(context);
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.slider_transparent)); // full transparent
        addView(view, new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT)
        );

        // The icon is a 42dp square with 10dp padding on every side, so the bookmark image itself
        // draws in a 22dp area.
        int verticalPadding = AppUtils.dp2px(10);
        int size = AppUtils.dp2px(42);
        imageView = new ImageView(context);
        imageView.setPadding(verticalPadding, verticalPadding, verticalPadding, verticalPadding);
        LayoutParams imgLayoutParams = new LayoutParams(
                size,
                size);
        imgLayoutParams.gravity = Gravity.CENTER;
        addView(imageView, imgLayoutParams);

        contentView = new TextView(context);
        contentView.setTextColor(Color.BLACK);
        TextUtils.setTextSize(contentView, R.dimen.text_size_7pt);
        contentView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Both icon and text are centered, so a 76dp top padding moves the message below the 42dp
        // icon instead of over it.
        contentView.setPadding(0, AppUtils.dp2px(76), 0, 0);
        LayoutParams txtLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        txtLayoutParams.gravity = Gravity.CENTER;
        addView(contentView, txtLayoutParams);

        spinKitView = new SpinKitView(context);
        spinKitView.setIndeterminate(true);
        spinKitView.setIndeterminateDrawable(SpriteFactory.create(Style.THREE_BOUNCE));
        spinKitView.setColor(International.DEFAULT_COLOR);
        LayoutParams spinLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        spinLayoutParams.gravity = Gravity.CENTER;
        addView(spinKitView, spinLayoutParams);

        // The icon stays hidden until a result arrives, and the spinner until a request starts.
        imageView.setVisibility(GONE);
        spinKitView.setVisibility(GONE);
    }

    /**
     * The constructor is private, so every call builds a new overlay; each instance is meant for
     * one save or unsave run, after which it removes itself.
     */
    public static BookmarkSlider get(Context context) {
        return new BookmarkSlider(context);
    }

    /**
     * Does nothing when the view is already detached, so the success and failure end actions can
     * both call it safely.
     */
    private void removeFromParent() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /**
     * Unsave flow: enters from the right and, on success, exits to the left. The local saved id is
     * removed only after the server confirms, unlike saveArticle, which writes its local record
     * before the request.
     */
    public void deleteSavedArticle(FrameLayout container, final Article article, final Runnable runnable) {
        try {
            final int size = (int) AppUtils.getScreenWidth();
            spinKitView.setVisibility(VISIBLE);
            // Translating by the screen width, e.g. 1080px, puts the overlay fully off-screen to
            // the right before it is added, so animating to 0 slides it in.
            setTranslationX(size); // from right -> end
            container.addView(this, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT) // full layout
            );
            animate().translationX(0).start();

            ApiAdapter.removeSavedArticle(this, article.articleId, new Callback<Boolean>() {
                @Override
                public void onResponse(Boolean aBoolean, String message) throws Exception {
                    // A null result counts as failure, the same as false.
                    if (aBoolean != null && aBoolean) {
                        SavedUtils.removeId(getContext(), article.articleId);
                        // The caller's runnable runs after the local id is removed, so it sees the
                        // updated saved state.
                        if (runnable != null) {
                            runnable.run();
                        }

                        // add background animate image
                        imageView.setBackgroundResource(R.drawable.bg_circle_gray);
                        contentView.setText("Unsaved successful!");
                        spinKitView.setVisibility(GONE);

                        // animation image
                        imageView.setImageResource(R.drawable.ic_bookmark);
                        imageView.setVisibility(VISIBLE);
                        AnimationManager.startBounceAnimation(imageView);

                        // The one-second delay keeps the bounce and the message on screen before
                        // the exit animation starts.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Exiting to -size leaves to the left, the opposite side from
                                // entry. The end action posts the events and detaches only once
                                // the view is off-screen.
                                animate().translationX(-size).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {

                                        // notify the video screen for an article with video
                                        if (article.isVideoInCell(getContext()) ||
                                                article.video != null) {
                                            // Articles that show video in their cell or carry a
                                            // video object send an EventBusPlayVideo with their
                                            // position and false to the name string given.
                                            EventBus.getDefault()
                                                    .post(new EventBusPlayVideo<>(
                                                            "FragmentArticleDetailVideo.class",
                                                            article.position, false
                                                    ));
                                        }

                                        // remove on book mark
                                        EventBus.getDefault().post(new EventBusRemoveBookmark<>("FragmentBookMarks.class", article.articleId));
                                        removeFromParent();
                                    }
                                }).start();
                            }
                        }, 1000);
                    } else {
                        // add background animate image
                        imageView.setBackgroundResource(R.drawable.bg_circle_primary);
                        // animate back out to the right
                        animate().translationX(size).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                removeFromParent();
                            }
                        }).start();

                        // The server message is preferred; the string resource is shown only when
                        // the message is null.
                        String reason = message != null ? message : getContext().getString(R.string.message_request_failed);
                        AppUtils.showToast(getContext(), reason);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Save flow, the mirror of deleteSavedArticle: enters from the left and, on success, exits to
     * the right. The article record is written to the local saved list before the request, while
     * its id is added only after the server confirms.
     */
    public void saveArticle(FrameLayout container, final Article article, final Runnable runnable) {
        try {
            final int screenWidth = (int) AppUtils.getScreenWidth();
            spinKitView.setVisibility(VISIBLE);
            // A negative screen-width translation places the overlay fully off-screen on the left,
            // so animating to 0 slides it in from that side.
            setTranslationX(-screenWidth); // from left -> end
            container.addView(this, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT) // full layout
            );
            animate().translationX(0).start();

            // add one record each
            article.userSavedTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
            SavedUtils.saveListArticles(getContext(), article);

            ApiAdapter.saveArticle(this, article.articleId, new Callback<Boolean>() {
                @Override
                public void onResponse(Boolean aBoolean, String message) throws Exception {
                    // A null result is treated like false and goes to the failure branch.
                    if (aBoolean != null && aBoolean) {
                        SavedUtils.addId(getContext(), article.articleId);
                        if (runnable != null) {
                            runnable.run();
                        }

                        // add background animate image
                        imageView.setBackgroundResource(R.drawable.bg_circle_primary);
                        contentView.setText("Saved successfully!");
                        spinKitView.setVisibility(GONE);

                        // animation image
                        imageView.setImageResource(R.drawable.ic_bookmark_active);
                        imageView.setVisibility(VISIBLE);
                        AnimationManager.startBounceAnimation(imageView);


                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Exits to the right, opposite its entry. The video event and the
                                // detach wait for the animation to end.
                                animate().translationX(screenWidth).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        // notify the video screen for an article with video
                                        if (article.isVideoInCell(getContext()) ||
                                                article.video != null) {
                                            EventBus.getDefault()
                                                    .post(new EventBusPlayVideo<>(
                                                            "FragmentArticleDetailVideo.class",
                                                            article.position, false
                                                    ));
                                        }
                                        removeFromParent();
                                    }
                                }).start();
                            }
                        }, 1000);

                        //tracking bai viet duoc saved
                        EClick.trackingLA3Save(getContext(), article);
                        // The article's own category is passed as the category argument.
                        International.trackingBookmarkGTM(getContext(), article, article.category);
                    } else {
                        // add background animate image
                        imageView.setBackgroundResource(R.drawable.bg_circle_gray);
                        // animate back out to the left
                        animate().translationX(-screenWidth).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                removeFromParent();
                            }
                        }).start();

                        // The server message is preferred, with the string resource as a fallback
                        // when it is null.
                        String reason = message != null ? message : getContext().getString(R.string.message_request_failed);
                        AppUtils.showToast(getContext(), reason);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
