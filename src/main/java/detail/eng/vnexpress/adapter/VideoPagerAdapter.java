/*
 * Backs a one-page pager on the video detail screen with an ArticleVideoFragment built from the
 * category, the article and the swipe layout. getItem reads swipeLayout when it creates the
 * fragment, so setSwipeLayout must be called before the pager first asks for the page; otherwise
 * the fragment receives null. When the page is destroyed, the fragment's adapter is cleared and
 * the fragment is removed in its own transaction.
 */
package detail.eng.vnexpress.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;

import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.Category;

import detail.eng.vnexpress.ActivityArticleDetailVideo;
import detail.eng.vnexpress.articledetail.ArticleVideoFragment;
import detail.eng.vnexpress.swipe.SwipeBackLayout;

public class VideoPagerAdapter extends FragmentPagerAdapter {
	private Category category;
	private FragmentManager fragmentManager;
	private SwipeBackLayout swipeLayout;

	private Article article;


	public VideoPagerAdapter(ActivityArticleDetailVideo articleDetail, Category category, Article article) {
		super(articleDetail.getSupportFragmentManager());
		this.fragmentManager = articleDetail.getSupportFragmentManager();
		this.category = category;
		this.article = article;
	}

	@Override
	public Fragment getItem(int position) {
		return ArticleVideoFragment.newInstance(category, article, swipeLayout);
	}

	public void setSwipeLayout(SwipeBackLayout swipeLayout) {
		this.swipeLayout = swipeLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast below relies on every page being an ArticleVideoFragment, which holds because
		// getItem() creates only those. Unlike ArticlePagerAdapter, this method never calls
		// super.destroyItem.
		if(object instanceof Fragment) {
			((ArticleVideoFragment) object).clearAdapter();
			FragmentTransaction trans = fragmentManager.beginTransaction();
			trans.remove((Fragment) object);
			// Plain commit throws if the activity's state has already been saved, unlike the
			// commitAllowingStateLoss used in ArticlePagerAdapter.
			trans.commit();
		}
	}

	@Override
	public int getCount() {
		// Always exactly one page.
		return 1;
	}
}
