/*
 * Supplies one ArticleDetailFragment per entry of the articles array to a view pager, giving each
 * fragment its article, its index and the shared category. Fragments are built lazily by getItem.
 * On destroyItem, the page's fragment is first removed in a separate transaction on the activity's
 * support fragment manager, and then the state-pager base class does its own cleanup.
 */
package detail.eng.vnexpress.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentStatePagerAdapter;

import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.Category;

import detail.eng.vnexpress.ActivityArticleDetail;
import detail.eng.vnexpress.articledetail.ArticleDetailFragment;

/**
 * Pager adapter for the article detail pages.
 */

public class ArticlePagerAdapter extends FragmentStatePagerAdapter {

    private Article[] articles;
    private Category category;
    private FragmentManager fragmentManager;

    public ArticlePagerAdapter(ActivityArticleDetail articleDetail, Article[] articles, Category category) {
        super(articleDetail.getSupportFragmentManager());
        this.fragmentManager = articleDetail.getSupportFragmentManager();
        this.articles = articles;
        this.category = category;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks only for positions below getCount(), so position indexes articles
        // directly.
        return ArticleDetailFragment.newInstance(articles[position], position, category);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.remove((Fragment) object);
            // commitAllowingStateLoss lets the removal go through even after the activity's state
            // is saved. Any exception from the transaction is swallowed, so the base-class cleanup
            // below still runs.
            trans.commitAllowingStateLoss();
        } catch (Exception ex) {
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // A null array counts as zero pages.
        return articles == null ? 0 : articles.length;
    }
}
