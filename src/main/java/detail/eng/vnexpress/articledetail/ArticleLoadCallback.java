/*
 * Receives the parsed body elements for the fragment's article and turns them into rows. A cached
 * load of a normal article keeps the adapter, drops the loading row and posts
 * ApplyArticlesRunnable. Any other load rebuilds items on the spot, runs insertAds and buildItems,
 * and installs a new adapter. The location, premium and remaining-count gate cuts the body to a
 * few rows or one empty paragraph. Rows are then numbered and the comment count requested, and
 * TotalCommentCallback carries the run on.
 */
package detail.eng.vnexpress.articledetail;

import android.text.TextUtils;

import base.eng.vnexpress.api.ApiAdapter;
import base.eng.vnexpress.model.YourIPAddressEntity;
import base.eng.vnexpress.myvne.MyVnExpress;
import base.eng.vnexpress.task.SimpleCallback;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.view.Progress;

import detail.eng.vnexpress.model.HtmlTag;
import detail.eng.vnexpress.model.LoadMode;
import detail.eng.vnexpress.body.BodyElement;
import detail.eng.vnexpress.adapter.ArticleRecyclerAdapter;

import java.util.ArrayList;

class ArticleLoadCallback implements SimpleCallback<ArrayList<BodyElement>> {
    final ArticleDetailFragment fragment;
    final LoadMode loadMode;
    final boolean showRelated;
    /**
     * onLoadSuccess from loadArticle; TotalCommentCallback runs it unless the mode is GET_NEW.
     */
    final Runnable runnable;

    ArticleLoadCallback(ArticleDetailFragment fragment, LoadMode loadMode, boolean showRelated, Runnable runnable) {
        this.fragment = fragment;
        this.loadMode = loadMode;
        this.showRelated = showRelated;
        this.runnable = runnable;
    }

