/*
 * Rebuilds the fragment's rows from loaded body elements on the list view's message queue;
 * ArticleLoadCallback posts it for a cached load after removing the loading row. It clears items
 * and adds the header rows. It then adds either all body elements or a cut-down set when the
 * location and account gate applies. Next come in-read ads and the video group row, and finally
 * buildItems adds the trailing sections. The adapter is notified once at the end whatever happens.
 */
package detail.eng.vnexpress.articledetail;

import base.eng.vnexpress.model.ArticleType;
import base.eng.vnexpress.model.YourIPAddressEntity;
import base.eng.vnexpress.myvne.MyVnExpress;

import detail.eng.vnexpress.model.HtmlTag;
import detail.eng.vnexpress.body.BodyElement;

import java.util.ArrayList;

class ApplyArticlesRunnable implements Runnable {
    /**
     * Carries the fragment, the load mode and the related flag that this rebuild reads.
     */
    final ArticleLoadCallback callback;
    final ArrayList<BodyElement> elements;

    ApplyArticlesRunnable(ArticleLoadCallback callback, ArrayList<BodyElement> listContentCallback) {
        this.callback = callback;
        this.elements = listContentCallback;
    }

    @Override
    public void run() {
        try {
            // Clearing first means items ends up holding only this run's rows; a failure part-way
            // leaves it partly filled.
            callback.fragment.items.clear();
            if (!callback.fragment.article.isViewApp()) {
                callback.fragment.items.addAll(callback.fragment.buildHeaderItems(callback.fragment.article, true));
            }
            YourIPAddressEntity ipAddress = MyVnExpress.getYourIpAdress(callback.fragment.getContext());
            // The gate needs all five conditions: a known location equal to "United States", a
            // non-premium activity, a non-commerce article and getRemaning returning 0. A null
            // location skips the gate and shows the full body.
            if (ipAddress != null &&
                    ipAddress.countryName.equals("United States") &&
                    !callback.fragment.getDetailActivity().isPremium() &&
                    !callback.fragment.article.isCommerce() &&
                    MyVnExpress.getRemaning(callback.fragment.getContext()) == 0
                    ) {
                if (callback.fragment.article.articleType == 3 ||
                        callback.fragment.article.getArticleType() == ArticleType.INFOGRAPHIC
                        ) {
                    BodyElement e2 = new BodyElement();
                    e2.type = HtmlTag.P;
                    e2.html = "";
                    e2.align = "center";
                    e2.isCompact = true;
                    callback.fragment.items.add(e2);
                } else {
                    int i = 0;
                    // Copies at most the first four body elements and marks the last one copied as
                    // compact: with 6 elements index 3 is marked, with 2 elements index 1 is
                    // marked.
                    while (i < elements.size() && i < 4) {
                        if ((i == 3) ||
                                i == (elements.size() - 1)) {
                            elements.get(i).isCompact = true;
                        }
                        callback.fragment.items.add(elements.get(i));
                        i++;
                    }
                }
            } else {
                callback.fragment.items.addAll(elements);
            }
            if (!callback.fragment.article.isBlockAds() && (!callback.fragment.getDetailActivity().isPremium())) {
                callback.fragment.insertAds(callback.fragment.items);
            }
            // Video group pages tint every row, header rows included, before the group row is
            // appended after them.
            if (callback.fragment.isVideoDetail && callback.fragment.article.getVideoSize() > 1) {
                for (BodyElement element : callback.fragment.items) {
                    element.background = callback.fragment.nightMode ? "#333333" : "#E5E5E5";
                }
                callback.fragment.items.add(BodyElement.VIDEO_GROUP);
            }
            // setArticle2 runs before buildItems, so the adapter already holds the article whose
            // trailing rows are being added.
            callback.fragment.adapter.setArticle2(callback.fragment.article);
            callback.fragment.buildItems(callback.fragment.article, callback.fragment.items, callback.loadMode, callback.showRelated);
        } catch (Exception e3) {
            e3.printStackTrace();
        } finally {
            // The items were rebuilt, or left cleared by a failure: either way the whole data set
            // is refreshed.
            callback.fragment.adapter.notifyDataSetChanged();
        }
    }
}
