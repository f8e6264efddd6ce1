/*
 * Inserts ad placeholder articles, marked by cell tag 3456789, into article lists in place. Both
 * methods return the list untouched on tablets, on SDK 18 or lower, for category 1003967, or
 * without network. They also return it untouched when the DFP config is missing or empty.
 * insertAds spaces up to three ads, or five for category 1003888, by fixed gaps and skips header
 * tag items. insertAdsAtVideoScreen uses its own spacing. Each insert shifts later items, so the
 * indexes the loops check already count earlier ads.
 */
package base.eng.vnexpress.advertisement;

import android.content.Context;
import android.os.Build;

import base.eng.vnexpress.config.DynamicConfig;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.ui.CellTag;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.DeviceUtils;

import java.util.ArrayList;

public class AdUtils {

    /**
     * Changes and returns the list it is given, except that a null list on the ad path becomes a
     * new empty list.
     */
    public static ArrayList<Article> insertAds(Context context, int typeArticle, ArrayList<Article> articles) {

        // không xử lý dfp khi là tablet hoặc sdk ở dưới 18
        if (DeviceUtils.isTablet() || Build.VERSION.SDK_INT <= 18 || typeArticle == 1003967 || !AppUtils.isNetworkAvailable(context)) {
           return articles;
        } else {

            // Only this branch turns null into an empty list; the early exit above hands a null
            // list back as null.
            if (articles == null) {
                return new ArrayList<>();
            }

            DfpModel dfpModel = DynamicConfig.getHomeAndFolderDfpConfig(context);

            if (dfpModel == null || dfpModel.list.size() == 0) return articles;

            // numberOfTagCount counts skipped header items (tag 411, and also 422 for 1003888);
            // previousAdIndex is the list index of the last inserted ad.
            int numberOfTagCount = 0;
            int previousAdIndex = 0;
            int numberOfAdsAppends = 0;

            // tính toán cho những section không cần phải phân tich số lượng item từng section
            if (typeArticle != 1003888) {
                for (int i = 0; i < articles.size(); i++) {

                    Article article = articles.get(i);
                    CellTag cellTag = article.cellTag;

                    if (cellTag != null && cellTag.id == 411) {
                        numberOfTagCount++;
                        continue;
                    }

                    // tối đa 3 quảng cáo
                    if (numberOfAdsAppends > 2) {
                        return articles;
                    }

                    // nếu là item có cell_tag là home thì dịch xuống 1 item
                    if (numberOfAdsAppends == 0) {
                        // && binds tighter than ||: the first ad goes at index 5 with no 411 tags
                        // seen so far, or at index 6 otherwise. For example, a tag at 0 puts the
                        // ad at 6 and pushes the old item at 6 to 7.
                        if (i == 6 && numberOfTagCount != 0 || i == 5 && numberOfTagCount == 0) {
                            // Never inserts directly in front of an item that is already an ad.
                            if (article.cellTag == null || article.cellTag.id != 3456789) {
                                // The current item moves to i + 1 and is visited next, so no
                                // article is skipped.
                                articles.add(i, onCreateNewArticle());
                                previousAdIndex = i;
                                numberOfAdsAppends++;
                            }
                        }
                    }

                    if (numberOfAdsAppends > 0) {
                        // hiển thị ads cách quảng cáo trước 6 vị trí
                        if (i == previousAdIndex + 6 && (article.cellTag == null || article.cellTag.id != 3456789)) {
                            articles.add(i, onCreateNewArticle());
                            previousAdIndex = i;
                            numberOfAdsAppends++;
                        }
                    }
                }

                return articles;
            }

            // tính toán cho riêng section vnemonbile
            for (int i = 0; i < articles.size() && numberOfAdsAppends <= 4; i++) {

                Article article = articles.get(i);
                CellTag cellTag = article.cellTag;

                if (cellTag != null && (cellTag.id == 411 || cellTag.id == 422)) {
                    numberOfTagCount++;
                    continue;
                }

                switch (numberOfAdsAppends) {

                    // mặc định là nằm ở vị trí thứ 6
                    case 0:
                    // The first ad goes at 5, 6 or 7 for zero, one or two header tags seen before
                    // it; with three or more, no first ad is placed, so no ads are placed at all.
                    if (i == 5 && numberOfTagCount == 0 || i == 6 && numberOfTagCount == 1 || i == 7 && numberOfTagCount == 2) {
                        articles.add(i, onCreateNewArticle());
                        previousAdIndex = i;
                        numberOfAdsAppends++;
                    }
                    break;

                    case 1:
                    // The second ad goes six positions after the first, e.g. from 5 to 11.
                    if (i == previousAdIndex + 6) {
                        articles.add(i, onCreateNewArticle());
                        previousAdIndex = i;
                        numberOfAdsAppends++;
                    }
                    break;

                    // chèn ngay sau item có cell_tag 300
                    case 2:
                    if (cellTag != null && cellTag.id == 300) {
                        // The ad lands at i + 1, so the next pass visits the ad itself. The third
                        // ad's position depends on where a tag 300 item appears, not on a gap.
                        articles.add(i + 1, onCreateNewArticle());
                        previousAdIndex = i + 1;
                        numberOfAdsAppends++;
                    }
                    break;

                    case 3:
                    case 4:
                    // The fourth and fifth ads follow at gaps of 11, e.g. a third ad at 20 gives
                    // 31 and then 42.
                    if (i == previousAdIndex + 11) {
                        articles.add(i, onCreateNewArticle());
                        previousAdIndex = i;
                        numberOfAdsAppends++;
                    }

                    default:
                    break;
                }

            }
        }

        return articles;
    }

