/*
 * Sorts a list of articles newest-first by one of three timestamps, then buckets them by a time
 * filter value so a sticky-header RecyclerView can show one titled header per bucket. The
 * constructor does all sorting and grouping once, and getHeaderId and onBindHeaderViewHolder later
 * read the sorted list and the bucket map by adapter position. The list passed in is sorted in
 * place, and its items' saveTime may be overwritten.
 */
package extra.eng.vnexpress.history;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.TextView;

import base.eng.vnexpress.adapter.SimpleAdapter;
import base.eng.vnexpress.adapter.holder.ArticleViewHolder;
import base.eng.vnexpress.font.FontUtils;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.ui.FilterTime;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.util.TextUtils;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import extra.eng.vnexpress.SearchResourceIds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class ArticleGroupAdapter extends SimpleAdapter implements StickyRecyclerHeadersAdapter<ArticleViewHolder> {
    /**
     * Articles per filter, keyed by the filter value as a String (filter 3 is stored under "3"),
     * and used only to count a header's rows.
     */
    private HashMap<String, ArrayList<Article>> articlesByFilter;
    /**
     * Header padding on every side: 12 dp, converted to pixels once.
     */
    private final int padding = AppUtils.dp2px(12);
    /**
     * Read once in the constructor, so headers keep the theme that was active when the adapter was
     * built.
     */
    private boolean nightMode;
    public enum SortMode {
        PUBLISH_TIME,
        SAVE_TIME,
        UPDATE_TIME
    }
    public ArticleGroupAdapter(Context context, ArrayList<Article> articles) {
        this(context, SortMode.PUBLISH_TIME, articles);
    }

    public ArticleGroupAdapter(Context context, final SortMode sortMode, ArrayList<Article> articles) {
        super(context, null, articles);
        nightMode = ConfigUtils.isNightMode(context);
        // Sorts in descending order: the larger timestamp comes first and ties give 0.
        // Collections.sort is stable, so tied articles keep their input order. PUBLISH_TIME falls
        // to the default branch, which compares userSavedTime.
        Collections.sort(articles, new Comparator<Article>() {
            @Override
            public int compare(Article o1, Article o2) {
                int rs = 0;
                switch (sortMode) {
                    case SAVE_TIME:
                        rs = (o1.saveTime > o2.saveTime) ? -1 : ((o1.saveTime < o2.saveTime) ? 1 : 0);
                        break;
                    case UPDATE_TIME:
                        rs = (o1.updateTime > o2.updateTime) ? -1 : ((o1.updateTime < o2.updateTime) ? 1 : 0);
                        break;
                    default:
                        rs = (o1.userSavedTime > o2.userSavedTime) ? -1 : ((o1.userSavedTime < o2.userSavedTime) ? 1 : 0);
                        break;
                }
                return rs;
            }
        });
        articlesByFilter = new HashMap<>();

        // Truncates now to local midnight, so 15:42:10.500 becomes 00:00:00.000 the same day. This
        // start of today is passed to every validFilter call.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(System.currentTimeMillis()));
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        long startTime = cal.getTimeInMillis();
        // group the articles by their time filter, keyed by the filter value as text
        for(Article article : articles){
            // Runs after sorting, so the copied value affects only grouping, not order; SAVE_TIME
            // leaves saveTime as it is.
            switch (sortMode) {
                case UPDATE_TIME:
                    article.saveTime = article.updateTime;
                    break;
                case PUBLISH_TIME:
                    article.saveTime = article.publishTime;
                    break;
            }
            // The last argument is false only for SAVE_TIME. article.filter is read right after,
            // so the bucket depends on the value this call leaves there.
            FilterTime.validFilter(startTime, article, sortMode != SortMode.SAVE_TIME);
            if(articlesByFilter.containsKey(article.filter+"")){
                articlesByFilter.get(article.filter+"").add(article);
            }else {
                ArrayList<Article> group = new ArrayList<>();
                group.add(article);
                articlesByFilter.put(article.filter+"", group);
            }
        }
    }

    @Override
    public long getHeaderId(int i) {
        if(i <= articles.size()){
            return articles.get(i).filter;
        }else return 0;
    }

    @Override
    public void onBindHeaderViewHolder(ArticleViewHolder holder, int position) {
        // The count covers the whole bucket, so three articles titled T show "T (3)".
        Article article = articles.get(position);
        ArrayList<Article> groups = articlesByFilter.get(article.filter+"");
        TextView textView = (TextView) holder.itemView;
        if(groups != null) {
            textView.setText(Html.fromHtml("<b>" + article.filterTitle + " (" + groups.size() + "</b>)"));
        }
    }

    @Override
    public ArticleViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        // The header is a bare TextView at least one screen wide, used directly as the holder's
        // itemView, which onBindHeaderViewHolder casts back.
        TextView textView = new TextView(viewGroup.getContext());
        textView.setMinWidth((int) AppUtils.getScreenWidth());
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackgroundColor(nightMode ? Color.parseColor("#212121") : Color.WHITE);
        textView.setTextColor(nightMode ? Color.parseColor("#E4E4E4") : Color.BLACK );
        TextUtils.setTextSize(textView, SearchResourceIds.searchResId);
        FontUtils.validateFonts(textView);
        return new ArticleViewHolder(null, textView);
    }
}
