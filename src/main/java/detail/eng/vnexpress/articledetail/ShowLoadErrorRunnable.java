/*
 * Appends a centered italic retry message row to the fragment's items and refreshes the adapter.
 * It is posted after the loading row is removed when the first load fails.
 */
package detail.eng.vnexpress.articledetail;

import detail.eng.vnexpress.model.HtmlTag;
import detail.eng.vnexpress.body.BodyElement;

class ShowLoadErrorRunnable implements Runnable {
    final ArticleResponseCallback response;

    ShowLoadErrorRunnable(ArticleResponseCallback response) {
        this.response = response;
    }

    @Override
    public void run() {
        BodyElement error = new BodyElement();
        error.type = HtmlTag.P;
        error.html = "<p><i>Can not load data, please retry!</i></p>";
        error.align = "center";
        this.response.fragment.items.add(error);
        this.response.fragment.adapter.notifyDataSetChanged();
    }
}
