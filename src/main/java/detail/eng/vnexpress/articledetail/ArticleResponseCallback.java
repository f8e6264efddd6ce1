/*
 * Handles the article detail response for one fetch. A failed load shows an inline error row when
 * the page never had content, or a reload dialog otherwise. A successful one adopts the article,
 * records it in the page's history, releases players and calls loadArticle. Gallery articles
 * without photos are re-requested up to three times with this same callback. An exception while
 * handling data is turned into a failed response.
 */
package detail.eng.vnexpress.articledetail;

import base.eng.vnexpress.api.ApiAdapter;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.ArticleType;
import base.eng.vnexpress.page.ActivityWebView;
import base.eng.vnexpress.task.Callback;
import base.eng.vnexpress.util.FormatUtils;
import base.eng.vnexpress.view.Progress;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import detail.eng.vnexpress.model.LoadMode;
import detail.eng.vnexpress.body.BodyElement;

import java.util.ArrayList;
import java.util.Date;

class ArticleResponseCallback implements Callback<Article<Article>> {
    final ArticleDetailFragment fragment;
    final int articleId;
    final int page;
    final LoadMode loadMode;
    final String source;

    /**
     * Counts gallery retries made through this instance; it is never reset, so the limit holds
     * across them.
     */
    int retryCount;

    ArticleResponseCallback(ArticleDetailFragment fragment, int articleId, int page, LoadMode loadMode, String source) {
        this.fragment = fragment;
        this.articleId = articleId;
        this.page = page;
        this.loadMode = loadMode;
        this.source = source;
        this.retryCount = 0;
    }

    @Override
    public void onResponse(Article<Article> data, String errorMessage) throws Exception {
        try {
            // Stamped before any check, so even a failed response changes requestTime.
            fragment.requestTime = "" + System.currentTimeMillis();
            if (fragment.getDetailActivity() == null || fragment.getActivity() == null) {
                return;
            }
            // A null response is a failure only when the shown article has no content or is not
            // the requested id and page. A null response for the shown, loaded article falls
            // through and reloads it from memory.
            if (data == null && fragment.article != null &&
                    (fragment.article.content == null ||
                            fragment.article.articleId != articleId ||
                            fragment.article.page != page
                    )) {
                Progress.close();

                fragment.refreshHeader.setLastUpdateText("Last update " + FormatUtils.DATE_FORMAT.format(new Date()));//change time
                fragment.refreshLayout.finishRefresh();
                fragment.refreshLayout.setEnableRefresh(true);
                // The inline error row is added only if the loading row is still there; with
                // content null but no loading row, nothing is shown.
                if (fragment.article.content == null && fragment.items != null) {
                    if (fragment.items.contains(BodyElement.LOADING)) {
                        fragment.items.remove(BodyElement.LOADING);
                        fragment.adapter.notifyDataSetChanged();
                        fragment.nonFocusView.post(new ShowLoadErrorRunnable(this));
                    }
                } else {
                    // reload error
                    final MaterialDialog.Builder builder = new MaterialDialog.Builder(fragment.getDetailActivity());
                    builder.theme(Theme.LIGHT);
                    builder.content("Can not load data!");
                    builder.positiveText("Reload");
                    builder.negativeText("Close");
                    builder.onPositive(new ReloadClickListener(this));
                    builder.show();
                }
                return;
            }
            if (data != null) {
                // A list built with the mode-view header is dropped when the new article does not
                // use that mode.
                if (data.modeView != 1 && fragment.items != null && fragment.items.contains(BodyElement.MODE_VIEW_HEADER)) {
                    fragment.items = null;
                }
                data.page = page;
                // Articles whose share URL lacks news.example open in the web view activity and
                // stop here; a null share URL throws and ends in the failure path below.
                if (!data.shareUrl.contains("news.example")) {
                    ActivityWebView.show(fragment.getDetailActivity(), data.shareUrl);
                    return;
                }
                fragment.article = data;
                // randomId ties later read tracking to this response's time.
                fragment.article.randomId = fragment.requestTime;
                fragment.refreshLayout.setEnableRefresh(true);
                fragment.nonFocusView.setTouchView(null);
                // Read tracking is scheduled at 50 and 100 percent of timeToRead for the current
                // page when the article has words.
                if ((fragment.article.wordCount > 0 && fragment.getPosition() == fragment.getDetailActivity().getCurrentPosition())) {
                    fragment.startReadTimer("LOAD", 50);
                    fragment.scheduleReadTrack("LOAD", 100, false);
                }
            }
            if (fragment.article != null) {
                // The first response creates the history and registers an ArticleBackStack for
                // this page with the activity, also kept as navigator.
                if (fragment.articleHistory == null) {
                    fragment.articleHistory = new ArrayList<>();
                    fragment.getDetailActivity().putHolder(fragment.getPosition(), fragment.navigator =
                            new ArticleBackStack(this));
                }
                // The article is pushed only when its id or page differs from the top entry, so
                // reloads do not stack duplicates.
                if (fragment.articleHistory.size() > 0) {//fix duplicate
                    Article xcurrent = (Article) fragment.articleHistory.get(fragment.articleHistory.size() - 1);
                    if (fragment.article.articleId != xcurrent.articleId || fragment.article.page != xcurrent.page) {
                        fragment.articleHistory.add(fragment.article);
                    }
                } else {
                    fragment.articleHistory.add(fragment.article);
                }
            }
            fragment.videoContainer.removeAllViews();
            if (fragment.videoPlayer != null) {
                fragment.videoPlayer.releasePlayer();
                fragment.videoPlayer = null;
            }
            if (fragment.getPosition() == fragment.getDetailActivity().getCurrentPosition() && fragment.getDetailActivity().getVideoPlayer() != null) {
                fragment.getDetailActivity().getVideoPlayer().releasePlayer();
                fragment.getDetailActivity().setVideoPlayer(null);
            }
            fragment.refreshHeader.setLastUpdateText("Last update " + FormatUtils.DATE_FORMAT.format(new Date()));//change time
            fragment.refreshLayout.finishRefresh();
            fragment.refreshLayout.setEnableRefresh(true);
            if (fragment.article != null) {
                // Example: a gallery arriving three times without photos triggers three more
                // requests; the fourth response goes to loadArticle whatever it holds.
                if (retryCount < 3 && fragment.article.articleType == ArticleType.GALlERY.getId() &&
                        // retry up to 3 times when a gallery comes without photos
                        (fragment.article.photos == null ||
                                fragment.article.photos.length == 0)) {
                    retryCount++;
                    ApiAdapter.getArticleDetail(fragment.getActivity(), articleId, page, true, this);
                } else {
                    // RefreshSameArticleRunnable goes in as onLoadSuccess, with showRelated false.
                    fragment.loadArticle(loadMode, source, new RefreshSameArticleRunnable(this), false);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // A response that cannot be handled is treated as a failed one.
            if (data != null) {
                // Calling again with null data runs the failure path; since data is null there,
                // the catch cannot recurse a second time.
                onResponse(null, errorMessage);
            }
        }

    }
}