    /**
     * Same gating and null handling as insertAds, then up to three ads, with no category-specific
     * branch.
     */
    public static ArrayList<Article> insertAdsAtVideoScreen(Context context, int typeArticle, ArrayList<Article> articles) {

        // không xử lý dfp khi là tablet hoặc sdk ở dưới 18
        if (DeviceUtils.isTablet() || Build.VERSION.SDK_INT <= 18 || typeArticle == 1003967 || !AppUtils.isNetworkAvailable(context)) {
            return articles;
        } else {

            if (articles == null) {
                return new ArrayList<>();
            }

            DfpModel dfpModel = DynamicConfig.getHomeAndFolderDfpConfig(context);

            if (dfpModel == null || dfpModel.list.size() == 0) return articles;

            int numberOfTagCount = 0;
            int previousAdIndex = 0;
            int numberOfAdsAppends = 0;

            for (int i = 0; i < articles.size() && numberOfAdsAppends <= 3; i++) {

                Article article = articles.get(i);
                CellTag cellTag = article.cellTag;

                if (cellTag != null && cellTag.id == 411) {
                    numberOfTagCount++;
                    continue;
                }

                // nếu là item có cell_tag là home thì dịch xuống 1 item
                if (numberOfAdsAppends == 0) {
                    // This point is reached only when item 5 is not a 411 tag. The insert index
                    // adds the tag count: with two tags, the ad goes at 7 while i is 5, so the
                    // items at 5 and 6 stay where they are and the next ad is due at 13.
                    if (i == 5) {
                        articles.add(5 + numberOfTagCount, onCreateNewArticle());
                        previousAdIndex = 5 + numberOfTagCount;
                        numberOfAdsAppends++;
                    }
                } else if (numberOfAdsAppends == 1) {
                    // hiển thị ads cách quảng cáo trước 6 vị trí
                    if (i == previousAdIndex + 6) {
                        articles.add(i, onCreateNewArticle());
                        previousAdIndex = i;
                        numberOfAdsAppends++;
                    }
                } else if (numberOfAdsAppends == 2) {
                    if (i == previousAdIndex + 6) {
                        articles.add(i, onCreateNewArticle());
                        // previousAdIndex is left as is because the loop allows no ad after this
                        // third one.
                        numberOfAdsAppends++;
                    }
                }
            }
        }

        return articles;
    }

    /**
     * Builds an otherwise empty Article; the insertion checks above recognise ads only by this tag
     * id.
     */
    public static Article onCreateNewArticle() {
        // 3456789 đánh dấu item quảng cáo
        CellTag cellTag = new CellTag(3456789);
        Article article = new Article();
        article.cellTag = cellTag;
        return article;
    }
}
