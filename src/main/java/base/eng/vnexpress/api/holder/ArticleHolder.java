/*
 * Sorts a Gson-parsed article array into a feed's display list, using three thresholds from the
 * configCount array to choose each article's cell type. validate must run after parsing, and
 * getData returns null until then. Articles go into a grid block, a delayed thumbnail list or a
 * grouped read more cell. The last two are spliced into the main list at fixed offsets.
 */
package base.eng.vnexpress.api.holder;

import android.content.Context;

import base.eng.vnexpress.item.model.ArticleItemType;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.Category;
import base.eng.vnexpress.model.ui.CellTag;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ArticleHolder {

    public static final int PER_IN_READ_MORE = 4;

    @SerializedName("configCount")
    public int[] config;

    @SerializedName("article")
    public Article[] articles;

    private ArrayList<Article> data;

    public ArrayList<Article> getData() {
        return data;
    }

    /**
     *<br/>
     *<br/> Cell type
     *<br/> 300 : Special
     */
    public void validate(Context context) {
        // Kept outside the try so the catch knows where the loop stopped.
        int idx = 0;
        try {
            data = new ArrayList<>();
            // A null or short config throws here, after data exists, so the catch appends every
            // article unsorted.
            int online = config[0];
            int thumbOffline = config[1];
            // Articles from this index on go to the read more cell
            int seeMore = config[2];
            // Position of the read more cell in the list
            int specialIndex = online + 10;

            int headlineThumbs = 0;
            ArrayList<Article> thumbList = new ArrayList<>();
            ArrayList<Article> readMoreArticles = null;
            // Stays null without articles, which skips the grouping block below.
            if (articles != null) readMoreArticles = new ArrayList<>();

            for (; articles != null && idx < articles.length; idx++) {
                Article article = articles[idx];

                if (!Category.isVideo(context,article.originalCate)) {
                    article.removeVideo();
                }

                if (idx == 0) article.cellTag = new CellTag<>(202);

                if (idx >= 1 && idx < online) {
                    CellTag<Integer> cellTag = new CellTag<>(ArticleItemType.SMALL_THUMBNAIL_GRID.id);
                    cellTag.data = 1;
                    article.cellTag = cellTag;
                    article.position = idx;
                    data.add(article);

                    // From the third grid article on, dividers are turned off.
                    if (++headlineThumbs > 2) article.divider = false;
                }
                else if (idx >= online && idx < thumbOffline) {
                    CellTag<Integer> cellTag = new CellTag<>(ArticleItemType.SMALL_THUMBNAIL_LIST.id);
                    cellTag.data = 2;
                    article.cellTag = cellTag;
                    article.position = idx;
                    thumbList.add(article);
                }
                else if (idx >= seeMore) readMoreArticles.add(article);
                else {
                    article.position = idx;
                    data.add(article);
                }
            }

            if (readMoreArticles != null) {
                // Group the read more articles in rows of PER_IN_READ_MORE
                int rMoreSize = readMoreArticles.size()/PER_IN_READ_MORE;
                // Rounds up: 10 articles give 2 full rows plus a third row with 2 articles and 2
                // null slots.
                if (rMoreSize * PER_IN_READ_MORE < readMoreArticles.size()) rMoreSize++;
                Article[][] aRead = new Article[rMoreSize][];
                for (int i = 0; i < aRead.length; i++) {
                    Article[] row = new Article[PER_IN_READ_MORE];
                    for (int j = i*PER_IN_READ_MORE, k = 0; j < readMoreArticles.size() && k < PER_IN_READ_MORE; j++, k++) {
                        row[k] = readMoreArticles.get(j);
                    }
                    aRead[i] = row;
                }

                CellTag<Article[][]> specialCellTag = new CellTag<>(300);
                specialCellTag.data = aRead;
                // If data holds fewer than specialIndex items, this throws and the catch runs.
                data.add(specialIndex, Article.newSpecialArticle(specialCellTag));

                // Thumbnail list articles go further down, keeping their order
                int thumbIndex = Math.min(specialIndex + 31, data.size());
                // Inserting from the end at one fixed index keeps the order: for [A, B] at 41, B
                // goes in first and A lands before it.
                for (int i = thumbList.size()-1; i >= 0; i--) {
                    Article article = thumbList.get(i);
                    data.add(thumbIndex, article);
                }
            }

            // Removes the divider of the item just above the read more cell.
            data.get(specialIndex - 1).divider = false;
        } catch (Exception e) {
            e.printStackTrace();
            if (this.data == null) return;

            // Only articles from the failing index on are appended; a failure after the loop
            // leaves idx at the array length, so none are added.
            for (int i = idx; articles != null && i < articles.length; i++) {
                Article article = articles[i];
                article.position = i;
                this.data.add(article);
            }
        }
    }
}
