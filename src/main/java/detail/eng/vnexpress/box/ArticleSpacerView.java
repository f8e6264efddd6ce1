/*
 * A blank spacer in the article body whose height depends on the article's view-app flag. The
 * constructor sets a minimum height of 12dp for view-app articles and 72dp for others. For the
 * taller spacer, bind later collapses it to 12dp.
 */
package detail.eng.vnexpress.box;

import android.content.Context;
import android.view.View;

import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.util.AppUtils;

import detail.eng.vnexpress.body.BodyElement;

public class ArticleSpacerView extends View implements Bindable {
    private BodyElement element;

    public ArticleSpacerView(Context context, BodyElement element) {
        super(context);

        Article article = element.article;

        if (article != null) {
            setMinimumHeight(AppUtils.dp2px(article.isViewApp() ? 12 : 72));
        }

        this.element = element;
    }

    @Override
    public void bind() {
        // For articles that are not view-app, shrink the spacer to 12dp after a second.

        if (element == null) {
            return;
        }

        Article article = element.article;

        if (article == null || article.isViewApp()) {
            return;
        }

        postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // getLayoutParams returns null until the view has a parent. The exception is
                    // caught in that case, and the spacer keeps its 72dp minimum.
                    getLayoutParams().height = AppUtils.dp2px(12);
                    // Without clearing the minimum height, the 72dp minimum would still win over
                    // the new 12dp layout height.
                    setMinimumHeight(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }
}
