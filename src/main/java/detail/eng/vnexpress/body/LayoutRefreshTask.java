/*
 * Delayed refresh posted from ArticleWebViewClient.onPageFinished. It lays out and redraws the
 * WebView and lays out its parent. Except for special view-app articles, it also returns the
 * parent's height to wrap-content so the parent follows the loaded page.
 */
package detail.eng.vnexpress.body;

import android.view.View;
import android.view.ViewGroup;

import base.eng.vnexpress.config.model.DisplayConfig;

class LayoutRefreshTask implements Runnable {

    final ArticleWebViewClient client;

    LayoutRefreshTask(ArticleWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.webView.requestLayout();
        client.webView.invalidate();
        if (client.webView.getParent() != null) {
            client.webView.getParent().requestLayout();
            if(client.article.displayConfig != DisplayConfig.SPECIAL_VIEW_APP.id)
                ((View) client.webView.getParent()).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

}