    @Override
    public void onResponse(ArrayList<BodyElement> preloadItem) {
        // Closes the progress dialog opened by fetchArticle for FROM_OTHER or by ArticleBackStack.
        Progress.close();
        try {
            // content is non-null here because loadArticle replaces null with "".
            if (this.loadMode == LoadMode.USE_CACHE && !this.fragment.article.isViewApp()
                    && !this.fragment.article.content.contains("https://www.youtube.com/")) {
                // The loading row is removed and notified at once; the rebuild waits for the
                // posted runnable.
                if (this.fragment.items.contains(BodyElement.LOADING)) {
                    this.fragment.items.remove(BodyElement.LOADING);
                    this.fragment.adapter.notifyDataSetChanged();
                }
                this.fragment.nonFocusView.post(new ApplyArticlesRunnable(this, preloadItem));
            } else {
                // View-app articles and those whose content holds the checked video URL start from
                // an empty list instead of header rows.
                if (!this.fragment.article.isViewApp() && !this.fragment.article.content.contains("https://www.youtube.com/")) {
                    this.fragment.items = this.fragment.buildHeaderItems(this.fragment.article, true);
                } else {
                    this.fragment.items = new ArrayList<>();
                }
                YourIPAddressEntity ipAddress = MyVnExpress.getYourIpAdress(this.fragment.getContext());
                if (!TextUtils.isEmpty(this.fragment.article.content) && this.fragment.article.content.contains("https://www.youtube.com/")) {
                    BodyElement element2;
                    // Such content becomes one iframe of the share URL with view=app and
                    // night_mode 1 or 0, taking the first preloaded row's element id, so
                    // preloadItem must not be empty. When the gate holds, the header rows and an
                    // empty compact paragraph are shown instead.
                    if (ipAddress == null ||
                            !ipAddress.countryName.equals("United States") ||
                            this.fragment.getDetailActivity().isPremium() ||
                            this.fragment.article.isViewApp() ||
                            MyVnExpress.getRemaning(this.fragment.getContext()) != 0
                            ) {
                        element2 = new BodyElement();
                        element2.article = this.fragment.article;
                        element2.elementId = preloadItem.get(0).elementId;
                        element2.type = HtmlTag.IFRAME;
                        element2.source = this.fragment.article.shareUrl + "?view=app&night_mode=" + (ConfigUtils.isNightMode(this.fragment.getContext()) ? "1" : "0");
                        this.fragment.items.add(element2);
                    } else {
                        this.fragment.items.clear();
                        this.fragment.items.addAll(this.fragment.buildHeaderItems(this.fragment.article, false));
                        element2 = new BodyElement();
                        element2.type = HtmlTag.P;
                        element2.html = "";
                        element2.align = "center";
                        element2.isCompact = true;
                        this.fragment.items.add(element2);
                    }
                } else if (ipAddress == null ||
                        !ipAddress.countryName.equals("United States") ||
                        this.fragment.getDetailActivity().isPremium() ||
                        this.fragment.article.isViewApp() ||
                        MyVnExpress.getRemaning(this.fragment.getContext()) != 0 ||
                        this.fragment.article.isCommerce()) {
                    this.fragment.items.addAll(preloadItem);
                } else if (this.fragment.article.articleType != 3) {
                    int i = 0;
                    while (i < preloadItem.size() && i < 4) {
                        if ((i == 3) ||
                                (i == preloadItem.size() - 1)) {
                            preloadItem.get(i).isCompact = true;
                        }
                        this.fragment.items.add(preloadItem.get(i));
                        i++;
                    }
                } else {
                    BodyElement e6 = new BodyElement();
                    e6.type = HtmlTag.P;
                    e6.html = "";
                    e6.align = "center";
                    e6.isCompact = true;
                    this.fragment.items.add(e6);
                }
                if (!this.fragment.article.isBlockAds() && (!this.fragment.getDetailActivity().isPremium())) {
                    this.fragment.insertAds(this.fragment.items);
                }
                if (this.fragment.isVideoDetail && this.fragment.article.getVideoSize() > 1) {
                    for (BodyElement element3 : this.fragment.items) {
                        element3.background = this.fragment.nightMode ? "#333333" : "#E5E5E5";
                    }
                    this.fragment.items.add(BodyElement.VIDEO_GROUP);
                }
                // View-app articles under the gate end with only the header rows and an empty
                // compact paragraph, discarding the ads and group rows added above.
                if (ipAddress != null &&
                        ipAddress.countryName.equals("United States") &&
                        (!this.fragment.getDetailActivity().isPremium()) &&
                        this.fragment.article.isViewApp() &&
                        MyVnExpress.getRemaning(this.fragment.getContext()) == 0
                        ) {
                    this.fragment.items.clear();
                    this.fragment.items.addAll(this.fragment.buildHeaderItems(this.fragment.article, false));
                    BodyElement e4 = new BodyElement();
                    e4.type = HtmlTag.P;
                    e4.html = "";
                    e4.align = "center";
                    e4.isCompact = true;
                    this.fragment.items.add(e4);
                }
                this.fragment.buildItems(this.fragment.article, this.fragment.items, this.loadMode, this.showRelated);
                ArticleDetailFragment articleDetailFragment = this.fragment;
                // A fresh adapter is made because items may now be a different list object.
                articleDetailFragment.adapter = new ArticleRecyclerAdapter(articleDetailFragment, articleDetailFragment.article, this.fragment.items, this.fragment.commentView);
                this.fragment.nonFocusView.setAdapter(this.fragment.adapter);
            }
            if (this.fragment.items != null) {
                // sortOrder is each row's index at this point, counting from 0.
                for (int j = 0; j < this.fragment.items.size(); j++) {
                    this.fragment.items.get(j).sortOrder = j;
                }
            }
            // The count request hands over to TotalCommentCallback, which finishes the chain.
            ApiAdapter.getTotalComment(this.fragment.getActivity(), this.fragment.article.articleId, this.fragment.article.articleType, new TotalCommentCallback(this));
        } catch (Exception e7) {
            e7.printStackTrace();
        }
    }
}
