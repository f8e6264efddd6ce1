/*
 * Footer row of an article cell. It shows either the author name or the relative publish time, a
 * bookmark icon that follows saved state, a share button and a comment counter. load stores the
 * article that the share click later reads, so share does nothing until an article is bound.
 * Sharing hands the title and share URL to AppUtils.share at once, then fetches the article detail
 * to report the share with top and sub categories. The counter text is always set, but it is
 * visible only from five comments up.
 */
package base.eng.vnexpress.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import base.eng.vnexpress.International;
import base.eng.vnexpress.R;
import base.eng.vnexpress.anim.AnimationManager;
import base.eng.vnexpress.api.ApiAdapter;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.Author;
import base.eng.vnexpress.model.Category;
import base.eng.vnexpress.model.ui.TimeRemain;
import base.eng.vnexpress.task.Callback;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.util.SavedUtils;

public class BottomCellView extends FrameLayout {

    // Minimum comment count needed to show the comment counter
    private static final int MAX_COMMENTS_TO_SHOW = 5;

    private ImageView commentIcon;

    private TextView commentView;

    private TextView timeView;

    private Article article;

    public BottomCellView(Context context) {
        super(context);
        initialize(context);
    }

    public BottomCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public BottomCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * Inflation and view lookups sit in one try, and any exception is printed and swallowed, so a
     * failed inflate leaves the fields null; later load calls then fail inside their own catch.
     */
    private void initialize(final Context context) {
        try {
            // Inflate: giai nen xml len thanh layout
            LayoutInflater.from(context).inflate(R.layout.view_bottom_cell, this);

            timeView = (TextView) findViewById(R.id.time);
            commentView = (TextView) findViewById(R.id.comment);
            commentIcon = (ImageView) findViewById(R.id.commentIcon);

            // hide the comment counter until an article is loaded
            commentView.setVisibility(INVISIBLE);
            commentIcon.setVisibility(INVISIBLE);

            findViewById(R.id.share).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View view) {
                    AnimationManager.startBounceAnimation(view);
                    // Sharing needs a bound article; without one the handler returns before any
                    // detail request is made.
                    if (article != null) {
                        AppUtils.share((Activity) context, article.title, article.shareUrl);
                    }
                    if (article == null) {
                        return;
                    }
                    // load may replace the field before the response arrives, so the article is
                    // captured here to keep tracking tied to the one actually clicked.
                    final Article sharedArticle = article;

                    ApiAdapter.getArticleDetail(getContext(), article.articleId, 1, false, new Callback<Article<Article>>() {
                        int retry = 0;

                        @Override
                        public void onResponse(Article<Article> articleArticle, String message) throws Exception {
                            if (articleArticle != null) {
                                boolean isTopLevel = Category.isTopLevel(articleArticle.category.categoryId);
                                Category subCategory = articleArticle.category;
                                Category topCategory;
                                // A top-level category serves as both top and sub. Otherwise the
                                // top category is looked up from the sub category's id.
                                if (isTopLevel) {
                                    topCategory = subCategory;
                                } else {
                                    topCategory = Category.getTopCategory(getContext(), subCategory.categoryId);
                                }

                                // Passes the shared article together with the categories from the
                                // fetched copy.
                                International.trackingShareGTM(getContext(), sharedArticle, topCategory, subCategory);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Article getArticle() {
        return article;
    }

    public TextView getCommentView() {
        return commentView;
    }

    /**
     * Hides both the share button and the bookmark mark, for cells where neither action applies.
     */
    public void hideShare() {
        findViewById(R.id.share).setVisibility(GONE);
        findViewById(R.id.mark).setVisibility(GONE);
    }

    /**
     * Rebinds the row. A null article hides the counter and clears both texts, so a recycled row
     * shows nothing stale.
     */
    public void load(Article article, boolean activeAuthor) {

        try {
            this.article = article;
            boolean nightMode = ConfigUtils.isNightMode(getContext());
            if (article == null) {
                commentIcon.setVisibility(INVISIBLE);
                commentView.setVisibility(INVISIBLE);

                commentView.setText("");
                timeView.setText("");
            } else {
                ImageView imageView = (ImageView) findViewById(R.id.mark);
                if (imageView != null) {
                    // The mark icon is looked up on each load and skipped if the layout lacks it;
                    // its image reflects whether SavedUtils lists this article id.
                    imageView.setImageResource(SavedUtils.isSaved(getContext(), article.articleId) ? R.drawable.ic_bookmark_active : R.drawable.ic_bookmark);
                }

                // str display author or time
                String strDisplay;

                // With activeAuthor the author name is shown when present, and the relative
                // publish time otherwise. Without activeAuthor the time is always shown.
                if (activeAuthor) {
                    Author author = article.getAuthor();
                    if (author != null) {
                        // display author name
                        strDisplay = author.authorName;
                        timeView.setText(strDisplay);
                    } else {
                        // author not available display time
                        TimeRemain timeRemain = new TimeRemain(article.publishTime);
                        String timeAgo = timeRemain.toString();
                        strDisplay = timeAgo;
                        timeView.setText(strDisplay);
                    }

                } else {
                    // display time
                    TimeRemain timeRemain = new TimeRemain(article.publishTime);
                    String timeAgo = timeRemain.toString();
                    strDisplay = timeAgo;
                    timeView.setText(strDisplay);
                }


                // Neu total comment < 5 thi invisible -> quyet dinh doan duoi co hien len hay ko
                if (article.totalComment >= MAX_COMMENTS_TO_SHOW) {
                    commentView.setVisibility(VISIBLE);
                    commentIcon.setVisibility(VISIBLE);
                    // add color light nightmode
                    commentView.setTextColor(Color.parseColor(nightMode ? "#878787" : "#9f224e"));
                    // The icon gets the same night or day color as the text, applied with SRC_IN
                    // so only its shape is recolored.
                    commentIcon.setColorFilter(ConfigUtils.isNightMode(getContext()) ? Color.parseColor("#878787") : Color.parseColor("#9f224e"),
                            PorterDuff.Mode.SRC_IN);
                } else {
                    commentView.setVisibility(INVISIBLE);
                    commentIcon.setVisibility(INVISIBLE);
                }
                // The count is set even when hidden, bolded through HTML, e.g. 12 becomes
                // "<b>12</b>".
                commentView.setText(Html.fromHtml("<b>" + article.totalComment + "</b>"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
